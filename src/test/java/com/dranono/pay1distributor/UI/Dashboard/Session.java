package com.dranono.pay1distributor.UI.Dashboard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.LoginResponse;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.UAMPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.testing.Harness;
import com.dranono.pay1distributor.testing.SignIn;
import com.dranono.pay1distributor.testing.Waits;
import com.google.gson.JsonElement;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

/**
 * Test helpers of the dashboard, profile and settings screens: a signed-in session (a seeded account or a new one), a
 * request through an app presenter, the shown snackbar.
 */
public final class Session {
    public static final String DISTRIBUTOR = "9876500001";
    public static final String SALESMAN = "9876500011";
    /** The stand-in's OTP for every account. */
    public static final String OTP = "123456";

    private Session() {
    }

    /** Signs a seeded account in (testing.SignIn). */
    public static LoginResponse logIn(String mobile) throws Exception {
        return SignIn.as(mobile);
    }

    /** Opens a new distributor account (the app's account-request calls, with the seed's OTP), signs in and returns its mobile. */
    public static String newDistributor() throws Exception {
        Harness.setUp();
        String mobile = "7" + (100000000 + Math.floorMod(System.nanoTime() / 1000, 900000000L));
        Constant.name = "Asha Test";
        Constant.mobile = mobile;
        Constant.shopname = "Asha Traders";
        Constant.zipCode = "411001";
        PostInterface api = ApiClient.getPlatformClient(RuntimeEnvironment.getApplication()).create(PostInterface.class);
        Object lead = request(cb -> new UAMPresenter(cb, api, null).createAccount(0, 0, "test-device"));
        assertTrue("new account " + mobile + ": " + lead, lead instanceof JsonElement);
        Object account = request(cb -> new UAMPresenter(cb, api, null).verifyAccount(mobile, OTP, "1234", "test-device"));
        assertTrue("new account " + mobile + ": " + account, account instanceof JsonElement);
        logIn(mobile);
        return mobile;
    }

    /** Pauses and resumes the screen, as when it comes back to the front from another one. */
    public static void backToFront(Activity screen) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }

    /** Opens the profile as the dashboard's photo does, once it shows the account (and has cached its doc info). */
    public static Activity_Profile openProfile(String balance, String from) {
        Intent open = new Intent().putExtra("Balance", balance).putExtra("FROM", from);
        Activity_Profile profile = Robolectric.buildActivity(Activity_Profile.class, open).setup().get();
        TextView name = profile.findViewById(R.id.txtRetailerName);
        Waits.until(() -> name.getText().length() > 0, 15000);
        return profile;
    }

    /** Sends one request through an app presenter and waits for its reply: a result, an ErrorBody or a Throwable. */
    public static Object request(Consumer<PresenterResponse> send) {
        return SignIn.request(send);
    }

    /** The message of the latest dialog the app's UIUtility.showAlertDialog built, or null. */
    public static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.findViewById(R.id.textViewMsg);
        return text == null ? null : text.getText().toString();
    }

    /** The text of the latest snackbar shown in the activity, or null. */
    public static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = find(activity.getWindow().getDecorView());
        return text == null ? null : text.getText().toString();
    }

    private static TextView find(View view) {
        TextView found = view.getId() == R.id.snackbar_text && view instanceof TextView ? (TextView) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView later = find(((ViewGroup) view).getChildAt(i));
                if (later != null) found = later;
            }
        }
        return found;
    }
}
