/*
 * Shows the reports menu and opens a report screen for the tapped row. onCreateView inflates the
 * layout, makes the fragment itself the click listener for all four rows, and hides both earnings
 * rows for group "11". onClick then maps the tapped view's id to a report activity class and
 * starts that activity with a plain intent.
 */
package com.dranono.pay1distributor.UI.Dashboard.BottomNavigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Reports.ActivityDetailedReport;
import com.dranono.pay1distributor.UI.Dashboard.Reports.Activity_RepoAccountHistory;
import com.dranono.pay1distributor.UI.Dashboard.Reports.Activity_RepoEarnings;
import com.dranono.pay1distributor.UI.Dashboard.Reports.Activity_RepoTransfer;
import com.dranono.pay1distributor.Utils.Constant;

/**
 * Reports tab of ActivityDashboard: one row per report screen.
 */
public class Fragment_BotReports extends Fragment implements View.OnClickListener {

    public Fragment_BotReports() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bot_reports, container, false);
        // Both earnings rows are kept in locals because each is needed twice: once to attach the
        // listener and again to hide it below.
        View txtRepEarnings = view.findViewById(R.id.txtRepEarnings);
        View txtRepDetailedEarnings = view.findViewById(R.id.txtRepDetailedEarnings);
        txtRepEarnings.setOnClickListener(this);
        txtRepDetailedEarnings.setOnClickListener(this);
        view.findViewById(R.id.txtRepTransfer).setOnClickListener(this);
        view.findViewById(R.id.txtRepAccountHistory).setOnClickListener(this);
        // Group "11" is shown no earnings, as on the home tab.
        if (Constant.group_ids.equals("11")) {
            txtRepEarnings.setVisibility(View.GONE);
            txtRepDetailedEarnings.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the four row ids registered in onCreateView reach here, so the final else stands
        // for the account history row.
        Class<?> report;
        int id = v.getId();
        if (id == R.id.txtRepEarnings) {
            report = Activity_RepoEarnings.class;
        } else if (id == R.id.txtRepDetailedEarnings) {
            report = ActivityDetailedReport.class;
        } else if (id == R.id.txtRepTransfer) {
            report = Activity_RepoTransfer.class;
        } else {
            report = Activity_RepoAccountHistory.class;
        }
        // The intent carries no extras; the report activity starts from the fragment's context.
        startActivity(new Intent(getContext(), report));
    }
}
