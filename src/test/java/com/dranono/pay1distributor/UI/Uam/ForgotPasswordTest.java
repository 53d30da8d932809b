/*
 * Robolectric tests of the two-step password reset. Step one takes a mobile number and, once the
 * number passes the format and registration checks, starts step two with the number and an
 * activate flag of "3" while staying open itself. Step two is opened directly with those extras to
 * check its password match, its OTP checks and its resend.
 */
package com.dranono.pay1distributor.UI.Uam;

import static com.dranono.pay1distributor.UI.Uam.Uam.next;
import static com.dranono.pay1distributor.UI.Uam.Uam.open;
import static com.dranono.pay1distributor.UI.Uam.Uam.snackbar;
import static com.dranono.pay1distributor.UI.Uam.Uam.tap;
import static com.dranono.pay1distributor.UI.Uam.Uam.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.testing.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Activity_ForgotPassword_1 and Activity_NewPassword_2 (the reset that reactivates is in LoginTest). */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        Uam.device("a1b2c3d4e5", false);
    }

    @Test
    public void otpRequestOpensTheNewPasswordStep() {
        Activity_ForgotPassword_1 forgot = open(Activity_ForgotPassword_1.class, new Intent());
        type(forgot, R.id.phoneNumber, "9876500001");
        tap(forgot, R.id.btnGenerateOtp);
        Intent step2 = next(forgot, Activity_NewPassword_2.class);
        assertEquals("9876500001", step2.getStringExtra("PHONENUMBER"));
        assertEquals("3", step2.getStringExtra("activate_flag"));
        // Step one does not finish after starting step two, so it stays beneath it in the back
        // stack.
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void invalidOrUnregisteredNumberGetsNoOtp() {
        Activity_ForgotPassword_1 forgot = open(Activity_ForgotPassword_1.class, new Intent());
        // Five digits fail the format check; the ten-digit 9000000001 passes it and is then
        // reported as not registered.
        type(forgot, R.id.phoneNumber, "98765");
        tap(forgot, R.id.btnGenerateOtp);
        snackbar(forgot, forgot.getString(R.string.error_invalid_mobile));
        type(forgot, R.id.phoneNumber, "9000000001");
        tap(forgot, R.id.btnGenerateOtp);
        snackbar(forgot, "Mobile number is not registered");
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }

    @Test
    public void newPasswordNeedsMatchingPasswordsAndTheRightOtp() {
        Activity_NewPassword_2 change = open(Activity_NewPassword_2.class, new Intent()
                .putExtra("PHONENUMBER", "9876500001").putExtra("activate_flag", "3"));
        type(change, R.id.newPassword, "5678");
        type(change, R.id.newCnfPassword, "5679");
        tap(change, R.id.btnChangePassword);
        // Passwords are compared before the OTP, so a mismatch is reported while the OTP is still
        // empty.
        snackbar(change, "Password and confirm password do not match");
        type(change, R.id.newCnfPassword, "5678");
        tap(change, R.id.btnChangePassword);
        // With the passwords matching, an empty OTP is the next failure, and then "000000" is
        // refused as wrong.
        snackbar(change, "Please Enter OTP");
        type(change, R.id.edtOtp, "000000");
        tap(change, R.id.btnChangePassword);
        snackbar(change, "Invalid OTP");
        // None of the three attempts leaves the screen.
        assertNull(shadowOf(change).getNextStartedActivity());
    }

    @Test
    public void resendOnTheNewPasswordStepSendsAnotherOtp() {
        Activity_NewPassword_2 change = open(Activity_NewPassword_2.class, new Intent()
                .putExtra("PHONENUMBER", "9876500001").putExtra("activate_flag", "3"));
        tap(change, R.id.resendOTP);
        // The resend reports success in a snackbar with no field filled in.
        snackbar(change, "OTP sent to your registered mobile number");
    }
}
