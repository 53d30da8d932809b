/*
 * Opens the order history after a Session login and finds order rows by their order number. It
 * checks that details fold open, that Return and Track open their screens with the order passed
 * along, and that the screen shows an empty note for a distributor who has no orders. Target
 * screens are checked through the Intent the shadow records, or built from it.
 */
package com.dranono.pay1distributor.UI.dhanak;

import static com.dranono.pay1distributor.UI.dhanak.Session.row;
import static com.dranono.pay1distributor.UI.dhanak.Session.settle;
import static com.dranono.pay1distributor.UI.dhanak.Session.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.dranono.pay1distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryActivityTest {

    /**
     * Logs in before the activity is built, then waits until the order request has been answered,
     * so rows can be read as soon as it returns.
     */
    private static OrderHistoryActivity open(String mobile) throws Exception {
        Session.login(mobile);
        OrderHistoryActivity orders = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        settle();
        return orders;
    }

    /**
     * Throws an AssertionError when no row shows this order number.
     */
    private static View order(OrderHistoryActivity orders, String orderNo) {
        return row(orders.findViewById(R.id.recycler), R.id.txtOrderID, orderNo);
    }

    @Test
    public void listsTheOrdersWhoseDetailsUnfoldAndWhoseReturnOpensTheReturnScreen() throws Exception {
        OrderHistoryActivity orders = open(Session.DISTRIBUTOR);
        assertEquals(View.GONE, orders.findViewById(R.id.txtNoOrder).getVisibility());
        View delivered = order(orders, "DH1001");
        assertEquals("₹9999", text(delivered, R.id.txtSubTotal));
        View summary = delivered.findViewById(R.id.rlOrderSummary);
        // The order summary starts folded. The details link opens it and changes its own label to
        // View Less.
        assertEquals(View.GONE, summary.getVisibility());
        delivered.findViewById(R.id.txtViewOrderDetails).performClick();
        assertEquals(View.VISIBLE, summary.getVisibility());
        assertEquals("View Less", text(delivered, R.id.txtViewOrderDetails));
        View product = ((LinearLayout) delivered.findViewById(R.id.llProducts)).getChildAt(0);
        assertEquals("Samsung Galaxy M14", text(product, R.id.txtModel));
        // A product line reads price * quantity = total, and the total prints as a decimal: 9999 *
        // 1 = 9999.0.
        assertEquals("9999 * 1 = 9999.0", text(product, R.id.txtTotal));

        delivered.findViewById(R.id.txtReturnOrder).performClick();
        Intent ret = shadowOf(orders).getNextStartedActivity();
        assertEquals(ReturnOrderActivity.class.getName(), ret.getComponent().getClassName());
        // The order number reaches the return screen in the orderID extra.
        assertEquals("DH1001", ret.getStringExtra("orderID"));

        // Looked up on the activity instead of a row, this id reaches a button that opens the
        // return history rather than the return screen for one order.
        orders.findViewById(R.id.txtReturnOrder).performClick();
        assertEquals(ReturnOrderHistoryActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trackShowsTheShipmentOfTheOrder() throws Exception {
        OrderHistoryActivity orders = open(Session.DISTRIBUTOR);
        order(orders, "DH1001").findViewById(R.id.txtTrackOrder).performClick();
        TrackOrderActivity track = Robolectric.buildActivity(TrackOrderActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        assertEquals("DH1001", text(track, R.id.txtOrderID));
        assertEquals("BlueDart", text(track, R.id.txtDeliveryPartner));
        assertEquals("AWB123456", text(track, R.id.txtAwb));
        // The expected date is compared with today minus three days, so the seeded date moves with
        // the day the test runs.
        assertEquals(LocalDate.now().minusDays(3).toString(), text(track, R.id.txtExpectedDate));
    }

    @Test
    public void anOrderNotYetShippedHidesThePartnerOnTrackingAndExplainsWhyItCannotBeReturned() throws Exception {
        OrderHistoryActivity orders = open(Session.DISTRIBUTOR);
        View placed = order(orders, "DH1000");
        // For an order that has not been delivered, Return shows an explanation dialog and opens
        // nothing, as the null Intent below confirms.
        placed.findViewById(R.id.txtReturnOrder).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("Returns open once the order is delivered", text(info, R.id.textViewMsg));
        assertEquals(null, shadowOf(orders).getNextStartedActivity());

        placed.findViewById(R.id.txtTrackOrder).performClick();
        TrackOrderActivity track = Robolectric.buildActivity(TrackOrderActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        // When there is no shipment yet, tracking hides the partner and AWB lines and leaves the
        // bought step without a background.
        assertEquals(View.GONE, track.findViewById(R.id.txtDeliveryPartner).getVisibility());
        assertEquals(View.GONE, track.findViewById(R.id.txtAwb).getVisibility());
        assertEquals(null, track.findViewById(R.id.viewBought).getBackground());
    }

    @Test
    public void aDistributorWithoutOrdersSeesTheEmptyNote() throws Exception {
        // This distributor has no orders, so the empty note replaces the list.
        OrderHistoryActivity orders = open(Session.OTHER);
        assertEquals(View.VISIBLE, orders.findViewById(R.id.txtNoOrder).getVisibility());
        assertEquals(View.GONE, orders.findViewById(R.id.recycler).getVisibility());
    }
}
