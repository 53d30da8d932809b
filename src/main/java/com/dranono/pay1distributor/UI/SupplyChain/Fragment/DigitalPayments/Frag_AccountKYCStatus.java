/*
 * Shows the account KYC status screen by inflating its layout and setting the host activity's
 * title to "Activate Payment". It binds no views, data or listeners of its own.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment.DigitalPayments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.SupplyChain.SupplyChainMainActivity;

public class Frag_AccountKYCStatus extends Fragment {


    View view;

    SupplyChainMainActivity mainActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_account_kyc_status, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires a SupplyChainMainActivity host; any other activity throws
        // ClassCastException here.
        mainActivity = (SupplyChainMainActivity) getActivity();
        mainActivity.setTitle("Activate Payment");
    }
}
