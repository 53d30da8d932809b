/*
 * Drives the transfer screen and the transfer-success screen under Robolectric while a distributor
 * is signed in. Each test builds a screen from an Intent whose extras set how it is opened: with a
 * known recipient (SOURCE INTERNAL), or empty with a name search (SOURCE EXTERNAL). It then clicks
 * views and dialog buttons and waits on labels or the snackbar, because replies come back
 * asynchronously. Expected balances are fetched through the retailer-info request rather than
 * fixed, so khata amounts moved by earlier runs still match. money formats numbers the way the
 * screens and the server show them.
 */
package com.dranono.pay1distributor.UI.Dashboard.Transfer;

import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.snackbar;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ModalRetailerDetails;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.DistributorSession;
import com.dranono.pay1distributor.Utils.Constant;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Transferring balance to a retailer or salesman, and the success screen's khata entry. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    /**
     * Runs before every test, so each one starts from the session DistributorSession.logIn sets
     * up.
     */
    @Before
    public void setUp() throws Exception {
        DistributorSession.logIn();
    }

    /**
     * The cast means an id that is not a TextView fails with ClassCastException, and an id missing
     * from the layout fails with NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sends a retailer-info request (second argument "0") through DistributorSession.call and
     * parses the reply's string form with Gson, keeping only its retailer_info part. Tests call it
     * before and after an action to compare live balances.
     */
    private static ModalRetailerDetails.RetailerInfoBean retailer(String retUserId) {
        Object info = DistributorSession.call(p -> p.retailerInfo(retUserId, "0"));
        return new Gson().fromJson(info.toString(), ModalRetailerDetails.class).getRetailer_info();
    }

    /**
     * Opens the transfer screen the way an internal caller does for retailer 9003, passing that
     * retailer's identity together with the wallet, khata and transferred amounts just fetched
     * from the server.
     */
    private Activity_TransferBalance openForVerma() {
        ModalRetailerDetails.RetailerInfoBean verma = retailer("9003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_TransferBalance.class)
                .putExtra("FROM", "RETAILER").putExtra("SOURCE", "INTERNAL").putExtra("ID", "9003")
                .putExtra("NAME", "Rahul Verma").putExtra("SHOPNAME", "Verma Telecom").putExtra("MOBILE", "9812300003")
                .putExtra("WALLETBALANCE", verma.getCombined_balance()).putExtra("KHATABALANCE", verma.getKhata_balance())
                .putExtra("TRANSFEREDTODAY", "" + verma.getTransferred_today()).putExtra("TRANSFERYESTERDAY", "" + verma.getTransferred_yesterday())
                .putExtra("BETA_FLAG", true);
        // setup() takes the activity through create, start and resume, so its views and first
        // requests already exist when this returns.
        Activity_TransferBalance screen = Robolectric.buildActivity(Activity_TransferBalance.class, intent).setup().get();
        // Returns only after the first preset amount reads "₹ 500", so each test starts once the
        // screen has filled that label.
        waitFor(() -> text(screen, R.id.txtAmt1).equals("₹ 500"));
        return screen;
    }

    /**
     * Waits until the activity has started another one, then takes it off the shadow's queue. peek
     * leaves the Intent in place for the wait, and get removes it, so a later call sees only a
     * newer start.
     */
    private static Intent next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void aConfirmedTransferToARetailerOpensTheSuccessScreenWithItsTransactionId() {
        Activity_TransferBalance screen = openForVerma();
        assertEquals("Rahul Verma", text(screen, R.id.txtName));
        // Tapping the second preset fills 1000 into the amount field, and the screen spells that
        // amount out as words.
        screen.findViewById(R.id.txtAmt2).performClick();
        assertEquals("1000", text(screen, R.id.edtAddBalanceAmt));
        assertEquals("One Thousand", text(screen, R.id.txtAmountInWords));
        // Transfer first opens a confirmation dialog that repeats the recipient and the amount;
        // only its txtTransfer button sends the request.
        screen.findViewById(R.id.btnTransfer).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Rahul Verma", ((TextView) confirm.findViewById(R.id.txtTransferName)).getText().toString());
        assertEquals("1000", ((TextView) confirm.findViewById(R.id.txtTransferAmount)).getText().toString());
        confirm.findViewById(R.id.txtTransfer).performClick();

        // The transfer reply is asynchronous, so next waits for the success screen to be started
        // rather than checking right away.
        Intent done = next(screen);
        assertEquals(Activity_TransferSuccess.class.getName(), done.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals("1000", done.getStringExtra("AMOUNT_TRANSFERED"));
        assertEquals("9003", done.getStringExtra("ID"));
        String txnId = done.getStringExtra("TRANS_ID");
        // The id must be all digits; passing it as the assertion message shows the actual value if
        // the check fails.
        assertTrue(txnId, txnId.matches("\\d+"));

        // Seeds the cached balance so the deduction can be traced: 5000.00 minus the 1000
        // transferred gives 4000.00, both in Constant.balance and in the toolbar.
        Constant.balance = "5000.00";
        ActivityController<Activity_TransferSuccess> shown = Robolectric.buildActivity(Activity_TransferSuccess.class, done).setup();
        Activity_TransferSuccess success = shown.get();
        assertEquals("Transaction Id: " + txnId, text(success, R.id.txtTransactionId));
        assertEquals("₹ 1000", text(success, R.id.txtTransferedAmt));
        assertEquals("4000.00", Constant.balance);
        assertEquals("₹ 4000.00", ((TextView) success.findViewById(R.id.toolbarAcivity).findViewById(R.id.txt_Balance)).getText().toString());
        // Recreating the success screen must not deduct the amount a second time, so the balance
        // stays 4000.00 and does not drop to 3000.00.
        shown.recreate();
        assertEquals("4000.00", Constant.balance);
    }

    @Test
    public void transferNeedsAPositiveAmountTheDistributorCanCover() {
        Activity_TransferBalance screen = openForVerma();
        EditText amount = screen.findViewById(R.id.edtAddBalanceAmt);
        // The latest dialog right after opening is kept. After each bad amount it is still the
        // latest, which shows no confirmation dialog opened.
        Dialog loader = ShadowDialog.getLatestDialog();
        // An empty field, a lone dot and zero are each refused before any request, with the same
        // snackbar.
        for (String bad : new String[]{"", ".", "0"}) {
            amount.setText(bad);
            screen.findViewById(R.id.btnTransfer).performClick();
            assertEquals("Please enter amount to transfer", snackbar(screen));
            assertSame(loader, ShadowDialog.getLatestDialog());
        }
        // A very large amount passes the local check and the confirmation step. The server's reply
        // then shows "Insufficient balance", and no success screen is started.
        amount.setText("99999999");
        screen.findViewById(R.id.btnTransfer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtTransfer).performClick();
        waitFor(() -> "Insufficient balance".equals(snackbar(screen)));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void khataCanBeAdjustedFromTheTransferScreenUpToItsBalance() {
        Activity_TransferBalance screen = openForVerma();
        // The retailer's khata is read from the server first, so the limits below follow whatever
        // balance earlier runs left.
        double khata = Double.parseDouble(retailer("9003").getKhata_balance());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtBtnAdjustKhataBalance).getVisibility());
        screen.findViewById(R.id.txtBtnAdjustKhataBalance).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText amount = dialog.findViewById(R.id.edtAdjKhataAmount);
        // Five more than the khata balance is refused on the device: a snackbar is shown and the
        // dialog stays open.
        amount.setText(money(khata + 5));
        dialog.findViewById(R.id.txtAdjKhataUpdate).performClick();
        assertEquals("Amount greater than Khata Balance", snackbar(screen));
        assertTrue(dialog.isShowing());
        // A lone dot also keeps the dialog open.
        amount.setText(".");
        dialog.findViewById(R.id.txtAdjKhataUpdate).performClick();
        assertTrue(dialog.isShowing());
        // Ten is accepted. The shown khata then drops by ten, formatted by money; for example, 250
        // becomes "₹ 240".
        amount.setText("10");
        dialog.findViewById(R.id.txtAdjKhataUpdate).performClick();
        waitFor(() -> "Khata adjusted".equals(snackbar(screen)));
        waitFor(() -> text(screen, R.id.txtKhataBalance).equals("₹ " + money(khata - 10)));
    }

    @Test
    public void aRetailerPickedByNameGetsItsBalancesLoaded() {
        // Retailers are synced first. An EXTERNAL screen starts with no recipient, so its transfer
        // button stays hidden until someone is picked.
        DistributorSession.syncRetailers();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_TransferBalance.class)
                .putExtra("FROM", "RETAILER").putExtra("SOURCE", "EXTERNAL");
        Activity_TransferBalance screen = Robolectric.buildActivity(Activity_TransferBalance.class, intent).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.btnTransfer).getVisibility());
        // One pick fills the field with the retailer's mobile, shows the name and reveals the
        // transfer button. The wallet balance then loads asynchronously from the server.
        pick(screen, "gupta");
        assertEquals("9812300001", text(screen, R.id.edtNameNumber));
        assertEquals("Sanjay Gupta", text(screen, R.id.txtName));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnTransfer).getVisibility());
        String wallet = retailer("9001").getCombined_balance();
        waitFor(() -> text(screen, R.id.txtbalanceAmt).equals("₹ " + wallet));
        // The third preset amount reads ₹ 2000 once a retailer is loaded.
        assertEquals("₹ 2000", text(screen, R.id.txtAmt3));
    }

    @Test
    public void aSalesmanPickedByNameCanBeSentBalance() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_TransferBalance.class)
                .putExtra("FROM", "SALESMAN").putExtra("SOURCE", "EXTERNAL");
        Activity_TransferBalance screen = Robolectric.buildActivity(Activity_TransferBalance.class, intent).setup().get();
        // With FROM set to SALESMAN, the search label asks for a salesman, and the suggestion
        // adapter is set only after the salesman list arrives, hence the wait.
        assertEquals("Salesman Name or Mobile Number", text(screen, R.id.txtNameNumber));
        waitFor(() -> ((AutoCompleteTextView) screen.findViewById(R.id.edtNameNumber)).getAdapter() != null);
        pick(screen, "amit");
        assertEquals("Amit Jadhav", text(screen, R.id.txtName));
        assertEquals("Kothrud", text(screen, R.id.txtShopName));
        // Khata adjustment is hidden for salesmen.
        assertEquals(View.GONE, screen.findViewById(R.id.txtBtnAdjustKhataBalance).getVisibility());
        ((EditText) screen.findViewById(R.id.edtAddBalanceAmt)).setText("100");
        screen.findViewById(R.id.btnTransfer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtTransfer).performClick();
        Intent done = next(screen);
        assertEquals("SALESMAN", done.getStringExtra("FROM"));
        // The id passed on to the success screen is the picked salesman's, 5101, taken from the
        // suggestion and not from the Intent.
        assertEquals("5101", done.getStringExtra("ID"));
        Activity_TransferSuccess success = Robolectric.buildActivity(Activity_TransferSuccess.class, done).setup().get();
        // The success screen also hides both khata views for a salesman.
        assertEquals(View.GONE, success.findViewById(R.id.txtAddInKhata).getVisibility());
        assertEquals(View.GONE, success.findViewById(R.id.txtKhataBalance).getVisibility());
    }

    /**
     * Selects the only suggestion for query the way a user tap would: it types the query, waits
     * until the adapter holds exactly one match, and opens the drop-down if it is not already
     * showing.
     */
    private static void pick(Activity_TransferBalance screen, String query) {
        AutoCompleteTextView field = screen.findViewById(R.id.edtNameNumber);
        // AutoCompleteTextView opens its suggestions only while it has focus, so focus is taken
        // before the text is set.
        field.requestFocus();
        field.setText(query);
        waitFor(() -> field.getAdapter().getCount() == 1);
        if (!field.isPopupShowing()) field.showDropDown();
        try {
            // The popup is a private field of AutoCompleteTextView, so it is read by reflection.
            // Its list is then measured and laid out at a fixed 1080 by 1000 px so that row 0
            // exists for performItemClick.
            java.lang.reflect.Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            android.widget.ListPopupWindow list = (android.widget.ListPopupWindow) popup.get(field);
            list.getListView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            list.getListView().layout(0, 0, 1080, 1000);
            assertTrue(list.performItemClick(0));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the success screen directly for a retailer, with a fixed transaction id of 70001 and
     * an amount of 300, plus the retailer's current khata from the server.
     */
    private Activity_TransferSuccess successFor(String retUserId, String name, String shop) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_TransferSuccess.class)
                .putExtra("FROM", "RETAILER").putExtra("ID", retUserId).putExtra("TRANS_ID", "70001")
                .putExtra("AMOUNT_TRANSFERED", "300").putExtra("NAME", name).putExtra("SHOPNAME", shop)
                .putExtra("KHATABALANCE", retailer(retUserId).getKhata_balance()).putExtra("BETA_FLAG", true);
        return Robolectric.buildActivity(Activity_TransferSuccess.class, intent).setup().get();
    }

    @Test
    public void theTransferredAmountCanBeAddedToTheKhataAndRemovedAgain() {
        // The khata balance is read before the screen opens, so every expected value below is the
        // starting balance plus or minus 75.
        double khata = Double.parseDouble(retailer("9002").getKhata_balance());
        Activity_TransferSuccess success = successFor("9002", "Neha Sharma", "Sharma Recharge Center");
        assertEquals("Add this in khata", text(success, R.id.txtAddInKhata));
        // The first tap only switches into entry mode: the amount field appears and the label
        // reads ₹ 0 until something is typed.
        success.findViewById(R.id.txtAddInKhata).performClick();
        assertEquals(View.VISIBLE, success.findViewById(R.id.edtamount).getVisibility());
        assertEquals("Add ₹ 0 in khata", text(success, R.id.txtAddInKhata));
        ((EditText) success.findViewById(R.id.edtamount)).setText("75");
        // Typing 75 updates the label and the preview at once. Both show the value as a double, so
        // 75 appears as "75.0", and a starting khata of 120 previews "₹ 195.0".
        assertEquals("Add ₹ 75.0 in khata", text(success, R.id.txtAddInKhata));
        assertEquals("₹ " + (khata + 75.0), text(success, R.id.txtNewKhataBalance));
        // The second tap sends the amount. The screen then shows the new balance, and the label
        // changes to say the amount was added.
        success.findViewById(R.id.txtAddInKhata).performClick();
        waitFor(() -> "Amount added to khata".equals(snackbar(success)));
        assertEquals("₹ " + (khata + 75.0), text(success, R.id.txtKhataBalance));
        assertEquals(" ₹ 75.0 added in khata", text(success, R.id.txtAddInKhata));
        // The server's khata string must equal money(khata + 75); for example, 120 plus 75 is
        // compared as "195".
        assertEquals(money(khata + 75), retailer("9002").getKhata_balance());

        // A third tap opens a dialog. Its remove button takes the amount back out, and the label
        // returns to its first text.
        success.findViewById(R.id.txtAddInKhata).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDiaRemoveKhata).performClick();
        waitFor(() -> "Khata adjusted".equals(snackbar(success)));
        assertEquals("Add this in khata", text(success, R.id.txtAddInKhata));
        // After removal, the server's khata equals the starting balance again.
        assertEquals(money(khata), retailer("9002").getKhata_balance());
    }

    @Test
    public void successScreenLeadsToANewTransferOrBackHome() {
        Activity_TransferSuccess success = successFor("9001", "Sanjay Gupta", "Gupta Mobile Point");
        // New transfer opens an EXTERNAL retailer transfer screen and finishes the success screen.
        success.findViewById(R.id.txtNewTransfer).performClick();
        Intent again = shadowOf(success).getNextStartedActivity();
        assertEquals(Activity_TransferBalance.class.getName(), again.getComponent().getClassName());
        assertEquals("RETAILER", again.getStringExtra("FROM"));
        assertEquals("EXTERNAL", again.getStringExtra("SOURCE"));
        assertTrue(success.isFinishing());

        // A second success screen is built because the first one is already finishing.
        Activity_TransferSuccess other = successFor("9001", "Sanjay Gupta", "Gupta Mobile Point");
        other.findViewById(R.id.txtBackToHome).performClick();
        // Back to home posts a sticky NotificationPayload with type onRefresh and message "HOME",
        // read here from the default EventBus.
        NotificationPayload home = EventBus.getDefault().getStickyEvent(NotificationPayload.class);
        assertEquals(Constant.onRefresh, home.mType);
        assertEquals("HOME", home.mMessage);
    }

    /**
     * Whole numbers are printed without decimals ("240"), and any other value with two decimals
     * ("12.50"). Locale.ROOT keeps the decimal separator a dot whatever the default locale is.
     */
    private static String money(double v) {
        return v == Math.rint(v) ? Long.toString(Math.round(v)) : String.format(java.util.Locale.ROOT, "%.2f", v);
    }
}
