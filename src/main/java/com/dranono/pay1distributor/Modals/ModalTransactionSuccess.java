/*
 * Carries only the shop transaction id, as text.
 */
package com.dranono.pay1distributor.Modals;

/**
 * amountTransfer response.
 */
public class ModalTransactionSuccess {

    private String shop_txn_id;

    public String getShop_txn_id() {
        return shop_txn_id;
    }
}
