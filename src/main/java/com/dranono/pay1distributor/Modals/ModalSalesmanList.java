/*
 * Holds a salesman list response: status, error code and a list of SalesmenListBean rows. Each row
 * carries the salesman's ids, name, shop, mobile and subarea. It also holds the wallet balance,
 * the last top-up date and amount, and today's and yesterday's transferred amounts, with every
 * amount kept as a string.
 */
package com.dranono.pay1distributor.Modals;

import java.util.List;

public class ModalSalesmanList {

    private String status;
    private int errCode;
    /**
     * Null until set, so a missing list and an empty list are distinct states.
     */
    private List<SalesmenListBean> salesmen_list;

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

    public List<SalesmenListBean> getSalesmen_list() {
        return salesmen_list;
    }

    public void setSalesmen_list(List<SalesmenListBean> salesmen_list) {
        this.salesmen_list = salesmen_list;
    }

    /**
     * Separate from DashboardModal.DashboardArrayBean.SalesmenListBean. That type stores
     * wallet_balance and transferred_today_amount as doubles and last_topup_amount as an int,
     * while this one stores them all as strings and adds transferred_yesterday_amount. Rows
     * therefore cannot be passed between the two without conversion.
     */
    public static class SalesmenListBean {

        /**
         * The two ids are ints and read 0 when never set.
         */
        private int salesmen_id;
        private int salesmen_user_id;
        private String name;
        private String shop_name;
        private String mobile;
        private String subarea;
        /**
         * Amounts are strings that this class never formats, so summing or comparing them needs
         * parsing first; for example, "900" sorts after "1000" when compared as text.
         */
        private String wallet_balance;
        /**
         * The date is kept as text, with no parsing here.
         */
        private String last_topup_date;
        private String last_topup_amount;
        private String transferred_today_amount;
        private String transferred_yesterday_amount;

        public int getSalesmen_id() {
            return salesmen_id;
        }

        public void setSalesmen_id(int salesmen_id) {
            this.salesmen_id = salesmen_id;
        }

        public int getSalesmen_user_id() {
            return salesmen_user_id;
        }

        public void setSalesmen_user_id(int salesmen_user_id) {
            this.salesmen_user_id = salesmen_user_id;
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

        public String getSubarea() {
            return subarea;
        }

        public void setSubarea(String subarea) {
            this.subarea = subarea;
        }

        public String getWallet_balance() {
            return wallet_balance;
        }

        public void setWallet_balance(String wallet_balance) {
            this.wallet_balance = wallet_balance;
        }

        public String getLast_topup_date() {
            return last_topup_date;
        }

        public void setLast_topup_date(String last_topup_date) {
            this.last_topup_date = last_topup_date;
        }

        public String getLast_topup_amount() {
            return last_topup_amount;
        }

        public void setLast_topup_amount(String last_topup_amount) {
            this.last_topup_amount = last_topup_amount;
        }

        public String getTransferred_today_amount() {
            return transferred_today_amount;
        }

        public void setTransferred_today_amount(String transferred_today_amount) {
            this.transferred_today_amount = transferred_today_amount;
        }

        public String getTransferred_yesterday_amount() {
            return transferred_yesterday_amount;
        }

        public void setTransferred_yesterday_amount(String transferred_yesterday_amount) {
            this.transferred_yesterday_amount = transferred_yesterday_amount;
        }
    }
}
