/*
 * Shows the signed-in user's name and mobile number taken from Constant. The logout text delegates
 * to LogoutClass with the host activity, and the close icon acts like the back button.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.SupplyChain.SupplyChainMainActivity;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.LogoutClass;

public class FragProfile extends Fragment {
    AppCompatActivity appCompatActivity;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_sc_supply_user_profile, container, false);
        // The cast requires the host to be a SupplyChainMainActivity.
        appCompatActivity = (SupplyChainMainActivity) getActivity();
        TextView txtlogout = view.findViewById(R.id.txtLogout);
        TextView txtUserName = view.findViewById(R.id.txtUserName);
        TextView txtUserNumber = view.findViewById(R.id.txtUserNumber);
        ImageView img_cancel = view.findViewById(R.id.img_cancel);

        // The values are read once when the view is built, so later changes to Constant appear
        // only when the view is recreated.
        txtUserName.setText(Constant.name);
        txtUserNumber.setText(Constant.mobile);

        txtlogout.setOnClickListener(v -> {
            LogoutClass.getLogoutResponse(appCompatActivity);
        });

        img_cancel.setOnClickListener(v -> {
            appCompatActivity.onBackPressed();
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
