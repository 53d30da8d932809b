/*
 * Tests the wallet home. Opened with firstTimeFlag, as Wallet.open does, it shows the balance and
 * a history of three days, newest first, each with a total and foldable entries. The pending and
 * top-up filters narrow that history. Built without the extra, the history starts empty, and the
 * payment-gateway and request-top-up entries open their screens.
 */
package com.dranono.pay1distributor.UI.onewallet;

import static com.dranono.pay1distributor.UI.dhanak.Session.rows;
import static com.dranono.pay1distributor.UI.dhanak.Session.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.dhanak.Session;
import com.dranono.pay1distributor.UI.paymentgateway.activity.PGAddMoneyActivity;
import com.dranono.pay1distributor.Utils.Pay1Library;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OneWalletHomeActivityTest {

    @Test
    public void fromTheBalanceItShowsTheTopUpsOfTheLastThreeDaysByDay() throws Exception {
        OneWalletHomeActivity wallet = Wallet.open();
        // The balance label is the rupee sign, a space and the library's balance string.
        assertEquals("₹ " + Pay1Library.getBalance(), text(wallet, R.id.txtWalletBalance));
        List<View> days = rows(wallet.findViewById(R.id.rvAccountHistory));
        // Day keys are ISO dates: today, then one and two days back.
        assertEquals(LocalDate.now().toString(), text(days.get(0), R.id.txtKey));
        assertEquals(LocalDate.now().minusDays(1).toString(), text(days.get(1), R.id.txtKey));
        assertEquals("+ ₹ 2600", text(days.get(1), R.id.txtTodaysTotalValue));
        assertEquals(LocalDate.now().minusDays(2).toString(), text(days.get(2), R.id.txtKey));
        assertEquals(3, days.size());

        View pending = Wallet.entry(wallet, "Pending", 5000);
        assertEquals("IMPS", text(pending, R.id.txtDesctiption));
        // Tapping the entry opens request 4002 in the container over the wallet.
        View record = Wallet.openEntry(wallet, "Pending", 5000);
        assertEquals(View.VISIBLE, record.getVisibility());
        assertEquals("4002", text(record, R.id.txtRequestID));
        assertEquals("Awaiting bank confirmation", text(record, R.id.txtPendingDescription));
    }

    @Test
    public void thePendingFilterKeepsTheDaysPendingTopUpsUntilItIsClosed() throws Exception {
        OneWalletHomeActivity wallet = Wallet.open();
        View today = rows(wallet.findViewById(R.id.rvAccountHistory)).get(0);
        // The filter is applied to today's row, which then lists only pending entries.
        today.findViewById(R.id.llPendingTopup).performClick();
        assertEquals("Top-up Pending", text(today, R.id.txtTopupoSorting));
        ViewGroup entries = today.findViewById(R.id.llTodaysDetails);
        assertTrue(entries.getChildCount() > 0);
        for (int i = 0; i < entries.getChildCount(); i++) assertEquals("Pending", text(entries.getChildAt(i), R.id.txtStatsuSymbol));

        // Closing the filter brings back all three days.
        today.findViewById(R.id.imgCloseSorting).performClick();
        Session.settle();
        assertEquals(3, rows(wallet.findViewById(R.id.rvAccountHistory)).size());
    }

    @Test
    public void theTopUpFilterLeavesTheFirstDayAloneInAListThatStillScrolls() throws Exception {
        OneWalletHomeActivity wallet = Wallet.open();
        RecyclerView list = wallet.findViewById(R.id.rvAccountHistory);
        // The top-up filter on the first day leaves only that day in the list.
        list.getChildAt(0).findViewById(R.id.llTpdaysTopup).performClick();
        // Scrolling by 2000 shows that no other day appears further down while the list still
        // scrolls.
        list.scrollBy(0, 2000);
        List<View> days = rows(list);
        assertEquals(1, days.size());
        assertEquals(View.VISIBLE, days.get(0).findViewById(R.id.llTopupSorting).getVisibility());
    }

    @Test
    public void fromTheCartItOffersTheWaysToAddMoney() throws Exception {
        Session.login(Session.DISTRIBUTOR);
        // Built without the firstTimeFlag extra, so the history adapter has no items.
        OneWalletHomeActivity wallet = Robolectric.buildActivity(OneWalletHomeActivity.class).setup().get();
        assertEquals(0, wallet.<androidx.recyclerview.widget.RecyclerView>findViewById(R.id.rvAccountHistory).getAdapter().getItemCount());

        wallet.findViewById(R.id.llPaymentGateway).performClick();
        Intent gateway = shadowOf(wallet).getNextStartedActivity();
        assertEquals(PGAddMoneyActivity.class.getName(), gateway.getComponent().getClassName());
        // The balance is passed on as a String extra named Balance.
        assertEquals(Pay1Library.getBalance(), gateway.getStringExtra("Balance"));

        wallet.findViewById(R.id.llRequestTopup).performClick();
        Session.idle();
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.flWalletContainer).getVisibility());
        // The container holds a FragmentRequestTopup after the tap.
        assertTrue(wallet.getSupportFragmentManager().findFragmentById(R.id.flWalletContainer) instanceof FragmentRequestTopup);
    }
}
