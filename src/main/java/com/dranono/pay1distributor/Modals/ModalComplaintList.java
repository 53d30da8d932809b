/*
 * Holds a complaint list response: a status string and a list of DataBean rows, one per complaint.
 * Each row links a complaint to a transaction through txn_id and to a service through service_id
 * and service_name. It also records the problem, both statuses, dates, note, docs, amount and
 * mobile number. Most values are strings; the exceptions are noted on their fields.
 */
package com.dranono.pay1distributor.Modals;

import java.util.List;

public class ModalComplaintList {

    private String status;
    private List<DataBean> data;



    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One complaint. complaint_id and service_id are ints that read 0 when never set, so a zero id
     * cannot be told apart from an unset one.
     */
    public static class DataBean {

        private int complaint_id;
        private String txn_id;
        private int service_id;
        private String service_name;
        private String problem;
        private String complaint_status;
        private String raised_date;
        /**
         * Typed as Object, so setResolved_date accepts any value and callers must check its type
         * before use; it is null until set.
         */
        private Object resolved_date;
        private String note;
        private String docs;
        /**
         * A boxed Double rather than a double, so it can be null; assigning getAmount() to a
         * double while it is null throws NullPointerException.
         */
        private Double amount;
        private String txn_status;
        /**
         * count is declared on this line with mobile_number and, like it, is a String, so a
         * numeric count needs parsing.
         */
        private String mobile_number,count;

        public String getMobile_number() {
            return mobile_number;
        }

        public void setMobile_number(String mobile_number) {
            this.mobile_number = mobile_number;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public int getComplaint_id() {
            return complaint_id;
        }

        public void setComplaint_id(int complaint_id) {
            this.complaint_id = complaint_id;
        }

        public String getTxn_id() {
            return txn_id;
        }

        public void setTxn_id(String txn_id) {
            this.txn_id = txn_id;
        }

        public int getService_id() {
            return service_id;
        }

        public void setService_id(int service_id) {
            this.service_id = service_id;
        }

        public String getService_name() {
            return service_name;
        }

        public void setService_name(String service_name) {
            this.service_name = service_name;
        }

        public String getProblem() {
            return problem;
        }

        public void setProblem(String problem) {
            this.problem = problem;
        }

        public String getComplaint_status() {
            return complaint_status;
        }

        public void setComplaint_status(String complaint_status) {
            this.complaint_status = complaint_status;
        }

        public String getRaised_date() {
            return raised_date;
        }

        public void setRaised_date(String raised_date) {
            this.raised_date = raised_date;
        }

        public Object getResolved_date() {
            return resolved_date;
        }

        public void setResolved_date(Object resolved_date) {
            this.resolved_date = resolved_date;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getDocs() {
            return docs;
        }

        public void setDocs(String docs) {
            this.docs = docs;
        }

        public Double getAmount() {
            return amount;
        }

        public void setAmount(Double amount) {
            this.amount = amount;
        }

        public String getTxn_status() {
            return txn_status;
        }

        public void setTxn_status(String txn_status) {
            this.txn_status = txn_status;
        }
    }
}
