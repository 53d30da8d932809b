/*
 * Holds a support-contact reply: a status string, an integer error code and a nested bean with
 * four contact strings. Each value is reached through a plain getter and setter, with no checks or
 * conversion.
 */
package com.dranono.pay1distributor.Modals;

public class ModalSupportNumbers {

    private String status;
    /**
     * Null until it is set or filled from the reply. Callers reading any contact string go through
     * this bean, so they must check it for null first.
     */
    private SupportDetailBean support_detail;
    private int errCode;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public SupportDetailBean getSupport_detail() {
        return support_detail;
    }

    public void setSupport_detail(SupportDetailBean support_detail) {
        this.support_detail = support_detail;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    /**
     * Static nested, so a mapper can create it without an enclosing ModalSupportNumbers. All four
     * strings stay null until set.
     */
    public static class SupportDetailBean {

        private String support_no;
        private String support_email;
        private String whatsapp_no;
        private String rm_mobile_no;

        public String getSupport_no() {
            return support_no;
        }

        public void setSupport_no(String support_no) {
            this.support_no = support_no;
        }

        public String getSupport_email() {
            return support_email;
        }

        public void setSupport_email(String support_email) {
            this.support_email = support_email;
        }

        public String getWhatsapp_no() {
            return whatsapp_no;
        }

        public void setWhatsapp_no(String whatsapp_no) {
            this.whatsapp_no = whatsapp_no;
        }

        public String getRm_mobile_no() {
            return rm_mobile_no;
        }

        public void setRm_mobile_no(String rm_mobile_no) {
            this.rm_mobile_no = rm_mobile_no;
        }
    }
}
