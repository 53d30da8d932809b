/*
 * Lists the alerts handed over by the starting Intent, where the list travels as a Serializable
 * under "ARRAYLIST" inside a bundle extra named "BUNDLE". An empty list shows the no-records icon
 * and text instead. The rows are drawn by AdapterImpAlertsAll in a vertical list.
 */
package com.dranono.pay1distributor.UI.Dashboard.BottomNavigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.HomeFragments.Adapter.AdapterImpAlertsAll;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;

import java.util.ArrayList;

public class Activity_ViewAllAlerts extends AppCompatActivity implements RecyclerOnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_alerts);
        Toolbar toolbarAcivity = findViewById(R.id.toolbarAcivity);
        TextView txt_Activitytitle = toolbarAcivity.findViewById(R.id.txt_Activitytitle);
        txt_Activitytitle.setText("Alerts");
        ImageView img_backdashboard = toolbarAcivity.findViewById(R.id.img_backdashboard);
        img_backdashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Starting from an empty list means that, with no extras at all, the empty state is shown
        // rather than a crash.
        ArrayList alert_entityList = new ArrayList<>();
        // Once any extra is present, the "BUNDLE" bundle and its "ARRAYLIST" entry must both
        // exist; otherwise args or the list is null and a later call throws.
        if (getIntent().getExtras()!=null) {
            Intent intent = getIntent();
            Bundle args = intent.getBundleExtra("BUNDLE");
            alert_entityList = (ArrayList) args.getSerializable("ARRAYLIST");
        }

        ImageView noRecordIcon=findViewById(R.id.noRecordIcon);
        TextView noRecords=findViewById(R.id.noRecords);
        // With zero alerts the empty-state views are shown, and any other count hides them; the
        // list is set up either way.
        if (alert_entityList.size()==0){
            noRecordIcon.setVisibility(View.VISIBLE);
            noRecords.setVisibility(View.VISIBLE);
        }else{
            noRecordIcon.setVisibility(View.GONE);
            noRecords.setVisibility(View.GONE);
        }
        RecyclerView recyclerHomeImpAlerts= findViewById(R.id.recyclerHomeImpAlerts);
        AdapterImpAlertsAll impAlertsAdapter = new AdapterImpAlertsAll(Activity_ViewAllAlerts.this,alert_entityList, this);
        RecyclerView.LayoutManager recylerViewLayoutManager = new LinearLayoutManager(Activity_ViewAllAlerts.this, LinearLayoutManager.VERTICAL, false);
        recyclerHomeImpAlerts.setLayoutManager(recylerViewLayoutManager);
        recyclerHomeImpAlerts.setItemAnimator(new DefaultItemAnimator());
        recyclerHomeImpAlerts.setAdapter(impAlertsAdapter);
        // Nested scrolling stays on here, so the list takes part in scrolling together with a
        // nested-scrolling parent.
        ViewCompat.setNestedScrollingEnabled(recyclerHomeImpAlerts, true);

    }

    @Override
    public void onItemClick(View v, int Position) {

    }

    @Override
    public void onItemClickData(View v, ArrayList<String> arr, int Position) {

    }
}
