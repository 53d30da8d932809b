/*
 * Maps RetailerList through getDescription() and getData(), where the khata list sits beside the
 * summary figures. total, collected_today and is_kyc are ints, so a missing key reads as 0, while
 * pending_retailers is text and reads as null. Fields have no setters and are filled only
 * reflectively from same-named keys.
 */
package com.dranono.pay1distributor.Modals;

import java.util.List;

/**
 * RetailerList (khata list) response: the retailers' khatas and the collection totals.
 */
public class ModalSCRetailerList {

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

            /**
             * Null, not empty, when the reply has no khatas key.
             */
            private List<KhatasBean> khatas;
            private int total;
            private int collected_today;
            /**
             * Uses the same field name and int type as ModalKYCResponse's DistBean, so both
             * replies report the KYC state the same way.
             */
            private int is_kyc;
            private String pending_retailers;

            public List<KhatasBean> getKhatas() {
                return khatas;
            }

            public int getTotal() {
                return total;
            }

            public int getCollected_today() {
                return collected_today;
            }

            public int getIs_kyc() {
                return is_kyc;
            }

            public String getPending_retailers() {
                return pending_retailers;
            }

            /**
             * One retailer's khata. Every value, including khata_balance, pay1_score and
             * suggested_limit, is text, so balances and limits must be parsed before they are
             * compared. ret_id and dist_id are also text, as sent.
             */
            public static class KhatasBean {

                private String name;
                private String mobile;
                private String last_updated;
                private String ret_id;
                private String dist_id;
                private String khata_balance;
                private String pay1_score;
                private String suggested_limit;
                private String khata;

                public String getName() {
                    return name;
                }

                public String getMobile() {
                    return mobile;
                }

                public String getLast_updated() {
                    return last_updated;
                }

                public String getRet_id() {
                    return ret_id;
                }

                public String getDist_id() {
                    return dist_id;
                }

                public String getKhata_balance() {
                    return khata_balance;
                }

                public String getPay1_score() {
                    return pay1_score;
                }

                public String getSuggested_limit() {
                    return suggested_limit;
                }

                public String getKhata() {
                    return khata;
                }
            }
        }
    }
}
