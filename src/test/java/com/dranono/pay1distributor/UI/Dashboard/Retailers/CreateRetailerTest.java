/*
 * Robolectric tests of the retailer creation flow: the form screen, the OTP confirmation screen
 * and the success screen. Each next screen is built from the intent the previous one started,
 * fetched with next, so extras pass along exactly as the app sent them. fillForm opens a fresh
 * form, fills the mobile, name, shop and nick-name fields, and presses create once. stored
 * searches the local database for a retailer by mobile. Validation messages are read from the
 * snackbar; server answers arrive later and are polled.
 */
package com.dranono.pay1distributor.UI.Dashboard.Retailers;

import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.snackbar;
import static com.dranono.pay1distributor.UI.Dashboard.DistributorSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.Modals.ModalRetailerData;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.DistributorSession;
import com.dranono.pay1distributor.UI.Dashboard.Retailers.Profile.ActivityRetailerProfile;
import com.dranono.pay1distributor.UI.Dashboard.Transfer.Activity_TransferBalance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Creating a retailer: the form, the OTP step and the success screen. */
@RunWith(RobolectricTestRunner.class)
public class CreateRetailerTest {

    @Before
    public void setUp() throws Exception {
        DistributorSession.logIn();
    }

    /**
     * Returns the form after a single create click. Local validation errors are already showing
     * when it returns, while any server response is still pending.
     */
    private Activity_CreateRetailer fillForm(String mobile, String name, String shop, String nick) {
        Activity_CreateRetailer form = Robolectric.buildActivity(Activity_CreateRetailer.class).setup().get();
        ((EditText) form.findViewById(R.id.edtCreateRetPhno)).setText(mobile);
        ((EditText) form.findViewById(R.id.edtCreateRetName)).setText(name);
        ((EditText) form.findViewById(R.id.edtCreateRetshopName)).setText(shop);
        ((EditText) form.findViewById(R.id.edtCreateRetnickName)).setText(nick);
        form.findViewById(R.id.btnCreate).performClick();
        return form;
    }

    private static Intent next(Activity from) {
        // peek in the wait leaves the intent queued. getNextStartedActivity then removes it, so a
        // later call sees only activities started afterwards.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void aRetailerCreatedWithTheOtpIsStoredAndCanBeGivenBalance() {
        Activity_CreateRetailer form = fillForm("9812399001", "Kavita Rao", "Rao Mobiles", "Kavi");
        Intent otpIntent = next(form);
        assertEquals(Activity_CreateRetailerOTPConfirmation.class.getName(), otpIntent.getComponent().getClassName());
        assertEquals("OTP sent to 9812399001", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        Activity_CreateRetailerOTPConfirmation otp = Robolectric.buildActivity(Activity_CreateRetailerOTPConfirmation.class, otpIntent).setup().get();
        assertEquals("Rao Mobiles", ((android.widget.TextView) otp.findViewById(R.id.txtshopnameVal)).getText().toString());
        ((EditText) otp.findViewById(R.id.edtOTP)).setText("123456");
        otp.findViewById(R.id.btnCreate).performClick();
        Intent successIntent = next(otp);
        assertEquals(Activity_RetailerSuccess.class.getName(), successIntent.getComponent().getClassName());
        String retailerId = successIntent.getStringExtra("RETAILERID");
        // The new retailer id must be all digits, for example "9042". The id string becomes the
        // failure message if it is not.
        assertTrue(retailerId, retailerId.matches("\\d+"));

        Activity_RetailerSuccess success = Robolectric.buildActivity(Activity_RetailerSuccess.class, successIntent).setup().get();
        // The database is opened with the success activity as context. The wait covers the
        // retailer being written there only after that screen starts.
        Database db = new Database(success);
        // A freshly stored retailer has khata balance "0". stored is called twice because the row
        // can appear between the null check and the balance read.
        waitFor(() -> stored(db, "9812399001") != null && "0".equals(stored(db, "9812399001").getKhata_balance()));
        // Prefixing with an empty string turns the stored user id into text, so it can be compared
        // with the intent's string extra.
        assertEquals(retailerId, "" + stored(db, "9812399001").getRet_user_id());

        success.findViewById(R.id.btnTransferBalance).performClick();
        // Not polled: the transfer screen starts synchronously on click. It receives the retailer
        // as FROM, with ID and NAME taken from the success screen's extras.
        Intent transfer = shadowOf(success).getNextStartedActivity();
        assertEquals(Activity_TransferBalance.class.getName(), transfer.getComponent().getClassName());
        assertEquals("RETAILER", transfer.getStringExtra("FROM"));
        assertEquals(retailerId, transfer.getStringExtra("ID"));
        assertEquals("Kavita Rao", transfer.getStringExtra("NAME"));
    }

    @Test
    public void successScreenOpensTheNewRetailersProfile() {
        // A hand-built intent stands for the one the OTP screen sends. The profile link must pass
        // RETAILERID on as userId and NUMBER as MOBILE.
        Intent intent = new Intent().putExtra("RETAILERID", "9001").putExtra("NAME", "Sanjay Gupta")
                .putExtra("SHOPNAME", "Gupta Mobile Point").putExtra("NUMBER", "9812300001");
        Activity_RetailerSuccess success = Robolectric.buildActivity(Activity_RetailerSuccess.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), Activity_RetailerSuccess.class)).setup().get();
        success.findViewById(R.id.txtRetailerCompleteProfile).performClick();
        Intent profile = shadowOf(success).getNextStartedActivity();
        assertEquals(ActivityRetailerProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals("9001", profile.getStringExtra("userId"));
        assertEquals("9812300001", profile.getStringExtra("MOBILE"));
    }

