/*
 * Robolectric tests of one retailer's details screen. open starts it with five extras and waits
 * until the details model is loaded. Tests then compare the screen with values read back from that
 * model, instead of fixed figures, wherever balances may change between runs. They drive the
 * transfer and call buttons, the profile link, the khata adjustment dialog, full and partial
 * pullbacks, and approval or rejection of a top-up request. title normalises tab captions, and
 * money formats expected amounts, so comparisons do not depend on spacing or trailing zeros.
 */
package com.dranono.pay1distributor.UI.Dashboard.Retailers;

import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.rows;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.snackbar;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.texts;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.DistributorSession;
import com.dranono.pay1distributor.UI.Dashboard.Retailers.Details.Fragment_Tab_WalletBalance;
import com.dranono.pay1distributor.UI.Dashboard.Transfer.Activity_TransferBalance;
import com.dranono.pay1distributor.UI.dhanak.WebViewDemo;
import com.dranono.pay1distributor.Utils.Constant;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One retailer's details: balances, transfer, khata adjustment, pullbacks and top-up requests. */
@RunWith(RobolectricTestRunner.class)
public class RetailerDetailsTest {
    private Activity_RetailerDetails screen;

    @Before
    public void setUp() throws Exception {
        DistributorSession.logIn();
    }

    /**
     * The first argument goes into the RETAILER_ID extra and the second into RETAILER_USER_ID. For
     * example, "9003" and "803" open Rahul Verma.
     */
    private void open(String retUserId, String retId, String name, String shop, String mobile) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_RetailerDetails.class)
                .putExtra("RETAILER_ID", retUserId).putExtra("RETAILER_USER_ID", retId)
                .putExtra("NAME", name).putExtra("SHOPNAME", shop).putExtra("MOBILE", mobile);
        screen = Robolectric.buildActivity(Activity_RetailerDetails.class, intent).setup().get();
        // The details model is null until the server response is applied. Every test needs it,
        // either for expected values or before touching controls.
        waitFor(() -> screen.getModalRetailerDetails() != null);
    }

    private void openVerma() {
        open("9003", "803", "Rahul Verma", "Verma Telecom", "9812300003");
    }

    private TabLayout tabs() {
        return screen.findViewById(R.id.tabs);
    }

    private String khataTitle() {
        return title(1);
    }

    private String title(int tab) {
        return tabs().getTabAt(tab).getText().toString().replace('\u00a0', ' ').replaceAll("\\s+", " ").trim();
    }

    @Test
    public void detailsShowBalancesHistoryAndOpenTheTransferScreen() {
        openVerma();
        String wallet = screen.getModalRetailerDetails().getRetailer_info().getCombined_balance();
        // The wallet tab caption shows the model's combined balance exactly as the model's string
        // prints it.
        assertEquals("WALLET BALANCE ₹ " + wallet, title(0));
        assertEquals("Rahul Verma", ((TextView) screen.findViewById(R.id.txtRetDetailsRetName)).getText().toString());
        // The completion label may not exist yet, hence the null check inside the wait. It must
        // end with "% complete" once filled.
        waitFor(() -> screen.findViewById(R.id.txtRetailerDetailsProfilePerc) != null
                && ((TextView) screen.findViewById(R.id.txtRetailerDetailsProfilePerc)).getText().toString().endsWith("% complete"));
        RecyclerView history = walletTab().getView().findViewById(R.id.recyclerRetailerAll);
        // The wallet tab lists one row per wallet history entry in the model.
        assertEquals(screen.getModalRetailerDetails().getRetailer_info().getWallet_history().size(), rows(history).size());

        TextView transfer = screen.findViewById(R.id.txtRetDetTransUpdKhata);
        assertEquals("TRANSFER BALANCE", transfer.getText().toString());
        // On the wallet tab the shared action button transfers balance. It starts the transfer
        // screen with the retailer id, the current wallet balance and the beta flag, then finishes
        // this screen.
        transfer.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_TransferBalance.class.getName(), next.getComponent().getClassName());
        assertEquals("RETAILER", next.getStringExtra("FROM"));
        assertEquals("INTERNAL", next.getStringExtra("SOURCE"));
        assertEquals("9003", next.getStringExtra("ID"));
        assertEquals(wallet, next.getStringExtra("WALLETBALANCE"));
        assertTrue(next.getBooleanExtra("BETA_FLAG", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void profileLinkOpensTheOnboardingPageOfThisRetailer() {
        // Camera and fine location are granted before the screen opens, so the profile link goes
        // straight to the page without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        openVerma();
        screen.findViewById(R.id.txtRetailerDetailsProfilePerc).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewDemo.class.getName(), next.getComponent().getClassName());
        // The onboarding address must carry the distributor id 5001 with the session token, and
        // this retailer's user id.
        assertTrue(next.getStringExtra("URL").contains("dist_user_id=5001&token=" + Constant.token));
        assertTrue(next.getStringExtra("URL").contains("&ret_user_id=9003&"));
    }

    @Test
    public void callIconDialsTheRetailerOnceCallingIsAllowed() {
        // With calling already allowed, the call icon starts a dial intent at once, with a tel:
        // URI of the retailer's mobile.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        openVerma();
        screen.findViewById(R.id.imgRetailerDetailsCall).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9812300003", dial.getData().toString());
    }

    @Test
    public void callIconAsksToCallAndDialsTheRetailerOnceAllowed() {
        openVerma();
        screen.findViewById(R.id.imgRetailerDetailsCall).performClick();
        // Without the permission, the click only records a CALL_PHONE request.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric does not answer permission requests by itself, so the test grants the
        // permission and delivers the result with the recorded request code. Only then does the
        // dial intent start.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9812300003", dial.getData().toString());
    }

    @Test
    public void adjustingKhataLowersTheKhataBalance() {
        openVerma();
        // The khata balance is read from the model before any change, so the expected value
        // follows whatever the server currently holds.
        double before = Double.parseDouble(screen.getModalRetailerDetails().getRetailer_info().getKhata_balance());
        // Selecting the khata tab switches the shared action button to updating the khata.
        tabs().getTabAt(1).select();
        TextView update = screen.findViewById(R.id.txtRetDetTransUpdKhata);
        assertEquals("UPDATE KHATA", update.getText().toString());
        update.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText amount = dialog.findViewById(R.id.edtAdjKhataAmount);
        // The dialog's amount field starts out filled with the whole khata balance.
        assertEquals(screen.getModalRetailerDetails().getRetailer_info().getKhata_balance(), amount.getText().toString());
        amount.setText("100");
        dialog.findViewById(R.id.txtAdjKhataUpdate).performClick();
        // A valid amount closes the dialog at once. The server's confirmation and the new caption
        // follow asynchronously.
        assertFalse(dialog.isShowing());
        waitFor(() -> "Khata adjusted".equals(snackbar(screen)));
        // The new caption is the old balance minus 100, written as money prints it. For example,
        // 350.0 gives "250" and 350.5 gives "250.50".
        String after = money(before - 100);
        waitFor(() -> khataTitle().equals("KHATA BALANCE ₹ " + after));
    }

    @Test
    public void khataAdjustmentAboveTheBalanceIsRefused() {
        openVerma();
        String title = khataTitle();
        double balance = Double.parseDouble(screen.getModalRetailerDetails().getRetailer_info().getKhata_balance());
        tabs().getTabAt(1).select();
        screen.findViewById(R.id.txtRetDetTransUpdKhata).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtAdjKhataAmount)).setText(money(balance + 1));
        dialog.findViewById(R.id.txtAdjKhataUpdate).performClick();
        assertEquals("Amount greater than Khata Balance", snackbar(screen));
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edtAdjKhataAmount)).setText("");
        dialog.findViewById(R.id.txtAdjKhataUpdate).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(title, khataTitle());
    }

    @Test
    public void pullingBackATransferReturnsItToTheDistributorBalance() {
        // A fresh transfer of 150 to retailer 9001 is made through the API first, so the history
        // holds a row that can still be pulled back. The response must include a shop transaction
        // id.
        Object sent = DistributorSession.call(p -> p.amountTransfer("9001", "0", "150", Constant.retailerDetails_6));
        assertTrue(sent.toString().contains("shop_txn_id"));
        // Fixing the distributor balance at 1000.0 makes the result predictable: a 150 pullback
        // must leave it at "1150.0".
        Constant.balance = "1000.0";
        open("9001", "801", "Sanjay Gupta", "Gupta Mobile Point", "9812300001");
        RecyclerView history = walletTab().getView().findViewById(R.id.recyclerRetailerAll);
        waitFor(() -> transferOf150(history) != null);
        TextView pullBack = transferOf150(history).findViewById(R.id.txtRowAllRetDetPullBack);
        assertEquals(View.VISIBLE, pullBack.getVisibility());
        pullBack.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("₹ 150.0", ((TextView) dialog.findViewById(R.id.txtPullBackAmt)).getText().toString());
        dialog.findViewById(R.id.txtTransfer).performClick();
        waitFor(() -> "pullback done Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1150.0", Constant.balance);
        // After the pullback the row stays in the list, but its pullback control is hidden.
        waitFor(() -> transferOf150(history).findViewById(R.id.txtRowAllRetDetPullBack).getVisibility() == View.GONE);
    }

    /** The row of the test's transfer: seeded transfers of today may lie later in the day than it. */
    private static View transferOf150(RecyclerView history) {
        // Matches on the exact text "₹ 150.0". Returning null keeps the caller's wait polling
        // until the row appears.
        for (View row : rows(history))
            if ("₹ 150.0".equals(((TextView) row.findViewById(R.id.txtRowAllRetDetBal)).getText().toString()))
                return row;
        return null;
    }

    @Test
    public void partialPullbackAsksForTheOtpThenShowsTheAmountPulledBack() {
        open("9001", "801", "Sanjay Gupta", "Gupta Mobile Point", "9812300001");
        TextView start = screen.findViewById(R.id.fabAddCustomer);
        assertEquals(View.VISIBLE, start.getVisibility());
        // The start button opens the partial pullback panel inside this screen.
        start.performClick();
        View panel = screen.findViewById(R.id.llPullbackParent);
        ((EditText) panel.findViewById(R.id.edtAmount)).setText("50");
        Button confirm = panel.findViewById(R.id.btnConfirm);
        confirm.performClick();
        // The first confirm sends the amount. When the server answers, the button relabels to
        // PROCEED and the OTP row appears; the second press submits 123456.
        waitFor(() -> "PROCEED".equals(confirm.getText().toString()));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.llOtp).getVisibility());
        ((EditText) panel.findViewById(R.id.edtOpt)).setText("123456");
        confirm.performClick();
        // Success replaces the panel content with a success message that includes the amount
        // pulled back.
        waitFor(() -> texts(panel).contains("Pullback Successful"));
        assertTrue(texts(panel).contains("₹ 50"));
    }

    @Test
    public void partialPullbackNeedsAnAmountAndTheRightOtp() {
        open("9001", "801", "Sanjay Gupta", "Gupta Mobile Point", "9812300001");
        screen.findViewById(R.id.fabAddCustomer).performClick();
        View panel = screen.findViewById(R.id.llPullbackParent);
        Button confirm = panel.findViewById(R.id.btnConfirm);
        // Confirm with no amount stops at a toast and leaves the label unchanged, so the flow has
        // not advanced.
        confirm.performClick();
        assertEquals("Please Enter Amount", ShadowToast.getTextOfLatestToast());
        assertEquals("Confirm", confirm.getText().toString());

        ((EditText) panel.findViewById(R.id.edtAmount)).setText("60");
        confirm.performClick();
        waitFor(() -> "PROCEED".equals(confirm.getText().toString()));
        // At the OTP stage an empty OTP is rejected locally. A wrong one, 000000, is refused by
        // the server as a snackbar.
        confirm.performClick();
        assertEquals("Please Enter OTP", ShadowToast.getTextOfLatestToast());
        ((EditText) panel.findViewById(R.id.edtOpt)).setText("000000");
        confirm.performClick();
        waitFor(() -> "Invalid OTP".equals(snackbar(screen)));
        assertFalse(texts(panel).contains("Pullback Successful"));
    }

    @Test
    public void approvingTheTopUpRequestTransfersTheRequestedAmount() {
        // Retailer 9004 is expected to have a pending top-up request. Its id and amount are read
        // from the model, so the test follows whichever request comes first.
        open("9004", "804", "Pooja Nair", "Nair General Store", "9812300004");
        String requestId = firstTopup().getRetailer_topup_request_id();
        String requested = firstTopup().getAmount();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlTopupRequest).getVisibility());
        assertEquals("₹ " + requested, ((TextView) screen.findViewById(R.id.txtTopupAmount)).getText().toString());
        screen.findViewById(R.id.txtApprove).performClick();
        View panel = screen.findViewById(R.id.llPullbackParent);
        assertEquals("₹ " + requested, ((TextView) panel.findViewById(R.id.txtAmountRequested)).getText().toString());
        // Confirming transfers exactly the requested amount. The remaining balance must read "₹ "
        // followed by digits and dots.
        panel.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> panel.findViewById(R.id.txtAmountTransfered) != null);
        assertEquals("₹ " + requested, ((TextView) panel.findViewById(R.id.txtAmountTransfered)).getText().toString());
        assertTrue(((TextView) panel.findViewById(R.id.txtRemaningBalance)).getText().toString().matches("₹ [0-9.]+"));
        // Done once the request leaves the model, either because the list is empty or because
        // another request is now first. The short-circuit || keeps firstTopup from running on an
        // empty list.
        waitFor(() -> screen.getModalRetailerDetails().getRetailer_info().getTopup_request().isEmpty()
                || !firstTopup().getRetailer_topup_request_id().equals(requestId));
    }

    @Test
    public void rejectingATopUpRequestNeedsAReason() {
        open("9004", "804", "Pooja Nair", "Nair General Store", "9812300004");
        String requestId = firstTopup().getRetailer_topup_request_id();
        screen.findViewById(R.id.txtReject).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlRejectComment).getVisibility());
        // Pressing OK with no reason only shows a toast. The request and the comment panel both
        // stay.
        screen.findViewById(R.id.btnOk).performClick();
        assertEquals("Please Enter Reason Of Rejection", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edtRejectComment)).setText("Paid in cash");
        screen.findViewById(R.id.btnOk).performClick();
        waitFor(() -> "Top-up request rejected".equals(ShadowToast.getTextOfLatestToast()));
        // A rejection with a reason hides the comment panel, and the request must then drop out of
        // the model as in the approval test.
        assertEquals(View.GONE, screen.findViewById(R.id.rlRejectComment).getVisibility());
        waitFor(() -> screen.getModalRetailerDetails().getRetailer_info().getTopup_request().isEmpty()
                || !firstTopup().getRetailer_topup_request_id().equals(requestId));
    }

    private com.dranono.pay1distributor.Modals.TopupRequest firstTopup() {
        // Throws IndexOutOfBoundsException when no top-up request is pending. Callers check for an
        // empty list first, or rely on one being present.
        return screen.getModalRetailerDetails().getRetailer_info().getTopup_request().get(0);
    }

    private Fragment walletTab() {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment_Tab_WalletBalance) return f;
        }
        // An AssertionError fails the test with a clear message instead of a null pointer later.
        throw new AssertionError("no wallet tab");
    }

    private static String money(double v) {
        // Whole values print without decimals, for example 250.0 gives "250". Others print with
        // two decimals in the root locale so the separator is always a dot, for example 249.5
        // gives "249.50".
        return v == Math.rint(v) ? Long.toString(Math.round(v)) : String.format(java.util.Locale.ROOT, "%.2f", v);
    }
}
