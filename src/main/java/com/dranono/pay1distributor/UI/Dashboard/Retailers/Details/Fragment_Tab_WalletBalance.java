/*
 * Shows one retailer's wallet history as a list and lets the user pull back an entry's amount
 * through a confirmation dialog. Tapping an item opens the dialog, which records the entry's
 * amount and id from the current model. Confirming sends the pull-back through DashboardPresenter.
 * On the "pullbackTxn" reply the fragment asks the activity to fetch retailer info again and, on
 * the success message, raises the shared Constant.balance by the recorded amount. The list is
 * filled either from a "retInfo" reply or from a sticky NotificationPayload carrying the
 * activity's model, and that event handler then posts the khata tab's sticky refresh so both tabs
 * show the same data.
 */
package com.dranono.pay1distributor.UI.Dashboard.Retailers.Details;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dranono.pay1distributor.UI.Dashboard.Retailers.Adapters.AdapterAllRetailersDetails;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.FragmentRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment_Tab_WalletBalance extends Fragment implements PresenterResponse, RecyclerOnItemClickListener {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    String param1;

    DashboardPresenter dashboardPresenter;
    Database db;
    RecyclerView mRecyclerView;
    TextView txtnoRecords;
    ConnectionDetector connectionDetector;
    AdapterAllRetailersDetails adapterAllRetailersDetails;
    /**
     * Created once in onCreateView and passed to the adapter; updates clear and refill this same
     * object rather than assigning a new list.
     */
    ArrayList<ModalRetailerDetails.RetailerInfoBean.WalletHistoryBean> arrWalletBalance;
    ModalRetailerDetails modalRetailerDetails;

    Activity_RetailerDetails activity_retailerDetails;
    /**
     * Holds, as a string, the amount of the most recently opened dialog. It starts at "0" and is
     * read in getResult when the pull-back reply arrives, after the dialog has closed.
     */
    String pullbackAmount="0";
    ImageView imgnoRecordIcon;

    public Fragment_Tab_WalletBalance() {

    }

    /**
     * The value goes into the arguments bundle, which survives fragment recreation through the
     * empty constructor, and onCreate reads it back.
     */
    public static Fragment_Tab_WalletBalance newInstance(String param1) {
        Fragment_Tab_WalletBalance fragment = new Fragment_Tab_WalletBalance();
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
        // The cast ties this fragment to Activity_RetailerDetails; any other host activity throws
        // ClassCastException here.
        activity_retailerDetails = (Activity_RetailerDetails) getActivity();
        connectionDetector = new ConnectionDetector(activity_retailerDetails);
        dashboardPresenter = new DashboardPresenter
                (this, ApiClient.getDashboardClient(getActivity(), "0").create(PostInterface.class), activity_retailerDetails);
        // With a connection, the refresh handler shows the loader and requests retailer info for
        // the activity's retailerId; offline it only shows a snackbar.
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

        arrWalletBalance=new ArrayList<>();

        adapterAllRetailersDetails = new AdapterAllRetailersDetails(getActivity(),arrWalletBalance,this,"all");
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapterAllRetailersDetails);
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

        // The tapped position indexes the wallet history of modalRetailerDetails directly, which
        // lines up with the list because the list is filled from that same model.
        dialogPullBackConfirmation(position);
    }

    @Override
    public void onItemClickData(View view, ArrayList<String> array, int position) {

    }

    @Override
    public void getResult(Object result, String apiType) {
          // The pull-back and retailer-info replies are handled. After a pull-back, retailer info
          // is requested again before the message is shown.
          if (apiType.equals("pullbackTxn")){

              activity_retailerDetails.closeLoader();
              activity_retailerDetails.getRetailerInfoApiCall();
              // The pull-back reply is parsed with the ErrorBody shape even on success, and its
              // message is toasted whatever it says.
              ErrorBody errorBody = new GsonBuilder().create().fromJson(result.toString(), ErrorBody.class);
              Toast.makeText(getContext(),errorBody.getMessage(),Toast.LENGTH_LONG).show();
              // On success, the pulled-back amount is added to the local balance
              if (errorBody.getMessage().equals("pullback done Successfully")){
                  // Example: balance "1000.0" and pullbackAmount "250" give 1000.0 + 250.0, stored
                  // back as the string "1250.0"; a balance string that is not a number throws
                  // NumberFormatException here.
                  Constant.balance =String.valueOf(Double.valueOf(Constant.balance)+Double.valueOf(pullbackAmount));

              }
          } else if (apiType.equals("retInfo")){
              activity_retailerDetails.closeLoader();
              // This reply is not passed to the activity's setUIData; the list is refilled in
              // place and notifyDataSetChanged redraws it.
              modalRetailerDetails = new GsonBuilder().create().fromJson(result.toString(), ModalRetailerDetails.class);
              arrWalletBalance.clear();
              arrWalletBalance.addAll(modalRetailerDetails.getRetailer_info().getWallet_history());
              adapterAllRetailersDetails.notifyDataSetChanged();
              // Only visibility is toggled on this path; the no-record text itself is set only by
              // the event handler.
              imgnoRecordIcon.setVisibility(arrWalletBalance.isEmpty() ? View.VISIBLE : View.GONE);
              txtnoRecords.setVisibility(arrWalletBalance.isEmpty() ? View.VISIBLE : View.GONE);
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

    /**
     * Needs modalRetailerDetails to hold the model the tapped position came from. If it is null or
     * the position is out of range, the exception is caught and printed and no dialog appears,
     * because show() is the last step of the try block.
     */
    public void dialogPullBackConfirmation(final int position) {
        try {
            final Dialog dialogBox = new Dialog(getContext());
            dialogBox.setContentView(R.layout.dialog_pullback_confirmation);
            TextView txtRetailerName = (TextView) dialogBox.findViewById(R.id.txtRetailerName);
            TextView txtPullBackAmt=(TextView) dialogBox.findViewById(R.id.txtPullBackAmt);
            txtRetailerName.setText(activity_retailerDetails.name);
            // The amount and the transaction id are captured when the dialog opens.
            pullbackAmount=modalRetailerDetails.getRetailer_info().getWallet_history().get(position).getAmount()+"";
            final String pullbackId=modalRetailerDetails.getRetailer_info().getWallet_history().get(position).getId()+"";
            txtPullBackAmt.setText("₹ "+modalRetailerDetails.getRetailer_info().getWallet_history().get(position).getAmount());


            TextView txtCancel = (TextView) dialogBox.findViewById(R.id.txtCancel);
            TextView txtTransfer = (TextView) dialogBox.findViewById(R.id.txtTransfer);

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBox.dismiss();
                }
            });
            // Confirm sends retailerId, the captured entry id and "6" to the presenter only when
            // online. The dialog is dismissed either way, so offline the user sees a snackbar and
            // must tap the item again.
            txtTransfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (connectionDetector.isInternetOn()) {
                        activity_retailerDetails.showLoader();
                        dashboardPresenter.pullbackTxn(
                                activity_retailerDetails.retailerId
                                ,pullbackId, "6");

                    } else {
                        CommonFunction.SnackBarUI(activity_retailerDetails.getMainView(), getResources().getString(R.string.error_internet));
                    }
                    dialogBox.dismiss();

                }
            });


            // A transparent window background lets the dialog layout draw its own shape; the
            // window is full width and as tall as its content.
            dialogBox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogBox.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Back press and outside touches do not close it, so Cancel or confirm are the only
            // ways out.
            dialogBox.setCancelable(false);
            dialogBox.show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed; being a sticky subscriber, it receives on registration
        // any matching event posted while paused.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread; a null model from the activity leaves the list empty and shows the
     * no-record state.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationPayload event) {
        if (event.mType.equals(Constant.onRefresh)&&event.mMessage.equals("RETAILER_WALLETBALANCE")){

             modalRetailerDetails = activity_retailerDetails.getModalRetailerDetails();
            arrWalletBalance.clear();
            if (modalRetailerDetails!=null){
                arrWalletBalance.addAll(modalRetailerDetails.getRetailer_info().getWallet_history());
                mRecyclerView.setAdapter(adapterAllRetailersDetails);
            }
            if (modalRetailerDetails==null || modalRetailerDetails.getRetailer_info().getWallet_history().size()==0){
                imgnoRecordIcon.setVisibility(View.VISIBLE);
                txtnoRecords.setVisibility(View.VISIBLE);
                txtnoRecords.setText("No record found");
            }
            else{
                imgnoRecordIcon.setVisibility(View.GONE);
                txtnoRecords.setVisibility(View.GONE);
            }


            // Let the khata tab refresh from the same data
            EventBus.getDefault().postSticky(new NotificationPayload(Constant.onRefresh,"RETAILER_KHATABALANCE"));

        }
    }


}
