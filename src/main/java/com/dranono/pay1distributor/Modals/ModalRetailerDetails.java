/*
 * Holds one retailer's detail response: status, error code, two boolean flags and a
 * RetailerInfoBean. The info bean carries wallet, khata and combined balances as strings, today's
 * and yesterday's transfer totals as ints, wallet and khata history lists, top-up requests and
 * suggested khata amounts. Wallet history rows keep the amount as a double, while khata history
 * rows keep every value, including lender_group_id, as strings.
 */
package com.dranono.pay1distributor.Modals;

import java.util.List;

public class ModalRetailerDetails {

    private String status;
    private RetailerInfoBean retailer_info;
    private int errCode;
    /**
     * Both flags read false when never set, so an unset value looks the same as an explicit false.
     */
    private boolean khata_flag;
    private boolean partial_pullback_flag;

    public boolean isKhata_flag() {
        return khata_flag;
    }

    public void setKhata_flag(boolean khata_flag) {
        this.khata_flag = khata_flag;
    }

    public boolean isPartial_pullback_flag() {
        return partial_pullback_flag;
    }

    public void setPartial_pullback_flag(boolean partial_pullback_flag) {
        this.partial_pullback_flag = partial_pullback_flag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public RetailerInfoBean getRetailer_info() {
        return retailer_info;
    }

    public void setRetailer_info(RetailerInfoBean retailer_info) {
        this.retailer_info = retailer_info;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    /**
     * Holds all figures for the retailer; it shares the TopupRequest element type with
     * DashboardModal.DashboardArrayBean.
     */
    public static class RetailerInfoBean {

        /**
         * Balances are kept as strings exactly as set, with no number formatting or parsing.
         */
        private String wallet_balance;
        private String khata_balance;
        /**
         * These are ints, unlike DashboardModal's double transferred_today, so fractional transfer
         * totals cannot be held here.
         */
        private int transferred_today;
        private int transferred_yesterday;
        private String combined_balance;
        /**
         * Each history list and topup_request is null until set, so a missing list and an empty
         * list are different states for callers.
         */
        private List<WalletHistoryBean> wallet_history;
        private List<KhataHistoryBean> khata_history;
        private List<TopupRequest> topup_request;
        /**
         * Suggested amounts are kept as strings.
         */
        private List<String> khata_amount_suggestion;

        public List<TopupRequest> getTopup_request() {
            return topup_request;
        }

        public void setTopup_request(List<TopupRequest> topup_request) {
            this.topup_request = topup_request;
        }

        public List<String> getKhata_amount_suggestion() {
            return khata_amount_suggestion;
        }

        public void setKhata_amount_suggestion(List<String> khata_amount_suggestion) {
            this.khata_amount_suggestion = khata_amount_suggestion;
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

        public int getTransferred_today() {
            return transferred_today;
        }

        public void setTransferred_today(int transferred_today) {
            this.transferred_today = transferred_today;
        }

        public int getTransferred_yesterday() {
            return transferred_yesterday;
        }

        public void setTransferred_yesterday(int transferred_yesterday) {
            this.transferred_yesterday = transferred_yesterday;
        }

        public List<WalletHistoryBean> getWallet_history() {
            return wallet_history;
        }

        public void setWallet_history(List<WalletHistoryBean> wallet_history) {
            this.wallet_history = wallet_history;
        }

        public List<KhataHistoryBean> getKhata_history() {
            return khata_history;
        }

        public void setKhata_history(List<KhataHistoryBean> khata_history) {
            this.khata_history = khata_history;
        }

        public String getCombined_balance() {
            return combined_balance;
        }

        public void setCombined_balance(String combined_balance) {
            this.combined_balance = combined_balance;
        }

        /**
         * One wallet transfer; date and time are separate strings, and amount is a double.
         */
        public static class WalletHistoryBean {

            private int id;
            private String date;
            private String time;
            private double amount;
            /**
             * Stored as an int rather than a boolean, and reads 0 when never set; this class does
             * not interpret the value.
             */
            private int pullback_flag;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public int getPullback_flag() {
                return pullback_flag;
            }

            public void setPullback_flag(int pullback_flag) {
                this.pullback_flag = pullback_flag;
            }
        }

        /**
         * One khata entry. Unlike WalletHistoryBean, it keeps amount as a string and has no id or
         * pullback flag.
         */
        public static class KhataHistoryBean {

            private String lender_group_id;
            private String date;
            private String time;
            private String amount;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getLender_group_id() {
                return lender_group_id;
            }

            /**
             * Takes an int but stores its decimal text, e.g. 42 becomes "42" and -7 becomes "-7".
             * The getter returns that String, so callers write an int and read back text.
             */
            public void setLender_group_id(int lender_group_id) {
                this.lender_group_id = "" + lender_group_id;
            }
        }
    }
}
