/*
 * Holds one order's twenty-five string values and its product list, built all at once by the
 * public constructor or read back from a Parcel. The Parcel constructor and writeToParcel handle
 * the same twenty-six values in the same order, with the product list last as a typed list of
 * OrderItemList. CREATOR lets Android rebuild orders and arrays from a Parcel. The class has no
 * setters and implements only Parcelable, not Serializable.
 */
package com.dranono.pay1distributor.UI.dhanak.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One order of the order history, with its products. It goes to the track and return screens as a
 * Parcelable extra.
 */
public class OrderData implements Parcelable {

    /**
     * Amounts, counts and dates all stay strings as given to the constructor; nothing here parses
     * or checks them.
     */
    private String order_no;
    private String order_date;
    private String order_type;
    private String buyer_contact;
    private String buyer_name;
    private String quantity;
    private String courier_cost;
    private String total_order_amount;
    private String invoice_discount;
    private String final_invoice_amount_to_be_deducted;
    private String notes;
    private String courier_with_insurance;
    private String dhanak_txn_id;
    private String total_deducted;
    private String remaining_amount;
    private String wallet_deducted_on;
    private String invoice_no;
    private String shipping_status;
    private String shipping_date;
    private String delivery_partner;
    private String awb_pod_no;
    private String delivery_date;
    private String deliveryTime;
    /**
     * Kept as a string rather than a boolean, so readers must compare its text.
     */
    private String refundable;
    private String refund_error_msg;
    /**
     * The only non-string field. Its elements are rebuilt through OrderItemList.CREATOR in the
     * Parcel constructor.
     */
    private ArrayList<OrderItemList> order_products;

    public OrderData(String order_no, String order_date, String order_type, String buyer_contact, String buyer_name,
                     String quantity, String courier_cost, String total_order_amount, String invoice_discount,
                     String final_invoice_amount_to_be_deducted, String notes, String courier_with_insurance,
                     String dhanak_txn_id, String total_deducted, String remaining_amount, String wallet_deducted_on,
                     String invoice_no, String shipping_status, String shipping_date, String delivery_partner,
                     String awb_pod_no, String delivery_date, String deliveryTime, String refundable,
                     String refund_error_msg, ArrayList<OrderItemList> order_products) {
        this.order_no = order_no;
        this.order_date = order_date;
        this.order_type = order_type;
        this.buyer_contact = buyer_contact;
        this.buyer_name = buyer_name;
        this.quantity = quantity;
        this.courier_cost = courier_cost;
        this.total_order_amount = total_order_amount;
        this.invoice_discount = invoice_discount;
        this.final_invoice_amount_to_be_deducted = final_invoice_amount_to_be_deducted;
        this.notes = notes;
        this.courier_with_insurance = courier_with_insurance;
        this.dhanak_txn_id = dhanak_txn_id;
        this.total_deducted = total_deducted;
        this.remaining_amount = remaining_amount;
        this.wallet_deducted_on = wallet_deducted_on;
        this.invoice_no = invoice_no;
        this.shipping_status = shipping_status;
        this.shipping_date = shipping_date;
        this.delivery_partner = delivery_partner;
        this.awb_pod_no = awb_pod_no;
        this.delivery_date = delivery_date;
        this.deliveryTime = deliveryTime;
        this.refundable = refundable;
        this.refund_error_msg = refund_error_msg;
        // The list is stored by reference, not copied, so later changes made through the caller's
        // list show up in this order.
        this.order_products = order_products;
    }

    /**
     * Reads the values in the exact order writeToParcel writes them. A field moved in one method
     * and not the other hands every later string to the wrong field.
     */
    protected OrderData(Parcel in) {
        order_no = in.readString();
        order_date = in.readString();
        order_type = in.readString();
        buyer_contact = in.readString();
        buyer_name = in.readString();
        quantity = in.readString();
        courier_cost = in.readString();
        total_order_amount = in.readString();
        invoice_discount = in.readString();
        final_invoice_amount_to_be_deducted = in.readString();
        notes = in.readString();
        courier_with_insurance = in.readString();
        dhanak_txn_id = in.readString();
        total_deducted = in.readString();
        remaining_amount = in.readString();
        wallet_deducted_on = in.readString();
        invoice_no = in.readString();
        shipping_status = in.readString();
        shipping_date = in.readString();
        delivery_partner = in.readString();
        awb_pod_no = in.readString();
        delivery_date = in.readString();
        deliveryTime = in.readString();
        refundable = in.readString();
        refund_error_msg = in.readString();
        // A null list is written by writeTypedList as a negative count and comes back as null
        // here, so getOrder_products may return null. An empty list comes back empty.
        order_products = in.createTypedArrayList(OrderItemList.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_no);
        dest.writeString(order_date);
        dest.writeString(order_type);
        dest.writeString(buyer_contact);
        dest.writeString(buyer_name);
        dest.writeString(quantity);
        dest.writeString(courier_cost);
        dest.writeString(total_order_amount);
        dest.writeString(invoice_discount);
        dest.writeString(final_invoice_amount_to_be_deducted);
        dest.writeString(notes);
        dest.writeString(courier_with_insurance);
        dest.writeString(dhanak_txn_id);
        dest.writeString(total_deducted);
        dest.writeString(remaining_amount);
        dest.writeString(wallet_deducted_on);
        dest.writeString(invoice_no);
        dest.writeString(shipping_status);
        dest.writeString(shipping_date);
        dest.writeString(delivery_partner);
        dest.writeString(awb_pod_no);
        dest.writeString(delivery_date);
        dest.writeString(deliveryTime);
        dest.writeString(refundable);
        dest.writeString(refund_error_msg);
        // The product list goes last, each element written through its own writeToParcel.
        dest.writeTypedList(order_products);
    }

    @Override
    public int describeContents() {
        // Zero as no field holds a file descriptor.
        return 0;
    }

    /**
     * Parcelable needs a public static field under this exact name to rebuild orders from a
     * Parcel.
     */
    public static final Creator<OrderData> CREATOR = new Creator<OrderData>() {
        @Override
        public OrderData createFromParcel(Parcel in) {
            return new OrderData(in);
        }

        @Override
        public OrderData[] newArray(int size) {
            return new OrderData[size];
        }
    };

    /**
     * Getters return the stored strings unchanged.
     */
    public String getOrder_no() {
        return order_no;
    }

    public String getOrder_date() {
        return order_date;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getCourier_cost() {
        return courier_cost;
    }

    public String getTotal_order_amount() {
        return total_order_amount;
    }

    public String getInvoice_discount() {
        return invoice_discount;
    }

    public String getTotal_deducted() {
        return total_deducted;
    }

    public String getShipping_status() {
        return shipping_status;
    }

    public String getShipping_date() {
        return shipping_date;
    }

    public String getDelivery_partner() {
        return delivery_partner;
    }

    public String getAwb_pod_no() {
        return awb_pod_no;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getRefundable() {
        return refundable;
    }

    public String getRefund_error_msg() {
        return refund_error_msg;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this order.
     */
    public ArrayList<OrderItemList> getOrder_products() {
        return order_products;
    }
}
