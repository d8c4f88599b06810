/*
 * Turns incoming push data messages into a tray notification and a saved notice. The message's
 * data_title, data_body and url values are copied into fields, a notification that opens an
 * activity with the URL is posted, and the notice is prepended to the stored list through
 * InfoJson.addInfolist. The fields are state shared between these steps: showNotification reads
 * the URL from the field, not from a parameter.
 */
package com.solnovio.solnovio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * These keep their values between messages handled by the same service instance, so a message
     * missing a key reuses the previous value for it.
     */
    String gTitle = "";
    String gBody = "";
    String gUrl = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("debug", "onMessageReceived>>>>" + remoteMessage.getNotification());
        getDataMessage(remoteMessage);
    }

    /**
     * 受信したメッセージ（ Data メッセージ）からデータを取り出す
     */
    private void getDataMessage(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Only keys present in the data payload overwrite the fields.
        if (data.containsKey("data_title")) {
            gTitle = data.get("data_title");
        }
        if (data.containsKey("data_body")) {
            gBody = data.get("data_body");
        }
        if (data.containsKey("url")) {
            gUrl = data.get("url");
        }
        // gUrl must already be set here, because showNotification copies it into the tap intent.
        showNotification(getApplicationContext(), gTitle, gBody);
        UtilDebug.debugLog("通知受信");
        UtilDebug.debugLog(gTitle);
        UtilDebug.debugLog(gBody);
        UtilDebug.debugLog(gUrl);

        ArrayList<InfoItem> array = new ArrayList<InfoItem>();
        InfoItem item = new InfoItem();
        item.title = gTitle;
        item.text = gBody;
        item.url = gUrl;
        array.add(item);
        // The notice is stored whether or not the notification is ever tapped, so it still appears
        // in InfoListActivity.
        InfoJson.addInfolist(array);
    }

    /**
     * 受信したメッセージ（ Notification メッセージ）から通知を表示する.
     */
    private void getNotification(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
            gTitle = remoteMessage.getNotification().getTitle();
            gBody = remoteMessage.getNotification().getBody();
            showNotification(getApplicationContext(), gTitle, gBody);
            gUrl = remoteMessage.getData().get("url");
        }
    }


    /**
     * 通知トレイに通知を表示する.
     */
    private void showNotification(Context context, String title, String text) {
        // Icon付の通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setSmallIcon(R.mipmap.icon_tawara);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_tawara);
        builder.setLargeIcon(largeIcon);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setAutoCancel(true);
        // PendingIntent の生成
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        // Targets the activity named by the component_pkg and component_cls resources, with extras
        // p_caller set to notification and p_url set to the current gUrl.
        intent.setComponent(new ComponentName(
                getString(R.string.component_pkg),
                getString(R.string.component_cls)));
        intent.putExtra("p_caller", "notification");
        intent.putExtra("p_url", gUrl);
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP removes
        // activities above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // With request code 0 and FLAG_UPDATE_CURRENT the same PendingIntent is reused, and its
        // extras are replaced by the newest message's values.
        PendingIntent contentIntent = PendingIntent.getActivity(
                getApplicationContext(),
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        builder.setContentIntent(contentIntent);

        // 通知の表示
        NotificationManager nm = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Every notification uses id 1, so each new message replaces the previous one in the tray
        // instead of stacking.
        nm.cancel(1);
        // 通知ID
        nm.notify(1, builder.build());
    }

}
