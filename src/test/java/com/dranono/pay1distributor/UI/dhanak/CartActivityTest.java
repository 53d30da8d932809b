/*
 * Follows a phone order end to end. fromHome adds a model on the home screen and presses Cart,
 * open builds the cart from that intent, and the tests check prices, the delivery address, the
 * wallet check, the placed order and the screens after it. Each run starts from Session.login with
 * the distributor account, and settle is called after each step that loads or submits data, before
 * results are read. In the prices traced below, delivery costs 100 per unit and a 2% discount on
 * the items is taken off.
 */
package com.dranono.pay1distributor.UI.dhanak;

import static com.dranono.pay1distributor.UI.dhanak.Session.row;
import static com.dranono.pay1distributor.UI.dhanak.Session.settle;
import static com.dranono.pay1distributor.UI.dhanak.Session.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.dhanak.model.MobileListData;
import com.dranono.pay1distributor.UI.onewallet.OneWalletHomeActivity;
import com.dranono.pay1distributor.Utils.Pay1Library;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

    @Before
    public void setUp() throws Exception {
        Session.login(Session.DISTRIBUTOR);
    }

    /** The intent the home screen's Cart button sends after the phone was added with quantity times +. */
    private static Intent fromHome(String model, int quantity) {
        DhanakHomeActivity home = Robolectric.buildActivity(DhanakHomeActivity.class).setup().get();
        // Settling first lets the home screen finish loading before its list is searched by model
        // name.
        settle();
        View phone = row(home.findViewById(R.id.recycler), R.id.txtName, model);
        phone.findViewById(R.id.txtAddToCart).performClick();
        for (int i = 1; i < quantity; i++) phone.findViewById(R.id.add).performClick();
        home.findViewById(R.id.txtCart).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static CartActivity open(Intent intent) {
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, intent).setup().get();
        settle();
        return cart;
    }

    /**
     * The saved address must be chosen before Pay, or a toast stops the payment; the confirmation
     * is taken to be the most recent dialog.
     */
    private static void payAndConfirm(CartActivity cart) {
        cart.findViewById(R.id.rdoBtnAddress).performClick();
        cart.findViewById(R.id.txtPay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtConfirm).performClick();
    }

    @Test
    public void payingWithTheSavedAddressPlacesTheOrderThatTheSuccessScreenShows() {
        CartActivity cart = open(fromHome("Galaxy M14", 1));
        assertEquals("₹9999.0", text(cart, R.id.txtItems));
        assertEquals("₹100.0", text(cart, R.id.txtDeliveryCharge));
        // Items 9999 plus delivery 100, less 2% of 9999 (199.98), gives roughly 9899.02. The
        // string is built with the same double arithmetic, so its digits match the screen only if
        // the screen computes the total the same way.
        String total = "₹" + (9999.0 + 100.0 - 9999.0 * 2 / 100);
        assertEquals(total, text(cart, R.id.txtTotalAmount));
        assertEquals("Pay " + total, text(cart, R.id.txtPay));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.txtDiscountApplied).getVisibility());

        cart.findViewById(R.id.rdoBtnAddress).performClick();
        cart.findViewById(R.id.txtPay).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation dialog quotes the same total before anything is charged.
        assertEquals(total + " will be deducted from your Pay1 wallet", text(confirm, R.id.txtTotalAmountToPay));
        confirm.findViewById(R.id.txtConfirm).performClick();
        settle();

        Intent done = shadowOf(cart).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(cart.isFinishing());
        // Placing the order empties the stored cart preference.
        assertEquals("", Pay1Library.getStringPreference("cartItems"));

        SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class, done).setup().get();
        // Order ids start with DH, and the sub-total is the items alone, without delivery or
        // discount.
        assertTrue(text(success, R.id.txtOrderID).startsWith("DH"));
        assertEquals("₹9999.0", text(success, R.id.txtSubTotal));
        View line = ((LinearLayout) success.findViewById(R.id.llProducts)).getChildAt(0);
        assertEquals("Galaxy M14", text(line, R.id.txtModel));
        assertEquals("Quantity - 1", text(line, R.id.txtQuantity));
        success.findViewById(R.id.txtTrackOrder).performClick();
        // getNextStartedActivity takes each intent off the queue, so the two clicks are checked
        // one after the other.
        assertEquals(OrderHistoryActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        success.findViewById(R.id.txtBackToHome).performClick();
        assertEquals(DhanakHomeActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewOrderOfAPhoneWithDefectsIsPricedTrackedAndNotYetReturnable() {
        CartActivity cart = open(fromHome("Galaxy A23", 1));
        payAndConfirm(cart);
        settle();
        Intent done = shadowOf(cart).getNextStartedActivity();
        SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class, done).setup().get();
        // The line shows the defect price of 7999 multiplied by the quantity.
        assertEquals("₹7999 * 1 = 7999.0", text(((LinearLayout) success.findViewById(R.id.llProducts)).getChildAt(0), R.id.txtTotal));

        OrderHistoryActivity orders = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        settle();
        // The new order is found in the history by the id the success screen received.
        View placed = row(orders.findViewById(R.id.recycler), R.id.txtOrderID, done.getStringExtra("order_id"));
        placed.findViewById(R.id.txtTrackOrder).performClick();
        TrackOrderActivity track = Robolectric.buildActivity(TrackOrderActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        // The expected date is compared in LocalDate's yyyy-MM-dd form.
        assertEquals(LocalDate.now().plusDays(5).toString(), text(track, R.id.txtExpectedDate)); // the seed's "3-5 days"

        // The same history row refuses a return while the order is undelivered: a message dialog,
        // and no screen started.
        placed.findViewById(R.id.txtReturnOrder).performClick();
        assertEquals("Returns open once the order is delivered", text(ShadowDialog.getLatestDialog(), R.id.textViewMsg));
        assertEquals(null, shadowOf(orders).getNextStartedActivity());
    }

    @Test
    public void aPhoneWithDefectsKeepsItsDefectPriceWhenItsQuantityChanges() {
        CartActivity cart = open(fromHome("Galaxy A23", 1));
        View phone = row(cart.findViewById(R.id.recycler), R.id.txtName, "Galaxy A23");
        phone.findViewById(R.id.add).performClick();
        settle();
        // Two units at the defect price, 2 × 7999 = 15998, shown without decimals, unlike the cart
        // totals.
        assertEquals("Total Amount - ₹15998", text(phone, R.id.txtTotalPrice));
    }

    @Test
    public void payNeedsTheDeliveryAddressChosen() {
        CartActivity cart = open(fromHome("Galaxy M14", 1));
        cart.findViewById(R.id.txtPay).performClick();
        // Without an address, the Pay tap only shows a toast.
        assertEquals("Please select delivery address first", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void aWalletShortOfTheTotalOffersTheTopUpInsteadOfOrdering() {
        CartActivity cart = open(fromHome("Galaxy M14", 1));
        // A balance of 100 is set after the cart opened and is below the total of about 9899, so
        // the shortfall is found at pay time.
        Pay1Library.setBalance("100");
        payAndConfirm(cart);
        // The latest dialog is now the top-up sheet rather than an order result.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.txtTopupBalance).performClick();
        assertEquals(OneWalletHomeActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        // Opening the top-up leaves the cart open.
        assertFalse(cart.isFinishing());
    }

    @Test
    public void anOrderTheServerRefusesShowsItsMessage() {
        CartActivity cart = open(fromHome("Galaxy M14", 4));
        // The four-unit quote is kept so the Pay label can be compared after the refusal.
        String quoted = text(cart, R.id.txtPay);
        // A balance of 1000000 covers the quote, so the refusal comes from the order request
        // itself rather than from the wallet check.
        Pay1Library.setBalance("1000000");
        payAndConfirm(cart);
        settle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Insufficient balance to place this order", text(alert, R.id.textViewMsg));
        assertEquals(quoted, text(cart, R.id.txtPay)); // still less the discount
        assertEquals(null, shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void aPhoneSoldOutSinceItWasAddedIsMarkedAndPayIsDisabled() {
        Intent intent = fromHome("Galaxy A23", 1);
        // The stock is read from the line's quantity string and the order is set one above it,
        // e.g. stock 3 with 4 ordered.
        ArrayList<MobileListData> lines = intent.getParcelableArrayListExtra("orderlist");
        int stock = Integer.parseInt(lines.get(0).getQuantity());
        lines.get(0).setOrderedQuantity(stock + 1);
        // Putting the list back ensures the intent carries the changed line.
        intent.putParcelableArrayListExtra("orderlist", lines);
        CartActivity cart = open(intent);
        View phone = row(cart.findViewById(R.id.recycler), R.id.txtName, "Galaxy A23");
        // The row shows the real stock, and one over-ordered line is enough to disable Pay.
        assertEquals("Only " + stock + " left in stock", text(phone, R.id.txtOutOfStock));
        assertEquals(View.VISIBLE, phone.findViewById(R.id.txtOutOfStock).getVisibility());
        assertFalse(cart.findViewById(R.id.txtPay).isEnabled());
    }

    @Test
    public void withoutAnAddressQuantityChangesRepriceAndTheAddressSheetChecksItsFields() {
        Intent intent = fromHome("Galaxy M14", 1);
        // An empty JSON object as the address makes the cart treat it as having none.
        intent.putExtra("address", "{}");
        CartActivity cart = open(intent);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.txtAddAddress).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.rlDeliveryAddress).getVisibility());
        RecyclerView list = cart.findViewById(R.id.recycler);
        // One plus tap makes two units: items 2 × 9999 = 19998 and delivery 2 × 100 = 200.
        row(list, R.id.txtName, "Galaxy M14").findViewById(R.id.add).performClick();
        settle();
        assertEquals("₹19998.0", text(cart, R.id.txtItems));
        assertEquals("₹200.0", text(cart, R.id.txtDeliveryCharge));

        cart.findViewById(R.id.txtAddAddress).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextInputLayout address = sheet.findViewById(R.id.txtInputAddress), pin = sheet.findViewById(R.id.txtInputPincode);
        // Confirming an empty sheet flags both fields at once.
        sheet.findViewById(R.id.txtConfirm).performClick();
        assertEquals("Please Enter Address", address.getError());
        assertEquals("Please Enter Pincode", pin.getError());
        ((EditText) sheet.findViewById(R.id.edtAddress)).setText("Shop 9, FC Road, Pune");
        ((EditText) sheet.findViewById(R.id.edtPinCode)).setText("41100");
        // A five-digit pincode is refused with its own message, and the sheet stays open.
        sheet.findViewById(R.id.txtConfirm).performClick();
        assertEquals("Please Enter Six Digit Pincode", pin.getError());
        assertTrue(sheet.isShowing());

        ((EditText) sheet.findViewById(R.id.edtPinCode)).setText("411004");
        // Six digits are accepted; the sheet closes and the saved-address option shows the address
        // and the pincode on two lines.
        sheet.findViewById(R.id.txtConfirm).performClick();
        settle();
        assertFalse(sheet.isShowing());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.rlDeliveryAddress).getVisibility());
        assertEquals("Shop 9, FC Road, Pune\n411004", text(cart, R.id.rdoBtnAddress));
        // Adding the address leaves the delivery charge at 200.
        assertEquals("₹200.0", text(cart, R.id.txtDeliveryCharge));
    }

    @Test
    public void leavingTheCartKeepsItForTheHomeScreen() {
        CartActivity cart = open(fromHome("Galaxy M14", 2));
        // Backing out finishes the cart but keeps its contents.
        cart.onBackPressed();
        assertTrue(cart.isFinishing());

        DhanakHomeActivity home = Robolectric.buildActivity(DhanakHomeActivity.class).setup().get();
        settle();
        // The Cart label counts lines, not units: one model at quantity 2 reads Cart (1).
        assertEquals("Cart (1)", text(home, R.id.txtCart));
        home.findViewById(R.id.txtCart).performClick();
        ArrayList<MobileListData> lines = shadowOf(home).getNextStartedActivity().getParcelableArrayListExtra("orderlist");
        // The stored line still holds its quantity of 2 when it is sent to the cart again.
        assertEquals(2, lines.get(0).getOrderedQuantity());
    }
}
