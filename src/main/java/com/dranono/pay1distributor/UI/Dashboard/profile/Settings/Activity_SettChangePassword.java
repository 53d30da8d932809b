/*
 * Changes the account password using an OTP. onCreate reads the mobile number from the intent and
 * immediately asks UAMPresenter to send an OTP, and the resend link repeats that request.
 * Submitting validates the current and new values locally, requires a six-character OTP, and then
 * sends the mobile number, the OTP and the new value for verification. Results are told apart by
 * their tag; a verified change shows a toast and, two seconds later, logs the user out and closes
 * the screen.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile.Settings;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.UAMPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.LogoutClass;
import com.dranono.pay1distributor.Utils.Validation;

import org.json.JSONObject;

public class Activity_SettChangePassword extends BaseClass implements PresenterResponse {

    LinearLayout mainView;

    public static final String ACTIVITY_NAME = "name";
    private EditText currentPasswordEditText;
    private EditText newPinEditText;
    private TextView resentOtpTextView;
    private EditText otpEditText;
    private Button btnChangePassword;
    /**
     * Holds this activity so that the delayed logout runnable can pass it to LogoutClass.
     */
    AppCompatActivity appCompatActivity;
    String mobile;
    /**
     * Intent extra key under which callers supply the mobile number read in onCreate.
     */
    public static String MOBILE = "mobile";
    public static String CALL_API = "call_api";
    ConnectionDetector connectionDetector;
    UAMPresenter uamPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_change_password);

        Toolbar toolbar3 = (Toolbar) findViewById(R.id.toolbarAcivity);
        TextView title = (TextView) toolbar3.findViewById(R.id.txt_Activitytitle);
        title.setText("Change Password");
        ImageView back = (ImageView) toolbar3.findViewById(R.id.img_backdashboard);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();


            }
        });


        appCompatActivity = this;

        mobile = getIntent().getStringExtra(MOBILE);

        mainView = findViewById(R.id.mainView);

        connectionDetector = new ConnectionDetector(this);

        currentPasswordEditText = findViewById(R.id.edtSettingOldPassword);
        newPinEditText = findViewById(R.id.edtSettingNewPassword);
        resentOtpTextView = findViewById(R.id.resendOTP);
        otpEditText = findViewById(R.id.edtSettingOTP);
        btnChangePassword = findViewById(R.id.btnSettingChangePassword);


        uamPresenter = new UAMPresenter(Activity_SettChangePassword.this,
                ApiClient.getPlatformClient(Activity_SettChangePassword.this).create(PostInterface.class),
                Activity_SettChangePassword.this);

        // Runs as soon as the screen opens, so an OTP is requested before the user touches
        // anything; without connectivity, only a snackbar appears.
        forgetPasswprd(mobile);

        resentOtpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPasswprd(mobile);

            }
        });

        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (connectionDetector.isInternetOn()) {
                    // An empty string means both values passed, and anything else is the message
                    // to show. The current password is used only here and is not part of the
                    // verification request.
                    String errorMessage = Validation.changePasswordValidation(getApplicationContext(), currentPasswordEditText.getText().toString().trim(),
                            newPinEditText.getText().toString().trim());

                    if (!errorMessage.equals("")) {
                        CommonFunction.SnackBarUI(v, errorMessage);
                    } else if (otpEditText.getText().toString().trim().length() != 6) {
                        CommonFunction.SnackBarUI(v, "Invalid OTP");
                    } else {
                        // The trimmed new value is sent with the OTP, and "3" is passed unchanged
                        // as the last argument.
                        uamPresenter.verifyOTPChangePassword(mobile, otpEditText.getText().toString().trim(),
                                newPinEditText.getText().toString().trim(), "3");
                    }
                } else {
                    CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
                }

            }
        });


    }

    private void forgetPasswprd(String mobile) {
        if (connectionDetector.isInternetOn()) {
            uamPresenter.generateOTPChangePassword(mobile);
        } else {
            CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
        }
    }



    @Override
    public void getResult(Object response, String from) {

        // Closed for every result, whatever tag it carries.
        closeLoadingProgressBar();

        // Results tagged "changePassword" show the server's "description" as a toast; a body
        // without that key is only printed.
        if(from.equals("changePassword")) {
            try {
                JSONObject respObj = new JSONObject(response.toString());

                String message = respObj.getString("description");

                Toast.makeText(Activity_SettChangePassword.this,message,Toast.LENGTH_LONG).show();


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        else if(from.equals("verifyOTPChangePIN")){



            Toast.makeText(Activity_SettChangePassword.this,"Password Changed Successfully",Toast.LENGTH_LONG).show();

            // The two-second delay lets the toast appear before the logout call and finish close
            // the screen.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {

                    LogoutClass.getLogoutResponse(appCompatActivity);
                    finish();

                }
            }, 2000);

        }
    }

    @Override
    public void getResultError(ErrorBody errorBody, String from) {

        closeLoadingProgressBar();
        // Every error, including one from the OTP request, shows the error body's message in a
        // snackbar.
        CommonFunction.SnackBarUI(mainView,errorBody.getMessage());

    }

    @Override
    public void onFailure(Throwable t, String from) {

        closeLoadingProgressBar();
        CommonFunction.onFailureHandled(t, mainView);
    }
}
