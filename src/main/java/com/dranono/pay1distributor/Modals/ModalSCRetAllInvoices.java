/*
 * Maps retailerInvoiceList through getDescription(), getData() and getInvoices(). Fields are
 * filled only reflectively from same-named keys and stay null when absent.
 */
package com.dranono.pay1distributor.Modals;

import java.util.List;

/**
 * retailerInvoiceList response: description.data.invoices lists one retailer's invoices.
 */
public class ModalSCRetAllInvoices {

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
             * A per-retailer invoice row with the same timestamp, amount, image_url and invoice_id
             * keys as the invoiceList row. It lacks the retailer fields because the list covers
             * one retailer. All values are text.
             */
            public static class InvoicesBean {

                private String timestamp;
                private String amount;
                private String image_url;
                private String invoice_id;

                public String getTimestamp() {
                    return timestamp;
                }

                public String getAmount() {
                    return amount;
                }

                public String getImage_url() {
                    return image_url;
                }

                public String getInvoice_id() {
                    return invoice_id;
                }
            }
        }
    }
}
