/*
 * A Robolectric test that feeds one data-only push message to the messaging service and checks
 * three effects: the notification posted under the id from the notificationId key, the row saved
 * in the app database, and the balance kept in Constant.
 */
package com.dranono.pay1distributor.NotificationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.UI.Dashboard.ActivityDashboard;
import com.dranono.pay1distributor.UI.Dashboard.Notification.NotificationsDataSource;
import com.dranono.pay1distributor.Utils.Constant;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void dataMessageIsShownStoredAsUnreadAndUpdatesTheBalance() {
        // Constant is static and lives across tests, so it is reset here; the last assertion can
        // then pass only if the handler writes the payload's balance.
        Constant.balance = "0";
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The title, message and balance travel as one JSON string under the data key, while the
        // id travels as its own key.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("data", "{\"title\":\"Balance added\",\"type\":\"notification\",\"msg\":\"Rs 500 added to your wallet\",\"balance\":\"25500\"}")
                .addData("notificationId", "7")
                .build());

        // The id 7 is looked up as a number, so the string "7" from the message must have been
        // parsed.
        Notification shown = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("Balance added", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Rs 500 added to your wallet", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("1", shown.getChannelId());
        // The saved intent of the content PendingIntent shows that tapping the notification opens
        // the dashboard.
        assertEquals(ActivityDashboard.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        Database db = new Database(service);
        List<NotificationsDataSource> rows = db.getNotificationList();
        assertEquals(1, rows.size());
        assertEquals("Balance added", rows.get(0).get_title());
        assertEquals("Rs 500 added to your wallet", rows.get(0).get_description());
        // The single message gives one stored row with status "UR", and the unread count must be
        // exactly 1.
        assertEquals("UR", rows.get(0).get_status());
        assertEquals(1, db.getUnReadNotificationCount());
        assertEquals("25500", Constant.balance);
    }
}
