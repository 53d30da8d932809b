/*
 * Exercises the wallet top-up screen for a seeded account. open() logs in and starts the screen
 * with a balance of 2500, then waits until the banks, the four payment modes and the quick-amount
 * labels have loaded. The tests cover a quick amount, bank transfers with and without an amount,
 * the online modes that launch UPI, netbanking and card payment, and a gallery slip upload. The
 * slip's stored URL is read back through two encrypted server calls in slipOf, which go through
 * send.
 */
package com.dranono.pay1distributor.UI.Dashboard.PaymentGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.paymentgateway.activity.NetBankingChooseActivityPG;
import com.dranono.pay1distributor.UI.paymentgateway.activity.UPIChooseActivityPG;
import com.dranono.pay1distributor.UI.paymentgateway.activity.WebViewActivityPG;
import com.dranono.pay1distributor.Utils.AESCrypt;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.testing.AppSession;
import com.dranono.pay1distributor.testing.Harness;
import com.dranono.pay1distributor.testing.Waits;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class PaymentGatewayHomeTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    /** The wallet top-up screen of the supply-chain distributor, its banks and payment modes loaded. */
    private static Activity_PaymentGatewayHome open() {
        AppSession.login("9876500067");
        // This balance is what the remaining-balance check subtracts from.
        Intent start = new Intent().putExtra("Balance", "2500");
        Activity_PaymentGatewayHome home = Robolectric.buildActivity(Activity_PaymentGatewayHome.class,
                start.setClassName("com.dranono.pay1distributor", Activity_PaymentGatewayHome.class.getName())).setup().get();
        // The screen counts as ready only when the bank spinner has an adapter, the mode list
        // holds exactly four entries and the third quick-amount label carries its "₹ " prefix. The
        // wait is capped at 10 s.
        Waits.until(() -> ((Spinner) home.findViewById(R.id.bankSpinner)).getAdapter() != null
                && modes(home).getAdapter().getItemCount() == 4 && ((TextView) home.findViewById(R.id.rbAmount3)).getText().toString().startsWith("₹ "), 10000);
        return home;
    }

    /** The slip URL the stand-in keeps with the user's top-up request of this amount. */
    private static String slipOf(long amount) throws Exception {
        // Looks up the account history, keeps the txn_id of the entry with the given amount, then
        // reuses the same request to ask for that top-up's details and returns its imgUrl.
        PostInterface api = ApiClient.getPayment().create(PostInterface.class);
        JsonObject ask = new JsonObject();
        ask.addProperty("method", "accountHistory");
        ask.addProperty("token", Constant.token);
        for (JsonElement row : send(api, ask).getAsJsonObject("account_history").getAsJsonObject("DETAIL").getAsJsonArray("history")) {
            // JsonObject.add replaces an existing key, so when several rows match, the last one's
            // txn_id is sent. When none match, no txn_id is sent.
            if (row.getAsJsonObject().get("amount").getAsLong() == amount) ask.add("txn_id", row.getAsJsonObject().get("txn_id"));
        }
        // Only the method changes; the token and the chosen txn_id stay in the request.
        ask.addProperty("method", "getTopUpRequestDetails");
        return send(api, ask).get("imgUrl").getAsString();
    }

    private static JsonObject send(PostInterface api, JsonObject req) throws Exception {
        // Encrypts the request's JSON text and posts it synchronously with execute(). A null body
        // throws a NullPointerException here.
        return api.sendTopupRequest(new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(req.toString())).execute().body().getAsJsonObject();
    }

    private static RecyclerView modes(Activity_PaymentGatewayHome home) {
        return home.findViewById(R.id.recyclerPaymentModes);
    }

    /**
     * Returns the mode row whose label equals name, or throws an AssertionError.
     * findViewHolderForAdapterPosition is null for rows that are not laid out, so each position is
     * scrolled into view and the looper idled 100 ms first.
     */
    private static View mode(Activity_PaymentGatewayHome home, String name) {
        RecyclerView list = modes(home);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.txtPaymentMode)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no payment mode " + name);
    }

    @Test
    public void quickAmountFillsTheAmountAndShowsTheBalanceLeft() {
        Activity_PaymentGatewayHome home = open();
        RadioButton second = home.findViewById(R.id.rbAmount2);
        second.setChecked(true);
        // Labels read like "₹ 1000"; substring(2) drops the sign and the space, leaving "1000".
        String amount = second.getText().toString().substring(2);
        assertEquals(amount, ((EditText) home.findViewById(R.id.edtAmountPG)).getText().toString());
        // The amount is parsed as a double, so for 1000 the expected text is "₹ 1500.0".
        assertEquals("₹ " + (2500 - Double.parseDouble(amount)), ((TextView) home.findViewById(R.id.txtBalRemPG)).getText().toString());
    }

    @Test
    public void bankTransferRequestIsSentWithTheChosenBankAndType() {
        Activity_PaymentGatewayHome home = open();
        ((Spinner) home.findViewById(R.id.bankSpinner)).setSelection(1);
        ((Spinner) home.findViewById(R.id.spiTransferTypes)).setSelection(1);
        // Lets the spinner selection callbacks run before the fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) home.findViewById(R.id.edtAmountPG)).setText("1000");
        ((EditText) home.findViewById(R.id.txtBankTIdPG)).setText("UTR55501");
        ((EditText) home.findViewById(R.id.edtbranchName)).setText("Andheri");
        // Sends the bank transfer with bank 1, type 1, amount 1000, a reference and a branch;
        // success is shown as a "Success" toast.
        home.findViewById(R.id.btnTransfer).performClick();
        Waits.until(() -> "Success".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void bankTransferWithoutAmountShowsTheServersMessage() {
        Activity_PaymentGatewayHome home = open();
        // With no amount, the server's message arrives as a snackbar, which is polled for before
        // its text is compared.
        home.findViewById(R.id.btnTransfer).performClick();
        Waits.until(() -> AppSession.snackbar(home) != null, 10000);
        assertEquals("Please enter a valid amount", AppSession.snackbar(home));
    }

    @Test
    public void onlineModesOpenUpiNetbankingAndCardPayment() {
        Activity_PaymentGatewayHome home = open();
        ((RadioButton) home.findViewById(R.id.rbOnlineBalPg)).setChecked(true);
        assertEquals(View.VISIBLE, home.findViewById(R.id.linearGateWay).getVisibility());
        ((EditText) home.findViewById(R.id.edtAmountPG)).setText("750");

        View upi = mode(home, "BHIM UPI");
        // The first click with an empty UPI field only sets an error on the input layout and
        // starts nothing.
        upi.findViewById(R.id.clTop).performClick();
        assertEquals("Please enter UPI", ((TextInputLayout) upi.findViewById(R.id.tlUPI)).getError().toString());
        ((EditText) upi.findViewById(R.id.edtUPI)).setText("meena@upi");
        upi.findViewById(R.id.clTop).performClick();
        // Started intents are taken in order, one for each successful mode click.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UPIChooseActivityPG.class.getName(), next.getComponent().getClassName());
        assertEquals("750", next.getStringExtra("amount"));
        assertEquals("meena@upi", next.getStringExtra("vpa_address"));

        mode(home, "Netbanking").findViewById(R.id.clTop).performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(NetBankingChooseActivityPG.class.getName(), next.getComponent().getClassName());
        assertEquals("750", next.getStringExtra("amount"));

        mode(home, "Debit Card").findViewById(R.id.clTop).performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivityPG.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("payment_url");
        // The card URL must carry product 304, the entered amount 750 and pg=DC.
        assertTrue(url, url.contains("product_id=304&amount=750&method=initTransaction&pg=DC"));
    }

    @Test
    public void bankSlipPickedFromTheGalleryGoesWithTheRequest() throws Exception {
        Activity_PaymentGatewayHome home = open();
        ((Spinner) home.findViewById(R.id.bankSpinner)).setSelection(1);
        ((Spinner) home.findViewById(R.id.spiTransferTypes)).setSelection(1);
        ((EditText) home.findViewById(R.id.edtAmountPG)).setText("937");
        // Grants storage and camera permissions so choosing a photo goes ahead without a
        // permission prompt.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File slip = File.createTempFile("slip", ".jpg");
        // A MediaStore query answers with this temp file's path in the DATA column, so the picked
        // content URI resolves to the file.
        AppSession.provide(MediaStore.AUTHORITY, new String[]{MediaStore.Images.Media.DATA}, new Object[]{slip.getPath()});
        home.findViewById(R.id.txtSlipImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtChoosePhoto).performClick();
        // Answers the gallery intent with RESULT_OK and a content URI ending in "7".
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        OkHttpClient http = (OkHttpClient) ApiClient.getPayment().callFactory();
        // The upload starts when the photo is picked. Waiting until the payment client's OkHttp
        // dispatcher has no running calls lets it finish before Transfer is pressed.
        Waits.until(() -> http.dispatcher().runningCallsCount() == 0, 10000);
        home.findViewById(R.id.btnTransfer).performClick();
        Waits.until(() -> "Success".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The request stored for amount 937 must point at the uploaded file, so its imgUrl ends
        // with the temp file's name.
        assertTrue(slipOf(937).endsWith("/" + slip.getName()));
    }
}
