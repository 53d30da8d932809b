/*
 * Receives Firebase Cloud Messaging pushes and hands CleverTap-originated ones to the CleverTap
 * SDK. The rest become a system notification, a stored row and a broadcast. onMessageReceived
 * copies the data payload into a Bundle to test where it came from, then passes the payload string
 * and an id to sendNotification. sendNotification parses title, type, msg and balance, shows the
 * notification through showNotification, saves it via Database and, for notification-type
 * messages, updates Constant.balance. showNotification leaves the builder and manager in fields,
 * so updateNotification and onDownloadComplete work only after it has run.
 */
package com.dranono.pay1distributor.NotificationManager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.ActivityDashboard;
import com.dranono.pay1distributor.UI.Dashboard.Notification.NotificationsDataSource;
import com.dranono.pay1distributor.Utils.Constant;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    NotificationsDataSource mNotificationsDataSource;
    NotificationManager notificationManager;
    NotificationCompat.Builder notification;
    /**
     * Refers to the service itself and is used later to send the broadcast.
     */
    Context mContext = this;

    @Override
    public void onNewToken(String refreshedToken) {
        // The refreshed token is only printed; it is not stored or sent anywhere here.
        super.onNewToken(refreshedToken);
        System.out.println("onNewToken ====>  " + refreshedToken);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {

            System.out.println("On message receive From: " + remoteMessage.getFrom());
            System.out.println("On message receive Data: " + remoteMessage.getData());
            System.out.println("On message receive Data: " + remoteMessage.getData().get("message"));
            try {
                // Messages with no data entries are ignored by this method.
                if (remoteMessage.getData().size() > 0) {

                    // The Map is copied into a Bundle because CleverTapAPI.getNotificationInfo and
                    // createNotification take a Bundle.
                    Bundle extras = new Bundle();
                    Iterator<Map.Entry<String, String>> i = remoteMessage.getData().entrySet().iterator();

                    while (i.hasNext()) {

                        Map.Entry<String, String> entry = i.next();

                        String key = entry.getKey();
                        extras.putString(key, entry.getValue());
                    }

                    // CleverTap messages are rendered by the SDK and never reach sendNotification.
                    if (CleverTapAPI.getNotificationInfo(extras).fromCleverTap) {
                        Log.d("FcmMeervice", "FcmMessageListenerService received notification from CleverTap: " + extras.toString());
                        CleverTapAPI.createNotification(getApplicationContext(), extras);
                    } else {
                        try {
                            // Integer.valueOf throws when notificationId is missing or not
                            // numeric, and the catch falls back to id 1. For example, "42" gives
                            // id 42 and a missing value gives 1, so two messages without ids
                            // replace each other.
                            int notificationId = Integer.valueOf(remoteMessage.getData().get("notificationId"));
                            sendNotification(remoteMessage.getData().toString(), notificationId);
                        } catch (Exception e) {
                            sendNotification(remoteMessage.getData().toString(), 1);
                        }
                    }
                }
            } catch (Throwable e) {
                Log.d("Error parsing FCM", "Error parsing FCM message" + e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNotification(String title, String type, String messageBody, int id) {

        Intent intent = new Intent(getApplicationContext(), ActivityDashboard.class);
        // A fresh action on each call makes every Intent differ under Intent.filterEquals, so a
        // new PendingIntent is made instead of an earlier one being matched.
        intent.setAction(System.currentTimeMillis() + "");

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. Creating channel "1" again is allowed, and
        // it updates the channel's visible name to the current title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = title;
            String channelId = "1";
            int imp = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, imp);
            notificationChannel.setVibrationPattern(new long[]{1000, 1000});
            notificationManager.createNotificationChannel(notificationChannel);

        }

        // The builder starts with channel id PAY1, but setChannelId below replaces it with "1",
        // the channel created above.
        notification = new NotificationCompat.Builder(this, "PAY1");
        notification.setColor(getResources().getColor(R.color.colorPrimary));
        notification.setContentTitle(title);
        notification.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
        notification.setContentText(messageBody);
        notification.setSmallIcon(R.drawable.ic_pay1logo);
        notification.setContentIntent(pendingIntent);
        notification.setSound(defaultSoundUri);
        notification.setVibrate(new long[]{1000, 1000});
        notification.setChannelId("1");
        notification.setAutoCancel(true);

        notificationManager.notify(id, notification.build());
    }

    /**
     * Reuses the builder from the last showNotification call and posts under id 0. For example,
     * currentProgress 45 shows a 45/100 bar with the text "Downloaded: 45%".
     */
    public void updateNotification(int currentProgress) {
        notification.setOnlyAlertOnce(true);
        notification.setProgress(100, currentProgress, false);
        notification.setContentText("Downloaded: " + currentProgress + "%");
        notificationManager.notify(0, notification.build());

    }

    /**
     * Cancels id 0 and then reposts it; setProgress(0, 0, false) removes the progress bar and
     * leaves only msg as the text.
     */
    public void onDownloadComplete(String msg) {

        notificationManager.cancel(0);
        notification.setProgress(0, 0, false);
        notification.setContentText(msg);
        notificationManager.notify(0, notification.build());
    }

    /**
     * str must be JSON holding a data object with title, type, msg and balance. getString throws
     * on any missing key, and the catch below then drops the whole message, so nothing is shown or
     * stored.
     */
    private void sendNotification(String str, int notificationId) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONObject dataJsonObj = jsonObject.getJSONObject("data");

            String title = dataJsonObj.getString("title");
            String type = dataJsonObj.getString("type");
            String message = dataJsonObj.getString("msg");
            String balance = dataJsonObj.getString("balance");


            showNotification(title, type, message, notificationId);
            Database db = new Database(this);

            // Stored with status UR and the receipt time in milliseconds as a string.
            db.insertNotification(title, type, message, "UR", System.currentTimeMillis() + "");
            if (type.equalsIgnoreCase("notification")) {
                // org.json returns the text "null" for a JSON null, hence the string comparison. A
                // null or empty balance leaves Constant.balance unchanged.
                if (!balance.equals("null") && !balance.equals("")) {
                    Constant.balance = balance;
                }
            } else if (type.equalsIgnoreCase("banner")) {

            }

            // The broadcast goes out last, after showing, storing and any balance update.
            Intent intent1 = new Intent("last_notification");
            mContext.sendBroadcast(intent1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
