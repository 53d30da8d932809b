/*
 * Robolectric tests drive the support activity through its bottom navigation. Each test logs a
 * session in first, then builds and sets up the activity, and switches tabs by setting the
 * navigation's selected item. The helpers find the shown fragment by class among the activity's
 * fragments, wait for its view, and read the problem text of each complaint row. Each click's
 * outcome is checked from the intent the activity's shadow recorded, and the support number and
 * email are read from Constant once they have loaded.
 */
package com.dranono.pay1distributor.UI.Dashboard.support;

import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.rows;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.snackbar;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.Fragment_BotSupport;
import com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.Fragment_BotSupportRegular;
import com.dranono.pay1distributor.UI.Dashboard.DistributorSession;
import com.dranono.pay1distributor.Utils.Constant;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The support screen: contacts, the complaint list (or the first-time screen) and the new query tab. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    /**
     * setup() runs the activity through create, start and resume, so its views and first fragment
     * exist when this returns.
     */
    static SupportActivity openSupport() {
        return Robolectric.buildActivity(SupportActivity.class).setup().get();
    }

    /**
     * Selects the tab and returns the fragment of the given class that it shows.
     */
    static <T extends Fragment> T show(SupportActivity support, int tab, Class<T> type) {
        ((BottomNavigationView) support.findViewById(R.id.navigation)).setSelectedItemId(tab);
        // The fragment can be in the manager before its view is created, so the test waits for
        // both. find is then called again, so the returned fragment is looked up once more.
        waitFor(() -> find(support, type) != null && find(support, type).getView() != null);
        return find(support, type);
    }

    static <T extends Fragment> T find(SupportActivity support, Class<T> type) {
        // Returns the first fragment that is an instance of type, subclasses included, or null
        // when there is none.
        for (Fragment f : support.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** The problems shown in the complaint list, once it has loaded. */
    static List<String> complaints(Fragment_BotSupportRegular list) {
        List<String> out = new ArrayList<>();
        // The texts follow the order in which rows returns the rows. An empty list gives an empty
        // result.
        for (View row : rows(list.getView().findViewById(R.id.recycComplaintList))) {
            out.add(((TextView) row.findViewById(R.id.txtRowCompName)).getText().toString());
        }
        return out;
    }

    @Test
    public void supportOpensOnTheContactsAndSwitchesToTheComplaintsAndTheNewQuery() throws Exception {
        DistributorSession.logIn();
        SupportActivity support = openSupport();
        // The call number is filled in after the screen opens, so the call click waits for it.
        // Otherwise the dial intent could carry an older value.
        waitFor(() -> "02240000000".equals(Constant.SupportCallNumber));
        assertEquals("support@distributor.example", Constant.SupportEmailID);
        // The call text starts ACTION_DIAL with a tel: URI built from the loaded number, here
        // tel:02240000000.
        support.findViewById(R.id.txtSupportCall).performClick();
        Intent dial = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02240000000", dial.getData().toString());

        // For this user the complaints tab shows the regular list fragment. The third test shows a
        // user for whom the same tab gives Fragment_BotSupport.
        Fragment_BotSupportRegular list = show(support, R.id.active_complaint, Fragment_BotSupportRegular.class);
        assertEquals("Active Complaints", ((TextView) support.findViewById(R.id.txt_Activitytitle)).getText().toString());
        // The test waits only for the first problem to appear. The second is checked at once, from
        // the same loaded list.
        waitFor(() -> complaints(list).contains("Beneficiary did not receive money"));
        assertTrue(complaints(list).contains("Recharge failed but amount debited"));
        waitFor(() -> list.getView().findViewById(R.id.linSupppDetailslayout).getVisibility() == View.VISIBLE);

        show(support, R.id.new_query, FragmentNewQuery.class);
        assertEquals("New Query", ((TextView) support.findViewById(R.id.txt_Activitytitle)).getText().toString());
    }

    @Test
    public void newQueryTabFindsAMoneyTransferAndOpensItsComplaint() throws Exception {
        DistributorSession.logIn();
        SupportActivity support = openSupport();
        FragmentNewQuery query = show(support, R.id.new_query, FragmentNewQuery.class);
        View view = query.getView();
        ((EditText) view.findViewById(R.id.edtNameNumber)).setText("880002");
        view.findViewById(R.id.searchTransaction).performClick();
        waitFor(() -> view.findViewById(R.id.linTransDetails).getVisibility() == View.VISIBLE);
        assertEquals("Money Transfer", ((TextView) view.findViewById(R.id.txtTransDetProduct)).getText().toString());
        assertEquals("9822044444", ((TextView) view.findViewById(R.id.txtTransDetMobileNo)).getText().toString());
        assertEquals("₹5000", ((TextView) view.findViewById(R.id.txtTransDetAmount)).getText().toString());

        // Raising a complaint from the found transaction starts the new-complaint screen with TYPE
        // "DMT" and ServiceId "12", and it also finishes the support activity.
        view.findViewById(R.id.txtTransDetRaisComplaint).performClick();
        Intent raise = shadowOf(support).getNextStartedActivity();
        assertEquals(Activity_SupportNewComplaint.class.getName(), raise.getComponent().getClassName());
        assertEquals("DMT", raise.getStringExtra("TYPE"));
        assertEquals("12", raise.getStringExtra("ServiceId"));
        assertTrue(support.isFinishing());
    }

    @Test
    public void aDistributorWithoutComplaintsGetsTheFirstTimeScreen() throws Exception {
        // A second mobile number, whose account has no complaints, makes the same tab show the
        // first-time fragment.
        DistributorSession.logIn("9876500002");
        SupportActivity support = openSupport();
        ((BottomNavigationView) support.findViewById(R.id.navigation)).setSelectedItemId(R.id.active_complaint);
        waitFor(() -> find(support, Fragment_BotSupport.class) != null && find(support, Fragment_BotSupport.class).getView() != null);
        // Having no complaints is not reported as an error, so no snackbar is shown.
        assertEquals(null, snackbar(support));
        find(support, Fragment_BotSupport.class).getView().findViewById(R.id.btnNewComplaint).performClick();
        Intent next = shadowOf(support).getNextStartedActivity();
        assertEquals(Activity_TransactionDetails.class.getName(), next.getComponent().getClassName());
    }

    static Intent next(Activity from) {
        // peek leaves the recorded start in place while the test waits. get then removes it, so a
        // later call sees the following start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }
}
