/*
 * Shows one retailer's balance record, passed in as a JSON argument, with a paged list of its
 * payment collections, and lets the user record a cash collection or open the invoice screens.
 * onViewCreated decodes the record, builds the presenter and asks for page 1; the presenter
 * answers through onResponse, onResponseErrorBody or onFailure, keyed by a checkFor tag. pageNo,
 * arrpageNo and isEndPage are shared by the swipe-refresh listener, the scroll listener and these
 * callbacks. The scroll listener is attached in onResume and detached in onPause, and a successful
 * collection resets paging and reloads the list from page 1.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Modals.ModalSCCollectPayment;
import com.dranono.pay1distributor.Modals.ModalSCRetCollectionHistory;
import com.dranono.pay1distributor.Modals.ModalSCRetailerList;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.ApiNetworkResponseSupplyChain;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Presenter.SupplyChainPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.UI.SupplyChain.SupplyChainMainActivity;
import com.dranono.pay1distributor.UI.SupplyChain.adapter.AdapterFVCollectionHistory;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;

import java.util.ArrayList;

public class FragFV_RetailerDetails extends Fragment implements View.OnClickListener, ApiNetworkResponseSupplyChain, RecyclerOnItemClickListener {

    private static final String ARG_PARAM1 = "param1";
    View view;
    /**
     * Decoded from the navigation argument in onViewCreated; the clicks, the dialog and every
     * request read ids, name and mobile from it, so it must be set before any of them run.
     */
    ModalSCRetailerList.DescriptionBean.DataBean.KhatasBean khatasBean;
    SupplyChainMainActivity mainActivity;
    ConnectionDetector connectionDetector;
    /**
     * Backing list handed to the adapter; it is changed in place and followed by
     * notifyDataSetChanged, never reassigned, so the adapter keeps seeing the same list.
     */
    private ArrayList<ModalSCRetCollectionHistory.DescriptionBean.DataBean.CollectionsBean> arrData = new ArrayList<>();
    /**
     * Balance as text, taken first from the record and later from each payment response; the
     * collect dialog displays it and parses it as the upper limit for an amount.
     */
    String balance = "";
    AppCompatTextView txtKhataAmount, txtLastUpdatedOn;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    AdapterFVCollectionHistory adapterScCollectionHistory;
    SupplyChainPresenter supplyChainPresenter;
    FloatingActionButton floatingButton;
    ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    /**
     * Next page to request; it starts at 1 and goes up by one after each list response that
     * parses.
     */
    int pageNo = 1;
    /**
     * True after a failed or unparsable response and while the fragment is paused; the scroll
     * listener loads no more pages while it is set.
     */
    boolean isEndPage = false;
    /**
     * Page numbers already requested, so each page is asked for at most once until a refresh or a
     * collection clears the list; a page whose request failed stays here and is not retried by
     * scrolling.
     */
    ArrayList<Integer> arrpageNo = new ArrayList<>();

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fieldvisit_retailerdetails, container, false);
        txtKhataAmount = view.findViewById(R.id.txtKhataAmount);
        txtLastUpdatedOn = view.findViewById(R.id.txtLastUpdatedOn);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);

        AppCompatTextView btncollectCash = view.findViewById(R.id.btncollectCash);
        btncollectCash.setOnClickListener(this::onClick);

        LinearLayout linViewInvoice = view.findViewById(R.id.linViewInvoice);
        linViewInvoice.setOnClickListener(this::onClick);
        LinearLayout linNewInvoice = view.findViewById(R.id.linNewInvoice);
        linNewInvoice.setOnClickListener(this::onClick);

        // Cleared every time the view is created, so returning to this screen can request page 1
        // again in onViewCreated.
        arrpageNo.clear();

        recyclerView = view.findViewById(R.id.pendingRetailersRecyclerView);
        // The list sits inside the NestedScrollView, which does the scrolling; paging is therefore
        // driven by that scroll view's listener, not by the RecyclerView.
        recyclerView.setNestedScrollingEnabled(false);
        adapterScCollectionHistory = new AdapterFVCollectionHistory(arrData, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapterScCollectionHistory);

        // Uses connectionDetector, supplyChainPresenter and khatasBean, which are only assigned in
        // onViewCreated.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting pageNo and clearing arrpageNo makes the contains check below always
                // pass, so every pull asks for page 1, whose response replaces the list instead of
                // appending to it.
                pageNo = 1;
                arrpageNo.clear();
                if (connectionDetector.isInternetOn()) {
                    if (!arrpageNo.contains(pageNo)) {
                        arrpageNo.add(pageNo);

                        swipeRefresh.setRefreshing(true);

                        supplyChainPresenter.retailerPaymentCollectionList("" + khatasBean.getRet_id(), pageNo);
                    }
                } else {
                    // Turns off the spinner the pull started, because no request is sent that
                    // would turn it off.
                    swipeRefresh.setRefreshing(false);
                    CommonFunction.SnackBarUI(mainActivity.getMainView(), getResources().getString(R.string.error_internet));
                }
            }
        });

        NestedScrollView scrollView = view.findViewById(R.id.paymentnestedScrollView);
        scrollChangedListener =
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // Distance from the visible bottom to the end of the content. For example,
                        // a last-child bottom of 2000, a view height of 800 and a scrollY of 1200
                        // give 0, meaning the user has reached the end.
                        int diff = (scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
                        if (diff == 0) {
                            // pageNo > 1 means page 1 has already arrived, so the first page is
                            // never fetched from here; isEndPage stops loading after an error or
                            // while paused.
                            if (pageNo > 1 && !isEndPage) {
                                if (connectionDetector.isInternetOn()) {
                                    // Scroll events fire many times at the bottom, so this guard
                                    // sends one request per page until its response raises pageNo.
                                    if (!arrpageNo.contains(pageNo)) {
                                        arrpageNo.add(pageNo);
                                        supplyChainPresenter.retailerPaymentCollectionList("" + khatasBean.getRet_id(), pageNo);
                                    }
                                } else {
                                    CommonFunction.SnackBarUI(mainActivity.getMainView(), getResources().getString(R.string.error_internet));
                                }
                            }
                        }
                    }
                };

        // The scroll listener is only built here; onResume attaches it.
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments carry the record as a JSON string, read through FragFV_RetailerDetailsArgs
        // and decoded with Gson.
        if (getArguments() != null) {
            String mParam1 = FragFV_RetailerDetailsArgs.fromBundle(getArguments()).getData();

            khatasBean = new GsonBuilder().create()
                    .fromJson(mParam1, ModalSCRetailerList.DescriptionBean.DataBean.KhatasBean.class);
        }

        mainActivity = (SupplyChainMainActivity) getActivity();
        connectionDetector = new ConnectionDetector(getActivity());
        supplyChainPresenter = new SupplyChainPresenter(this, ApiClient.getSupplyChainV1().create(PostInterface.class), mainActivity);

        // balance keeps the same value as text so the collect dialog can show it and check amounts
        // against it.
        txtKhataAmount.setText("\u20b9 " + khatasBean.getKhata_balance());
        balance = "" + khatasBean.getKhata_balance();
        // Any failure while reformatting falls back to showing the raw timestamp text, so a bad
        // value does not stop the screen from loading.
        try {
            String originalDate = khatasBean.getLast_updated();
            String newDate = CommonFunction.DateConverter(originalDate, "yyyy-MM-dd HH:mm:SS", "dd MMM yyyy");
            txtLastUpdatedOn.setText("Last updated: " + newDate);
        } catch (Exception e) {
            txtLastUpdatedOn.setText(khatasBean.getLast_updated());
        }

        mainActivity.setTitle(khatasBean.getName());
        mainActivity.setMobileNo(khatasBean.getMobile());

        // Same first-page request as a pull-to-refresh; the spinner stays on until the list
        // response or an error turns it off.
        pageNo = 1;
        if (connectionDetector.isInternetOn()) {
            if (!arrpageNo.contains(pageNo)) {
                arrpageNo.add(pageNo);

                swipeRefresh.setRefreshing(true);

                supplyChainPresenter.retailerPaymentCollectionList("" + khatasBean.getRet_id(), pageNo);
            }
        } else {
            CommonFunction.SnackBarUI(mainActivity.getMainView(), getResources().getString(R.string.error_internet));
        }

        LinearLayout linearPayScore = view.findViewById(R.id.linearPayScore);
        AppCompatTextView txtPay1Score = view.findViewById(R.id.txtPay1Score);
        AppCompatSeekBar progSuggestedLimit = view.findViewById(R.id.progSuggestedLimit);
        AppCompatSeekBar progKhata = view.findViewById(R.id.progKhata);

        // An empty score hides the whole score row; otherwise the text is shown as given.
        if (khatasBean.getPay1_score().equals("")) {
            linearPayScore.setVisibility(View.GONE);
        } else {
            txtPay1Score.setText(khatasBean.getPay1_score());
        }

        // An empty limit shows as 0; any other value is parsed as a whole number for the bar's
        // progress.
        if (!khatasBean.getSuggested_limit().equals("")) {
            progSuggestedLimit.setProgress(Integer.valueOf(khatasBean.getSuggested_limit()));
        } else {
            progSuggestedLimit.setProgress(0);
        }

        if (!khatasBean.getKhata().equals("")) {
            progKhata.setProgress(Integer.valueOf(khatasBean.getKhata()));
        } else {
            progKhata.setProgress(0);
        }
    }

    @Override
    public void onClick(View view) {
            // Every route reads khatasBean, so clicks rely on onViewCreated having run.
            switch (view.getId()) {
                case R.id.btncollectCash:
                    dialogAdjustKhataConfirmation();
                    break;

                case R.id.linNewInvoice:
                    // Passes the name, mobile and retailer id; the target screen's other arguments
                    // stay unset.
                    FragFV_RetailerDetailsDirections.ActionFragFVRetailerDetailsToFragSendInvoices actionFragSendInvoices = FragFV_RetailerDetailsDirections.actionFragFVRetailerDetailsToFragSendInvoices();
                    actionFragSendInvoices.setName(khatasBean.getName());
                    actionFragSendInvoices.setMobileNo(khatasBean.getMobile());
                    actionFragSendInvoices.setRetailerId(String.valueOf(khatasBean.getRet_id()));
                    Navigation.findNavController(view).navigate(actionFragSendInvoices);
                break;

                case R.id.linViewInvoice:
                    FragFV_RetailerDetailsDirections.ActionFragFVRetailerDetailsToFragFVRetInvoices actionFragFVRetInvoices = FragFV_RetailerDetailsDirections.actionFragFVRetailerDetailsToFragFVRetInvoices();
                    actionFragFVRetInvoices.setName(khatasBean.getName());
                    actionFragFVRetInvoices.setMobileNo(khatasBean.getMobile());
                    actionFragFVRetInvoices.setRetailerId(""+khatasBean.getRet_id());
                    Navigation.findNavController(view).navigate(actionFragFVRetInvoices);
                break;
            }
    }

    //========================================= adjust khata confirmation ========================

    public void dialogAdjustKhataConfirmation() {
        // Any failure while building or showing the dialog is only logged, so the button then
        // gives no visible response.
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.dialog_sc_adjust_khata);

            EditText edtAdjKhataAmount = dialog.findViewById(R.id.edtAdjKhataAmount);
            TextView txtKhataBalanceAmt = dialog.findViewById(R.id.txtKhataBalanceAmt);
            TextView txtCancel = dialog.findViewById(R.id.txtCancel);
            TextView txtAdjKhataUpdate = dialog.findViewById(R.id.txtAdjKhataUpdate);

            // Shows the current balance text, which a payment response may have changed since the
            // screen opened.
            txtKhataBalanceAmt.setText("\u20b9 " + balance);
            txtCancel.setOnClickListener(v -> {
                dialog.dismiss();
            });

            txtAdjKhataUpdate.setOnClickListener(v -> {
                try {
                // Checks run in order and stop at the first that fails: empty, not above 0, then
                // above the balance. Example with a balance of 500: 600 is refused as too high, 0
                // as not positive, and 250 is sent. Text that is not a number, such as 12a, raises
                // NumberFormatException, which is caught below; a non-numeric balance ends up
                // there too.
                if (edtAdjKhataAmount.getText().toString().trim().equals("")) {
                    CommonFunction.SnackBarUI(mainActivity.getMainView(), "Please enter amount");
                } else if (Double.valueOf(edtAdjKhataAmount.getText().toString().trim()) <= 0) {
                    CommonFunction.SnackBarUI(mainActivity.getMainView(), "Amount should be greater than 0");
                } else if (Double.valueOf(edtAdjKhataAmount.getText().toString().trim()) > Double.valueOf(balance)) {
                    CommonFunction.SnackBarUI(mainActivity.getMainView(), "Amount should not be greater than balance");
                } else {


                    // The dialog closes on a valid amount; the spinner turned on next stays until
                    // the payment response triggers the list reload and that response turns it
                    // off, or an error does.
                    dialog.dismiss();

                    swipeRefresh.setRefreshing(true);

                    // Sends the trimmed text, not the parsed double, together with the two ids
                    // from the record.
                    supplyChainPresenter.paymentCollection("" + khatasBean.getDist_id(), "" + khatasBean.getRet_id(), edtAdjKhataAmount.getText().toString().trim());
                }
                } catch (NumberFormatException e) {
                    CommonFunction.SnackBarUI(mainActivity.getMainView(), "Please enter valid amount");
                }
            });

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Back presses and outside taps do not close the dialog; only Cancel or a valid submit
            // do.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //=========================================== Api Response =====================

    @Override
    public void onResponse(Object jsonObject, String checkFor) {
        try {
            Gson gson = new GsonBuilder().create();

            // checkFor tells the two requests apart: "PaymentCollection" after a submit, and
            // "RetCollectionList" for a page of history.
            if (checkFor.equals("PaymentCollection")) {
                ModalSCCollectPayment collectPayment = gson.fromJson(jsonObject.toString(), ModalSCCollectPayment.class);
                // The new balance replaces the old one, so the next dialog checks amounts against
                // it.
                balance = "" + collectPayment.getDescription().getData().getBalance();
                txtKhataAmount.setText("\u20b9 " + collectPayment.getDescription().getData().getBalance());

                CommonFunction.SnackBarUI(mainActivity.getMainView(), collectPayment.getDescription().getMsg());

                // Restarts paging at page 1 and marks it as requested so a scroll cannot send it
                // twice; its response replaces the list and turns off the spinner still running
                // from the submit.
                pageNo = 1;
                arrpageNo.clear();
                arrpageNo.add(pageNo);
                supplyChainPresenter.retailerPaymentCollectionList("" + khatasBean.getRet_id(), pageNo);

            } else if(checkFor.equals("RetCollectionList")) {
                swipeRefresh.setRefreshing(false);
                ModalSCRetCollectionHistory modalSCRetCollectionHistory = gson.fromJson(jsonObject.toString(), ModalSCRetCollectionHistory.class);
                // Page 1 replaces the list and later pages append; pageNo then points at the next
                // page to fetch.
                if (pageNo == 1) {
                    arrData.clear();
                    arrData.addAll(modalSCRetCollectionHistory.getDescription().getData().getCollections());
                } else {
                    arrData.addAll(modalSCRetCollectionHistory.getDescription().getData().getCollections());
                }
                adapterScCollectionHistory.notifyDataSetChanged();
                pageNo++;
                // A parsed page reopens scroll loading, even if it held no entries; only an error
                // or a failed parse sets the flag again.
                isEndPage = false;
            }

        } catch (Exception e) {
            // Any exception while handling the response, including a null part of it, stops
            // further scroll loads and the spinner.
            isEndPage = true;
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onResponseErrorBody(Object jsonObject, String checkFor) {
        // An error body ends paging the same way a parse failure does, without showing a message.
        isEndPage = true;
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onFailure(Throwable e, String checkFor) {
        isEndPage = true;
        swipeRefresh.setRefreshing(false);
        // Unlike the error-body case, the failure is also reported to the user.
        CommonFunction.onFailureHandled(e, mainActivity.getMainView());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is set before detaching so no load starts while paused; onResume clears it and
        // reattaches the same listener object, so add and remove stay paired.
        isEndPage = true;
        view.findViewById(R.id.paymentnestedScrollView).getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        isEndPage = false;
        view.findViewById(R.id.paymentnestedScrollView).getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }


    @Override
    public void onItemClickData(View view, ArrayList<String> val, int postion) {

    }

    @Override
    public void onItemClick(View view, int position) {
        Gson gson = new GsonBuilder().create();
        // Passes the clicked collection entry as JSON, with position indexing arrData, the list
        // the adapter displays.
        FragFV_RetailerDetailsDirections.ActionFragFVRetailerDetailsToFragFVTransDetails actionFragFVTransDetails = FragFV_RetailerDetailsDirections.actionFragFVRetailerDetailsToFragFVTransDetails(gson.toJson(arrData.get(position)));
        Navigation.findNavController(view).navigate(actionFragFVTransDetails);
    }
}
