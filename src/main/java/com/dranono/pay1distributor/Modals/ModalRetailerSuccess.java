/*
 * Only ret_user_id is read, and it stays null when the reply lacks it.
 */
package com.dranono.pay1distributor.Modals;

/**
 * createRetailer (OTP step) response.
 */
public class ModalRetailerSuccess {

    private String ret_user_id;

    public String getRet_user_id() {
        return ret_user_id;
    }
}
