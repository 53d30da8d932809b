/*
 * Maps the invoiceList reply, reached through getDescription(), getData() and getInvoices(). With
 * no setters, fields are filled only reflectively from same-named keys, and they stay null when a
 * key is missing.
 */
package com.dranono.pay1distributor.Modals;

import java.util.List;

/**
 * invoiceList response: description.data.invoices lists the distributor's invoices.
 */
public class ModalCollectionHistory {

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

            private List<InvoicesBean> invoices;

            public List<InvoicesBean> getInvoices() {
                return invoices;
            }

            /**
             * One invoice together with the retailer it belongs to; amount and timestamp are text
             * as received. The same invoice from invoiceGeneration names these two invoice_amount
             * and invoice_created_at, so that type and this one can't be swapped for each other
             * without mapping them.
             */
            public static class InvoicesBean {

                private String retailer_name;
                private String retailer_mobile;
                private String timestamp;
                private String amount;
                private String image_url;
                private String ret_id;
                private String invoice_id;

                public String getRetailer_name() {
                    return retailer_name;
                }

                public String getRetailer_mobile() {
                    return retailer_mobile;
                }

                public String getTimestamp() {
                    return timestamp;
                }

                public String getAmount() {
                    return amount;
                }

                public String getImage_url() {
                    return image_url;
                }

                public String getRet_id() {
                    return ret_id;
                }

                public String getInvoice_id() {
                    return invoice_id;
                }
            }
        }
    }
}
