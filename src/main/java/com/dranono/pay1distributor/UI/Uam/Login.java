/*
 * Runs the login screen. It fetches a Firebase messaging token and stores it, and it skips
 * straight to the home screen when a session token already exists; otherwise it collects a phone
 * number and password. Tapping login checks the phone-state permission, validates the input, asks
 * for a location and calls the UAM presenter's login. The presenter answers through getResult,
 * getResultError or onFailure, keyed by a tag string. A successful "authenticate" reply stores the
 * session in Constant and the local Database, then either forces a password change or sends a
 * device info update whose "deviceInfoUpdate" reply opens the home screen.
 */
package com.dranono.pay1distributor.UI.Uam;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.LoginResponse;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.Presenter.UAMPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.ActivityDashboard;
import com.dranono.pay1distributor.UI.Dashboard.profile.Settings.Activity_SettChangePassword;
import com.dranono.pay1distributor.UI.Dashboard.profile.Settings.WebViewActivity;
import com.dranono.pay1distributor.UI.SupplyChain.SupplyChainMainActivity;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.LocationHelper;
import com.dranono.pay1distributor.Utils.Pay1Library;
import com.dranono.pay1distributor.Utils.UIUtility;
import com.dranono.pay1distributor.Utils.Utils;
import com.dranono.pay1distributor.Utils.Validation;

public class Login extends BaseClass implements PresenterResponse {

    ConstraintLayout mainView;
    TextInputLayout inpPhoneNumber, inpPassword;
    TextInputEditText edtPhoneNumber, edtPassword;
    PlatformV2Presenter platformV2Presenter;
    UAMPresenter uamPresenter;
    Database db;
    /**
     * Cached device identifier. It is empty until the first login attempt fills it from getUUID,
     * and it is then reused for both the login call and the device info update.
     */
    String uuid = "";
    ConnectionDetector connectionDetector;
    /**
     * Location captured in the login callback and read later in getResult. While it is null, the
     * device info update sends 0.0 for both coordinates.
     */
    Location newLocation;
    LocationHelper locationHelper;
    /**
     * Request code for the permission request made on a login tap. onRequestPermissionsResult
     * matches on it to resume login once the permission is granted.
     */
    public static final int RequestPermissionCode = 1;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        connectionDetector = new ConnectionDetector(this);
        db = new Database(this);
        db.getDistributorDetails();

        FirebaseApp.initializeApp(Login.this);
        // On success, the stored FCM token row is deleted before the new token is inserted, and
        // the token is also saved as the fcm_token preference. On failure, only a warning is
        // logged and nothing is stored.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("Token", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        Log.d("Token", "FCM token received");
                        db.deleteFCMTokenId();
                        db.insertFCMToken(token);

