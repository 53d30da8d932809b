/*
 * Verifies an OTP typed by the user for one of three purposes passed in the launching intent:
 * login, account creation, or any other value, which forwards the OTP to Activity_NewPassword_2.
 * Login and account verification go through UAMPresenter, whose results come back to getResult
 * tagged by a flag string. getResult then chains the next request: a verified OTP triggers login,
 * a login result stores the session in Constant and the local Database and triggers a device-info
 * update, and that update's result opens the home screen. The uuid field caches the device's
 * ANDROID_ID for every request, and newLocation holds the last fix, if any, for the coordinates
 * sent.
 */
package com.dranono.pay1distributor.UI.Uam;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.LoginResponse;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.ApiNetworkResponseSupplyChain;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.SupplyChainPresenter;
import com.dranono.pay1distributor.Presenter.UAMPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.ActivityDashboard;
import com.dranono.pay1distributor.UI.SupplyChain.SupplyChainMainActivity;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.LocationHelper;
import com.dranono.pay1distributor.Utils.Utils;

/**
 * Receives presenter callbacks. PresenterResponse results arrive in getResult, getResultError and
 * onFailure, while the ApiNetworkResponseSupplyChain methods onResponse and onResponseErrorBody
 * have empty bodies.
 */
public class Activity_VerifyOTP extends BaseClass implements PresenterResponse, ApiNetworkResponseSupplyChain {
    TextInputEditText edtVerifyOtp;
    ConstraintLayout mainView;
    ConnectionDetector connectionDetector;
    UAMPresenter uamPresenter;
    SupplyChainPresenter supplyChainPresenter;
    /**
     * Default purpose when no extras arrive. The click handlers compare it to VERFYLOGINOTP and
     * CREATEACCOUNT, and any other value sends the typed OTP on to Activity_NewPassword_2.
     */
    String purpose = "VERFYLOGINOTP";
    String phoneNumber = "";
    String password = "";
    String otp = "";
    String uuid = "";
    /**
     * Stays "3" unless the intent carries activate_flag. It is forwarded to
     * Activity_NewPassword_2, and verifyOTPLogin reads the extra again on its own.
     */
    String activate_flag = "3";
    /**
     * Null until a location callback supplies a fix. While it is null, later coordinate reads fall
     * back to 0.0, 0.0.
     */
    Location newLocation;
    LocationHelper locationHelper;
    Database db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_otp);
        db = new Database(this);
        db.getDistributorDetails();
        mainView = findViewById(R.id.mainView);
        connectionDetector = new ConnectionDetector(Activity_VerifyOTP.this);
        locationHelper = new LocationHelper(this);
        edtVerifyOtp = findViewById(R.id.edtVerifyOtp);
        // Any extras overwrite all three fields, so an absent key leaves its field null rather
        // than at its default.
        if (getIntent().getExtras() != null) {
            purpose = getIntent().getStringExtra("PURPOSE");
            phoneNumber = getIntent().getStringExtra("PHONENUMBER");
            password = getIntent().getStringExtra("PASSWORD");

        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("activate_flag")) {
            activate_flag = getIntent().getExtras().getString("activate_flag");
        }

        Button verifyOTP = findViewById(R.id.verifyOTP);
        verifyOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected; no length or digit check is made before
                // sending.
                if (edtVerifyOtp.getText().toString().equals("")) {
                    CommonFunction.SnackBarUI(mainView, "Please enter OTP");
                } else {
                    if (purpose.equals("VERFYLOGINOTP")) {
                        // Login needs a location attempt first, and the callback gives either a
                        // fix or a null location with an error code. A mock location blocks login,
                        // but any other failure shows Request Failed and still proceeds to
                        // verifyOTPLogin without coordinates.
                        locationHelper.getLocation("Location access is required to log into the app.", "Press OK to go to Settings to enable the location permission of RmApp", "Location access is required to log into the app.", (location, error) -> {
                            if (location == null) {
                                // -4: a mock location provider was detected
                                if (error == -4) {
                                    CommonFunction.SnackBarUI(mainView, "Mock Location should be disabled.");
                                } else {
                                    CommonFunction.SnackBarUI(mainView, "Request Failed.");
                                    verifyOTPLogin();
                                }
                            } else {
                                newLocation = location;
                                verifyOTPLogin();
                            }

                        });
                    } else if (purpose.equals("CREATEACCOUNT")) {
                        verifyCreateAccount();
                    } else {
                        // Skips any server check and hands the typed OTP, phone number and
                        // activate_flag to Activity_NewPassword_2. finish() keeps back navigation
                        // from returning here.
                        Intent intent = new Intent(getApplicationContext(), Activity_NewPassword_2.class);
                        intent.putExtra("OTP", edtVerifyOtp.getText().toString());
                        intent.putExtra("PHONENUMBER", phoneNumber);
                        intent.putExtra("activate_flag", activate_flag);
                        startActivity(intent);
                        finish();
                    }

                }
            }
        });
        TextView resendOTP = findViewById(R.id.resendOTP);
        resendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The resend action is chosen by purpose: login asks for an authentication OTP,
                // account creation repeats the createAccount request with a fresh location, and
                // any other purpose calls generateOTP with the fixed "3". The spinner shown here
                // is closed in getResult, getResultError or onFailure, or in resendOTP when no
                // location is found.
                if (connectionDetector.isInternetOn()) {
                    showLoadingProgressBar();
                    if (purpose.equals("VERFYLOGINOTP")) {
                        uamPresenter.generateOTPAuthentic(phoneNumber);
                    } else if (purpose.equals("CREATEACCOUNT")) {
                        resendOTP();
                    } else {
                        uamPresenter.generateOTP(phoneNumber, "3");
                    }
                } else {
                    CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
                }
            }
        });
        // The listeners above only reach uamPresenter on a click, by which time this line has run.
        // The activity is passed as both the context and the response target.
        uamPresenter = new UAMPresenter(this, ApiClient.getPlatformClient(this).create(PostInterface.class), this);
    }

    /**
     * Resend for the CREATEACCOUNT purpose, done by calling createAccount again with current
     * coordinates. Unlike the login path, a missing location stops the request and closes the
     * spinner opened by the caller.
     */
    private void resendOTP() {
        if (uuid.equals("")) {
            uuid = getUUID();
        }
        locationHelper.getLocation("Location access is required to log into the app.", "Press OK to go to Settings to enable the location permission of Distributor app", "Location access is required to log into the app.", (location, error) -> {
            if (location == null) {
                closeLoadingProgressBar();
                if (error == -4) {
                    CommonFunction.SnackBarUI(mainView, "Mock Location should be disabled.");
                } else {
                    CommonFunction.SnackBarUI(mainView, "Request Failed.");
                }
            } else {
                newLocation = location;
                double mLatitude = 0.0;
                double mLongitude = 0.0;
                if (newLocation != null) {
                    mLatitude = newLocation.getLatitude();
                    mLongitude = newLocation.getLongitude();
                }
                uamPresenter.createAccount(mLatitude, mLongitude, uuid);
            }

        });
    }

    /**
     * Sends the typed OTP for login verification with the cached ANDROID_ID. It runs with or
     * without a fix; coordinates are not sent here but stay in newLocation for the later
     * device-info update.
     */
    private void verifyOTPLogin() {
        if (uuid.equals("")) {
            uuid = getUUID();
        }
        if (connectionDetector.isInternetOn()) {
            showLoadingProgressBar();
            // A local that shadows the field, read from the intent again with the same "3"
            // default.
            String activate_flag = "3";
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("activate_flag")) {
                activate_flag = getIntent().getExtras().getString("activate_flag");
            }

            uamPresenter.verifyLoginOTP(phoneNumber, edtVerifyOtp.getText().toString(), uuid, activate_flag);
        } else {
            CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
        }
    }

    /**
     * Verifies the OTP for a new account and sends along the password from the PASSWORD extra. The
     * same password is reused for the login that getResult starts after success.
     */
    private void verifyCreateAccount() {
        if (uuid.equals("")) {
            uuid = getUUID();
        }
        if (connectionDetector.isInternetOn()) {
            showLoadingProgressBar();
            uamPresenter.verifyAccount(phoneNumber, edtVerifyOtp.getText().toString(), password, uuid);
        } else {
            CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
        }
    }

    @Override
    public void onResponse(Object result, String flag) {
    }

    @Override
    public void onResponseErrorBody(Object result, String flag) {

    }

    /**
     * Drives the request chain by flag. Message-only results (changePin, resendOTPAuthenticate,
     * createRetDistNewLeads) are parsed as ErrorBody and shown, and a verified OTP from either
     * purpose starts login with the stored phone, password and uuid. An authenticate result saves
     * the session and sends device info, and deviceInfoUpdate opens the next screen. The spinner
     * is closed first and reopened before each chained request, so it stays up across the chain.
     */
    @Override
    public void getResult(Object result, String flag) {
        closeLoadingProgressBar();
        if (flag.equals("changePin") || flag.equals("resendOTPAuthenticate") || flag.equals("createRetDistNewLeads")) {
            Gson gson = new GsonBuilder().create();
            ErrorBody modal = gson.fromJson(result.toString(), ErrorBody.class);
            CommonFunction.SnackBarUI(mainView, modal.getMessage());
        } else if (flag.equals("verifyOTPAuthenticate") || flag.equals("verifyRetDistNewLeads")) {
            showLoadingProgressBar();
            // For the login purpose, password also comes from the PASSWORD extra, so a login
            // launch must pass it as well.
            uamPresenter.login(phoneNumber, password, uuid);
        } else if (flag.equals("authenticate")) {
            Gson gson = new GsonBuilder().create();
            LoginResponse modal = gson.fromJson(result.toString(), LoginResponse.class);
            // Session values go into static fields on Constant, shared across the app process.
            Constant.token = modal.getToken();
            Constant.UserId = modal.getUser_id();
            Constant.shopname = modal.getShopname();
            Constant.mobile = modal.getMobile();
            Constant.profile_id = modal.getProfile_id();
            Constant.group_ids = modal.getGroup_ids();
            // Only the first id of a comma list is kept, e.g. "67,12" becomes "67". That is the
            // value the deviceInfoUpdate branch compares.
            if (modal.getGroup_ids().contains(",")) {
                Constant.group_ids = Constant.group_ids.split(",")[0];
            } else {
                Constant.group_ids = modal.getGroup_ids();
            }

            // The stored distributor is cleared before the new one is inserted, and all saved
            // retailers are removed, so rows from a previous account are not mixed in.
            db.deleteDistributor();
            db.insertDistDetails(modal);
            db.deleteAllRetailers();
            boolean passflag = !modal.getPassflag().equals("0");
            String ip = getMacAddress();
            String deviceInfo = Build.MANUFACTURER + " " + Build.MODEL;

            showLoadingProgressBar();
            // Coordinates stay 0.0 when login went ahead without a location fix.
            double mLatitude = 0.0;
            double mLongitude = 0.0;
            if (newLocation != null) {
                mLatitude = newLocation.getLatitude();
                mLongitude = newLocation.getLongitude();
            }
            // From Android 10 (Q), the id part is the ANDROID_ID helper's value minus its first
            // character, e.g. "x1a2b" gives "1a2b"; older releases use the IMEI helper. Either way
            // deviceInfo becomes manufacturer | model | release | id, replacing the simpler string
            // built above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String deviceId = Utils.getAndroidId(this).substring(1);
                deviceInfo = Build.MANUFACTURER + " | " + Build.MODEL + " | " + Build.VERSION.RELEASE + " | " + deviceId;
            } else {
                String deviceId = Utils.getDeviceIMEINo1(this);
                deviceInfo = Build.MANUFACTURER + " | " + Build.MODEL + " | " + Build.VERSION.RELEASE + " | " + deviceId;
            }
            // The literals "98" and "4.7.13" are sent unchanged with the uuid, device text, Wi-Fi
            // MAC and coordinates.
            uamPresenter.deviceInfoUpdate("98", uuid, deviceInfo, ip, "4.7.13", mLatitude, mLongitude);
        } else if (flag.equals("deviceInfoUpdate")) {
            // A primary group of "67" opens the supply-chain screen and every other group opens
            // the dashboard. finish() drops this screen from the back stack in both cases.
            if (Constant.group_ids.equals("67")) {
                startActivity(new Intent(getApplicationContext(), SupplyChainMainActivity.class));
                finish();
            } else {
                startActivity(new Intent(getApplicationContext(), ActivityDashboard.class));
                finish();
            }
        }
    }

    /**
     * A server error at any step ends the chain: the spinner closes and the message shows, leaving
     * the user here to retry.
     */
    @Override
    public void getResultError(ErrorBody errorBody, String flag) {
        closeLoadingProgressBar();
        CommonFunction.SnackBarUI(mainView, errorBody.getMessage());
    }

    /**
     * Transport failures at any step close the spinner and are passed to
     * CommonFunction.onFailureHandled for display.
     */
    @Override
    public void onFailure(Throwable t, String flag) {
        closeLoadingProgressBar();
        CommonFunction.onFailureHandled(t, mainView);
    }

    /**
     * Returns Settings.Secure.ANDROID_ID, or an empty string if reading it throws. Callers cache
     * it in uuid and read it again only while the cache is empty.
     */
    public String getUUID() {
        String uuid = "";
        try {
            uuid = Settings.Secure.getString(Activity_VerifyOTP.this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            uuid = "";
        }
        return uuid;
    }

    /**
     * Reads the MAC of the current Wi-Fi connection, which is sent as the ip argument of the
     * device-info update.
     */
    private String getMacAddress() {
        WifiManager wifiMan = (WifiManager) getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        String macAddr = wifiInf.getMacAddress();
        return macAddr;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 121 is passed on to LocationHelper; other codes stop after the
        // superclass call.
        if (requestCode == 121) {
            locationHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 122 results are forwarded to LocationHelper; any other permission result is
        // dropped here.
        if (requestCode == 122) {
            if (requestCode == 122) {
                locationHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
