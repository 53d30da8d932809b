/*
 * Builds the navigation actions that lead away from the field-visit screen. Actions without
 * arguments are returned as ActionOnlyNavDirections, which carries just the action ID. The two
 * actions that take arguments return builder objects that collect string values in a HashMap.
 * getArguments copies those values into the Bundle that NavController.navigate hands to the
 * destination. Setters reject null and return this for chaining, and an argument never set goes
 * out as a string made of two quote characters. equals and hashCode take into account argument
 * presence, values and the action ID.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dranono.pay1distributor.R;

import java.util.HashMap;

/**
 * The raw HashMap used by the nested classes would otherwise raise unchecked-call warnings.
 */
@SuppressWarnings("unchecked")
public class FragBotFieldVisitDirections {
    /**
     * Not instantiable; only the static factories are used.
     */
    private FragBotFieldVisitDirections() {
    }

    @NonNull
    public static ActionFieldVisitToFragFVRetailerDetails actionFieldVisitToFragFVRetailerDetails() {
        return new ActionFieldVisitToFragFVRetailerDetails();
    }

    @NonNull
    public static ActionFieldVisitToFragSendInvoices actionFieldVisitToFragSendInvoices() {
        return new ActionFieldVisitToFragSendInvoices();
    }

    @NonNull
    public static NavDirections actionFieldVisitToFragActivatePayment() {
        // This action and the next send only their action ID, with an empty argument bundle.
        return new ActionOnlyNavDirections(R.id.action_field_visit_to_frag_ActivatePayment);
    }

    @NonNull
    public static NavDirections actionFieldVisitToFragAccountKYCStatus() {
        return new ActionOnlyNavDirections(R.id.action_field_visit_to_frag_AccountKYCStatus);
    }

    public static class ActionFieldVisitToFragFVRetailerDetails implements NavDirections {
        @NonNull
        private final HashMap arguments = new HashMap();

        private ActionFieldVisitToFragFVRetailerDetails() {
        }

