/*
 * The message and balance are reached through getDescription(), followed by getMsg() or
 * getData().getBalance(); each is null when absent.
 */
package com.dranono.pay1distributor.Modals;

/**
 * PaymentCollection response: the message and the retailer's new khata balance.
 */
public class ModalSCCollectPayment {

    private DescriptionBean description;

    public DescriptionBean getDescription() {
        return description;
    }

    public static class DescriptionBean {

        private String msg;
        private DataBean data;

        public String getMsg() {
            return msg;
        }

        public DataBean getData() {
            return data;
        }

        public static class DataBean {

            /**
             * Text as received, so any arithmetic on it needs parsing.
             */
            private String balance;

            public String getBalance() {
                return balance;
            }
        }
    }
}
