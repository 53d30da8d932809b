/*
 * Holds the navigation directions out of the account KYC status screen: one static factory returns
 * an argument-free NavDirections for the field-visit action id.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment.DigitalPayments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dranono.pay1distributor.R;

public class Frag_AccountKYCStatusDirections {
  /**
   * The private constructor means the class is used only through its static factory.
   */
  private Frag_AccountKYCStatusDirections() {
  }

  @NonNull
  public static NavDirections actionFragAccountKYCStatusToFieldVisit() {
    return new ActionOnlyNavDirections(R.id.action_frag_AccountKYCStatus_to_field_visit);
  }
}
