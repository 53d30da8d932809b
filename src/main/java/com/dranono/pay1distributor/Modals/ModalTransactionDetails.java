/*
 * Holds one transaction's detail as data: its id, its product name and a labels block. Every
 * nested class is Serializable too, because Java serialization of the outer object writes the
 * whole object graph and fails on any member that is not Serializable.
 */
package com.dranono.pay1distributor.Modals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * getProductTxnDetail response for recharge services. Serializable, so it can travel in an
 * Intent.
 */
public class ModalTransactionDetails implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String txn_id;
        private String product_name;
        private LabelsBean labels;

        public String getTxn_id() {
            return txn_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public LabelsBean getLabels() {
            return labels;
        }

        public static class LabelsBean implements Serializable {

            /**
             * The reply's key holds a space, so it is mapped by name here. AMOUNT has no
             * annotation and must match its key's exact case.
             */
            @SerializedName("MOBILE NUMBER")
            private String _$MOBILENUMBER158;
            private String AMOUNT;

            public String get_$MOBILENUMBER158() {
                return _$MOBILENUMBER158;
            }

            public String getAMOUNT() {
                return AMOUNT;
            }
        }
    }
}
