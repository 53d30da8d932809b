/*
 * Collects a new distributor's phone, name, shop name and password, checks them, and requests an
 * account-creation OTP. Phone-state and location permissions are requested on start and again from
 * the create button. Once they are granted, validateData checks the fields, and createNewAccount
 * gets a location fix, stores the name, mobile, shop name and postal code in static Constant
 * fields, and calls UAMPresenter.createAccount. A createRetDistNewLeads result shows the server
 * description and, after half a second, opens Activity_VerifyOTP with the CREATEACCOUNT purpose,
 * the phone and the password, then closes this screen.
 */
package com.dranono.pay1distributor.UI.Uam;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.LoginResponse;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.UAMPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.profile.Settings.WebViewActivity;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.LocationHelper;
import com.dranono.pay1distributor.Utils.Validation;

import java.util.List;
import java.util.Locale;

/**
 * Receives presenter callbacks: success in getResult, server errors in getResultError and
 * transport failures in onFailure. No loading indicator is shown anywhere in this activity.
 */
public class CreateNewAccountActivity extends AppCompatActivity implements PresenterResponse {

    EditText phoneNumber_txt;
    EditText name_txt;
    EditText companyname_txt;
    EditText password_txt;
    EditText confpassword_txt;
    Button createAccount_btn;
    UAMPresenter uamPresenter;
    String uuid = "";
    NestedScrollView mainView;
    ConnectionDetector connectionDetector;
    Location newLocation;
    LocationHelper locationHelper;
    /**
     * Tells onRequestPermissionsResult whether the request came from the create button. Only then
     * does a grant continue into validateData and a lasting denial open app settings; onStart
     * resets it to false.
     */
    private boolean requestedFromButton = false;

