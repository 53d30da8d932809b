/*
 * Nests the reply two levels deep, so a caller reaches the rows through
 * getData().getTopup_history(). Either step returns null when its key is absent from the reply.
 */
package com.dranono.pay1distributor.Modals;

import java.util.List;

/**
 * getTopupHistory response: data.topup_history lists the day's top-ups.
 */
public class ModalTopupHistory {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<TopupHistoryBean> topup_history;

        public List<TopupHistoryBean> getTopup_history() {
            return topup_history;
        }

        /**
         * Every field, amount and timestamp included, stays as the server's text, so any sum or
         * time ordering needs parsing first.
         */
        public static class TopupHistoryBean {

            private String shop_txn_id;
            private String product_name;
            private String amount;
            private String timestamp;
            private String status;

            public String getShop_txn_id() {
                return shop_txn_id;
            }

            public String getProduct_name() {
                return product_name;
            }

            public String getAmount() {
                return amount;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
