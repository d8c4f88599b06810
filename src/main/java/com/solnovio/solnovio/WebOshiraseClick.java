/*
 * Object exposed to page JavaScript in a WebView. Its show method displays a fixed toast and does
 * not use the text passed in.
 */
package com.solnovio.solnovio;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * WebViewのJavascriptから呼び出せるようにJavascriptInterfaceで外部アクセスさせる
 * クラス
 */
public class WebOshiraseClick {
    private Context context;

    public WebOshiraseClick(Context context) {
        this.context = context;
    }
    //Javascipt経由でこのmethodが呼び出される
    @JavascriptInterface
    public void show(String text) {
        // On API 17 and later the page can call only methods carrying @JavascriptInterface.
        Toast.makeText(context, "お知らせクリックを検知！",Toast.LENGTH_SHORT).show();
    }
}
