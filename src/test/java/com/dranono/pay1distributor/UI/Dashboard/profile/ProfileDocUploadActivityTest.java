/*
 * Tests document upload from the profile. The full test follows the chain the app uses: the
 * profile starts the document list for a result, the list starts the upload screen for a result,
 * and each result is handed back by hand. The test then checks the server's document info and the
 * profile's refreshed status. takePhoto fakes the camera by writing a file at the path the app
 * passed in EXTRA_OUTPUT. The shorter tests open the upload screen directly with a DOC_TYPE extra
 * and check refusals and the locked state of an approved document.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Activity_Profile;
import com.dranono.pay1distributor.UI.Dashboard.Session;
import com.dranono.pay1distributor.testing.Waits;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ProfileDocUploadActivityTest {

    /**
     * Opens the upload screen for one document kind, chosen by the DOC_TYPE extra.
     */
    private static ProfileDocUploadActivity open(int docType) {
        Intent intent = new Intent().putExtra(ProfileDocUploadActivity.DOC_TYPE, docType);
        return Robolectric.buildActivity(ProfileDocUploadActivity.class, intent).setup().get();
    }

    /** Taps a picture, picks "Take Photo" and lets the camera write its file into dir. */
    static void takePhoto(Activity screen, int picture, File dir) throws Exception {
        // Tapping a picture opens a chooser; item 0 is taken as "Take Photo", which starts the
        // camera for a result.
        screen.findViewById(picture).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // The app names the output file in EXTRA_OUTPUT. Only its last path segment is used, so
        // dir must be the folder the app points the camera at.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(dir, output.getLastPathSegment()))) {
            out.write("picture".getBytes());
        }
        // The camera's result carries no data, so the app must find the picture through the output
        // location it chose.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    private static JsonObject document(JsonObject docInfo, String label) {
        // Picks one labelled entry from document group "25" of a document-info reply.
        return docInfo.getAsJsonObject("doc_info").getAsJsonObject("document").getAsJsonObject("25").getAsJsonObject(label);
    }

    @Test
    public void aadhaarWithBothSidesAndTwelveDigitsIsUploaded() throws Exception {
        Session.newDistributor();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity_Profile profile = Session.openProfile("0.00", "DISTRIBUTOR");
        profile.findViewById(R.id.txtDocument).performClick();
        // Each step is reached by taking the Intent the previous screen started for a result and
        // building the next activity from it, just as the app would.
        ShadowActivity.IntentForResult toDocuments = shadowOf(profile).getNextStartedActivityForResult();
        ProfileDocumentActivity documents = Robolectric.buildActivity(ProfileDocumentActivity.class, toDocuments.intent).setup().get();
        documents.findViewById(R.id.aadharCard).performClick();
        ShadowActivity.IntentForResult toUpload = shadowOf(documents).getNextStartedActivityForResult();
        ProfileDocUploadActivity upload = Robolectric.buildActivity(ProfileDocUploadActivity.class, toUpload.intent).setup().get();
        assertEquals(upload.getString(R.string.aadhaar_card), ((TextView) upload.findViewById(R.id.idLabel)).getText().toString());

        // Unlike the cheque photo, these pictures go to a Pay1 folder under the shared Pictures
        // directory.
        File pay1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pay1");
        takePhoto(upload, R.id.front, pay1);
        takePhoto(upload, R.id.back, pay1);
        ((EditText) upload.findViewById(R.id.idName)).setText("234123412346");
        upload.findViewById(R.id.submit).performClick();
        // Success is reported in an alert dialog; its positive button finishes the screen once the
        // looper has run.
        Waits.until(() -> "Document uploaded successfully".equals(Session.alertMessage()), 15000);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The upload screen returns RESULT_OK with EVENT_TYPE set to REFRESH, so its caller knows
        // to reload.
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        assertEquals(ProfileDocUploadActivity.REFRESH, shadowOf(upload).getResultIntent().getIntExtra(ProfileDocUploadActivity.EVENT_TYPE, 0));
        JsonObject docInfo = (JsonObject) Session.request(cb -> new PlatformV2Presenter(cb,
                ApiClient.getPlatformClient(upload).create(PostInterface.class), null).getDocInfo());
        assertEquals("234123412346", docInfo.getAsJsonObject("doc_info").getAsJsonObject("textual_info")
                .getAsJsonObject("aadhar_no").get("value").getAsString());
        assertEquals("INPROCESS", document(docInfo, "aadhar_front").get("pay1_status").getAsString());
        // The back side is stored on the server with exactly one picture URL.
        assertEquals(1, document(docInfo, "aadhar_back").getAsJsonArray("urls").size());

        // Handing the upload result to the document list makes that list finish. The profile then
        // receives a cancelled result from the list.
        shadowOf(documents).receiveResult(toUpload.intent, Activity.RESULT_OK, shadowOf(upload).getResultIntent());
        assertTrue(documents.isFinishing());
        shadowOf(profile).receiveResult(toDocuments.intent, Activity.RESULT_CANCELED, null);
        // Pausing and resuming the profile makes it show the new document status, which is awaited
        // for up to 15 s.
        Session.backToFront(profile);
        TextView status = profile.findViewById(R.id.txtDocStatus);
        Waits.until(() -> profile.getString(R.string.in_process).equals(status.getText().toString()), 15000);
    }

    @Test
    public void anElevenDigitAadhaarIsRefused() throws Exception {
        Session.logIn(Session.DISTRIBUTOR);
        Session.openProfile("25500", "DISTRIBUTOR");
        ProfileDocUploadActivity upload = open(ProfileDocUploadActivity.AADHAAR);
        ((EditText) upload.findViewById(R.id.idName)).setText("23412341234");
        upload.findViewById(R.id.submit).performClick();
        assertEquals(upload.getString(R.string.invalid_aadhaar_number), Session.alertMessage());
        assertFalse(upload.isFinishing());
    }

    @Test
    public void aPanWithoutItsPictureIsRefused() throws Exception {
        Session.newDistributor();
        Session.openProfile("0.00", "DISTRIBUTOR");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ProfileDocUploadActivity upload = open(ProfileDocUploadActivity.PAN);
        upload.findViewById(R.id.front).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The camera is cancelled, so the PAN has a number but no front picture.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        ((EditText) upload.findViewById(R.id.idName)).setText("ABCPT1234K");
        upload.findViewById(R.id.submit).performClick();
        // Submit then asks for every required document, and the screen stays open.
        assertEquals(upload.getString(R.string.submit_all_required_documents), Session.alertMessage());
        assertFalse(upload.isFinishing());
    }

    @Test
    public void anApprovedPanIsLocked() throws Exception {
        // The seeded account's PAN is approved. Its number is prefilled and disabled, the picture
        // can't be changed, submit is hidden, and no alert appears.
        Session.logIn(Session.DISTRIBUTOR);
        Session.openProfile("25500", "DISTRIBUTOR");
        ProfileDocUploadActivity upload = open(ProfileDocUploadActivity.PAN);
        EditText number = upload.findViewById(R.id.idName);
        assertEquals("ABCPK1234F", number.getText().toString());
        assertFalse(number.isEnabled());
        assertEquals(upload.getString(R.string.verified), ((TextView) upload.findViewById(R.id.docStatus)).getText().toString());
        assertEquals(View.GONE, upload.findViewById(R.id.submit).getVisibility());
        assertFalse(upload.findViewById(R.id.front).isEnabled());
        assertNull(Session.alertMessage());
    }
}
