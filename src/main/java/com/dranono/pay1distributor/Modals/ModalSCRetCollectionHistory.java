/*
 * Maps RetCollectionList through getDescription(), getData() and getCollections(), and absent
 * levels stay null. The row type is shared with the transaction details screen, so renaming a
 * field here also changes what that screen reads from rows serialized out of collectionList.
 */
package com.dranono.pay1distributor.Modals;

import java.util.List;

/**
 * RetCollectionList response: description.data.collections lists one retailer's payments.
 */
public class ModalSCRetCollectionHistory {

    private DescriptionBean description;

    public DescriptionBean getDescription() {
        return description;
    }

    public static class DescriptionBean {

        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {

            private List<CollectionsBean> collections;

            public List<CollectionsBean> getCollections() {
                return collections;
            }

            /**
             * One payment with its settlement figures. amount, amount_settled, service_charge and
             * commission are all text as received, so any arithmetic on them needs parsing first.
             */
            public static class CollectionsBean {

                private String amount;
                private String mode;
                private String timestamp;
                /**
                 * The settlement state is text from the server, compared as a string and null when
                 * absent.
                 */
                private String settlement_status;
                private String amount_settled;
                private String service_charge;
                private String commission;

                public String getAmount() {
                    return amount;
                }

                public String getMode() {
                    return mode;
                }

                public String getTimestamp() {
                    return timestamp;
                }

                public String getSettlement_status() {
                    return settlement_status;
                }

                public String getAmount_settled() {
                    return amount_settled;
                }

                public String getService_charge() {
                    return service_charge;
                }

                public String getCommission() {
                    return commission;
                }
            }
        }
    }
}
