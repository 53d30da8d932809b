/*
 * Holds a dashboard response: a status string and an error code at the top, with all figures
 * inside the nested DashboardArrayBean. That bean carries daily and monthly earnings and
 * transfers, retailer counts, balances, a chatbot URL, an sd_id and three lists: salesmen, top-up
 * requests and top_khata entries. Any field never assigned keeps its Java default, which is null
 * for strings and lists and 0 for numbers.
 */
package com.dranono.pay1distributor.Modals;

import java.util.List;

public class DashboardModal {

    private String status;
    private int errCode;
    /**
     * Null until set, in which case reading any dashboard figure through getDashboard_array throws
     * NullPointerException.
     */
    private DashboardArrayBean dashboard_array;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DashboardArrayBean getDashboard_array() {
        return dashboard_array;
    }

    public void setDashboard_array(DashboardArrayBean dashboard_array) {
        this.dashboard_array = dashboard_array;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    /**
     * Groups every dashboard figure; amounts are doubles and counts are ints, except
     * combined_balance and wallet_balance, which are kept as strings.
     */
    public static class DashboardArrayBean {

        private double earning_today;
        private double earning_monthy;
        private double overall_salesmen_sale;
        private double transferred_today;
        private double transferred_monthly;
        /**
         * Counts are ints and read 0 when never set, which looks the same as a real zero.
         */
        private int retailer_count_today;
        private int retailer_count_monthly;
        /**
         * Stored exactly as passed to its setter, unlike wallet_balance, whose setter converts a
         * double into text.
         */
        private String combined_balance;
        private String wallet_balance;
        /**
         * The element type is left open, so readers get Object values and must check or cast them
         * themselves.
         */
        private List<?> top_khata;
        private List<SalesmenListBean> salesmen_list;
        /**
         * The TopupRequest element type is also used by ModalRetailerDetails.RetailerInfoBean.
         */
        private List<TopupRequest> topup_request;

        private String chatbot_url;
        private int sd_id;

        private String dhankBaseUrl;

        public String getDhankBaseUrl() {
            return dhankBaseUrl;
        }

        public void setDhankBaseUrl(String dhankBaseUrl) {
            this.dhankBaseUrl = dhankBaseUrl;
        }

        public String getChatbot_url() {
            return chatbot_url;
        }

        public void setChatbot_url(String chatbot_url) {
            this.chatbot_url = chatbot_url;
        }

        public int getSd_id() {
            return sd_id;
        }

        public void setSd_id(int sd_id) {
            this.sd_id = sd_id;
        }

        public String getWallet_balance() {
            return wallet_balance;
        }

        /**
         * Converts the double with String.valueOf, so the stored text follows Java's double
         * formatting rather than a currency format. For example, 1500 becomes "1500.0", 0.1 + 0.2
         * becomes "0.30000000000000004", and 10000000 becomes "1.0E7". Any code that parses or
         * shows this value has to cope with these forms.
         */
        public void setWallet_balance(double wallet_balance) {
            this.wallet_balance = String.valueOf(wallet_balance);
        }

        public double getEarning_today() {
            return earning_today;
        }

        public void setEarning_today(double earning_today) {
            this.earning_today = earning_today;
        }

        public double getEarning_monthy() {
            return earning_monthy;
        }

        public void setEarning_monthy(double earning_monthy) {
            this.earning_monthy = earning_monthy;
        }

        public double getOverall_salesmen_sale() {
            return overall_salesmen_sale;
        }

        public void setOverall_salesmen_sale(double overall_salesmen_sale) {
            this.overall_salesmen_sale = overall_salesmen_sale;
        }

        public double getTransferred_today() {
            return transferred_today;
        }

        public void setTransferred_today(double transferred_today) {
            this.transferred_today = transferred_today;
        }

        public double getTransferred_monthly() {
            return transferred_monthly;
        }

        public void setTransferred_monthly(double transferred_monthly) {
            this.transferred_monthly = transferred_monthly;
        }

        public int getRetailer_count_today() {
            return retailer_count_today;
        }

        public void setRetailer_count_today(int retailer_count_today) {
            this.retailer_count_today = retailer_count_today;
        }

        public int getRetailer_count_monthly() {
            return retailer_count_monthly;
        }

        public void setRetailer_count_monthly(int retailer_count_monthly) {
            this.retailer_count_monthly = retailer_count_monthly;
        }

        public List<?> getTop_khata() {
            return top_khata;
        }

        public void setTop_khata(List<?> top_khata) {
            this.top_khata = top_khata;
        }

        public List<SalesmenListBean> getSalesmen_list() {
            return salesmen_list;
        }

        public void setSalesmen_list(List<SalesmenListBean> salesmen_list) {
            this.salesmen_list = salesmen_list;
        }

        public String getCombined_balance() {
            return combined_balance;
        }

        public void setCombined_balance(String combined_balance) {
            this.combined_balance = combined_balance;
        }

        public List<TopupRequest> getTopup_request() {
            return topup_request;
        }

        public void setTopup_request(List<TopupRequest> topup_request) {
            this.topup_request = topup_request;
        }

        /**
         * Per-salesman row inside the dashboard. It is a separate type from
         * ModalSalesmanList.SalesmenListBean, which holds its amounts as strings. Here
         * wallet_balance and transferred_today_amount are doubles and last_topup_amount is an int,
         * so rows cannot be copied between the two without conversion.
         */
        public static class SalesmenListBean {

            private int salesmen_id;
            private int salesmen_user_id;
            private String name;
            private String shop_name;
            private String mobile;
            private String subarea;
            private double wallet_balance;
            /**
             * An int, so it holds whole amounts only; a fractional top-up cannot be stored here
             * exactly.
             */
            private int last_topup_amount;
            private double transferred_today_amount;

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

            public double getWallet_balance() {
                return wallet_balance;
            }

            public void setWallet_balance(double wallet_balance) {
                this.wallet_balance = wallet_balance;
            }

            /**
             * Declared among the accessors rather than with the other fields, which has no effect.
             * The date stays plain text; nothing here parses it.
             */
            private String last_topup_date;
            public String getLast_topup_date() {
                return last_topup_date;
            }

            public void setLast_topup_date(String last_topup_date) {
                this.last_topup_date = last_topup_date;
            }

            public int getLast_topup_amount() {
                return last_topup_amount;
            }

            public void setLast_topup_amount(int last_topup_amount) {
                this.last_topup_amount = last_topup_amount;
            }

            public double getTransferred_today_amount() {
                return transferred_today_amount;
            }

            public void setTransferred_today_amount(double transferred_today_amount) {
                this.transferred_today_amount = transferred_today_amount;
            }
        }
    }
}
