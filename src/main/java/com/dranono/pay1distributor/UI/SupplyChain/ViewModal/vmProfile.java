/*
 * Loads the signed-in user's document info from the platform API and shares it through LiveData.
 * On the way it copies name, mobile and the profile photo link into shared Constant fields that
 * other screens read. The first call to getDocInfoObserver creates the LiveData and triggers
 * apiCall. PlatformV2Presenter, with this model as callback, answers through getResult,
 * getResultError or onFailure. setHost must have supplied an activity and view first, since
 * apiCall uses the connection detector, presenter and view set there.
 */
package com.dranono.pay1distributor.UI.SupplyChain.ViewModal;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class vmProfile extends ViewModel implements PresenterResponse {

    private MutableLiveData<String> strProfileLink;
    private MutableLiveData<JSONObject> strDocInfoResponse;

    ConnectionDetector connectionDetector;

    AppCompatActivity appCompatActivity;
    View mainView;
    PlatformV2Presenter platformV2Presenter;


    public vmProfile(AppCompatActivity appCompatActivity, View mainView) {
        setHost(appCompatActivity, mainView);
    }

    /**
     * The model outlives a recreated activity, so each new activity hands itself and its view here
     * and the old ones are let go.
     */
    public void setHost(AppCompatActivity appCompatActivity, View mainView) {
        this.appCompatActivity = appCompatActivity;
        this.mainView = mainView;
        connectionDetector = new ConnectionDetector(appCompatActivity);
        // Each setHost replaces the presenter, so later calls go through the current activity's
        // platform client.
        platformV2Presenter = new PlatformV2Presenter(this, ApiClient.getPlatformClient(appCompatActivity).create(PostInterface.class), appCompatActivity);
    }

    public LiveData<JSONObject> getDocInfoObserver() {
        // The document info is loaded once, when first observed
        if (strDocInfoResponse == null) {
            strDocInfoResponse = new MutableLiveData<JSONObject>();
            // The LiveData is created before the request, so the reply can always call setValue on
            // it.
            apiCall();
        }

        return strDocInfoResponse;
    }


    public void apiCall() {

        // When offline, only a snackbar is shown. The LiveData already exists, so
        // getDocInfoObserver will not retry, and apiCall has to be called again directly.
        if (connectionDetector.isInternetOn()) {
            platformV2Presenter.getDocInfo();
        } else {
            CommonFunction.SnackBarUI(mainView, appCompatActivity.getResources().getString(R.string.error_internet));
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        System.out.println("Profile doc cleared**************************************************************");
    }

    @Override
    public void getResult(Object response, String mTag) {
        // Replies with other tags are ignored.
        if (mTag.equals("getDocInfo")) {
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                try {
                    Constant.name = jsonObject.getJSONObject("basic_profile_info").getString("name");
                    Constant.mobile = jsonObject.getJSONObject("basic_profile_info").getString("mobile");
                    // doc_info is required, because getJSONObject throws without it.
                    // personal_details and photo are optional, because the opt calls return null
                    // instead.
                    JSONObject personalDetails = jsonObject.getJSONObject("doc_info").optJSONObject("personal_details");
                    JSONArray jsonArray = personalDetails == null ? null : personalDetails.optJSONArray("photo");
                    // A missing or empty photo array leaves Constant.imgProfileLink at its previous
                    // value.
                    if (jsonArray != null && jsonArray.length() > 0)
                        Constant.imgProfileLink = jsonArray.get(0).toString();
                    // This is reached only if the required keys above exist. A missing required key
                    // throws JSONException, and observers then get nothing, even though name and
                    // mobile may already be overwritten.
                    strDocInfoResponse.setValue(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // A response that is not JSON is ignored
            }
        }
    }

    @Override
    public void getResultError(ErrorBody errorBody, String mTag) {
        // The server's message is shown as a snackbar, and the LiveData is left unchanged.
        CommonFunction.SnackBarUI(mainView, errorBody.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String mTag) {
        // Failures are reported on the view of the activity last handed to setHost.
        CommonFunction.onFailureHandled(t, mainView);
    }

    /**
     * Keeps its four strings in plain fields. The setters only assign those fields and never call
     * setValue, so they notify no observers.
     */
    class UserDetails extends MutableLiveData {

        String name;
        String mobile;
        String shop;
        String profileImage;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getShop() {
            return shop;
        }

        public void setShop(String shop) {
            this.shop = shop;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public void setProfileImage(String profileImage) {
            this.profileImage = profileImage;
        }
    }


}
