/*
 * Reached through getDescription().getData().getDist(), the KYC state sits three levels down,
 * beside the message in description.
 */
package com.dranono.pay1distributor.Modals;

/**
 * submitKYC response: the message and the distributor's KYC state (is_kyc 0 to 3).
 */
public class ModalKYCResponse {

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

            private DistBean dist;

            public DistBean getDist() {
                return dist;
            }

            public static class DistBean {

                /**
                 * An int, so a reply without is_kyc reads as 0 here and can't be told apart from a
                 * real 0 state.
                 */
                private int is_kyc;

                public int getIs_kyc() {
                    return is_kyc;
                }
            }
        }
    }
}
