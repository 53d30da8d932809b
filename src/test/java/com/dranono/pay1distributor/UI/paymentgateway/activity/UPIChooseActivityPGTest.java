/*
 * Tests the UPI choice screen when it is opened with an amount and a VPA already supplied. The
 * tests cover switching between the app list and the typed-ID field, building the gateway URL, and
 * handling each kind of reply from the gateway. open sets Constant.UserId instead of logging in,
 * and the URL's user_id comes from that value. Replies are simulated with receiveResult: a
 * failed_response is passed on to the status screen, while a validation_error is shown in a dialog
 * that closes this screen.
 */
package com.dranono.pay1distributor.UI.paymentgateway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UPIChooseActivityPGTest {

    private static UPIChooseActivityPG open() {
        // The URL's user_id=6701 asserted below depends on this value.
        Constant.UserId = "6701";
        return Robolectric.buildActivity(UPIChooseActivityPG.class,
                new Intent().putExtra("amount", "650").putExtra("vpa_address", "meena@upi")).setup().get();
    }

    @Test
    public void proceedPaysTheVpaOnTheGatewayAndShowsTheOutcome() {
        UPIChooseActivityPG upi = open();
        assertEquals("₹650", ((TextView) upi.findViewById(R.id.txtAmount)).getText().toString());
        ((CompoundButton) upi.findViewById(R.id.rbSelectUPIApp)).setChecked(true);
        assertEquals(View.VISIBLE, upi.findViewById(R.id.rvUpiAppsPG).getVisibility());
        assertEquals(View.GONE, upi.findViewById(R.id.edtUpiIdPG).getVisibility());

        // With the app option checked, Proceed still pays the VPA passed in the intent, as the
        // vpa= suffix below shows.
        upi.findViewById(R.id.btnProceedUPI).performClick();
        Intent page = shadowOf(upi).getNextStartedActivityForResult().intent;
        assertEquals(WebViewActivityPG.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("payment_url");
        assertTrue(url, url.startsWith("https://platform.gateway.example/web/pg/txn/init?user_id=6701&product_id=310&amount=650"
                + "&method=initTransaction&pg=UPI&token="));
        assertTrue(url, url.endsWith("&service_id=38&vpa=meena@upi&app_name=distributor_v2"));

        // A failed_response is forwarded unchanged to the status screen, even though the result
        // code is RESULT_CANCELED.
        shadowOf(upi).receiveResult(page, Activity.RESULT_CANCELED, new Intent().putExtra("failed_response", "{\"success\":false}"));
        Intent status = shadowOf(upi).getNextStartedActivity();
        assertEquals(PaymentStatusActivityPG.class.getName(), status.getComponent().getClassName());
        assertEquals("{\"success\":false}", status.getStringExtra("failed_response"));
    }

    @Test
    public void anEnteredUpiIdIsTheOnePaid() {
        UPIChooseActivityPG upi = open();
        ((CompoundButton) upi.findViewById(R.id.rbVPA)).setChecked(true);
        ((EditText) upi.findViewById(R.id.edtUpiIdPG)).setText("ravi@okbank");
        upi.findViewById(R.id.btnProceedUPI).performClick();
        String url = shadowOf(upi).getNextStartedActivityForResult().intent.getStringExtra("payment_url");
        assertTrue(url, url.endsWith("&vpa=ravi@okbank&app_name=distributor_v2"));
    }

    @Test
    public void validationErrorIsShownAndClosesTheScreen() {
        UPIChooseActivityPG upi = open();
        upi.findViewById(R.id.btnProceedUPI).performClick();
        Intent page = shadowOf(upi).getNextStartedActivityForResult().intent;
        shadowOf(upi).receiveResult(page, Activity.RESULT_CANCELED,
                new Intent().putExtra("validation_error", "{\"description\":\"Invalid VPA\"}"));
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Invalid VPA", ((TextView) error.findViewById(R.id.textViewMsg)).getText().toString());
        // Confirming the dialog finishes the screen; idling the looper lets the queued dismiss and
        // finish run before the check.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(upi.isFinishing());
    }
}
