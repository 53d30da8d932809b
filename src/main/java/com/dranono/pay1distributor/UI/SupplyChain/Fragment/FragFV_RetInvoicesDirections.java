/*
 * Builds the navigation request that moves from the retailer-invoices screen to the
 * invoice-details screen, carrying eight string arguments. A caller gets an action object from the
 * static factory, chains the setters to fill a private map, and hands the object to a
 * NavController, which reads getArguments for the Bundle and getActionId for the destination.
 * Setters and getters share only that map, and getArguments is the one step that supplies a
 * default for a key never set. equals and hashCode both cover every argument plus the action id,
 * so two actions holding the same values compare and hash alike.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dranono.pay1distributor.R;

import java.util.HashMap;

/**
 * Holds only the static factory below; the private constructor keeps it from being instantiated,
 * so actions are always obtained through the factory.
 */
public class FragFV_RetInvoicesDirections {

    private FragFV_RetInvoicesDirections() {
    }

    @NonNull
    public static ActionFragFVRetInvoicesToFragInvoiceDetails actionFragFVRetInvoicesToFragInvoiceDetails() {
        // Each call returns a new action whose map is empty, so every argument is unset until its
        // setter is called and nothing leaks between navigations.
        return new ActionFragFVRetInvoicesToFragInvoiceDetails();
    }

