package com.dranono.pay1distributor.UI.Dashboard.BottomNavigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.support.Activity_TransactionDetails;
import com.dranono.pay1distributor.UI.Dashboard.support.FragmentMainMenu;

/**
 * Support screen for a user with no complaints yet, shown by setSupportFirstTime once both
 * complaint sources have come back empty. It loads nothing, so it cannot replace itself again.
 */
public class Fragment_BotSupport extends Fragment {

    public Fragment_BotSupport() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bot_support, container, false);
        view.findViewById(R.id.btnNewComplaint).setOnClickListener(v ->
                startActivity(new Intent(getContext(), Activity_TransactionDetails.class)));
        FragmentMainMenu.setContactActions(this, view);
        return view;
    }
}
