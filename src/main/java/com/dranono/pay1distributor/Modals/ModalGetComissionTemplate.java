/*
 * Describes one payment mode, parsed from one of ModalGetCommission's raw JSON objects. The charge
 * is reached by getMargins().getAll().getRet_margin().getService_charge(). A missing level on that
 * path returns null, so a reader checks each step.
 */
package com.dranono.pay1distributor.Modals;

/**
 * One payment mode of the commission response: name, icon URL and the retailer service charge.
 */
public class ModalGetComissionTemplate {

    private String name;
    private String icon;
    private MarginsBean margins;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public MarginsBean getMargins() {
        return margins;
    }

    public static class MarginsBean {

        private AllBean all;

        public AllBean getAll() {
            return all;
        }

        public static class AllBean {

            private RetMarginBean ret_margin;

            public RetMarginBean getRet_margin() {
                return ret_margin;
            }

            public static class RetMarginBean {

                /**
                 * Text as received, so it must be parsed before any arithmetic.
                 */
                private String service_charge;

                public String getService_charge() {
                    return service_charge;
                }
            }
        }
    }
}
