/*
 * Checks the distributor agreement screen. Its WebView loads the agreement URL. Pressing Continue
 * without ticking the box shows a toast and leaves the screen open. After the box is ticked,
 * Continue finishes the screen.
 */
package com.dranono.pay1distributor.UI.Dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DigitalCertificateActivityTest {

    @Test
    public void continueNeedsTheTermsTickedThenAcceptsAndCloses() throws Exception {
        Session.logIn(Session.DISTRIBUTOR);
        DigitalCertificateActivity screen = Robolectric.buildActivity(DigitalCertificateActivity.class).setup().get();
        assertEquals("http://internaluat.example/users/distAgreementData",
                shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());

        screen.findViewById(R.id.btnContinue).performClick();
        // The toast is the only feedback for the unticked case; the screen must stay open.
        assertEquals("Please accept the terms and conditions", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.checkIAgree).performClick();
        screen.findViewById(R.id.btnContinue).performClick();
        // Acceptance is only observed through the screen finishing, which can happen later, so it
        // is polled for up to 15 s.
        Waits.until(screen::isFinishing, 15000);
    }
}
