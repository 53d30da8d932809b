/*
 * Logs in as a distributor, starts WebViewDemo with an onboarding URL in its "URL" extra, and
 * checks that the page's WebView loaded exactly that URL with JavaScript on. It then gives the
 * shadow WebView a back history and sends a back key, expecting one goBack call while the activity
 * keeps running.
 */
package com.dranono.pay1distributor.UI.dhanak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewDemoTest {

    @Test
    public void opensTheOnboardingPageAndBackStepsBackWithinIt() throws Exception {
        Session.login(Session.DISTRIBUTOR);
        // The URL is built after login, so it carries the user id and token Constant holds then;
        // the assertion compares whole strings, so any change to the query breaks it.
        String url = "https://onboarding.example/?user_id=" + Constant.UserId + "&dist_user_id=" + Constant.UserId
                + "&token=" + Constant.token + "&app_name=distributor_v2&group_id=5&rm_user_id=0&lat=0.0&long=0.0";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewDemo.class).putExtra("URL", url);
        WebViewDemo page = Robolectric.buildActivity(WebViewDemo.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
        assertEquals(url, web.getLastLoadedUrl());
        assertTrue(((WebView) page.findViewById(R.id.webView)).getSettings().getJavaScriptEnabled());

        // The shadow reports no back history until told otherwise; with it set, the back key is
        // expected to step back in the page rather than finish.
        web.setCanGoBack(true);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
    }
}
