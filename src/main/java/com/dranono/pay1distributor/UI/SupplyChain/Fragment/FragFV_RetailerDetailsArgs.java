/*
 * Carries the single string argument "data" for a navigation destination, holding it in a HashMap
 * keyed by the argument name. fromBundle reads it from an incoming Bundle, toBundle writes it
 * back, and the nested Builder assembles new instances or copies existing ones. When the key is
 * absent, fromBundle and toBundle fill in a two-character default made of two quote marks, not an
 * empty string.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class FragFV_RetailerDetailsArgs implements NavArgs {
    /**
     * Keyed by argument name; the only key used here is "data", and any value stored under it is a
     * String.
     */
    private final HashMap arguments = new HashMap();

    private FragFV_RetailerDetailsArgs() {
    }

    private FragFV_RetailerDetailsArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    /**
     * A present key holding a null value throws, while a missing key falls back to the quote-mark
     * default, so getData on the result is never null.
     */
    @SuppressWarnings("unchecked")
    public static FragFV_RetailerDetailsArgs fromBundle(Bundle bundle) {
        FragFV_RetailerDetailsArgs __result = new FragFV_RetailerDetailsArgs();
        bundle.setClassLoader(FragFV_RetailerDetailsArgs.class.getClassLoader());
        if (bundle.containsKey("data")) {
            String data;
            data = bundle.getString("data");
            if (data == null) {
                throw new IllegalArgumentException("Argument \"data\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("data", data);
        } else {
            __result.arguments.put("data", "\"\"");
        }
        return __result;
    }

    public String getData() {
        return (String) arguments.get("data");
    }

    /**
     * Unlike fromBundle, writes the default only when the map lacks the key, which happens for an
     * instance built from a no-argument Builder that never called setData.
     */
    @SuppressWarnings("unchecked")
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("data")) {
            String data = (String) arguments.get("data");
            __result.putString("data", data);
        } else {
            __result.putString("data", "\"\"");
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
        FragFV_RetailerDetailsArgs that = (FragFV_RetailerDetailsArgs) object;
        // Instances are equal only when both have or both lack the key and the values match; two
        // built instances without data are therefore equal.
        if (arguments.containsKey("data") != that.arguments.containsKey("data")) {
            return false;
        }
        return getData() != null ? getData().equals(that.getData()) : that.getData() == null;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // With no data set the hash is 31*1+0 = 31.
        result = 31 * result + (getData() != null ? getData().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FragFV_RetailerDetailsArgs{"
                + "data=" + getData()
                + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        public Builder(FragFV_RetailerDetailsArgs original) {
            this.arguments.putAll(original.arguments);
        }

        public Builder() {
        }

        @SuppressWarnings("unchecked")
        public FragFV_RetailerDetailsArgs build() {
            FragFV_RetailerDetailsArgs result = new FragFV_RetailerDetailsArgs(arguments);
            return result;
        }

        public Builder setData(String data) {
            if (data == null) {
                throw new IllegalArgumentException("Argument \"data\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("data", data);
            return this;
        }

        public String getData() {
            return (String) arguments.get("data");
        }
    }
}
