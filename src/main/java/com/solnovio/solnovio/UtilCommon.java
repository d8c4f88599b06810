/*
 * Small shared helpers: null-safe toasts, empty-string checks, dp-to-pixel conversion, and string
 * storage in one private SharedPreferences file named after the app_name resource. The preference
 * helpers use MyApp's context, so they need no activity but need MyApp.getContext() to be ready.
 * GetPreferences returns an empty string for a missing key.
 */
package com.solnovio.solnovio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.widget.Toast;

public class UtilCommon {

    /**
     * 簡易Toast
     * @param pContext
     * @param pText
     */
    public static void toast(Context pContext, String pText) {
        // A null text becomes an empty toast instead of being passed on.
        String stMsg = pText == null ? "" : pText;
        Toast.makeText(pContext, stMsg, Toast.LENGTH_LONG).show();
        return;
    }

    /**
     * NULLまたは0文字かどうかのチェック
     * @param pText
     */
    public static boolean isNullOrZeroLength(String pText) {
        // Whitespace-only text counts as non-empty.
        return (pText == null || pText.length() == 0) ? true : false;
    }

    /**
     * #dp→pxに変換します。
     * @param activity アクティビティ
     * @param dp DPサイズ
     * @return PXサイズ
     */
    public static int dp2px(Activity activity, float dp) {
        // The cast truncates: 10 dp at density 1.5 gives 15 px, and 1 dp at density 0.75 gives 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                activity.getResources().getDisplayMetrics());
    }

    /**
     *　プリファレンスを取得
     * @param pKey
     * @return
     */
    public static String GetPreferences(String pKey) {
        // Preferences取得
        SharedPreferences pref =
                MyApp.getContext().getSharedPreferences(
                        MyApp.getContext().getString(R.string.app_name),
                        Context.MODE_PRIVATE);
        // Preferenceの値をバインド
        return pref.getString(pKey, "");
    }

    /**
     *　プリファレンスを保持
     * @param pKey
     * @param pText
     */
    public static void SetPreferences(String pKey, String pText) {
        // Preferences取得
        SharedPreferences pref =
                MyApp.getContext().getSharedPreferences(
                        MyApp.getContext().getString(R.string.app_name),
                        Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString(pKey, pText);
        // commit writes synchronously, so a GetPreferences call right after sees the new value;
        // its boolean result is ignored.
        editor.commit();
    }
}
