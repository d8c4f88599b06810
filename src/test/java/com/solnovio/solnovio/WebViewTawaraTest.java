/*
 * Robolectric tests for the browser screen. Each test opens WebViewTawara with optional caller and
 * url extras, then works through the WebView that the screen leaves in the static varWebView, its
 * WebViewClient and the JavaScript interfaces registered on it. The shadow WebView keeps a history
 * and the last loaded url without fetching anything, so the tests push history entries and call
 * client callbacks themselves.
 */
package com.solnovio.solnovio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The browser screen, its link routing, notification starts and bridges. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTawaraTest {
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    private Context app;
    private String top;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        top = app.getString(R.string.url_top);
        WebViewTawara.gCaller = "";
        WebViewTawara.gNotificationUrl = "";
        // A status of ok and a stored user id keep the screen from posting a token, so these tests
        // need no server.
        UtilCommon.SetPreferences(app.getString(R.string.pref_token_status), "ok");
        UtilCommon.SetPreferences(app.getString(R.string.pref_userid), "0901234567");
    }

    /**
     * Null extras give the plain launcher start; "notification" as the caller switches on the
     * notification handling.
     */
    private WebViewTawara open(String caller, String url) {
        Intent intent = new Intent(app, WebViewTawara.class)
                .putExtra(WebViewTawara.ARG_CALLER, caller).putExtra(WebViewTawara.ARG_URL, url);
        return Robolectric.buildActivity(WebViewTawara.class, intent).setup().get();
    }

    @Test
    public void browserLoadsTheTopPageWithJavaScriptAndItsBridges() {
        WebViewTawara activity = open(null, null);
        WebView web = WebViewTawara.varWebView;
        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertEquals(top, web.getUrl());

        shadowOf(web).pushEntryToHistory(top);
        shadowOf(web).pushEntryToHistory(top + "item/1");
        ((WebViewTawara.WebAppInterface) shadowOf(web).getJavascriptInterface("Android")).goback();
        // The goback bridge posts its navigation to the main thread, so the looper is idled before
        // the url is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(top, web.getUrl());

        ((WebOshiraseClick) shadowOf(web).getJavascriptInterface("WebOshiraseClick")).show("1");
        assertEquals("お知らせクリックを検知！", ShadowToast.getTextOfLatestToast());

        // Code -2 is WebViewClient.ERROR_HOST_LOOKUP, a failed name lookup, and it shows the
        // communication-error toast.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", top);
        assertEquals("通信エラーです。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesOnTopGoesBackInHistoryElseReturnsToTopFromANotification() {
        WebViewTawara activity = open(null, null);
        WebView web = WebViewTawara.varWebView;
        shadowOf(web).pushEntryToHistory(top);
        shadowOf(web).pushEntryToHistory(top + "item/1");
        // The history is top, then item/1: the first back returns to top, and the second, with no
        // earlier entry left, finishes the screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(top, web.getUrl());
        assertFalse(activity.isFinishing());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertTrue(activity.isFinishing());

        activity = open("notification", null);
        web = WebViewTawara.varWebView;
        shadowOf(web).pushEntryToHistory(top + "item/2");
        // Started from a notification, back loads the top url instead of stepping back through
        // history, and the screen stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(top, shadowOf(web).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void linksRouteByTheirAddress() {
        WebViewTawara activity = open(null, null);
        WebViewClient client = shadowOf(WebViewTawara.varWebView).getWebViewClient();
        final List<String> posts = new ArrayList<String>();
        // Records postUrl calls as "url body" instead of sending them; the client taken from the
        // first WebView receives this one as its view.
        WebView web = new WebView(activity) {
            @Override
            public void postUrl(String url, byte[] postData) {
                posts.add(url + " " + new String(postData));
            }
        };
        WebViewTawara.varWebView = web;

        // False lets the WebView load the page itself, so contact pages and other pages under top
        // stay in it.
        assertFalse(client.shouldOverrideUrlLoading(web, app.getString(R.string.url_contact) + "form"));
        assertFalse(client.shouldOverrideUrlLoading(web, top + "item/1"));
        // The notice page is intercepted and opens the notice list screen instead.
        assertTrue(client.shouldOverrideUrlLoading(web, app.getString(R.string.url_oshirase)));
        assertEquals(InfoListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Any smartcheck address is intercepted, and the top page is loaded in its place.
        assertTrue(client.shouldOverrideUrlLoading(web, app.getString(R.string.url_smartcheck) + "a"));
        assertEquals(top, shadowOf(web).getLastLoadedUrl());
        String zenkai = app.getString(R.string.url_zenkai);
        assertTrue(client.shouldOverrideUrlLoading(web, zenkai + "list"));
        // The post goes to zenkai's index.php with the body key= followed by the stored user id;
        // the space comes from the recorder.
        assertEquals(Arrays.asList(zenkai + "index.php? key=0901234567"), posts);
    }

    @Test
    public void aNotificationUrlLoadsOnceAfterTheFirstPageAndOnlyOverHttp() {
        open("notification", "https://localhost:8080/sale");
        WebView web = WebViewTawara.varWebView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertEquals(top, web.getUrl());
        // The notification url waits until the first page finishes, then replaces it.
        client.onPageFinished(web, top);
        assertEquals("https://localhost:8080/sale", web.getUrl());
        web.loadUrl(top);
        // A second finished page doesn't load it again, so the url is used once.
        client.onPageFinished(web, top);
        assertEquals(top, web.getUrl());

        // An ftp address is ignored and the top page stays; the https case above shows that https
        // passes as well as http.
        open("notification", "ftp://localhost/sale");
        web = WebViewTawara.varWebView;
        shadowOf(web).getWebViewClient().onPageFinished(web, top);
        assertEquals(top, web.getUrl());
    }
}
