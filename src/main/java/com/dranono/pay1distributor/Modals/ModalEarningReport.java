/*
 * Maps the retailerEarningReport reply in three levels: report totals, then one entry per service,
 * then the retailers listed under each service. The download link sits beside the report rather
 * than inside it. Amounts are text throughout, and with no setters every field is filled only
 * reflectively, staying null where its key is missing.
 */
package com.dranono.pay1distributor.Modals;

import java.util.List;

/**
 * retailerEarningReport response: totals, the per-service retailer rows and the download link.
 */
public class ModalEarningReport {

    private RetEarningReportBean ret_earning_report;
    private String download_url;

    public RetEarningReportBean getRet_earning_report() {
        return ret_earning_report;
    }

    public String getDownload_url() {
        return download_url;
    }

    /**
     * total_sale, earning and incentive cover the whole report, while services splits the figures
     * by service; all are text, so any arithmetic needs parsing.
     */
    public static class RetEarningReportBean {

        private String total_sale;
        private String earning;
        private String incentive;
        private List<ServicesBean> services;

        public String getTotal_sale() {
            return total_sale;
        }

        public String getEarning() {
            return earning;
        }

        public String getIncentive() {
            return incentive;
        }

        public List<ServicesBean> getServices() {
            return services;
        }

        public static class ServicesBean {

            private String service_name;
            private List<RetailerListBean> retailer_list;

            public String getService_name() {
                return service_name;
            }

            public List<RetailerListBean> getRetailer_list() {
                return retailer_list;
            }

            /**
             * One row of a service's retailer list; salesmen, topup and sale are text as received.
             */
            public static class RetailerListBean {

                private String name;
                private String salesmen;
                private String topup;
                private String sale;

                public String getName() {
                    return name;
                }

                public String getSalesmen() {
                    return salesmen;
                }

                public String getTopup() {
                    return topup;
                }

                public String getSale() {
                    return sale;
                }
            }
        }
    }
}
