/*
 * Shows a remote page or a bundled HTML asset inside a WebView, under a toolbar titled from the
 * intent. onCreate reads the title, url and "assets" extras, configures the WebView and loads the
 * page. A WebViewClient hides the progress bar when a page finishes and watches each starting page
 * address for a session-failure marker. The back key walks the WebView history before closing the
 * activity.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile.Settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.ActivityDashboard;
import com.dranono.pay1distributor.Utils.DistributorApp;
import com.dranono.pay1distributor.Utils.UIUtility;

public class WebViewActivity extends AppCompatActivity {
    /**
     * Intent extra keys that callers use when starting this activity.
     */
    public static String TITLE = "title";
    public static String URL = "url";
    public static String ENABLE_CACHE = "cache";
    private ProgressBar progressBar;
    private WebView webView;
    private Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is passed through the app's locale manager before the activity uses it,
        // so the strings and resources on this screen follow the locale it sets.
        super.attachBaseContext(DistributorApp.getLocaleManager().setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        String title = getIntent().getStringExtra(TITLE);
        String url = getIntent().getStringExtra(URL);
        String TNCLoan = getIntent().getStringExtra("assets");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= 19) {
            // Web content debugging is switched on only when the app's FLAG_DEBUGGABLE bit is set,
            // and only on API level 19 or higher.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // An address containing "developer-session-failure" is treated as an ended
                // session: the spinner is hidden, and the dialog's Ok button opens the dashboard,
                // while Cancel has no listener attached.
                if (url.contains("developer-session-failure")) {
                    progressBar.setVisibility(View.GONE);
                    UIUtility.showAlertDialog(WebViewActivity.this, "Alert", "Session Expired. Please login Again.", "Ok", "Cancel", (dialog, which) -> {
                        Intent intent = new Intent(WebViewActivity.this, ActivityDashboard.class);
                        startActivity(intent);
                    }, null);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        WebSettings webSettings = webView.getSettings();
        // JavaScript, DOM storage and database storage are enabled for every page loaded here.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.supportMultipleWindows();
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }

        getSupportActionBar().setTitle(title);
        // When both url and assets are given, the asset page is loaded second and so replaces the
        // remote one.
        if (TNCLoan!=null && !TNCLoan.isEmpty()) {
            webView.loadUrl("file:///android_asset/TnCLoan.html");
        }

        getSupportActionBar().setTitle(title);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back first steps through the WebView's page history. Returning true consumes
                    // the key, so the activity closes only when there is no earlier page.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
