/*
 * Holds the three string arguments of the send-invoice screen (Name, MobileNo and RetailerId) in a
 * map keyed by those names. fromBundle reads them from a Bundle: a key that is present with a null
 * value throws, and a missing key gets a fixed default. toBundle writes the values back with the
 * same defaults. Builder either copies an existing instance or starts empty, takes values through
 * its setters, and build copies its map into a new instance. equals, hashCode and toString all
 * work through the three getters.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class FragSendInvoicesArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private FragSendInvoicesArgs() {
    }

    /**
     * Used by Builder.build; putAll copies the entries, so setters called on the builder
     * afterwards do not change the built instance.
     */
    private FragSendInvoicesArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    public static FragSendInvoicesArgs fromBundle(@NonNull Bundle bundle) {
        FragSendInvoicesArgs __result = new FragSendInvoicesArgs();
        // The class loader is set on the bundle before any values are read from it.
        bundle.setClassLoader(FragSendInvoicesArgs.class.getClassLoader());
        // All three keys follow the same pattern: present and null throws
        // IllegalArgumentException, present with a string stores it, and absent stores the
        // default; a bundle holding only "Name" gives that name plus defaults for the other two.
        if (bundle.containsKey("Name")) {
            String name;
            name = bundle.getString("Name");
            if (name == null) {
                throw new IllegalArgumentException("Argument \"Name\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("Name", name);
        } else {
            __result.arguments.put("Name", "\"\"");
        }
        if (bundle.containsKey("MobileNo")) {
            String MobileNo;
            MobileNo = bundle.getString("MobileNo");
            if (MobileNo == null) {
                throw new IllegalArgumentException("Argument \"MobileNo\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("MobileNo", MobileNo);
        } else {
            __result.arguments.put("MobileNo", "\"\"");
        }
        if (bundle.containsKey("RetailerId")) {
            String RetailerId;
            RetailerId = bundle.getString("RetailerId");
            if (RetailerId == null) {
                throw new IllegalArgumentException("Argument \"RetailerId\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("RetailerId", RetailerId);
        } else {
            __result.arguments.put("RetailerId", "\"\"");
        }
        return __result;
    }

    /**
     * After fromBundle all three keys hold non-null strings; an instance built from an empty
     * Builder with no setters called has no entries, so these getters return null.
     */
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

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        // Mirrors fromBundle: a missing key is written with the same default, so a value passed
        // through toBundle and back through fromBundle comes out unchanged.
        Bundle __result = new Bundle();
        if (arguments.containsKey("Name")) {
            String name = (String) arguments.get("Name");
            __result.putString("Name", name);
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
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        FragSendInvoicesArgs that = (FragSendInvoicesArgs) object;
        // Each argument is compared first by whether its key is present and then by value, with
        // two nulls counting as equal.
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
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the three values with the multiplier 31, counting null as 0, so instances that
        // equals treats as equal get the same hash.
        int result = 1;
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getMobileNo() != null ? getMobileNo().hashCode() : 0);
        result = 31 * result + (getRetailerId() != null ? getRetailerId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FragSendInvoicesArgs{"
                + "Name=" + getName()
                + ", MobileNo=" + getMobileNo()
                + ", RetailerId=" + getRetailerId()
                + "}";
    }

    /**
     * The copy constructor starts from an existing instance's values, and the no-argument
     * constructor starts empty.
     */
    public static class Builder {
        private final HashMap arguments = new HashMap();

        public Builder(FragSendInvoicesArgs original) {
            this.arguments.putAll(original.arguments);
        }

        public Builder() {
        }

        @NonNull
        public FragSendInvoicesArgs build() {
            FragSendInvoicesArgs result = new FragSendInvoicesArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setName(@NonNull String Name) {
            // The null check runs even though the parameter is annotated @NonNull, since the
            // annotation does not stop a null at run time; each setter returns this so calls can
            // be chained.
            if (Name == null) {
                throw new IllegalArgumentException("Argument \"Name\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("Name", Name);
            return this;
        }

        @NonNull
        public Builder setMobileNo(@NonNull String MobileNo) {
            if (MobileNo == null) {
                throw new IllegalArgumentException("Argument \"MobileNo\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("MobileNo", MobileNo);
            return this;
        }

        @NonNull
        public Builder setRetailerId(@NonNull String RetailerId) {
            if (RetailerId == null) {
                throw new IllegalArgumentException("Argument \"RetailerId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("RetailerId", RetailerId);
            return this;
        }

        /**
         * The builder's getters read its working map and return null for any key not yet set.
         */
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
    }
}
