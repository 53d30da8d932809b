/*
 * Maps docInfoApi for one retailer as two branches: basic_profile_info with the contact and shop
 * name, and doc_info with textual details, personal details and document status. Fields have no
 * setters and are filled only reflectively from same-named keys. Any absent object stays null, so
 * each getter chain needs a null check at every level.
 */
package com.dranono.pay1distributor.Modals;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * docInfoApi response for a retailer: basic info, textual details, photo, profile completion
 * and the photo document's review status (document."25").
 */
public class ModalRetailerProfile {

    private BasicProfileInfoBean basic_profile_info;
    private DocInfoBean doc_info;

    public BasicProfileInfoBean getBasic_profile_info() {
        return basic_profile_info;
    }

    public DocInfoBean getDoc_info() {
        return doc_info;
    }

    /**
     * Only mobile, name and shop are read from basic_profile_info, all as text.
     */
    public static class BasicProfileInfoBean {

        private String mobile;
        private String name;
        private String shop;

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getShop() {
            return shop;
        }
    }

    public static class DocInfoBean {

        private TextualBean textual;
        private PersonalDetailsBean personal_details;
        private DocumentBean document;

        public TextualBean getTextual() {
            return textual;
        }

        public PersonalDetailsBean getPersonal_details() {
            return personal_details;
        }

        public DocumentBean getDocument() {
            return document;
        }

        /**
         * Shop and contact details, all kept as text as received.
         */
        public static class TextualBean {

            private String alternate_mobile_no;
            private String email_id;
            private String shop_size;
            private String business_nature;
            private String annual_turnover;
            private String shop_area_type;

            public String getAlternate_mobile_no() {
                return alternate_mobile_no;
            }

            public String getEmail_id() {
                return email_id;
            }

            public String getShop_size() {
                return shop_size;
            }

            public String getBusiness_nature() {
                return business_nature;
            }

            public String getAnnual_turnover() {
                return annual_turnover;
            }

            public String getShop_area_type() {
                return shop_area_type;
            }
        }

        public static class PersonalDetailsBean {

            /**
             * Has the same shape as ModalDocInfo's photo list, so both replies expose the photo
             * the same way.
             */
            private List<String> photo;
            /**
             * A double, so a reply without profile_completion reads as 0.0; its scale is whatever
             * the server sends.
             */
            private double profile_completion;

            public List<String> getPhoto() {
                return photo;
            }

            public double getProfile_completion() {
                return profile_completion;
            }
        }

        /**
         * The key "25" is not a valid Java name, so the annotation binds it to _$25. The photo's
         * review status is reached by getDocument().get_$25().getPhoto().getPay1_status().
         */
        public static class DocumentBean {

            @SerializedName("25")
            private _$25Bean _$25;

            public _$25Bean get_$25() {
                return _$25;
            }

            public static class _$25Bean {

                private PhotoBean photo;

                public PhotoBean getPhoto() {
                    return photo;
                }

                public static class PhotoBean {

                    /**
                     * Kept as text, so status checks compare strings.
                     */
                    private String pay1_status;

                    public String getPay1_status() {
                        return pay1_status;
                    }
                }
            }
        }
    }
}
