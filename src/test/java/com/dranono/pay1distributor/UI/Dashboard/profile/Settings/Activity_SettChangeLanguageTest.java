/*
 * Checks the language settings screen. The preselected radio follows the stored language. Saving a
 * choice marks the language as set in preferences and writes a language code into the profile,
 * after which newly built screens show text in that language. The JVM default locale is captured
 * per test and restored afterwards, so a locale set during one test does not carry into later
 * tests.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.TextView;

import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Session;
import com.dranono.pay1distributor.Utils.Pay1Library;
import com.dranono.pay1distributor.testing.Waits;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class Activity_SettChangeLanguageTest {
    /**
     * JUnit creates a new instance for each test method, so this holds the default locale as it
     * was before that test ran.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreTheJvmLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void theChosenLanguageIsSavedToTheProfile() throws Exception {
        Session.newDistributor();
        Activity_SettChangeLanguage screen = Robolectric.buildActivity(Activity_SettChangeLanguage.class).setup().get();
        // A new distributor starts with English selected.
        assertTrue(((RadioButton) screen.findViewById(R.id.radioEnglish)).isChecked());

        screen.findViewById(R.id.radioMarathi).performClick();
        screen.findViewById(R.id.saveLanguage).performClick();
        // The save finishes after the click returns. The isLanguageSet preference turning "1" is
        // the signal waited for, with 15000 passed as the limit.
        Waits.until(() -> "1".equals(Pay1Library.getStringPreference("isLanguageSet")), 15000);
        // Fetches the document info through PlatformV2Presenter via Session.request and casts the
        // result to JsonObject.
        JsonObject docInfo = (JsonObject) Session.request(cb -> new PlatformV2Presenter(cb,
                ApiClient.getPlatformClient(screen).create(PostInterface.class), null).getDocInfo());
        // The saved choice sits at doc_info.textual_info.lang_pref.value, and Marathi is stored as
        // the code "mr".
        assertEquals("mr", docInfo.getAsJsonObject("doc_info").getAsJsonObject("textual_info")
                .getAsJsonObject("lang_pref").get("value").getAsString());

        // New activities are built so their creation reads the saved language. The About strings
        // show that the app resources changed, not just the radio selection.
        Activity_SettChangeLanguage again = Robolectric.buildActivity(Activity_SettChangeLanguage.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.radioMarathi)).isChecked());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("माहिती", about.getSupportActionBar().getTitle().toString());
        assertEquals("नियम आणि अटी", ((TextView) about.findViewById(R.id.tncTextView)).getText().toString());
    }

    @Test
    public void theStoredLanguageIsPreselected() {
        // Sets the stored language with no session at all; the screen must still pick the Hindi
        // radio from it.
        Pay1Library.setLanguage("hi");
        Activity_SettChangeLanguage screen = Robolectric.buildActivity(Activity_SettChangeLanguage.class).setup().get();
        assertTrue(((RadioButton) screen.findViewById(R.id.radioHindi)).isChecked());
    }
}
