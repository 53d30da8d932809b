/*
 * Builds and updates a single download-style notification for any Context. showNotification must
 * run first: it gets the NotificationManager, creates channel "1" on Android 8+, builds the
 * notification and keeps the builder, manager and id in fields. updateNotification then redraws
 * the same id with a progress bar. onDownloadComplete replaces the bar with a final message and a
 * tap target.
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

import androidx.core.app.NotificationCompat;

import com.dranono.pay1distributor.R;

public class NotificationGenerator {

    Context context;
    NotificationManager notificationManager;
    NotificationCompat.Builder notification;
    /**
     * The id from the last showNotification call. The update and completion calls post under it,
     * so they change that notification in place.
     */
    int id;

    public NotificationGenerator(Context context) {
        this.context = context;
    }

    public void showNotification(String title, String type, String messageBody, int id) {
        this.id = id;
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = title;
            String channelId = "1";
            int imp = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, imp);
            notificationChannel.setVibrationPattern(new long[]{1000, 1000});
            notificationManager.createNotificationChannel(notificationChannel);

        }

        notification = new NotificationCompat.Builder(context, "PAY1");
        notification.setColor(context.getResources().getColor(R.color.colorPrimary));
        notification.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
        notification.setContentTitle(title);
        notification.setContentText(messageBody);
        notification.setSmallIcon(R.drawable.ic_pay1logo);
        notification.setSound(defaultSoundUri);
        notification.setVibrate(new long[]{1000, 1000});
        notification.setChannelId("1");
        notification.setAutoCancel(true);

        notificationManager.notify(id, notification.build());
    }

    /**
     * For example, currentProgress 70 shows a 70 of 100 bar with the text "Downloaded: 70%".
     * setOnlyAlertOnce stops sound and vibration from repeating on each update.
     */
    public void updateNotification(int currentProgress) {
        notification.setOnlyAlertOnce(true);
        notification.setProgress(100, currentProgress, false);
        notification.setContentText("Downloaded: " + currentProgress + "%");
        notificationManager.notify(id, notification.build());

    }

    /**
     * notificationIntent becomes the tap action, and FLAG_UPDATE_CURRENT reuses a matching
     * PendingIntent with request code 0 while replacing its extras. Any failure, including a call
     * made before showNotification, is only printed.
     */
    public void onDownloadComplete(String msg, Intent notificationIntent) {
        try {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            notificationManager.cancel(id);
            // A max and progress of zero remove the progress bar.
            notification.setProgress(0, 0, false);
            notification.setContentText(msg);
            notification.setContentIntent(pendingIntent);

            notificationManager.notify(id, notification.build());
        } catch (Exception e) {
            System.out.println(e);
        }
    }

}
