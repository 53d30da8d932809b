/*
 * Drives the top-up request list screen under Robolectric. The first test logs the distributor in
 * and waits for the dashboard's request counter to load. It clicks the counter and passes the
 * intent the dashboard fires straight into the list activity, so the rows are checked against the
 * same JSON the dashboard handed over. It then clicks the first row and checks the
 * retailer-details intent. The second test builds the list from an empty JSON array and checks the
 * empty message.
 */
package com.dranono.pay1distributor.UI.Dashboard.BottomNavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.ActivityDashboard;
import com.dranono.pay1distributor.UI.Dashboard.Retailers.Activity_RetailerDetails;
import com.dranono.pay1distributor.UI.Dashboard.Session;
import com.dranono.pay1distributor.testing.Waits;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopupRequestListActivityTest {

    /**
     * Reads a TextView's text by id inside one row. A missing id gives a NullPointerException and
     * a view that is not a TextView gives a ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheHomeTabsRequestsAndARowOpensItsRetailer() throws Exception {
        Session.logIn(Session.DISTRIBUTOR);
        ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        TextView count = dashboard.findViewById(R.id.topupRequestCountLayout);
        // The counter label only gains the "Top-Up Requests(" prefix once the dashboard's data has
        // arrived. Waiting up to 15 s for it keeps the click from happening before then.
        Waits.until(() -> count.getText().toString().startsWith("Top-Up Requests("), 15000);
        // Drops intents started during dashboard setup, so the next getNextStartedActivity returns
        // the one fired by the click.
        shadowOf(dashboard).clearNextStartedActivities();
        count.performClick();
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        JsonArray requests = new Gson().fromJson(open.getStringExtra("topupRequestString"), JsonArray.class);
        assertTrue("the seed has pending top-up requests", requests.size() > 0);

        // Reuses the captured intent, so the list reads exactly the topupRequestString extra that
        // was parsed above.
        TopupRequestListActivity list = Robolectric.buildActivity(TopupRequestListActivity.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerRequestTopup);
        assertEquals(View.GONE, list.findViewById(R.id.txtNoTopupRequest).getVisibility());
        assertEquals(requests.size(), rows.getAdapter().getItemCount());
        View row = rows.getChildAt(0);
        JsonObject first = requests.get(0).getAsJsonObject();
        // The avatar letter is the name's first character; a name starting with "R" shows "R".
        assertEquals(first.get("name").getAsString().substring(0, 1), text(row, R.id.textFirstLetter));
        // The amount follows a rupee sign and a space, so an amount of 500 shows "₹ 500".
        assertEquals("\u20B9 " + first.get("amount").getAsString(), text(row, R.id.txtRowAllRetWalletBal));
        assertEquals(first.get("name").getAsString(), text(row, R.id.txtRowAllRetName));
        assertEquals(first.get("shop_name").getAsString(), text(row, R.id.txtRowAllRetShopName));

        row.findViewById(R.id.linearallRetailer).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(Activity_RetailerDetails.class.getName(), details.getComponent().getClassName());
        // RETAILER_ID carries ret_user_id and RETAILER_USER_ID carries ret_id; changing either
        // mapping fails these asserts.
        assertEquals(first.get("ret_user_id").getAsString(), details.getStringExtra("RETAILER_ID"));
        assertEquals(first.get("ret_id").getAsString(), details.getStringExtra("RETAILER_USER_ID"));
        assertEquals(first.get("mobile").getAsString(), details.getStringExtra("MOBILE"));
        // Opening the details screen also finishes the list.
        assertTrue(list.isFinishing());
    }

    @Test
    public void noRequestsShowsTheEmptyMessage() {
        Intent open = new Intent().putExtra("topupRequestString", "[]");
        TopupRequestListActivity list = Robolectric.buildActivity(TopupRequestListActivity.class, open).setup().get();
        // An empty array gives no rows and makes the no-request message visible.
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtNoTopupRequest).getVisibility());
    }
}
