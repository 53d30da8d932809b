/*
 * Robolectric tests cover the supply-chain screen's digital-payment setup: the PAN number, the PAN
 * photo, bank details, the passbook, the signature and KYC submission. Each test starts from
 * Harness.setUp and ends with ScSession.close. Most tests open the activate-payment screen from
 * the field-visit row and wait until its profile has loaded. Camera and gallery results are
 * simulated by writing a real JPEG and feeding an activity result to the activity's shadow, and
 * permissions are granted on the application's shadow. Results are checked through toasts, field
 * texts, TextInputLayout errors and the navigation controller's current destination.
 */
package com.dranono.pay1distributor.UI.SupplyChain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.SupplyChain.Fragment.DigitalPayments.Frag_ActivatePaymentDirections;
import com.dranono.pay1distributor.testing.AppSession;
import com.dranono.pay1distributor.testing.Harness;
import com.dranono.pay1distributor.testing.Waits;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class DigitalPaymentsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so that each one starts from the same harness state.
        Harness.setUp();
    }

    @After
    public void tearDown() {
        // Closes the screen opened by ScSession after every test, including any test that failed.
        ScSession.close();
    }

    /** The activate-payment screen from the field visit's digital-payment row, its documents shown. */
    private static SupplyChainMainActivity activatePayment(String mobile) {
        SupplyChainMainActivity main = ScSession.open(mobile);
        // Clicking the digital-payment row moves to the activate-payment screen, and idle lets
        // that navigation run.
        main.findViewById(R.id.digital_payment).performClick();
        ScSession.idle();
        // The PAN status text stays empty until the profile has loaded, so a non-empty text marks
        // the screen as ready. The wait is limited to 10000.
        Waits.until(() -> !ScSession.text(main, R.id.txtPanText).isEmpty(), 10000);
        return main;
    }

    /** Chooses "take photo" in the shown photo dialog and lets the camera write a picture. */
    private static void takePhoto(SupplyChainMainActivity main) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.txtTakePhoto).performClick();
        // Reading the camera request removes it from the shadow's queue, so the next call sees a
        // later request.
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app names its output file in EXTRA_OUTPUT. The picture is written into the app's
        // external Pictures directory under that URI's last path segment.
        File photo = new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // A real 64 by 48 JPEG is written so the app has image bytes to read after the result
        // arrives.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The camera writes to EXTRA_OUTPUT instead of returning data, so an empty intent with
        // RESULT_OK is enough.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    private static void grantCameraAndStorage() {
        // The permissions are granted on the application, so the app's permission checks pass
        // without a request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void panNumberOfTenCharactersIsSubmittedAndLoadedBack() {
        SupplyChainMainActivity main = activatePayment(ScSession.MOBILE);
        EditText pan = main.findViewById(R.id.edtDigPanNo);
        // Nine characters keep the submit icon hidden. The tenth character makes it visible.
        pan.setText("ABCDE1234");
        assertEquals(View.GONE, main.findViewById(R.id.imgPanSubmit).getVisibility());
        pan.setText("ABCDE1234F");
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgPanSubmit).getVisibility());
        main.findViewById(R.id.imgPanSubmit).performClick();
        // Clearing the field means that "ABCDE1234F" can only reappear by being loaded back after
        // the submit.
        pan.setText("");
        Waits.until(() -> pan.getText().toString().equals("ABCDE1234F"), 10000);
        // The expected toast includes the trailing space, because assertEquals compares the exact
        // text.
        assertEquals("Pan Number Updated Successfully ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterARotationTheProfileReloadReportsOnTheNewScreen() {
        activatePayment(ScSession.MOBILE);
        // recreate replaces the activity as a configuration change would, so main refers to the
        // new screen from here on.
        SupplyChainMainActivity main = ScSession.screen().recreate().get();
        ScSession.idle();
        ((EditText) main.findViewById(R.id.edtDigPanNo)).setText("ABCDE1234F");
        main.findViewById(R.id.imgPanSubmit).performClick();
        // The network is removed after the submit click. The reload that follows then fails, and
        // its error snackbar must appear on the recreated screen.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Waits.until(() -> main.findViewById(com.google.android.material.R.id.snackbar_text) != null, 10000);
        assertEquals(main.getString(R.string.error_internet), ScSession.text(main, com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void panPhotoFromTheCameraIsUploadedAndShownInProcess() throws Exception {
        SupplyChainMainActivity main = activatePayment(ScSession.MOBILE);
        grantCameraAndStorage();
        main.findViewById(R.id.imgDigPayPanCard).performClick();
        takePhoto(main);
        Waits.until(() -> ScSession.text(main, R.id.txtPanText).equals("PAN CARD In process"), 10000);
        assertEquals("Pan Card Uploaded Successfully ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantingTheAskedPermissionsOpensThePhotoChooser() {
        SupplyChainMainActivity main = activatePayment(ScSession.MOBILE);
        main.findViewById(R.id.imgDigPayPanCard).performClick();
        // Without granted permissions the PAN card click asks for them, and the test captures that
        // request.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        grantCameraAndStorage();
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED. Every asked
        // permission is therefore reported as granted.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        ScSession.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void fillBank(SupplyChainMainActivity main, String name, String number, String confirm, String bank, String ifsc) {
        ((EditText) main.findViewById(R.id.accountName)).setText(name);
        ((EditText) main.findViewById(R.id.accountNumber)).setText(number);
        ((EditText) main.findViewById(R.id.confAccountNumber)).setText(confirm);
        ((EditText) main.findViewById(R.id.bank_Name)).setText(bank);
        ((EditText) main.findViewById(R.id.ifsc)).setText(ifsc);
        // idle lets the submit's validation run before errors or dialogs are read.
        main.findViewById(R.id.btnSubmit).performClick();
        ScSession.idle();
    }

    private static String error(SupplyChainMainActivity main, int field) {
        // The error is set on the TextInputLayout, which is the field's grandparent:
        // TextInputLayout holds its edit text inside a frame.
        CharSequence e = ((TextInputLayout) main.findViewById(field).getParent().getParent()).getError();
        // Returns null when the field has no error.
        return e == null ? null : e.toString();
    }

    private static SupplyChainMainActivity bankDetails() {
        SupplyChainMainActivity main = activatePayment(ScSession.MOBILE);
        main.findViewById(R.id.bankDetailLinearLayout).performClick();
        ScSession.idle();
        // Confirms that the click actually reached the bank-details destination before any fields
        // are filled.
        assertEquals(R.id.fragAP_BankDetails, ScSession.nav(main).getCurrentDestination().getId());
        return main;
    }

    @Test
    public void bankDetailsShowAnErrorOnEachWrongField() {
        SupplyChainMainActivity main = bankDetails();
        // Empty fields give "required". "SBIN0001" has only 8 characters, so it gets the
        // 11-character IFSC message.
        fillBank(main, "", "", "", "", "SBIN0001");
        assertEquals("required", error(main, R.id.accountName));
        assertEquals("required", error(main, R.id.accountNumber));
        assertEquals("required", error(main, R.id.bank_Name));
        assertEquals("Please enter a valid 11-character IFSC code", error(main, R.id.ifsc));
        // The IFSC now has 11 characters. The two account numbers differ only in their last digit,
        // so only the confirmation field is flagged.
        fillBank(main, "Meena Iyer", "123456789", "123456780", "State Bank", "SBIN0001234");
        assertEquals("Account numbers do not match", error(main, R.id.confAccountNumber));
        // While an error remains, no confirmation dialog is showing. The latest dialog may be
        // null, or an earlier dialog that is no longer showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void confirmedBankDetailsAreSavedAndLoadedBack() {
        SupplyChainMainActivity main = bankDetails();
        fillBank(main, "Meena Iyer", "123456789012", "123456789012", "State Bank", "SBIN0001234");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A successful save returns to the activate-payment screen.
        Waits.until(() -> ScSession.nav(main).getCurrentDestination().getId() == R.id.frag_ActivatePayment, 10000);
        assertEquals("Bank Details Updated Successfully ", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.bankDetailLinearLayout).performClick();
        ScSession.idle();
        // Reopening the bank details loads the saved values back into the fields.
        Waits.until(() -> ScSession.text(main, R.id.accountNumber).equals("123456789012"), 10000);
        assertEquals("SBIN0001234", ScSession.text(main, R.id.ifsc));
    }

    @Test
    public void passbookPhotoFromTheGalleryIsUploadedAndShownInProcess() throws Exception {
        SupplyChainMainActivity main = bankDetails();
        grantCameraAndStorage();
        File passbook = File.createTempFile("passbook", ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", passbook);
        // The MediaStore query is answered with one row whose DATA column is the temp file's path,
        // so the picked URI resolves to a readable image.
        AppSession.provide(MediaStore.AUTHORITY, new String[]{MediaStore.Images.Media.DATA}, new Object[]{passbook.getPath()});
        main.findViewById(R.id.passbook).performClick();
        // The photo dialog's choose option starts an ACTION_PICK request, which the test then
        // answers with a MediaStore image URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtChoosePhoto).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "3")));
        Waits.until(() -> ScSession.text(main, R.id.txtPassbookStatus).equals("PASSBOOK: In process"), 10000);
        assertEquals("Passbook Uploaded Successfully ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signatureIsTakenOnlyAfterTheSelfDeclarationIsAgreed() throws Exception {
        SupplyChainMainActivity main = activatePayment(ScSession.MOBILE);
        // The signature control is on the agreement screen that this click opens.
        main.findViewById(R.id.agreementLayout).performClick();
        ScSession.idle();
        grantCameraAndStorage();
        main.findViewById(R.id.imgSignature).performClick();
        // Before the declaration is agreed, the signature click only shows this toast and starts
        // no camera.
        assertEquals("Self declaration not Agreed", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.declaration_card).performClick();
        Dialog declaration = ShadowDialog.getLatestDialog();
        // Agreeing in the declaration dialog lets the second signature click go on to the camera.
        declaration.findViewById(R.id.agree_id).performClick();
        main.findViewById(R.id.imgSignature).performClick();
        takePhoto(main);
        Waits.until(() -> ScSession.text(main, R.id.txtUpload).equals("Signature In process"), 10000);
        assertEquals("Signature Uploaded Successfully ", ShadowToast.getTextOfLatestToast());
    }

    private static SupplyChainMainActivity accountProgress() {
        // The newer mobile number gives a user whose KYC has not been submitted, and the screen is
        // then reached through the generated navigation directions rather than by clicks.
        SupplyChainMainActivity main = ScSession.open(ScSession.NEW_MOBILE);
        ScSession.nav(main).navigate(com.dranono.pay1distributor.UI.SupplyChain.Fragment.FragBotFieldVisitDirections.actionFieldVisitToFragActivatePayment());
        ScSession.nav(main).navigate(Frag_ActivatePaymentDirections.actionFragActivatePaymentToFragAccountProgress());
        ScSession.idle();
        return main;
    }

    @Test
    public void leavingBeforeTheKycReplyShowsNoError() {
        SupplyChainMainActivity main = accountProgress();
        ((CheckBox) main.findViewById(R.id.terms_txt)).setChecked(true);
        main.findViewById(R.id.btnSubmit).performClick();
        // Leaving straight after the submit means the KYC reply arrives after its screen is gone.
        ScSession.nav(main).popBackStack();
        Dispatcher calls = ((OkHttpClient) ApiClient.getSupplyChainV1().callFactory()).dispatcher();
        // The wait lasts until the client's dispatcher has no running calls, so the reply has come
        // back. idle then runs its main-thread callbacks.
        Waits.until(() -> calls.runningCallsCount() == 0, 10000);
        ScSession.idle();
        // A reply that arrives after the user has left must not show an error snackbar.
        assertNull(main.findViewById(com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void kycIsSubmittedOnlyWithTheBoxTickedAndThenIsInProcess() {
        SupplyChainMainActivity main = accountProgress();
        assertEquals("Arun Pillai", ScSession.text(main, R.id.txtDigPayName));
        main.findViewById(R.id.btnSubmit).performClick();
        // Without the ticked box the submit only shows this toast, with the app's exact spelling.
        assertEquals("PLease click I Agree", ShadowToast.getTextOfLatestToast());
        ((CheckBox) main.findViewById(R.id.terms_txt)).setChecked(true);
        main.findViewById(R.id.btnSubmit).performClick();
        Waits.until(() -> ScSession.nav(main).getCurrentDestination().getId() == R.id.frag_AccountKYCStatus, 10000);
        assertEquals("KYC submitted successfully", ShadowToast.getTextOfLatestToast());
        // Popping with inclusive false keeps field_visit as the current destination.
        ScSession.nav(main).popBackStack(R.id.field_visit, false);
        ScSession.idle();
        Waits.until(() -> ScSession.text(main, R.id.txtDigitalPaymentStatus).equals("Kyc in Process"), 10000);
        // Once KYC is in process, the same row opens the KYC status screen instead of activate
        // payment.
        main.findViewById(R.id.digital_payment).performClick();
        ScSession.idle();
        assertEquals(R.id.frag_AccountKYCStatus, ScSession.nav(main).getCurrentDestination().getId());
    }
}
