/*
 * Exercises the add-money screen end to end under Robolectric: validation on Proceed, the five
 * payment modes, the last top-ups list, and how each mode hands off to another screen or an
 * external app. Every test starts with open, which logs in, builds the screen with a balance extra
 * and waits for both lists to load. The row helper scrolls and idles before it fetches a view
 * holder, so later clicks land on bound rows. Replies from the gateway page, the UPI app and the
 * gallery are fed back with receiveResult, and each test then looks for the status screen or
 * dialog that follows.
 */
package com.dranono.pay1distributor.UI.paymentgateway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.testing.AppSession;
import com.dranono.pay1distributor.testing.Harness;
import com.dranono.pay1distributor.testing.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PGAddMoneyTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    /** The add-money screen as the profile opens it, its payment modes and last top-ups loaded. */
    private static PGAddMoneyActivity open() {
        // Login runs before the screen is built, so the session it sets up is already in place
        // when the screen starts loading.
        AppSession.login("9876500067");
        PGAddMoneyActivity screen = Robolectric.buildActivity(PGAddMoneyActivity.class,
                new Intent().putExtra("Balance", "2500")).setup().get();
        // Both lists fill in after the screen starts, so the condition requires exactly five
        // payment modes and at least one top-up row.
        Waits.until(() -> list(screen, R.id.rvPaymentModes).getAdapter().getItemCount() == 5
                && list(screen, R.id.rvLastTopUps).getAdapter().getItemCount() > 0, 10000);
        return screen;
    }

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Scrolls the position into view and idles the main looper for 100 ms so RecyclerView lays out
     * and binds that row. Without this, findViewHolderForAdapterPosition can return null for a row
     * that is off screen.
     */
    private static View row(Activity a, int list, int position) {
        RecyclerView rows = list(a, list);
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void amount(Activity a, String amount) {
        ((EditText) a.findViewById(R.id.edtPgAmount)).setText(amount);
    }

    @Test
    public void modesFollowTheirOrderAndTheLastTopUpsAreListed() {
        PGAddMoneyActivity screen = open();
        assertEquals("₹2500", ((TextView) screen.findViewById(R.id.txtPgBalance)).getText().toString());
        String[] names = {"UPI apps", "UPI ID", "Netbanking", "Debit Card", "Credit Card"};
        // The row order must match names exactly. Index 0 is UPI apps, 1 is UPI ID, and so on, and
        // the other tests click rows by these indices.
        for (int i = 0; i < names.length; i++) assertEquals(names[i], text(row(screen, R.id.rvPaymentModes, i), R.id.txtPaymentMode));
        // Only the UPI ID row, index 1, shows its inline UPI field; the Netbanking row at index 2
        // keeps the field gone.
        assertEquals(View.VISIBLE, row(screen, R.id.rvPaymentModes, 1).findViewById(R.id.tlUPI).getVisibility());
        assertEquals(View.GONE, row(screen, R.id.rvPaymentModes, 2).findViewById(R.id.tlUPI).getVisibility());
        // listed is ORed across every row, so the test passes if any top-up, at any position,
        // shows an amount of 3000.
        boolean listed = false;
        for (int i = 0; i < list(screen, R.id.rvLastTopUps).getAdapter().getItemCount(); i++) {
            listed |= text(row(screen, R.id.rvLastTopUps, i), R.id.txtAmount).equals("3000");
        }
        assertTrue(listed);
    }

    @Test
    public void proceedNeedsAnAmountAndAPaymentMode() {
        PGAddMoneyActivity screen = open();
        // With the amount empty, Proceed sets a field error instead of moving on.
        screen.findViewById(R.id.btnPgProceed).performClick();
        assertEquals("Please Enter Amount", ((EditText) screen.findViewById(R.id.edtPgAmount)).getError().toString());
        // An amount of zero is treated like an empty amount and gives the same error.
        amount(screen, "0");
        screen.findViewById(R.id.btnPgProceed).performClick();
        assertEquals("Please Enter Amount", ((EditText) screen.findViewById(R.id.edtPgAmount)).getError().toString());
        amount(screen, "800");
        screen.findViewById(R.id.btnPgProceed).performClick();
        // A valid amount with no mode selected gives a toast instead of a field error.
        assertEquals("Please select a payment mode", ShadowToast.getTextOfLatestToast());
        // Row 4, Credit Card, is gated behind KYC for the seeded account. Clicking it opens a
        // dialog, and no activity is started.
        row(screen, R.id.rvPaymentModes, 4).findViewById(R.id.clTop).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textViewMsg);
        assertEquals("Complete your KYC to use this payment mode", message.getText().toString());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void netbankingOpensTheBankChoiceAndCardPaysOnTheGatewayPage() {
        PGAddMoneyActivity screen = open();
        amount(screen, "800");
        // Netbanking (row 2) followed by Proceed starts the bank-choice screen with a plain start,
        // not one for a result, and passes the amount on as the string 800.
        row(screen, R.id.rvPaymentModes, 2).findViewById(R.id.clTop).performClick();
        screen.findViewById(R.id.btnPgProceed).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NetBankingChooseActivityPG.class.getName(), next.getComponent().getClassName());
        assertEquals("800", next.getStringExtra("amount"));

        // Debit Card (row 3) goes straight to the gateway WebView screen, which is started for a
        // result. The URL's pg value and type=card mark this path.
        row(screen, R.id.rvPaymentModes, 3).findViewById(R.id.clTop).performClick();
        screen.findViewById(R.id.btnPgProceed).performClick();
        Intent page = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(WebViewActivityPG.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("payment_url");
        // The token and the value after timestamp= vary, so only the prefix and the fixed
        // fragments are checked.
        assertTrue(url, url.startsWith("https://gateway.example/web/pg/txn/init?user_id=6701&product_id=304&amount=800"
                + "&method=initTransaction&pg=DC&token="));
        assertTrue(url, url.contains("&service_id=38&type=card&app_name=distributor_v2&timestamp="));

        String receipt = "{\"Transaction ID\":\"PG9001\",\"Amount\":\"800\",\"success\":true}";
        // The receipt JSON is passed on unchanged in the status screen's success_response extra,
        // and this screen finishes.
        shadowOf(screen).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("success_response", receipt));
        Intent status = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentStatusActivityPG.class.getName(), status.getComponent().getClassName());
        assertEquals(receipt, status.getStringExtra("success_response"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void upiIdTypedInItsRowGoesToTheUpiScreen() {
        PGAddMoneyActivity screen = open();
        amount(screen, "650");
        View upiId = row(screen, R.id.rvPaymentModes, 1);
        // Go with the UPI field empty shows a toast and starts nothing.
        upiId.findViewById(R.id.btnGo).performClick();
        assertEquals("Please enter UPI", ShadowToast.getTextOfLatestToast());
        ((EditText) upiId.findViewById(R.id.edtUPI)).setText("meena@upi");
        upiId.findViewById(R.id.btnGo).performClick();
        // Go in the UPI ID row bypasses Proceed. It starts the UPI screen with both the amount and
        // the typed address.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(UPIChooseActivityPG.class.getName(), next.getComponent().getClassName());
        assertEquals("650", next.getStringExtra("amount"));
        assertEquals("meena@upi", next.getStringExtra("vpa_address"));
    }

    @Test
    public void upiAppPaymentIsConfirmedWithTheAppsAnswer() {
        PGAddMoneyActivity screen = open();
        amount(screen, "700");
        row(screen, R.id.rvPaymentModes, 0).findViewById(R.id.clTop).performClick();
        screen.findViewById(R.id.btnPgProceed).performClick();
        assertEquals("No UPI app found", ShadowToast.getTextOfLatestToast());

        // The fields filled here are the ones the screen reads back: the package name for the
        // launch intent and nonLocalizedLabel for the name shown in the list.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "in.example.upiapp";
        app.activityInfo.name = "in.example.upiapp.Pay";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = "in.example.upiapp";
        app.nonLocalizedLabel = "Example UPI";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), app);
        screen.findViewById(R.id.btnPgProceed).performClick();
        View upiApp = row(screen, R.id.rvUpiApps, 0);
        assertEquals("Example UPI", text(upiApp, R.id.txtUpiAppName));
        upiApp.performClick();
        // A one-element array lets the lambda keep the intent it polled, because locals captured
        // by a lambda must be effectively final. The launch is waited for rather than read once.
        Intent[] pay = new Intent[1];
        Waits.until(() -> {
            ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
            return (pay[0] = started == null ? null : started.intent) != null;
        }, 10000);
        assertEquals("in.example.upiapp", pay[0].getPackage());
        Uri upi = pay[0].getData();
        // The launch URI carries the amount as am and a transaction reference as tr; the tr value
        // is reused below to match the receipt.
        assertEquals("700", upi.getQueryParameter("am"));

        // The app's answer is a query-style string. Its txnRef is set to the tr value from the
        // launch URI, and the receipt checked below must carry that same value as its Transaction
        // ID.
        shadowOf(screen).receiveResult(pay[0], Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=T88&responseCode=00&Status=SUCCESS&txnRef=" + upi.getQueryParameter("tr")));
        Intent[] status = new Intent[1];
        // Only intents that have a component are kept, so anything started without one is skipped
        // while polling for the status screen.
        Waits.until(() -> {
            Intent started = shadowOf(screen).getNextStartedActivity();
            if (started != null && started.getComponent() != null) status[0] = started;
            return status[0] != null;
        }, 10000);
        assertEquals(PaymentStatusActivityPG.class.getName(), status[0].getComponent().getClassName());
        String receipt = status[0].getStringExtra("success_response");
        assertTrue(receipt, receipt.contains("\"Transaction ID\":\"" + upi.getQueryParameter("tr") + "\""));
        assertTrue(receipt, receipt.contains("\"Amount settled in wallet\":\"700\""));
    }

    @Test
    public void bankSlipFromTheGalleryIsUploadedAndItsAmountReadBack() throws Exception {
        PGAddMoneyActivity screen = open();
        amount(screen, "1200");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A real 64 by 48 JPEG is written to a temp file so the upload has a decodable image. The
        // fake MediaStore provider returns this file's path in the DATA column for any query.
        File slip = File.createTempFile("slip", ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", slip);
        AppSession.provide(MediaStore.AUTHORITY, new String[]{MediaStore.Images.Media.DATA}, new Object[]{slip.getPath()});
        screen.findViewById(R.id.imgPgBankSlip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtChoosePhoto).performClick();
        // Choose Photo must launch ACTION_PICK for a result. The id 7 in the reply URI is
        // arbitrary, because the registered provider ignores the URI.
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));

        // The upload ends in an AlertDialog, which appears only after the upload completes, so the
        // test polls for it.
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        AlertDialog uploaded = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Image Uploaded Successfully.", ((TextView) uploaded.findViewById(R.id.textViewMsg)).getText().toString());
        // Clearing the amount before pressing OK proves that dismissing the dialog writes the
        // amount read back from the upload, 1200, into the field.
        amount(screen, "");
        uploaded.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> ((EditText) screen.findViewById(R.id.edtPgAmount)).getText().toString().equals("1200"), 10000);
        // After the upload, the screen's file path must point into a files directory.
        assertTrue(screen.getFilePathUrl().contains("/files/"));
    }
}
