/*
 * Shows the page named by the "URL" extra in a WebView that has JavaScript, DOM storage, database
 * storage and zoom controls enabled. myWebClient reloads every link the page follows inside the
 * same WebView.
 */
package com.dranono.pay1distributor.UI.Dashboard.PaymentGateway;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.dranono.pay1distributor.R;

public class Activity_PaymentGatewayWebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentgateway_webview);
        WebView mywebview = (WebView) findViewById(R.id.webview);
        String url = "";
        if (getIntent().getExtras() != null) {
            // Without extras the URL stays empty.
            url = getIntent().getStringExtra("URL");
        }
        WebSettings webSettings = mywebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // A cached copy is served only while it is still valid; otherwise the page is fetched
        // again.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mywebview.setWebViewClient(new myWebClient());
        mywebview.loadUrl(url);
    }

    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in this view and returning true keeps navigation inside the
            // activity instead of handing it to a browser.
            view.loadUrl(url);
            return true;
        }

    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity rather than stepping back through the WebView's page history.
        super.onBackPressed();
    }
}
