/*
 * Holds a retailer list response with status, error code, retailer rows and a salesmen list whose
 * element type is left open. Each RetailerListBean carries only the ids, three balances and a
 * token, with no name or contact fields.
 */
package com.dranono.pay1distributor.Modals;

import java.util.List;

public class ModalRetailerDetailsServerList {

    private String status;
    private int errCode;
    private List<RetailerListBean> retailer_list;
    /**
     * The element type is left open, so values come back as Object and need checking or casting.
     */
    private List<?> salesmen_list;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public List<RetailerListBean> getRetailer_list() {
        return retailer_list;
    }

    public void setRetailer_list(List<RetailerListBean> retailer_list) {
        this.retailer_list = retailer_list;
    }

    public List<?> getSalesmen_list() {
        return salesmen_list;
    }

    public void setSalesmen_list(List<?> salesmen_list) {
        this.salesmen_list = salesmen_list;
    }

    /**
     * Shares ret_id, ret_user_id, the balances and token with ModalRetailerData.RetailerListBean,
     * but here the balances have no "0.00" default and are null until set.
     */
    public static class RetailerListBean {

        /**
         * ret_id and ret_user_id are ints and read 0 when never set.
         */
        private int ret_id;
        private int ret_user_id;
        private String wallet_balance;
        private String khata_balance;
        private String combined_balance;

        public int getRet_id() {
            return ret_id;
        }

        public void setRet_id(int ret_id) {
            this.ret_id = ret_id;
        }

        public int getRet_user_id() {
            return ret_user_id;
        }

        public void setRet_user_id(int ret_user_id) {
            this.ret_user_id = ret_user_id;
        }

        public String getWallet_balance() {
            return wallet_balance;
        }

        public void setWallet_balance(String wallet_balance) {
            this.wallet_balance = wallet_balance;
        }

        public String getKhata_balance() {
            return khata_balance;
        }

        public void setKhata_balance(String khata_balance) {
            this.khata_balance = khata_balance;
        }

        public String getCombined_balance() {
            return combined_balance;
        }

        public void setCombined_balance(String combined_balance) {
            this.combined_balance = combined_balance;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        /**
         * Declared last, after its accessors, and null until set.
         */
        private String token;
    }
}
