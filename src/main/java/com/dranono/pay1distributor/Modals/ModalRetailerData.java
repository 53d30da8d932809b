/*
 * Wraps a list of retailer rows, with no status or error code of its own. Each RetailerListBean
 * carries the retailer's ids, name, shop, mobile, need_attention and membership text, three
 * balances and a token. The balances start at "0.00", so display code gets a value even when none
 * was assigned.
 */
package com.dranono.pay1distributor.Modals;

import java.util.List;

public class ModalRetailerData {

    private List<RetailerListBean> retailer_list;

    public List<RetailerListBean> getRetailer_list() {
        return retailer_list;
    }

    public void setRetailer_list(List<RetailerListBean> retailer_list) {
        this.retailer_list = retailer_list;
    }

    public static class RetailerListBean {

        private int ret_id;
        private int ret_user_id;
        private String name;
        private String shop_name;
        private String mobile;
        /**
         * need_attention is a string, not a boolean, so its meaning rests on whatever text it is
         * given.
         */
        private String need_attention;
        /**
         * membership has no initialiser and stays null until set. wallet_balance, khata_balance
         * and combined_balance start at "0.00", but a setter call with null still replaces that
         * default with null.
         */
        private String membership,wallet_balance="0.00",khata_balance="0.00",combined_balance="0.00";

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        /**
         * Declared after its accessors. ModalRetailerDetailsServerList.RetailerListBean has the
         * same token field and also shares ret_id, ret_user_id and the three balances, but it has
         * no "0.00" defaults.
         */
        private String token;

        public String getMembership() {
            return membership;
        }

        public void setMembership(String membership) {
            this.membership = membership;
        }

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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getNeed_attention() {
            return need_attention;
        }

        public void setNeed_attention(String need_attention) {
            this.need_attention = need_attention;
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
    }
}