    /**
     * One navigation action, mutable until it is handed to navigate: each setter writes into the
     * shared map and returns this, so calls can be chained in any order.
     */
    public static class ActionFragFVRetInvoicesToFragInvoiceDetails
            implements NavDirections {

        /**
         * Keys are the Bundle keys, which do not always match the setter names: setImageUrl stores
         * under "image_url" and setMobileNo under "MobileNo". Values are always non-null Strings,
         * because every setter rejects null before it puts anything.
         */
        private final HashMap arguments = new HashMap();

        private ActionFragFVRetInvoicesToFragInvoiceDetails() {
        }

        @NonNull
        public ActionFragFVRetInvoicesToFragInvoiceDetails setName(
                @NonNull String Name) {
            // The @NonNull annotation does not stop a null at run time, so this check throws
            // IllegalArgumentException before the map is touched; calling a setter again with a
            // value simply replaces the earlier one.
            if (Name == null) {
                throw new IllegalArgumentException(
                        "Argument \"Name\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("Name", Name);
            return this;
        }

        @NonNull
        public ActionFragFVRetInvoicesToFragInvoiceDetails setTimeStamp(
                @NonNull String timeStamp) {
            if (timeStamp == null) {
                throw new IllegalArgumentException(
                        "Argument \"timeStamp\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("timeStamp", timeStamp);
            return this;
        }

        @NonNull
        public ActionFragFVRetInvoicesToFragInvoiceDetails setAmount(
                @NonNull String amount) {
            if (amount == null) {
                throw new IllegalArgumentException(
                        "Argument \"amount\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("amount", amount);
            return this;
        }

        @NonNull
        public ActionFragFVRetInvoicesToFragInvoiceDetails setType(
                @NonNull String type) {
            if (type == null) {
                throw new IllegalArgumentException(
                        "Argument \"type\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("type", type);
            return this;
        }

        @NonNull
        public ActionFragFVRetInvoicesToFragInvoiceDetails setImageUrl(
                @NonNull String imageUrl) {
            if (imageUrl == null) {
                // The message names the Bundle key "image_url" rather than the Java parameter,
                // matching the key written below.
                throw new IllegalArgumentException(
                        "Argument \"image_url\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("image_url", imageUrl);
            return this;
        }

        @NonNull
        public ActionFragFVRetInvoicesToFragInvoiceDetails setMobileNo(
                @NonNull String mobileNo) {
            if (mobileNo == null) {
                throw new IllegalArgumentException(
                        "Argument \"MobileNo\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("MobileNo", mobileNo);
            return this;
        }

        @NonNull
        public ActionFragFVRetInvoicesToFragInvoiceDetails setRetailerId(
                @NonNull String retailerId) {
            if (retailerId == null) {
                throw new IllegalArgumentException(
                        "Argument \"RetailerId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("RetailerId", retailerId);
            return this;
        }

        @NonNull
        public ActionFragFVRetInvoicesToFragInvoiceDetails setInvoiceId(@NonNull String invoiceId) {
            if (invoiceId == null) {
                throw new IllegalArgumentException(
                        "Argument \"InvoiceId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("InvoiceId", invoiceId);
            return this;
        }

        @Override
        @SuppressLint("RestrictedApi")
        @NonNull
        public Bundle getArguments() {
            // A fresh Bundle is built on each call, so changing the action afterwards does not
            // alter a Bundle already returned.
            Bundle __result = new Bundle();
            // All eight keys are present in the result: a set value is copied as is, and an unset
            // one gets the two-character string made of a pair of double quotes. For example, with
            // only setName("A") called, the Bundle holds Name="A" and each of the other seven keys
            // holds that quoted pair.
            if (arguments.containsKey("Name")) {
                String Name = (String) arguments.get("Name");
                __result.putString("Name", Name);
            } else {
                __result.putString("Name", "\"\"");
            }
            if (arguments.containsKey("timeStamp")) {
                String timeStamp = (String) arguments.get("timeStamp");
                __result.putString("timeStamp", timeStamp);
            } else {
                __result.putString("timeStamp", "\"\"");
            }
            if (arguments.containsKey("amount")) {
                String amount = (String) arguments.get("amount");
                __result.putString("amount", amount);
            } else {
                __result.putString("amount", "\"\"");
            }
            if (arguments.containsKey("type")) {
                String type = (String) arguments.get("type");
                __result.putString("type", type);
            } else {
                __result.putString("type", "\"\"");
            }
            if (arguments.containsKey("image_url")) {
                String imageUrl = (String) arguments.get("image_url");
                __result.putString("image_url", imageUrl);
            } else {
                __result.putString("image_url", "\"\"");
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
            if (arguments.containsKey("InvoiceId")) {
                String InvoiceId = (String) arguments.get("InvoiceId");
                __result.putString("InvoiceId", InvoiceId);
            } else {
                __result.putString("InvoiceId", "\"\"");
            }
            return __result;
        }

        /**
         * Getters read the map directly, not the Bundle, so an argument that was never set comes
         * back as null here rather than as the Bundle default.
         */
        @NonNull
        public String getName() {
            return (String) arguments.get("Name");
        }

        @NonNull
        public String getTimeStamp() {
            return (String) arguments.get("timeStamp");
        }

        @NonNull
        public String getAmount() {
            return (String) arguments.get("amount");
        }

        @NonNull
        public String getType() {
            return (String) arguments.get("type");
        }

        @NonNull
        public String getImageUrl() {
            return (String) arguments.get("image_url");
        }

        @NonNull
        public String getMobileNo() {
            return (String) arguments.get("MobileNo");
        }

        @NonNull
        public String getRetailerId() {
            return (String) arguments.get("RetailerId");
        }

        @NonNull
        public String getInvoiceId() {
            return (String) arguments.get("InvoiceId");
        }

        @SuppressLint("Override")
        @Override
        public boolean equals(Object object) {
            // The same instance returns true before any key is compared.
            if (this == object) {
                return true;
            }
            // getClass is used instead of instanceof, so only this exact action type can be equal.
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            ActionFragFVRetInvoicesToFragInvoiceDetails that
                    = (ActionFragFVRetInvoicesToFragInvoiceDetails) object;
            // For each key, presence is compared first and then the value, so a set key never
            // equals an unset one; the null-safe value test that follows treats two unset keys as
            // equal.
            if (arguments.containsKey("Name") != that.arguments.containsKey("Name")) {
                return false;
            }
            if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) {
                return false;
            }
            if (arguments.containsKey("timeStamp") != that.arguments.containsKey("timeStamp")) {
                return false;
            }
            if (getTimeStamp() != null ? !getTimeStamp().equals(that.getTimeStamp())
                    : that.getTimeStamp() != null) {
                return false;
            }
            if (arguments.containsKey("amount") != that.arguments.containsKey("amount")) {
                return false;
            }
            if (getAmount() != null ? !getAmount().equals(that.getAmount())
                    : that.getAmount() != null) {
                return false;
            }
            if (arguments.containsKey("type") != that.arguments.containsKey("type")) {
                return false;
            }
            if (getType() != null ? !getType().equals(that.getType()) : that.getType() != null) {
                return false;
            }
            if (arguments.containsKey("image_url") != that.arguments.containsKey("image_url")) {
                return false;
            }
            if (getImageUrl() != null ? !getImageUrl().equals(that.getImageUrl())
                    : that.getImageUrl() != null) {
                return false;
            }
            if (arguments.containsKey("MobileNo") != that.arguments.containsKey("MobileNo")) {
                return false;
            }
            if (getMobileNo() != null ? !getMobileNo().equals(that.getMobileNo())
                    : that.getMobileNo() != null) {
                return false;
            }
            if (arguments.containsKey("RetailerId") != that.arguments.containsKey("RetailerId")) {
                return false;
            }
            if (getRetailerId() != null ? !getRetailerId().equals(that.getRetailerId())
                    : that.getRetailerId() != null) {
                return false;
            }
            if (arguments.containsKey("InvoiceId") != that.arguments.containsKey("InvoiceId")) {
                return false;
            }
            if (getInvoiceId() != null ? !getInvoiceId().equals(that.getInvoiceId())
                    : that.getInvoiceId() != null) {
                return false;
            }
            // Once all eight arguments match, the action id decides. It is a fixed resource id for
            // this class, so this last test passes for any two instances.
            return getActionId() == that.getActionId();
        }

        @SuppressLint("Override")
        @Override
        public int hashCode() {
            // Folds each argument in a fixed order with the usual 31 multiplier, using 0 for an
            // unset value, so equal actions always get equal hashes. Example: with nothing set,
            // each step is result = 31 * result + 0, giving 31 to the eighth power before the id
            // is added, wrapped in int arithmetic.
            int result = 1;
            result = 31 * result + (getName() != null ? getName().hashCode() : 0);
            result = 31 * result + (getTimeStamp() != null ? getTimeStamp().hashCode() : 0);
            result = 31 * result + (getAmount() != null ? getAmount().hashCode() : 0);
            result = 31 * result + (getType() != null ? getType().hashCode() : 0);
            result = 31 * result + (getImageUrl() != null ? getImageUrl().hashCode() : 0);
            result = 31 * result + (getMobileNo() != null ? getMobileNo().hashCode() : 0);
            result = 31 * result + (getRetailerId() != null ? getRetailerId().hashCode() : 0);
            result = 31 * result + (getInvoiceId() != null ? getInvoiceId().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @SuppressLint("Override")
        public String toString() {
            // Prints each argument through its getter, so unset ones show as null, and labels the
            // image_url value as imageUrl.
            return "ActionFragFVRetInvoicesToFragInvoiceDetails(actionId=" + getActionId() + "){"
                    + "Name=" + getName()
                    + ", timeStamp=" + getTimeStamp()
                    + ", amount=" + getAmount()
                    + ", type=" + getType()
                    + ", imageUrl=" + getImageUrl()
                    + ", MobileNo=" + getMobileNo()
                    + ", RetailerId=" + getRetailerId()
                    + ", InvoiceId=" + getInvoiceId()
                    + "}";
        }

        @Override
        public int getActionId() {
            // The id of this action in the app's resources; the NavController looks it up in the
            // navigation graph to find the destination.
            return R.id.action_fragFV_RetInvoices_to_frag_InvoiceDetails;
        }
    }

}
