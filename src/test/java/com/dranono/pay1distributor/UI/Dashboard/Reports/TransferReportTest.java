/*
 * Robolectric tests of the transfer report screen, which opens on today's transfers. setUp logs in
 * and syncs the retailer list before building the activity, then waits for the first rows. Tests
 * read list columns by view id through the column and text helpers and compare them with the
 * footer total, search results, the retailer filter sheet and chosen dates. The date field is
 * opened with the tap helper, which delivers a raw touch event instead of a click. Download is
 * checked by reading back the written file.
 */
package com.dranono.pay1distributor.UI.Dashboard.Reports;

import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.dialogMessage;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.pickDate;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.rows;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.DistributorSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The transfer report: a day's transfers with their total, search, retailer filter, dates and download. */
@RunWith(RobolectricTestRunner.class)
public class TransferReportTest {
    private Activity_RepoTransfer screen;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        DistributorSession.logIn();
        // The retailer filter sheet lists synced retailers, so syncing must happen before the
        // screen builds that sheet.
        DistributorSession.syncRetailers();
        screen = Robolectric.buildActivity(Activity_RepoTransfer.class).setup().get();
        list = screen.findViewById(R.id.recycRepoTransfer);
        waitFor(() -> !rows(list).isEmpty());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Collects one view id's text from every row currently laid out in the list, in display order.
     */
    private List<String> column(int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) out.add(text(row, id));
        return out;
    }

    private static void tap(View field) {
        // Only an ACTION_UP at 0,0 is sent, reaching the field's touch listener, which
        // performClick would not trigger. The event is never recycled.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void todaysTransfersAddUpToTheTotalAndSearchFindsOneByItsId() {
        double sum = 0;
        for (View row : rows(list)) {
            // Each row's date text must start with today in ISO form, year-month-day, as
            // LocalDate.toString prints it.
            assertTrue(text(row, R.id.txtRecRowTransfDate).startsWith(LocalDate.now().toString()));
            // Rows with any pulled-back text are left out of the sum. substring(2) strips the "₹ "
            // prefix, so "₹ 1000" adds 1000.
            if (text(row, R.id.txtPulledBack).isEmpty()) sum += Double.parseDouble(text(row, R.id.txtRecRowTransfAmt).substring(2));
        }
        // The footer total must equal the sum of the rows that were not pulled back, within 0.001
        // to absorb double rounding.
        assertEquals(sum, Double.parseDouble(((TextView) screen.findViewById(R.id.txtTransferRepoTotal)).getText().toString()), 0.001);
        assertTrue(column(R.id.txtId).contains("Txn ID: 70005"));

        ((SearchView) screen.findViewById(R.id.searchView)).setQuery("70005", false);
        // Searching by transaction id applies at once, with no wait, and must leave exactly the
        // one matching row.
        assertEquals(List.of("Txn ID: 70005"), column(R.id.txtId));
        assertEquals(List.of("Gupta Mobile Point"), column(R.id.txtRecRowTransfName));
    }

    @Test
    public void theFilterSheetNarrowsTheReportToOneRetailer() {
        // Lets the retailer data settle so the filter sheet's spinner is populated when it opens.
        DistributorSession.settle();
        screen.findViewById(R.id.imgOptionMenu).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.llSalesman).getVisibility());
        Spinner retailers = sheet.findViewById(R.id.spinRetailer);
        int verma = -1;
        // Spinner entries read as shop name, a hyphen, then mobile. Any duplicate would leave the
        // last match selected.
        for (int i = 0; i < retailers.getCount(); i++) if ("Verma Telecom-9812300003".equals(retailers.getItemAtPosition(i))) verma = i;
        // The assertion requires the retailer to be found and not to sit at the first position.
        assertTrue(verma > 0);
        retailers.setSelection(verma);
        sheet.findViewById(R.id.txtConfirm).performClick();
        // The wait ends when the unfiltered retailer disappears. The following checks then require
        // a non-empty list made up only of the chosen shop.
        waitFor(() -> !column(R.id.txtRecRowTransfName).contains("Gupta Mobile Point"));
        assertFalse(column(R.id.txtRecRowTransfName).isEmpty());
        for (String name : column(R.id.txtRecRowTransfName)) assertEquals("Verma Telecom", name);
    }

    @Test
    public void aChosenDayListsThatDaysTransfers() {
        tap(screen.findViewById(R.id.txtFromDate));
        pickDate(LocalDate.now().minusDays(1));
        pickDate(LocalDate.now().minusDays(1));
        waitFor(() -> !column(R.id.txtRecRowTransfName).contains("Gupta Mobile Point"));
        // Yesterday holds two transfers, 300 and 3000. The total label shows their sum, 3300,
        // without a decimal part, unlike the row amounts' "₹ " form.
        assertEquals(List.of("Sharma Recharge Center", "Amit Jadhav"), column(R.id.txtRecRowTransfName));
        assertEquals(List.of("₹ 300", "₹ 3000"), column(R.id.txtRecRowTransfAmt));
        assertEquals("3300", ((TextView) screen.findViewById(R.id.txtTransferRepoTotal)).getText().toString());

        tap(screen.findViewById(R.id.txtFromDate));
        pickDate(LocalDate.now().minusDays(20));
        pickDate(LocalDate.now().minusDays(20));
        // A day twenty days back has no transfers. The list empties and the no-records label shows
        // its text.
        waitFor(() -> rows(list).isEmpty());
        assertEquals("No records found", ((TextView) screen.findViewById(R.id.noRecords)).getText().toString());
    }

    @Test
    public void downloadSavesTheDaysTransfersAsASheet() throws Exception {
        screen.findViewById(R.id.txtTransferRepDownload).performClick();
        waitFor(() -> dialogMessage() != null && dialogMessage().startsWith("File Location :"));
        String content = Files.readString(Path.of(dialogMessage().substring("File Location :".length())));
        // The sheet's header has five tab-separated columns. A row gives name, mobile, transaction
        // id and amount, followed by a time that is not checked.
        assertTrue(content, content.startsWith("Name\tMobile\tTxn id\tAmount\tTime\n"));
        assertTrue(content, content.contains("Gupta Mobile Point\t9812300001\t70005\t1000\t"));
    }
}
