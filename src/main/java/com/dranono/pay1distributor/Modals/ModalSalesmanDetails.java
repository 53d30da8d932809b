/*
 * Read-only holder whose salesmen_info array becomes a list of SalesmenInfoBean rows. There are no
 * setters or constructors, so each field keeps null, or 0 for the flag, unless it is filled while
 * the JSON is parsed.
 */
package com.dranono.pay1distributor.Modals;

import java.util.List;

/**
 * salesmenInfo response: the transfers to the salesman (pullback_flag 1 = can be pulled back).
 */
public class ModalSalesmanDetails {

    private List<SalesmenInfoBean> salesmen_info;

    public List<SalesmenInfoBean> getSalesmen_info() {
        return salesmen_info;
    }

    public static class SalesmenInfoBean {

        private String id;
        private String date;
        private String time;
        private String amount;
        /**
         * An int, so a missing key leaves 0 rather than null.
         */
        private int pullback_flag;

        public String getId() {
            return id;
        }

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public String getAmount() {
            return amount;
        }

        public int getPullback_flag() {
            return pullback_flag;
        }
    }
}
