/*
 * Carries only the new salesman's user id, as text.
 */
package com.dranono.pay1distributor.Modals;

/**
 * createSalesman (OTP step) response.
 */
public class ModalSalesmanSuccess {

    private String salesmen_user_id;

    public String getSalesmen_user_id() {
        return salesmen_user_id;
    }
}
