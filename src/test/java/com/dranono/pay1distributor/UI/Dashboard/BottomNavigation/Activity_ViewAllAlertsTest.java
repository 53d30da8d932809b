/*
 * Robolectric tests for the screen that lists every alert. It takes its list from a Bundle stored
 * under the BUNDLE extra, with the alerts as a serializable list under ARRAYLIST, and shows the
 * no-records views when that list is empty. The first test takes the intent from the dashboard's
 * view-all link, so the extras the dashboard really sends are used. The second test builds the
 * extras by hand with an empty list.
 */
package com.dranono.pay1distributor.UI.Dashboard.BottomNavigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.ActivityDashboard;
import com.dranono.pay1distributor.UI.Dashboard.Session;
import com.dranono.pay1distributor.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class Activity_ViewAllAlertsTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEveryPublishedAlertWithItsTag() throws Exception {
        Session.logIn(Session.DISTRIBUTOR);
        ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        Waits.until(() -> dashboard.findViewById(R.id.txtHomeAlertsTitle).isShown(), 15000);
        // Clears intents started during dashboard setup, so the next one read is the one from the
        // view-all click.
        shadowOf(dashboard).clearNextStartedActivities();
        dashboard.findViewById(R.id.txtHomeViewAllAlert).performClick();

        // Robolectric records the started intent without launching it, so the test builds the
        // alert screen from that exact intent.
        Activity_ViewAllAlerts screen = Robolectric.buildActivity(Activity_ViewAllAlerts.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerHomeImpAlerts);
        // Both published alerts appear in order, each with its own tag, and noRecords stays
        // hidden.
        assertEquals(2, list.getChildCount());
        assertEquals("Planned maintenance tonight from 1 AM to 3 AM.", text(list.getChildAt(0), R.id.txtAlertContaint));
        assertEquals("Maintenance", text(list.getChildAt(0), R.id.txtAlertTag));
        assertEquals("New DTH offers are live.", text(list.getChildAt(1), R.id.txtAlertContaint));
        assertEquals("Offers", text(list.getChildAt(1), R.id.txtAlertTag));
        assertEquals(View.GONE, screen.findViewById(R.id.noRecords).getVisibility());
    }

    @Test
    public void noAlertsShowsTheEmptyViews() {
        Bundle bundle = new Bundle();
        // An empty ArrayList in the same Bundle layout the dashboard sends; both the icon and the
        // text of the empty state must become visible.
        bundle.putSerializable("ARRAYLIST", new ArrayList<>());
        Activity_ViewAllAlerts screen = Robolectric.buildActivity(Activity_ViewAllAlerts.class,
                new Intent().putExtra("BUNDLE", bundle)).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noRecordIcon).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noRecords).getVisibility());
    }
}
