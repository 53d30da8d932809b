/*
 * Pages through invoice history for a date range from the supply-chain API and publishes the
 * growing list through LiveData. callApi records the page, shows the refresh spinner and asks
 * SupplyChainPresenter for that page. The reply reaches onResponse, which appends the invoices,
 * republishes the list and advances pageNo. isEndPage tells callers to stop asking for more pages
 * after a failure, an error body or an unparsable later page. getCollHistObserver must run before
 * the first reply, because onResponse sets the LiveData directly.
 */
package com.dranono.pay1distributor.UI.SupplyChain.ViewModal;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Modals.ModalCollectionHistory;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.ApiNetworkResponseSupplyChain;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Presenter.SupplyChainPresenter;
import com.dranono.pay1distributor.UI.SupplyChain.SupplyChainMainActivity;
import com.dranono.pay1distributor.Utils.CommonFunction;

import java.util.ArrayList;

public class vmHistory extends ViewModel implements ApiNetworkResponseSupplyChain {

    View mainView;
    SupplyChainPresenter supplyChainPresenter;
    SwipeRefreshLayout swipeRefresh;
    /**
     * After a successful reply this holds the next page to ask for. For example, callApi with page
     * 1 and a good reply leave it at 2.
     */
    public int pageNo = 1;
    public boolean isEndPage = false;
    public ArrayList<Integer> arrpageNo = new ArrayList<>();
    SupplyChainMainActivity mainActivity;
    private MutableLiveData<ArrayList<ModalCollectionHistory.DescriptionBean.DataBean.InvoicesBean>> mliveDataCollList;
    /**
     * Holds all pages loaded so far. The same list instance is republished after each page.
     */
    private ArrayList<ModalCollectionHistory.DescriptionBean.DataBean.InvoicesBean> arrAllRetailer;

    public vmHistory(SupplyChainMainActivity mainActivity, View mainView, SwipeRefreshLayout swipeRefresh) {
        setHost(mainActivity, mainView, swipeRefresh);
        arrAllRetailer = new ArrayList<>();
    }

    /**
     * The model outlives a rebuilt fragment view, so each new view hands its activity, view and
     * refresh layout here and the old ones are let go.
     */
    public void setHost(SupplyChainMainActivity mainActivity, View mainView, SwipeRefreshLayout swipeRefresh) {
        this.mainActivity = mainActivity;
        // The presenter is rebuilt for the new activity, but it still reports back to this model,
        // so replies keep updating the same list.
        supplyChainPresenter = new SupplyChainPresenter(this, ApiClient.getSupplyChainV1().create(PostInterface.class), mainActivity);
        this.mainView = mainView;
        this.swipeRefresh = swipeRefresh;
    }

    public LiveData<ArrayList<ModalCollectionHistory.DescriptionBean.DataBean.InvoicesBean>> getCollHistObserver() {
        if (mliveDataCollList == null)
            mliveDataCollList = new MutableLiveData<>();
        return mliveDataCollList;
    }

    public void setCollHistDataValue(ArrayList<ModalCollectionHistory.DescriptionBean.DataBean.InvoicesBean> modalCollectionHistory) {
        mliveDataCollList.setValue(modalCollectionHistory);
    }

    public ArrayList<ModalCollectionHistory.DescriptionBean.DataBean.InvoicesBean> getCollHistDataValue() {
        return mliveDataCollList.getValue();
    }

    public void callApi(String strFromDate, String strToDate, int page) {
        swipeRefresh.setRefreshing(true);
        // Stored before the request so that onResponse can tell a first page, which resets the
        // list, from a later page, which appends to it.
        pageNo = page;
        supplyChainPresenter.InvoiceList(strFromDate, strToDate, page);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }


    @Override
    public void onResponse(Object result, String tag) {
        swipeRefresh.setRefreshing(false);
        // Replies with any other tag only stop the spinner.
        if (tag.equals("invoiceList")) {
            ModalCollectionHistory modalCollectionHistory = null;
            Gson gson = new GsonBuilder().create();
            try {
                modalCollectionHistory = gson.fromJson(result.toString(), ModalCollectionHistory.class);
                if (pageNo == 1) {
                    arrAllRetailer.clear();
                }

                // If parsing fails or the chained getters fail, the exception lands in the catch
                // below, and pageNo is not advanced.
                arrAllRetailer.addAll(modalCollectionHistory.getDescription().getData().getInvoices());
                mliveDataCollList.setValue(arrAllRetailer);
                // Advanced only on success, so the next callApi(pageNo) asks for the following
                // page.
                pageNo++;
                isEndPage = false;
            } catch (Exception e) {
                // An unparsable page ends paging; on the first page the list is emptied
                if (pageNo == 1) {
                    arrAllRetailer.clear();
                    mliveDataCollList.setValue(arrAllRetailer);
                } else {
                    isEndPage = true;
                }
            }
        }

    }

    @Override
    public void onResponseErrorBody(Object response, String tag) {
        // An error body stops paging and leaves the published list as it is.
        isEndPage = true;
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onFailure(Throwable t, String tag) {
        swipeRefresh.setRefreshing(false);
        isEndPage = true;
        CommonFunction.onFailureHandled(t, mainActivity.getMainView());
    }
}
