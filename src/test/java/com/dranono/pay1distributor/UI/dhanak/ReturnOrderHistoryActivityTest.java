/*
 * Opens the return history after a Session login and finds a refund by its Refund ID label. It
 * checks the item details, the status timeline that opens and closes, and the empty note shown for
 * a distributor who has no returns.
 */
package com.dranono.pay1distributor.UI.dhanak;

import static com.dranono.pay1distributor.UI.dhanak.Session.row;
import static com.dranono.pay1distributor.UI.dhanak.Session.settle;
import static com.dranono.pay1distributor.UI.dhanak.Session.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import com.dranono.pay1distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReturnOrderHistoryActivityTest {

    /**
     * Logs in before the activity is built, then waits until the history request has been
     * answered.
     */
    private static ReturnOrderHistoryActivity open(String mobile) throws Exception {
        Session.login(mobile);
        ReturnOrderHistoryActivity history = Robolectric.buildActivity(ReturnOrderHistoryActivity.class).setup().get();
        settle();
        return history;
    }

    @Test
    public void listsTheReturnRequestsWithTheirPhonesAndStatusTimeline() throws Exception {
        ReturnOrderHistoryActivity history = open(Session.DISTRIBUTOR);
        assertEquals(View.GONE, history.findViewById(R.id.rlNoItems).getVisibility());
        // The labels include their prefixes, so the row is matched on the full text "Refund ID -
        // RF2001".
        View refund = row(history.findViewById(R.id.recyclerHistory), R.id.txtRefundID, "Refund ID - RF2001");
        assertEquals("Order ID - DH1001", text(refund, R.id.txtOrderID));
        assertEquals("Total Quantity - 1", text(refund, R.id.txtTotalQuantity));
        assertEquals("Request Accepted", text(refund, R.id.txtCurrentStatus));

        // Details shows each phone with its own status, together with the total refund written as
        // a decimal.
        refund.findViewById(R.id.txtViewOrderDetails).performClick();
        assertEquals(View.VISIBLE, refund.findViewById(R.id.llItemDetailsDetails).getVisibility());
        View phone = ((LinearLayout) refund.findViewById(R.id.llItemDetails)).getChildAt(0);
        assertEquals("Samsung Galaxy M14", text(phone, R.id.txtModel));
        assertEquals("Request Accepted", text(phone, R.id.txtStatus));
        assertEquals("9999.0", text(refund, R.id.txtTotalRefund));

        // Opening the timeline hides the one-line current status, and View Less folds the timeline
        // away again.
        refund.findViewById(R.id.txtOrderRefundStatusShow).performClick();
        assertEquals(View.VISIBLE, refund.findViewById(R.id.rlTracking).getVisibility());
        assertEquals(View.GONE, refund.findViewById(R.id.txtCurrentStatus).getVisibility());
        assertEquals("Request Accepted", text(refund, R.id.txtAcceptedReview));
        refund.findViewById(R.id.txtViewLess).performClick();
        assertEquals(View.GONE, refund.findViewById(R.id.rlTracking).getVisibility());
    }

    @Test
    public void aDistributorWithoutReturnsSeesTheEmptyNote() throws Exception {
        // With no returns, the empty note replaces the list.
        ReturnOrderHistoryActivity history = open(Session.OTHER);
        assertEquals(View.VISIBLE, history.findViewById(R.id.rlNoItems).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.recyclerHistory).getVisibility());
    }
}
