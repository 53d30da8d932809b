package com.dranono.pay1distributor.Utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the app's language ("en", "hi", "mr") in the language preference store and applies it to a
 * context. Activities wrap their base context with setLocale in attachBaseContext.
 */
public class LocaleManager {

    public static final String LANGUAGE_PREFERENCE = Pay1Library.LANGUAGE_PREFERENCE;
    private static final String LANGUAGE_KEY = "language";
    private static final String DEFAULT_LANGUAGE = "en";

    public Context setLocale(Context context) {
        return updateResources(context, ApplicationPreference.with(LANGUAGE_PREFERENCE).getString(LANGUAGE_KEY, DEFAULT_LANGUAGE));
    }

    public Context setNewLocale(Context context, String language) {
        ApplicationPreference.with(LANGUAGE_PREFERENCE).addString(LANGUAGE_KEY, language).save();
        return updateResources(context, language);
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language == null || language.isEmpty() ? DEFAULT_LANGUAGE : language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
