/*
 * Maps collectionList through getDescription(), getData() and getCollections(). Fields are filled
 * only reflectively from same-named keys, and absent levels stay null.
 */
package com.dranono.pay1distributor.Modals;

import java.util.List;

/**
 * collectionList response: description.data.collections lists the payments collected.
 */
public class ModalSCHCollection {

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
             * A row is also handed, as JSON, to the transaction details screen, which reads it as a
             * ModalSCRetCollectionHistory row; the settlement fields are kept for that.
             */
            public static class CollectionsBean {

                /**
                 * retailer_name has no counterpart in ModalSCRetCollectionHistory's row, so it is
                 * dropped when the details screen reads a row. Every other field name here matches
                 * one there.
                 */
                private String retailer_name;
                private String amount;
                private String mode;
                private String settlement_status;
                private String timestamp;
                /**
                 * amount_settled, service_charge and commission have no getters. They reach the
                 * details screen only when a row is written back to JSON, where
                 * ModalSCRetCollectionHistory's CollectionsBean exposes them under the same names.
                 */
                private String amount_settled;
                private String service_charge;
                private String commission;

                public String getRetailer_name() {
                    return retailer_name;
                }

                public String getAmount() {
                    return amount;
                }

                public String getMode() {
                    return mode;
                }

                public String getSettlement_status() {
                    return settlement_status;
                }

                public String getTimestamp() {
                    return timestamp;
                }
            }
        }
    }
}
