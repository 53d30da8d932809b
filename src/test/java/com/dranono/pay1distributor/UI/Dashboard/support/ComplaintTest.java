/*
 * Checks complaints end to end under Robolectric, with DistributorSession.logIn run before each
 * test. search opens the transaction lookup and submits a number. complaintOn waits for the
 * details to show, taps raise complaint and builds the complaint screen from the started intent.
 * complaintList opens support and gets the active-complaints fragment through SupportTest. Tests
 * raise a money-transfer complaint with an attached document and a recharge complaint with a
 * description, look for them in the list, and open a resolved complaint to read its details.
 * Sticky NotificationPayload events on the default EventBus show what the screens posted.
 */
package com.dranono.pay1distributor.UI.Dashboard.support;

import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.rows;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.snackbar;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.texts;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.waitFor;
import static com.dranono.pay1distributor.UI.Dashboard.support.SupportTest.complaints;
import static com.dranono.pay1distributor.UI.Dashboard.support.SupportTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.Fragment_BotSupportRegular;
import com.dranono.pay1distributor.UI.Dashboard.DistributorSession;
import com.dranono.pay1distributor.Utils.Constant;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.HashSet;

/** Complaints: finding the transaction, raising a complaint on it, and viewing a raised one. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts logged in.
        DistributorSession.logIn();
    }

    private static Activity_TransactionDetails search(String txn) {
        Activity_TransactionDetails screen = Robolectric.buildActivity(Activity_TransactionDetails.class).setup().get();
        ((EditText) screen.findViewById(R.id.edtNameNumber)).setText(txn);
        // The click only starts the search; results arrive later, so callers wait on view state
        // before reading it.
        screen.findViewById(R.id.searchTransaction).performClick();
        return screen;
    }

    private static Activity_SupportNewComplaint complaintOn(String txn) {
        Activity_TransactionDetails found = search(txn);
        // The details panel becoming visible marks a found transaction, and the raise button is
        // tapped only after that.
        waitFor(() -> found.findViewById(R.id.linTransDetails).getVisibility() == View.VISIBLE);
        found.findViewById(R.id.txtTransDetRaisComplaint).performClick();
        // Building from the started intent carries the extras set by the lookup, such as TYPE and
        // ServiceId, into the complaint screen.
        return Robolectric.buildActivity(Activity_SupportNewComplaint.class, shadowOf(found).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Fragment_BotSupportRegular complaintList() {
        SupportActivity support = SupportTest.openSupport();
        // SupportTest.show is given the active_complaint id and the fragment class, and its result
        // serves as the complaint list.
        return SupportTest.show(support, R.id.active_complaint, Fragment_BotSupportRegular.class);
    }

    @Test
    public void transactionLookupShowsARechargeAndOpensItsComplaint() {
        Activity_TransactionDetails screen = search("12345");
        // "12345" is refused at once with this snackbar, read with no wait, before any search.
        assertEquals("Please enter transaction number", snackbar(screen));
        ((EditText) screen.findViewById(R.id.edtNameNumber)).setText("999999");
        screen.findViewById(R.id.searchTransaction).performClick();
        // A well-formed number with no match shows a snackbar and leaves the details hidden.
        waitFor(() -> "Transaction not found".equals(snackbar(screen)));
        assertEquals(View.GONE, screen.findViewById(R.id.linTransDetails).getVisibility());

        ((EditText) screen.findViewById(R.id.edtNameNumber)).setText("880001");
        screen.findViewById(R.id.searchTransaction).performClick();
        waitFor(() -> screen.findViewById(R.id.linTransDetails).getVisibility() == View.VISIBLE);
        assertEquals("Prepaid Recharge", text(screen, R.id.txtTransDetProduct));
        assertEquals("9822011111", text(screen, R.id.txtTransDetMobileNo));
        assertEquals("299", text(screen, R.id.txtTransDetAmount));
        screen.findViewById(R.id.txtTransDetRaisComplaint).performClick();
        Intent raise = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_SupportNewComplaint.class.getName(), raise.getComponent().getClassName());
        // A recharge hands over TYPE "RECHARGE" and ServiceId "1" to the complaint form.
        assertEquals("RECHARGE", raise.getStringExtra("TYPE"));
        assertEquals("1", raise.getStringExtra("ServiceId"));
        // The lookup screen finishes as it hands over to the complaint form.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aMoneyTransferComplaintWithItsDocumentJoinsTheComplaintList() {
        Activity_SupportNewComplaint screen = complaintOn("880002");
        assertTrue(texts(screen.findViewById(R.id.llParentLayout)).contains("Anil Deshmukh"));
        // The days label is filled after the screen opens, so the test waits for "1 Days" before
        // going on.
        waitFor(() -> text(screen, R.id.txtDays).equals("1 Days"));
        assertTrue(texts(screen.findViewById(R.id.attachmentLayout)).contains("Bank statement"));
        ((EditText) screen.findViewById(R.id.edtComment)).setText("Money not credited yet");
        screen.findViewById(R.id.txtRaiseComplaint).performClick();
        // A comment alone is not enough for this transfer; the required document must be attached
        // first.
        assertEquals("Please attach the required documents", snackbar(screen));

        Uri statement = Uri.parse("content://documents/statement.png");
        // Gives the content Uri readable bytes so the screen can open it once the pick result
        // comes back; the bytes are arbitrary test content.
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(statement,
                () -> new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3}));
        screen.findViewById(R.id.attachmentLayout).findViewById(R.id.txtAttachmentType).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivers the picker result as though the user chose the statement file.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(statement));
        screen.findViewById(R.id.txtRaiseComplaint).performClick();
        waitFor(() -> "Complaint registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        // A raised complaint leaves a sticky NotificationPayload carrying
        // Constant.SYNC_COMPLAINT_RAISED.
        assertEquals(Constant.SYNC_COMPLAINT_RAISED, EventBus.getDefault().getStickyEvent(NotificationPayload.class).mMessage);

        Fragment_BotSupportRegular list = complaintList();
        // Waits until both of these entries appear in the list.
        waitFor(() -> complaints(list).contains("Amount debited but not received")
                && complaints(list).contains("Recharge failed at the operator"));
        DistributorSession.settle();
        // A HashSet drops repeats, so equal sizes mean no entry is listed twice, e.g. after a
        // second load appended the same rows again.
        assertEquals(new HashSet<>(complaints(list)).size(), complaints(list).size());
    }

    @Test
    public void aRechargeComplaintNeedsACauseAndThenJoinsTheComplaintList() {
        Activity_SupportNewComplaint screen = complaintOn("880003");
        // The spinner stays hidden for this recharge complaint.
        assertEquals(View.GONE, screen.findViewById(R.id.spiRegisterComplaint).getVisibility());
        assertTrue(texts(screen.findViewById(R.id.llParentLayout)).contains("1203456789"));
        screen.findViewById(R.id.txtRaiseComplaint).performClick();
        // Without a comment, raising the complaint is refused with this snackbar.
        assertEquals("Please describe the problem", snackbar(screen));

        ((EditText) screen.findViewById(R.id.edtComment)).setText("DTH not activated");
        screen.findViewById(R.id.txtRaiseComplaint).performClick();
        waitFor(() -> "Complaint registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());

        Fragment_BotSupportRegular list = complaintList();
        // The comment typed above is what appears as the new entry in the list.
        waitFor(() -> complaints(list).contains("DTH not activated"));
    }

    @Test
    public void aRaisedComplaintOpensWithItsTransactionAndAnswer() {
        Fragment_BotSupportRegular list = complaintList();
        waitFor(() -> complaints(list).contains("Beneficiary did not receive money"));
        // The index in the complaints list is used as the row index, so both must keep the same
        // order.
        int row = complaints(list).indexOf("Beneficiary did not receive money");
        rows(list.getView().findViewById(R.id.recycComplaintList)).get(row).performClick();
        // SupportTest.next is given the host activity to get the intent started by the row click.
        Intent view = next(list.getActivity());
        assertEquals(Activity_SupportViewDMTComplaint.class.getName(), view.getComponent().getClassName());

        Activity_SupportViewDMTComplaint screen = Robolectric.buildActivity(Activity_SupportViewDMTComplaint.class, view).setup().get();
        assertEquals("3002", text(screen, R.id.txtComplaint_Number));
        assertEquals("Resolved", text(screen, R.id.txtcomplaintStatus));
        assertEquals("880006", text(screen, R.id.txtOrderId));
        assertEquals("Success", text(screen, R.id.txtStatus));
        assertEquals("Beneficiary did not receive money", text(screen, R.id.txtComplaintName));
        assertEquals("Amount credited to the beneficiary", text(screen, R.id.edtComment));
        assertTrue(texts(screen.findViewById(R.id.llParentLayout)).contains("ICICI Bank"));
        // Showing the complaint starts no further activity on its own.
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.txtBackToHomes).performClick();
        // Back-to-home posts a sticky "HOME" payload instead of starting an activity.
        NotificationPayload home = EventBus.getDefault().getStickyEvent(NotificationPayload.class);
        assertEquals("HOME", home.mMessage);
    }
}
