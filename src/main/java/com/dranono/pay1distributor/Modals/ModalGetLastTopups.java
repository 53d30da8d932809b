/*
 * Wraps data.topup_amts. Amounts arrive as text, and getData() or getTopup_amts() returns null if
 * its key is missing.
 */
package com.dranono.pay1distributor.Modals;

import java.util.List;

/**
 * getLastTopups response: data.topup_amts holds the recent top-up amounts.
 */
public class ModalGetLastTopups {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<String> topup_amts;

        public List<String> getTopup_amts() {
            return topup_amts;
        }
    }
}
