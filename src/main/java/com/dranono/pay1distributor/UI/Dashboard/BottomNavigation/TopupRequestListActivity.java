/*
 * Shows the top-up requests that the starting Intent passes as JSON under "topupRequestString". It
 * parses them with Gson into TopupRequest objects and lists them vertically through
 * RequestTopupAdapter, or shows the no-request text when the list is empty. The toolbar's back
 * image and the home menu item both finish the activity.
 */
package com.dranono.pay1distributor.UI.Dashboard.BottomNavigation;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dranono.pay1distributor.Modals.TopupRequest;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.R;

import java.util.List;

public class TopupRequestListActivity extends BaseClass {
    RecyclerView recyclerRequestTopup;
    private TextView txtNoTopupRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup_request);
        recyclerRequestTopup = (RecyclerView) findViewById(R.id.recyclerRequestTopup);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarAcivity);
        TextView text = (TextView) toolbar.findViewById(R.id.txt_Activitytitle);
        text.setText("Top Up Request");
        txtNoTopupRequest = (TextView) findViewById(R.id.txtNoTopupRequest);

        ImageView img_backdashboard = (ImageView) toolbar.findViewById(R.id.img_backdashboard);
        img_backdashboard.setOnClickListener(view -> {
            finish();
        });
        // The list is built only when the Intent has extras; without them neither the list nor the
        // message visibility is changed, so the layout defaults stay.
        if (getIntent().getExtras() != null) {
            String topupRequest = getIntent().getStringExtra("topupRequestString");
            Gson gson = new GsonBuilder().create();
            // The anonymous TypeToken subclass keeps the generic List<TopupRequest> type at
            // runtime, so Gson builds TopupRequest items instead of generic maps.
            List<TopupRequest> topupRequests = gson.fromJson(topupRequest, new TypeToken<List<TopupRequest>>() {
            }.getType());

            // A non-empty list attaches the adapter and hides the message; an empty JSON array
            // leaves the RecyclerView without an adapter and shows the message.
            if (topupRequests.size() > 0) {
                RequestTopupAdapter requestTopupAdapter = new RequestTopupAdapter(TopupRequestListActivity.this, topupRequests);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TopupRequestListActivity.this, LinearLayoutManager.VERTICAL, false);
                recyclerRequestTopup.setLayoutManager(linearLayoutManager);
                recyclerRequestTopup.setAdapter(requestTopupAdapter);
                txtNoTopupRequest.setVisibility(View.GONE);
            } else {
                txtNoTopupRequest.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar up button; after finish the item still goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
