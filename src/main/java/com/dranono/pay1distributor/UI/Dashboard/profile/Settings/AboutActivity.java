/*
 * Shows an About screen whose toolbar title comes from this activity's manifest label and which
 * displays a fixed version string. Two text views each open WebViewActivity, passing a title and a
 * page address as the "title" and "url" extras. The locale manager wraps the base context before
 * creation, so the strings read in onCreate follow the app's chosen language.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile.Settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.DistributorApp;

public class AboutActivity extends AppCompatActivity {

    private TextView ppLayout;
    private TextView tncLayout;

    @Override
    protected void attachBaseContext(Context base) {
        // The context returned by the locale manager becomes the activity's base, and this has to
        // happen before onCreate reads any string resource.
        super.attachBaseContext(DistributorApp.getLocaleManager().setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        PackageManager packageManager = getPackageManager();
        try {
            // Looks up the label resource declared for this component; if the lookup fails, the
            // exception is printed and the toolbar keeps its default title.
            String labelText = getString(packageManager.getActivityInfo(getComponentName(), 0).labelRes);
            getSupportActionBar().setTitle(labelText);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tncLayout = findViewById(R.id.tncTextView);
        ppLayout = findViewById(R.id.ppTextView);

        TextView textViewVersion = findViewById(R.id.textViewVersion);
        textViewVersion.setText("4.7.13");
        tncLayout.setOnClickListener(view -> {
            Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
            intent.putExtra("title", getString(R.string.terms_and_conditions));
            intent.putExtra("url", "https://shop.distributor.example/tnc");
            startActivity(intent);
        });
        ppLayout.setOnClickListener(view -> {
            Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
            intent.putExtra("title", getString(R.string.privacy_policy));
            intent.putExtra("url", "https://www.distributor.example/privacy-policy.html");
            startActivity(intent);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the Up arrow closes the screen, but true is returned for every item, so no menu
        // event is handed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
