/*
 * Tests the payment-gateway history screen: after Harness.setUp, a user logs in and the activity
 * starts with a Balance extra, shown as ₹2500. amounts joins the amounts of the rows on screen,
 * and tests poll it with Waits.until because rows arrive after loading. Days step back one at a
 * time, stepping past today is refused with a toast, and a day can be picked in the calendar.
 */
package com.dranono.pay1distributor.UI.paymentgateway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityPGTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    /** The amounts of the shown rows. */
    private static String amounts(HistoryActivityPG history) {
        // Only rows attached to the RecyclerView are read, so rows scrolled off screen are not
        // counted.
        RecyclerView rows = history.findViewById(R.id.rvHistoryPG);
        StringBuilder b = new StringBuilder();
        // Each amount is followed by a space, so "3000 " means exactly one row showing 3000.
        for (int i = 0; i < rows.getChildCount(); i++) b.append(((TextView) rows.getChildAt(i).findViewById(R.id.txtAmount)).getText()).append(' ');
        return b.toString();
    }

    @Test
    public void historyMovesDayByDayButNotPastToday() {
        AppSession.login("9876500067");
        HistoryActivityPG history = Robolectric.buildActivity(HistoryActivityPG.class, new Intent().putExtra("Balance", "2500")).setup().get();
        assertEquals("₹2500", ((TextView) history.findViewById(R.id.txtBalancePg)).getText().toString());
        // contains, not equals, since today may list other amounts besides 1500.
        Waits.until(() -> amounts(history).contains("1500 "), 10000);
        history.findViewById(R.id.txtNextDate).performClick();
        assertEquals("Future date can't be selected.", ShadowToast.getTextOfLatestToast());

        // The text and the arrow both step back one day: yesterday shows only 3000, and the day
        // before shows the empty message.
        history.findViewById(R.id.txtPrevDatePG).performClick();
        Waits.until(() -> amounts(history).equals("3000 "), 10000);
        history.findViewById(R.id.imgPrevDatePG).performClick();
        Waits.until(() -> history.findViewById(R.id.txtNoTransactions).getVisibility() == View.VISIBLE, 10000);
    }

    @Test
    public void dayPickedInTheCalendarShowsItsTopUps() {
        AppSession.login("9876500067");
        HistoryActivityPG history = Robolectric.buildActivity(HistoryActivityPG.class, new Intent().putExtra("Balance", "2500")).setup().get();
        Waits.until(() -> amounts(history).contains("1500 "), 10000);
        history.findViewById(R.id.txtTodayPG).performClick();
        LocalDate day = LocalDate.now().minusDays(3);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker takes months from 0, hence the minus one on LocalDate's month.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> amounts(history).equals("500 "), 10000);
        // findViewById on the list returns the first matching row, which is the only row here.
        assertTrue(((TextView) history.findViewById(R.id.rvHistoryPG).findViewById(R.id.txtRequested)).getText().toString()
                .equals("Declined by the bank"));
    }
}
