/*
 * Full-screen activity with no title bar whose only content is one ExHelloTawaraView. The no-title
 * feature is requested before any content view is set, because the window rejects feature requests
 * once content has been added.
 */
package com.solnovio.solnovio;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class ExHelloTawara extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ウインドウタイトルを非表示に設定
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ExHelloTawaraViewをコンテントビューとして登録
        setContentView(new ExHelloTawaraView(this));
    }
}
