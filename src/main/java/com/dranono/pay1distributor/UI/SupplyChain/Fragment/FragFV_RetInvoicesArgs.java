/*
 * Holds the three string navigation arguments of the invoice list screen, namely name, mobile
 * number and retailer id, in a map keyed "Name", "MobileNo" and "RetailerId". fromBundle reads
 * them from a Bundle, storing a fixed default string for a missing key and throwing for a null
 * value, and toBundle writes them back with the same defaults. Builder creates an instance, or
 * copies one, through setters that reject null. equals and hashCode compare the three values, so
 * two instances holding the same arguments are equal.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class FragFV_RetInvoicesArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private FragFV_RetInvoicesArgs() {
  }

  @SuppressWarnings("unchecked")
  private FragFV_RetInvoicesArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static FragFV_RetInvoicesArgs fromBundle(Bundle bundle) {
    FragFV_RetInvoicesArgs __result = new FragFV_RetInvoicesArgs();
    // Sets the class loader on the Bundle before any value is read from it.
    bundle.setClassLoader(FragFV_RetInvoicesArgs.class.getClassLoader());
    // Each key follows the same rule: present with a null value throws IllegalArgumentException,
    // absent stores the default, so every instance from fromBundle has all three keys.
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
      String mobileNo;
      mobileNo = bundle.getString("MobileNo");
      if (mobileNo == null) {
        throw new IllegalArgumentException("Argument \"MobileNo\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("MobileNo", mobileNo);
    } else {
      __result.arguments.put("MobileNo", "\"\"");
    }
    if (bundle.containsKey("RetailerId")) {
      String retailerId;
      retailerId = bundle.getString("RetailerId");
      if (retailerId == null) {
        throw new IllegalArgumentException("Argument \"RetailerId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("RetailerId", retailerId);
    } else {
      __result.arguments.put("RetailerId", "\"\"");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getName() {
    // Returns null only when the key was never put, which can happen for an instance built from a
    // Builder whose setter was not called.
    return (String) arguments.get("Name");
  }

  @SuppressWarnings("unchecked")
  public String getMobileNo() {
    return (String) arguments.get("MobileNo");
  }

  @SuppressWarnings("unchecked")
  public String getRetailerId() {
    return (String) arguments.get("RetailerId");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("Name")) {
      String name = (String) arguments.get("Name");
      __result.putString("Name", name);
    } else {
      __result.putString("Name", "\"\"");
    }
    if (arguments.containsKey("MobileNo")) {
      String mobileNo = (String) arguments.get("MobileNo");
      __result.putString("MobileNo", mobileNo);
    } else {
      __result.putString("MobileNo", "\"\"");
    }
    if (arguments.containsKey("RetailerId")) {
      String retailerId = (String) arguments.get("RetailerId");
      __result.putString("RetailerId", retailerId);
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
    FragFV_RetInvoicesArgs that = (FragFV_RetInvoicesArgs) object;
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
    // Folds the three values with multiplier 31, counting null as 0; equal instances have equal
    // values and so equal hashes.
    int result = 1;
    result = 31 * result + (getName() != null ? getName().hashCode() : 0);
    result = 31 * result + (getMobileNo() != null ? getMobileNo().hashCode() : 0);
    result = 31 * result + (getRetailerId() != null ? getRetailerId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "FragFV_RetInvoicesArgs{"
        + "Name=" + getName()
        + ", MobileNo=" + getMobileNo()
        + ", RetailerId=" + getRetailerId()
        + "}";
  }

  /**
   * Starts empty or as a copy of an existing instance's map; build copies the map again, so one
   * builder can produce several instances.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    @SuppressWarnings("unchecked")
    public Builder(FragFV_RetInvoicesArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public FragFV_RetInvoicesArgs build() {
      FragFV_RetInvoicesArgs result = new FragFV_RetInvoicesArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setName(@NonNull String name) {
      // The @NonNull annotation does not stop a null at runtime; this check does, before anything
      // is stored.
      if (name == null) {
        throw new IllegalArgumentException("Argument \"Name\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("Name", name);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setMobileNo(@NonNull String mobileNo) {
      if (mobileNo == null) {
        throw new IllegalArgumentException("Argument \"MobileNo\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("MobileNo", mobileNo);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setRetailerId(@NonNull String retailerId) {
      if (retailerId == null) {
        throw new IllegalArgumentException("Argument \"RetailerId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("RetailerId", retailerId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getName() {
      // Despite @NonNull, returns null if setName was never called on this builder.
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
