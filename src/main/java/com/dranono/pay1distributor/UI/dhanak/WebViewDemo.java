/*
 * Hosts a WebView that loads the URL extra and ties the page's requests for location, device
 * resources and file picking to the activity. The scheme and authority of that URL are stored once
 * and decide whether the page's permission and geolocation prompts are granted. A file chooser
 * request keeps the page's callback in a field until onActivityResult answers it. The back key
 * walks the page history before leaving the activity.
 */
package com.dranono.pay1distributor.UI.dhanak;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dranono.pay1distributor.R;

/**
 * Shows the onboarding page given in the URL extra. The callers ask for camera, storage and
 * location first, so the page may take pictures, upload files and read the location.
 */
public class WebViewDemo extends AppCompatActivity {
    /**
     * Request code that marks the file chooser's result in onActivityResult.
     */
    private static final int FILE_CHOOSER = 1;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Pending answer for the page's current file chooser, or null when none is open. Each callback
     * is answered once, with the picked URIs or with null.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Stays null when no URL extra arrives, in which case isAllowedOrigin rejects every request.
     */
    private Uri allowedOrigin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_demo);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // A null origin is refused. The third argument false means the decision is not
                // retained, so the page is asked about again on its next location request.
                callback.invoke(origin, origin != null && isAllowedOrigin(Uri.parse(origin)), false);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Grants every resource asked for, but only to pages with the same scheme and
                // authority as the starting URL.
                if (isAllowedOrigin(request.getOrigin())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A new chooser replaces an unanswered one; the old callback is answered with null
                // first, which closes that request in the page.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                try {
                    startActivityForResult(params.createIntent(), FILE_CHOOSER);
                } catch (Exception e) {
                    // If no activity can handle the chooser intent, the callback is dropped and
                    // false tells the WebView that no chooser was shown.
                    filePathCallback = null;
                    return false;
                }
                return true;
            }
        });

        String url = getIntent().getStringExtra("URL");
        if (url != null && !url.isEmpty()) {
            allowedOrigin = Uri.parse(url);
            webView.loadUrl(url);
        }
    }

    private boolean isAllowedOrigin(Uri origin) {
        // Scheme and authority are compared without regard to case, and the authority includes any
        // port. A page on the same host but another port, or on http instead of https, is
        // therefore refused.
        return origin != null && allowedOrigin != null
                && allowedOrigin.getScheme() != null
                && allowedOrigin.getScheme().equalsIgnoreCase(origin.getScheme())
                && allowedOrigin.getAuthority() != null
                && allowedOrigin.getAuthority().equalsIgnoreCase(origin.getAuthority());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER && filePathCallback != null) {
            // parseResult gives null when the pick was cancelled, which the page takes as no file
            // chosen. The field is then cleared so a later chooser starts fresh.
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page's own history and only falls through to the default
        // handling when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the activity whatever the page history holds.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
