/*
 * Shows the splash layout full screen and resets the "url_changed" preference to "0". After 3000
 * ms it opens the onboarding screen and finishes itself, so Back does not return here.
 */
package com.dranono.pay1distributor.UI.Uam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.Pay1Library;

public class Activity_SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        Pay1Library.setStringPreference("url_changed", "0");
        // The no-argument Handler uses the main looper here, so the navigation runs on the UI
        // thread.
        new Handler().postDelayed(() -> {
            Intent i = new Intent(getApplicationContext(), Activity_Onboarding.class);
            startActivity(i);
            finish();
        }, 3000);
    }
}
