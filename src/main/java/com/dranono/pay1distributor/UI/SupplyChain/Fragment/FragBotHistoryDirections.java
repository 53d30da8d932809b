/*
 * Builds the two navigation actions that leave the history tab host, each pairing a graph action
 * id with a bundle of string arguments. A caller gets an action object from one of the static
 * factories and fills it through chained setters. As NavDirections, the action then supplies
 * getActionId and getArguments to whatever navigates with it. Values sit in a per-action HashMap
 * until getArguments copies them into a fresh Bundle, so setter calls made afterwards do not
 * change a bundle already produced. The invoice-details keys must match those read by
 * Frag_InvoiceDetailsArgs, or the receiving screen sees its default instead.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dranono.pay1distributor.R;

import java.util.HashMap;

/**
 * Actions leaving the history tab host: to invoice details (eight optional strings, unset ones sent
 * as a string of two double quotes) and to transaction details (one required string).
 */
public class FragBotHistoryDirections {
    /**
     * Key order only fixes the order in which getArguments writes the keys. Each key must be
     * spelled exactly as in the setters and as in Frag_InvoiceDetailsArgs.KEYS, since a misspelt
     * key would reach the receiver as absent and read back as the default.
     */
    private static final String[] KEYS = {"Name", "timeStamp", "amount", "type", "image_url", "MobileNo", "RetailerId", "InvoiceId"};

    /**
     * Private, so the class serves only as a holder of the static factories.
     */
    private FragBotHistoryDirections() {
    }

    /**
     * Starts with no arguments set. Every setter is optional, so an action navigated without any
     * setter call still carries all eight keys, each holding the default.
     */
    @NonNull
    public static ActionHistoryToFragInvoiceDetails actionHistoryToFragInvoiceDetails() {
        return new ActionHistoryToFragInvoiceDetails();
    }

    /**
     * The one argument is required, so it is taken here rather than by a setter. Passing null
     * fails in the constructor's call to setTransactionDetails with IllegalArgumentException.
     */
    @NonNull
    public static ActionHistoryToFragFVTransDetails actionHistoryToFragFVTransDetails(@NonNull String transactionDetails) {
        return new ActionHistoryToFragFVTransDetails(transactionDetails);
    }

    public static class ActionHistoryToFragInvoiceDetails implements NavDirections {
        /**
         * Holds only the keys a setter has been called for; containsKey on this map is what tells
         * an unset argument from a set one in getArguments. Calling a setter twice for the same
         * key keeps the last value.
         */
        private final HashMap<String, String> arguments = new HashMap<>();

        private ActionHistoryToFragInvoiceDetails() {
        }

        @NonNull
        public ActionHistoryToFragInvoiceDetails setName(@NonNull String value) {
            // @NonNull is only a static hint, so null is refused again at run time. A stored null
            // would be put into the bundle as is and make Frag_InvoiceDetailsArgs.fromBundle throw
            // on the receiving side.
            if (value == null) {
                throw new IllegalArgumentException("Argument \"Name\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("Name", value);
            return this;
        }

        @NonNull
        public ActionHistoryToFragInvoiceDetails setTimeStamp(@NonNull String value) {
            if (value == null) {
                throw new IllegalArgumentException("Argument \"timeStamp\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("timeStamp", value);
            return this;
        }

        @NonNull
        public ActionHistoryToFragInvoiceDetails setAmount(@NonNull String value) {
            if (value == null) {
                throw new IllegalArgumentException("Argument \"amount\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("amount", value);
            return this;
        }

        @NonNull
        public ActionHistoryToFragInvoiceDetails setType(@NonNull String value) {
            if (value == null) {
                throw new IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("type", value);
            return this;
        }

        @NonNull
        public ActionHistoryToFragInvoiceDetails setImageUrl(@NonNull String value) {
            if (value == null) {
                throw new IllegalArgumentException("Argument \"image_url\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("image_url", value);
            return this;
        }

        @NonNull
        public ActionHistoryToFragInvoiceDetails setMobileNo(@NonNull String value) {
            if (value == null) {
                throw new IllegalArgumentException("Argument \"MobileNo\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("MobileNo", value);
            return this;
        }

        @NonNull
        public ActionHistoryToFragInvoiceDetails setRetailerId(@NonNull String value) {
            if (value == null) {
                throw new IllegalArgumentException("Argument \"RetailerId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("RetailerId", value);
            return this;
        }

        @NonNull
        public ActionHistoryToFragInvoiceDetails setInvoiceId(@NonNull String value) {
            if (value == null) {
                throw new IllegalArgumentException("Argument \"InvoiceId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("InvoiceId", value);
            return this;
        }

        /**
         * Getters read the map directly, so an argument never set returns null here even though
         * getArguments sends the default for it.
         */
        public String getName() {
            return arguments.get("Name");
        }

        public String getTimeStamp() {
            return arguments.get("timeStamp");
        }

        public String getAmount() {
            return arguments.get("amount");
        }

        public String getType() {
            return arguments.get("type");
        }

        public String getImageUrl() {
            return arguments.get("image_url");
        }

        public String getMobileNo() {
            return arguments.get("MobileNo");
        }

        public String getRetailerId() {
            return arguments.get("RetailerId");
        }

        public String getInvoiceId() {
            return arguments.get("InvoiceId");
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            // A new Bundle is made on each call and all eight keys are written. For example, with
            // only setName("A") called, the bundle holds Name = A and the other seven keys hold
            // the two-quote default.
            Bundle __result = new Bundle();
            for (String key : KEYS) {
                __result.putString(key, arguments.containsKey(key) ? arguments.get(key) : "\"\"");
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // Resource id of the history-to-invoice-details action in the navigation graph.
            return R.id.action_history_to_frag_InvoiceDetails;
        }
    }

    public static class ActionHistoryToFragFVTransDetails implements NavDirections {
        /**
         * Always holds the single key after construction, because the constructor goes through the
         * null-checking setter.
         */
        private final HashMap<String, String> arguments = new HashMap<>();

        private ActionHistoryToFragFVTransDetails(@NonNull String transactionDetails) {
            setTransactionDetails(transactionDetails);
        }

        @NonNull
        public ActionHistoryToFragFVTransDetails setTransactionDetails(@NonNull String transactionDetails) {
            if (transactionDetails == null) {
                throw new IllegalArgumentException("Argument \"transactionDetails\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("transactionDetails", transactionDetails);
            return this;
        }

        public String getTransactionDetails() {
            return arguments.get("transactionDetails");
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // No default is needed here: the constructor guarantees the key is present with a
            // non-null value.
            __result.putString("transactionDetails", arguments.get("transactionDetails"));
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_history_to_fragFV_TransDetails;
        }
    }
}
