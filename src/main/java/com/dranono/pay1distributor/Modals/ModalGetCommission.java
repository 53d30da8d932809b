/*
 * Holds getCommissions as a fixed path to four raw payment-mode objects. Keeping them as
 * JsonObject means their inner layout is bound to a type only when a reader converts one. Any of
 * the four getters returns null when its key is absent from the reply.
 */
package com.dranono.pay1distributor.Modals;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * getCommissions response. description."36" holds the payment modes "302" to "305", each
 * kept as raw JSON and read with ModalGetComissionTemplate.
 */
public class ModalGetCommission {

    private DescriptionBean description;

    public DescriptionBean getDescription() {
        return description;
    }

    public static class DescriptionBean {

        /**
         * A Java name cannot start with a digit, so the annotation binds the key "36" to this
         * field; the keys "302" to "305" below are bound the same way. Renaming a field keeps its
         * mapping, but changing an annotation's text breaks it.
         */
        @SerializedName("36")
        private _$36Bean _$36;

        public _$36Bean get_$36() {
            return _$36;
        }

        public static class _$36Bean {

            @SerializedName("302")
            private JsonObject _$302;
            @SerializedName("303")
            private JsonObject _$303;
            @SerializedName("304")
            private JsonObject _$304;
            @SerializedName("305")
            private JsonObject _$305;

            public JsonObject get_$302() {
                return _$302;
            }

            public JsonObject get_$303() {
                return _$303;
            }

            public JsonObject get_$304() {
                return _$304;
            }

            public JsonObject get_$305() {
                return _$305;
            }
        }
    }
}
