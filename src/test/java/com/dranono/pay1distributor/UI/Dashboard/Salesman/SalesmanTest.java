/*
 * Exercises the salesman screens under Robolectric with a logged-in distributor: the dashboard's
 * salesman list and search, the create form with its OTP confirmation and success screens, and the
 * details screen's pullback and call button. Screens are chained by taking the Intent one activity
 * queued and building the next activity from it, so extras travel as they would in the app. Server
 * state is set up or checked through DistributorSession.call, and salesman re-reads the current
 * list from that API so balances can be compared after a change.
 */
package com.dranono.pay1distributor.UI.Dashboard.Salesman;

import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.rows;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.snackbar;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Modals.ModalSalesmanList;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.ActivityDashboard;
import com.dranono.pay1distributor.UI.Dashboard.DistributorSession;
import com.dranono.pay1distributor.UI.Dashboard.Transfer.Activity_TransferBalance;
import com.dranono.pay1distributor.Utils.Constant;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Salesmen: the dashboard's salesman tab, creating one with an OTP, and a salesman's details with pullback. */
@RunWith(RobolectricTestRunner.class)
public class SalesmanTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh login; only the dashboard test builds the dashboard.
        DistributorSession.logIn();
    }

    /**
     * The start may follow an asynchronous reply, so this waits until one is queued; peek leaves
     * it in place and get then removes it, so a later call sees the next start.
     */
    private static Intent next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Collects the salesman name shown in each row, in list order.
     */
    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) out.add(((TextView) row.findViewById(R.id.txtrecSalesmanName)).getText().toString());
        return out;
    }

    @Test
    public void salesmanTabListsTheSalesmenAndSearchNarrowsThemBeforeATapOpensTheDetails() {
        ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        ((BottomNavigationView) dashboard.findViewById(R.id.navigation)).setSelectedItemId(R.id.bot_salesman);
        // The salesman fragment's view is attached only after the navigation switch, so the list
        // lookup returns null until then.
        waitFor(() -> dashboard.findViewById(R.id.recyclerSalesmanAll) != null);
        RecyclerView list = dashboard.findViewById(R.id.recyclerSalesmanAll);
        // Waits for both fixture salesmen, since the list fills from an asynchronous reply.
        waitFor(() -> names(list).contains("Amit Jadhav") && names(list).contains("Vijay More"));

        SearchView search = dashboard.findViewById(R.id.searchView);
        // A lower-case query is expected to match Vijay More's area "Hadapsar" and no other
        // salesman.
        search.setQuery("hadapsar", false);
        assertEquals(List.of("Vijay More"), names(list));
        search.setQuery("nobody here", false);
        assertTrue(names(list).isEmpty());
        // The empty-state view here is looked up on the dashboard itself.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.noRecords).getVisibility());

        search.setQuery("Vijay", false);
        // After narrowing to "Vijay" the only row is Vijay More; its click queues the details
        // screen with his extras.
        rows(list).get(0).findViewById(R.id.linsalesmanlist).performClick();
        Intent details = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Activity_SalesmanDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("5102", details.getStringExtra("USER_ID"));
        assertEquals("Vijay More", details.getStringExtra("Name"));
        assertEquals("Hadapsar", details.getStringExtra("Area"));
        assertEquals("9876500012", details.getStringExtra("Mobile"));
    }

    /**
     * Builds a new form, fills all four fields with a fixed comment and presses create; the form
     * is returned so the caller can read its snackbar or its queued start.
     */
    private Activity_CreateSalesman fillForm(String mobile, String name, String area) {
        Activity_CreateSalesman form = Robolectric.buildActivity(Activity_CreateSalesman.class).setup().get();
        ((EditText) form.findViewById(R.id.salesmanNumber)).setText(mobile);
        ((EditText) form.findViewById(R.id.salesmanName)).setText(name);
        ((EditText) form.findViewById(R.id.salesmanSubAreaName)).setText(area);
        ((EditText) form.findViewById(R.id.salesmanExtraComment)).setText("Weekend shift");
        form.findViewById(R.id.btnCreateSalesman).performClick();
        return form;
    }

    @Test
    public void aSalesmanCreatedWithTheOtpJoinsTheListAndCanBeGivenBalance() {
        Activity_CreateSalesman form = fillForm("9812399101", "Suresh Pawar", "Wakad");
        Intent otpIntent = next(form);
        assertEquals(Activity_CreateSalesmanOTPConfirmation.class.getName(), otpIntent.getComponent().getClassName());
        // The toast names the mobile the OTP went to.
        assertEquals("OTP sent to 9812399101", ShadowToast.getTextOfLatestToast());

        // Built from the queued Intent so it receives the form's extras; the area shown proves
        // they carried over.
        Activity_CreateSalesmanOTPConfirmation otp = Robolectric.buildActivity(Activity_CreateSalesmanOTPConfirmation.class, otpIntent).setup().get();
        assertEquals("Wakad", ((TextView) otp.findViewById(R.id.txtSalesmanAreaVal)).getText().toString());
        ((EditText) otp.findViewById(R.id.edtOTP)).setText("123456");
        otp.findViewById(R.id.btnCreateSalesman).performClick();
        Intent successIntent = next(otp);
        assertEquals(Activity_SalesmanSuccess.class.getName(), successIntent.getComponent().getClassName());
        // The new salesman's id comes back in the success Intent and is then looked up through the
        // API.
        String id = successIntent.getStringExtra("SALESMANID");
        assertEquals("Weekend shift", successIntent.getStringExtra("COMMENTS"));

        ModalSalesmanList.SalesmenListBean created = salesman(id);
        assertEquals("Suresh Pawar", created.getName());
        assertEquals("9812399101", created.getMobile());

        Activity_SalesmanSuccess success = Robolectric.buildActivity(Activity_SalesmanSuccess.class, successIntent).setup().get();
        assertEquals("Suresh Pawar", ((TextView) success.findViewById(R.id.txtSalesmanName)).getText().toString());
        success.findViewById(R.id.btnTransferBalance).performClick();
        // The transfer button passes FROM and ID so the transfer screen targets this salesman.
        Intent transfer = shadowOf(success).getNextStartedActivity();
        assertEquals(Activity_TransferBalance.class.getName(), transfer.getComponent().getClassName());
        assertEquals("SALESMAN", transfer.getStringExtra("FROM"));
        assertEquals(id, transfer.getStringExtra("ID"));
    }

    @Test
    public void salesmanFormChecksTheSubAreaAndTheOtpStepNeedsTheOtp() {
        Activity_CreateSalesman form = fillForm("9812399102", "Ganesh Kale", "Wk");
        // A two-letter sub area is refused at once, without a server round trip, and nothing is
        // started.
        assertEquals("Invalid Sub Area name", snackbar(form));
        assertNull(shadowOf(form).getNextStartedActivity());
        ((EditText) form.findViewById(R.id.salesmanSubAreaName)).setText("Wakad");
        form.findViewById(R.id.btnCreateSalesman).performClick();
        Activity_CreateSalesmanOTPConfirmation otp = Robolectric.buildActivity(Activity_CreateSalesmanOTPConfirmation.class, next(form)).setup().get();
        otp.findViewById(R.id.btnCreateSalesman).performClick();
        // An empty OTP is caught on the screen itself, so the snackbar is read without waiting.
        assertEquals("Please enter OTP", snackbar(otp));
        ((EditText) otp.findViewById(R.id.edtOTP)).setText("654321");
        otp.findViewById(R.id.btnCreateSalesman).performClick();
        // A wrong OTP is refused by the server, so the snackbar appears only after the reply.
        waitFor(() -> "Invalid OTP".equals(snackbar(otp)));
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void pullingBackATransferLowersTheSalesmansBalanceAndRaisesTheDistributors() {
        // Sends 120 to salesman 5102 first so that transfer is the newest row on his details
        // screen; a successful reply includes shop_txn_id.
        Object sent = DistributorSession.call(p -> p.amountTransfer("0", "5102", "120", Constant.salesmanList_11));
        assertTrue(sent.toString().contains("shop_txn_id"));
        // Read after the transfer so his wallet balance already includes the 120.
        ModalSalesmanList.SalesmenListBean vijay = salesman("5102");
        // Seeds the distributor balance with a known value so the pullback's rise can be checked:
        // 2000.0 + 120 = 2120.0.
        Constant.balance = "2000.0";
        // Extras built from the fresh API row under the keys the details screen reads, the same
        // keys the dashboard test sees on its Intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_SalesmanDetails.class)
                .putExtra("Name", vijay.getName()).putExtra("Area", vijay.getSubarea()).putExtra("Balance", vijay.getWallet_balance())
                .putExtra("Mobile", vijay.getMobile()).putExtra("TransferedToday", vijay.getTransferred_today_amount())
                .putExtra("TransferedYesterday", vijay.getTransferred_yesterday_amount()).putExtra("USER_ID", "5102");
        Activity_SalesmanDetails screen = Robolectric.buildActivity(Activity_SalesmanDetails.class, intent).setup().get();
        TextView balance = screen.findViewById(R.id.txtSalesDetailsBalance);
        assertEquals("₹ " + vijay.getWallet_balance(), balance.getText().toString());
        RecyclerView list = screen.findViewById(R.id.recyclerSalesmanDetails);
        waitFor(() -> !rows(list).isEmpty());
        View newest = rows(list).get(0);
        // The newest row is the 120 sent above.
        assertEquals("₹ 120.0", ((TextView) newest.findViewById(R.id.txtRowAllSalesDetBal)).getText().toString());
        newest.findViewById(R.id.txtRowAllSalesDetPullBack).performClick();
        // The pullback click opens a confirmation dialog showing the same amount.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("₹ 120.0", ((TextView) dialog.findViewById(R.id.txtPullBackAmt)).getText().toString());
        dialog.findViewById(R.id.txtTransfer).performClick();
        waitFor(() -> "pullback done Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Formatted to two decimals with Locale.ROOT so the separator is always a dot; e.g. a
        // wallet of "500" gives "380.00".
        String expected = String.format(java.util.Locale.ROOT, "%.2f", Double.parseDouble(vijay.getWallet_balance()) - 120);
        assertEquals("₹ " + expected, balance.getText().toString());
        assertEquals("2120.0", Constant.balance);
        // The balance re-read from the API, formatted the same way, must match the screen.
        assertEquals(expected, String.format(java.util.Locale.ROOT, "%.2f", Double.parseDouble(salesman("5102").getWallet_balance())));
    }

    @Test
    public void callIconDialsTheSalesmanAndRefusingToAllowCallsClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_SalesmanDetails.class)
                .putExtra("Name", "Amit Jadhav").putExtra("Area", "Kothrud").putExtra("Balance", "3000").putExtra("Mobile", "9876500011")
                .putExtra("TransferedToday", "0").putExtra("TransferedYesterday", "0").putExtra("USER_ID", "5101");
        // The call permission is not yet granted, so the click requests CALL_PHONE instead of
        // dialing.
        Activity_SalesmanDetails asking = Robolectric.buildActivity(Activity_SalesmanDetails.class, intent).setup().get();
        asking.findViewById(R.id.imgSalesDetailsCall).performClick();
        assertEquals(List.of(Manifest.permission.CALL_PHONE),
                List.of(shadowOf(asking).getLastRequestedPermission().requestedPermissions));
        // Replies to request code 1 with a denial, after which the screen is expected to close.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(asking.isFinishing());

        // Granted on the application, then a new screen is built so the click dials straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity_SalesmanDetails allowed = Robolectric.buildActivity(Activity_SalesmanDetails.class, intent).setup().get();
        allowed.findViewById(R.id.imgSalesDetailsCall).performClick();
        Intent dial = shadowOf(allowed).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial Intent carries the Mobile extra as a tel: URI.
        assertEquals("tel:9876500011", dial.getData().toString());
    }

    /**
     * Fetches the current salesman list through the session's API, parses it with Gson and returns
     * the entry with the given user id; throws AssertionError when none matches.
     */
    private static ModalSalesmanList.SalesmenListBean salesman(String userId) {
        Object list = DistributorSession.call(p -> p.retailerAndSalesmanList(Constant.salesmanList_11));
        for (ModalSalesmanList.SalesmenListBean s : new Gson().fromJson(list.toString(), ModalSalesmanList.class).getSalesmen_list()) {
            // Prefixing with "" turns the id into a string, whatever its type, so it can be
            // compared with userId.
            if (userId.equals("" + s.getSalesmen_user_id())) return s;
        }
        throw new AssertionError("no salesman " + userId);
    }
}
