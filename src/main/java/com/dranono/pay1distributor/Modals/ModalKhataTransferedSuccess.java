/*
 * Here the reply's description is plain text, not a nested object; it is null if absent.
 */
package com.dranono.pay1distributor.Modals;

/**
 * khataFeature / pullback response message.
 */
public class ModalKhataTransferedSuccess {

    private String description;

    public String getDescription() {
        return description;
    }
}
