/*
 * Supplies the three argument-free navigation actions out of the activate payment screen, to the
 * agreement, bank details and account progress screens. Each method wraps a navigation-graph
 * action id in ActionOnlyNavDirections for a NavController's navigate. The private constructor
 * keeps the class from being instantiated.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment.DigitalPayments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dranono.pay1distributor.R;

public class Frag_ActivatePaymentDirections {
    private Frag_ActivatePaymentDirections() {
    }

    @NonNull
    public static NavDirections actionFragActivatePaymentToFragAPAgreement() {
        return new ActionOnlyNavDirections(R.id.action_frag_ActivatePayment_to_fragAP_Agreement);
    }

    @NonNull
    public static NavDirections actionFragActivatePaymentToFragAPBankDetails() {
        return new ActionOnlyNavDirections(R.id.action_frag_ActivatePayment_to_fragAP_BankDetails);
    }

    @NonNull
    public static NavDirections actionFragActivatePaymentToFragAccountProgress() {
        return new ActionOnlyNavDirections(R.id.action_frag_ActivatePayment_to_frag_AccountProgress);
    }
}
