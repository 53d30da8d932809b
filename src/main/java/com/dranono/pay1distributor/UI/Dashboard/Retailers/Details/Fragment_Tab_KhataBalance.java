/*
 * Shows one retailer's khata history as a vertical list inside the retailer details screen, with
 * an icon and "No record found" text when the history is empty. Data reaches the list by two
 * paths. The host activity's refresh callback asks DashboardPresenter for retailer info, and the
 * reply comes back through getResult. A sticky NotificationPayload event hands over the model the
 * activity already holds. Both paths clear and refill the list the adapter was built on in
 * onCreateView, and both use the activity reference taken in onViewCreated, which Android runs
 * after onCreateView.
 */
package com.dranono.pay1distributor.UI.Dashboard.Retailers.Details;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalRetailerDetails;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Retailers.Activity_RetailerDetails;
import com.dranono.pay1distributor.UI.Dashboard.Retailers.Adapters.AdapterAllRetailersKhataDetails;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.FragmentRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment_Tab_KhataBalance extends Fragment implements PresenterResponse,RecyclerOnItemClickListener{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    String param1;

    DashboardPresenter dashboardPresenter;
    Database db;
    RecyclerView mRecyclerView;
    TextView txtnoRecords;
    ConnectionDetector connectionDetector;
    AdapterAllRetailersKhataDetails adapterAllRetailersDetails;
    /**
     * Created once in onCreateView and passed to the adapter; later updates clear and refill this
     * same object rather than assigning a new list.
     */
    ArrayList<ModalRetailerDetails.RetailerInfoBean.KhataHistoryBean> arrKhataBalance;
    /**
     * Last retailer model seen, set either from a parsed presenter reply or from the activity's
     * copy; null until one of those arrives.
     */
    ModalRetailerDetails modalRetailerDetails;

    Activity_RetailerDetails activity_retailerDetails;
    ImageView imgnoRecordIcon;

    public Fragment_Tab_KhataBalance() {
    }

    /**
     * The value goes into the arguments bundle, which Android keeps when it recreates the fragment
     * through the empty constructor, so onCreate can read it back.
     */
    public static Fragment_Tab_KhataBalance newInstance(String param1) {
        Fragment_Tab_KhataBalance fragment = new Fragment_Tab_KhataBalance();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast ties this fragment to Activity_RetailerDetails; hosting it in any other
        // activity throws ClassCastException here.
        activity_retailerDetails=(Activity_RetailerDetails)getActivity();
        connectionDetector = new ConnectionDetector(activity_retailerDetails);
        dashboardPresenter = new DashboardPresenter
                (this, ApiClient.getDashboardClient(getActivity(), "0").create(PostInterface.class), activity_retailerDetails);
        // With a connection, the refresh handler shows the loader and requests retailer info for
        // the activity's retailerId; offline it only shows a snackbar, so the loader is never left
        // open.
        activity_retailerDetails.setFragmentRefreshListener(new FragmentRefreshListener() {
            @Override
            public void onRefresh() {
                if (connectionDetector.isInternetOn()) {
                    activity_retailerDetails.showLoader();
                    dashboardPresenter.retailerInfo(
                            activity_retailerDetails.retailerId,"1");

                } else {
                    CommonFunction.SnackBarUI(activity_retailerDetails.getMainView(), getResources().getString(R.string.error_internet));
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_retailers_all_retailers,container,false);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.recyclerRetailerAll);
        imgnoRecordIcon=(ImageView)view.findViewById(R.id.noRecordIcon);
        txtnoRecords=(TextView) view.findViewById(R.id.noRecords);

        arrKhataBalance=new ArrayList<>();
        adapterAllRetailersDetails=new AdapterAllRetailersKhataDetails(getActivity(),arrKhataBalance,this,"all");
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapterAllRetailersDetails);
        // With nested scrolling off, the list moves with an enclosing scrolling parent instead of
        // scrolling on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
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
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemClickData(View view, ArrayList<String> array, int position) {

    }

    @Override
    public void getResult(Object result, String apiType) {
        // Other apiType values are ignored, so only the reply tagged "retInfo" touches the list.
        if (apiType.equals("retInfo")){
            activity_retailerDetails.closeLoader();
            // The raw reply is turned into a string and parsed with Gson, and the same model is
            // handed to the activity through setUIData.
            modalRetailerDetails = new GsonBuilder().create().fromJson(result.toString(), ModalRetailerDetails.class);
            activity_retailerDetails.setUIData(modalRetailerDetails);
            arrKhataBalance.clear();
            arrKhataBalance.addAll(modalRetailerDetails.getRetailer_info().getKhata_history());
            // Setting the same adapter again makes the RecyclerView drop and rebind its item
            // views, which redraws the refilled list; no notify call is made.
            mRecyclerView.setAdapter(adapterAllRetailersDetails);

            // Example: an empty khata_history shows the icon and "No record found"; a single entry
            // hides both.
            if (modalRetailerDetails.getRetailer_info().getKhata_history().size()==0){
                imgnoRecordIcon.setVisibility(View.VISIBLE);
                txtnoRecords.setVisibility(View.VISIBLE);
                txtnoRecords.setText("No record found");
            }
            else{
                imgnoRecordIcon.setVisibility(View.GONE);
                txtnoRecords.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void getResultError(ErrorBody result, String apiType) {
        // Each failure path closes the loader first, so it does not stay on screen after a failed
        // request.
        activity_retailerDetails.closeLoader();
        CommonFunction.SnackBarUI(activity_retailerDetails.getMainView(),result.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String apiType) {
        activity_retailerDetails.closeLoader();
        CommonFunction.onFailureHandled(t,activity_retailerDetails.getMainView());
    }
    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only while the fragment is resumed; because the subscriber is sticky,
        // an event posted while it was paused is delivered as soon as it registers here.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it can touch the views directly. A null model from the activity
     * leaves the list empty and shows the no-record state.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationPayload event) {
        if (event.mType.equals(Constant.onRefresh)&&event.mMessage.equals("RETAILER_KHATABALANCE")){

            modalRetailerDetails = activity_retailerDetails.getModalRetailerDetails();
            arrKhataBalance.clear();
            if (modalRetailerDetails!=null){
                arrKhataBalance.addAll(modalRetailerDetails.getRetailer_info().getKhata_history());
                mRecyclerView.setAdapter(adapterAllRetailersDetails);
            }

            if (modalRetailerDetails==null || modalRetailerDetails.getRetailer_info().getKhata_history().size()==0){
                imgnoRecordIcon.setVisibility(View.VISIBLE);
                txtnoRecords.setVisibility(View.VISIBLE);
                txtnoRecords.setText("No record found");
            }
            else{
                imgnoRecordIcon.setVisibility(View.GONE);
                txtnoRecords.setVisibility(View.GONE);
            }

            // Removing the sticky event stops it from being delivered again on the next onResume,
            // which would repeat this refill.
            EventBus.getDefault().removeStickyEvent(event);

        }
    }
}