    @Override
    protected void onStart() {
        super.onStart();
        // Requests permissions whenever the screen becomes visible without them, including on
        // return from the app settings screen.
        if (!checkPermission()) {

            requestedFromButton = false;
            requestPermission();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_account);

        mainView = findViewById(R.id.mainview);
        phoneNumber_txt = findViewById(R.id.phoneNumber);
        name_txt = findViewById(R.id.name);
        companyname_txt = findViewById(R.id.companyname);
        password_txt = findViewById(R.id.password);
        confpassword_txt = findViewById(R.id.conformpassword);
        createAccount_btn = findViewById(R.id.createAccount);
        TextView tncCLick = findViewById(R.id.tncTextClick);
        TextView tncPolicyClick = findViewById(R.id.tncTextPolicy);
        connectionDetector = new ConnectionDetector(CreateNewAccountActivity.this);
        locationHelper = new LocationHelper(this);
        tncCLick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent termNCondition = new Intent(CreateNewAccountActivity.this, WebViewActivity.class);
                termNCondition.putExtra("title", getString(R.string.terms_and_conditions));
                termNCondition.putExtra("url", "https://shop.payments.example/tnc");
                startActivity(termNCondition);
            }
        });
        tncPolicyClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent termNCondition = new Intent(CreateNewAccountActivity.this, WebViewActivity.class);
                termNCondition.putExtra("title", getString(R.string.privacy_policy));
                termNCondition.putExtra("url", "https://www.payments.example/privacy-policy.html");
                startActivity(termNCondition);
            }
        });
        createAccount_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the three permissions that checkPermission checks, the click only
                // requests them. Validation then resumes from onRequestPermissionsResult if all
                // are granted.
                if (!checkPermission()) {
                    requestedFromButton = true;
                    requestPermission();
                } else {
                    validateData();
                }
            }
        });

        uamPresenter = new UAMPresenter(this, ApiClient.getPlatformClient(this).create(PostInterface.class), this);


    }

    /**
     * Checks fields in order and stops at the first failure with its own message: the phone
     * through Validation, then name and shop name of at least 3 characters after trimming, then
     * the trimmed password pair. For example, a name "  Al " trims to "Al", of length 2, and is
     * rejected.
     */
    private void validateData() {
        if (Validation.PhoneNumberValidation(phoneNumber_txt.getText().toString())) {
            if (name_txt.getText().toString().trim().length() >= 3) {
                if (companyname_txt.getText().toString().trim().length() >= 3) {
                    String validatePassword = Validation.passwordValidation(getApplicationContext(), password_txt.getText().toString().trim(), confpassword_txt.getText().toString().trim());
                    // An empty result means the pair passed; any other text is shown as the error.
                    if (validatePassword.equals("")) {
                        createNewAccount();
                    } else {
                        CommonFunction.SnackBarUI(mainView, validatePassword);
                    }
                } else {
                    CommonFunction.SnackBarUI(mainView, "Shop Name should be minimum 3 character");
                }
            } else {
                CommonFunction.SnackBarUI(mainView, "Name should be minimum 3 character");
            }
        } else {
            CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_invalid_mobile));
        }
    }

    /**
     * Gets a location fix before requesting the account, and with no fix, mock or otherwise, the
     * request is not sent. The uuid is read once and cached in the field.
     */
    private void createNewAccount() {
        if (uuid.equals("")) {
            uuid = getUUID();
        }
        locationHelper.getLocation("Location access is required to log into the app.", "Press OK to go to Settings to enable the location permission of Distributor app", "Location access is required to log into the app.", (location, error) -> {
            if (location == null) {
                // -4: a mock location provider was detected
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

                // These static Constant values are set only once a fix is found, just before
                // createAccount, with name, phone and shop name trimmed.
                Constant.name = name_txt.getText().toString().trim();
                Constant.mobile = phoneNumber_txt.getText().toString().trim();
                Constant.shopname = companyname_txt.getText().toString().trim();
                // Reverse-geocodes the fix to a postal code on the calling thread, giving an empty
                // string when the lookup fails.
                Constant.zipCode = getZipCode(mLatitude, mLongitude);
                uamPresenter.createAccount(mLatitude, mLongitude, uuid);
            }

        });
    }

    /**
     * Asks Geocoder for one address at the coordinates and takes its postal code. Any exception,
     * including an I/O error or an empty address list, leaves the empty string; an address without
     * a postal code yields null from getPostalCode.
     */
    private String getZipCode(Double mLatitude, Double mLongitude) {
        String zipcode = "";
        try {
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());
            addresses = geocoder.getFromLocation(mLatitude, mLongitude, 1);
            zipcode = addresses.get(0).getPostalCode();
        } catch (Exception e) {

        }
        return zipcode;
    }

    /**
     * Returns Settings.Secure.ANDROID_ID, or an empty string if reading it throws.
     */
    public String getUUID() {
        String uuid = "";
        try {
            uuid = Settings.Secure.getString(CreateNewAccountActivity.this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            uuid = "";
        }
        return uuid;
    }


    @Override
    public void getResult(Object result, String flag) {
        // Only the createRetDistNewLeads result is handled, and other flags are ignored here.
        if (flag.equals("createRetDistNewLeads")) {
            Gson gson = new GsonBuilder().create();
            LoginResponse modal = gson.fromJson(result.toString(), LoginResponse.class);
            Toast.makeText(getApplicationContext(), modal.getDescription(), Toast.LENGTH_LONG).show();
            // The 500 ms delay starts the OTP screen after the Toast has appeared. finish() then
            // drops this form from the back stack.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), Activity_VerifyOTP.class);
                    intent.putExtra("PURPOSE", "CREATEACCOUNT");
                    // The phone goes as the raw field text, not trimmed, unlike Constant.mobile.
                    // The password goes trimmed, as validateData checked it.
                    intent.putExtra("PHONENUMBER", phoneNumber_txt.getText().toString());
                    intent.putExtra("PASSWORD", password_txt.getText().toString().trim());
                    startActivity(intent);
                    finish();
                }
            }, 500);
        }
    }

    @Override
    public void getResultError(ErrorBody errorBody, String flag) {
        // The form keeps its contents, so the user can correct a field and tap create again.
        CommonFunction.SnackBarUI(mainView, errorBody.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String flag) {
        CommonFunction.onFailureHandled(t, mainView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 121 goes to LocationHelper. The return from the settings screen,
        // started with RequestPermissionCode, is not handled here; onStart rechecks permissions
        // instead.
        if (requestCode == 121) {
            locationHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Order matters because onRequestPermissionsResult reads grantResults 0 to 2 as phone state,
     * coarse location and fine location. CALL_PHONE is requested too, but checkPermission does not
     * check it.
     */
    final String[] PERMISSION = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE};

    /**
     * Request code 1 routes both the permission dialog result and the settings launch to this
     * activity's own branch, apart from code 122 handled below.
     */
    public static final int RequestPermissionCode = 1;

    /**
     * True only when phone state, coarse location and fine location are all granted.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);

        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, PERMISSION,
                RequestPermissionCode);
    }


    /**
     * Code 1 is this activity's own request, and code 122 results go to LocationHelper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {

            case RequestPermissionCode:

                // Only the first three results decide the outcome, matching the PERMISSION order.
                if (grantResults.length > 0) {
                    boolean result = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean result1 = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean result2 = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    // A full grant continues to validation only for a button-started request; one
                    // started from onStart just returns.
                    if (result && result1 && result2) {
                        if (requestedFromButton) {
                            validateData();
                        }
                    } else {
                        boolean n1 = false, n2 = false, n3 = false;
                        // Before Android 6.0 (M) there is no runtime rationale, so all three flags
                        // stay false and a denial takes the else branch below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            n1 = shouldShowRequestPermissionRationale(PERMISSION[0]);
                            n2 = shouldShowRequestPermissionRationale(PERMISSION[1]);
                            n3 = shouldShowRequestPermissionRationale(PERMISSION[2]);
                        }
                        // An explanation is shown only if the rationale applies to all three
                        // permissions. Otherwise, for a request from the button, the app settings
                        // screen opens.
                        if (n1 && n2 && n3) {
                            if (n1) {
                                Toast.makeText(getApplicationContext(), "This permission is required to access the internet connection.", Toast.LENGTH_SHORT).show();
                            }
                            if (n2 || n3) {
                                Toast.makeText(getApplicationContext(), "This permission is required to access the Location.", Toast.LENGTH_SHORT).show();

                            }

                        } else if (requestedFromButton) {
                            // Permanently denied: send the user to the app's settings screen
                            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            i.setData(uri);
                            startActivityForResult(i, RequestPermissionCode);
                        }
                    }
                    break;
                }
            case 122:
                if (requestCode == 122) {
                    locationHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
        }
    }
}
