/*
 * Builds the single navigation action from the send-invoice screen to the invoice details screen.
 * A caller takes the action from the static factory and sets any of the eight string arguments
 * through chained setters. The action then reports its graph action id and a Bundle through the
 * NavDirections methods. Values live in the action's HashMap until getArguments copies them,
 * filling each unset key with the default, so the receiving Frag_InvoiceDetailsArgs always finds
 * all eight keys.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dranono.pay1distributor.R;

import java.util.HashMap;

/**
 * Action from the send-invoice screen to invoice details, with the same eight optional strings as
 * the other invoice-details actions.
 */
public class FragSendInvoicesDirections {
    /**
     * Same eight keys, spelled as in FragBotHistoryDirections and Frag_InvoiceDetailsArgs. A key
     * changed here alone would reach the details screen as missing and show the default.
     */
    private static final String[] KEYS = {"Name", "timeStamp", "amount", "type", "image_url", "MobileNo", "RetailerId", "InvoiceId"};

    private FragSendInvoicesDirections() {
    }

    /**
     * No argument is required, so the factory takes no parameters and every setter call is
     * optional.
     */
    @NonNull
    public static ActionFragSendInvoicesToFragInvoiceDetails actionFragSendInvoicesToFragInvoiceDetails() {
        return new ActionFragSendInvoicesToFragInvoiceDetails();
    }

    public static class ActionFragSendInvoicesToFragInvoiceDetails implements NavDirections {
        /**
         * The keys present here are exactly those passed to a setter; a later call for the same
         * key replaces the earlier value.
         */
        private final HashMap<String, String> arguments = new HashMap<>();

        private ActionFragSendInvoicesToFragInvoiceDetails() {
        }

        @NonNull
        public ActionFragSendInvoicesToFragInvoiceDetails setName(@NonNull String value) {
            // Null is refused at run time despite @NonNull. A null stored here would go into the
            // bundle as is and make Frag_InvoiceDetailsArgs.fromBundle throw.
            if (value == null) {
                throw new IllegalArgumentException("Argument \"Name\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("Name", value);
            return this;
        }

        @NonNull
        public ActionFragSendInvoicesToFragInvoiceDetails setTimeStamp(@NonNull String value) {
            if (value == null) {
                throw new IllegalArgumentException("Argument \"timeStamp\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("timeStamp", value);
            return this;
        }

        @NonNull
        public ActionFragSendInvoicesToFragInvoiceDetails setAmount(@NonNull String value) {
            if (value == null) {
                throw new IllegalArgumentException("Argument \"amount\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("amount", value);
            return this;
        }

        @NonNull
        public ActionFragSendInvoicesToFragInvoiceDetails setType(@NonNull String value) {
            if (value == null) {
                throw new IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("type", value);
            return this;
        }

        @NonNull
        public ActionFragSendInvoicesToFragInvoiceDetails setImageUrl(@NonNull String value) {
            if (value == null) {
                throw new IllegalArgumentException("Argument \"image_url\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("image_url", value);
            return this;
        }

        @NonNull
        public ActionFragSendInvoicesToFragInvoiceDetails setMobileNo(@NonNull String value) {
            if (value == null) {
                throw new IllegalArgumentException("Argument \"MobileNo\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("MobileNo", value);
            return this;
        }

        @NonNull
        public ActionFragSendInvoicesToFragInvoiceDetails setRetailerId(@NonNull String value) {
            if (value == null) {
                throw new IllegalArgumentException("Argument \"RetailerId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("RetailerId", value);
            return this;
        }

        @NonNull
        public ActionFragSendInvoicesToFragInvoiceDetails setInvoiceId(@NonNull String value) {
            if (value == null) {
                throw new IllegalArgumentException("Argument \"InvoiceId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("InvoiceId", value);
            return this;
        }

        /**
         * Returns null for an argument never set, unlike the bundle, which carries the default for
         * it.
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
            Bundle __result = new Bundle();
            // Each call makes a fresh Bundle holding all eight keys. For example,
            // setInvoiceId("42") and setAmount("100") alone give InvoiceId 42, amount 100 and the
            // default in the other six.
            for (String key : KEYS) {
                __result.putString(key, arguments.containsKey(key) ? arguments.get(key) : "\"\"");
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // Graph id of the send-invoices-to-invoice-details action.
            return R.id.action_fragSendInvoices_to_frag_InvoiceDetails;
        }
    }
}
