/*
 * Checks the in-app browser screen. It takes title and url extras, shows the title on the action
 * bar and loads the url. With an assets extra it loads a bundled asset file instead. When a page
 * that starts loading has a session-failure path, it shows an alert whose positive button leads to
 * ActivityDashboard.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile.Settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.ActivityDashboard;
import com.dranono.pay1distributor.UI.Dashboard.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsThePageUnderItsTitle() {
        WebViewActivity screen = open(new Intent().putExtra("title", "Terms").putExtra("url", "https://shop.distributor.example/tnc"));
        assertEquals("Terms", screen.getSupportActionBar().getTitle().toString());
        // getLastLoadedUrl is the shadow's record of the last url handed to the WebView.
        assertEquals("https://shop.distributor.example/tnc", shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void theAssetsExtraShowsTheBundledTerms() {
        WebViewActivity screen = open(new Intent().putExtra("title", "Loan").putExtra("url", "https://shop.distributor.example/tnc")
                .putExtra("assets", "1"));
        // With assets set to "1", the url extra is passed over in favour of the bundled loan terms
        // file.
        assertEquals("file:///android_asset/TnCLoan.html", shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void anExpiredSessionPageOffersTheDashboard() {
        WebViewActivity screen = open(new Intent().putExtra("title", "Offers").putExtra("url", "https://shop.distributor.example/offers"));
        WebView web = screen.findViewById(R.id.webView);
        // Calls the screen's own WebViewClient directly, since the test WebView does not load
        // pages. A url with the session-failure path is what triggers the alert.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://shop.distributor.example/developer-session-failure", null);
        assertEquals("Session Expired. Please login Again.", Session.alertMessage());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so the start of the dashboard is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityDashboard.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
