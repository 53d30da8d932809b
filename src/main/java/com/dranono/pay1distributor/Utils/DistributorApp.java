package com.dranono.pay1distributor.Utils;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.squareup.picasso.Picasso;

/**
 * The application: sets up the preference stores (Pay1Library), Firebase and Picasso before any
 * screen runs, and hands out the LocaleManager that the screens apply in attachBaseContext.
 */
public class DistributorApp extends Application {

    private static LocaleManager localeManager;

    public static LocaleManager getLocaleManager() {
        return localeManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Pay1Library.initialize(this);
        localeManager = new LocaleManager();
        // Returns the existing default app when FirebaseInitProvider has already made it.
        FirebaseApp.initializeApp(this);
        try {
            // PicassoProvider normally supplies the context; this does not depend on it having run.
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            Log.d("DistributorApp", "Picasso singleton already set");
        }
    }
}
