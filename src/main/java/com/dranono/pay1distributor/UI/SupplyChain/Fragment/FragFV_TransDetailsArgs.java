/*
 * Carries the required transactionDetails string for the transaction-details screen, stored in a
 * HashMap under that key. fromBundle reads it from the Bundle that
 * FragFV_RetailerDetailsDirections builds and throws if it is missing or null; FragFV_TransDetails
 * calls it to get the JSON it parses. toBundle and the nested Builder go the other way, turning a
 * value back into a Bundle or into a new instance.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class FragFV_TransDetailsArgs implements NavArgs {
    /**
     * Holds at most one entry, keyed "transactionDetails"; every path that adds it rejects null.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unused")
    private FragFV_TransDetailsArgs() {
    }

    @SuppressWarnings("unused")
    private FragFV_TransDetailsArgs(HashMap argumentsMap) {
        // Copies the entries, so later changes to the Builder's map do not reach an instance
        // already built.
        this.arguments.putAll(argumentsMap);
    }

    /**
     * Unlike the retailer-details arguments there is no default: a missing key and a null value
     * both throw IllegalArgumentException, so a successful call always yields a non-null string.
     */
    @SuppressWarnings({"unused", "unchecked"})
    public static FragFV_TransDetailsArgs fromBundle(Bundle bundle) {
        FragFV_TransDetailsArgs __result = new FragFV_TransDetailsArgs();
        bundle.setClassLoader(FragFV_TransDetailsArgs.class.getClassLoader());
        if (bundle.containsKey("transactionDetails")) {
            String transactionDetails;
            transactionDetails = bundle.getString("transactionDetails");
            if (transactionDetails == null) {
                throw new IllegalArgumentException("Argument \"transactionDetails\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("transactionDetails", transactionDetails);
        } else {
            throw new IllegalArgumentException("Required argument \"transactionDetails\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unused")
    public String getTransactionDetails() {
        return (String) arguments.get("transactionDetails");
    }

    /**
     * Omits the key only if the map lacks it, which none of the ways of creating an instance here
     * allows.
     */
    @SuppressWarnings({"unused", "unchecked"})
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("transactionDetails")) {
            String transactionDetails = (String) arguments.get("transactionDetails");
            __result.putString("transactionDetails", transactionDetails);
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        FragFV_TransDetailsArgs that = (FragFV_TransDetailsArgs) object;
        // Equal when the stored strings are equal; the key-presence check separates instances
        // whose maps differ in keys.
        if (arguments.containsKey("transactionDetails") != that.arguments.containsKey("transactionDetails")) {
            return false;
        }
        return getTransactionDetails() != null ? getTransactionDetails().equals(that.getTransactionDetails()) : that.getTransactionDetails() == null;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // For a string with hash h the result is 31 + h, with int overflow for large h.
        result = 31 * result + (getTransactionDetails() != null ? getTransactionDetails().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FragFV_TransDetailsArgs{"
                + "transactionDetails=" + getTransactionDetails()
                + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unused")
        public Builder(FragFV_TransDetailsArgs original) {
            this.arguments.putAll(original.arguments);
        }

        /**
         * The required value is demanded by this constructor, so a Builder made this way can
         * always build an instance that holds the key.
         */
        @SuppressWarnings("unused")
        public Builder(@NonNull String transactionDetails) {
            if (transactionDetails == null) {
                throw new IllegalArgumentException("Argument \"transactionDetails\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("transactionDetails", transactionDetails);
        }

        @SuppressWarnings({"unused", "unchecked"})
        public FragFV_TransDetailsArgs build() {
            FragFV_TransDetailsArgs result = new FragFV_TransDetailsArgs(arguments);
            return result;
        }

        /**
         * Overwrites the stored value; null throws and leaves the earlier value in place.
         */
        @SuppressWarnings("unused")
        public Builder setTransactionDetails(@NonNull String transactionDetails) {
            if (transactionDetails == null) {
                throw new IllegalArgumentException("Argument \"transactionDetails\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("transactionDetails", transactionDetails);
            return this;
        }

        @SuppressWarnings("unused")
        public String getTransactionDetails() {
            return (String) arguments.get("transactionDetails");
        }
    }
}
