/*
 * Holds one refund request as final fields set once by the constructor, with its returned phones
 * as a list of ReturnOrderHistoryItem. The status and dates are kept as the strings given and are
 * never parsed or compared here. The phone list is stored and handed out as the same ArrayList
 * reference that was passed in.
 */
package com.dranono.pay1distributor.UI.dhanak.model;

import java.util.ArrayList;

/** One refund request of the refund history: its order, status dates and the phones returned. */
public class ReturnOrderItem {

    private final String total_refund_amt;
    private final String order_no;
    private final String request_status;
    private final String request_status_updated_date;
    private final String estimated_pick_up_scheduled_date;
    private final String refund_processed_date;
    private final String refund_id;
    private final String return_date;
    private final String shipment_received_date;
    /**
     * final fixes only the reference; items can still be added to or removed from the list itself.
     */
    private final ArrayList<ReturnOrderHistoryItem> phone_list;

    /**
     * Stores every argument as given, including a null phone_list.
     */
    public ReturnOrderItem(String total_refund_amt, String order_no, String request_status,
                           String request_status_updated_date, String estimated_pick_up_scheduled_date,
                           String refund_processed_date, String refund_id, String return_date,
                           String shipment_received_date, ArrayList<ReturnOrderHistoryItem> phone_list) {
        this.total_refund_amt = total_refund_amt;
        this.order_no = order_no;
        this.request_status = request_status;
        this.request_status_updated_date = request_status_updated_date;
        this.estimated_pick_up_scheduled_date = estimated_pick_up_scheduled_date;
        this.refund_processed_date = refund_processed_date;
        this.refund_id = refund_id;
        this.return_date = return_date;
        this.shipment_received_date = shipment_received_date;
        this.phone_list = phone_list;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getRequest_status() {
        return request_status;
    }

    public String getRequest_status_updated_date() {
        return request_status_updated_date;
    }

    public String getEstimated_pick_up_scheduled_date() {
        return estimated_pick_up_scheduled_date;
    }

    public String getRefund_processed_date() {
        return refund_processed_date;
    }

    public String getRefund_id() {
        return refund_id;
    }

    public String getReturn_date() {
        return return_date;
    }

    public String getShipment_received_date() {
        return shipment_received_date;
    }

    /**
     * Returns the stored list itself, not a copy, so a change made through it shows in this item;
     * it is null if the constructor got null.
     */
    public ArrayList<ReturnOrderHistoryItem> getPhone_list() {
        return phone_list;
    }
}
