/*
 * Robolectric tests cover the supply-chain field-visit screen for a logged-in distributor. Each
 * test starts from Harness.setUp and closes the ScSession screen afterwards. They check the
 * retailer list, search filtering by name or mobile, and the pending-total chart dialog and its
 * restoration after recreation. They also check contact picking into send-invoice, and the
 * digital-payment, profile and logout actions. Navigation is checked through the controller's
 * current destination, and started activities through the activity's shadow.
 */
package com.dranono.pay1distributor.UI.SupplyChain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Activity_Profile;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.testing.Harness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FieldVisitTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so that each one opens the screen from the same harness state.
        Harness.setUp();
    }

    @After
    public void tearDown() {
        ScSession.close();
    }

    @Test
    public void loginOpensFieldVisitWithRetailersAndKycStatus() {
        SupplyChainMainActivity main = ScSession.open();
        assertEquals("Meena Iyer", ScSession.text(main, R.id.txtSCname));
        assertTrue(ScSession.rowNamed(main, "Kiran Traders") != null);
        assertTrue(ScSession.rowNamed(main, "Lakshmi Kirana") != null);
        // Only the "Kyc " prefix is checked, so the test passes whatever KYC state the default
        // user has.
        assertTrue(ScSession.text(main, R.id.txtDigitalPaymentStatus).startsWith("Kyc "));
        assertTrue(ScSession.text(main, R.id.txtTotalPending).contains("Total pending from"));
    }

    @Test
    public void distributorWithoutRetailersSeesNoDataAndNoPendingTotal() {
        SupplyChainMainActivity main = ScSession.open(ScSession.NEW_MOBILE);
        assertEquals("Arun Pillai", ScSession.text(main, R.id.txtSCname));
        // A user with no retailers gets an empty adapter and the no-data text, while the pending
        // total is hidden.
        assertEquals(0, ScSession.list(main).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtNoData).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.txtTotalPending).getVisibility());
    }

    @Test
    public void searchFiltersRetailersByNameOrMobile() {
        SupplyChainMainActivity main = ScSession.open();
        SearchView search = main.findViewById(R.id.searchView);
        // The search view is expanded first so that the queries below are applied to it.
        search.setIconified(false);
        // The lowercase "lakshmi" matches "Lakshmi Kirana", leaving exactly one row.
        search.setQuery("lakshmi", false);
        ScSession.idle();
        assertEquals(1, ScSession.list(main).getAdapter().getItemCount());
        // A mobile number filters just as a name does, and this one finds Kiran Traders.
        search.setQuery("9812300011", false);
        ScSession.idle();
        assertTrue(ScSession.rowNamed(main, "Kiran Traders") != null);
        search.setQuery("nobody", false);
        ScSession.idle();
        assertEquals(0, ScSession.list(main).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtNoData).getVisibility());
    }

    @Test
    public void totalPendingOpensChartOfTotalAndCollectedToday() {
        SupplyChainMainActivity main = ScSession.open();
        main.findViewById(R.id.txtTotalPending).performClick();
        ScSession.idle();
        // The chart dialog is added under the empty tag, so it is looked up by that tag.
        DialogFragment chart = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("");
        String pending = ScSession.text(main, R.id.txtTotalPending);
        String total = ((TextView) chart.getDialog().findViewById(R.id.today_amount_tv)).getText().toString();
        assertTrue(total.startsWith("₹ "));
        // substring(2) drops "₹ " from the chart total. With "₹ 500", for example, the pending
        // text must start with "500 ".
        assertTrue(pending.startsWith(total.substring(2) + " "));
        // After recreation the restored dialog fragment shows the same total.
        chart = (DialogFragment) ScSession.screen().recreate().get().getSupportFragmentManager().findFragmentByTag("");
        assertEquals(total, ((TextView) chart.getDialog().findViewById(R.id.today_amount_tv)).getText().toString());
    }

    @Test
    public void chartOfAZeroTotalShowsNoCollectedShare() {
        SupplyChainMainActivity main = ScSession.open(ScSession.NEW_MOBILE);
        // A chart built with zero for both amounts is shown directly under its own tag, without
        // any click.
        new FragPieChart(0, 0).show(main.getSupportFragmentManager(), "zero");
        ScSession.idle();
        DialogFragment chart = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("zero");
        // A zero total is shown as "₹ 0".
        assertEquals("₹ 0", ((TextView) chart.getDialog().findViewById(R.id.today_amount_tv)).getText().toString());
    }

    @Test
    public void pickedContactOpensSendInvoiceWithItsNameAndNumber() {
        SupplyChainMainActivity main = ScSession.open();
        main.findViewById(R.id.fab).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The contacts query is made to return this name and number, so the picked URI resolves to
        // them.
        ScSession.contacts(new String[]{"Ravi Stores", "+91 98123 00099"});
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
        ScSession.idle();
        // A picked contact opens the send-invoice screen filled with that contact's name.
        assertEquals(R.id.fragSendInvoices, ScSession.nav(main).getCurrentDestination().getId());
        assertEquals("Ravi Stores", ScSession.text(main, R.id.txtRetailerName));
    }

    @Test
    public void digitalPaymentRowOpensActivatePayment() {
        SupplyChainMainActivity main = ScSession.open();
        main.findViewById(R.id.digital_payment).performClick();
        ScSession.idle();
        assertEquals(R.id.frag_ActivatePayment, ScSession.nav(main).getCurrentDestination().getId());
    }

    @Test
    public void profileIconOpensDashboardProfileForSupplyChain() {
        SupplyChainMainActivity main = ScSession.open();
        main.findViewById(R.id.icProfile).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_Profile.class.getName(), next.getComponent().getClassName());
        // The profile screen receives a Balance of "0.00" and FROM "FMCG", which mark the
        // supply-chain source.
        assertEquals("0.00", next.getStringExtra("Balance"));
        assertEquals("FMCG", next.getStringExtra("FROM"));
    }

    @Test
    public void profileTabShowsUserAndLogsOut() {
        SupplyChainMainActivity main = ScSession.open();
        main.findViewById(R.id.fragProfile).performClick();
        ScSession.idle();
        // The bottom navigation is hidden while the profile tab is shown.
        assertEquals(View.GONE, main.findViewById(R.id.bottom_scnavigation).getVisibility());
        assertEquals("Meena Iyer", ScSession.text(main, R.id.txtUserName));
        assertEquals(ScSession.MOBILE, ScSession.text(main, R.id.txtUserNumber));
        main.findViewById(R.id.txtLogout).performClick();
        // Logging out empties Constant.token, finishes the screen and starts a class whose name
        // ends in ".Login".
        assertEquals("", Constant.token);
        assertTrue(main.isFinishing());
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(".Login"));
    }
}
