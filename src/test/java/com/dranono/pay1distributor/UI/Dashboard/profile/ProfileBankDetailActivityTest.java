/*
 * Tests the bank-details screen. Each test first opens the profile, so the account's document info
 * is cached, then builds ProfileBankDetailActivity. A fresh account can submit new details with a
 * cheque photo; the test confirms the dialog, waits for the screen to finish, then reads the
 * document info back from the server. The same fresh account gets field errors for bad input. The
 * seeded account's verified details are prefilled and locked, and submit only explains how to
 * change them.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Session;
import com.dranono.pay1distributor.testing.Waits;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ProfileBankDetailActivityTest {

    private static String text(ProfileBankDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Fills the holder name, account number, confirmation number, bank name and IFSC fields in one
     * step.
     */
    private static void type(ProfileBankDetailActivity screen, String holder, String account, String confirm, String bank, String ifsc) {
        ((EditText) screen.findViewById(R.id.accountName)).setText(holder);
        ((EditText) screen.findViewById(R.id.accountNumber)).setText(account);
        ((EditText) screen.findViewById(R.id.confAccountNumber)).setText(confirm);
        ((TextView) screen.findViewById(R.id.input_bank_name)).setText(bank);
        ((EditText) screen.findViewById(R.id.ifsc)).setText(ifsc);
    }

    /**
     * The error is kept on the field's grandparent, the TextInputLayout that wraps the EditText.
     */
    private static CharSequence error(ProfileBankDetailActivity screen, int field) {
        return ((TextInputLayout) screen.findViewById(field).getParent().getParent()).getError();
    }

    @Test
    public void newBankDetailsAreSentWithTheChequePicture() throws Exception {
        Session.newDistributor();
        // Camera and storage permissions are granted up front, so the photo picker goes straight
        // to the camera instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Session.openProfile("0.00", "DISTRIBUTOR");
        ProfileBankDetailActivity bank = Robolectric.buildActivity(ProfileBankDetailActivity.class).setup().get();

        // the cheque photo is kept in the app's own files, not in shared storage
        ProfileDocUploadActivityTest.takePhoto(bank, R.id.cheque, new File(bank.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Pay1"));
        // The two account numbers match and the IFSC has 11 characters, so submit passes local
        // checks and asks for confirmation.
        type(bank, "Asha Test", "60100098765432", "60100098765432", "ICICI Bank", "ICIC0001234");
        bank.findViewById(R.id.submit).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the tasks posted by the confirmation, so the upload starts
        // before the wait for the screen to finish.
        shadowOf(Looper.getMainLooper()).idle();
        Waits.until(bank::isFinishing, 15000);
        assertEquals(bank.getString(R.string.bank_details_updated), ShadowToast.getTextOfLatestToast());

        // The saved details are checked on the server through the document-info request, not on
        // the screen.
        JsonObject docInfo = ((JsonObject) Session.request(cb -> new PlatformV2Presenter(cb,
                ApiClient.getPlatformClient(bank).create(PostInterface.class), null).getDocInfo())).getAsJsonObject("doc_info");
        JsonObject textual = docInfo.getAsJsonObject("textual_info");
        assertEquals("60100098765432", textual.getAsJsonObject("account_no").get("value").getAsString());
        assertEquals("ICIC0001234", textual.getAsJsonObject("ifsc_code").get("value").getAsString());
        assertEquals("Asha Test", textual.getAsJsonObject("acc_holder_name").get("value").getAsString());
        // The cheque entry sits under document group "25" and must read INPROCESS after the
        // upload.
        assertEquals("INPROCESS", docInfo.getAsJsonObject("document").getAsJsonObject("25")
                .getAsJsonObject("cancelled_cheque").get("pay1_status").getAsString());
    }

    @Test
    public void aShortIfscAndMismatchedAccountNumbersAreMarked() throws Exception {
        Session.newDistributor();
        Session.openProfile("0.00", "DISTRIBUTOR");
        ProfileBankDetailActivity bank = Robolectric.buildActivity(ProfileBankDetailActivity.class).setup().get();
        // A 10-character IFSC and a confirmation that differs in its last digit are both marked on
        // their own fields.
        type(bank, "Asha Test", "60100098765432", "60100098765433", "ICICI Bank", "ICIC000123");
        bank.findViewById(R.id.submit).performClick();

        assertEquals(bank.getString(R.string.invalid_ifsc), error(bank, R.id.ifsc).toString());
        assertEquals(bank.getString(R.string.account_number_mismatch), error(bank, R.id.confAccountNumber).toString());
        // No alert dialog is shown, and the screen stays open, so nothing is sent.
        assertNull(Session.alertMessage());
        assertFalse(bank.isFinishing());
    }

    @Test
    public void verifiedBankDetailsOnlyTellHowToChangeThem() throws Exception {
        // The seeded account's bank details are verified, so the fields come prefilled and the
        // cheque picture is disabled.
        Session.logIn(Session.DISTRIBUTOR);
        Session.openProfile("25500", "DISTRIBUTOR");
        ProfileBankDetailActivity bank = Robolectric.buildActivity(ProfileBankDetailActivity.class).setup().get();
        assertEquals(bank.getString(R.string.verified), text(bank, R.id.docStatus));
        assertEquals("Ravi Kumar", text(bank, R.id.accountName));
        assertEquals("50100012345678", text(bank, R.id.confAccountNumber));
        assertEquals("HDFC0000123", text(bank, R.id.ifsc));
        assertFalse(bank.findViewById(R.id.cheque).isEnabled());

        // Submit on verified details opens an information dialog instead of sending anything.
        bank.findViewById(R.id.submit).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(bank.getString(R.string.change_bank_detail), shadowOf(info).getTitle().toString());
        // the bank details were last changed 60 days ago
        assertEquals(bank.getString(R.string.email_your_bank_account_details_to_activationpay1in), shadowOf(info).getMessage().toString());
    }
}
