/*
 * Shows the dashboard's list of salesmen, lets the user search it and opens a details screen for a
 * tapped entry. onCreateView builds two lists and an adapter over the filtered one. onViewCreated
 * then asks DashboardPresenter for the list when online and attaches a filter to the activity's
 * search box. The presenter reports back through getResult, getResultError or onFailure, keyed by
 * the API name. While the fragment is resumed, a sticky refresh event posted through EventBus
 * repeats the same request.
 */
package com.dranono.pay1distributor.UI.Dashboard.BottomNavigation;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalSalesmanList;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.ActivityDashboard;
import com.dranono.pay1distributor.UI.Dashboard.Salesman.Activity_CreateSalesman;
import com.dranono.pay1distributor.UI.Dashboard.Salesman.Activity_SalesmanDetails;
import com.dranono.pay1distributor.UI.Dashboard.Salesman.Adapters.AdapterAllSalesman;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Retrofit;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Fragment_BotSalesman#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fragment_BotSalesman extends Fragment implements RecyclerOnItemClickListener, PresenterResponse {

    ActivityDashboard activityDashboard;
    ConnectionDetector connectionDetector;
    DashboardPresenter dashboardPresenter;
    ImageView imgnoRecordIcon;
    TextView txtnoRecords;
    SearchView searchView;
    /**
     * Full list as last returned by the server; the search filter always reads from this list and
     * never changes it.
     */
    List<ModalSalesmanList.SalesmenListBean> arrAllSalesman;
    /**
     * The list the adapter displays, so clicks and empty-state checks use it; it is rebuilt on
     * each search change and each successful load.
     */
    List<ModalSalesmanList.SalesmenListBean> arrFilteredSalesman;
    AdapterAllSalesman adapterAllSalesman;
    RecyclerView mRecyclerView;
    /**
     * Most recent parsed server response, replaced on every successful load.
     */
    ModalSalesmanList modalSalesmanList;
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public Fragment_BotSalesman() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the fragment's arguments bundle, where onCreate reads them back, so
     * they survive the fragment being re-created by the system.
     */
    public static Fragment_BotSalesman newInstance(String param1, String param2) {
        Fragment_BotSalesman fragment = new Fragment_BotSalesman();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast needs the host to be an ActivityDashboard; any other host throws
        // ClassCastException here.
        activityDashboard = (ActivityDashboard) getActivity();
        connectionDetector = new ConnectionDetector(activityDashboard);

        Retrofit retrofit = ApiClient.getDashboardClient(getActivity(), "0");
        PostInterface postInterface = retrofit.create(PostInterface.class);
        // This fragment is passed as the presenter's callback, so results of the request below
        // arrive in getResult, getResultError or onFailure on this object.
        dashboardPresenter = new DashboardPresenter(this, postInterface, activityDashboard);

        // The loader is shown only when a request is actually sent; getResult closes it. With no
        // connection the list stays empty and only a snackbar is shown.
        if (connectionDetector.isInternetOn()) {
            activityDashboard.showLoader();
            dashboardPresenter.retailerAndSalesmanList(Constant.salesmanList_11);
        } else {
            CommonFunction.SnackBarUI(activityDashboard.getMainView(), getResources().getString(R.string.error_internet));
        }
        imgnoRecordIcon = view.findViewById(R.id.noRecordIcon);
        txtnoRecords = view.findViewById(R.id.noRecords);

        // The search box belongs to the activity, so setting this listener replaces any listener
        // set on it before.
        searchView = activityDashboard.getMainSearchView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Rebuilds the filtered list from scratch with a case-insensitive substring match
                // on name, mobile, shop name or subarea. For example, "ra" matches a salesman
                // named "Ravi". An empty query matches every entry, because contains("") is true,
                // which restores the full list.
                arrFilteredSalesman.clear();
                for (int i = 0; i < arrAllSalesman.size(); i++)
                    if (arrAllSalesman.get(i).getName().toLowerCase().contains(newText.toLowerCase()) || arrAllSalesman.get(i).getMobile().toLowerCase().contains(newText.toLowerCase()) || arrAllSalesman.get(i).getShop_name().toLowerCase().contains(newText.toLowerCase()) || arrAllSalesman.get(i).getSubarea().toLowerCase().contains(newText.toLowerCase()))
                        arrFilteredSalesman.add(arrAllSalesman.get(i));
                // When nothing matches, the message depends on the query: an empty query means the
                // list itself is empty.
                if (arrFilteredSalesman.size() == 0) {
                    imgnoRecordIcon.setVisibility(View.VISIBLE);
                    txtnoRecords.setVisibility(View.VISIBLE);
                    if(newText.equals(""))
                        txtnoRecords.setText("You do not have any salesman yet");
                    else
                    txtnoRecords.setText("No Retailer found");
                } else {
                    imgnoRecordIcon.setVisibility(View.GONE);
                    txtnoRecords.setVisibility(View.GONE);
                }
                // The displayed list was changed in place, so the adapter is told to redraw all
                // rows.
                adapterAllSalesman.notifyDataSetChanged();
                // Returning false leaves the SearchView's default behaviour in place.
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bot_salesman, container, false);

        // Opens the create-salesman screen; any refresh of this list afterwards comes through the
        // EventBus event handled in onEvent.
        Button button = view.findViewById(R.id.btnCreateNewSalesman);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), Activity_CreateSalesman.class);
                startActivity(intent);
            }
        });
        // Tints the add icon white and gives it bounds equal to its intrinsic size;
        // setCompoundDrawables draws nothing for a drawable without bounds. The icon is placed on
        // the right side of the button text.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_add);
        drawable.setTint(getResources().getColor(R.color.colorWhite));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        button.setCompoundDrawables(null, null, drawable, null);
        mRecyclerView = view.findViewById(R.id.recyclerSalesmanAll);

        // Both lists are created here, before onViewCreated sends the request and attaches the
        // search listener that use them.
        arrAllSalesman = new ArrayList<>();
        arrFilteredSalesman = new ArrayList<>();

        // The adapter is built over the filtered list, so filtering only needs to change that
        // list's contents.
        adapterAllSalesman = new AdapterAllSalesman(getActivity(), arrFilteredSalesman, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapterAllSalesman);
        return view;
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
    public void onItemClickData(View yourView, ArrayList<String> arrayList, int position) {

    }

    @Override
    public void onItemClick(View v, int position) {
        // The adapter shows the filtered list, so the position refers to it
        Intent intent = new Intent(getActivity(), Activity_SalesmanDetails.class);
        // Numeric fields below are turned into strings by concatenating with "", so the details
        // screen reads those extras as strings.
        intent.putExtra("Name", arrFilteredSalesman.get(position).getName());
        intent.putExtra("Area", arrFilteredSalesman.get(position).getSubarea());
        intent.putExtra("Balance", arrFilteredSalesman.get(position).getWallet_balance());
        intent.putExtra("Mobile", arrFilteredSalesman.get(position).getMobile());
        intent.putExtra("TransferedToday", "" + arrFilteredSalesman.get(position).getTransferred_today_amount());
        intent.putExtra("TransferedYesterday", "" + arrFilteredSalesman.get(position).getTransferred_yesterday_amount());
        intent.putExtra("USER_ID", "" + arrFilteredSalesman.get(position).getSalesmen_user_id());
        startActivity(intent);
    }

    @Override
    public void getResult(Object result, String apiName) {
        // The loader is closed for any API name, before the name is checked.
        activityDashboard.closeLoader();
        if (apiName.equals(Constant.salesmanList_11)) {
            Gson gson = new GsonBuilder().create();
            // The presenter's result is converted to text and parsed as JSON into the
            // salesman-list model.
            modalSalesmanList = gson.fromJson(result.toString(), ModalSalesmanList.class);

            // Both lists are reset to the new server data. Any search text still in the box is not
            // re-applied until the query changes again.
            arrAllSalesman.clear();
            arrAllSalesman.addAll(modalSalesmanList.getSalesmen_list());

            arrFilteredSalesman.clear();
            arrFilteredSalesman.addAll(modalSalesmanList.getSalesmen_list());

            // Setting the adapter again makes the RecyclerView rebind every row from the refreshed
            // list.
            mRecyclerView.setAdapter(adapterAllSalesman);

            // Same empty-state rule as the search filter, here with the no-salesman message, since
            // no query is involved.
            if (arrFilteredSalesman.size() == 0) {
                imgnoRecordIcon.setVisibility(View.VISIBLE);
                txtnoRecords.setVisibility(View.VISIBLE);
                txtnoRecords.setText("You do not have any salesman yet");
            } else {
                imgnoRecordIcon.setVisibility(View.GONE);
                txtnoRecords.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getResultError(ErrorBody error, String apiName) {
        // On an error the list already shown is kept; the empty-state message appears only if
        // nothing has been loaded.
        if (arrFilteredSalesman.size() == 0) {
            imgnoRecordIcon.setVisibility(View.VISIBLE);
            txtnoRecords.setVisibility(View.VISIBLE);
            txtnoRecords.setText("You do not have any salesman yet");
        } else {
            imgnoRecordIcon.setVisibility(View.GONE);
            txtnoRecords.setVisibility(View.GONE);
        }
        // Closes the progress indicator and shows the server's error message in a snackbar on the
        // activity's main view.
        activityDashboard.closeLoadingProgressBar();
        CommonFunction.SnackBarUI(activityDashboard.getMainView(), error.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String apiName) {
        if (arrFilteredSalesman.size() == 0) {
            imgnoRecordIcon.setVisibility(View.VISIBLE);
            txtnoRecords.setVisibility(View.VISIBLE);
            txtnoRecords.setText("You do not have any salesman yet");
        } else {
            imgnoRecordIcon.setVisibility(View.GONE);
            txtnoRecords.setVisibility(View.GONE);
        }
        activityDashboard.closeLoadingProgressBar();
        // Turning the failure into a user message is left to the shared helper.
        CommonFunction.onFailureHandled(t, activityDashboard.getMainView());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause limits event delivery to while the
        // fragment is resumed. Because the subscriber is sticky, a refresh posted while paused is
        // delivered when the fragment registers again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, since it touches the loader and starts a request whose callbacks
     * update views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationPayload payload) {

        // Only an onRefresh event with the salesman-list message triggers a reload; any other
        // payload is ignored and stays sticky.
        if (payload.mType.equals(Constant.onRefresh) && payload.mMessage.equals("REFRESH_SALESMAN_LIST")) {
            activityDashboard.showLoader();
            dashboardPresenter.retailerAndSalesmanList(Constant.salesmanList_11);
            // Removing the sticky event stops it from being delivered again, and the list
            // reloaded, on the next onResume.
            EventBus.getDefault().removeStickyEvent(payload);
        }
    }
}
