/*
 * Shows one retailer's invoices as a list that loads page by page, with a search box that filters
 * the loaded invoices by timestamp and a tap that opens invoice details. onViewCreated reads the
 * retailer id from the navigation arguments and asks the presenter for page 1. Scrolling to the
 * bottom of the nested scroll view asks for the following pages, and every answer comes back
 * through onResponse, onResponseErrorBody or onFailure. pageNo, isEndPage and arrpageNo are shared
 * by the scroll listener, those callbacks and the lifecycle methods, so a page whose request is
 * pending is not sent again. The search box is wired only when a sticky SEARCHVIEW_ALLINVOICE
 * event reaches the fragment while it is registered between onResume and onPause.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ModalSCRetAllInvoices;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.ApiNetworkResponseSupplyChain;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Presenter.SupplyChainPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.UI.SupplyChain.SupplyChainMainActivity;
import com.dranono.pay1distributor.UI.SupplyChain.adapter.AdapterScRetInvoiceList;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragFV_RetInvoices extends Fragment implements RecyclerOnItemClickListener, ApiNetworkResponseSupplyChain {
    View view;
    SearchView searchView;
    SwipeRefreshLayout swipeRefresh;
    SupplyChainMainActivity mainActivity;
    AdapterScRetInvoiceList adapter;
    RecyclerView recyclerView;
    LinearLayout noDataLayout;
    ConnectionDetector connectionDetector;
    SupplyChainPresenter supplyChainPresenter;
    ModalSCRetAllInvoices response;
    /**
     * arrAllInvoices keeps every loaded invoice and arrFilteredInvoices the ones shown; the
     * adapter holds this same filtered list object, so it is cleared and refilled in place, never
     * reassigned.
     */
    private ArrayList<ModalSCRetAllInvoices.DescriptionBean.DataBean.InvoicesBean> arrAllInvoices = new ArrayList<>();
    private ArrayList<ModalSCRetAllInvoices.DescriptionBean.DataBean.InvoicesBean> arrFilteredInvoices = new ArrayList<>();
    /**
     * Next page to request; it moves forward only after a page arrives with invoices.
     */
    int pageNo = 1;
    /**
     * Stops scroll paging when true; set by an empty page, an error or onPause.
     */
    boolean isEndPage = false;
    /**
     * Pages whose request has been sent, checked before each request so one page is not asked for
     * twice.
     */
    ArrayList<Integer> arrpageNo = new ArrayList<>();
    String name = "", mobile = "", retId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fieldvisit_allinvoices, container, false);
        recyclerView = view.findViewById(R.id.pendingRetailersRecyclerView);
        noDataLayout = view.findViewById(R.id.noDataLayout);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        // The fragment's fields outlive its view, so a recreated view starts with no pages
        // recorded and onViewCreated can request page 1 again.
        arrpageNo.clear();
        // The adapter renders arrFilteredInvoices directly, so filtering and paging only need
        // notifyDataSetChanged.
        adapter = new AdapterScRetInvoiceList(arrFilteredInvoices, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        NestedScrollView scrollView = (NestedScrollView) view.findViewById(R.id.retailernestedScrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                // Distance from the bottom of the last child to the bottom of the visible area,
                // e.g. bottom 2000, height 800, scrollY 1200 gives 0.
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

                // Only an exact 0 counts as the end; pageNo > 1 below means scrolling never
                // requests page 1, which only onViewCreated sends.
                if (diff == 0) {
                    // Reached the bottom: load the next page once
                    if (pageNo > 1 && !isEndPage && !arrpageNo.contains(pageNo)) {
                        if (connectionDetector.isInternetOn()) {
                            // Recorded when the request is sent, so callbacks during the request do
                            // not send it again, and a scroll while offline leaves it to be asked for.
                            arrpageNo.add(pageNo);
                            swipeRefresh.setRefreshing(true);
                            supplyChainPresenter.retailerInvoiceList(retId, pageNo);

                        } else {
                            // Offline, nothing is recorded, so the next scroll to the bottom tries
                            // the same page again.
                            CommonFunction.SnackBarUI(mainActivity.getMainView(), getResources().getString(R.string.error_internet));
                        }
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, name, mobile and retId keep their initial values from the field
        // declarations.
        if(getArguments()!=null) {
            FragFV_RetInvoicesArgs args = FragFV_RetInvoicesArgs.fromBundle(getArguments());
            name = args.getName();
            mobile = args.getMobileNo();
            retId = args.getRetailerId();
        }
        mainActivity = (SupplyChainMainActivity) getActivity();
        connectionDetector = new ConnectionDetector(getActivity());
        // The presenter gets this fragment as its callback, so its answers arrive in onResponse,
        // onResponseErrorBody or onFailure.
        supplyChainPresenter = new SupplyChainPresenter(this, ApiClient.getSupplyChainV1().create(PostInterface.class), mainActivity);
        // Reset so the first answer takes the pageNo == 1 branch in onResponse and replaces the
        // old lists rather than appending.
        pageNo=1;
        if (!arrpageNo.contains(pageNo)) {
            arrpageNo.add(pageNo);
            if (connectionDetector.isInternetOn()) {
                swipeRefresh.setRefreshing(true);
                supplyChainPresenter.retailerInvoiceList(retId,pageNo);
            } else {
                CommonFunction.SnackBarUI(mainActivity.getMainView(), getResources().getString(R.string.error_internet));
            }
        }
    }

    /**
     * Installs this fragment's listener on the search view owned by the activity, replacing
     * whatever listener it had.
     */
    private void setSearchView() {
        searchView = mainActivity.getMainSearchView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String queryString) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filter invoices by timestamp
                arrFilteredInvoices.clear();
                for (int i = 0; i < arrAllInvoices.size(); i++) {
                    if (arrAllInvoices.get(i).getTimestamp().toLowerCase().contains(s.toLowerCase())) {
                        arrFilteredInvoices.add(arrAllInvoices.get(i));
                    }
                }
                adapter.notifyDataSetChanged();
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });
    }

    @Override
    public void onItemClick(View v, int position) {
        try {
            ModalSCRetAllInvoices.DescriptionBean.DataBean.InvoicesBean bean = arrFilteredInvoices.get(position);
            FragFV_RetInvoicesDirections.ActionFragFVRetInvoicesToFragInvoiceDetails action = FragFV_RetInvoicesDirections.actionFragFVRetInvoicesToFragInvoiceDetails();
            action.setName(name);
            action.setMobileNo(mobile);
            action.setTimeStamp(bean.getTimestamp());
            action.setAmount(""+bean.getAmount());
            action.setType("invoice");
            action.setImageUrl(bean.getImage_url());
            action.setRetailerId(""+retId);
            action.setInvoiceId(""+bean.getInvoice_id());
            Navigation.findNavController(v).navigate(action);
        }catch (Exception e){

        }
    }

    @Override
    public void onItemClickData(View view, ArrayList<String> arrRetDetails, int position) {

    }

    @Override
    public void onResponse(Object response, String type) {
        swipeRefresh.setRefreshing(false);
        try {
            if (type.equals("retailerInvoiceList")) {
                this.response = new GsonBuilder().create().fromJson(response.toString(), ModalSCRetAllInvoices.class);
                if (pageNo == 1) {
                    arrAllInvoices.clear();
                    arrFilteredInvoices.clear();
                }
                if (this.response.getDescription().getData().getInvoices().size() > 0) {
                    arrAllInvoices.addAll(this.response.getDescription().getData().getInvoices());
                    arrFilteredInvoices.addAll(this.response.getDescription().getData().getInvoices());
                    if (arrFilteredInvoices.size() > 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    pageNo++;
                    isEndPage = false;
                } else {
                    isEndPage = true;
                }
            }
        } catch (Exception e) {
            isEndPage = false;
        }
    }

    @Override
    public void onResponseErrorBody(Object response, String type) {
        swipeRefresh.setRefreshing(false);
        // Stops scroll paging after a server error. The failed page is no longer recorded as
        // requested, so once onResume clears the flag a scroll asks for it again.
        isEndPage = true;
        arrpageNo.remove(Integer.valueOf(pageNo));
    }

    @Override
    public void onFailure(Throwable t, String type) {
        swipeRefresh.setRefreshing(false);
        isEndPage = true;
        arrpageNo.remove(Integer.valueOf(pageNo));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears an end flag left by an earlier error or empty page, so paging can try a failed page
        // again after returning. onPause sets it so scrolling while paused fetches nothing.
        isEndPage = false;
        // Registration here is paired with unregistration in onPause; a sticky NotificationPayload
        // already posted is delivered on registering, so the search view is wired again on each
        // resume.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        isEndPage = true;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationPayload payload) {
        if (payload.mType.equals("SEARCHVIEW_ALLINVOICE")) {
            setSearchView();
        }
    }
}