                        Pay1Library.setStringPreference("fcm_token", token);
                        Pay1Library.getStringPreference("fcm_token");
                    }
                });

        // An empty Constant.token means no session is held, so the token is fetched again and the
        // login screen stays. Any other value skips login and routes by group. finish() does not
        // stop the rest of onCreate, so the views and listeners below are still set up.
        if(Constant.token.equals("")) {
            FirebaseApp.initializeApp(Login.this);
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                Log.w("Token", "getInstanceId failed", task.getException());
                                return;
                            }

                            // Get new Instance ID token
                            String token = task.getResult().getToken();

                            Log.d("Token", "FCM token received");
                            db.deleteFCMTokenId();
                            db.insertFCMToken(token);
                        }
                    });
        } else {
            // Already logged in: group 67 goes to the supply chain screens
            if (Constant.group_ids.equals("67")) {
                startActivity(new Intent(getApplicationContext(), SupplyChainMainActivity.class));
                finish();
            } else {
                startActivity(new Intent(getApplicationContext(), ActivityDashboard.class));
                finish();
            }
        }

        locationHelper = new LocationHelper(this);
        mainView = findViewById(R.id.mainview);

        inpPhoneNumber = findViewById(R.id.phoneNumberInputLayout);
        inpPassword = findViewById(R.id.passwordInputLayout);
        edtPhoneNumber = findViewById(R.id.phoneNumber);
        edtPassword = findViewById(R.id.password);
        TextView tncText = findViewById(R.id.tncTextClick);
        TextView tncTextPolicy = findViewById(R.id.tncTextPolicy);
        TextView txtForgotPassword = findViewById(R.id.forgotPassword);
        Button btnLogin = findViewById(R.id.login);
        tncText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Login.this, WebViewActivity.class);
                intent.putExtra("title",getString(R.string.terms_and_conditions));
                intent.putExtra("url","https://shop.distributorapp.example/tnc");
                startActivity(intent);
            }
        });
        tncTextPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Login.this, WebViewActivity.class);
                intent.putExtra("title",getString(R.string.privacy_policy));
                intent.putExtra("url","https://www.distributorapp.example/privacy-policy.html");
                startActivity(intent);
            }
        });
        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Activity_ForgotPassword_1.class);
                startActivity(intent);
            }
        });

        // Login goes ahead only when READ_PHONE_STATE is already granted. Otherwise the
        // permissions are requested, and onRequestPermissionsResult calls getAuthenticate once the
        // grant comes back.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPermission()) {
                    requestPermission();
                } else {
                    getAuthenticate();
                }
            }
        });
        // The presenter reports back to this activity, as its PresenterResponse, through
        // getResult, getResultError and onFailure. It is only used after a tap, so creating it
        // last in onCreate is enough.
        uamPresenter = new UAMPresenter(this, ApiClient.getPlatformClient(this).create(PostInterface.class), this);


    }

    /**
     * Checks run in the order internet, phone number, password. The first failure shows its own
     * snackbar and stops the attempt. Only when all pass is a location requested, and the login
     * call is made from inside the location callback.
     */
    private void getAuthenticate() {

        if (uuid.equals("")) {
            uuid = getUUID();
        }

        if (connectionDetector.isInternetOn()) {

            if (Validation.PhoneNumberValidation(edtPhoneNumber.getText().toString())) {

                if (Validation.PasswordValidation(edtPassword.getText().toString())) {
                    Pay1Library.setUserMobileNumber(edtPhoneNumber.getText().toString());
                    locationHelper.getLocation("Location access is required to log into the app.",
                            "Press OK to go to Settings to enable the location permission of Distributor App",
                            "Location access is required to log into the app.", (location, status) -> {
                                // A null location with status -4 blocks login and shows the
                                // mock-location message. A null location with any other status
                                // still logs in and leaves newLocation as it was, so the
                                // coordinates may later fall back to 0.0.
                                if (location == null) {
                                    if (status == -4) {
                                        CommonFunction.SnackBarUI(mainView, "Mock Location should be disabled.");
                                    } else {
                                        Pay1Library.setUserMobileNumber(edtPhoneNumber.getText().toString());
                                        uamPresenter.login(edtPhoneNumber.getText().toString()
                                                , edtPassword.getText().toString(), uuid);
                                    }
                                } else {

                                    newLocation = location;
                                    Pay1Library.setUserMobileNumber(edtPhoneNumber.getText().toString());
                                    uamPresenter.login(edtPhoneNumber.getText().toString()
                                            , edtPassword.getText().toString(), uuid);
                                }
                            });
                } else {
                    CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_invalid_password));
                }
            } else {
                CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_invalid_mobile));
            }
        } else {
            CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
        }
    }

    @Override
    public void getResult(Object object, String tag) {

        if (tag.equals("authenticate")) {
            LoginResponse loginResponse = new GsonBuilder().create().fromJson(object.toString(), LoginResponse.class);

            Constant.token = loginResponse.getToken();
            Constant.UserId = loginResponse.getUser_id();
            Constant.shopname = loginResponse.getShopname();
            Constant.mobile = loginResponse.getMobile();
            Constant.profile_id = loginResponse.getProfile_id();
            Constant.group_ids = loginResponse.getGroup_ids();

            // Only the first of several comma-separated groups is kept, so "67,12" becomes "67"
            // and the routing checks against "67" still match.
            if(loginResponse.getGroup_ids().contains(",")){
                String group_idsnew = Constant.group_ids.split(",")[0];

                Constant.group_ids = group_idsnew;

            } else {
                Constant.group_ids = loginResponse.getGroup_ids();
            }

            /*Delete and insert store details into the db.........*/
            db.deleteDistributor();
            // The distributor row is replaced with this login's details and the retailer table is
            // cleared before the next screen opens.
            db.insertDistDetails(loginResponse);
            db.deleteAllRetailers();
            db.getFCMTokenId();

            // A passflag of "0" opens the change-password screen with the mobile number and skips
            // the device info update. In that case this activity never routes to the home screen
            // itself.
            if(loginResponse.getPassflag().equals("0")) {
                Intent intent =new Intent(this, Activity_SettChangePassword.class);
                intent.putExtra("mobile", Constant.mobile);
                startActivity(intent);
            } else {
                /*To get mac id*/

                String externalMac = getMacAddress();

                // Coordinates default to 0.0. They are overwritten, and saved as preferences, only
                // when a location was captured during login.
                double longitude = 0.0, latitude = 0.0;

                if (newLocation != null) {
                    latitude = newLocation.getLatitude();
                    longitude = newLocation.getLongitude();

                    Pay1Library.setStringPreference("longitude", String.valueOf(longitude));
                    Pay1Library.setStringPreference("latitude", String.valueOf(latitude));
                }


                String deviceinfo = "";
                // On API 29 and above, the id from Utils.getAndroidId is used with its first
                // character dropped, so "xabc" becomes "abc". Below that, the IMEI helper is used.
                // The result is manufacturer, model, release and that id joined by " | ".
                if (Build.VERSION.SDK_INT >= 29) {
                    String android_version = Utils.getAndroidId(Login.this);

                    String strNewVersion = android_version.substring(1);
                    deviceinfo = android.os.Build.MANUFACTURER + " | " + Build.MODEL + " | " + Build.VERSION.RELEASE + " | " + strNewVersion;
                } else {
                    String androidId = Utils.getDeviceIMEINo1(Login.this);
                    deviceinfo = android.os.Build.MANUFACTURER + " | " + Build.MODEL + " | " + Build.VERSION.RELEASE + " | " + androidId;
                }

                // The reply to this call arrives in getResult under the "deviceInfoUpdate" tag.
                // That reply performs the final navigation.
                uamPresenter.deviceInfoUpdate("98",
                        uuid,
                        deviceinfo,
                        externalMac,
                        "4.7.13",
                        latitude,
                        longitude
                );
            }
        } else if (tag.equals("deviceInfoUpdate")) {
            // Same routing as in onCreate for an existing session, using the first group id kept
            // above.
            if (Constant.group_ids.equals("67")) {
                startActivity(new Intent(getApplicationContext(), SupplyChainMainActivity.class));
                finish();
            } else {
                startActivity(new Intent(getApplicationContext(), ActivityDashboard.class));
                finish();
            }
        }
    }

    @Override
    public void getResultError(ErrorBody response, String tag) {
        closeLoadingProgressBar();
        if (response.getErrorcode() == 101) {
            // After a 2000 ms delay, the user id from the error body is stored in Constant. The
            // OTP screen then opens with purpose VERFYLOGINOTP and the phone number and password
            // as currently entered.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run(){
                    Constant.UserId = response.getUser_id();
                    Intent intent =new Intent(getApplicationContext(), Activity_VerifyOTP.class);
                    intent.putExtra("PURPOSE","VERFYLOGINOTP");
                    intent.putExtra("PHONENUMBER",edtPhoneNumber.getText().toString());
                    intent.putExtra("PASSWORD",edtPassword.getText().toString());
                    startActivity(intent);
                }
            }, 2000);
        } else if (response.getErrorcode() == 202) {
            forceUpgradeDialog();
        }

        // Code 401 gets the deactivation alert, whose OK button opens the forgot-password screen
        // with CALL_API set to true and activate_flag "1". Every other code gets a generic alert
        // showing the server message.
        String indicateCode = String.valueOf(response.getErrorcode());

        if (indicateCode != null && ! indicateCode.isEmpty() &&
        indicateCode.equals("401")) {
            UIUtility.showAlertDialog(this, "User Deactivate", "User is deactivate. Please activate or call Customer Care", getString(R.string.ok), "", (dialog, which) -> {
                Intent ft = new Intent(this, Activity_ForgotPassword_1.class);
                ft.putExtra(Activity_ForgotPassword_1.CALL_API, true);
                ft.putExtra("activate_flag", "1");
                startActivity(ft);
            }, null);
        } else {
            UIUtility.showAlertDialog(this, getString(R.string.alert), response.getMessage(), getString(R.string.ok), "", null, null);
        }

        // The server message is also shown as a snackbar for every error code, after the alert has
        // been raised.
        CommonFunction.SnackBarUI(mainView, response.getMessage());
    }


    @Override
    public void onFailure(Throwable t, String tag) {
        // Request failures hide the progress bar and pass the tag and throwable to the shared
        // handler, which reports on mainView.
        closeLoadingProgressBar();
        CommonFunction.onFailureHandled(tag, t, mainView);
    }

    /**
     * Reads Settings.Secure.ANDROID_ID. It returns an empty string instead if the lookup throws.
     */
    public String getUUID() {
        String uuid = "";

        try {
            uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            uuid = "";
        }
        return uuid;
    }

    /**
     * Reads the MAC address from the current Wi-Fi connection info. getResult sends the value
     * unchanged as the external MAC in the device info update.
     */
    private String getMacAddress() {
        WifiManager wimanager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String macAddress = wimanager.getConnectionInfo().getMacAddress();
        return macAddress;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 121 is forwarded, to LocationHelper. Other codes, including the
        // app-settings screen opened with code 1, are ignored here.
        switch (requestCode) {
            case 121:
                locationHelper.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    /*Need to get users permission.......*/
    public boolean checkPermission() {
        // Login is gated on READ_PHONE_STATE alone. The other two permissions requested below do
        // not affect this check.
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_PHONE_STATE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /*Request permission for the uses permission result.....*/
    private void requestPermission() {
        // READ_PHONE_STATE is listed first because onRequestPermissionsResult reads only the first
        // grant result.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.POST_NOTIFICATIONS
        }, RequestPermissionCode);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        boolean flag = false;
        switch (requestCode) {
            case RequestPermissionCode:

                // An empty result array does nothing. Otherwise only the first grant decides: if
                // granted, login resumes; if denied, a toast is shown when a rationale applies, or
                // else the app-details settings screen opens.
                if (grantResults.length > 0) {
                    flag = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (flag) {
                    getAuthenticate();
                } else {
                    if (Build.VERSION.SDK_INT >= 23 && shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                        Toast.makeText(getApplicationContext(), "This permission is required to access the internet connection.", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 1);
                    }
                }
                }
                break;

            // Code 122 is passed through to LocationHelper's permission handling.
            case 122:
                if (requestCode == 122) {
                    locationHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
        }
    }

    /**
     * Shows a dialog that can't be cancelled, so it can be closed only through its buttons. Skip
     * just dismisses it. Update opens the store listing and finishes this activity.
     */
    private void forceUpgradeDialog() {
        final Dialog dialogBox;
        dialogBox = new Dialog(this);
        dialogBox.setContentView(R.layout.dialog_forceupgrade);

        TextView title = dialogBox.findViewById(R.id.dialogTitle);
        Button btnSkip = dialogBox.findViewById(R.id.btn_forceupdSkip);
        Button btnUpdate = dialogBox.findViewById(R.id.btn_forceupdate);

        btnSkip.setText("Skip");
        btnUpdate.setText("Update");


        // LinkMovementMethod makes any links in the title text clickable.
        title.setMovementMethod(LinkMovementMethod.getInstance());


        dialogBox.setCancelable(false);
        dialogBox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogBox.show();

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBox.dismiss();
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from dismissing, launching the store or finishing is caught and
                // ignored, so the login screen stays open.
                try {
                    dialogBox.dismiss();
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.dranono.pay1distributor"));
                    startActivity(viewIntent);
                    finish();
                } catch (Exception e) {

                }
            }
        });

    }



    /**
     * Shows a Loading spinner that can't be cancelled. hideDialog dismisses this same instance, so
     * it must follow a showDialog call.
     */
    private void showDialog(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
    }

    private void hideDialog(){
        progressDialog.dismiss();
    }
}
