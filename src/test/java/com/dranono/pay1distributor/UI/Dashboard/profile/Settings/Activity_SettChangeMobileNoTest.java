/*
 * Checks the change-mobile-number form. submit fills the current number, new number and PIN, then
 * taps the button. A valid request must start the OTP screen with old number, new number and PIN
 * as extras. Invalid input must set field errors, with the numbers checked before the PIN, and
 * start nothing. submit is package-visible so OTPVerificationNumberChangeTest can reuse it to
 * reach the OTP screen.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Session;
import com.dranono.pay1distributor.testing.Waits;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity_SettChangeMobileNoTest {

    /** Fills the form, submits it and returns the screen. */
    static Activity_SettChangeMobileNo submit(String current, String next, String pin) {
        Activity_SettChangeMobileNo screen = Robolectric.buildActivity(Activity_SettChangeMobileNo.class).setup().get();
        ((EditText) screen.findViewById(R.id.input_current_mobile)).setText(current);
        ((EditText) screen.findViewById(R.id.input_new_mobile)).setText(next);
        ((EditText) screen.findViewById(R.id.input_mobile_pin)).setText(pin);
        // Validation runs within the click. A valid request's next screen is started later, so
        // callers wait for the started activity.
        screen.findViewById(R.id.changeNumberButton).performClick();
        return screen;
    }

    private static CharSequence error(Activity_SettChangeMobileNo screen, int layout) {
        // getError returns null when the layout shows no error, which the asserts use to show a
        // field passed.
        return ((TextInputLayout) screen.findViewById(layout)).getError();
    }

    @Test
    public void aValidRequestOpensTheOtpCheckForTheNewNumber() throws Exception {
        String mobile = Session.newDistributor();
        // Replaces the first digit with 6 and keeps the length, e.g. 9876500000 becomes
        // 6876500000.
        String next = "6" + mobile.substring(1);
        Activity_SettChangeMobileNo screen = submit(mobile, next, "1234");
        // peekNextStartedActivity looks without consuming, so getNextStartedActivity below still
        // returns the same intent.
        Waits.until(() -> shadowOf(screen).peekNextStartedActivity() != null, 15000);

        Intent otp = shadowOf(screen).getNextStartedActivity();
        assertEquals(OTPVerificationNumberChange.class.getName(), otp.getComponent().getClassName());
        assertEquals(mobile, otp.getStringExtra("oldNumber"));
        assertEquals(next, otp.getStringExtra("newNumber"));
        assertEquals("1234", otp.getStringExtra("password"));
    }

    @Test
    public void numbersAreCheckedBeforeThePin() throws Exception {
        Session.logIn(Session.DISTRIBUTOR);
        // A five-digit current number fails the mobile check. The PIN layout's error staying null
        // shows the PIN is not judged while a number is wrong.
        Activity_SettChangeMobileNo screen = submit("98765", "", "");
        assertEquals(screen.getString(R.string.enter_correct_mobile), error(screen, R.id.input_layout_current_mob_number).toString());
        assertNull(error(screen, R.id.input_layout_mob_pin));

        // With both numbers valid, only the empty PIN is flagged and no activity is started.
        screen = submit(Session.DISTRIBUTOR, "9876511111", "");
        assertNull(error(screen, R.id.input_layout_current_mob_number));
        assertEquals(screen.getString(R.string.enter_correct_pin), error(screen, R.id.input_layout_mob_pin).toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
