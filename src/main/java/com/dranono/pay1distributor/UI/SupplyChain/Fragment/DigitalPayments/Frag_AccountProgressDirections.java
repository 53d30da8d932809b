/*
 * Holds the one navigation action from the account progress screen to the KYC status screen, as
 * argument-free NavDirections. The private constructor makes it static-only.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment.DigitalPayments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dranono.pay1distributor.R;

public class Frag_AccountProgressDirections {
  private Frag_AccountProgressDirections() {
  }

  @NonNull
  public static NavDirections actionFragAccountProgressToFragAccountKYCStatus() {
    return new ActionOnlyNavDirections(R.id.action_frag_AccountProgress_to_frag_AccountKYCStatus);
  }
}
