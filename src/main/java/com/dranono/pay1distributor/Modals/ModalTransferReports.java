/*
 * Holds a transfer report reply: a list of TransferArrayBean rows plus a report-wide total and
 * download URL as strings. Each row carries name, mobile, amount, timestamp and shop transaction
 * id as text, with an integer confirm flag.
 */
package com.dranono.pay1distributor.Modals;

import java.util.List;

/**
 * transferReport response: the transfers, their total and the download link.
 */
public class ModalTransferReports {

    private List<TransferArrayBean> transfer_array;
    private String total_transfer;
    private String download_url;

    public List<TransferArrayBean> getTransfer_array() {
        return transfer_array;
    }

    public String getTotal_transfer() {
        return total_transfer;
    }

    public String getDownload_url() {
        return download_url;
    }

    public static class TransferArrayBean {

        private String name;
        private String mobile;
        private String amount;
        private String timestamp;
        private String shop_txn_id;
        /**
         * An int, so an absent key leaves 0 rather than null; every other row field is a string.
         */
        private int confirm_flag;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAmount() {
            return amount;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getShop_txn_id() {
            return shop_txn_id;
        }

        public int getConfirm_flag() {
            return confirm_flag;
        }
    }
}
