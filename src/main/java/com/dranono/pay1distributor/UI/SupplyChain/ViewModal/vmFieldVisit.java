/*
 * Holds a retailer list for a field-visit screen in a ViewModel's LiveData, so it outlives
 * configuration changes. getFieldVisitObserver creates the LiveData lazily on its first call. The
 * network callbacks have empty bodies, so replies routed here change nothing.
 */
package com.dranono.pay1distributor.UI.SupplyChain.ViewModal;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dranono.pay1distributor.Modals.ModalSCRetailerList;
import com.dranono.pay1distributor.Network.ApiNetworkResponseSupplyChain;

public class vmFieldVisit extends ViewModel implements ApiNetworkResponseSupplyChain {
    private MutableLiveData<ModalSCRetailerList> mliveDataRetailerList;

    public LiveData<ModalSCRetailerList> getFieldVisitObserver() {
        if (mliveDataRetailerList == null)
            mliveDataRetailerList = new MutableLiveData<ModalSCRetailerList>();
        return mliveDataRetailerList;
    }

    public void setFieldVisitDataValue(ModalSCRetailerList modalSCRetailerList) {
        // Throws NullPointerException if getFieldVisitObserver has not run yet. setValue must be
        // called on the main thread.
        mliveDataRetailerList.setValue(modalSCRetailerList);
    }

    public ModalSCRetailerList getFieldVisitDataValue() {
        // Returns null until a value has been set, and throws if the LiveData was never created.
        return mliveDataRetailerList.getValue();
    }

    @Override
    public void onResponse(Object response, String tag) {

    }

    @Override
    public void onFailure(Throwable t, String tag) {

    }

    @Override
    public void onResponseErrorBody(Object response, String tag) {

    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
