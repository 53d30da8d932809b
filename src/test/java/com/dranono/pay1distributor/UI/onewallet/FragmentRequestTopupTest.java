/*
 * Tests the top-up request form that the wallet opens in its container. setUp opens the form,
 * waits for the bank list, takes a slip photo through the camera intent by writing a JPEG where
 * that intent points, accepts the upload alert and picks the last suggestion. That leaves the
 * manual bank, type and reference fields visible. The select, fill and proceed helpers drive those
 * fields and the Proceed button. sentWhile captures the request bodies OkHttp logs and decrypts
 * them, so tests can check the fields actually sent. One test moves the JVM default time zone, so
 * the original is kept and put back after each test.
 */
package com.dranono.pay1distributor.UI.onewallet;

import static com.dranono.pay1distributor.UI.dhanak.Session.settle;
import static com.dranono.pay1distributor.UI.dhanak.Session.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.dhanak.Session;
import com.dranono.pay1distributor.testing.Waits;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import stub.backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentRequestTopupTest {
    /**
     * Read when JUnit builds the instance for a test, which happens before any test body changes
     * the default.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private OneWalletHomeActivity wallet;
    private View form;

    @After
    public void restoreTheJvmTimeZone() {
        // Runs even when a test fails, so a shifted zone cannot leak into later tests in the same
        // JVM.
        TimeZone.setDefault(zone);
    }

    /**
     * Opens the top-up form from the wallet and photographs a bank slip: the slip is uploaded, and as its amount
     * cannot be read the form offers the usual bank accounts; "Select Other Bank Account" is chosen.
     */
    @Before
    public void setUp() throws Exception {
        wallet = Wallet.open();
        wallet.findViewById(R.id.llRequestTopup).performClick();
        Session.idle();
        form = wallet.findViewById(R.id.flWalletContainer);
        Spinner banks = form.findViewById(R.id.bankSpinner);
        // The spinner gets its adapter only once the bank list has loaded, so the test polls for
        // it with a limit of 10000.
        Waits.until(() -> banks.getAdapter() != null, 10000);
        assertEquals(View.GONE, form.findViewById(R.id.balanceRequestForm).getVisibility());

        // The permission is granted before the tap; the test then expects an item dialog whose
        // first item starts a camera activity for result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form.findViewById(R.id.imgBankSlip).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(wallet).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written to the Pay1 folder under public Pictures, named by the last segment
        // of the EXTRA_OUTPUT Uri the camera intent carries.
        File slip = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pay1"),
                output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(slip)) {
            // A blank 64 by 48 JPEG at quality 90 serves as the slip photo; its content is never
            // checked here.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data Intent, so the form has to pick the photo up from the file
        // written above.
        shadowOf(wallet).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
        AlertDialog uploaded = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Image Uploaded Successfully.", text(uploaded, R.id.textViewMsg));
        uploaded.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both idle and settle run after the alert is dismissed, so the suggestions built from the
        // upload's response exist before the form is checked.
        Session.idle();
        settle();

        assertEquals(View.VISIBLE, form.findViewById(R.id.balanceRequestForm).getVisibility());
        ViewGroup suggestions = form.findViewById(R.id.llSuggestions);
        // Suggestions are labelled as bank and transfer type joined by a hyphen.
        assertEquals("HDFC Bank-NEFT", ((Button) suggestions.getChildAt(0)).getText().toString());
        // The last child is the option that opens the manual bank details, which the next
        // assertion shows as visible.
        suggestions.getChildAt(suggestions.getChildCount() - 1).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.llOtherDetails).getVisibility());
    }

    /**
     * Selects every item whose label equals the text, so the last match wins if labels repeat. A
     * label that matches nothing leaves the selection unchanged, and the test only fails later, at
     * an assertion.
     */
    private void select(int spinner, String item) {
        Spinner s = form.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) if (item.equals(s.getItemAtPosition(i))) s.setSelection(i);
        Session.idle();
    }

    /**
     * Bank and transfer type are chosen before the amount is typed. A null reference leaves that
     * field as it was, which lets a test leave it empty.
     */
    private void fill(String amount, String bank, String type, String reference) {
        select(R.id.bankSpinner, bank);
        select(R.id.transferMethods, type);
        if (reference != null) ((EditText) form.findViewById(R.id.edtText)).setText(reference);
        // The amount field is typed into only after llAmount is tapped.
        form.findViewById(R.id.llAmount).performClick();
        ((EditText) form.findViewById(R.id.edtAmountPG1)).setText(amount);
    }

    /**
     * Reads the latest dialog straight after the tap, with no idle. This relies on the validation
     * alert appearing at once; if no new dialog appears, the previous dialog's text is returned.
     */
    private String proceedAlert() {
        form.findViewById(R.id.btnProceed).performClick();
        return text(ShadowDialog.getLatestDialog(), R.id.textViewMsg);
    }

    /**
     * Returns the container after settle and idle, when it holds whatever screen Proceed led to.
     */
    private View proceed() {
        form.findViewById(R.id.btnProceed).performClick();
        settle();
        Session.idle();
        return wallet.findViewById(R.id.flWalletContainer);
    }

    @Test
    public void theRequestIsSentAndThenListedAsPending() {
        // nanoTime modulo 1000000000 keeps the reference fresh on each run (12345678901234 gives
        // 678901234), which avoids the duplicate-id prompt that the last test triggers with a
        // fixed id.
        fill("1234", "ICICI Bank", "IMPS", "IMPS" + System.nanoTime() % 1000000000);
        View done = proceed();
        assertEquals("Request has been sent", text(done, R.id.txtSuccessHeading));
        assertEquals("₹ 1234", text(done, R.id.txtAmount));
        assertEquals("IMPS", text(done, R.id.txtTransferType));
        done.findViewById(R.id.txtSuccessOk).performClick();
        settle();
        // Throws if the wallet history has no Pending entry for 1234, so it also checks the new
        // request is listed.
        assertEquals("IMPS", text(Wallet.entry(wallet, "Pending", 1234), R.id.txtDesctiption));
    }

    /** The requests the app sends while it runs, as the stand-in reads them (its `req` field decrypted). */
    private static String sentWhile(Runnable run) throws Exception {
        // A thread-safe list, since OkHttp may publish log records from its own threads while the
        // run is in progress.
        List<String> sent = new CopyOnWriteArrayList<>();
        Handler log = new Handler() {
            @Override
            public void publish(LogRecord r) {
                // Only messages starting with req= are kept, with those four characters cut off;
                // every other log line is ignored.
                if (r.getMessage().startsWith("req=")) sent.add(r.getMessage().substring(4));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The handler is attached only for the run and removed in finally, so a failing run does
        // not leave it on the shared logger for later tests.
        Logger.getLogger("okhttp3.OkHttpClient").addHandler(log);
        try {
            run.run();
        } finally {
            Logger.getLogger("okhttp3.OkHttpClient").removeHandler(log);
        }
        // decrypt is a private static method, reached by reflection and invoked with a null
        // target. Each body is URL-decoded as UTF-8 before decrypting, and the results are joined
        // one per line.
        Method decrypt = StubServer.class.getDeclaredMethod("decrypt", String.class);
        decrypt.setAccessible(true);
        StringBuilder out = new StringBuilder();
        for (String req : sent) out.append(decrypt.invoke(null, URLDecoder.decode(req, StandardCharsets.UTF_8))).append('\n');
        return out.toString();
    }

    @Test
    public void aRequestWithoutASlipIsSentWithTheTransferTimePicked() throws Exception {
        // a zone where it is now 15:xx: the 12-hour picker must open at 3 PM
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((15 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 36) % 24 - 12)));
        // Closes the form built in setUp, which holds a slip, and opens a fresh one without it;
        // the bank list is then awaited again.
        form.findViewById(R.id.imgCloseTopUpRequest).performClick();
        wallet.findViewById(R.id.llRequestTopup).performClick();
        Session.idle();
        Waits.until(() -> ((Spinner) form.findViewById(R.id.bankSpinner)).getAdapter() != null, 10000);
        fill("1800", "HDFC Bank", "NEFT", "UTR" + System.nanoTime() % 1000000000);
        // The slip time field is found by its tag rather than an id.
        form.findViewWithTag("slip_time").performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so 11 is December, matching the 2025-12 in the
        // field.
        date.updateDate(2025, 11, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time picker opens at the current local hour, which the zone set above makes 15.
        assertEquals(15, shadowOf(time).getHourOfDay());
        time.updateTime(14, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.idle();
        // After both pickers the field holds the date and 24-hour time as yyyy-MM-dd HH:mm.
        assertEquals("2025-12-15 14:05", ((EditText) form.findViewWithTag("slip_time")).getText().toString());
        String sent = sentWhile(() -> assertEquals("Request has been sent", text(proceed(), R.id.txtSuccessHeading)));
        // The whole decrypted text is the failure message, so a failing run shows every body that
        // was sent.
        assertTrue(sent, sent.contains("\"slip_time\":\"2025-12-15 14:05\""));
    }

    @Test
    public void theDepositDatePickedIsTheOneSent() throws Exception {
        fill("1500", "ICICI Bank", "IMPS", "IMPS" + System.nanoTime() % 1000000000);
        form.findViewById(R.id.llDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 10 is November, so 2025-11-03 is sent with the day zero-padded.
        date.updateDate(2025, 10, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.idle();
        String sent = sentWhile(() -> assertEquals("Request has been sent", text(proceed(), R.id.txtSuccessHeading)));
        assertTrue(sent, sent.contains("\"request_date\":\"2025-11-03\""));
    }

    @Test
    public void proceedAsksForTheAmountBankTypeAndTheBanksFields() {
        // A null reference leaves that field empty, so after the amount, bank and type errors the
        // reference check is the one left.
        fill("", "ICICI Bank", "IMPS", null);
        // The checks run in order: amount, then bank, then transfer type.
        assertEquals("Please Enter Amount", proceedAlert());
        ((EditText) form.findViewById(R.id.edtAmountPG1)).setText("800");
        select(R.id.bankSpinner, "Select Bank");
        assertEquals("Please select bank", proceedAlert());
        select(R.id.bankSpinner, "ICICI Bank");
        select(R.id.transferMethods, "Select Transfer Type");
        assertEquals("Please select transfer type", proceedAlert());
        select(R.id.transferMethods, "IMPS");
        // The dialog is captured so the identity check below can show that a missing reference
        // raises no new alert.
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.btnProceed).performClick();
        // A missing reference is reported on the field's input layout instead of in a dialog.
        assertEquals("Incorrect value", ((TextInputLayout) form.findViewById(R.id.ilTop)).getError());
        assertTrue(before == ShadowDialog.getLatestDialog());
    }

    @Test
    public void aTransactionIdAlreadyPendingIsSentAgainOnlyWhenConfirmed() {
        // This fixed reference makes the server answer that a request with it is already pending.
        fill("5000", "ICICI Bank", "IMPS", "IMPS998877");
        form.findViewById(R.id.btnProceed).performClick();
        settle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A top-up request with this transaction id is already pending. Send it again?", text(again, R.id.textViewMsg));
        // Only the positive button sends the request again; the success screen is checked after
        // the resend completes.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.idle();
        settle();
        Session.idle();
        assertEquals("Request has been sent", text(wallet.findViewById(R.id.flWalletContainer), R.id.txtSuccessHeading));
    }
}