        @NonNull
        public ActionFieldVisitToFragFVRetailerDetails setData(@NonNull String _argdata) {
            // The @NonNull annotation is not enforced at runtime, so this explicit check is what
            // stops a null value.
            if (_argdata == null) {
                throw new IllegalArgumentException("Argument \"data\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("data", _argdata);
            return this;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            // Always puts a "data" key, so the destination can read it without checking whether it
            // was set.
            Bundle _outdata = new Bundle();
            if (this.arguments.containsKey("data")) {
                _outdata.putString("data", (String) this.arguments.get("data"));
            } else {
                // When unset, the value sent is the literal two-character string of double quotes,
                // which differs from what getData returns.
                _outdata.putString("data", "\"\"");
            }
            return _outdata;
        }

        @Override
        public int getActionId() {
            return R.id.action_field_visit_to_fragFV_RetailerDetails;
        }

        @Nullable
        public String getData() {
            return (String) this.arguments.get("data");
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionFieldVisitToFragFVRetailerDetails that = (ActionFieldVisitToFragFVRetailerDetails) object;
            // Presence is compared first, so a builder whose data was never set does not equal one
            // where it was set.
            if (this.arguments.containsKey("data") != that.arguments.containsKey("data")) {
                return false;
            }
            if (getData() != null) {
                if (!getData().equals(that.getData())) {
                    return false;
                }
            } else if (that.getData() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            int actionId;
            // Folds the data hash with the multiplier 31. When data is unset, res is (31 + 0) * 31
            // = 961, and the action ID is then added. Both branches below yield getActionId().
            int res = ((1 * 31) + (getData() != null ? getData().hashCode() : 0)) * 31;
            if (getActionId() != 0) {
                actionId = getActionId();
            } else {
                actionId = 0;
            }
            return res + actionId;
        }

        public String toString() {
            return "ActionFieldVisitToFragFVRetailerDetails(actionId=" + getActionId() + "){data=" + getData() + "}";
        }
    }

    public static class ActionFieldVisitToFragSendInvoices implements NavDirections {
        @NonNull
        private final HashMap arguments = new HashMap();

        private ActionFieldVisitToFragSendInvoices() {
        }

        @NonNull
        public ActionFieldVisitToFragSendInvoices setName(@NonNull String _argname) {
            // Each setter validates its value, stores it under a fixed key and returns this, so
            // the three calls can be chained.
            if (_argname == null) {
                throw new IllegalArgumentException("Argument \"Name\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("Name", _argname);
            return this;
        }

        @NonNull
        public ActionFieldVisitToFragSendInvoices setMobileNo(@NonNull String _argMobileNo) {
            if (_argMobileNo == null) {
                throw new IllegalArgumentException("Argument \"MobileNo\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("MobileNo", _argMobileNo);
            return this;
        }

        @NonNull
        public ActionFieldVisitToFragSendInvoices setRetailerId(@NonNull String _argRetailerId) {
            if (_argRetailerId == null) {
                throw new IllegalArgumentException("Argument \"RetailerId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("RetailerId", _argRetailerId);
            return this;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            // Each of Name, MobileNo and RetailerId gets its stored value or the quoted default,
            // so the bundle always holds all three keys.
            Bundle _outdata = new Bundle();
            if (this.arguments.containsKey("Name")) {
                _outdata.putString("Name", (String) this.arguments.get("Name"));
            } else {
                _outdata.putString("Name", "\"\"");
            }
            if (this.arguments.containsKey("MobileNo")) {
                _outdata.putString("MobileNo", (String) this.arguments.get("MobileNo"));
            } else {
                _outdata.putString("MobileNo", "\"\"");
            }
            if (this.arguments.containsKey("RetailerId")) {
                _outdata.putString("RetailerId", (String) this.arguments.get("RetailerId"));
            } else {
                _outdata.putString("RetailerId", "\"\"");
            }
            return _outdata;
        }

        @Override
        public int getActionId() {
            return R.id.action_field_visit_to_fragSendInvoices;
        }

        @Nullable
        public String getName() {
            // This getter and the two after it return null for an argument whose setter has not
            // been called.
            return (String) this.arguments.get("Name");
        }

        @Nullable
        public String getMobileNo() {
            return (String) this.arguments.get("MobileNo");
        }

        @Nullable
        public String getRetailerId() {
            return (String) this.arguments.get("RetailerId");
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionFieldVisitToFragSendInvoices that = (ActionFieldVisitToFragSendInvoices) object;
            // Checks each argument in turn for the same presence and an equal value, then compares
            // the action ID. The first difference returns false.
            if (this.arguments.containsKey("Name") != that.arguments.containsKey("Name")) {
                return false;
            }
            if (getName() != null) {
                if (!getName().equals(that.getName())) {
                    return false;
                }
            } else if (that.getName() != null) {
                return false;
            }
            if (this.arguments.containsKey("MobileNo") != that.arguments.containsKey("MobileNo")) {
                return false;
            }
            if (getMobileNo() != null) {
                if (!getMobileNo().equals(that.getMobileNo())) {
                    return false;
                }
            } else if (that.getMobileNo() != null) {
                return false;
            }
            if (this.arguments.containsKey("RetailerId") != that.arguments.containsKey("RetailerId")) {
                return false;
            }
            if (getRetailerId() != null) {
                if (!getRetailerId().equals(that.getRetailerId())) {
                    return false;
                }
            } else if (that.getRetailerId() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            int nameHash;
            int mobileNoHash;
            int retailerIdHash = 0;
            // Computes ((((31 + nameHash) * 31 + mobileNoHash) * 31 + retailerIdHash) * 31) +
            // actionId. With all three unset this is 31 * 31 * 31 * 31 = 923521 plus the action
            // ID.
            int result = 1 * 31;
            if (getName() != null) {
                nameHash = getName().hashCode();
            } else {
                nameHash = 0;
            }
            int result2 = (result + nameHash) * 31;
            if (getMobileNo() != null) {
                mobileNoHash = getMobileNo().hashCode();
            } else {
                mobileNoHash = 0;
            }
            int result3 = (result2 + mobileNoHash) * 31;
            if (getRetailerId() != null) {
                retailerIdHash = getRetailerId().hashCode();
            }
            return ((result3 + retailerIdHash) * 31) + getActionId();
        }

        public String toString() {
            // Prints the action ID and the raw argument values, where an unset argument shows as
            // null.
            return "ActionFieldVisitToFragSendInvoices(actionId=" + getActionId() + "){Name=" + getName() + ", MobileNo=" + getMobileNo() + ", RetailerId=" + getRetailerId() + "}";
        }
    }
}
