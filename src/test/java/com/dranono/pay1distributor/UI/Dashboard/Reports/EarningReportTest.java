/*
 * Robolectric tests of the earning report screen for a logged-in distributor session. setUp builds
 * and starts the activity, then blocks until the tab strip holds five tabs, so every test begins
 * with the default report loaded. Each test reads the total, incentive and date labels by id, the
 * tab titles, and the retailer-name column of a pager page's list. Date dialogs are answered
 * through pickDate, and a download is checked by reading back the file whose path the result
 * dialog reports. The expected figures are fixed literals, so they hold only for the report data
 * the session returns.
 */
package com.dranono.pay1distributor.UI.Dashboard.Reports;

import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.dialogMessage;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.pickDate;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.rows;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.DistributorSession;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The earning report: services as tabs with their totals, dates, search and download. */
@RunWith(RobolectricTestRunner.class)
public class EarningReportTest {
    /**
     * Kept alongside the activity so a test can recreate the screen through the same lifecycle
     * driver.
     */
    private ActivityController<Activity_RepoEarnings> controller;
    private Activity_RepoEarnings screen;
    private TabLayout tabs;

    @Before
    public void setUp() throws Exception {
        // Logging in must come before the activity is built, because the screen loads the report
        // as soon as it starts.
        DistributorSession.logIn();
        controller = Robolectric.buildActivity(Activity_RepoEarnings.class).setup();
        screen = controller.get();
        tabs = screen.findViewById(R.id.tabs);
        // Five tabs means the default report has arrived: Total plus four services. Tests that
        // change the range wait for a different count instead.
        waitFor(() -> tabs.getTabCount() == 5);
    }

