/*
 * Shows the retailers that need attention, loaded from the local database, with a search filter
 * and a tap-through to retailer details. onCreateView builds the views, database and empty lists
 * and binds the adapter to the filtered list. onViewCreated then fills both lists. Sticky EventBus
 * events, received only between onResume and onPause, either attach the dashboard's shared search
 * view or reload from the database. Searching rebuilds the filtered list in place from the full
 * list, and clicks read the filtered list, so positions line up with what is shown.
 */
package com.dranono.pay1distributor.UI.Dashboard.Retailers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ModalRetailerData;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.ActivityDashboard;
import com.dranono.pay1distributor.UI.Dashboard.Retailers.Adapters.AdapterAllRetailers;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.Utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment_Tab_NeedAttention extends Fragment implements RecyclerOnItemClickListener {

    Database db;
    ActivityDashboard activityDashboard;
    SearchView searchView;
    RecyclerView mRecyclerView;
    ImageView imgnoRecordIcon;
    TextView txtnoRecords;

    /**
     * Full database result; the search filter reads it and never changes it.
     */
    List<ModalRetailerData.RetailerListBean> arrAllRetailers;
    /**
     * The adapter holds this same list object, so it must only be cleared and refilled, never
     * replaced, or the adapter would keep showing the old list.
     */
    List<ModalRetailerData.RetailerListBean> arrFilteredRetailers;
    AdapterAllRetailers adapterAllRetailersNeedAtte;

    public Fragment_Tab_NeedAttention() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored, and no arguments bundle is set.
     */
    public static Fragment_Tab_NeedAttention newInstance(String param1, String param2) {
        Fragment_Tab_NeedAttention fragment = new Fragment_Tab_NeedAttention();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activityDashboard = (ActivityDashboard) getActivity();
        // Safe only because onCreateView, which runs first, created the lists and the database.
        // The query runs twice, once per list, so the two lists hold separate but equal results.
        arrAllRetailers.addAll(db.getRetailerNeedAttentionDetails());

        arrFilteredRetailers.addAll(db.getRetailerNeedAttentionDetails());

        // The empty-state icon and text show only when the query gave no rows.
        if (arrFilteredRetailers.size() == 0) {
            imgnoRecordIcon.setVisibility(View.VISIBLE);
            txtnoRecords.setVisibility(View.VISIBLE);
            txtnoRecords.setText("No retailer in need attention");

        } else {
            imgnoRecordIcon.setVisibility(View.GONE);
            txtnoRecords.setVisibility(View.GONE);

        }
        // Setting the adapter again makes the view rebind with the newly loaded rows.
        mRecyclerView.setAdapter(adapterAllRetailersNeedAtte);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_retailers_all_retailers, container, false);

        activityDashboard = (ActivityDashboard) getActivity();
        db = new Database(getContext());

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerRetailerAll);
        imgnoRecordIcon = (ImageView) view.findViewById(R.id.noRecordIcon);
        txtnoRecords = (TextView) view.findViewById(R.id.noRecords);


        arrAllRetailers = new ArrayList<>();
        arrFilteredRetailers = new ArrayList<>();

        // "attention" is not "khata", so rows keep their need-attention text.
        adapterAllRetailersNeedAtte = new AdapterAllRetailers(getActivity(), arrFilteredRetailers, this, "attention");

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapterAllRetailersNeedAtte);
        // Scrolling is passed to no parent, which suits a list placed inside another scrolling
        // container.
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, false);

        return view;
    }

    /**
     * Installs a query listener on the dashboard's search view. A later call from any other screen
     * that sets its own listener would take filtering away from this tab.
     */
    private void setSearchView() {
        searchView = activityDashboard.getMainSearchView();
        searchView.setIconified(true);

        searchView.setIconified(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke rebuilds the filter from scratch; for example, "ra" keeps a
                // retailer named "Ramesh" or one whose shop name contains "Ra". Name, mobile and
                // shop name must be non-null, or toLowerCase throws.
                arrFilteredRetailers.clear();

                for (int i = 0; i < arrAllRetailers.size(); i++) {
                    if ((arrAllRetailers.get(i).getName().toLowerCase().contains(newText.toLowerCase()) || arrAllRetailers.get(i).getMobile().toLowerCase().contains(newText.toLowerCase())) || arrAllRetailers.get(i).getShop_name().toLowerCase().contains(newText.toLowerCase())) {
                        arrFilteredRetailers.add(arrAllRetailers.get(i));
                    }
                }
                if (arrFilteredRetailers.size() == 0) {
                    imgnoRecordIcon.setVisibility(View.VISIBLE);
                    txtnoRecords.setVisibility(View.VISIBLE);

                    // An empty query keeps every retailer, so zero results there means the
                    // need-attention list itself is empty.
                    if (newText.equals("")) {
                        txtnoRecords.setText("No retailer in need attention");
                    } else {
                        txtnoRecords.setText("No Retailer found");
                    }

                } else {
                    imgnoRecordIcon.setVisibility(View.GONE);
                    txtnoRecords.setVisibility(View.GONE);

                }
                adapterAllRetailersNeedAtte.notifyDataSetChanged();
                // Returning false leaves the search view's own default handling in place.
                return false;
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onItemClick(View view, int position) {
        // The position is taken from the adapter, so it indexes the filtered list, not the full
        // one. Prefixing with "" turns ids, shop name and mobile into strings, with null becoming
        // "null"; the name is passed as is.
        Intent intent = new Intent(getActivity(), Activity_RetailerDetails.class);
        intent.putExtra("RETAILER_ID", "" + arrFilteredRetailers.get(position).getRet_user_id());
        intent.putExtra("RETAILER_USER_ID", "" + arrFilteredRetailers.get(position).getRet_id());
        intent.putExtra("NAME", arrFilteredRetailers.get(position).getName());
        intent.putExtra("SHOPNAME", "" + arrFilteredRetailers.get(position).getShop_name());
        intent.putExtra("MOBILE", "" + arrFilteredRetailers.get(position).getMobile());
        startActivity(intent);
    }

    @Override
    public void onItemClickData(View view, ArrayList<String> arrData, int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sticky registration delivers the last posted NotificationPayload at once on the main
        // thread, so an event posted while this tab was paused still takes effect on resume.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationPayload event) {
        // mType must be non-null; other types are ignored.
        if (event.mType.equals("SEARCHVIEW_NEEDATTENTION")) {
            setSearchView();
        } else if (event.mType.equals(Constant.onRefresh)) {
            // Refresh reloads once and copies the result into the filtered list, so any search
            // text still in the box is no longer applied to the shown rows.
            arrAllRetailers.clear();
            arrFilteredRetailers.clear();
            arrAllRetailers.addAll(db.getRetailerNeedAttentionDetails());
            arrFilteredRetailers.addAll(arrAllRetailers);
            if (arrFilteredRetailers.size() == 0) {
                imgnoRecordIcon.setVisibility(View.VISIBLE);
                txtnoRecords.setVisibility(View.VISIBLE);
                txtnoRecords.setText("No retailer in need attention");
            } else {
                imgnoRecordIcon.setVisibility(View.GONE);
                txtnoRecords.setVisibility(View.GONE);
            }
            // Rebinding the same adapter redraws the reloaded rows.
            mRecyclerView.setAdapter(adapterAllRetailersNeedAtte);
        }

    }
}
