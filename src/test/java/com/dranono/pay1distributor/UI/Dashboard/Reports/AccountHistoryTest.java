/*
 * Opens the account history after the distributor logs in before each test. It waits for today's
 * rows and checks that each starts with today's date and that a transfer entry is listed. It then
 * picks yesterday for both ends of the range and checks the three rows' descriptions, amounts,
 * CR/DR markers and closing balances in order. A day twenty days back gives the empty message.
 * column gathers one TextView's text from every row that DistributorSession.rows lays out.
 */
package com.dranono.pay1distributor.UI.Dashboard.Reports;

import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.pickDate;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.rows;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.DistributorSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The account history: the wallet's credits and debits of the chosen days. */
@RunWith(RobolectricTestRunner.class)
public class AccountHistoryTest {

    @Before
    public void setUp() throws Exception {
        DistributorSession.logIn();
    }

    @Test
    public void historyShowsTodaysEntriesThenThoseOfTheChosenDays() {
        Activity_RepoAccountHistory screen = Robolectric.buildActivity(Activity_RepoAccountHistory.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycRepoAccountHistory);
        waitFor(() -> !rows(list).isEmpty());
        // LocalDate.toString gives yyyy-MM-dd, which each row's date-time must start with.
        for (View row : rows(list)) assertTrue(text(row, R.id.txtRecRowAccHistDateTime).startsWith(LocalDate.now().toString()));
        assertTrue(column(list, R.id.txtRecRowAccHistDescription).contains("Transferred to Verma Telecom"));

        // The date field reacts to a touch ACTION_UP rather than a click, so a synthetic up event
        // is dispatched to open the picker.
        screen.findViewById(R.id.txtFromDate).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Two pickers follow, one for the start date and one for the end date; the same day for
        // both makes a one-day range.
        pickDate(LocalDate.now().minusDays(1));
        pickDate(LocalDate.now().minusDays(1));
        // Waiting for three rows headed by the top-up keeps today's stale rows from being read.
        waitFor(() -> column(list, R.id.txtRecRowAccHistDescription).size() == 3
                && column(list, R.id.txtRecRowAccHistDescription).get(0).equals("Balance top-up received"));
        assertEquals(List.of("Balance top-up received", "Transferred to Sharma Recharge Center", "Transferred to Amit Jadhav"),
                column(list, R.id.txtRecRowAccHistDescription));
        // Credits are prefixed "+ ₹" and debits "- ₹".
        assertEquals(List.of("+ ₹ 2500", "- ₹ 300", "- ₹ 3000"), column(list, R.id.txtRecRowAccHistCreditDebit));
        assertEquals(List.of("CR", "DR", "DR"), column(list, R.id.txtRecRowAccHistCrDrTxt));
        // Rows run newest first. A 3000 debit closes at 25800, a 300 debit then gives 25500, and
        // the 2500 credit then gives 28000.
        assertEquals(List.of("₹ 28000", "₹ 25500", "₹ 25800"), column(list, R.id.txtRecRowAccHistClosing));

        screen.findViewById(R.id.txtFromDate).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        pickDate(LocalDate.now().minusDays(20));
        pickDate(LocalDate.now().minusDays(20));
        // A day with no entries leaves the list without rows and shows the no-records text.
        waitFor(() -> rows(list).isEmpty());
        assertEquals("No records found", ((TextView) screen.findViewById(R.id.noRecords)).getText().toString());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) out.add(text(row, id));
        return out;
    }
}
