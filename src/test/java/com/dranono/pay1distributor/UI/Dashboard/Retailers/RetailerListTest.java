/*
 * Drives the dashboard's retailers section under Robolectric with a logged-in distributor,
 * checking its three tabs against the retailer rows held in the app's local Database. setUp logs
 * in, builds the dashboard, waits for the stored list to fill and switches the bottom navigation
 * to the retailer section. Each test then reads a tab's rows through list and shownNames, which
 * find that tab's fragment with page. On-screen names, texts and the extras of the details Intent
 * are compared with values read back from the database or the session's API.
 */
package com.dranono.pay1distributor.UI.Dashboard.Retailers;

import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.rows;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;

import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.Modals.ModalRetailerData;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.ActivityDashboard;
import com.dranono.pay1distributor.UI.Dashboard.DistributorSession;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The retailers tab of the dashboard: all retailers with search, need attention and khata pending. */
@RunWith(RobolectricTestRunner.class)
public class RetailerListTest {
    /**
     * Shorthand for the all-retailers tab, the one most lookups here target.
     */
    private static final Class<Fragment_Tab_AllRetailers> ALL = Fragment_Tab_AllRetailers.class;
    private ActivityDashboard dashboard;
    private Database db;

    @Before
    public void setUp() throws Exception {
        // Logs in first so the dashboard is built with a session already in place.
        DistributorSession.logIn();
        dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        db = new Database(dashboard);
        // Waits until the stored list has rows and the first carries a non-empty khata balance;
        // the khata test later parses balances with Double.parseDouble, which throws on an empty
        // string.
        waitFor(() -> !db.getRetailerDetails().isEmpty() && db.getRetailerDetails().get(0).getKhata_balance() != null
                && !db.getRetailerDetails().get(0).getKhata_balance().isEmpty());
        ((BottomNavigationView) dashboard.findViewById(R.id.navigation)).setSelectedItemId(R.id.bot_retailer);
        // The tab fragments exist only after the navigation switch, so this waits until the all
        // tab shows rows.
        waitFor(() -> !shownNames(ALL).isEmpty());
    }

    @Test
    public void allTabListsTheRetailersAndSearchNarrowsThemBeforeATapOpensTheDetails() {
        TabLayout tabs = dashboard.findViewById(R.id.tabs);
        int count = db.getRetailerCount();
        // The first tab's title carries the stored count, e.g. 12 stored retailers give "All(12)".
        assertEquals("All(" + count + ")", tabs.getTabAt(0).getText().toString());
        assertEquals(count, shownNames(ALL).size());
        assertTrue(shownNames(ALL).contains("Rahul Verma"));

        SearchView search = dashboard.findViewById(R.id.searchView);
        // The second argument false leaves the query unsubmitted, so the list narrows as the text
        // changes; a lower-case part of the shop name "Verma Telecom" is expected to match Rahul
        // Verma alone.
        search.setQuery("verma tele", false);
        assertEquals(List.of("Rahul Verma"), shownNames(ALL));
        search.setQuery("no such shop", false);
        assertTrue(shownNames(ALL).isEmpty());
        // The empty-state view lives inside the tab's own page, so it is found through page rather
        // than on the dashboard.
        assertEquals("No Retailer found", ((TextView) page(ALL).findViewById(R.id.noRecords)).getText().toString());
        search.setQuery("98123", false);
        // The query "98123" is expected to leave all count rows shown rather than none.
        assertEquals(count, shownNames(ALL).size());

        search.setQuery("Verma", false);
        // With the list narrowed to "Verma" the first row is Rahul Verma; the click starts the
        // details screen, which Robolectric queues instead of launching.
        rows(list(ALL)).get(0).findViewById(R.id.linearallRetailer).performClick();
        Intent details = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Activity_RetailerDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("9003", details.getStringExtra("RETAILER_ID"));
        assertEquals("803", details.getStringExtra("RETAILER_USER_ID"));
        assertEquals("Rahul Verma", details.getStringExtra("NAME"));
        assertEquals("Verma Telecom", details.getStringExtra("SHOPNAME"));
        assertEquals("9812300003", details.getStringExtra("MOBILE"));
    }

