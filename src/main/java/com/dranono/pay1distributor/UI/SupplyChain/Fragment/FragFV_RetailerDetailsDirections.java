/*
 * Builds the navigation actions that leave the retailer-details screen, each as a NavDirections
 * object whose getActionId names the navigation resource and whose getArguments packs its strings
 * into a Bundle. The three static factory methods are the only way to create these actions, since
 * every action constructor is private. The two invoice actions take optional Name, MobileNo and
 * RetailerId strings through chained setters, while the transaction-details action requires its
 * transactionDetails string up front. That string is what FragFV_TransDetailsArgs.fromBundle later
 * reads and FragFV_TransDetails parses as JSON.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dranono.pay1distributor.R;

import java.util.HashMap;

public class FragFV_RetailerDetailsDirections {
    /**
     * Private, so the class serves only as a holder for the static factory methods.
     */
    private FragFV_RetailerDetailsDirections() {
    }

    /**
     * Returns an action with no arguments set; call setName, setMobileNo and setRetailerId on it
     * before navigating, or getArguments sends the quote-mark default for each key.
     */
    @NonNull
    public static ActionFragFVRetailerDetailsToFragSendInvoices actionFragFVRetailerDetailsToFragSendInvoices() {
        return new ActionFragFVRetailerDetailsToFragSendInvoices();
    }

    @NonNull
    public static ActionFragFVRetailerDetailsToFragFVRetInvoices actionFragFVRetailerDetailsToFragFVRetInvoices() {
        return new ActionFragFVRetailerDetailsToFragFVRetInvoices();
    }

    /**
     * The transaction-details string is required here because the destination's argument parser
     * throws when that key is missing.
     */
    @NonNull
    public static ActionFragFVRetailerDetailsToFragFVTransDetails actionFragFVRetailerDetailsToFragFVTransDetails(
            @NonNull String transactionDetails) {
        return new ActionFragFVRetailerDetailsToFragFVTransDetails(transactionDetails);
    }

    public static class ActionFragFVRetailerDetailsToFragSendInvoices implements NavDirections {
        /**
         * Holds only the arguments set through the setters, keyed by their Bundle names; an absent
         * key means that setter was never called.
         */
        private final HashMap arguments = new HashMap();

        private ActionFragFVRetailerDetailsToFragSendInvoices() {
        }

        /**
         * Setters reject null, so a stored value is never null, and each returns this so calls
         * chain, e.g. actionFragFVRetailerDetailsToFragSendInvoices().setName(n).setMobileNo(m).
         */
        @NonNull
        public ActionFragFVRetailerDetailsToFragSendInvoices setName(@NonNull String Name) {
            if (Name == null) {
                throw new IllegalArgumentException("Argument \"Name\" is marked as non-null but was passed a null value.");
            }
            arguments.put("Name", Name);
            return this;
        }

        @NonNull
        public ActionFragFVRetailerDetailsToFragSendInvoices setMobileNo(@NonNull String MobileNo) {
            if (MobileNo == null) {
                throw new IllegalArgumentException("Argument \"MobileNo\" is marked as non-null but was passed a null value.");
            }
            // Calling a setter again overwrites the earlier value, since the HashMap keeps only
            // one entry per key.
            arguments.put("MobileNo", MobileNo);
            return this;
        }

        @NonNull
        public ActionFragFVRetailerDetailsToFragSendInvoices setRetailerId(@NonNull String RetailerId) {
            if (RetailerId == null) {
                throw new IllegalArgumentException("Argument \"RetailerId\" is marked as non-null but was passed a null value.");
            }
            // RetailerId is stored as a plain string like the other two arguments; no format or
            // length is checked here.
            arguments.put("RetailerId", RetailerId);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            // Each of the three keys is always written: a set value is copied, and an unset one
            // becomes a two-character string of two quote marks rather than an empty string, so
            // the receiver always finds all three keys.
            Bundle __result = new Bundle();
            if (arguments.containsKey("Name")) {
                String Name = (String) arguments.get("Name");
                __result.putString("Name", Name);
            } else {
                __result.putString("Name", "\"\"");
            }
            if (arguments.containsKey("MobileNo")) {
                String MobileNo = (String) arguments.get("MobileNo");
                __result.putString("MobileNo", MobileNo);
            } else {
                __result.putString("MobileNo", "\"\"");
            }
            if (arguments.containsKey("RetailerId")) {
                String RetailerId = (String) arguments.get("RetailerId");
                __result.putString("RetailerId", RetailerId);
            } else {
                __result.putString("RetailerId", "\"\"");
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // Resource id of the navigation action; it is also compared in equals and mixed into
            // hashCode.
            return R.id.action_fragFV_RetailerDetails_to_fragSendInvoices;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getName() {
            // Returns null when setName was never called, even though the Bundle would carry the
            // default for that key.
            return (String) arguments.get("Name");
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getMobileNo() {
            return (String) arguments.get("MobileNo");
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getRetailerId() {
            return (String) arguments.get("RetailerId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionFragFVRetailerDetailsToFragSendInvoices that = (ActionFragFVRetailerDetailsToFragSendInvoices) object;
            // Key presence is compared before value so that an unset argument and a set one
            // differ; values are then compared with null-safe equals, and finally the action ids.
            if (arguments.containsKey("Name") != that.arguments.containsKey("Name")) {
                return false;
            }
            if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) {
                return false;
            }
            if (arguments.containsKey("MobileNo") != that.arguments.containsKey("MobileNo")) {
                return false;
            }
            if (getMobileNo() != null ? !getMobileNo().equals(that.getMobileNo()) : that.getMobileNo() != null) {
                return false;
            }
            if (arguments.containsKey("RetailerId") != that.arguments.containsKey("RetailerId")) {
                return false;
            }
            if (getRetailerId() != null ? !getRetailerId().equals(that.getRetailerId()) : that.getRetailerId() != null) {
                return false;
            }
            // Since getClass already matched, both ids are this class's constant and this check
            // always passes.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Accumulates with the factor 31 in int arithmetic, which wraps on overflow; with no
            // arguments set the result is 31*31*31*31 + actionId = 923521 + actionId.
            result = 31 * result + (getName() != null ? getName().hashCode() : 0);
            result = 31 * result + (getMobileNo() != null ? getMobileNo().hashCode() : 0);
            result = 31 * result + (getRetailerId() != null ? getRetailerId().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Prints the raw getters, so an unset argument shows as null here even though
            // getArguments would send the default.
            return "ActionFragFVRetailerDetailsToFragSendInvoices(actionId=" + getActionId() + "){"
                    + "Name=" + getName()
                    + ", MobileNo=" + getMobileNo()
                    + ", RetailerId=" + getRetailerId()
                    + "}";
        }
    }

    /**
     * Same shape as the send-invoices action, with the same three optional arguments and defaults,
     * differing only in the action id it reports.
     */
    public static class ActionFragFVRetailerDetailsToFragFVRetInvoices implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionFragFVRetailerDetailsToFragFVRetInvoices() {
        }

        @NonNull
        public ActionFragFVRetailerDetailsToFragFVRetInvoices setName(@NonNull String Name) {
            if (Name == null) {
                throw new IllegalArgumentException("Argument \"Name\" is marked as non-null but was passed a null value.");
            }
            // As in the other action, null throws before the map is touched, so a failed call
            // leaves earlier arguments unchanged.
            arguments.put("Name", Name);
            return this;
        }

        @NonNull
        public ActionFragFVRetailerDetailsToFragFVRetInvoices setMobileNo(@NonNull String MobileNo) {
            if (MobileNo == null) {
                throw new IllegalArgumentException("Argument \"MobileNo\" is marked as non-null but was passed a null value.");
            }
            arguments.put("MobileNo", MobileNo);
            return this;
        }

        @NonNull
        public ActionFragFVRetailerDetailsToFragFVRetInvoices setRetailerId(@NonNull String RetailerId) {
            if (RetailerId == null) {
                throw new IllegalArgumentException("Argument \"RetailerId\" is marked as non-null but was passed a null value.");
            }
            arguments.put("RetailerId", RetailerId);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            // Writes all three keys, filling any unset one with the quote-mark default, so the
            // invoices screen never sees a missing key.
            Bundle __result = new Bundle();
            if (arguments.containsKey("Name")) {
                String Name = (String) arguments.get("Name");
                __result.putString("Name", Name);
            } else {
                __result.putString("Name", "\"\"");
            }
            if (arguments.containsKey("MobileNo")) {
                String MobileNo = (String) arguments.get("MobileNo");
                __result.putString("MobileNo", MobileNo);
            } else {
                __result.putString("MobileNo", "\"\"");
            }
            if (arguments.containsKey("RetailerId")) {
                String RetailerId = (String) arguments.get("RetailerId");
                __result.putString("RetailerId", RetailerId);
            } else {
                __result.putString("RetailerId", "\"\"");
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // This id, not the argument set, is what distinguishes this action from the
            // send-invoices action in equals and hashCode.
            return R.id.action_fragFV_RetailerDetails_to_fragFV_RetInvoices;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getName() {
            return (String) arguments.get("Name");
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getMobileNo() {
            return (String) arguments.get("MobileNo");
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getRetailerId() {
            return (String) arguments.get("RetailerId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionFragFVRetailerDetailsToFragFVRetInvoices that = (ActionFragFVRetailerDetailsToFragFVRetInvoices) object;
            // Two instances match only if each argument is set on both or on neither and the set
            // values are equal.
            if (arguments.containsKey("Name") != that.arguments.containsKey("Name")) {
                return false;
            }
            if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) {
                return false;
            }
            if (arguments.containsKey("MobileNo") != that.arguments.containsKey("MobileNo")) {
                return false;
            }
            if (getMobileNo() != null ? !getMobileNo().equals(that.getMobileNo()) : that.getMobileNo() != null) {
                return false;
            }
            if (arguments.containsKey("RetailerId") != that.arguments.containsKey("RetailerId")) {
                return false;
            }
            if (getRetailerId() != null ? !getRetailerId().equals(that.getRetailerId()) : that.getRetailerId() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Same 31-based accumulation as the send-invoices action, so equal arguments give
            // hashes that differ only by the difference between the two action ids.
            result = 31 * result + (getName() != null ? getName().hashCode() : 0);
            result = 31 * result + (getMobileNo() != null ? getMobileNo().hashCode() : 0);
            result = 31 * result + (getRetailerId() != null ? getRetailerId().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionFragFVRetailerDetailsToFragFVRetInvoices(actionId=" + getActionId() + "){"
                    + "Name=" + getName()
                    + ", MobileNo=" + getMobileNo()
                    + ", RetailerId=" + getRetailerId()
                    + "}";
        }
    }

    /**
     * The only action whose argument is required; its key is put in the constructor, so every
     * instance holds it.
     */
    @SuppressWarnings("WeakerAccess")
    public static class ActionFragFVRetailerDetailsToFragFVTransDetails implements NavDirections {
        private final HashMap arguments = new HashMap();

        /**
         * Rejects null before storing, so the value kept under "transactionDetails" is always a
         * non-null string.
         */
        private ActionFragFVRetailerDetailsToFragFVTransDetails(@SuppressWarnings("unused") @NonNull String transactionDetails) {
            if (transactionDetails == null) {
                throw new IllegalArgumentException("Argument \"transactionDetails\" is marked as non-null but was passed a null value.");
            }
            arguments.put("transactionDetails", transactionDetails);
        }

        /**
         * Replaces the value given to the factory method; null is rejected, so the stored value
         * can change but never become null.
         */
        @SuppressWarnings("WeakerAccess")
        @NonNull
        public ActionFragFVRetailerDetailsToFragFVTransDetails setTransactionDetails(
                @NonNull String transactionDetails) {
            if (transactionDetails == null) {
                throw new IllegalArgumentException("Argument \"transactionDetails\" is marked as non-null but was passed a null value.");
            }
            arguments.put("transactionDetails", transactionDetails);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            // No default branch is needed because the constructor guarantees the key exists; the
            // Bundle therefore always carries the string that FragFV_TransDetailsArgs.fromBundle
            // requires.
            Bundle __result = new Bundle();
            if (arguments.containsKey("transactionDetails")) {
                String transactionDetails = (String) arguments.get("transactionDetails");
                __result.putString("transactionDetails", transactionDetails);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_fragFV_RetailerDetails_to_fragFV_TransDetails;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getTransactionDetails() {
            // Never null, because the constructor and the setter both reject null and no code
            // removes the key.
            return (String) arguments.get("transactionDetails");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionFragFVRetailerDetailsToFragFVTransDetails that = (ActionFragFVRetailerDetailsToFragFVTransDetails) object;
            // The presence check always passes between two instances of this class, since each
            // holds the key; the comparison reduces to string equality plus the action id.
            if (arguments.containsKey("transactionDetails") != that.arguments.containsKey("transactionDetails")) {
                return false;
            }
            if (getTransactionDetails() != null ? !getTransactionDetails().equals(that.getTransactionDetails()) : that.getTransactionDetails() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // For a transactionDetails string with hash h the result is 31*(31+h) + actionId,
            // computed with int overflow.
            result = 31 * result + (getTransactionDetails() != null ? getTransactionDetails().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Shows the action id and the transactionDetails string exactly as stored.
            return "ActionFragFVRetailerDetailsToFragFVTransDetails(actionId=" + getActionId() + "){"
                    + "transactionDetails=" + getTransactionDetails()
                    + "}";
        }
    }
}
