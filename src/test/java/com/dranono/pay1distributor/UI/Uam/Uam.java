/*
 * Tests first shape the device with device and, when needed, storedSession, then build screens
 * with open and act on them with type and tap. Results are read back through next, snackbar and
 * dialogWith, and all three poll through await. await advances the paused main looper in small
 * steps while real time passes, so work running on other threads can finish and post its result
 * back. The Constant session fields are shared static state, and device resets them.
 */
package com.dranono.pay1distributor.UI.Uam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.Modals.LoginResponse;
import com.dranono.pay1distributor.Utils.Constant;
import com.google.gson.JsonObject;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.Supplier;

/** Device set-up and screen reading shared by the account tests; waits move the paused main looper's clock on. */
public final class Uam {
    private Uam() {
    }

    /** No session in memory; phone and location permissions granted; the given ANDROID_ID; a fresh GPS fix, or none. */
    public static void device(String androidId, Boolean mockFix) {
        // Resetting these static fields stops one test's session from carrying into the next.
        Constant.token = "";
        Constant.UserId = "";
        Constant.group_ids = "";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = null;
        // true and false both give a fix at the same coordinates, timed now, and differ only in
        // the mock flag; null leaves no fix.
        if (mockFix != null) {
            fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(18.52);
            fix.setLongitude(73.85);
            fix.setTime(System.currentTimeMillis());
            fix.setMock(mockFix);
        }
        // Set even when fix is null, so the provider's last-known location is explicitly empty.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The distributor row a login leaves in the database. */
    public static void storedSession(String token, String userId, String groupIds) {
        // The property names are the ones Gson maps into LoginResponse; the shop, mobile, profile
        // and passflag values are the same for every caller.
        JsonObject row = new JsonObject();
        row.addProperty("token", token);
        row.addProperty("user_id", userId);
        row.addProperty("shopname", "Kumar Distributors");
        row.addProperty("mobile", "9876500001");
        row.addProperty("profile_id", "7001");
        row.addProperty("group_ids", groupIds);
        row.addProperty("passflag", "1");
        new Database(RuntimeEnvironment.getApplication()).insertDistDetails(new Gson().fromJson(row, LoginResponse.class));
    }

    /**
     * setup takes the activity through create, start, resume and visible before it is returned.
     */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The view must be a TextView or a subclass such as EditText; any other view fails with a
     * ClassCastException.
     */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * performClick runs the click listener synchronously; anything it hands to other threads still
     * needs a wait.
     */
    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Only the simulated main-looper clock moves; tasks due within the span run in time order.
     */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Pumps the looper (its clock moving with real time) until the supplier gives a non-null value. */
    public static <T> T await(Supplier<T> value) {
        // The 15-second limit is wall-clock time, not looper time.
        long deadline = System.currentTimeMillis() + 15000;
        T v;
        while ((v = value.get()) == null && System.currentTimeMillis() < deadline) {
            // Each round moves looper time on 20 ms and then sleeps 10 ms of real time. So at most
            // about 1500 rounds fit in the limit, and looper time advances by at most about 30
            // seconds.
            idle(20);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // Returns null once the limit passes; callers assert on the result, so a timeout shows up
        // as a mismatch.
        return v;
    }

    /** Waits for the next activity the screen starts, checks its class and returns its intent. */
    public static Intent next(Activity a, Class<?> expected) {
        Intent next = await(() -> shadowOf(a).getNextStartedActivity());
        // When nothing started within the wait, comparing against null gives an assertion failure
        // rather than a NullPointerException.
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** Waits until the screen's latest snackbar reads the expected text. */
    public static void snackbar(Activity a, String expected) {
        await(() -> expected.equals(snackbarText(a)) ? expected : null);
        // Repeating the comparison after a timeout reports the text actually shown.
        assertEquals(expected, snackbarText(a));
    }

    /**
     * Returns null when the window holds no snackbar text view.
     */
    static String snackbarText(Activity a) {
        TextView found = last(a.getWindow().getDecorView(), null);
        return found == null ? null : found.getText().toString();
    }

    /**
     * Walks the view tree depth first in child order and keeps the last match, so when matches A
     * and then B are reached, B is returned.
     */
    private static TextView last(View v, TextView found) {
        if (v.getId() == com.google.android.material.R.id.snackbar_text) found = (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found = last(((ViewGroup) v).getChildAt(i), found);
        }
        return found;
    }

    /** Waits for a shown dialog holding the given view. */
    public static Dialog dialogWith(int viewId) {
        return await(() -> {
            // Returns the first dialog that contains the view and is still showing; isShowing
            // skips dialogs that were shown and since dismissed.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(viewId) != null) return d;
            return null;
        });
    }

    /**
     * The view must exist in the dialog and be a TextView.
     */
    public static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
