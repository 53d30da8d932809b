/*
 * Covers the OTP step of signing in on a device id the account has not used. The sign-in screen
 * sends the user to the OTP screen with purpose, phone number and password extras, and a correct
 * OTP then leads to the dashboard. The other tests open the OTP screen directly with the same
 * extras and check the empty, wrong and resend cases.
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

@RunWith(RobolectricTestRunner.class)
public class VerifyOTPTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        // A device the stand-in has not seen, so the OTP account is asked to verify it.
        Uam.device("d" + System.nanoTime(), false);
    }

    /**
     * The screen is opened without a preceding sign-in, so the user id that sign-in would have set
     * is put into Constant by hand; the purpose value must match exactly as spelled.
     */
    private static Activity_VerifyOTP loginOtpScreen() {
        Constant.UserId = "5003";
        return open(Activity_VerifyOTP.class, new Intent().putExtra("PURPOSE", "VERFYLOGINOTP")
                .putExtra("PHONENUMBER", "9876500003").putExtra("PASSWORD", "1234"));
    }

    @Test
    public void signInOnANewDeviceIsConfirmedWithTheOtp() {
        Login login = open(Login.class, new Intent());
        type(login, R.id.phoneNumber, "9876500003");
        type(login, R.id.password, "1234");
        tap(login, R.id.login);
        // The sign-in stops at the OTP screen: the user id is known, but no token is stored yet.
        Intent otp = next(login, Activity_VerifyOTP.class);
        assertEquals("VERFYLOGINOTP", otp.getStringExtra("PURPOSE"));
        assertEquals("9876500003", otp.getStringExtra("PHONENUMBER"));
        assertEquals("5003", Constant.UserId);
        assertEquals("", Constant.token);

        Activity_VerifyOTP verify = open(Activity_VerifyOTP.class, otp);
        // 123456 is the accepted OTP here, as in the password reset in LoginTest.
        type(verify, R.id.edtVerifyOtp, "123456");
        tap(verify, R.id.verifyOTP);
        next(verify, ActivityDashboard.class);
        assertEquals("Shaikh Traders", Constant.shopname);
    }

    @Test
    public void emptyOrWrongOtpIsRefused() {
        Activity_VerifyOTP verify = loginOtpScreen();
        // Tapping with the field empty is refused before any OTP is checked.
        tap(verify, R.id.verifyOTP);
        snackbar(verify, "Please enter OTP");
        // Six digits that are not the accepted OTP are refused with a different message.
        type(verify, R.id.edtVerifyOtp, "000000");
        tap(verify, R.id.verifyOTP);
        snackbar(verify, "Invalid OTP");
        // Neither refusal started a screen.
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void resendAsksTheServerForAnotherOtp() {
        Activity_VerifyOTP verify = loginOtpScreen();
        // Resend works from the same screen without any OTP typed.
        tap(verify, R.id.resendOTP);
        snackbar(verify, "OTP sent to your registered mobile number");
    }
}
