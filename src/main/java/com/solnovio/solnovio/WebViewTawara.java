/*
 * Hosts the app's web content in a single WebView that starts at the top-page URL, and decides
 * what happens when the user leaves or comes back to it. onCreate reads the caller and URL extras
 * into static fields. If the token status preference is empty, it sends the token and stored user
 * id through MyAsyncTask. It then sets up the client and the JavaScript bridges and loads the top
 * page. Page-finish, link-click and back-key callbacks read those static fields to replay a
 * notification URL once, reroute certain URLs and choose where back goes.
 */
package com.solnovio.solnovio;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.iid.FirebaseInstanceId;

public class WebViewTawara extends AppCompatActivity {
    public static final String ARG_CALLER = "p_caller";
    public static final String ARG_URL = "p_url";
    /**
     * Assigned only in onCreate; webreload and the bridge dereference it, so calling them before
     * onCreate has run throws NullPointerException.
     */
    public static WebView varWebView;
    /**
     * Being static, a caller set by an earlier launch persists when a later intent carries no
     * caller extra.
     */
    public static String gCaller = "";
    public static String gUrl = "";
    /**
     * Holds an http/https URL from the launch intent until it has been loaded once, then is reset
     * to empty.
     */
    public static String gNotificationUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ActionBarの設定
        getSupportActionBar().hide();
        //起動URLの取得
        gUrl = getString(R.string.url_top);
        // 起動した際のパラメータを取得
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Assigned only when the extra passes the check, otherwise the earlier static value
            // stays.
            if (!UtilCommon.isNullOrZeroLength(extras.getString(ARG_CALLER))) {
                gCaller = extras.getString(ARG_CALLER);
            }
            // A value with another scheme, or none, is dropped, so the WebView never loads it from
            // a notification.
            if (!UtilCommon.isNullOrZeroLength(extras.getString(ARG_URL))
                    && isWebUrl(extras.getString(ARG_URL))) {
                gNotificationUrl = extras.getString(ARG_URL);
            }
        }
        UtilDebug.debugToast(this, gUrl);
        /*
          トークンの登録状況を確認
        */
        if (UtilCommon.isNullOrZeroLength(UtilCommon.GetPreferences(getString(R.string.pref_token_status)))) {
            //トークンと電話番号を取得して送信
            String stToken = FirebaseInstanceId.getInstance().getToken();
            String stTelno = UtilCommon.GetPreferences(getString(R.string.pref_userid));
            // Runs only while the token status preference is empty; token and user id reach the
            // task in that order as its execute arguments.
            MyAsyncTask task = new MyAsyncTask(this);
            // 引数はAsyncTask.execute()の引数に渡したものが入る
            task.execute(stToken, stTelno);
        }


        // Must precede findViewById, otherwise the lookup returns null and varWebView is unusable.
        setContentView(R.layout.activity_webview);
        varWebView = (WebView) findViewById(R.id.webView);
        //クライアントをWebviewに設定する
        varWebView.setWebViewClient(new WebViewClient() {
            //ページの読み込みの前に呼ばれる
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            /** ページの読み込みの後に呼ばれる
             * 通知から起動した場合は、通知のURLを一度だけ読み込む
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                // The top page finishes first, so the notification page is loaded on top of it and
                // back-history leads to the top page.
                if (gCaller.equals("notification") && !gNotificationUrl.equals("")) {
                    varWebView.loadUrl(gNotificationUrl);
                    // Clearing makes the replay one-shot; otherwise every page finish, including
                    // the replayed one, would load it again.
                    gNotificationUrl = "";
                }
            }

            //クリックしたアクセス先のURLを取得
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // True cancels the WebView's own navigation, false lets it proceed; both overloads
                // share movepage so all API levels route the same way.
                return movepage(url);
            }

            //クリックしたアクセス先のURLを取得(API21以上)
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = String.valueOf(request.getUrl());
                return movepage(url);
            }

            //通信エラー発生時に呼び出される
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                UtilCommon.toast(getApplicationContext(), "通信エラーです。");
            }

            //通信エラー発生時に呼び出される(API23以上)
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures toast; failed images or scripts stay silent.
                if (request.isForMainFrame()) {
                    UtilCommon.toast(getApplicationContext(), "通信エラーです。");
                }
            }
        });

        //JavaScriptの設定
        varWebView.getSettings().setJavaScriptEnabled(true);
        //JavaScriptから呼び出すクラスを登録
        varWebView.addJavascriptInterface(new WebAppInterface(), "Android");
        // Page scripts call these objects by these names, for example Android.goback().
        varWebView.addJavascriptInterface(new WebOshiraseClick(this), "WebOshiraseClick");
        //混在コンテンツの設定(SDK21以上)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            varWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //起動URLの読み込み
        webreload(gUrl);
    }

    /**
     * 指定したURL情報にしたがって処理振り分け
     * @return 処理したかスルーか
     */
    private boolean movepage(String pUrl) {
        // False by default, so any URL not handled below loads normally in the WebView.
        boolean ret_boolean = false;
        // A URL containing the contact pattern skips all routing, even if it also matches another
        // pattern.
        if(!isMatch(pUrl, getString(R.string.url_contact))){
            //おしらせボタンクリック時
            if(pUrl.compareTo(getString(R.string.url_oshirase)) == 0){
                UtilDebug.debugToast(getApplicationContext(), "アプリでお知らせボタンクリックを検知21");
                callOshiraseList(pUrl);
                ret_boolean = true;
            //smartcheckページに移動時はトップページを表示
            }else if(isMatch(pUrl, getString(R.string.url_smartcheck))) {
                varWebView.loadUrl(getString(R.string.url_top));
                ret_boolean = true;
            //zenkaiページに移動時は電話番号をPOST送信
            }else if(isMatch(pUrl, getString(R.string.url_zenkai))){
                String stTelno = UtilCommon.GetPreferences(getString(R.string.pref_userid));
                // With stored id 12345 the body is "key=12345", posted to the zenkai URL followed
                // by "index.php?"; getBytes uses the platform default charset.
                String postData = "key=" + stTelno;
                String reqUrl = getString(R.string.url_zenkai) + "index.php?";
                //パラメータはBODY部に直接指定している
                byte[] postDataBytes = postData.getBytes();
                varWebView.postUrl(reqUrl, postDataBytes);
                ret_boolean = true;

            }
        }

        return ret_boolean;
    }

    /**
     * 指定したURLを読み込む
     */
    public static void webreload(String pUrl){
        varWebView.loadUrl(pUrl);
    }

    /**
     * Only the home/up item is handled here; it closes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UtilDebug.debugLog("現在ページ：" + varWebView.getUrl());
            UtilDebug.debugLog("トップページ：" + getString(R.string.url_top));
            //トップページかどうか判定
            if(getString(R.string.url_top).equals(varWebView.getUrl())) {
                finish();
                return true;
            }
            //Webviewの履歴がある場合
            if (varWebView.canGoBack()) {
                varWebView.goBack();
                return true;
            //通知からの呼び出しかつトップページじゃなければ、トップページに戻る
            }else if(gCaller.equals("notification") && !varWebView.canGoBack() && !getString(R.string.url_top).equals(varWebView.getUrl())){
                varWebView.loadUrl(getString(R.string.url_top));
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * お知らせ一覧画面へ遷移
     */
    private void callOshiraseList(String url){
        // Passes the clicked URL under the extra key "url".
        Intent inte = new Intent(getApplicationContext(), InfoListActivity.class);
        inte.putExtra("url",url);
        startActivity(inte);
    }


    // WebView内のJavaScriptから呼び出されるクラス
    public class WebAppInterface {

        @JavascriptInterface
        public void goback(){
            // JavascriptInterface methods run off the UI thread, so the WebView call is posted to
            // it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UtilDebug.debugToast(getApplicationContext(), "GoBack検知？");
                    if(varWebView.canGoBack()){
                        varWebView.goBack();
                    }
                }
            });
        }
    }

    /**
     * http/https のURLかどうか判定
     */
    private static boolean isWebUrl(String pUrl) {
        // A string without a scheme yields null, and equalsIgnoreCase(null) is false, so it is
        // rejected.
        String scheme = Uri.parse(pUrl).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * パターンマッチング
     */
    public boolean isMatch(String text, String pattern) {
        return text.matches(".*" + pattern + ".*");
    }
}
