/*
 * Launch screen that shows the splash layout for 2.5 seconds and then closes itself. After the
 * delay it opens InputUserActivity when no user id has been saved, or WebViewTawara otherwise.
 */
package com.solnovio.solnovio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;

public class SplashTawara extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);

        Handler handler = new Handler();
        // The Handler is bound to the main thread's looper, so run executes on the main thread
        // after the delay.
        handler.postDelayed(new splashHandler(), 2500);    // 2.5秒後

}

    class splashHandler implements Runnable{
        public void run(){
            // Both branches finish the splash, so back from the next screen does not return to it.
            if (initStart()) {
                // 起動時にプリフフレンス保持電話番号がない場合は、入力画面に遷移
                Intent inte = new Intent(getApplication(), InputUserActivity.class);
                startActivity(inte);
                // スプラッシュアクティビティを終了させる
                finish();
            } else {
                //             ブラウザ画面を表示-
                Intent inte = new Intent(getApplication(), WebViewTawara.class);
                startActivity(inte);
                // スプラッシュアクティビティを終了させる
                finish();
            }

        }
    }

    /**
     * GetPreferences returns an empty string for a missing key, so a never-saved id and an empty
     * id both count as missing.
     */
    private boolean initStart() {
//        起動時にプリフフレンス保持電話番号がない場合は、入力画面に遷移
        return UtilCommon.isNullOrZeroLength(UtilCommon.GetPreferences(getString(R.string.pref_userid)));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses skip the superclass handler; every other key goes through it.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
