/*
 * Builds the About screen and checks its title and version text. It then clicks the terms and
 * privacy links and reads each started intent to confirm the title and url extras, and for the
 * terms link that it targets WebViewActivity.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile.Settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dranono.pay1distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndOpensTheTermsAndThePrivacyPolicy() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.about), about.getSupportActionBar().getTitle().toString());
        // The expected version text is fixed here and must be kept in step with what the screen
        // shows.
        assertEquals("4.7.13", ((TextView) about.findViewById(R.id.textViewVersion)).getText().toString());

        about.findViewById(R.id.tncTextView).performClick();
        // getNextStartedActivity consumes the recorded intent, so the later call returns the
        // privacy intent rather than the terms one again.
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(about.getString(R.string.terms_and_conditions), terms.getStringExtra("title"));
        assertEquals("https://shop.distributor.example/tnc", terms.getStringExtra("url"));

        about.findViewById(R.id.ppTextView).performClick();
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(about.getString(R.string.privacy_policy), privacy.getStringExtra("title"));
        assertEquals("https://www.distributor.example/privacy-policy.html", privacy.getStringExtra("url"));
    }
}