    @Test
    public void formChecksEachFieldInTurnAndTheServerRefusesAKnownNumber() {
        // Checks run one at a time, so each fix exposes the next error: mobile, then name, then
        // shop name, then nick name. "51234" fails as a mobile, "Ka" as a name, and "  R " as a
        // shop name.
        Activity_CreateRetailer form = fillForm("51234", "Kavita Rao", "Rao Mobiles", "Kavi");
        assertEquals(form.getString(R.string.error_invalid_mobile), snackbar(form));
        ((EditText) form.findViewById(R.id.edtCreateRetPhno)).setText("9812399002");
        ((EditText) form.findViewById(R.id.edtCreateRetName)).setText("Ka");
        form.findViewById(R.id.btnCreate).performClick();
        assertEquals(form.getString(R.string.error_invalid_name), snackbar(form));
        ((EditText) form.findViewById(R.id.edtCreateRetName)).setText("Kavita Rao");
        ((EditText) form.findViewById(R.id.edtCreateRetshopName)).setText("  R ");
        form.findViewById(R.id.btnCreate).performClick();
        assertEquals("Invalid Shop Name", snackbar(form));
        ((EditText) form.findViewById(R.id.edtCreateRetshopName)).setText("Rao Mobiles");
        ((EditText) form.findViewById(R.id.edtCreateRetnickName)).setText("KR");
        form.findViewById(R.id.btnCreate).performClick();
        assertEquals("Invalid Nick Name", snackbar(form));
        // No local error may start the OTP screen.
        assertNull(shadowOf(form).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.edtCreateRetPhno)).setText("9812300002");
        ((EditText) form.findViewById(R.id.edtCreateRetnickName)).setText("Kavi");
        form.findViewById(R.id.btnCreate).performClick();
        waitFor(() -> "Mobile number is already registered".equals(snackbar(form)));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void otpStepNeedsTheOtpTheServerSent() {
        Activity_CreateRetailer form = fillForm("9812399003", "Irfan Khan", "Khan Communication", "Irfan");
        Activity_CreateRetailerOTPConfirmation otp = Robolectric.buildActivity(Activity_CreateRetailerOTPConfirmation.class, next(form)).setup().get();
        // An empty OTP is rejected locally and at once. A wrong OTP goes to the server, so its
        // refusal is polled.
        otp.findViewById(R.id.btnCreate).performClick();
        assertEquals("Please enter OTP", snackbar(otp));
        ((EditText) otp.findViewById(R.id.edtOTP)).setText("111111");
        otp.findViewById(R.id.btnCreate).performClick();
        waitFor(() -> "Invalid OTP".equals(snackbar(otp)));
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    /**
     * Linear scan that returns the first retailer with this mobile, or null so callers can keep
     * polling.
     */
    private static ModalRetailerData.RetailerListBean stored(Database db, String mobile) {
        for (ModalRetailerData.RetailerListBean r : db.getRetailerDetails()) if (mobile.equals(r.getMobile())) return r;
        return null;
    }
}
