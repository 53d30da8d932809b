package com.dranono.pay1distributor.UI.Dashboard.PaymentGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.paymentgateway.activity.NetBankingChooseActivityPG;
import com.dranono.pay1distributor.UI.paymentgateway.activity.UPIChooseActivityPG;
import com.dranono.pay1distributor.UI.paymentgateway.activity.WebViewActivityPG;
import com.dranono.pay1distributor.testing.AppSession;
import com.dranono.pay1distributor.testing.Harness;
import com.dranono.pay1distributor.testing.Waits;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PaymentGatewayHomeTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    /** The wallet top-up screen of the supply-chain distributor, its banks and payment modes loaded. */
    private static Activity_PaymentGatewayHome open() {
        AppSession.login("9876500067");
        Intent start = new Intent().putExtra("Balance", "2500");
        Activity_PaymentGatewayHome home = Robolectric.buildActivity(Activity_PaymentGatewayHome.class,
                start.setClassName("com.dranono.pay1distributor", Activity_PaymentGatewayHome.class.getName())).setup().get();
        Waits.until(() -> ((Spinner) home.findViewById(R.id.bankSpinner)).getAdapter() != null
                && modes(home).getAdapter().getItemCount() == 4 && ((TextView) home.findViewById(R.id.rbAmount3)).getText().toString().startsWith("₹ "), 10000);
        return home;
    }

    private static RecyclerView modes(Activity_PaymentGatewayHome home) {
        return home.findViewById(R.id.recyclerPaymentModes);
    }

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
        String amount = second.getText().toString().substring(2);
        assertEquals(amount, ((EditText) home.findViewById(R.id.edtAmountPG)).getText().toString());
        assertEquals("₹ " + (2500 - Double.parseDouble(amount)), ((TextView) home.findViewById(R.id.txtBalRemPG)).getText().toString());
    }

    @Test
    public void bankTransferRequestIsSentWithTheChosenBankAndType() {
        Activity_PaymentGatewayHome home = open();
        ((Spinner) home.findViewById(R.id.bankSpinner)).setSelection(1);
        ((Spinner) home.findViewById(R.id.spiTransferTypes)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) home.findViewById(R.id.edtAmountPG)).setText("1000");
        ((EditText) home.findViewById(R.id.txtBankTIdPG)).setText("UTR55501");
        ((EditText) home.findViewById(R.id.edtbranchName)).setText("Andheri");
        home.findViewById(R.id.btnTransfer).performClick();
        Waits.until(() -> "Success".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void bankTransferWithoutAmountShowsTheServersMessage() {
        Activity_PaymentGatewayHome home = open();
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
        upi.findViewById(R.id.clTop).performClick();
        assertEquals("Please enter UPI", ((TextInputLayout) upi.findViewById(R.id.tlUPI)).getError().toString());
        ((EditText) upi.findViewById(R.id.edtUPI)).setText("meena@upi");
        upi.findViewById(R.id.clTop).performClick();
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
        assertTrue(url, url.contains("product_id=304&amount=750&method=initTransaction&pg=DC"));
    }
}
