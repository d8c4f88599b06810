/*
 * Registration screen that takes a phone number. When OK is pressed, the input is checked by
 * length. A valid number is sent with the device's messaging token to the server by MyAsyncTask,
 * saved as the user id that SplashTawara checks at start, and used to subscribe to shared and
 * per-user topics; then the web screen opens. An invalid one shows a red error message and keeps
 * the screen open.
 */
package com.solnovio.solnovio;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.Normalizer;

public class InputUserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inputuser);
        EditText etUser = (EditText) findViewById(R.id.editTextUser);
        etUser.setText("");
        Button btOK = (Button) findViewById(R.id.buttonOK);
        btOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ボタン押下処理.
                onClickButtonOK();
            }
        });
    }


    private void onClickButtonOK() {
        String stTelno = ((EditText) findViewById(R.id.editTextUser)).getText().toString();
        if (CheckInputString(stTelno)) {
            UtilDebug.debugToast(this, "電話番号を受付ました。" + stTelno);
            // FCMトークン取得
            String stToken = FirebaseInstanceId.getInstance().getToken();
            Log.d("_debug","onTokenRefresh>>>>");
            // The upload runs in the background; this method goes on to save, subscribe and switch
            // screens without waiting for its result.
            MyAsyncTask task = new MyAsyncTask(this);
            task.execute(stToken,stTelno);

            // 入力した電話番号を記録
            UtilCommon.SetPreferences(getString(R.string.pref_userid), stTelno);

//            全体トピックに登録
            FirebaseMessaging.getInstance().subscribeToTopic("tawara");
            FirebaseMessaging.getInstance().subscribeToTopic("tawara_android");
            // The per-user topic is "user_" followed by the input in half width, less the
            // characters that topic names do not allow.
            String stUser = "user_" + Normalizer.normalize(stTelno, Normalizer.Form.NFKC)
                    .replaceAll("[^a-zA-Z0-9_.~%-]", "");
            FirebaseMessaging.getInstance().subscribeToTopic(stUser);
            UtilDebug.debugToast(this, "ユーザトピックを登録しました:" + stUser);

//             ブラウザ画面を表示-
             Intent inte = new Intent(this, WebViewTawara.class);
             startActivity(inte);

             // Finishing removes this screen, so going back from the web screen does not return
             // here.
             finish();

        } else {
            // TextView オブジェクトを取得
            ((TextView) findViewById(R.id.textView)).setText("電話番号が正しくありません");
            ((TextView) findViewById(R.id.textView)).setTextColor(Color.RED);
        }
    }

    /**
     * Accepts any non-blank text of 10 to 13 characters without checking which characters they
     * are: "090-1234-5678" (13) and "0312345678" (10) pass, while "09012345678901" (14) fails.
     * Length counts the untrimmed text, including surrounding spaces.
     */
    private boolean CheckInputString(String pText) {
        // 電話番号バリデート
        if (pText == null || "".equals(pText.trim())) {
            return false;
        }
        // 10桁以上
        if (pText.length() < 10) {
            return false;
        }
        // 13桁以下
        if (pText.length() > 13) {
            return false;
        }
        return true;
    }

}
