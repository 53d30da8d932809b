/*
 * Holds the walletHistory reply as three nested wrappers over one list, so a reader walks
 * getDescription(), getData() and getAll() to reach the entries. There are no setters, so fields
 * can be filled only reflectively from the response's same-named keys. A level whose key is absent
 * stays null, so any step of that chain can return null.
 */
package com.dranono.pay1distributor.Modals;

import java.util.List;

/**
 * walletHistory response: description.data.all holds the account entries. credit and debit
 * are numeric text.
 */
public class ModalAccountHistory {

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

            private List<AllBean> all;

            public List<AllBean> getAll() {
                return all;
            }

            /**
             * One account entry. Amounts, including closing, arrive as text, so any sum or
             * comparison needs parsing first.
             */
            public static class AllBean {

                private String description;
                private String timestamp;
                private String closing;
                private String credit;
                private String debit;

                public String getDescription() {
                    return description;
                }

                public String getTimestamp() {
                    return timestamp;
                }

                public String getClosing() {
                    return closing;
                }

                public String getCredit() {
                    return credit;
                }

                public String getDebit() {
                    return debit;
                }
            }
        }
    }
}