    /**
     * The id must name a TextView; any other view type throws ClassCastException here.
     */
    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private List<String> tabTitles() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(tabs.getTabAt(i).getText().toString());
        return out;
    }

    /**
     * Fetches the page through the adapter's getItem, so this relies on that call returning a page
     * whose view already exists. A null view would throw at getView().findViewById.
     */
    private List<String> names(int tab) {
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.viewpager);
        Fragment page = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
        List<String> out = new ArrayList<>();
        for (View row : rows(page.getView().findViewById(R.id.recyclerEarningReportServices))) {
            out.add(((TextView) row.findViewById(R.id.txtRowAllRepName)).getText().toString());
        }
        return out;
    }

    /**
     * The from-date label must be today minus thirty days, formatted as a two-digit day and an
     * English month name. The Total tab lists four retailers with a sale of 10948.0 and an
     * incentive of 11.0. Selecting a tab replaces both figures with that service's own, and going
     * back to Total restores 10948.0.
     */
    @Test
    public void reportShowsTheLastThirtyDaysByServiceWithEachTabsTotal() {
        assertEquals(LocalDate.now().minusDays(30).format(java.time.format.DateTimeFormatter.ofPattern("dd MMMM", java.util.Locale.ENGLISH)),
                text(R.id.txtFromDate));
        assertEquals(List.of("Total", "Mobile Recharge", "DTH Recharge", "Aadhaar Pay", "Money Transfer"), tabTitles());
        assertEquals("₹ 10948.0", text(R.id.txtRepEarningTotalSale));
        assertEquals("₹ 11.0", text(R.id.txtRepEarningIncentive));
        assertEquals(List.of("Sanjay Gupta", "Rahul Verma", "Pooja Nair", "Neha Sharma"), names(0));

        // By the title list checked above, index 4 is Money Transfer and index 2 is DTH Recharge.
        tabs.getTabAt(4).select();
        // The labels update only after the tab's data is applied, so the test polls instead of
        // asserting at once.
        waitFor(() -> text(R.id.txtRepEarningTotalSale).equals("₹ 8000.0"));
        assertEquals(List.of("Sanjay Gupta", "Rahul Verma"), names(4));
        assertEquals("₹ 8.0", text(R.id.txtRepEarningIncentive));
        tabs.getTabAt(2).select();
        waitFor(() -> text(R.id.txtRepEarningTotalSale).equals("₹ 450.0"));
        tabs.getTabAt(0).select();
        waitFor(() -> text(R.id.txtRepEarningTotalSale).equals("₹ 10948.0"));
    }

    @Test
    public void aRecreatedScreenKeepsTheRowsOfItsTab() {
        // Recreation destroys the activity and builds a new one. The old screen reference is
        // replaced so later lookups hit the live views.
        screen = controller.recreate().get();
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.viewpager);
        // instantiateItem returns the fragment the pager actually holds after restoration, rather
        // than a fresh one from getItem. The four rows match the Total list of the first test.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals(4, rows(page.getView().findViewById(R.id.recyclerEarningReportServices)).size());
    }

    @Test
    public void searchNarrowsTheOpenTabByRetailerOrSalesman() {
        SearchView search = screen.findViewById(R.id.searchView);
        // Neither matching name contains "amit", so the filter also matches a field other than the
        // retailer name; the test name says that field is the salesman.
        search.setQuery("amit", false);
        waitFor(() -> names(0).equals(List.of("Sanjay Gupta", "Pooja Nair")));
        search.setQuery("neha", false);
        // No wait here: once data is loaded, the second query is expected to filter immediately.
        assertEquals(List.of("Neha Sharma"), names(0));
    }

    @Test
    public void aChosenRangeReloadsTheReportAndCancellingTheEndDateKeepsIt() {
        // Clicking the from field and then answering two date dialogs sets the from date and then
        // the to date. Picking today for both yields three tabs and a total of 5299.0.
        screen.findViewById(R.id.txtFromDate).performClick();
        pickDate(LocalDate.now());
        pickDate(LocalDate.now());
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals(List.of("Total", "Mobile Recharge", "Money Transfer"), tabTitles());
        assertEquals("₹ 5299.0", text(R.id.txtRepEarningTotalSale));

        screen.findViewById(R.id.txtToDate).performClick();
        Dialog to = ShadowDialog.getLatestDialog();
        ((android.app.DatePickerDialog) to).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        screen.findViewById(R.id.txtFromDate).performClick();
        // A new from date followed by a cancelled to dialog must not reload either. The report
        // must keep today's three tabs rather than switch to the six-day range.
        pickDate(LocalDate.now().minusDays(6));
        ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets pending work finish, so an unwanted reload would already show in the tab count and
        // total asserted next.
        DistributorSession.settle();
        assertEquals(3, tabs.getTabCount());
        assertEquals("₹ 5299.0", text(R.id.txtRepEarningTotalSale));
    }

    @Test
    public void downloadSavesTheSheetOrSaysThereIsNothingToDownload() throws Exception {
        screen.findViewById(R.id.txtEarningRepDownload).performClick();
        // The result dialog's message is the prefix "File Location :" followed directly by the
        // saved file's path.
        waitFor(() -> dialogMessage() != null && dialogMessage().startsWith("File Location :"));
        // Everything after the prefix is taken as the path, with no trimming. Any space after the
        // colon would become part of the path.
        Path sheet = Path.of(dialogMessage().substring("File Location :".length()));
        String content = Files.readString(sheet);
        // The sheet is tab-separated with a header row. The content is passed as the failure
        // message so a mismatch shows the whole file.
        assertTrue(content, content.startsWith("Service\tRetailer\tSalesman\tTop-up\tSale\n"));
        assertTrue(content, content.contains("Money Transfer\tRahul Verma\tVijay More\t"));

        screen.findViewById(R.id.txtFromDate).performClick();
        // A range twenty days back, from and to on the same day, has no data. The screen must drop
        // to zero tabs, show the no-records view, and answer a download with a toast instead of a
        // file.
        pickDate(LocalDate.now().minusDays(20));
        pickDate(LocalDate.now().minusDays(20));
        waitFor(() -> tabs.getTabCount() == 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noRecords).getVisibility());
        screen.findViewById(R.id.txtEarningRepDownload).performClick();
        waitFor(() -> "No data to download.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
