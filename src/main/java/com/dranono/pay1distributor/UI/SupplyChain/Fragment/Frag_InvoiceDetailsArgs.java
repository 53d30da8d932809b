/*
 * Reads the eight invoice strings from a navigation Bundle into a map and gives them back through
 * getters or as a new Bundle. fromBundle is the only way to build an instance, and it fills every
 * key, so the getters and toBundle never meet an absent key.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of the invoice details screen. A missing key reads as a string of two double quotes,
 * the graph's default; a key present with a null value throws.
 */
public class Frag_InvoiceDetailsArgs implements NavArgs {
    private static final String[] KEYS = {"Name", "timeStamp", "amount", "type", "image_url", "MobileNo", "RetailerId", "InvoiceId"};
    private final HashMap<String, String> arguments = new HashMap<>();

    private Frag_InvoiceDetailsArgs() {
    }

    @NonNull
    public static Frag_InvoiceDetailsArgs fromBundle(@NonNull Bundle bundle) {
        Frag_InvoiceDetailsArgs __result = new Frag_InvoiceDetailsArgs();
        bundle.setClassLoader(Frag_InvoiceDetailsArgs.class.getClassLoader());
        // Goes through each key in KEYS; keys in the bundle outside this list are ignored.
        for (String key : KEYS) {
            if (bundle.containsKey(key)) {
                String value = bundle.getString(key);
                // Only an explicit null is refused; an empty string passes and is shown as is.
                if (value == null) {
                    throw new IllegalArgumentException("Argument \"" + key + "\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put(key, value);
            } else {
                __result.arguments.put(key, "\"\"");
            }
        }
        return __result;
    }

    @NonNull
    public String getName() {
        return arguments.get("Name");
    }

    @NonNull
    public String getTimeStamp() {
        return arguments.get("timeStamp");
    }

    @NonNull
    public String getAmount() {
        return arguments.get("amount");
    }

    @NonNull
    public String getType() {
        return arguments.get("type");
    }

    @NonNull
    public String getImageUrl() {
        return arguments.get("image_url");
    }

    @NonNull
    public String getMobileNo() {
        return arguments.get("MobileNo");
    }

    @NonNull
    public String getRetailerId() {
        return arguments.get("RetailerId");
    }

    @NonNull
    public String getInvoiceId() {
        return arguments.get("InvoiceId");
    }

    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Writes all eight keys, defaults included, so a Bundle from toBundle passed back to
        // fromBundle yields the same values.
        for (String key : KEYS) {
            __result.putString(key, arguments.get(key));
        }
        return __result;
    }
}
