/*
 * Wraps the getBanklist reply in data and banks, and each bank carries only its name. It is read
 * through getData(), getBanks() and getName(), and any of these returns null when its key is
 * absent.
 */
package com.dranono.pay1distributor.Modals;

import java.util.List;

/**
 * getBanklist response: data.banks lists the banks by name.
 */
public class ModalBanklist {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<BanksBean> banks;

        public List<BanksBean> getBanks() {
            return banks;
        }

        public static class BanksBean {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
