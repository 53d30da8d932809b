/*
 * Checks the payment history screen and the gateway web view. The history test shows the balance
 * passed in the intent, lists today's top-up, and steps back one day and then another that has no
 * transactions. It then steps forward again. The next-day control is invisible on today and
 * visible once an earlier day is shown. The web view test only checks that the URL extra is
 * loaded.
 */
package com.dranono.pay1distributor.UI.Dashboard.PaymentGateway;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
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

@RunWith(RobolectricTestRunner.class)
public class PaymentHistoryTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    /**
     * Scans only the rows currently attached to the RecyclerView for the text "TID: " plus the id;
     * rows that are not laid out are not seen.
     */
    private static boolean shows(Activity_PaymentHistory history, String txnId) {
        RecyclerView rows = history.findViewById(R.id.recWalletHistory);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.txtTransId)).getText().toString().equals("TID: " + txnId)) return true;
        }
        return false;
    }

    @Test
    public void historyShowsADaysTopUpsAndStepsBackDayByDay() {
        AppSession.login("9876500067");
        Activity_PaymentHistory history = Robolectric.buildActivity(Activity_PaymentHistory.class,
                new Intent().putExtra("Balance", "2500")).setup().get();
        assertEquals("₹ 2500", ((TextView) history.findViewById(R.id.txtBalancePg)).getText().toString());
        Waits.until(() -> shows(history, "PG2003"), 10000);
        assertEquals("Today", ((TextView) history.findViewById(R.id.txtToday)).getText().toString());
        // On today there is no later day, so the control is hidden but keeps its space.
        assertEquals(View.INVISIBLE, history.findViewById(R.id.txtNextDay).getVisibility());

        history.findViewById(R.id.txtPreviousDate).performClick();
        Waits.until(() -> shows(history, "PG2002"), 10000);
        assertEquals(View.VISIBLE, history.findViewById(R.id.txtNextDay).getVisibility());

        history.findViewById(R.id.txtPreviousDate).performClick();
        // Two days back has no entries, so the no-transactions label shows instead.
        Waits.until(() -> history.findViewById(R.id.txtNoTransactions).getVisibility() == View.VISIBLE, 10000);
        history.findViewById(R.id.txtNextDay).performClick();
        // Stepping forward returns to the day that shows the previous-day entry.
        Waits.until(() -> shows(history, "PG2002"), 10000);
    }

    @Test
    public void gatewayWebViewLoadsTheGivenUrl() {
        String url = "https://platformv2.gateway.example/web/pg/txn/init?product_id=304";
        Activity_PaymentGatewayWebView page = Robolectric.buildActivity(Activity_PaymentGatewayWebView.class,
                new Intent().putExtra("URL", url)).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // The "URL" extra is loaded unchanged.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }
}
