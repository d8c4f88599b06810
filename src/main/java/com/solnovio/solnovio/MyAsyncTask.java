/*
 * Posts the messaging token, user id and device model, off the main thread, to the server address
 * held in the url_insert_token resource. doInBackground sends the form and stores the response and
 * its body in fields. onPostExecute then reads those fields: on HTTP 200 with a body of exactly
 * OK, it records the token status as ok in preferences. If no response arrived or the status is
 * not 200, it shows an error toast on the activity passed to the constructor.
 */
package com.solnovio.solnovio;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MyAsyncTask extends AsyncTask<String, Integer, Integer> implements DialogInterface.OnCancelListener {
    /**
     * Read once when the class is first loaded, so MyApp.getContext() must already return a
     * context by then.
     */
    private static final String url = MyApp.getContext().getString(R.string.url_insert_token);
    HttpClient httpclient;
    HttpPost httppost;
    HttpResponse res;

    ByteArrayOutputStream byteArrayOutputStream;

    List<NameValuePair> nameValuePair;
    HttpResponse response;
    private Activity m_Activity;
    final String sTAG = "MyAsyncTask";

    public MyAsyncTask(Activity activity) {
        httpclient = new DefaultHttpClient();
        httppost = new HttpPost(url);
        res = null;
        m_Activity = activity;
    }

    @Override
    protected void onPreExecute() {
        UtilDebug.debugLog("MyAsyncTask:onPreExecute");
    }

    @Override
    protected Integer doInBackground(String... contents) {
        UtilDebug.debugLog("MyAsyncTask:doInBackground - " + contents[0]);

        // リクエスト送信処理ー
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", contents[0]));
        params.add(new BasicNameValuePair("userid", contents[1]));
        params.add(new BasicNameValuePair("model",  Build.MANUFACTURER+":"+ Build.MODEL));

        // レスポンスを受け取る共通メソッド
        try {
            // The form is URL-encoded as UTF-8, so non-ASCII values are sent intact.
            post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            // If execute throws, res stays null and the method returns -1; if reading the body
            // throws instead, res is already set and its status code is returned.
            res = httpClient.execute(post);

            byteArrayOutputStream = new ByteArrayOutputStream();
            res.getEntity().writeTo(byteArrayOutputStream);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 通信失敗時はレスポンスなし
        if (res == null) {
            return -1;
        }
        // The returned code only feeds the log and the error toast; the success test in
        // onPostExecute reads res directly.
        return res.getStatusLine().getStatusCode();
    }

    protected void onProgressUpdate(Integer... values) {
        UtilDebug.debugLog("MyAsyncTask:onProgressUpdate - " + values[0]);
    }

    protected void onCancelled() {
        UtilDebug.debugLog("MyAsyncTask:onCancelled");
    }

    protected void onPostExecute(Integer result) {
        UtilDebug.debugLog("MyAsyncTask:onPostExecute - " + result);

        // AsyncTask runs this on the main thread after doInBackground, so the fields it set are
        // visible here. The error toast shows the response's status line when one arrived, or -1
        // when none did.
        if (res != null && res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            // HTTPステイタスがOK
        String webpage = byteArrayOutputStream.toString();
            // The comparison is exact, so a body with a trailing newline or spaces counts as NG.
            if (webpage.equals("OK")) {
                UtilDebug.debugToast(MyApp.getContext(),"トークン送信OK");
                UtilCommon.SetPreferences(MyApp.getContext().getString(R.string.pref_token_status), "ok");
            } else {
                UtilDebug.debugToast(MyApp.getContext(),"トークン送信NG");
            }
        } else {
            // 失敗した場合
            Toast.makeText(m_Activity, "[error]: " + (res != null ? res.getStatusLine() : result), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Lets a dialog's cancel event stop the task; cancel(true) also interrupts the worker thread,
     * and onCancelled then runs instead of onPostExecute.
     */
    public void onCancel(DialogInterface arg0) {
        UtilDebug.debugLog("MyAsyncTask:Dialog onCancell... calling cancel(true)");
        this.cancel(true);
    }
}
