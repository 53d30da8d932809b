/*
 * Robolectric tests of the dashboard, each building it fresh after Session.logIn with a
 * distributor or a salesman mobile. The open helper builds the screen and hands Waits.until a
 * check on the balance text; started reads and removes the next started intent; select switches
 * the bottom navigation and idles the looper so the fragment change is applied. Assertions go
 * through view ids, the app database, Constant and started intents, and the salesman tests check
 * that whole menu items and report rows are gone, not just disabled.
 */
package com.dranono.pay1distributor.UI.Dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ModalRetailerData;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Presenter.UAMPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.Fragment_BotHome_Tem;
import com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.Fragment_BotReports;
import com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.Fragment_BotRetailer;
import com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.Fragment_BotSalesman;
import com.dranono.pay1distributor.UI.Dashboard.Notification.Activity_ViewAllNotifications;
import com.dranono.pay1distributor.UI.Dashboard.Reports.ActivityDetailedReport;
import com.dranono.pay1distributor.UI.Dashboard.Reports.Activity_RepoAccountHistory;
import com.dranono.pay1distributor.UI.Dashboard.Reports.Activity_RepoEarnings;
import com.dranono.pay1distributor.UI.Dashboard.Reports.Activity_RepoTransfer;
import com.dranono.pay1distributor.UI.Dashboard.support.SupportActivity;
import com.dranono.pay1distributor.UI.onewallet.OneWalletHomeActivity;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.testing.Waits;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityDashboardTest {

    /**
     * Login is done before buildActivity, so the dashboard is created under the session for the
     * given mobile.
     */
    private ActivityDashboard open(String mobile) throws Exception {
        Session.logIn(mobile);
        ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        TextView balance = dashboard.findViewById(R.id.txt_Balance);
        // The check is the prefix the screen puts before the balance, the rupee sign and a space,
        // so tests read the screen only after that text is set.
        Waits.until(() -> balance.getText().toString().startsWith("\u20B9 "), 15000);
        return dashboard;
    }

    /**
     * Returns null when nothing was started; because the read removes the intent, successive calls
     * see successive starts.
     */
    private static String started(ActivityDashboard dashboard) {
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void openingStoresTheRetailersAndShowsTheBalance() throws Exception {
        ActivityDashboard dashboard = open(Session.DISTRIBUTOR);
        Database db = new Database(dashboard);
        // Rows alone are not enough: the first row must also have a non-null khata balance before
        // the rows are searched.
        Waits.until(() -> {
            List<ModalRetailerData.RetailerListBean> rows = db.getRetailerDetails();
            return !rows.isEmpty() && rows.get(0).getKhata_balance() != null;
        }, 15000);

        // Looks up the row by its retailer user id, 9001, and checks the shop name and mobile
        // stored with it.
        ModalRetailerData.RetailerListBean gupta = null;
        for (ModalRetailerData.RetailerListBean row : db.getRetailerDetails()) {
            if (row.getRet_user_id() == 9001) gupta = row;
        }
        assertEquals("Gupta Mobile Point", gupta.getShop_name());
        assertEquals("9812300001", gupta.getMobile());
        // Fetches the balance again through balanceCheck; the screen must show the rupee prefix
        // plus closing_combined, while Constant.balance holds the bare value.
        JsonObject server = (JsonObject) Session.request(cb -> new UAMPresenter(cb,
                ApiClient.getPlatformClient(dashboard).create(PostInterface.class), null).balanceCheck());
        String combined = server.getAsJsonObject("balance").get("closing_combined").getAsString();
        assertEquals("\u20B9 " + combined, ((TextView) dashboard.findViewById(R.id.txt_Balance)).getText().toString());
        assertEquals(combined, Constant.balance);
    }

    @Test
    public void toolbarOpensTheWalletTheProfileAndTheNotifications() throws Exception {
        ActivityDashboard dashboard = open(Session.DISTRIBUTOR);
        // Clears the starts made while opening, so the next read returns the intent from the
        // click.
        shadowOf(dashboard).clearNextStartedActivities();

        dashboard.findViewById(R.id.txt_Balance).performClick();
        Intent wallet = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(OneWalletHomeActivity.class.getName(), wallet.getComponent().getClassName());
        // The flag is read as the string "true"; getStringExtra returns null for a boolean extra,
        // so the string form is what is checked.
        assertEquals("true", wallet.getStringExtra("firstTimeFlag"));

        dashboard.findViewById(R.id.imgProfile).performClick();
        Intent profile = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Activity_Profile.class.getName(), profile.getComponent().getClassName());
        // The profile receives the balance held in Constant at the time of the click.
        assertEquals(Constant.balance, profile.getStringExtra("Balance"));
        assertEquals("DISTRIBUTOR", profile.getStringExtra("FROM"));

        TextView badge = dashboard.findViewById(R.id.TV_notification_count);
        Database db = new Database(dashboard);
        // Two rows with status "UR" are inserted directly; only after Session.backToFront must the
        // badge be visible and show 2.
        db.insertNotification("Balance added", "notification", "Rs 500 added", "UR", "1");
        db.insertNotification("Offer", "notification", "New phones", "UR", "2");
        Session.backToFront(dashboard);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        dashboard.findViewById(R.id.img_notification).performClick();
        assertEquals(Activity_ViewAllNotifications.class.getName(), started(dashboard));
        // Tapping the bell hides the badge at once, before the list screen exists.
        assertEquals(View.GONE, badge.getVisibility());
        // After the list screen has been created and the dashboard brought back, the badge must
        // stay hidden.
        Robolectric.buildActivity(Activity_ViewAllNotifications.class).setup();
        Session.backToFront(dashboard);
        assertEquals(View.GONE, badge.getVisibility());
    }

    /**
     * setSelectedItemId runs the menu's selection handling; idling applies the fragment change
     * before the frame is read, and a tab that starts an activity leaves the earlier fragment in
     * place.
     */
    private static Fragment select(ActivityDashboard dashboard, int tab) {
        ((BottomNavigationView) dashboard.findViewById(R.id.navigation)).setSelectedItemId(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void tabsShowTheirScreensAndReportRowsOpenTheReports() throws Exception {
        ActivityDashboard dashboard = open(Session.DISTRIBUTOR);
        TextView title = dashboard.findViewById(R.id.txtDashTitle);
        assertTrue(select(dashboard, R.id.bot_retailer) instanceof Fragment_BotRetailer);
        assertEquals("Retailers", title.getText().toString());
        assertTrue(select(dashboard, R.id.bot_salesman) instanceof Fragment_BotSalesman);
        assertEquals("Salesman", title.getText().toString());
        // The support tab starts SupportActivity instead of swapping a fragment, so earlier starts
        // are cleared first.
        shadowOf(dashboard).clearNextStartedActivities();
        select(dashboard, R.id.bot_support);
        assertEquals(SupportActivity.class.getName(), started(dashboard));
        assertTrue(select(dashboard, R.id.bot_reports) instanceof Fragment_BotReports);
        assertEquals("Reports", title.getText().toString());

        // The two arrays pair by index: each report row must start the screen at the same
        // position, and each read removes that intent.
        int[] rows = {R.id.txtRepEarnings, R.id.txtRepDetailedEarnings, R.id.txtRepTransfer, R.id.txtRepAccountHistory};
        Class<?>[] screens = {Activity_RepoEarnings.class, ActivityDetailedReport.class, Activity_RepoTransfer.class,
                Activity_RepoAccountHistory.class};
        for (int i = 0; i < rows.length; i++) {
            dashboard.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started(dashboard));
        }
    }

    @Test
    public void salesmanHasNoSalesmanOrSupportTabNoWalletAndNoEarningReports() throws Exception {
        ActivityDashboard dashboard = open(Session.SALESMAN);
        BottomNavigationView nav = dashboard.findViewById(R.id.navigation);
        // findItem returns null, so these items are absent from the salesman's menu, not merely
        // hidden.
        assertNull(nav.getMenu().findItem(R.id.bot_salesman));
        assertNull(nav.getMenu().findItem(R.id.bot_support));
        shadowOf(dashboard).clearNextStartedActivities();

        dashboard.findViewById(R.id.txt_Balance).performClick();
        // For a salesman, tapping the balance starts no activity.
        assertNull(started(dashboard));

        select(dashboard, R.id.bot_reports);
        // Both earnings rows are gone while the transfer row stays visible.
        assertEquals(View.GONE, dashboard.findViewById(R.id.txtRepEarnings).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.txtRepDetailedEarnings).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.txtRepTransfer).getVisibility());
    }

    @Test
    public void backGoesHomeFirstAndLeavesOnASecondPressWithinTwoSeconds() throws Exception {
        ActivityDashboard dashboard = open(Session.DISTRIBUTOR);
        select(dashboard, R.id.bot_reports);

        // From another tab, the first back press returns to home and shows the exit toast without
        // finishing.
        dashboard.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Fragment_BotHome_Tem);
        assertEquals(Constant.BACK_TO_EXIT, ShadowToast.getTextOfLatestToast());
        assertFalse(dashboard.isFinishing());

        // 2100 ms passes the two-second window, so the next press starts a new window and only the
        // press after it finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void aRefreshEventFromAnotherScreenReturnsToHome() throws Exception {
        ActivityDashboard dashboard = open(Session.DISTRIBUTOR);
        select(dashboard, R.id.bot_reports);

        // The refresh event is posted sticky, and after handling it must be removed, so later
        // subscribers do not receive it again.
        EventBus.getDefault().postSticky(new NotificationPayload(Constant.onRefresh, "HOME"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Fragment_BotHome_Tem);
        assertNull(EventBus.getDefault().getStickyEvent(NotificationPayload.class));
    }

    @Test
    public void offlineShowsTheNoInternetMessage() throws Exception {
        Session.logIn(Session.DISTRIBUTOR);
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the active network before the dashboard is built means its first check finds no
        // connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        // The expected text is the error_internet string from the app's resources.
        assertEquals(dashboard.getString(R.string.error_internet), Session.snackbar(dashboard));
    }
}
