/*
 * Drives the net-banking bank-choice screen under Robolectric after a real login. The tests check
 * the amount header, the bank spinner and the popular-bank tiles, then follow Pay Now into the
 * gateway page, which is started for a result. Each test feeds a simulated reply back through
 * receiveResult, so the screen's result handling runs without a real WebView. Every test calls
 * open first, because open logs in and waits for the bank list to load.
 */
package com.dranono.pay1distributor.UI.paymentgateway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.testing.AppSession;
import com.dranono.pay1distributor.testing.Harness;
import com.dranono.pay1distributor.testing.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NetBankingChooseActivityPGTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    /**
     * Builds the screen with the amount passed as the string extra 800. It then waits, with a
     * 10000 limit, until the spinner has an adapter, which marks the bank list as loaded. The
     * extra 100 ms idle lets queued main-looper work, such as binding the popular-bank list,
     * finish before the tests read it.
     */
    private static NetBankingChooseActivityPG open() {
        AppSession.login("9876500067");
        NetBankingChooseActivityPG banks = Robolectric.buildActivity(NetBankingChooseActivityPG.class,
                new Intent().putExtra("amount", "800")).setup().get();
        Waits.until(() -> ((Spinner) banks.findViewById(R.id.spinner)).getAdapter() != null, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return banks;
    }

    @Test
    public void popularBankTilePicksTheBankThatPayNowPaysWith() {
        NetBankingChooseActivityPG banks = open();
        assertEquals("₹800", ((TextView) banks.findViewById(R.id.txtAmount)).getText().toString());
        Spinner spinner = banks.findViewById(R.id.spinner);
        assertEquals(4, spinner.getAdapter().getCount());
        RecyclerView popular = banks.findViewById(R.id.rvBanks);
        assertEquals(2, popular.getAdapter().getItemCount());
        // Position 1 of the two popular tiles must map to the spinner entry checked below.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // tile has to be on screen.
        popular.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.clTop).performClick();
        // Idling lets the tile's click reach the spinner selection before the selection is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("HDFC Bank", spinner.getSelectedItem().toString());

        banks.findViewById(R.id.btnPayNow).performClick();
        Intent page = shadowOf(banks).getNextStartedActivityForResult().intent;
        String url = page.getStringExtra("payment_url");
        // Only the prefix and suffix are checked because the token between them varies. The
        // trailing bank_code=2 ties the URL to the tile picked above.
        assertTrue(url, url.startsWith("https://platform.payments.example/web/pg/txn/init?user_id=6701&product_id=309&amount=800"
                + "&method=initTransaction&pg=NB&token="));
        assertTrue(url, url.endsWith("&service_id=38&bank_code=2"));

        // RESULT_OK with a success_response extra must start the status screen and finish this
        // one.
        shadowOf(banks).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("success_response", "{\"success\":true}"));
        assertEquals(PaymentStatusActivityPG.class.getName(), shadowOf(banks).getNextStartedActivity().getComponent().getClassName());
        assertTrue(banks.isFinishing());
    }

    @Test
    public void pendingPaymentIsExplainedAndTheScreenStays() {
        NetBankingChooseActivityPG banks = open();
        banks.findViewById(R.id.btnPayNow).performClick();
        Intent page = shadowOf(banks).getNextStartedActivityForResult().intent;
        // RESULT_CANCELED with a pending_response keeps the screen open and shows the JSON's
        // description field in a dialog.
        shadowOf(banks).receiveResult(page, Activity.RESULT_CANCELED,
                new Intent().putExtra("pending_response", "{\"description\":\"Awaiting confirmation from the bank\"}"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textViewMsg);
        assertEquals("Awaiting confirmation from the bank", message.getText().toString());
        assertFalse(banks.isFinishing());
    }
}
