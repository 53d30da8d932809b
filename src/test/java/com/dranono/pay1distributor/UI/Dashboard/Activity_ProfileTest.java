/*
 * Robolectric tests for the profile screen, opened through Session.openProfile with a balance
 * string and a FROM value, or built directly when the test needs the controller or a bad token.
 * The tests cover the account, bank and KYC rows for an established and a new distributor, the
 * screens each row starts, the reduced salesman view, logout, and a token for an ended session.
 * They also cover three ways a profile photo reaches the upload: a camera result, a camera result
 * after the activity is recreated, and a picked content URI. A successful upload is detected by
 * the "Document uploaded successfully" toast, and the first photo test also reads the stored
 * document info back through PlatformV2Presenter.
 */
package com.dranono.pay1distributor.UI.Dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.profile.Activity_Settings;
import com.dranono.pay1distributor.UI.Dashboard.profile.CertificateActivity;
import com.dranono.pay1distributor.UI.Dashboard.profile.ProfileBankDetailActivity;
import com.dranono.pay1distributor.UI.Dashboard.profile.ProfileDocumentActivity;
import com.dranono.pay1distributor.UI.Dashboard.profile.Settings.Activity_SettChangePassword;
import com.dranono.pay1distributor.UI.SupplyChain.SupplyChainMainActivity;
import com.dranono.pay1distributor.UI.paymentgateway.activity.PGAddMoneyActivity;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.Pay1Library;
import com.dranono.pay1distributor.testing.Waits;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class Activity_ProfileTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a profile row and checks that it started the given screen for a result with request
     * code 1001. Each call consumes one started intent, so consecutive calls must follow click
     * order.
     */
    private static void assertOpensForResult(Activity screen, int row, Class<?> next) {
        screen.findViewById(row).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(next.getName(), started.intent.getComponent().getClassName());
        assertEquals(1001, started.requestCode);
    }

    @Test
    public void showsTheAccountWithItsBankAndKycVerification() throws Exception {
        Session.logIn(Session.DISTRIBUTOR);
        Activity_Profile profile = Session.openProfile("25500", "DISTRIBUTOR");
        assertEquals("Ravi Kumar", text(profile, R.id.txtRetailerName));
        assertEquals("9876500001", text(profile, R.id.txtNumber));
        assertEquals("Distributor", text(profile, R.id.txtProfileType));
        // The balance string passed to openProfile is shown unchanged after a rupee sign and a
        // space.
        assertEquals("\u20B9 25500", text(profile, R.id.txt_Balance));
        assertEquals(profile.getString(R.string.verified), text(profile, R.id.txtBankDetailsStatus));
        assertEquals(profile.getString(R.string.in_process), text(profile, R.id.txtDocStatus));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.rmAppSwitch).getVisibility());
        // Loading the profile also stores the name in Constant.name and caches the document info
        // JSON, which contains a doc_info key, in Pay1Library.
        assertEquals("Ravi Kumar", Constant.name);
        assertTrue(Pay1Library.getDocumentInfo().contains("\"doc_info\""));
    }

    @Test
    public void aNewAccountHasNothingSubmitted() throws Exception {
        // The fresh account from newDistributor is expected to show not_submitted on both the bank
        // row and the document row.
        Session.newDistributor();
        Activity_Profile profile = Session.openProfile("0.00", "DISTRIBUTOR");
        assertEquals(profile.getString(R.string.not_submitted), text(profile, R.id.txtBankDetailsStatus));
        assertEquals(profile.getString(R.string.not_submitted), text(profile, R.id.txtDocStatus));
    }

    @Test
    public void rowsOpenTheirScreensAndBalanceAndMarketLeaveForAddMoneyAndSupplyChain() throws Exception {
        Session.logIn(Session.DISTRIBUTOR);
        Activity_Profile profile = Session.openProfile("25500", "DISTRIBUTOR");
        // Each of these four rows starts its screen for a result with code 1001.
        assertOpensForResult(profile, R.id.txtDocument, ProfileDocumentActivity.class);
        assertOpensForResult(profile, R.id.txtBankDetails, ProfileBankDetailActivity.class);
        assertOpensForResult(profile, R.id.txtDownloadCertificates, CertificateActivity.class);
        assertOpensForResult(profile, R.id.txtSettings, Activity_Settings.class);

        // Tapping the balance passes it on as the Balance extra and finishes the profile, so a
        // second profile is opened before the market button is tested.
        profile.findViewById(R.id.txt_Balance).performClick();
        Intent addMoney = shadowOf(profile).getNextStartedActivity();
        assertEquals(PGAddMoneyActivity.class.getName(), addMoney.getComponent().getClassName());
        assertEquals("25500", addMoney.getStringExtra("Balance"));
        assertTrue(profile.isFinishing());

        Activity_Profile again = Session.openProfile("25500", "DISTRIBUTOR");
        again.findViewById(R.id.rdRetailerMarket).performClick();
        assertEquals(SupplyChainMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void salesmanSeesOnlyThePasswordChange() throws Exception {
        Session.logIn(Session.SALESMAN);
        // FROM is still DISTRIBUTOR, yet the type row reads Salesman, so the role shown follows
        // the logged-in account rather than the extra.
        Activity_Profile profile = Session.openProfile("3000", "DISTRIBUTOR");
        assertEquals("Salesman", text(profile, R.id.txtProfileType));
        assertEquals(View.GONE, profile.findViewById(R.id.txtDocument).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.txtBankDetails).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.txtSettings).getVisibility());

        profile.findViewById(R.id.txtProfileChangePassword).performClick();
        Intent change = shadowOf(profile).getNextStartedActivity();
        assertEquals(Activity_SettChangePassword.class.getName(), change.getComponent().getClassName());
        // The change-password screen receives the salesman's mobile, which is the same
        // Session.SALESMAN value used to log in.
        assertEquals(Session.SALESMAN, change.getStringExtra("mobile"));
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        Session.logIn(Session.DISTRIBUTOR);
        Activity_Profile profile = Session.openProfile("25500", "DISTRIBUTOR");
        profile.findViewById(R.id.txtLogout).performClick();

        Intent login = shadowOf(profile).getNextStartedActivity();
        // Logout starts Login with FLAG_ACTIVITY_CLEAR_TASK so the existing task is dropped. It
        // also empties Constant.token, deletes the stored distributor rows and finishes the
        // profile.
        assertEquals("com.dranono.pay1distributor.UI.Uam.Login", login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", Constant.token);
        assertEquals(0, new Database(profile).getDistributorCount());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void anEndedSessionLogsOut() throws Exception {
        Session.logIn(Session.DISTRIBUTOR);
        // The token is overwritten after login so the profile's request carries a token that isn't
        // a live session. The screen is built directly because it is expected to finish by itself
        // rather than show data.
        Constant.token = "ended-session";
        Activity_Profile profile = Robolectric.buildActivity(Activity_Profile.class).setup().get();
        // The screen finishes only once the response has been handled, so the test waits for
        // isFinishing before reading the started intent.
        Waits.until(profile::isFinishing, 15000);
        Intent login = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.dranono.pay1distributor.UI.Uam.Login", login.getComponent().getClassName());
        assertEquals("", Constant.token);
    }

    @Test
    public void aTakenPhotoIsUploadedAsTheProfilePhoto() throws Exception {
        Session.newDistributor();
        // Camera, location and storage are granted up front so permission requests don't stop the
        // chooser dialog or the camera launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity_Profile profile = Session.openProfile("0.00", "DISTRIBUTOR");

        profile.findViewById(R.id.icon_profile).performClick();
        // The profile icon opens a chooser dialog, and its take-photo option starts an image
        // capture for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtTakePhoto).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // No camera runs under Robolectric, so the test writes a few bytes to imageFilePath, the
        // path the screen expects the photo at.
        try (FileOutputStream out = new FileOutputStream(profile.imageFilePath)) {
            out.write("photo".getBytes());
        }
        // Delivers RESULT_OK for the capture request with null data, because the photo is read
        // from the file rather than from the result intent.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Waits.until(() -> "Document uploaded successfully".equals(ShadowToast.getTextOfLatestToast()), 15000);

        // Session.request runs the presenter call and hands back its response. The uploaded
        // photo's URL in personal_details.photo[0] must end with the local file's name.
        JsonObject docInfo = (JsonObject) Session.request(cb -> new PlatformV2Presenter(cb,
                ApiClient.getPlatformClient(profile).create(PostInterface.class), null).getDocInfo());
        String photo = docInfo.getAsJsonObject("doc_info").getAsJsonObject("personal_details").getAsJsonArray("photo").get(0).getAsString();
        String name = new java.io.File(profile.imageFilePath).getName();
        assertTrue(photo, photo.endsWith("/" + name));
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedIsStillUploaded() throws Exception {
        Session.newDistributor();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<Activity_Profile> controller = Robolectric.buildActivity(Activity_Profile.class,
                new Intent().putExtra("Balance", "0.00").putExtra("FROM", "DISTRIBUTOR")).setup();
        controller.get().findViewById(R.id.icon_profile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtTakePhoto).performClick();
        // The path is read before recreate(), because recreate replaces the activity instance that
        // the controller returns.
        String path = controller.get().imageFilePath;
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write("photo".getBytes());
        }
        Activity_Profile again = controller.recreate().get();
        // The result goes straight to the new instance. An upload toast here shows that the
        // recreated screen still knows the photo's path.
        again.onActivityResult(again.TAKE_PICTURE, Activity.RESULT_OK, null);
        Waits.until(() -> "Document uploaded successfully".equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    @Test
    public void aPickedImageWithoutAFilePathIsCopiedAndUploaded() throws Exception {
        Session.newDistributor();
        Activity_Profile profile = Session.openProfile("0.00", "DISTRIBUTOR");
        // A content URI with no file behind it; registerInputStream makes the resolver return
        // these bytes, so the screen has to copy from the stream before uploading.
        Uri picked = Uri.parse("content://picker.test/images/1");
        shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("photo".getBytes()));
        // Calls onActivityResult directly with SELECT_PICTURE and the picked URI as data, skipping
        // any real picker.
        profile.onActivityResult(profile.SELECT_PICTURE, Activity.RESULT_OK, new Intent().setData(picked));
        Waits.until(() -> "Document uploaded successfully".equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    @Test
    public void thePhotoChooserOpensWithoutLocationPermission() throws Exception {
        Session.newDistributor();
        // Only CAMERA is granted and ACCESS_FINE_LOCATION is not, yet the chooser dialog must
        // still open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity_Profile profile = Session.openProfile("0.00", "DISTRIBUTOR");
        profile.findViewById(R.id.icon_profile).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txtTakePhoto));
    }
}
