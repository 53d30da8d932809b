/*
 * Robolectric tests for the dashboard home tab after login: contest rank, period figures, the
 * top-up list, salesmen, the alert ticker and sharing, the shortcut tiles, the khata pending tab
 * and the reduced salesman view. home() logs in, builds ActivityDashboard, waits until the top-up
 * label carries its count, and clears the intents started so far. text() and next() then read from
 * that dashboard, and next() runs pending main-looper work before taking the next started intent.
 * RecyclerViews go through laidOut() before their rows are read, because their children exist only
 * after measure and layout.
 */
package com.dranono.pay1distributor.UI.Dashboard.BottomNavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.Modals.ModalRetailerData;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.ActivityDashboard;
import com.dranono.pay1distributor.UI.Dashboard.Activity_DistributorContest;
import com.dranono.pay1distributor.UI.Dashboard.Reports.Activity_RepoEarnings;
import com.dranono.pay1distributor.UI.Dashboard.Reports.Activity_RepoTransfer;
import com.dranono.pay1distributor.UI.Dashboard.Retailers.Activity_RetailerDetails;
import com.dranono.pay1distributor.UI.Dashboard.Salesman.Activity_SalesmanDetails;
import com.dranono.pay1distributor.UI.Dashboard.Session;
import com.dranono.pay1distributor.UI.Dashboard.Transfer.Activity_TransferBalance;
import com.dranono.pay1distributor.UI.dhanak.DhanakHomeActivity;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.testing.Waits;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Fragment_BotHome_TemTest {

    /**
     * The dashboard built by the last home() call. text() and next() read from it, so each test
     * must call home() first.
     */
    private ActivityDashboard dashboard;

    /** The dashboard after login, once the home tab shows the dashboard figures. */
    private View home(String mobile) throws Exception {
        Session.logIn(mobile);
        dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        TextView topups = dashboard.findViewById(R.id.topupRequestCountLayout);
        // The label reads "Top-Up Requests(" plus a count only after the dashboard response is
        // shown, so this wait marks the load as done.
        Waits.until(() -> topups.getText().toString().startsWith("Top-Up Requests("), 15000);
        // Setup may start activities of its own; clearing them means next() sees only what the
        // test's clicks start.
        shadowOf(dashboard).clearNextStartedActivities();
        return dashboard.findViewById(R.id.content_frame);
    }

    private String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    private Intent next() {
        // A click may post its work to the main looper; idling runs that work so the started
        // intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(dashboard).getNextStartedActivity();
    }

    /**
     * Measures and lays out the list at exactly 2000 by 2000 pixels so its adapter binds rows as
     * children. It returns the same list so calls can be chained.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 2000);
        return list;
    }

    @Test
    public void topUpRequestCountOpensTheListOfThoseRequests() throws Exception {
        home(Session.DISTRIBUTOR);
        Waits.until(() -> text(R.id.txtHomeRank).startsWith("Rank #"), 15000);
        assertEquals("Rank #2", text(R.id.txtHomeRank));
        assertEquals("1450", text(R.id.txtHomePoint));

        // Keeps only the digits of the label, for example "Top-Up Requests(3)" becomes "3", to
        // compare with the number of requests passed in the extra.
        String count = text(R.id.topupRequestCountLayout).replaceAll("\\D", "");
        dashboard.findViewById(R.id.topupRequestCountLayout).performClick();
        Intent list = next();
        assertEquals(TopupRequestListActivity.class.getName(), list.getComponent().getClassName());
        // The requests travel as a JSON array string in the topupRequestString extra.
        JsonArray requests = new Gson().fromJson(list.getStringExtra("topupRequestString"), JsonArray.class);
        assertEquals(count, Integer.toString(requests.size()));
    }

    @Test
    public void periodTabsSwitchTheFiguresBetweenTodayAndThisMonth() throws Exception {
        home(Session.DISTRIBUTOR);
        // Fetches the dashboard figures straight through DashboardPresenter, so the expected text
        // comes from the same data and no amounts are hardcoded.
        JsonObject figures = ((JsonObject) Session.request(cb -> new DashboardPresenter(cb,
                ApiClient.getDashboardClient(dashboard, "0").create(PostInterface.class), null).dashboardDetails()))
                .getAsJsonObject("dashboard_array");
        // Row 0 holds the today figures and row 1 the monthly ones. Amounts go through
        // CommonFunction.shortAmount with a rupee prefix, while retailer counts are shown as
        // given.
        String[][] shown = {
                {"\u20B9 " + CommonFunction.shortAmount(figures.get("transferred_today").getAsDouble()),
                        "\u20B9 " + CommonFunction.shortAmount(figures.get("earning_today").getAsDouble()),
                        figures.get("retailer_count_today").getAsString()},
                {"\u20B9 " + CommonFunction.shortAmount(figures.get("transferred_monthly").getAsDouble()),
                        "\u20B9 " + CommonFunction.shortAmount(figures.get("earning_monthy").getAsDouble()),
                        figures.get("retailer_count_monthly").getAsString()}};
        // Today, then Monthly, then Today again: i % 2 picks rows 0, 1 and 0, so the last click
        // checks that switching back restores today's figures.
        int[] period = {R.id.txtHomeRepToday, R.id.txtHomeRepMonthly, R.id.txtHomeRepToday};
        for (int i = 0; i < period.length; i++) {
            dashboard.findViewById(period[i]).performClick();
            String[] expected = shown[i % 2];
            assertEquals(expected[0], text(R.id.txtHomeTransfered));
            assertEquals(expected[1], text(R.id.txtHomeEarned));
            assertEquals(expected[2], text(R.id.txtHomeRetailer));
        }
    }

    @Test
    public void contestCardOpensTheContestWithTheRank() throws Exception {
        home(Session.DISTRIBUTOR);
        // Waits for the rank text and for the contest card to be shown before reading or clicking
        // them.
        Waits.until(() -> text(R.id.txtHomeRank).startsWith("Rank #") && dashboard.findViewById(R.id.linDistContest).isShown(), 15000);
        // The region rank button puts its number and its label on separate lines.
        assertEquals("1\nRegion\n Rank", text(R.id.btnRegionRank));

        dashboard.findViewById(R.id.linDistContest).performClick();
        Intent contest = next();
        assertEquals(Activity_DistributorContest.class.getName(), contest.getComponent().getClassName());
        // The card passes the rank as the RANK int extra; 0 is only the fallback used when the
        // extra is missing.
        assertEquals(2, contest.getIntExtra("RANK", 0));
    }

    @Test
    public void salesmanRowOpensThatSalesman() throws Exception {
        home(Session.DISTRIBUTOR);
        RecyclerView salesmen = laidOut(dashboard.findViewById(R.id.recyclerHomeSalesmanSale));
        View first = salesmen.getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.txtRecRowHomeSalesmanName)).getText().toString();
        // Clicking the row's linsalesmanlist container opens the details, with the name, area,
        // mobile and user id as string extras.
        first.findViewById(R.id.linsalesmanlist).performClick();

        Intent details = next();
        assertEquals(Activity_SalesmanDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("Amit Jadhav", name);
        assertEquals("Amit Jadhav", details.getStringExtra("Name"));
        assertEquals("Kothrud", details.getStringExtra("Area"));
        assertEquals("9876500011", details.getStringExtra("Mobile"));
        assertEquals("5101", details.getStringExtra("USER_ID"));
    }

    @Test
    public void alertsShowInTheTickerCanBeSharedAndOpenTheAlertList() throws Exception {
        home(Session.DISTRIBUTOR);
        Waits.until(() -> dashboard.findViewById(R.id.txtHomeAlertsTitle).isShown(), 15000);
        // The ticker numbers each alert, so the first one's text follows " 1) ".
        assertEquals(" 1) Planned maintenance tonight from 1 AM to 3 AM.", text(R.id.txtHomeAlerts));

        RecyclerView strip = laidOut(dashboard.findViewById(R.id.recyclerHomeImpAlerts));
        // Sharing an alert sends its plain text as EXTRA_TEXT in an ACTION_SEND intent.
        strip.getChildAt(0).findViewById(R.id.txtHomeAlertShareMessage).performClick();
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Planned maintenance tonight from 1 AM to 3 AM.", share.getStringExtra(Intent.EXTRA_TEXT));

        dashboard.findViewById(R.id.txtHomeViewAllAlert).performClick();
        assertEquals(Activity_ViewAllAlerts.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void theOtherHomeCopyListsTheHighAlerts() throws Exception {
        home(Session.DISTRIBUTOR);
        Fragment_BotHome other = new Fragment_BotHome();
        // commitNow attaches the second home fragment synchronously, so getView() is available for
        // the wait that follows.
        dashboard.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, other).commitNow();
        Waits.until(() -> other.getView().findViewById(R.id.txtHomeAlertsTitle).isShown(), 15000);
        RecyclerView strip = laidOut(other.getView().findViewById(R.id.recyclerHomeImpAlerts));
        // In this fragment the alert rows put their text in txtHomeAlertContaint.
        assertEquals("Planned maintenance tonight from 1 AM to 3 AM.",
                ((TextView) strip.getChildAt(0).findViewById(R.id.txtHomeAlertContaint)).getText().toString());
    }

    @Test
    public void tilesOpenTheReportsTransferAndPhoneOrdersAndSwitchToTheRetailerTab() throws Exception {
        home(Session.DISTRIBUTOR);
        dashboard.findViewById(R.id.linHomeTransferRepDivert).performClick();
        assertEquals(Activity_RepoTransfer.class.getName(), next().getComponent().getClassName());
        dashboard.findViewById(R.id.linHomeEarningRepDivert).performClick();
        assertEquals(Activity_RepoEarnings.class.getName(), next().getComponent().getClassName());
        dashboard.findViewById(R.id.txtHomeTransferBalance).performClick();
        Intent transfer = next();
        assertEquals(Activity_TransferBalance.class.getName(), transfer.getComponent().getClassName());
        // The transfer tile marks the transfer as FROM RETAILER with SOURCE EXTERNAL.
        assertEquals("RETAILER", transfer.getStringExtra("FROM"));
        assertEquals("EXTERNAL", transfer.getStringExtra("SOURCE"));
        // The Dhanak tile is waited for separately, because it must be shown before it can be
        // clicked.
        Waits.until(() -> dashboard.findViewById(R.id.txtHomeDhanak).isShown(), 15000);
        dashboard.findViewById(R.id.txtHomeDhanak).performClick();
        assertEquals(DhanakHomeActivity.class.getName(), next().getComponent().getClassName());

        dashboard.findViewById(R.id.txtHomeViewAllRetailers).performClick();
        // Switching to the retailer tab goes through a fragment transaction, so the looper is
        // idled before content_frame and the title are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Fragment_BotRetailer);
        assertEquals("Retailers", text(R.id.txtDashTitle));
    }

    @Test
    public void khataPendingTabListsTheRetailersWithKhataAndOpensOne() throws Exception {
        home(Session.DISTRIBUTOR);
        TabLayout tabs = dashboard.findViewById(R.id.tabs);
        // Khata Pending is expected as the last tab, and the tabs fill only after loading, so the
        // wait checks the last tab's title.
        Waits.until(() -> tabs.isShown() && tabs.getTabCount() > 0
                && "Khata Pending".contentEquals(tabs.getTabAt(tabs.getTabCount() - 1).getText()), 15000);
        ViewPager pager = dashboard.findViewById(R.id.viewpager);
        pager.setCurrentItem(tabs.getTabCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();

        // instantiateItem with the current position returns the page fragment for it, which gives
        // access to that page's list.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        RecyclerView khata = page.getView().findViewById(R.id.recyclerRetailerHome);
        View row = laidOut(khata).getChildAt(0);
        String name = ((TextView) row.findViewById(R.id.txtRecRetName)).getText().toString();
        String balance = ((TextView) row.findViewById(R.id.txtNeedAttention)).getText().toString();
        // A khata pending row must show a balance that is neither empty nor "0".
        assertFalse(balance, balance.equals("0") || balance.isEmpty());
        row.findViewById(R.id.linearallRetailer).performClick();

        Intent details = next();
        assertEquals(Activity_RetailerDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(name, details.getStringExtra("NAME"));
        assertEquals("HOME", details.getStringExtra("CMNF_FROM"));
        // Looks up the stored retailer whose ret_user_id matches RETAILER_ID. If none matches,
        // stored stays null and the assertions below fail with an exception.
        ModalRetailerData.RetailerListBean stored = null;
        for (ModalRetailerData.RetailerListBean r : new Database(dashboard).getRetailerDetails()) {
            if (Integer.toString(r.getRet_user_id()).equals(details.getStringExtra("RETAILER_ID"))) stored = r;
        }
        assertEquals(name, stored.getName());
        assertEquals(balance, stored.getKhata_balance());
        // RETAILER_USER_ID carries ret_id, while RETAILER_ID carries ret_user_id.
        assertEquals(Integer.toString(stored.getRet_id()), details.getStringExtra("RETAILER_USER_ID"));
    }

    @Test
    public void salesmanHomeHasNoEarningsSalesmenOrAlerts() throws Exception {
        // Under the salesman login, the earnings tile, the salesman title and list, and the alerts
        // and news sections are all GONE.
        home(Session.SALESMAN);
        assertEquals(View.GONE, dashboard.findViewById(R.id.linHomeEarningRepDivert).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.txtHomeSalesmanTitle).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.recyclerHomeSalesmanSale).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.txtHomeAlertsTitle).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.txtHomeNews).getVisibility());
    }
}
