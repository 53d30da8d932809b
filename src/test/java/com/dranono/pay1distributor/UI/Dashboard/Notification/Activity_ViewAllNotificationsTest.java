/*
 * Delivers one push message through the messaging service. It then opens the notifications screen
 * to check that the stored row is listed and that viewing it clears the unread count. The test
 * also pins the adapter's static date formatter to a fixed time. A second test opens the screen
 * with nothing stored and expects the empty-state views.
 */
package com.dranono.pay1distributor.UI.Dashboard.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.NotificationManager.MyFirebaseMessagingService;
import com.dranono.pay1distributor.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class Activity_ViewAllNotificationsTest {

    @Test
    public void aReceivedNotificationIsListedAndMarkedRead() {
        Bundle message = new Bundle();
        // The payload is a JSON string under the "data" key; its title and msg become the row's
        // title and message.
        message.putString("data", "{\"title\":\"Balance credited\",\"type\":\"notification\",\"msg\":\"Rs 500 added to your wallet\",\"balance\":\"\"}");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
        Database db = new Database(RuntimeEnvironment.getApplication());
        // Receiving the message stores exactly one unread notification.
        assertEquals(1, db.getUnReadNotificationCount());

        Activity_ViewAllNotifications screen = Robolectric.buildActivity(Activity_ViewAllNotifications.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerHomeImpAlerts);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Balance credited", ((TextView) row.findViewById(R.id.txtNotificationTitle)).getText().toString());
        assertEquals("Rs 500 added to your wallet", ((TextView) row.findViewById(R.id.txtNotificationMessage)).getText().toString());
        String time = ((TextView) row.findViewById(R.id.txtNotificationTime)).getText().toString();
        // The stored time comes from the current clock, so only its shape is checked: a two-digit
        // day, a three-letter month, a four-digit year and a 12-hour time with AM or PM.
        assertTrue(time, time.matches("\\d\\d \\w{3} \\d{4} \\d\\d:\\d\\d (AM|PM)"));
        Calendar afternoon = Calendar.getInstance();
        // 13:52 must render as 01:52 PM, which shows the 12-hour conversion with zero padding. The
        // seconds that Calendar.set leaves from now do not reach the minute-level format.
        afternoon.set(2026, Calendar.MARCH, 5, 13, 52);
        assertEquals("05 Mar 2026 01:52 PM", AdapterAllNotifications.getDate(afternoon.getTimeInMillis()));
        assertEquals(View.GONE, screen.findViewById(R.id.noRecords).getVisibility());
        // Opening the list marks everything read, so the count drops from 1 to 0.
        assertEquals(0, db.getUnReadNotificationCount());
    }

    @Test
    public void noNotificationsShowsTheEmptyViews() {
        // Robolectric gives each test a fresh application, so no notification is stored here.
        Activity_ViewAllNotifications screen = Robolectric.buildActivity(Activity_ViewAllNotifications.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noRecordIcon).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noRecords).getVisibility());
    }
}
