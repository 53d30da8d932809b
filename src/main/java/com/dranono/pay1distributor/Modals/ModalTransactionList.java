/*
 * Holds the txnList reply as a list of DataBean rows, each giving only the service id and product
 * name of a matching transaction, both as text.
 */
package com.dranono.pay1distributor.Modals;

import java.util.List;

/**
 * txnList response: the transactions matching the searched number.
 */
public class ModalTransactionList {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String service_id;
        private String product_name;

        public String getService_id() {
            return service_id;
        }

        public String getProduct_name() {
            return product_name;
        }
    }
}
