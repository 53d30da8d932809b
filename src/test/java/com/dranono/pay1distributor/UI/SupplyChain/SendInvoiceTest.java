/*
 * Robolectric tests of sending an invoice from the supply-chain screens. send() fills the payable
 * amount, taps send, idles and returns the snackbar text, which is null when the send passes
 * validation. One test reaches the form from a retailer's details and follows a valid send through
 * to the invoice details. The other navigates in with hand-set arguments to check the amount and
 * mobile rules.
 */
package com.dranono.pay1distributor.UI.SupplyChain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.SupplyChain.Fragment.FragBotFieldVisitDirections;
import com.dranono.pay1distributor.testing.AppSession;
import com.dranono.pay1distributor.testing.Harness;
import com.dranono.pay1distributor.testing.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendInvoiceTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    @After
    public void tearDown() {
        ScSession.close();
    }

    private static String send(SupplyChainMainActivity main, String amount) {
        ((EditText) main.findViewById(R.id.edtPayableAmount)).setText(amount);
        main.findViewById(R.id.btnSendInvoice).performClick();
        ScSession.idle();
        return AppSession.snackbar(main);
    }

    @Test
    public void newInvoiceFromRetailerDetailsIsSentAndShown() {
        SupplyChainMainActivity main = ScSession.open();
        ScSession.rowNamed(main, "Kiran Traders").findViewById(R.id.linearallRetailer).performClick();
        ScSession.idle();
        main.findViewById(R.id.linNewInvoice).performClick();
        ScSession.idle();
        assertEquals("Kiran Traders", ScSession.text(main, R.id.txtRetailerName));
        // A null snackbar means validation passed; the move to the invoice details happens later,
        // hence the wait.
        assertNull(send(main, "500"));
        Waits.until(() -> ScSession.nav(main).getCurrentDestination().getId() == R.id.frag_InvoiceDetails, 10000);
        assertEquals("Invoice sent successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Kiran Traders", ScSession.text(main, R.id.txtInvName));
        assertEquals("9812300011", ScSession.text(main, R.id.txtInvMobile));
        assertEquals("₹ 500", ScSession.text(main, R.id.txtInvAmount));
        assertEquals("invoice", ScSession.text(main, R.id.txtInvType));
    }

    @Test
    public void invoiceNeedsAnAmountOfAtLeastOneAndATenDigitNumber() {
        SupplyChainMainActivity main = ScSession.open();
        FragBotFieldVisitDirections.ActionFieldVisitToFragSendInvoices toSend = FragBotFieldVisitDirections.actionFieldVisitToFragSendInvoices();
        // "+91 98123 0009" leaves nine digits after the country code, one short of the ten digits
        // the test's name asks for.
        toSend.setName("Ravi Stores").setMobileNo("+91 98123 0009").setRetailerId("");
        ScSession.nav(main).navigate(toSend);
        ScSession.idle();
        // Amount is checked before the mobile: empty and 0 fail first, and only 100 gets as far as
        // the number.
        assertEquals("Invalid Amount", send(main, ""));
        assertEquals("Invalid Amount", send(main, "0"));
        assertEquals("Invalid mobile number", send(main, "100"));
        // No failed check navigates away from the send form.
        assertEquals(R.id.fragSendInvoices, ScSession.nav(main).getCurrentDestination().getId());
    }
}
