package com.dranono.pay1distributor.Modals;

/**
 * Profile photo upload response.
 */
public class ModalRetDistProfileImgUp {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
