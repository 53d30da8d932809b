/*
 * Drives the gateway WebView screen by calling its WebViewClient's onPageFinished with crafted
 * URLs, which is how the screen spots the end of a payment. The path segment after the update
 * prefix picks the outcome: success, failure, pending, validation_failure or invalid_session. A
 * success page on another host is ignored, while invalid_session is acted on even from another
 * host. The query parameters become a JSON object, with a success flag for success and failure
 * pages, placed in an extra whose name matches the outcome, with a matching result code. Pressing
 * back asks for confirmation before the screen closes.
 */
package com.dranono.pay1distributor.UI.paymentgateway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.dranono.pay1distributor.UI.Uam.Login;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityPGTest {
    /**
     * The screen is opened with this URL, and the first test checks that it is the first URL
     * loaded.
     */
    private static final String PAGE = "https://platform.payments.example/web/pg/txn/init?user_id=6701&product_id=309&amount=800";
    /**
     * Result pages are recognised under this prefix on the payment host.
     */
    private static final String END = "https://platform.payments.example/web/pg/txn/update/";

    private static WebViewActivityPG open() {
        return Robolectric.buildActivity(WebViewActivityPG.class, new Intent().putExtra("payment_url", PAGE)).setup().get();
    }

    /**
     * The WebView is taken as the first child of the content view, so this lookup breaks if the
     * layout wraps it in another view.
     */
    private static WebView web(WebViewActivityPG page) {
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The gateway's page finishing loading, as the WebView reports it. */
    private static void finished(WebViewActivityPG page, String url) {
        // Calls the client directly instead of loading the URL, so no network access or page
        // rendering is involved.
        shadowOf(web(page)).getWebViewClient().onPageFinished(web(page), url);
    }

    private static JSONObject result(WebViewActivityPG page, String extra) throws Exception {
        return new JSONObject(shadowOf(page).getResultIntent().getStringExtra(extra));
    }

    @Test
    public void successPageOnThePaymentHostReturnsItsDetails() throws Exception {
        WebViewActivityPG page = open();
        assertEquals(PAGE, shadowOf(web(page)).getLastLoadedUrl());
        // The same path on a different host must not finish the screen.
        finished(page, "https://elsewhere.example/web/pg/txn/update/success/sdkInterface?Amount=800");
        assertFalse(page.isFinishing());
        // URL-encoded keys such as Transaction%20ID are decoded into the JSON keys that the status
        // screen reads.
        finished(page, END + "success/sdkInterface?Merchant=Pay1&Transaction%20ID=PG77&Amount=800&Amount%20settled%20in%20wallet=790");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        JSONObject details = result(page, "success_response");
        assertEquals("PG77", details.getString("Transaction ID"));
        assertEquals("790", details.getString("Amount settled in wallet"));
        assertTrue(details.getBoolean("success"));
    }

    @Test
    public void failedPendingAndValidationPagesReturnTheirKindOfResult() throws Exception {
        WebViewActivityPG failed = open();
        finished(failed, END + "failure/sdkInterface?Amount=800&Reason=Declined");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
        assertEquals("Declined", result(failed, "failed_response").getString("Reason"));
        assertFalse(result(failed, "failed_response").getBoolean("success"));

        WebViewActivityPG pending = open();
        finished(pending, END + "pending/sdkInterface?description=Awaiting%20bank");
        assertEquals("Awaiting bank", result(pending, "pending_response").getString("description"));

        WebViewActivityPG invalid = open();
        // validation_failure with blocked_flag 0 is an error. With blocked_flag 1 it instead
        // returns RESULT_OK as a success_response, which the status screen shows as Pending.
        finished(invalid, END + "validation_failure/sdkInterface?description=Amount%20too%20low&blocked_flag=0");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(invalid).getResultCode());
        assertEquals("Amount too low", result(invalid, "validation_error").getString("description"));

        WebViewActivityPG blocked = open();
        finished(blocked, END + "validation_failure/sdkInterface?Amount=800&blocked_flag=1");
        assertEquals(Activity.RESULT_OK, shadowOf(blocked).getResultCode());
        assertEquals("1", result(blocked, "success_response").getString("blocked_flag"));
    }

    @Test
    public void expiredSessionOpensLoginAndBackAsksFirst() {
        WebViewActivityPG page = open();
        page.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps the page open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        page.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());

        WebViewActivityPG expired = open();
        // invalid_session sends the user to Login and closes this screen, even though the host
        // differs from the payment host.
        finished(expired, "https://other.example/web/pg/txn/update/invalid_session/sdkInterface");
        assertEquals(Login.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
        assertTrue(expired.isFinishing());
    }
}
