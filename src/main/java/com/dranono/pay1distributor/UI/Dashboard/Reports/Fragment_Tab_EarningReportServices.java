/*
 * Displays one tab of the earning report, listing retailer service figures from a JSON list handed
 * in at construction. onViewCreated parses that JSON into a full list and a separate display list.
 * It sorts the display list by sale amount, binds the display list to
 * AdapterEarningReportServices, and toggles the empty-state views. While resumed, the fragment
 * listens on EventBus for a sticky refresh event. When the event's message equals this tab's first
 * parameter, the tab attaches the activity's shared search view. After that, each query change
 * refills the display list from the full list.
 */
package com.dranono.pay1distributor.UI.Dashboard.Reports;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ModalEarningReport;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Reports.Adapters.AdapterEarningReportServices;
import com.dranono.pay1distributor.Utils.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment_Tab_EarningReportServices extends Fragment{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1 = "";
    private String mParam2 = "";
    private RecyclerView mRecyclerView;
    private AdapterEarningReportServices adapterEarningReportServices;
    /**
     * Full unfiltered rows parsed from mParam2. They are never reordered or cleared, and search
     * always filters from them.
     */
    private List<ModalEarningReport.RetEarningReportBean.ServicesBean.RetailerListBean> arrData;
    /**
     * Rows currently shown. The adapter holds this same list, so clearing and refilling it in
     * place changes what the adapter binds.
     */
    private List<ModalEarningReport.RetEarningReportBean.ServicesBean.RetailerListBean> arrFilteredData;
    private ImageView imgnoRecordIcon;
    private TextView txtnoRecords;
    Activity_RepoEarnings activity_repoEarnings;
   SearchView searchView;
    ModalEarningReport modalEarningReport;

    public Fragment_Tab_EarningReportServices(){
    }

    /**
     * mParam1 must equal the message of a refresh event for this tab to bind the search view.
     * mParam2 is parsed as a JSON list of retailer rows in onViewCreated. Both are also kept in the
     * arguments, so onCreate reads them back when the framework recreates the tab.
     */
    public Fragment_Tab_EarningReportServices(String param1, String param2) {
        mParam1 = param1;
        mParam2 = param2;
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be an Activity_RepoEarnings. Any other host makes this cast throw
        // ClassCastException, and the shared search view is obtained from it later.
        activity_repoEarnings = (Activity_RepoEarnings) getActivity();
        mRecyclerView = view.findViewById(R.id.recyclerEarningReportServices);
        imgnoRecordIcon = view.findViewById(R.id.noRecordIcon);
        txtnoRecords = view.findViewById(R.id.noRecords);
        arrData = new ArrayList<>();
        arrFilteredData = new ArrayList<>();

        Gson gson = new GsonBuilder().create();
        // The JSON is parsed twice to get two independent lists. Clearing the display list during
        // a search then leaves arrData intact, which a shared list would not.
        arrData = gson.fromJson(mParam2,new TypeToken<List<ModalEarningReport.RetEarningReportBean.ServicesBean.RetailerListBean>>() {}.getType());
        arrFilteredData = gson.fromJson(mParam2,new TypeToken<List<ModalEarningReport.RetEarningReportBean.ServicesBean.RetailerListBean>>() {}.getType());
        // Sort by the integer part of the sale amount, highest first
        Collections.sort(arrFilteredData, new Comparator<ModalEarningReport.RetEarningReportBean.ServicesBean.RetailerListBean>() {
            @Override
            public int compare(ModalEarningReport.RetEarningReportBean.ServicesBean.RetailerListBean t1, ModalEarningReport.RetEarningReportBean.ServicesBean.RetailerListBean t2) {
                String saleT2 = t2.getSale();
                String saleT1 = t1.getSale();
                if(t2.getSale().contains(".")){
                    saleT2=t2.getSale().substring(0,t2.getSale().indexOf("."));
                }
                if(t1.getSale().contains(".")){
                    saleT1=t1.getSale().substring(0,t1.getSale().indexOf("."));
                }
                // Each sale is cut at its first '.' before parsing, and the result is t2 minus t1,
                // which gives descending order. For example, "1200.75" and "300" become 1200 and
                // 300, so the 1200 row sorts first. A sale that is not an integer once the
                // fraction is cut, such as ".5", makes parseInt throw NumberFormatException.
                return Integer.parseInt(saleT2) - Integer.parseInt((saleT1));
            }

        });
        adapterEarningReportServices  = new AdapterEarningReportServices(getContext(), arrFilteredData);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapterEarningReportServices);
        // The empty-state icon and text show only when the parsed list has no rows. Otherwise both
        // are hidden.
        if (arrFilteredData.size() == 0) {
            imgnoRecordIcon.setVisibility(View.VISIBLE);
            txtnoRecords.setVisibility(View.VISIBLE);
            txtnoRecords.setText("No records found");
        } else {
            imgnoRecordIcon.setVisibility(View.GONE);
            txtnoRecords.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_earningreport_services,container,false);
    }

    private void setSearchView() {
        // The search view belongs to the activity and is shared by all tabs. Setting its query
        // listener here replaces the one set by any other tab, so only the most recently refreshed
        // tab filters.
        searchView = activity_repoEarnings.getMainSearchView();
        // On an expanded view that holds text, the first setIconified(true) clears the leftover
        // query. The second call can then collapse the view, so the new tab starts with no query.
        searchView.setIconified(true);
        searchView.setIconified(true);
        System.out.println("Active view " + mParam1 + " Data size :" + arrFilteredData.size());
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                System.out.println("notified");
                // The display list is rebuilt from arrData, keeping rows whose name or salesmen
                // text contains the query, ignoring case. An empty query matches every row but
                // refills them in arrData's unsorted order, so the descending sale sort is not
                // restored.
                arrFilteredData.clear();
                for (int i = 0; i < arrData.size(); i++) {
                    if (arrData.get(i).getName().toLowerCase().contains(query.toLowerCase())||
                            arrData.get(i).getSalesmen().toLowerCase().contains(query.toLowerCase())) {
                        arrFilteredData.add(arrData.get(i));
                    }
                }
                // Setting the same adapter again makes the RecyclerView drop its current rows and
                // bind them again from the refilled list.
                mRecyclerView.setAdapter(adapterEarningReportServices);
                if (arrFilteredData.size()==0){
                    imgnoRecordIcon.setVisibility(View.VISIBLE);
                    txtnoRecords.setVisibility(View.VISIBLE);
                    txtnoRecords.setText("No records found");
                }
                else {
                    imgnoRecordIcon.setVisibility(View.GONE);
                    txtnoRecords.setVisibility(View.GONE);
                }

                return false;
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Registering only while resumed limits refresh events to the tab on screen. Because the
        // subscriber is sticky, a refresh posted earlier is delivered as soon as the tab
        // registers.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationPayload notificationPayload) {
        if (notificationPayload.mType.equals(Constant.onRefresh)) {
            if (notificationPayload.mMessage.equals(mParam1)) {
                setSearchView();
            }
        }
        // The sticky event is removed after any delivery, even when its type or message does not
        // match this tab. A tab that registers later will therefore not receive that same event.
        EventBus.getDefault().removeStickyEvent(notificationPayload);
    }
}
