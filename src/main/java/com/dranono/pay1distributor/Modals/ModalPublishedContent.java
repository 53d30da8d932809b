/*
 * Holds getPublishedContent as data, then alert, then three lists by priority. Every nested class
 * is Serializable too, because Java serialization fails on any reachable object that is not.
 */
package com.dranono.pay1distributor.Modals;

import java.io.Serializable;
import java.util.List;

/**
 * getPublishedContent response: data.alert holds the high, medium and low alert lists.
 * Serializable, so it can travel in an Intent.
 */
public class ModalPublishedContent implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private AlertBean alert;

        public AlertBean getAlert() {
            return alert;
        }

        public static class AlertBean implements Serializable {

            /**
             * Any of the three lists is null, not empty, when its key is absent.
             */
            private List<HighBean> high;
            private List<MediumBean> medium;
            private List<LowBean> low;

            public List<HighBean> getHigh() {
                return high;
            }

            public List<MediumBean> getMedium() {
                return medium;
            }

            public List<LowBean> getLow() {
                return low;
            }

            public static class HighBean implements Serializable {

                private String id;
                private String content;
                private String tag;

                public String getId() {
                    return id;
                }

                public String getContent() {
                    return content;
                }

                public String getTag() {
                    return tag;
                }
            }

            /**
             * Adds nothing to HighBean, so medium and low items hold the same id, content and tag.
             * Their own types keep the three lists apart in the signatures, and they inherit
             * Serializable from HighBean.
             */
            public static class MediumBean extends HighBean {
            }

            public static class LowBean extends HighBean {
            }
        }
    }
}
