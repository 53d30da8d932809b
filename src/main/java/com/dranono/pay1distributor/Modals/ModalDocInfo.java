/*
 * Reads only the photo list of getDocInfo, through getDoc_info(), getPersonal_details() and
 * getPhoto(). Nothing else of the reply is mapped, and a missing level makes its getter return
 * null.
 */
package com.dranono.pay1distributor.Modals;

import java.util.List;

/**
 * getDocInfo response; the profile photo URLs are at doc_info.personal_details.photo.
 */
public class ModalDocInfo {

    private DocInfoBean doc_info;

    public DocInfoBean getDoc_info() {
        return doc_info;
    }

    public static class DocInfoBean {

        private PersonalDetailsBean personal_details;

        public PersonalDetailsBean getPersonal_details() {
            return personal_details;
        }

        public static class PersonalDetailsBean {

            private List<String> photo;

            public List<String> getPhoto() {
                return photo;
            }
        }
    }
}
