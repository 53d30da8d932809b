/*
 * Checks the change-password screen. It is opened with a mobile extra and counts as ready only
 * once the OTP-sent toast appears. The success path enters the current and new passwords plus
 * Session.OTP and waits for the success toast. It then advances the main looper so the delayed
 * step runs, and expects the login screen, an empty Constant.token and a working login with the
 * new password. The failure path expects snackbar messages for a missing current password and a
 * five-digit OTP, and no navigation.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Presenter.UAMPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Session;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.testing.Waits;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Activity_SettChangePasswordTest {

    /** Opens the screen for a mobile number, once the OTP it asks for has been sent. */
    private static Activity_SettChangePassword open(String mobile) {
        Activity_SettChangePassword screen = Robolectric.buildActivity(Activity_SettChangePassword.class,
                new Intent().putExtra("mobile", mobile)).setup().get();
        // The screen asks for the OTP when opened. Waiting for this toast keeps later input from
        // being entered before that request has answered.
        Waits.until(() -> "OTP sent to your registered mobile number".equals(ShadowToast.getTextOfLatestToast()), 15000);
        return screen;
    }

    private static void type(Activity_SettChangePassword screen, String current, String next, String otp) {
        ((EditText) screen.findViewById(R.id.edtSettingOldPassword)).setText(current);
        ((EditText) screen.findViewById(R.id.edtSettingNewPassword)).setText(next);
        ((EditText) screen.findViewById(R.id.edtSettingOTP)).setText(otp);
        screen.findViewById(R.id.btnSettingChangePassword).performClick();
    }

    @Test
    public void theOtpSetsTheNewPasswordAndEndsTheSession() throws Exception {
        String mobile = Session.newDistributor();
        Activity_SettChangePassword screen = open(mobile);
        type(screen, "1234", "4321", Session.OTP);
        Waits.until(() -> "Password Changed Successfully".equals(ShadowToast.getTextOfLatestToast()), 15000);

        // Advances simulated main-looper time by two seconds so the delayed move to the login
        // screen has run before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("com.dranono.pay1distributor.UI.Uam.Login", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // An empty token shows the session was cleared on success.
        assertEquals("", Constant.token);
        // Logging in again with "4321" and getting a JsonElement shows the new password took
        // effect. On failure the assertion message prints whatever came back instead.
        Object login = Session.request(cb -> new UAMPresenter(cb, ApiClient.getPlatformClient(screen).create(PostInterface.class), null)
                .login(mobile, "4321", "test-device"));
        assertTrue(String.valueOf(login), login instanceof JsonElement);
    }

    @Test
    public void theCurrentPasswordAndASixDigitOtpAreNeeded() throws Exception {
        Session.logIn(Session.DISTRIBUTOR);
        Activity_SettChangePassword screen = open(Session.DISTRIBUTOR);
        type(screen, "", "4321", Session.OTP);
        assertEquals("Please enter current password", Session.snackbar(screen));

        // Lets five seconds of simulated time pass before the second submit, so the first
        // snackbar's display time is over before the next message is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five digits instead of six is refused with "Invalid OTP" while the current password is
        // filled in.
        type(screen, "1234", "4321", "12345");
        assertEquals("Invalid OTP", Session.snackbar(screen));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
