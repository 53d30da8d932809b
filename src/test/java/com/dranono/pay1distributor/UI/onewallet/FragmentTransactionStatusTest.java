/*
 * Tests the record screen that a wallet history entry opens, using Wallet to find entries by
 * status and amount. Each test opens a fresh wallet and checks one action. These cover editing and
 * saving a remark, which survives a reopened wallet, and retrying a rejected top-up through its
 * prefilled form. They also cover following a duplicate's link to the credited record, and passing
 * a received top-up on to its retailer by khata adjustment or by transfer. Once either of those
 * two passes the top-up on, both buttons are disabled.
 */
package com.dranono.pay1distributor.UI.onewallet;

import static com.dranono.pay1distributor.UI.dhanak.Session.rows;
import static com.dranono.pay1distributor.UI.dhanak.Session.settle;
import static com.dranono.pay1distributor.UI.dhanak.Session.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.dhanak.Session;
import com.dranono.pay1distributor.testing.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentTransactionStatusTest {
    private OneWalletHomeActivity wallet;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a newly opened wallet, so no test depends on another's screens.
        wallet = Wallet.open();
    }

    @Test
    public void aReceivedTopUpShowsItsRecordAndItsRemarkCanBeEditedAndSaved() throws Exception {
        // Request 4001 is also the record that the duplicate's link opens in a later test.
        View record = Wallet.openEntry(wallet, "Top-up Received", 2500);
        assertEquals("4001", text(record, R.id.txtRequestID));
        assertEquals("+ ₹ 2500", text(record, R.id.txtTopupRequested));
        assertEquals(View.VISIBLE, record.findViewById(R.id.llCreditedTime).getVisibility());
        EditText remark = record.findViewById(R.id.edtRemark);
        // The remark stays read-only until txtRemark is tapped.
        assertFalse(remark.isEnabled());

        record.findViewById(R.id.txtRemark).performClick();
        assertTrue(remark.isEnabled());
        // An empty remark is refused with a toast before anything is saved.
        remark.setText("");
        record.findViewById(R.id.btnSaveRemark).performClick();
        assertEquals("Please Enter Remark", ShadowToast.getTextOfLatestToast());

        remark.setText("Paid at the Shivaji Nagar branch");
        record.findViewById(R.id.btnSaveRemark).performClick();
        // The success toast appears only after the save response, hence the settle.
        settle();
        assertEquals("Remark saved", ShadowToast.getTextOfLatestToast());
        assertFalse(remark.isEnabled());
        assertEquals(View.GONE, record.findViewById(R.id.btnSaveRemark).getVisibility());

        // A new wallet is opened and the record reread, showing the remark came back from the
        // server rather than from the old view.
        remark = Wallet.openEntry(Wallet.open(), "Top-up Received", 2500).findViewById(R.id.edtRemark);
        assertEquals("Paid at the Shivaji Nagar branch", remark.getText().toString());
    }

    @Test
    public void retryingARejectedTopUpReopensItsFormFilledInAndSendsItAgain() {
        View record = Wallet.openEntry(wallet, "Rejected", 3000);
        assertEquals("The amount does not match the slip", text(record, R.id.txtPendingDescription));
        record.findViewById(R.id.btnReTryTransaction).performClick();
        settle();
        Session.idle();
        View form = wallet.findViewById(R.id.flWalletContainer);
        EditText amount = form.findViewById(R.id.edtAmountPG1);
        // The form is prefilled only once the request's data has loaded, so the test waits for a
        // non-empty amount. It then idles so the spinners settle on their items.
        Waits.until(() -> amount.length() > 0, 10000);
        Session.idle();
        assertEquals("3000", amount.getText().toString());
        assertEquals("ICICI Bank", ((Spinner) form.findViewById(R.id.bankSpinner)).getSelectedItem());
        assertEquals("IMPS", ((Spinner) form.findViewById(R.id.transferMethods)).getSelectedItem());
        assertEquals("IMPS400500", ((EditText) form.findViewById(R.id.edtText)).getText().toString());

        form.findViewById(R.id.btnProceed).performClick();
        settle();
        Session.idle();
        View done = wallet.findViewById(R.id.flWalletContainer);
        assertEquals("Request has been sent", text(done, R.id.txtSuccessHeading));
        assertEquals("₹ 3000", text(done, R.id.txtAmount));
        done.findViewById(R.id.txtSuccessOk).performClick();
        settle();
        assertEquals(View.GONE, wallet.findViewById(R.id.flWalletContainer).getVisibility());
        // Back on the wallet, the third day's entries are folded again.
        assertEquals(View.GONE, rows(wallet.findViewById(R.id.rvAccountHistory)).get(2).findViewById(R.id.llTodaysDetails).getVisibility());
        // entry throws if no Pending 3000 is listed, so this checks the resent request appears.
        Wallet.entry(wallet, "Pending", 3000);
    }

    @Test
    public void theLinkOfADuplicateTopUpOpensTheOneAlreadyCredited() {
        // This rejected 2500 is a duplicate: it shows a link and no retry button.
        View record = Wallet.openEntry(wallet, "Rejected", 2500);
        assertEquals(View.VISIBLE, record.findViewById(R.id.txtPendingLink).getVisibility());
        assertEquals(View.GONE, record.findViewById(R.id.btnReTryTransaction).getVisibility());
        record.findViewById(R.id.txtPendingLink).performClick();
        settle();
        Session.idle();
        // The link opens record 4001, the credited 2500 top-up.
        assertEquals("4001", text(wallet.findViewById(R.id.flWalletContainer), R.id.txtRequestID));
    }

    @Test
    public void adjustingTheKhataOfTheRetailerATopUpWasForReportsItsNewBalance() {
        View record = Wallet.openEntry(wallet, "Top-up Received", 200);
        assertEquals(View.VISIBLE, record.findViewById(R.id.rlADjustKhata).getVisibility());
        record.findViewById(R.id.btnAdjustKhata).performClick();
        settle();
        Dialog alert = ShadowDialog.getLatestDialog();
        // Only the prefix is checked; the balance figure that follows is not.
        assertTrue(text(alert, R.id.textViewMsg).startsWith("Khata adjusted. Khata balance: "));
        ((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(View.GONE, wallet.findViewById(R.id.flWalletContainer).getVisibility());
        // The record is reopened from the wallet, so the disabled buttons reflect the saved state.
        assertPassedOn(Wallet.openEntry(wallet, "Top-up Received", 200));
    }

    /** Once a top-up's balance went on to its retailer, neither way is offered again. */
    private static void assertPassedOn(View record) {
        assertFalse(record.findViewById(R.id.btnAdjustKhata).isEnabled());
        assertFalse(record.findViewById(R.id.btnTransferBalance).isEnabled());
    }

    @Test
    public void transferringATopUpToItsRetailerAsksForTheAmountAndSendsIt() {
        Wallet.openEntry(wallet, "Top-up Received", 100).findViewById(R.id.btnTransferBalance).performClick();
        Session.idle();
        View transfer = wallet.findViewById(R.id.flWalletContainer);
        EditText amount = transfer.findViewById(R.id.edtAmount);
        // The amount is prefilled with the rupee sign and no space.
        assertEquals("₹100", amount.getText().toString());
        amount.setText("");
        transfer.findViewById(R.id.btnGo).performClick();
        assertEquals("Please Enter Amount To Transfer", ShadowToast.getTextOfLatestToast());

        // Retyped with the sign included, so the transfer accepts that format.
        amount.setText("₹100");
        transfer.findViewById(R.id.btnGo).performClick();
        settle();
        Session.idle();
        View done = wallet.findViewById(R.id.flWalletContainer);
        assertEquals("Payment Successful", text(done, R.id.txtSuccessHeading));
        assertEquals("₹ 100", text(done, R.id.txtAmount));
        // The deposited-by row is hidden on a transfer's success screen.
        assertEquals(View.GONE, done.findViewById(R.id.llDepositedBy).getVisibility());
        done.findViewById(R.id.txtSuccessOk).performClick();
        settle();
        assertPassedOn(Wallet.openEntry(wallet, "Top-up Received", 100));
    }
}
