/*
 * Wraps one SharedPreferences file per name, opened in private mode from the Application stored by
 * init. Writes are batched in one lazily created editor: the add methods chain on it, and save
 * applies them asynchronously and then drops the editor so the next add starts a fresh batch.
 * Reads go straight to the preferences and do not see adds that have not been saved.
 */
package com.dranono.pay1distributor.Utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named SharedPreferences stores. init must run once (Pay1Library.initialize) before with().
 * Values added through the add* calls are written on save().
 */
public class ApplicationPreference {

    /**
     * Null until init runs; with() then throws NullPointerException.
     */
    private static Application application;

    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private ApplicationPreference(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static void init(Application app) {
        application = app;
    }

    public static ApplicationPreference with(String name) {
        return new ApplicationPreference(application.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * Created on the first add and kept until save, so every add in a chain lands in the same
     * batch.
     */
    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    public ApplicationPreference addString(String key, String value) {
        editor().putString(key, value);
        return this;
    }

    public ApplicationPreference addLong(String key, long value) {
        editor().putLong(key, value);
        return this;
    }

    public ApplicationPreference addBoolean(String key, boolean value) {
        editor().putBoolean(key, value);
        return this;
    }

    public void save() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