    @Test
    public void needAttentionAndKhataTabsListOnlyTheFlaggedRetailersOfTheStoredList() {
        // Expected lists built from the stored rows in stored order: a non-empty need_attention
        // marks a retailer for the second tab, a non-zero khata balance for the third.
        List<ModalRetailerData.RetailerListBean> attention = new ArrayList<>(), khata = new ArrayList<>();
        for (ModalRetailerData.RetailerListBean r : db.getRetailerDetails()) {
            if (!r.getNeed_attention().isEmpty()) attention.add(r);
            if (Double.parseDouble(r.getKhata_balance()) != 0) khata.add(r);
        }
        // Each fixture list must be non-empty, otherwise the loops below check nothing and get(0)
        // throws.
        assertFalse(attention.isEmpty());
        assertFalse(khata.isEmpty());

        TabLayout tabs = dashboard.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        // List equality also compares order, so the tab must keep the stored order.
        waitFor(() -> shownNames(Fragment_Tab_NeedAttention.class).equals(names(attention)));
        for (int i = 0; i < attention.size(); i++) {
            View row = rows(list(Fragment_Tab_NeedAttention.class)).get(i);
            assertNotEquals("", ((TextView) row.findViewById(R.id.txtRowAllRetNeedAttention)).getText().toString());
            assertEquals("₹ " + attention.get(i).getCombined_balance(), ((TextView) row.findViewById(R.id.txtRowAllRetWalletBal)).getText().toString());
            assertEquals("Membership: " + attention.get(i).getMembership(), ((TextView) row.findViewById(R.id.textMemberShip)).getText().toString());
            assertEquals("Token: " + attention.get(i).getToken(), ((TextView) row.findViewById(R.id.textToken)).getText().toString());
        }
        assertOpensDetailsOf(attention.get(0), rows(list(Fragment_Tab_NeedAttention.class)).get(0));

        tabs.getTabAt(2).select();
        waitFor(() -> shownNames(Fragment_Tab_KhataPending.class).equals(names(khata)));
        for (View row : rows(list(Fragment_Tab_KhataPending.class))) {
            String text = ((TextView) row.findViewById(R.id.txtRowAllRetNeedAttention)).getText().toString();
            // "Khata: ₹ " is nine characters long, so substring(9) leaves the amount, e.g. "Khata:
            // ₹ 250.5" gives 250.5; a zero amount fails the check.
            assertTrue(text, text.startsWith("Khata: ₹ ") && Double.parseDouble(text.substring(9)) != 0);
        }
        assertOpensDetailsOf(khata.get(0), rows(list(Fragment_Tab_KhataPending.class)).get(0));
    }

    @Test
    public void syncBringsInARetailerCreatedSinceTheLastList() {
        int before = db.getRetailerCount();
        // Two calls through the session's API; the second repeats the first with 123456 as its
        // last argument, and the count below expects the pair to add one retailer.
        DistributorSession.call(p -> p.createRetailer("9812399201", "Manoj Dubey", "Dubey Mobiles", "Manoj", "1", ""));
        DistributorSession.call(p -> p.createRetailer("9812399201", "Manoj Dubey", "Dubey Mobiles", "Manoj", "0", "123456"));
        dashboard.findViewById(R.id.txtRetailerSync).performClick();
        TabLayout tabs = dashboard.findViewById(R.id.tabs);
        // Sync replies asynchronously, so the test waits for the title count to rise by exactly
        // one.
        waitFor(() -> tabs.getTabAt(0).getText().toString().equals("All(" + (before + 1) + ")"));
        waitFor(() -> shownNames(ALL).contains("Manoj Dubey"));
    }

    /**
     * Clicks a row's container and checks the queued details Intent against the given stored
     * retailer.
     */
    private void assertOpensDetailsOf(ModalRetailerData.RetailerListBean retailer, View row) {
        row.findViewById(R.id.linearallRetailer).performClick();
        Intent details = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Activity_RetailerDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(retailer.getName(), details.getStringExtra("NAME"));
        assertEquals("" + retailer.getRet_user_id(), details.getStringExtra("RETAILER_ID"));
        assertEquals("" + retailer.getRet_id(), details.getStringExtra("RETAILER_USER_ID"));
    }

    private static List<String> names(List<ModalRetailerData.RetailerListBean> retailers) {
        List<String> out = new ArrayList<>();
        for (ModalRetailerData.RetailerListBean r : retailers) out.add(r.getName());
        return out;
    }

    /**
     * Tab fragments sit in a top-level fragment's child manager, so each top-level fragment's
     * children are searched; throws AssertionError when no matching tab has been created.
     */
    private View page(Class<? extends Fragment> tab) {
        for (Fragment parent : dashboard.getSupportFragmentManager().getFragments()) {
            for (Fragment f : parent.getChildFragmentManager().getFragments()) {
                if (tab.isInstance(f)) return f.getView();
            }
        }
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    private RecyclerView list(Class<? extends Fragment> tab) {
        // Every tab uses the same list id, so scoping the lookup to the tab's page picks the right
        // RecyclerView.
        return page(tab).findViewById(R.id.recyclerRetailerAll);
    }

    /**
     * Reads the name TextView of each row that rows returns for the tab's list, in list order.
     */
    private List<String> shownNames(Class<? extends Fragment> tab) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list(tab))) names.add(((TextView) row.findViewById(R.id.txtRowAllRetName)).getText().toString());
        return names;
    }
}
