/*
 * Robolectric tests of one retailer's details screen, opened by tapping a retailer row on the
 * supply-chain home. details() reaches it for a named retailer, invoices() goes on to that
 * retailer's invoice list, and invoicesOnASmallScreen() jumps straight to the list through
 * navigation arguments. collect() drives the collect-cash dialog and returns the snackbar text,
 * while balance() parses the shown khata amount, so the cash tests can compare balances before and
 * after. The paging tests run on a 100dp-tall screen and take a running swipe-refresh spinner as
 * the sign that a page was requested.
 */
package com.dranono.pay1distributor.UI.SupplyChain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.SupplyChain.Fragment.FragFV_RetInvoicesArgs;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.testing.AppSession;
import com.dranono.pay1distributor.testing.Harness;
import com.dranono.pay1distributor.testing.Waits;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RetailerDetailsTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    @After
    public void tearDown() {
        ScSession.close();
    }

    private static SupplyChainMainActivity details(String name) {
        SupplyChainMainActivity main = ScSession.open();
        // rowNamed returns null when no laid-out row carries the name, so the name must be one the
        // home list shows at once, or the click throws.
        ScSession.rowNamed(main, name).findViewById(R.id.linearallRetailer).performClick();
        ScSession.idle();
        assertEquals(R.id.fragFV_RetailerDetails, ScSession.nav(main).getCurrentDestination().getId());
        return main;
    }

    private static SupplyChainMainActivity invoices() {
        SupplyChainMainActivity main = details("Lakshmi Kirana");
        main.findViewById(R.id.linViewInvoice).performClick();
        ScSession.idle();
        assertEquals(R.id.fragFV_RetInvoices, ScSession.nav(main).getCurrentDestination().getId());
        // Waits until invoice rows are laid out, because callers read child 0 right after.
        Waits.until(() -> ScSession.list(main).getChildCount() > 0, 10000);
        return main;
    }

    /** Lakshmi Kirana's invoices opened straight from home, whose list a small screen leaves out of sight. */
    private static SupplyChainMainActivity invoicesOnASmallScreen() {
        SupplyChainMainActivity main = ScSession.open();
        // Skips the details screen and passes only the retailer id, built into the argument bundle
        // the destination reads.
        ScSession.nav(main).navigate(R.id.fragFV_RetInvoices, new FragFV_RetInvoicesArgs.Builder().setRetailerId("812").build().toBundle());
        Waits.until(() -> ScSession.list(main).getChildCount() > 0, 10000);
        return main;
    }

    /** Scrolls the invoices to the top and back to the bottom; true if that asked for a page. */
    private static boolean scrollToEnd(SupplyChainMainActivity main) {
        NestedScrollView scroll = main.findViewById(R.id.retailernestedScrollView);
        // Scrolling to the top first makes the next scroll a real change; from the bottom,
        // scrollTo(0, 10000) would move nothing and no scroll listener would fire.
        scroll.scrollTo(0, 0);
        // NestedScrollView clamps the offset, so 10000 lands at the bottom of whatever content
        // height the screen has.
        scroll.scrollTo(0, 10000);
        // Read with no idle in between, so it reflects what the scroll itself started.
        return ((SwipeRefreshLayout) main.findViewById(R.id.swipeRefresh)).isRefreshing();
    }

    private static double balance(SupplyChainMainActivity main) {
        // Drops the first two characters, the rupee sign and the space, so "₹ 1500" parses as
        // 1500.0.
        return Double.parseDouble(ScSession.text(main, R.id.txtKhataAmount).substring(2));
    }

    private static String collect(SupplyChainMainActivity main, String amount) {
        main.findViewById(R.id.btncollectCash).performClick();
        // The latest dialog is the collect-cash one that the button just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtAdjKhataAmount)).setText(amount);
        dialog.findViewById(R.id.txtAdjKhataUpdate).performClick();
        ScSession.idle();
        // Returns the snackbar text the update left after the looper idles.
        return AppSession.snackbar(main);
    }

    @Test
    public void retailerRowShowsDetailsCollectionsAndOpensATransaction() {
        SupplyChainMainActivity main = details("Lakshmi Kirana");
        assertEquals("Lakshmi Kirana", ScSession.text(main, R.id.txtSCname));
        assertEquals("55", ScSession.text(main, R.id.txtPay1Score));
        assertTrue(ScSession.text(main, R.id.txtLastUpdatedOn).startsWith("Last updated: "));
        Waits.until(() -> ScSession.list(main).getChildCount() > 0, 10000);

        // CALL_PHONE is granted before the tap, so the call button is expected to go straight on
        // to the dial intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.imgCall).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9812300012", dial.getDataString());

        // The last laid-out collection row is expected to be the ₹ 1200 receipt, which opens a
        // successful transaction.
        View row = ScSession.list(main).getChildAt(ScSession.list(main).getChildCount() - 1);
        assertEquals("₹ 1200", ((android.widget.TextView) row.findViewById(R.id.amount)).getText().toString());
        row.findViewById(R.id.linearallRetailer).performClick();
        ScSession.idle();
        assertEquals(R.id.fragFV_TransDetails, ScSession.nav(main).getCurrentDestination().getId());
        assertEquals("Received ₹ 1200", ScSession.text(main, R.id.txtrecAmt));
        assertEquals("success", ScSession.text(main, R.id.txtStatusValue));
    }

    @Test
    public void collectCashRejectsEmptyZeroAndAmountsAboveBalance() {
        SupplyChainMainActivity main = details("Kiran Traders");
        // Each call opens a fresh dialog; the checks are expected in this order: empty, then zero,
        // then more than the balance.
        assertEquals("Please enter amount", collect(main, ""));
        assertEquals("Amount should be greater than 0", collect(main, "0"));
        // String.valueOf on the double gives, for a 1500.0 balance, "1501.0", one over what can be
        // collected.
        assertEquals("Amount should not be greater than balance", collect(main, String.valueOf(balance(main) + 1)));
    }

    @Test
    public void collectCashWithAGroupedAmountAsksForAValidOne() {
        SupplyChainMainActivity main = details("Kiran Traders");
        // A grouping comma keeps the text from being a plain number, and that case gets its own
        // message.
        assertEquals("Please enter valid amount", collect(main, "1,000"));
    }

    @Test
    public void collectCashLowersTheBalanceAndAddsACollectionRow() {
        SupplyChainMainActivity main = details("Kiran Traders");
        // Waits for the first load to finish, so the balance and row count read next are the
        // loaded ones.
        Waits.until(() -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) main.findViewById(R.id.swipeRefresh)).isRefreshing(), 10000);
        double before = balance(main);
        int rows = ScSession.list(main).getAdapter().getItemCount();
        main.findViewById(R.id.btncollectCash).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtAdjKhataAmount)).setText("100");
        dialog.findViewById(R.id.txtAdjKhataUpdate).performClick();
        // A valid amount closes the dialog during the click itself, with no idle in between.
        assertFalse(dialog.isShowing());
        // Success shows as one more collection row; the balance is compared with a 0.001 tolerance
        // because it is parsed as a double.
        Waits.until(() -> ScSession.list(main).getAdapter().getItemCount() == rows + 1, 10000);
        assertEquals(before - 100, balance(main), 0.001);
        assertEquals("Payment collected successfully", AppSession.snackbar(main));
    }

    @Test
    public void viewInvoicesListsTheRetailersInvoicesAndOpensOne() {
        SupplyChainMainActivity main = invoices();
        View row = ScSession.list(main).getChildAt(0);
        row.findViewById(R.id.linearallRetailer).performClick();
        ScSession.idle();
        assertEquals(R.id.frag_InvoiceDetails, ScSession.nav(main).getCurrentDestination().getId());
        assertEquals("Lakshmi Kirana", ScSession.text(main, R.id.txtInvName));
        assertEquals("9812300012", ScSession.text(main, R.id.txtInvMobile));
        assertEquals("₹ 1200", ScSession.text(main, R.id.txtInvAmount));
        assertEquals("6002", ScSession.text(main, R.id.txtInvId));
    }

    @Test
    public void invoiceSearchMatchingNoneShowsNoRows() {
        SupplyChainMainActivity main = invoices();
        // This event is posted on the default EventBus before the query is typed; the query is
        // then expected to filter the invoice list down to no rows.
        EventBus.getDefault().post(new NotificationPayload("SEARCHVIEW_ALLINVOICE", ""));
        SearchView search = main.findViewById(R.id.searchView);
        search.setIconified(false);
        search.setQuery("nothing", false);
        ScSession.idle();
        assertEquals(0, ScSession.list(main).getChildCount());
    }

    @Test
    @Config(qualifiers = "h100dp")
    public void invoicePageNotSentOfflineIsAskedForOnceOnline() {
        SupplyChainMainActivity main = invoicesOnASmallScreen();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the live network info so it can be put back after the offline attempt.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the scroll is expected to start no request; once the network is
        // back, the same scroll is expected to start one.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(scrollToEnd(main));
        shadowOf(cm).setActiveNetworkInfo(online);
        assertTrue(scrollToEnd(main));
    }

    @Test
    @Config(qualifiers = "h100dp")
    public void invoicePageThatFailedIsAskedForAgainAfterResume() {
        SupplyChainMainActivity main = invoicesOnASmallScreen();
        String token = Constant.token;
        // Constant.token is static and shared, so replacing it makes the next page request fail,
        // and it is put back before the resume.
        Constant.token = "expired";
        assertTrue(scrollToEnd(main));
        // Waits for the failed request to end before the token is restored.
        Waits.until(() -> !((SwipeRefreshLayout) main.findViewById(R.id.swipeRefresh)).isRefreshing(), 10000);
        Constant.token = token;
        // Pausing and resuming is expected to clear the failed state, so the same scroll asks for
        // the page again.
        ScSession.screen().pause().resume();
        assertTrue(scrollToEnd(main));
    }
}
