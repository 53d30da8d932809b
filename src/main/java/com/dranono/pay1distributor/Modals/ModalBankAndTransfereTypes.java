/*
 * Holds a status and an error code, a list of suggested wallet amounts, and a nested
 * BankDetailBean listing bank names and transfer types, all as plain strings.
 */
package com.dranono.pay1distributor.Modals;

import java.util.List;

public class ModalBankAndTransfereTypes {

    private String status;
    private BankDetailBean bank_detail;
    private int errCode;
    /**
     * Suggested amounts are strings, so callers must parse them before any arithmetic.
     */
    private List<String> wallet_amount_suggestion;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public BankDetailBean getBank_detail() {
        return bank_detail;
    }

    public void setBank_detail(BankDetailBean bank_detail) {
        this.bank_detail = bank_detail;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public List<String> getWallet_amount_suggestion() {
        return wallet_amount_suggestion;
    }

    public void setWallet_amount_suggestion(List<String> wallet_amount_suggestion) {
        this.wallet_amount_suggestion = wallet_amount_suggestion;
    }

    /**
     * Banks here are plain strings, not Bank objects, so they carry no id, shortcode or IFSC; each
     * list is null until set.
     */
    public static class BankDetailBean {
        private List<String> banks;
        private List<String> transfer_types;

        public List<String> getBanks() {
            return banks;
        }

        public void setBanks(List<String> banks) {
            this.banks = banks;
        }

        public List<String> getTransfer_types() {
            return transfer_types;
        }

        public void setTransfer_types(List<String> transfer_types) {
            this.transfer_types = transfer_types;
        }
    }
}
