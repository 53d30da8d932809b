/*
 * Drives the sign-in screen under Robolectric. Each test types a phone number and password, taps
 * the login button, then waits through the Uam helpers for the started activity, a snackbar or a
 * dialog, and checks the session values left in Constant. Tests differ mainly in the phone number
 * and password typed, and each pair is checked against a different outcome: a normal distributor,
 * a supply-chain group, a forced password change, an app update or a deactivated account. Every
 * test starts from the same device id with a non-mock GPS fix unless it reconfigures the device
 * itself.
 */
package com.dranono.pay1distributor.UI.Uam;

import static com.dranono.pay1distributor.UI.Uam.Uam.dialogWith;
import static com.dranono.pay1distributor.UI.Uam.Uam.next;
import static com.dranono.pay1distributor.UI.Uam.Uam.open;
import static com.dranono.pay1distributor.UI.Uam.Uam.snackbar;
import static com.dranono.pay1distributor.UI.Uam.Uam.tap;
import static com.dranono.pay1distributor.UI.Uam.Uam.text;
import static com.dranono.pay1distributor.UI.Uam.Uam.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.ActivityDashboard;
import com.dranono.pay1distributor.UI.Dashboard.profile.Settings.Activity_SettChangePassword;
import com.dranono.pay1distributor.UI.Dashboard.profile.Settings.WebViewActivity;
import com.dranono.pay1distributor.UI.SupplyChain.SupplyChainMainActivity;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.testing.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Uam.device runs after the shared harness set-up: it clears the token, user id and group ids
     * and grants the phone and location permissions. The fixed ANDROID_ID here differs from
     * VerifyOTPTest, which uses a fresh id on every run.
     */
    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        Uam.device("a1b2c3d4e5", false);
    }

    /**
     * Returns as soon as the tap is made, without waiting; callers then wait with next, snackbar
     * or dialogWith for whatever the tap triggers.
     */
    private static Login signIn(String mobile, String password) {
        Login login = open(Login.class, new Intent());
        type(login, R.id.phoneNumber, mobile);
        type(login, R.id.password, password);
        tap(login, R.id.login);
        return login;
    }

    @Test
    public void distributorSignsInAndTheSessionIsStoredForTheDashboard() {
        Login login = signIn("9876500001", "1234");
        // next also takes the started intent off the activity's queue, so later checks see only
        // newer launches.
        next(login, ActivityDashboard.class);
        assertTrue(login.isFinishing());
        String token = Constant.token;
        assertFalse(token.isEmpty());

        // Blanking the in-memory token and then reading the database row shows the session was
        // stored: getDistributorDetails has to put the same token back, along with user id 5001
        // and group 5.
        Constant.token = "";
        new Database(login).getDistributorDetails();
        assertEquals(token, Constant.token);
        assertEquals("5001", Constant.UserId);
        assertEquals("5", Constant.group_ids);
        assertEquals("Kumar Distributors", Constant.shopname);
    }

    @Test
    public void supplyChainDistributorIsTakenToTheSupplyChainScreens() {
        // Compared with the first account, the group id here is 67 instead of 5, and it leads to
        // the supply-chain screen rather than the dashboard.
        next(signIn("9876500067", "1234"), SupplyChainMainActivity.class);
        assertEquals("67", Constant.group_ids);
    }

    @Test
    public void passwordThatMustBeChangedOpensChangePassword() {
        Login login = signIn("9876500002", "1234");
        assertEquals("9876500002", next(login, Activity_SettChangePassword.class).getStringExtra("mobile"));
        // Unlike the dashboard route, the sign-in screen is not finished on this route.
        assertFalse(login.isFinishing());
    }

    @Test
    public void invalidInputOrNoConnectionIsReportedWithoutSigningIn() {
        // A five-digit number fails the mobile check, so the password is never judged on this
        // first tap.
        Login login = signIn("12345", "1234");
        snackbar(login, login.getString(R.string.error_invalid_mobile));

        type(login, R.id.phoneNumber, "9876500001");
        // With a valid number, the two-character password is the next input to be refused.
        type(login, R.id.password, "12");
        tap(login, R.id.login);
        snackbar(login, login.getString(R.string.error_invalid_password));

        type(login, R.id.password, "1234");
        // Both inputs are now valid, so removing the active network leaves the connection check as
        // the only reason to stop.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(login, R.id.login);
        snackbar(login, login.getString(R.string.error_internet));
        // No earlier intent was taken off the queue, so null here means none of the three taps
        // started any screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        Login login = signIn("9876500001", "9999");
        // The same message appears twice, in a dialog found by its message view and in a snackbar.
        Dialog alert = dialogWith(R.id.textViewMsg);
        assertEquals("Invalid mobile number or password", text(alert, R.id.textViewMsg));
        snackbar(login, "Invalid mobile number or password");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void mockLocationStopsTheSignIn() {
        // Same last-known fix as in setUp, but flagged as mock.
        Uam.device("a1b2c3d4e5", true);
        Login login = signIn("9876500001", "1234");
        snackbar(login, "Mock Location should be disabled.");
        assertNull(shadowOf(login).getNextStartedActivity());
        // The token stays at the empty value Uam.device set, so no session was kept.
        assertEquals("", Constant.token);
    }

    @Test
    public void signInGoesOnWithoutALocationFix() {
        // null gives the GPS provider no last-known location at all.
        Uam.device("a1b2c3d4e5", null);
        Login login = signIn("9876500001", "1234");
        // Moves the paused main-looper clock on 16 seconds, so main-thread work delayed within
        // that span runs before the dashboard is awaited.
        Uam.idle(16000);
        next(login, ActivityDashboard.class);
    }

    @Test
    public void phonePermissionIsAskedForAndTheSignInGoesOnOnceGranted() {
        // Undoes the grant made in setUp for this one permission, so the sign-in has to ask for
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Login login = signIn("9876500001", "1234");
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        // Clears anything started before the grant, so the next call below only sees a launch
        // caused by the permission result.
        shadowOf(login).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // One PERMISSION_GRANTED per requested permission, so the result array lines up with what
        // the screen asked for.
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        next(login, ActivityDashboard.class);
    }

    @Test
    public void outdatedAppIsOfferedTheStoreUpdate() {
        Login login = signIn("9876500006", "1234");
        // The update dialog is recognised by its force-update button rather than by its text.
        Dialog upgrade = dialogWith(R.id.btn_forceupdate);
        upgrade.findViewById(R.id.btn_forceupdate).performClick();
        // await is used directly because next reads the intent's component class, which this
        // action-plus-URI intent need not carry.
        Intent store = Uam.await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.dranono.pay1distributor"), store.getData());
        assertTrue(login.isFinishing());
        // After the click, the screen is finishing and the dialog is no longer showing.
        assertFalse(upgrade.isShowing());
    }

    @Test
    public void deactivatedDistributorReactivatesThroughThePasswordResetAndSignsIn() {
        Login login = signIn("9876500005", "1234");
        Dialog alert = dialogWith(R.id.textViewMsg);
        assertEquals("User is deactivate. Please activate or call Customer Care", text(alert, R.id.textViewMsg));
        ((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent reset = next(login, Activity_ForgotPassword_1.class);
        // On this route the reset screen receives activate_flag set to "1".
        assertEquals("1", reset.getStringExtra("activate_flag"));

        // The forgot-password screen is built from the very intent the sign-in screen sent, extras
        // included.
        Activity_ForgotPassword_1 forgot = open(Activity_ForgotPassword_1.class, reset);
        type(forgot, R.id.phoneNumber, "9876500005");
        tap(forgot, R.id.btnGenerateOtp);
        // The new-password screen is likewise built from the intent the forgot-password screen
        // started.
        Activity_NewPassword_2 change = open(Activity_NewPassword_2.class, next(forgot, Activity_NewPassword_2.class));
        type(change, R.id.edtOtp, "123456");
        type(change, R.id.newPassword, "5678");
        type(change, R.id.newCnfPassword, "5678");
        tap(change, R.id.btnChangePassword);
        // A successful change goes back to the sign-in screen and finishes the change screen.
        next(change, Login.class);
        assertTrue(change.isFinishing());

        // Signing in with the new password 5678 shows the change took effect, and user id 5005
        // shows the deactivated account itself got in.
        next(signIn("9876500005", "5678"), ActivityDashboard.class);
        assertEquals("5005", Constant.UserId);
    }

    @Test
    public void linksOpenTheTermsThePrivacyPolicyAndThePasswordReset() {
        // No credentials are typed; the three links work from an empty form.
        Login login = open(Login.class, new Intent());
        tap(login, R.id.tncTextClick);
        // Each next consumes its intent, so each check sees the launch from its own tap; the two
        // web pages are told apart only by the title extra.
        assertEquals(login.getString(R.string.terms_and_conditions), next(login, WebViewActivity.class).getStringExtra("title"));
        tap(login, R.id.tncTextPolicy);
        assertEquals(login.getString(R.string.privacy_policy), next(login, WebViewActivity.class).getStringExtra("title"));
        tap(login, R.id.forgotPassword);
        next(login, Activity_ForgotPassword_1.class);
    }
}
