/*
 * Shows the distributor's full retailer list in a vertical RecyclerView, fetched from the server
 * and kept in the local Database. onViewCreated asks DashboardPresenter for the list, and the
 * presenter calls back into getResult, getResultError or onFailure. getResult stores the response
 * in the database and then reloads both lists from it. arrAllRetailers holds every loaded row, and
 * arrFilteredRetailers, the list handed to the adapter, is narrowed by the activity's shared
 * SearchView. EventBus events received while the fragment is resumed either re-attach the search
 * listener or reload both lists from the database.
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

import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalRetailerData;
import com.dranono.pay1distributor.Modals.ModalRetailerDetailsServerList;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.ActivityDashboard;
import com.dranono.pay1distributor.UI.Dashboard.Retailers.Adapters.AdapterAllRetailers;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment_Tab_AllRetailers extends Fragment implements PresenterResponse, RecyclerOnItemClickListener {
    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView mRecyclerView;
    private String mParam1;
    private String mParam2;
    AdapterAllRetailers adapterAllRetailers;
    ActivityDashboard activityDashboard;
    DashboardPresenter dashboardPresenter;
    ModalRetailerDetailsServerList retailerServerList;

    ImageView imgnoRecordIcon;
    TextView txtnoRecords;

    /**
     * Every row last read from the database; search filters from this list and never changes it.
     */
    List<ModalRetailerData.RetailerListBean> arrAllRetailers;
    /**
     * Rows currently displayed; this exact list object is given to the adapter, so every update
     * clears and refills it in place instead of assigning a new list.
     */
    List<ModalRetailerData.RetailerListBean> arrFilteredRetailers;

    SearchView searchView;

    ConnectionDetector connectionDetector;
    Database db;


    /**
     * Stores the two strings in the arguments Bundle, which the system keeps when it recreates the
     * fragment, unlike values set through a constructor.
     */
    public static Fragment_Tab_AllRetailers newInstance(String param1, String param2) {
        Fragment_Tab_AllRetailers fragment = new Fragment_Tab_AllRetailers();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public Fragment_Tab_AllRetailers() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // onCreateView has already run by now, so the views and both lists exist; the host must be
        // an ActivityDashboard or this cast throws ClassCastException.
        activityDashboard = (ActivityDashboard) getActivity();

        db = new Database(getContext());

        connectionDetector = new ConnectionDetector(activityDashboard);
        // The presenter gets this fragment as its PresenterResponse, so results arrive later in
        // getResult, getResultError or onFailure, tagged with the request constant passed below.
        dashboardPresenter = new DashboardPresenter(this, ApiClient.getDashboardClient(getActivity(), "0").create(PostInterface.class), activityDashboard);

        // Offline, no request is made and the progress bar is not shown, so the lists stay empty
        // until a refresh event reloads them from the database.
        if (connectionDetector.isInternetOn()){
            activityDashboard.showLoadingProgressBar();
            dashboardPresenter.retailerAndSalesmanList(Constant.retailerDetails_6);
        } else {
            CommonFunction.SnackBarUI(activityDashboard.getMainView(), this.getResources().getString(R.string.error_internet));
        }
        // The listener reads arrAllRetailers at each keystroke, so it filters whatever the
        // response has loaded by then.
        setSearchView();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_retailers_all_retailers, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerRetailerAll);
        imgnoRecordIcon = (ImageView) view.findViewById(R.id.noRecordIcon);
        txtnoRecords = (TextView) view.findViewById(R.id.noRecords);


        // Created here because the adapter below must receive the filtered list before the
        // RecyclerView is set up, and onViewCreated runs only afterwards.
        arrAllRetailers = new ArrayList<>();
        arrFilteredRetailers = new ArrayList<>();

        adapterAllRetailers = new AdapterAllRetailers(getActivity(), arrFilteredRetailers, this, "all");

        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapterAllRetailers);
        // The RecyclerView does not take part in nested scrolling with a scrolling parent.
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, false);

        return view;
    }

    private void setSearchView(){
        // The SearchView belongs to the activity and is shared by the tabs; it keeps one query
        // listener, so this call replaces whatever listener another tab set, and typing then
        // filters this tab.
        searchView = activityDashboard.getMainSearchView();
        searchView.setIconified(true);
        searchView.setIconified(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                arrFilteredRetailers.clear();
                for (int i = 0; i < arrAllRetailers.size(); i++) {
                    // Case-insensitive substring match on name, mobile or shop name; a null field
                    // never matches. An empty query matches every row with any non-null field.
                    if (fieldMatches(arrAllRetailers.get(i).getName(), query) || fieldMatches(arrAllRetailers.get(i).getMobile(), query) || fieldMatches(arrAllRetailers.get(i).getShop_name(), query)) {
                        arrFilteredRetailers.add(arrAllRetailers.get(i));
                    }
                }
                // With an empty query and no rows the text says there are no retailers at all;
                // with a query such as "xyz" that matches nothing it says no retailer was found.
                if (arrFilteredRetailers.size() == 0) {
                    imgnoRecordIcon.setVisibility(View.VISIBLE);
                    txtnoRecords.setVisibility(View.VISIBLE);
                    if (query.equals("")) {
                        txtnoRecords.setText("You do not have any retailer yet");
                    } else {
                        txtnoRecords.setText("No Retailer found");
                    }
                } else {
                    imgnoRecordIcon.setVisibility(View.GONE);
                    txtnoRecords.setVisibility(View.GONE);
                }

                adapterAllRetailers.notifyDataSetChanged();
                return false;
            }
        });
    }

    /**
     * A null value returns false before toLowerCase is reached; e.g. value "Ramesh Stores" and
     * query "STORE" are both lowercased, so they match.
     */
    private static boolean fieldMatches(String value, String query) {
        return value != null && value.toLowerCase().contains(query.toLowerCase());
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
        Intent intent = new Intent(getActivity(), Activity_RetailerDetails.class);
        // Position indexes the filtered list, which is what the adapter shows; the "" + prefix
        // turns a null field into the text "null", while NAME is passed as is and may be null.
        intent.putExtra("RETAILER_ID", ""+arrFilteredRetailers.get(position).getRet_user_id());
        intent.putExtra("RETAILER_USER_ID", ""+arrFilteredRetailers.get(position).getRet_id());
        intent.putExtra("NAME", arrFilteredRetailers.get(position).getName());
        intent.putExtra("SHOPNAME", ""+arrFilteredRetailers.get(position).getShop_name());
        intent.putExtra("MOBILE", ""+arrFilteredRetailers.get(position).getMobile());
        startActivity(intent);
    }

    @Override
    public void onItemClickData(View view, ArrayList<String> mArrayList, int position) {

    }

    @Override
    public void getResult(Object result, String requestTag) {
        // Responses with any other tag are ignored.
        if (requestTag.equals(Constant.retailerDetails_6)) {
            activityDashboard.closeLoadingProgressBar();
            // Gson parses result.toString() into the server list model; the rows shown come from
            // the database afterwards, not from this object.
            retailerServerList = new GsonBuilder().create().fromJson(result.toString(), ModalRetailerDetailsServerList.class);

            // Saving first means the two reads below return the freshly stored rows.
            db.updateRetailersData(retailerServerList);

            arrFilteredRetailers.clear();
            arrFilteredRetailers.addAll(db.getRetailerDetails());
            arrAllRetailers.clear();
            arrAllRetailers.addAll(db.getRetailerDetails());
            if (arrFilteredRetailers.size() == 0) {
                imgnoRecordIcon.setVisibility(View.VISIBLE);
                txtnoRecords.setVisibility(View.VISIBLE);
                txtnoRecords.setText("You do not have any retailer yet");
            }  else {
                imgnoRecordIcon.setVisibility(View.GONE);
                txtnoRecords.setVisibility(View.GONE);
            }
            // Setting the same adapter again makes the RecyclerView rebind all rows to the
            // refilled list.
            mRecyclerView.setAdapter(adapterAllRetailers);
        }


    }

    @Override
    public void getResultError(ErrorBody error, String requestTag) {
        // On a server error the lists keep what was already loaded, and the empty-state views are
        // set to match them before the message is shown.
        if (arrFilteredRetailers.size() == 0) {
            imgnoRecordIcon.setVisibility(View.VISIBLE);
            txtnoRecords.setVisibility(View.VISIBLE);
            txtnoRecords.setText("You do not have any retailer yet");
        }  else {
            imgnoRecordIcon.setVisibility(View.GONE);
            txtnoRecords.setVisibility(View.GONE);
        }

        activityDashboard.closeLoadingProgressBar();
        CommonFunction.SnackBarUI(activityDashboard.getMainView(), error.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String requestTag) {
        // A network failure is handled like a server error, except that
        // CommonFunction.onFailureHandled builds the message from the Throwable.
        if (arrFilteredRetailers.size() == 0) {
            imgnoRecordIcon.setVisibility(View.VISIBLE);
            txtnoRecords.setVisibility(View.VISIBLE);
            txtnoRecords.setText("You do not have any retailer yet");
        }  else {
            imgnoRecordIcon.setVisibility(View.GONE);
            txtnoRecords.setVisibility(View.GONE);
        }
        activityDashboard.closeLoadingProgressBar();
        CommonFunction.onFailureHandled(t, activityDashboard.getMainView());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so events reach this tab only while it is
        // resumed; because the subscriber is sticky, the last posted NotificationPayload is
        // delivered as soon as it registers.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationPayload payload){
        // SEARCHVIEW_ALLRETAILER takes the shared SearchView back for this tab; a refresh reloads
        // both lists from the database without a server call.
        if (payload.mType.equals("SEARCHVIEW_ALLRETAILER")){
            setSearchView();
        } else if (payload.mType.equals(Constant.onRefresh)){
            arrFilteredRetailers.clear();
            arrFilteredRetailers.addAll(db.getRetailerDetails());
            arrAllRetailers.clear();
            arrAllRetailers.addAll(db.getRetailerDetails());
            if (arrFilteredRetailers.size() == 0) {
                imgnoRecordIcon.setVisibility(View.VISIBLE);
                txtnoRecords.setVisibility(View.VISIBLE);
                txtnoRecords.setText("You do not have any retailer yet");
            }  else {
                imgnoRecordIcon.setVisibility(View.GONE);
                txtnoRecords.setVisibility(View.GONE);
            }
            mRecyclerView.setAdapter(adapterAllRetailers);
        }
    }

}
