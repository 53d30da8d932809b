/*
 * Checks the settings screen under Robolectric. Each test signs in, either as the seeded
 * distributor or as a freshly opened account, builds Activity_Settings and taps one row. The
 * result is read from the Intent the screen starts, or from the latest toast. The QR row starts a
 * scanner for a result, which scan answers through the shadow's receiveResult. The clear-cache
 * test first lets the dashboard fill the local database, so the zero counts afterwards show a real
 * clearing.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.ActivityDashboard;
import com.dranono.pay1distributor.UI.Dashboard.Session;
import com.dranono.pay1distributor.UI.Dashboard.profile.Settings.AboutActivity;
import com.dranono.pay1distributor.UI.Dashboard.profile.Settings.Activity_SettChangeLanguage;
import com.dranono.pay1distributor.UI.Dashboard.profile.Settings.Activity_SettChangeMobileNo;
import com.dranono.pay1distributor.UI.Dashboard.profile.Settings.Activity_SettChangePassword;
import com.dranono.pay1distributor.UI.Dashboard.profile.Settings.Activity_SettChangeSettelment;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Activity_SettingsTest {

    private static Activity_Settings open() {
        return Robolectric.buildActivity(Activity_Settings.class).setup().get();
    }

    /**
     * Returns the Intent the tapped row started, or null if none started. Each call takes that
     * Intent off the queue, so successive taps each see their own.
     */
    private static Intent tap(Activity_Settings settings, int row) {
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    /** Taps "Map QR" and answers the scanner with the given result. */
    private static void scan(Activity_Settings settings, int resultCode, Intent result) {
        // The scanner Intent is taken from the queue of for-result starts, and the given code and
        // data are delivered back to the settings screen.
        settings.findViewById(R.id.linSettMapQR).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(settings).getNextStartedActivityForResult();
        shadowOf(settings).receiveResult(scanner.intent, resultCode, result);
    }

    @Test
    public void rowsOpenTheSettingScreens() throws Exception {
        Session.logIn(Session.DISTRIBUTOR);
        Activity_Settings settings = open();
        assertEquals(Activity_SettChangeLanguage.class.getName(), tap(settings, R.id.linSettLanguage).getComponent().getClassName());
        assertEquals(Activity_SettChangeSettelment.class.getName(), tap(settings, R.id.linSettSettlement).getComponent().getClassName());
        assertEquals(Activity_SettChangeMobileNo.class.getName(), tap(settings, R.id.linSettChangeMobileNo).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), tap(settings, R.id.linSettAbout).getComponent().getClassName());
        // The change-password screen receives the signed-in account's mobile as its "mobile"
        // extra.
        Intent password = tap(settings, R.id.linSettChangePwd);
        assertEquals(Activity_SettChangePassword.class.getName(), password.getComponent().getClassName());
        assertEquals(Session.DISTRIBUTOR, password.getStringExtra("mobile"));
    }

    @Test
    public void aScannedQrCodeIsLinkedToTheAccount() throws Exception {
        // Uses a freshly opened account rather than the seeded one.
        Session.newDistributor();
        Activity_Settings settings = open();
        // The scanned text travels in the SCAN_RESULT extra. The link request is asynchronous, so
        // the toast is awaited for up to 15 s.
        scan(settings, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "upi://pay?pa=asha@bank"));
        Waits.until(() -> "QR code linked successfully".equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    @Test
    public void aCancelledScanFindsNoResult() throws Exception {
        Session.logIn(Session.DISTRIBUTOR);
        Activity_Settings settings = open();
        // A cancelled scan with null data shows its toast at once, without waiting for any
        // request.
        scan(settings, Activity.RESULT_CANCELED, null);
        assertEquals("Result Not Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheEmptiesTheStoredDataAndLogsOut() throws Exception {
        Session.logIn(Session.DISTRIBUTOR);
        // Opening the dashboard fills the database. The wait for at least one stored retailer
        // makes the later zero counts meaningful.
        Robolectric.buildActivity(ActivityDashboard.class).setup();
        Database db = new Database(RuntimeEnvironment.getApplication());
        Waits.until(() -> db.getRetailerCount() > 0, 15000);

        Activity_Settings settings = open();
        // Clear cache starts the login screen, named by its class string, and finishes the
        // settings screen.
        Intent login = tap(settings, R.id.linSettClearCache);
        assertEquals("com.dranono.pay1distributor.UI.Uam.Login", login.getComponent().getClassName());
        assertEquals(0, db.getRetailerCount());
        assertEquals(0, db.getDistributorCount());
        assertEquals("", Constant.token);
        assertTrue(settings.isFinishing());
    }
}
