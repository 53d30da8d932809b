/*
 * Read-only holder for one top-up request: retailer ids, name, shop, mobile, amount, date and
 * time, all kept as text.
 */
package com.dranono.pay1distributor.Modals;

/**
 * A retailer's pending top-up request, listed in the dashboard and retailer info responses.
 */
public class TopupRequest {

    private String retailer_topup_request_id;
    private String ret_id;
    private String ret_user_id;
    /**
     * Starts as an empty string rather than null, so getName returns "" when no value is set over
     * it.
     */
    private String name = "";
    private String shop_name;
    private String mobile;
    private String amount;
    private String date;
    private String time;

    public String getRetailer_topup_request_id() {
        return retailer_topup_request_id;
    }

    public String getRet_id() {
        return ret_id;
    }

    public String getRet_user_id() {
        return ret_user_id;
    }

    public String getName() {
        return name;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
