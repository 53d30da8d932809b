/*
 * Test helpers shared by the screen tests: a full login through the real Login activity, a fake
 * content provider that serves fixed rows, and a lookup of the text a snackbar shows. login must
 * run before any screen that needs a session is built, because login is the step that creates one.
 * The class keeps no fields; it writes to Constant and registers with Robolectric's shadows.
 */
package com.dranono.pay1distributor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Uam.Login;
import com.dranono.pay1distributor.Utils.Constant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** Signs in through the login screen (stand-in password 1234), and reads what a screen shows. */
public final class AppSession {
    private AppSession() {
    }

    /** Logs the seeded account in and returns the Intent of the screen the login screen starts. */
    public static Intent login(String mobile) {
        // The token is reset so that a token left by an earlier test does not carry over into this
        // login.
        Constant.token = "";
        Application app = RuntimeEnvironment.getApplication();
        // Phone-state and location permissions and a current GPS fix are put in place before the
        // Login screen is built, so they exist when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.phoneNumber)).setText(mobile);
        ((TextView) login.findViewById(R.id.password)).setText("1234");
        login.findViewById(R.id.login).performClick();
        Intent[] next = new Intent[1];
        // next[0] keeps the first started intent, which the lambda captures through the array.
        Waits.until(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null, 10000);
        // The empty loop body is intentional: each call removes one queued entry, so the loop runs
        // until the queue is empty.
        while (shadowOf(login).getNextStartedActivityForResult() != null) {
            // the started screen is also queued as started for a result
        }
        return next[0];
    }

    /** Serves the given rows from a content provider registered under the authority (a phone book, the gallery). */
    public static void provide(String authority, String[] columns, Object[]... rows) {
        // query ignores the URI, projection, selection and order and returns every given row on
        // each call, so any URI under the authority resolves to the same rows.
        ContentProvider provider = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Each row must have exactly as many values as there are columns, or
                // MatrixCursor.addRow throws.
                MatrixCursor c = new MatrixCursor(columns);
                for (Object[] row : rows) c.addRow(row);
                return c;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        ShadowContentResolver.registerProviderInternal(authority, provider);
    }

    /** The text of the snackbar an activity shows, or null. */
    public static String snackbar(Activity a) {
        // Searches down from the decor view, so the snackbar text is found wherever it sits in the
        // hierarchy; a null result means no snackbar is showing.
        TextView t = find(a.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    /**
     * Depth-first search that returns the first TextView with the id. A matching id on a view that
     * is not a TextView is passed over, and its children are still searched.
     */
    private static TextView find(View v, int id) {
        if (v.getId() == id && v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), id);
                if (t != null) return t;
            }
        }
        return null;
    }
}
