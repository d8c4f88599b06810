/*
 * Robolectric tests for the notice flow. A push arrives as the intent that starts the service; it
 * must raise notification 1 and put the notice at the front of the JSON list kept in the
 * pref_info_json preference, which holds ten entries at most, newest first. InfoJson converts
 * between that string and InfoItem lists. InfoListActivity shows the stored list and hands rows
 * that have a url to the browser screen's static WebView.
 */
package com.solnovio.solnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;

/** Push notices, the notice list and its storage. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private Context app;

    /**
     * gCaller and gNotificationUrl are static, so they are cleared before each test; otherwise a
     * value left by an earlier start could steer this one.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WebViewTawara.gCaller = "";
        WebViewTawara.gNotificationUrl = "";
    }

    /**
     * The text is derived from the title, so assertions such as "with url text" can check both
     * fields.
     */
    private static InfoItem item(String title, String url) {
        InfoItem item = new InfoItem();
        item.title = title;
        item.text = title + " text";
        item.url = url;
        return item;
    }

    private ArrayList<InfoItem> stored() {
        return InfoJson.items2list(UtilCommon.GetPreferences(app.getString(R.string.pref_info_json)));
    }

    /**
     * Returns the intent wrapped in the notification's PendingIntent, which is the one a tap on
     * the notice would start.
     */
    private static Intent tapOf(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aPushShowsNotificationOneAndStoresTheNoticeFirst() {
        // The extras become the message data: data_title and data_body give the notification's
        // title and text, and url gives the address a tap opens.
        Intent push = new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("data_title", "セール").putExtra("data_body", "本日限り")
                .putExtra("url", "http://localhost:8080/sale");
        ServiceController<MyFirebaseMessagingService> service =
                Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("セール", shadowOf(notification).getContentTitle());
        assertEquals("本日限り", shadowOf(notification).getContentText());
        assertEquals(R.mipmap.icon_tawara, notification.getSmallIcon().getResId());
        Intent tap = tapOf(notification);
        assertEquals(app.getString(R.string.component_cls), tap.getComponent().getClassName());
        assertEquals("notification", tap.getStringExtra("p_caller"));
        assertEquals("http://localhost:8080/sale", tap.getStringExtra("p_url"));
        assertEquals("http://localhost:8080/sale", stored().get(0).url);

        // A later message without a url keeps the earlier one.
        service.withIntent(new Intent().putExtra("data_title", "2").putExtra("data_body", "b")).startCommand(0, 2);
        notification = shadowOf(manager).getNotification(1);
        // Both pushes use id 1, so the manager still holds a single notification; the new notice
        // goes in front and moves the first one to index 1.
        assertEquals(1, shadowOf(manager).size());
        assertEquals("http://localhost:8080/sale", tapOf(notification).getStringExtra("p_url"));
        assertEquals("2", stored().get(0).title);
        assertEquals("http://localhost:8080/sale", stored().get(0).url);
        assertEquals("セール", stored().get(1).title);
    }

    @Test
    public void theStoredListKeepsTheTenNewestFirst() {
        // There are twelve single-item adds with a cap of ten, so n1 and n2 fall off the end,
        // leaving n12 at index 0 down to n3 at index 9.
        for (int i = 1; i <= 12; i++) {
            ArrayList<InfoItem> one = new ArrayList<InfoItem>();
            one.add(item("n" + i, ""));
            InfoJson.addInfolist(one);
        }
        ArrayList<InfoItem> items = stored();
        assertEquals(10, items.size());
        assertEquals("n12", items.get(0).title);
        assertEquals("n3", items.get(9).title);
    }

    @Test
    public void jsonRoundTripsAndEmptyBrokenOrIncompleteJsonReadsWhatCameBefore() {
        ArrayList<InfoItem> items = new ArrayList<InfoItem>();
        items.add(item("a", "http://localhost:8080/a"));
        InfoItem read = InfoJson.items2list(InfoJson.list2json(items)).get(0);
        assertEquals("a", read.title);
        assertEquals("a text", read.text);
        assertEquals("http://localhost:8080/a", read.url);

        assertTrue(InfoJson.items2list("").isEmpty());
        // A string cut off inside the first object yields no items and throws nothing.
        assertTrue(InfoJson.items2list("[{\"title\":").isEmpty());
        ArrayList<InfoItem> partial = InfoJson.items2list("[{\"title\":\"a\",\"text\":\"b\",\"url\":\"\"},"
                + "{\"title\":\"c\",\"text\":\"d\"},{\"title\":\"e\",\"text\":\"f\",\"url\":\"\"}]");
        // The second object lacks url, so reading stops there: the first item is kept, and the
        // third is lost even though it is complete.
        assertEquals(1, partial.size());
        assertEquals("a", partial.get(0).title);
    }

    @Test
    public void theListShowsTenRowsAndOnlyRowsWithAUrlOpenInTheBrowser() {
        // With the token status already ok, the browser screen posts no token, so no server is
        // needed. The screen is started only so that the static varWebView exists for row clicks
        // to load into.
        UtilCommon.SetPreferences(app.getString(R.string.pref_token_status), "ok");
        Robolectric.setupActivity(WebViewTawara.class);
        ArrayList<InfoItem> items = new ArrayList<InfoItem>();
        items.add(item("with url", "http://localhost:8080/sale"));
        for (int i = 0; i < 11; i++) {
            items.add(item("plain" + i, ""));
        }
        UtilCommon.SetPreferences(app.getString(R.string.pref_info_json), InfoJson.list2json(items));

        InfoListActivity list = Robolectric.setupActivity(InfoListActivity.class);
        assertEquals("さくら商店からのお知らせ", list.getTitle().toString());
        ListView rows = (ListView) list.findViewById(R.id.listView);
        ListAdapter adapter = rows.getAdapter();
        assertEquals(10, adapter.getCount());
        assertEquals("with url", text(adapter, 0, R.id.title, rows));
        assertEquals("with url text", text(adapter, 0, R.id.text, rows));
        assertEquals("詳細へ>", text(adapter, 0, R.id.todetail, rows));
        assertEquals("", text(adapter, 1, R.id.todetail, rows));

        // Row 1 has an empty url, so its click does nothing and the list stays open; row 0 loads
        // its url in the browser's WebView and finishes the list.
        rows.performItemClick(null, 1, 1);
        assertFalse(list.isFinishing());
        rows.performItemClick(null, 0, 0);
        assertEquals("http://localhost:8080/sale", WebViewTawara.varWebView.getUrl());
        assertTrue(list.isFinishing());

        InfoListActivity again = Robolectric.setupActivity(InfoListActivity.class);
        assertTrue(shadowOf(again).clickMenuItem(android.R.id.home));
        assertTrue(again.isFinishing());
    }

    private static String text(ListAdapter adapter, int row, int id, ListView parent) {
        // Asks the adapter for a new row view, with no view to recycle, and reads one TextView
        // from it.
        return ((TextView) adapter.getView(row, null, parent).findViewById(id)).getText().toString();
    }
}
