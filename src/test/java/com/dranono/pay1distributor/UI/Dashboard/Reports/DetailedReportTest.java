/*
 * Checks the detailed earning report. setUp runs before each test: it logs the distributor in,
 * syncs the retailer table, opens the report and waits for its first rows. One test checks today's
 * sales, the totals and the expanded details of a row. Another applies the filter sheet, first by
 * service and then by a retailer as well, and widens the date range. A third picks single past
 * days.
 */
package com.dranono.pay1distributor.UI.Dashboard.Reports;

import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.pickDate;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.rows;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.DistributorSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The detailed earning report: one row per sale, a date range and a service filter. */
@RunWith(RobolectricTestRunner.class)
public class DetailedReportTest {
    /**
     * Rebuilt by setUp for every test, together with list.
     */
    private ActivityDetailedReport screen;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        DistributorSession.logIn();
        // Fills the local retailer table as after a login before the screen opens.
        DistributorSession.syncRetailers();
        screen = Robolectric.buildActivity(ActivityDetailedReport.class).setup().get();
        list = screen.findViewById(R.id.recyclerEarningDetails);
        waitFor(() -> !rows(list).isEmpty());
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private List<String> column(int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) out.add(((TextView) row.findViewById(id)).getText().toString());
        return out;
    }

    @Test
    public void todaysSalesAreListedWithTheirTotalsAndDetails() {
        assertEquals("From: " + LocalDate.now() + "   To: " + LocalDate.now(), text(R.id.txtDate));
        // Today's two sales are listed newest first.
        assertEquals(List.of("Txn ID : 880002", "Txn ID : 880001"), column(R.id.txtTxnId));
        assertEquals("₹5299", text(R.id.txtRepEarningTotalSale));
        assertEquals("₹33.97", text(R.id.txtRepEarningTotalEarnings));
        assertEquals("0", text(R.id.txtRepEarningIncentive));
        View row = rows(list).get(0);
        assertEquals("Sanjay Gupta", ((TextView) row.findViewById(R.id.txtRetailerName)).getText().toString());
        // The date-time text reads "date | time"; splitting on " | " leaves the time as the second
        // part.
        assertEquals("11:05:00", ((TextView) row.findViewById(R.id.txtDateTime)).getText().toString().split(" \\| ")[1]);
        // Expanding a row flips its link to "Less Details" and reveals the description and the
        // salesman.
        row.findViewById(R.id.txtViewDetails).performClick();
        assertEquals("Less Details", ((TextView) row.findViewById(R.id.txtViewDetails)).getText().toString());
        assertEquals("Description : Money Transfer", ((TextView) row.findViewById(R.id.txtDescription)).getText().toString());
        assertEquals("SM : Amit Jadhav", ((TextView) row.findViewById(R.id.txtSalesmanName)).getText().toString());
    }

    @Test
    public void theFilterSheetNarrowsTheReportToOneService() {
        // Lets replies still pending from setUp land before the filter sheet is opened.
        DistributorSession.settle();
        shadowOf(screen).clickMenuItem(R.id.filer_list);
        Dialog sheet = ShadowDialog.getLatestDialog();
        Spinner services = sheet.findViewById(R.id.spinService);
        int money = -1;
        // Finds the position of "Money Transfer"; if it is absent, money stays -1 and that is what
        // gets selected.
        for (int i = 0; i < services.getCount(); i++) if ("Money Transfer".equals(services.getItemAtPosition(i))) money = i;
        services.setSelection(money);
        // Waits until the spinner has actually registered a choice past position 0.
        waitFor(() -> services.getSelectedItemPosition() > 0);
        DistributorSession.settle();
        sheet.findViewById(R.id.txtConfirm).performClick();
        // The service filter leaves only 880002 of today's two sales.
        waitFor(() -> column(R.id.txtTxnId).equals(List.of("Txn ID : 880002")));

        shadowOf(screen).clickMenuItem(R.id.filer_list);
        Spinner retailers = ShadowDialog.getLatestDialog().findViewById(R.id.spinRetailer);
        // Adds a retailer filter on top of the service one; today then has no match, so the
        // no-record layout shows.
        for (int i = 0; i < retailers.getCount(); i++) if ("Verma Telecom-9812300003".equals(retailers.getItemAtPosition(i))) retailers.setSelection(i);
        DistributorSession.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtConfirm).performClick();
        waitFor(() -> screen.findViewById(R.id.llNoRecordFound).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.txtDate).performClick();
        // Widens the range to seven days back through today while the filters stay, which brings
        // the single sale 880006 into view.
        pickDate(LocalDate.now().minusDays(7));
        pickDate(LocalDate.now());
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(List.of("Txn ID : 880006"), column(R.id.txtTxnId));
    }

    @Test
    public void aChosenRangeListsThatRangesSales() {
        screen.findViewById(R.id.txtDate).performClick();
        pickDate(LocalDate.now().minusDays(1));
        pickDate(LocalDate.now().minusDays(1));
        // Yesterday holds only 880003, with a total sale of ₹450.
        waitFor(() -> column(R.id.txtTxnId).equals(List.of("Txn ID : 880003")));
        assertEquals("From: " + LocalDate.now().minusDays(1) + "   To: " + LocalDate.now().minusDays(1), text(R.id.txtDate));
        assertEquals("₹450", text(R.id.txtRepEarningTotalSale));

        screen.findViewById(R.id.txtDate).performClick();
        pickDate(LocalDate.now().minusDays(20));
        pickDate(LocalDate.now().minusDays(20));
        waitFor(() -> screen.findViewById(R.id.llNoRecordFound).getVisibility() == View.VISIBLE);
        // An empty range hides the list entirely while the no-record layout is shown.
        assertEquals(View.GONE, list.getVisibility());
    }
}
