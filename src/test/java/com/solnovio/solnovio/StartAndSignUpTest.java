/*
 * Robolectric tests for the start-up path. The splash waits, then opens sign-up or the browser
 * depending on whether a user id is stored. Sign-up validates the phone number, stores it,
 * subscribes to topics and posts the token form. The browser posts the token while the token
 * status is unset. A real local HTTP server receives the posts and AsyncTask work runs inline, so
 * each test drives the main looper to reach the results.
 */
package com.solnovio.solnovio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import tokenserver.TokenServer;

/** The splash, sign-up with a phone number and the token registration. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignUpTest {
    private Context app;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WebViewTawara.gCaller = "";
        WebViewTawara.gNotificationUrl = "";
        // AsyncTask background work now runs inline on the calling thread; results posted back to
        // the main thread still need the looper idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // received is a static list shared by every test, so it is emptied before each one.
        TokenServer.received.clear();
        // This must be the port of url_insert_token; the server is stopped in tearDown so the next
        // test can bind the port again.
        server = TokenServer.start(8080);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String pref(int key) {
        return UtilCommon.GetPreferences(app.getString(key));
    }

    /**
     * Reads and removes the intent of the next activity the given one started.
     */
    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherSplashIgnoresBackThenOpensSignUpOrBrowser() {
        assertEquals(SplashTawara.class.getName(), app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        SplashTawara splash = Robolectric.setupActivity(SplashTawara.class);
        // A full back press, down then up, must not close the splash early.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // At 2000 ms the splash is still up and has started nothing; 500 ms more reaches its 2.5 s
        // delay and it moves on.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(splash.isFinishing());
        assertEquals(InputUserActivity.class.getName(), nextScreen(splash));

        // A stored user id sends the splash to the browser screen instead of sign-up.
        UtilCommon.SetPreferences(app.getString(R.string.pref_userid), "0901234567");
        splash = Robolectric.setupActivity(SplashTawara.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(WebViewTawara.class.getName(), nextScreen(splash));
    }

    @Test
    public void signUpRejectsBadLengthsAndRegistersAValidNumber() {
        InputUserActivity activity = Robolectric.setupActivity(InputUserActivity.class);
        EditText entry = (EditText) activity.findViewById(R.id.editTextUser);
        TextView message = (TextView) activity.findViewById(R.id.textView);
        // Nine and fourteen characters fail at either side of the range, and ten blanks fail too,
        // so blank input is caught apart from its length.
        for (String bad : new String[]{"", "          ", "090123456", "09012345678901"}) {
            entry.setText(bad);
            activity.findViewById(R.id.buttonOK).performClick();
            assertEquals("電話番号が正しくありません", message.getText().toString());
            assertEquals(Color.RED, message.getCurrentTextColor());
        }
        assertEquals("", pref(R.string.pref_userid));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(TokenServer.received.isEmpty());

        // Full-width digits, brackets and a space: any 10 to 13 characters pass, the form carries
        // them as UTF-8 and the user topic takes only the digits.
        String number = "(０３)1234 5678";
        // The string is 13 characters, the upper bound; the topic below shows the full-width ０３ as
        // ASCII 03, with the brackets and the space gone.
        entry.setText(number);
        activity.findViewById(R.id.buttonOK).performClick();
        // Runs what the registration task posted back to the main thread before the results below
        // are read.
        shadowOf(getMainLooper()).idle();
        assertEquals(number, pref(R.string.pref_userid));
        assertEquals(WebViewTawara.class.getName(), nextScreen(activity));
        assertTrue(activity.isFinishing());
        List<String> topics = new ArrayList<String>();
        // The FirebaseMessaging log records each subscription in call order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseMessaging")) {
            topics.add(item.msg);
        }
        assertEquals(Arrays.asList("subscribeToTopic tawara", "subscribeToTopic tawara_android",
                "subscribeToTopic user_0312345678"), topics);
        Map<String, String> form = TokenServer.received.get(0);
        // The form must carry the same token that FirebaseInstanceId hands the app.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), form.get("token"));
        assertEquals(number, form.get("userid"));
        assertEquals(Build.MANUFACTURER + ":" + Build.MODEL, form.get("model"));
        assertEquals("ok", pref(R.string.pref_token_status));

        // "090-1234-5678" is also 13 characters, so the upper bound passes with hyphens as well.
        InputUserActivity longest = Robolectric.setupActivity(InputUserActivity.class);
        ((EditText) longest.findViewById(R.id.editTextUser)).setText("090-1234-5678");
        longest.findViewById(R.id.buttonOK).performClick();
        assertTrue(longest.isFinishing());
    }

    @Test
    public void browserSendsTheTokenWhileUnsetAndOnlyAnOkBodySetsIt() {
        // No number stored: the server answers NG and the status stays unset.
        Robolectric.setupActivity(WebViewTawara.class);
        shadowOf(getMainLooper()).idle();
        // The POST is still made, with userid as an empty string.
        assertEquals("", TokenServer.received.get(0).get("userid"));
        assertEquals("", pref(R.string.pref_token_status));

        UtilCommon.SetPreferences(app.getString(R.string.pref_userid), "0901234567");
        Robolectric.setupActivity(WebViewTawara.class);
        shadowOf(getMainLooper()).idle();
        assertEquals("ok", pref(R.string.pref_token_status));

        // The status is now ok, so this third start posts nothing and the count stays at two.
        Robolectric.setupActivity(WebViewTawara.class);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, TokenServer.received.size());
    }

    @Test
    public void noAnswerShowsTheErrorToastAndADialogCancelCancels() {
        // With nothing listening, the connection fails and the task reports code -1 in its toast.
        server.stop(0);
        Activity activity = Robolectric.setupActivity(InputUserActivity.class);
        new MyAsyncTask(activity).execute("token", "0901234567");
        shadowOf(getMainLooper()).idle();
        assertEquals("[error]: -1", ShadowToast.getTextOfLatestToast());
        assertEquals("", pref(R.string.pref_token_status));

        MyAsyncTask task = new MyAsyncTask(activity);
        // Cancelling the progress dialog cancels the task, and a null dialog is accepted.
        task.onCancel(null);
        assertTrue(task.isCancelled());
    }
}
