/*
 * Models a money-transfer transaction reply as a tree of plain beans. The top level holds a status
 * and a data bean; the data bean carries the transaction id, state, timestamp, a labels bean of
 * display fields, a complaint flag and a list of tag beans. Each tag bean has its own
 * document-settings bean. Every class in the tree implements Serializable, so the whole tree can
 * be written as one object graph; one non-serializable member anywhere below would make that fail.
 * The accessors only store and return values.
 */
package com.dranono.pay1distributor.Modals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ModalTransactionDetailsDMT implements Serializable {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested and Serializable like its parent. Java serialization walks every field, so
     * labels and the objects in the tag list must be serializable too.
     */
    public static class DataBean implements Serializable {

        private int txn_id;
        private String txn_status;
        private String txn_timestamp;
        private LabelsBean labels;
        /**
         * Stored as an int; no mapping to true or false happens here.
         */
        private int complaint_taken;
        /**
         * Null when not set, so code that iterates it needs a null check.
         */
        private List<TagsBean> tags;

        public int getTxn_id() {
            return txn_id;
        }

        public void setTxn_id(int txn_id) {
            this.txn_id = txn_id;
        }

        public String getTxn_status() {
            return txn_status;
        }

        public void setTxn_status(String txn_status) {
            this.txn_status = txn_status;
        }

        public String getTxn_timestamp() {
            return txn_timestamp;
        }

        public void setTxn_timestamp(String txn_timestamp) {
            this.txn_timestamp = txn_timestamp;
        }

        public LabelsBean getLabels() {
            return labels;
        }

        public void setLabels(LabelsBean labels) {
            this.labels = labels;
        }

        public int getComplaint_taken() {
            return complaint_taken;
        }

        public void setComplaint_taken(int complaint_taken) {
            this.complaint_taken = complaint_taken;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        public void setTags(List<TagsBean> tags) {
            this.tags = tags;
        }

        public static class LabelsBean implements Serializable {

            @SerializedName("Order ID")
            private int orderId;
            private String FROM;
            /**
             * Declared as an int, so with Gson a fractional amount such as 12.5 in the reply fails
             * to parse rather than being rounded.
             */
            private int AMOUNT;
            @SerializedName("SENDER PHONE NUMBER")
            private String senderPhoneNumber;
            @SerializedName("TRANSFER MODE")
            private String transferMode;
            private String TO;
            @SerializedName("ACCOUNT NUMBER")
            private String accountNumber;
            @SerializedName("BANK NAME")
            private String bankName;
            @SerializedName("RECIPIENT PHONE NUMBER")
            private String recipientPhoneNumber;

            /**
             * The accessor names differ from the field names. Gson reads and writes fields
             * directly, so these names play no part in mapping.
             */
            public int get_$OrderID71() {
                return orderId;
            }

            public void set_$OrderID71(int orderId) {
                this.orderId = orderId;
            }

            public String getFROM() {
                return FROM;
            }

            public void setFROM(String FROM) {
                this.FROM = FROM;
            }

            public int getAMOUNT() {
                return AMOUNT;
            }

            public void setAMOUNT(int AMOUNT) {
                this.AMOUNT = AMOUNT;
            }

            public String get_$SENDERPHONENUMBER187() {
                return senderPhoneNumber;
            }

            public void set_$SENDERPHONENUMBER187(String senderPhoneNumber) {
                this.senderPhoneNumber = senderPhoneNumber;
            }

            public String get_$TRANSFERMODE53() {
                return transferMode;
            }

            public void set_$TRANSFERMODE53(String transferMode) {
                this.transferMode = transferMode;
            }

            public String getTO() {
                return TO;
            }

            public void setTO(String TO) {
                this.TO = TO;
            }

            public String get_$BANKNAME96() {
                return bankName;
            }

            public void set_$BANKNAME96(String bankName) {
                this.bankName = bankName;
            }

            public String get_$ACCOUNTNUMBER260() {
                return accountNumber;
            }

            public void set_$ACCOUNTNUMBER260(String accountNumber) {
                this.accountNumber = accountNumber;
            }

            public String get_$RECIPIENTPHONENUMBER66() {
                return recipientPhoneNumber;
            }

            public void set_$RECIPIENTPHONENUMBER66(String recipientPhoneNumber) {
                this.recipientPhoneNumber = recipientPhoneNumber;
            }
        }

        /**
         * One tag on the transaction, holding an id, its text, document settings, two integer
         * times, a free-form note and a response string.
         */
        public static class TagsBean implements Serializable {

            private int id;
            private String tag;
            private DocumentConfigBean document_config;
            private int tat_time;
            private int gap_time;
            /**
             * Typed Object, so with Gson any JSON shape that arrives is kept: a string, a number
             * as Double, a list or a map. Callers must check the runtime type before using it.
             */
            private Object note;
            private String response;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public DocumentConfigBean getDocument_config() {
                return document_config;
            }

            public void setDocument_config(DocumentConfigBean document_config) {
                this.document_config = document_config;
            }

            public int getTat_time() {
                return tat_time;
            }

            public void setTat_time(int tat_time) {
                this.tat_time = tat_time;
            }

            public int getGap_time() {
                return gap_time;
            }

            public void setGap_time(int gap_time) {
                this.gap_time = gap_time;
            }

            public Object getNote() {
                return note;
            }

            public void setNote(Object note) {
                this.note = note;
            }

            public String getResponse() {
                return response;
            }

            public void setResponse(String response) {
                this.response = response;
            }

            /**
             * Count is held as a String rather than a number, so any arithmetic needs explicit
             * parsing. Labels is a list of strings and is null when absent.
             */
            public static class DocumentConfigBean implements Serializable {

                private String count;
                private String type;
                /**
                 * Type is a free string; no set of allowed values is checked here.
                 */
                private List<String> labels;

                public String getCount() {
                    return count;
                }

                public void setCount(String count) {
                    this.count = count;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public List<String> getLabels() {
                    return labels;
                }

                public void setLabels(List<String> labels) {
                    this.labels = labels;
                }
            }
        }
    }
}
