/*
 * Requests gamification data (rank and points, milestones, leaderboard and the get-bkb-status
 * call) through apiService. Each call passes Constant.token and Constant.UserId as plain arguments
 * rather than as an encrypted JSON body. Each request is queued on networkHandler under a fixed
 * tag, and the replies come back through the ApiNetworkResponse methods to presenterResponse. A
 * 403 "Session does not exists" error triggers a logout instead.
 */
package com.dranono.pay1distributor.Presenter;

import androidx.appcompat.app.AppCompatActivity;

import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Network.ApiNetworkResponse;
import com.dranono.pay1distributor.Network.NetworkHandler;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.LogoutClass;

public class GamificationPresenter implements ApiNetworkResponse {

    PresenterResponse presenterResponse;
    PostInterface apiService;
    NetworkHandler networkHandler;
    AppCompatActivity appCompatActivity;

    public GamificationPresenter(PresenterResponse presenterResponse, PostInterface apiService, AppCompatActivity appCompatActivity) {
        this.presenterResponse = presenterResponse;
        this.apiService = apiService;
        // networkHandler is given this presenter as its response listener, so its callbacks arrive
        // at the methods at the end of this class.
        this.networkHandler = new NetworkHandler(this);
        this.appCompatActivity = appCompatActivity;
    }

    /**
     * Constant.token and Constant.UserId are read when the call is made, so they must already be
     * set. If building or queuing the call throws, the error is only printed.
     */
    public void getRankAndPoints(){
        try {
            apiService.getRankAndPoints(Constant.token, Constant.UserId)
                    .enqueue(networkHandler.EnqueueRequest("getRankAndPoints"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void distributor_milestones(){
        try {
            apiService.distributor_milestones(Constant.token, Constant.UserId)
                    .enqueue(networkHandler.EnqueueRequest("distributor_milestones"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag "get-bkb-status" is hyphenated, unlike the other tags, and result handlers must
     * compare against exactly this string.
     */
    public void getBkbStatus() {
        try {
            apiService.getBkbStatus(Constant.token, Constant.UserId)
                    .enqueue(networkHandler.EnqueueRequest("get-bkb-status"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void distributor_leaderboard(){
        try {
            apiService.distributorLeaderBoard(Constant.token, Constant.UserId)
                    .enqueue(networkHandler.EnqueueRequest("distributor_leaderboard"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object response, String tag) {
        presenterResponse.getResult(response, tag);
    }

    /**
     * The logout trigger matches the exact message "Session does not exists", not
     * DashboardPresenter's "Invalid Token". Matching errors are not forwarded to
     * presenterResponse, and Constant.logoutCalled prevents a second logout.
     */
    @Override
    public void onResponseErrorBody(ErrorBody errorBody, String tag) {
        if (errorBody.getErrorcode() == 403 && errorBody.getMessage().equals("Session does not exists")){
            if (!Constant.logoutCalled) {
                LogoutClass.getLogoutResponse(appCompatActivity);
            }
        } else {
            presenterResponse.getResultError(errorBody, tag);
        }
    }

    @Override
    public void onFailure(Throwable t, String tag) {
        presenterResponse.onFailure(t, tag);
    }
}
