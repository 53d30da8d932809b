/*
 * Robolectric tests of the supply-chain history screen. Each test opens the home through
 * ScSession.open, goes to the history destination, picks a ViewPager tab and waits for its rows.
 * From there a test searches, picks a date range, recreates the activity or downloads a sheet.
 * page() finds the shown tab's view and list() finds the RecyclerView inside it, so the checks
 * read only that tab's rows. tearDown closes the opened screen after every test.
 */
package com.dranono.pay1distributor.UI.SupplyChain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.testing.Harness;
import com.dranono.pay1distributor.testing.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, failed ones included, so each test's screen is torn
        // down before the next test opens its own.
        ScSession.close();
    }

    /** The history destination on the given tab, its list loaded. */
    private static View tab(SupplyChainMainActivity main, int position) {
        // Opens the history destination and idles the main looper so the navigation runs before
        // its id is checked.
        main.findViewById(R.id.history).performClick();
        ScSession.idle();
        assertEquals(R.id.history, ScSession.nav(main).getCurrentDestination().getId());
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(position);
        ScSession.idle();
        View shown = page(main);
        // Waits for laid-out rows, not adapter items, because the tests read rows by their child
        // index.
        Waits.until(() -> list(shown).getChildCount() > 0, 10000);
        return shown;
    }

    /** The view of the history tab now shown. */
    private static View page(SupplyChainMainActivity main) {
        // Walks from the activity's nav host to its primary navigation fragment, the history
        // destination, and then to the pager's fragments inside it.
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Fragment history = host.getChildFragmentManager().getPrimaryNavigationFragment();
        View page = null;
        // A page counts as shown when its fragment is resumed; if several are resumed the last one
        // wins, and null comes back if none is.
        for (Fragment f : history.getChildFragmentManager().getFragments()) {
            if (f.isResumed()) page = f.getView();
        }
        return page;
    }

    /**
     * Both tabs lay out a list with this id, so the lookup is made within one page's view rather
     * than the whole activity.
     */
    private static RecyclerView list(View page) {
        return page.findViewById(R.id.pendingRetailersRecyclerView);
    }

    private static void search(SupplyChainMainActivity main, String query) {
        SearchView search = main.findViewById(R.id.searchView);
        // The search view is expanded before the query is set; passing false for submit means only
        // the text-change listener sees the query.
        search.setIconified(false);
        search.setQuery(query, false);
        ScSession.idle();
    }

    private static String rowText(View page, int row, int id) {
        // The row index is a laid-out child, so it reaches only rows currently bound on screen.
        return ((TextView) list(page).getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void invoicesTabListsInvoicesSearchesByRetailerAndOpensOne() {
        SupplyChainMainActivity main = ScSession.open();
        View page = tab(main, 0);
        // The lowercase query is expected to match "Lakshmi Kirana", so the filter ignores case.
        search(main, "lakshmi");
        assertEquals(1, list(page).getAdapter().getItemCount());
        assertEquals("Lakshmi Kirana", rowText(page, 0, R.id.txtRowname));
        list(page).getChildAt(0).findViewById(R.id.constrainAllInv).performClick();
        ScSession.idle();
        assertEquals(R.id.frag_InvoiceDetails, ScSession.nav(main).getCurrentDestination().getId());
        assertEquals("Lakshmi Kirana", ScSession.text(main, R.id.txtInvName));
        assertEquals("₹ 1200", ScSession.text(main, R.id.txtInvAmount));
        assertEquals("6002", ScSession.text(main, R.id.txtInvId));
    }

    @Test
    public void collectionsTabListsCollectionsSearchesByRetailerAndOpensOne() {
        SupplyChainMainActivity main = ScSession.open();
        View page = tab(main, 1);
        search(main, "lakshmi");
        RecyclerView rows = list(page);
        // After the search, the Lakshmi Kirana collection is expected to be the last laid-out row.
        View last = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("Lakshmi Kirana", ((TextView) last.findViewById(R.id.name)).getText().toString());
        last.findViewById(R.id.linearallRetailer).performClick();
        ScSession.idle();
        assertEquals(R.id.fragFV_TransDetails, ScSession.nav(main).getCurrentDestination().getId());
        assertEquals("Received ₹ 1200", ScSession.text(main, R.id.txtrecAmt));
    }

    @Test
    public void collectionsSearchWithNoMatchEmptiesTheList() {
        SupplyChainMainActivity main = ScSession.open();
        View page = tab(main, 1);
        search(main, "nobody");
        // Counts laid-out rows, so zero means nothing is bound for the query.
        assertEquals(0, list(page).getChildCount());
    }

    /** Picks the given day as both ends of the range in the date pickers. */
    private static void pickRange(View page, LocalDate day) {
        // The touch event needs a down time and an event time; both are set to the current uptime.
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is dispatched, at (0,0); the From field is expected to open a date
        // picker on it.
        page.findViewById(R.id.txtFromDate).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // Two passes: the first picker sets the start date, and confirming it is expected to open
        // a second picker for the end date, which getLatestDialog then returns.
        for (int i = 0; i < 2; i++) {
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months run from 0 to 11 while LocalDate's run from 1 to 12, so a day in
            // March passes 2.
            picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ScSession.idle();
        }
    }

    @Test
    public void dateRangeChosenInThePickersNarrowsTheInvoices() {
        SupplyChainMainActivity main = ScSession.open();
        View page = tab(main, 0);
        // Six days back is used for both ends, and that single day is expected to hold exactly one
        // invoice of ₹ 1200.
        pickRange(page, LocalDate.now().minusDays(6));
        Waits.until(() -> list(page).getAdapter().getItemCount() == 1, 10000);
        assertEquals("₹ 1200", rowText(page, 0, R.id.imgRowamount));
    }

    @Test
    public void afterARotationTheShownSpinnerStopsWhenThePageArrives() {
        tab(ScSession.open(), 0);
        // recreate() rebuilds the activity as a rotation does, so page() is looked up again on the
        // new instance instead of reusing the old view.
        View page = page(ScSession.screen().recreate().get());
        SwipeRefreshLayout refresh = page.findViewById(R.id.swipeRefresh);
        // Waits out the load started by the recreation, so the spinner state set next is the only
        // one in play.
        Waits.until(() -> !refresh.isRefreshing(), 10000);
        refresh.setRefreshing(true); // as a pull leaves it
        pickRange(page, LocalDate.now().minusDays(6));
        // The range change loads a new page; once its single row arrives the spinner must be off,
        // even though it was switched on by hand.
        Waits.until(() -> list(page).getAdapter().getItemCount() == 1, 10000);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void downloadSavesTheInvoiceSheetOfTheRange() throws Exception {
        SupplyChainMainActivity main = ScSession.open();
        tab(main, 0);
        main.findViewById(R.id.txtHistDownload).performClick();
        // Polls until the latest dialog is an AlertDialog, so an earlier dialog of another type is
        // not read by mistake.
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("File Location :"));
        // The path is everything after the "File Location :" prefix, used as is with no trimming;
        // the file read from it must name the retailer.
        String sheet = Files.readString(Paths.get(message.substring("File Location :".length())));
        assertTrue(sheet.contains("Lakshmi Kirana"));
    }
}
