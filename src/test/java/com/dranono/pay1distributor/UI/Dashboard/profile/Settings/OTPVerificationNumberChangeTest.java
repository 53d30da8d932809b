/*
 * Checks the OTP screen for a mobile-number change. The first test runs the request form from
 * Activity_SettChangeMobileNoTest and builds the OTP screen from the intent it started. It sees a
 * wrong OTP rejected and Session.OTP accepted, then logs in with the new number. The second test
 * builds the screen with no extras to check the short-OTP error and the resend button appearing
 * after ten seconds. The third builds the intent by hand and resends before submitting. Results
 * are read through Session.alertMessage.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Presenter.UAMPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Session;
import com.dranono.pay1distributor.testing.Waits;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OTPVerificationNumberChangeTest {

    @Test
    public void theOtpSentToTheNewNumberMovesTheAccountToIt() throws Exception {
        String mobile = Session.newDistributor();
        // Same derivation as the request test: the first digit becomes 6 and the length is kept.
        String next = "6" + mobile.substring(1);
        Activity_SettChangeMobileNo request = Activity_SettChangeMobileNoTest.submit(mobile, next, "1234");
        Waits.until(() -> shadowOf(request).peekNextStartedActivity() != null, 15000);

        OTPVerificationNumberChange screen = Robolectric.buildActivity(OTPVerificationNumberChange.class,
                shadowOf(request).getNextStartedActivity()).setup().get();
        assertEquals(next, ((android.widget.TextView) screen.findViewById(R.id.textViewMobile)).getText().toString());
        ((EditText) screen.findViewById(R.id.editText_OTP)).setText("000000");
        screen.findViewById(R.id.buttonSubmit).performClick();
        Waits.until(() -> "Invalid OTP".equals(Session.alertMessage()), 15000);
        ((EditText) screen.findViewById(R.id.editText_OTP)).setText(Session.OTP);
        screen.findViewById(R.id.buttonSubmit).performClick();
        Waits.until(() -> "Mobile number changed successfully".equals(Session.alertMessage()), 15000);

        // A login with the new number and the unchanged password "1234" succeeding shows that the
        // account moved to it.
        Object login = Session.request(cb -> new UAMPresenter(cb, ApiClient.getPlatformClient(screen).create(PostInterface.class), null)
                .login(next, "1234", "test-device"));
        assertTrue(String.valueOf(login), login instanceof JsonElement);
    }

    @Test
    public void aShortOtpIsMarkedAndResendAppearsAfterTenSeconds() throws Exception {
        Session.logIn(Session.DISTRIBUTOR);
        OTPVerificationNumberChange screen = Robolectric.buildActivity(OTPVerificationNumberChange.class).setup().get();
        ((EditText) screen.findViewById(R.id.editText_OTP)).setText("12345");
        screen.findViewById(R.id.buttonSubmit).performClick();
        // The error is read right after the click with no wait, so the length check happens before
        // any network call.
        assertEquals(screen.getString(R.string.otp_error),
                ((TextInputLayout) screen.findViewById(R.id.input_layout_current_pin)).getError().toString());

        assertEquals(View.GONE, screen.findViewById(R.id.buttonResend).getVisibility());
        // Resend stays hidden until ten seconds of simulated main-looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonResend).getVisibility());
    }

    @Test
    public void resendAsksForANewOtpForTheNumbersPassedIn() throws Exception {
        String mobile = Session.newDistributor();
        String next = "6" + mobile.substring(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OTPVerificationNumberChange.class)
                .putExtra("oldNumber", mobile).putExtra("newNumber", next).putExtra("password", "1234");
        OTPVerificationNumberChange screen = Robolectric.buildActivity(OTPVerificationNumberChange.class, intent).setup().get();
        // Waits for the latest dialog to close, which the test takes as the end of the OTP request
        // made on opening.
        Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000);
        // Resend only becomes visible after ten seconds, so time is advanced before it is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        screen.findViewById(R.id.buttonResend).performClick();
        Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000);
        ((EditText) screen.findViewById(R.id.editText_OTP)).setText(Session.OTP);
        screen.findViewById(R.id.buttonSubmit).performClick();
        Waits.until(() -> "Mobile number changed successfully".equals(Session.alertMessage()), 15000);
    }
}
