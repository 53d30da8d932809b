/*
 * Checks how the payment status screen renders the JSON it receives in one of its result extras:
 * the headline, the added amount, the new wallet balance and the receipt rows. The name of the
 * extra decides which outcome is shown, and a blocked_flag of 1 turns a success into a pending
 * notice. No harness setup runs here; the tests set Constant.balance directly where the balance
 * matters.
 */
package com.dranono.pay1distributor.UI.paymentgateway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentStatusActivityPGTest {

    private static PaymentStatusActivityPG open(String extra, String json) {
        return Robolectric.buildActivity(PaymentStatusActivityPG.class, new Intent().putExtra(extra, json)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void successShowsTheReceiptInItsOrderAndTheNewWalletBalance() {
        // The starting balance of 1000 plus the settled 790 gives the 1790.0 shown, and the
        // trailing .0 shows the sum is formatted as a floating-point number. The added-amount line
        // uses Amount (800), not the settled figure.
        Constant.balance = "1000";
        PaymentStatusActivityPG status = open("success_response",
                "{\"Amount settled in wallet\":\"790\",\"Amount\":\"800\",\"Transaction ID\":\"PG77\",\"Merchant\":\"Pay1\",\"success\":true}");
        assertEquals("Payment successful", text(status, R.id.txtStatusPG));
        assertEquals("₹800 added to your wallet", text(status, R.id.txtAddedWalletPG));
        assertEquals("Total wallet balance: ₹1790.0", text(status, R.id.txtWalletBalPG));
        assertEquals(View.GONE, status.findViewById(R.id.txtCustomerCarePG).getVisibility());
        LinearLayout receipt = status.findViewById(R.id.llReceiptText);
        // Receipt rows follow this fixed order, not the order in the JSON, and the success key is
        // left out, so five keys produce four rows.
        String[] keys = {"Merchant", "Transaction ID", "Amount", "Amount settled in wallet"};
        assertEquals(keys.length, receipt.getChildCount());
        for (int i = 0; i < keys.length; i++) assertEquals(keys[i], ((TextView) receipt.getChildAt(i).findViewById(R.id.txtKey)).getText().toString());

        // Back home sets RESULT_OK and closes the screen.
        status.findViewById(R.id.txtBackHomePG).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(status).getResultCode());
        assertTrue(status.isFinishing());
    }

    @Test
    public void failureShowsTheReasonAndPendingShowsTheAmountInProcess() {
        PaymentStatusActivityPG failed = open("failed_response", "{\"Amount\":\"800\",\"Reason\":\"Declined by the bank\",\"success\":false}");
        assertEquals("Declined by the bank", text(failed, R.id.txtStatusPG));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.txtCustomerCarePG).getVisibility());

        // A success_response with blocked_flag 1 shows Pending and an in-process message instead
        // of a credited amount.
        PaymentStatusActivityPG pending = open("success_response", "{\"Amount\":\"800\",\"blocked_flag\":\"1\",\"success\":true}");
        assertEquals("Pending", text(pending, R.id.txtStatusPG));
        assertEquals("Transaction of ₹800 is in process", text(pending, R.id.txtAddedWalletPG));
    }
}
