/*
 * Robolectric tests of distributor sign-up. fill() opens a fresh sign-up form on each call, types
 * the mobile, name, shop and both passwords, and taps create, so one test can try several bad
 * forms in turn. A valid form leads to OTP verification with a CREATEACCOUNT purpose and, after
 * the right OTP, to the dashboard with the new shop and mobile held in Constant. Field errors and
 * a registered number are reported in a snackbar, and nothing is started.
 */
package com.dranono.pay1distributor.UI.Uam;

import static com.dranono.pay1distributor.UI.Uam.Uam.next;
import static com.dranono.pay1distributor.UI.Uam.Uam.open;
import static com.dranono.pay1distributor.UI.Uam.Uam.snackbar;
import static com.dranono.pay1distributor.UI.Uam.Uam.tap;
import static com.dranono.pay1distributor.UI.Uam.Uam.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.ActivityDashboard;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.testing.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateNewAccountTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        // Every test here starts from this Uam.device call; noLocationFixSendsNoRequest repeats it
        // with null as the second argument.
        Uam.device("a1b2c3d4e5", false);
    }

    private static CreateNewAccountActivity fill(String mobile, String name, String shop, String password, String confirm) {
        // A new activity on each call, so earlier typed values never carry over.
        CreateNewAccountActivity form = open(CreateNewAccountActivity.class, new Intent());
        type(form, R.id.phoneNumber, mobile);
        type(form, R.id.name, name);
        type(form, R.id.companyname, shop);
        type(form, R.id.password, password);
        type(form, R.id.conformpassword, confirm);
        tap(form, R.id.createAccount);
        return form;
    }

    @Test
    public void newDistributorSignsUpConfirmsTheOtpAndIsSignedIn() {
        CreateNewAccountActivity form = fill("9123456780", "Asha Menon", "Menon Traders", "2468", "2468");
        // next() is expected to return the intent the form started for the OTP screen; that screen
        // is then opened with the same intent, so its extras drive verification.
        Intent otp = next(form, Activity_VerifyOTP.class);
        assertEquals("OTP sent to 9123456780", ShadowToast.getTextOfLatestToast());
        assertEquals("CREATEACCOUNT", otp.getStringExtra("PURPOSE"));

        Activity_VerifyOTP verify = open(Activity_VerifyOTP.class, otp);
        tap(verify, R.id.resendOTP);
        snackbar(verify, "OTP sent to 9123456780");
        // 123456 is the OTP the test enters to reach the dashboard.
        type(verify, R.id.edtVerifyOtp, "123456");
        tap(verify, R.id.verifyOTP);
        next(verify, ActivityDashboard.class);
        assertEquals("Menon Traders", Constant.shopname);
        assertEquals("9123456780", Constant.mobile);
    }

    @Test
    public void formIsCheckedFieldByFieldAndARegisteredNumberIsRefused() {
        CreateNewAccountActivity form = fill("12345", "Asha Menon", "Menon Traders", "2468", "2468");
        // Five digits fail the mobile check.
        snackbar(form, form.getString(R.string.error_invalid_mobile));
        // " As " is four characters long but is still refused as too short, so the surrounding
        // spaces don't count.
        snackbar(fill("9123456781", " As ", "Menon Traders", "2468", "2468"), "Name should be minimum 3 character");
        snackbar(fill("9123456781", "Asha Menon", "MT", "2468", "2468"), "Shop Name should be minimum 3 character");
        snackbar(fill("9123456781", "Asha Menon", "Menon Traders", "2468", "2469"), "Password and confirm password do not match");
        form = fill("9876500001", "Asha Menon", "Menon Traders", "2468", "2468");
        snackbar(form, "Mobile number is already registered");
        // Only the last form, refused as registered, is checked for a started activity.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void noLocationFixSendsNoRequest() {
        Uam.device("a1b2c3d4e5", null);
        CreateNewAccountActivity form = fill("9123456782", "Asha Menon", "Menon Traders", "2468", "2468");
        // Lets pending work run through Uam.idle(16000) before the failure snackbar is checked.
        Uam.idle(16000);
        snackbar(form, "Request Failed.");
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
