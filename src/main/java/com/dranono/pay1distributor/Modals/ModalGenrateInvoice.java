/*
 * Maps the invoiceGeneration reply. getDescription().getMsg() gives the message and
 * getDescription().getData() gives the new invoice, and each is null when its key is absent.
 */
package com.dranono.pay1distributor.Modals;

/**
 * invoiceGeneration response: the message and the created invoice.
 */
public class ModalGenrateInvoice {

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

        /**
         * The created invoice. It has the same retailer_name, image_url, ret_id and invoice_id
         * keys as an invoiceList row, but it names the amount and time invoice_amount and
         * invoice_created_at. It therefore can't be read as ModalCollectionHistory's InvoicesBean
         * unless those two are mapped.
         */
        public static class DataBean {

            private String retailer_name;
            private String invoice_created_at;
            private String invoice_amount;
            private String image_url;
            private String ret_id;
            private String invoice_id;

            public String getRetailer_name() {
                return retailer_name;
            }

            public String getInvoice_created_at() {
                return invoice_created_at;
            }

            public String getInvoice_amount() {
                return invoice_amount;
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
