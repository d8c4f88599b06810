/*
 * Debug-only output switched by gDebugFlg. Toasts and logcat lines appear only when the flag is
 * "1", so with the current "0" both methods do nothing.
 */
package com.solnovio.solnovio;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class UtilDebug {
    final public static String gDebugFlg = "0";

    /**
     * Toast文字表示
     */
    public static void debugToast(Context pContext, String pText) {
        // Null text is replaced by an empty string before the flag is checked.
        String stDebug = pText == null ? "" : pText;
        if (gDebugFlg.equals("1")) {
            Toast.makeText(pContext, stDebug, Toast.LENGTH_LONG).show();
        }
        return;
    }

    /**
     * デバッグ文字表示
     */
    public static void debugLog(String pMsg) {
        if (gDebugFlg.equals("1")) {
            Log.d("_debug",pMsg);
        }
    }
}
