/*
 * Completes password recovery by taking the OTP and a new password and sending them through
 * UAMPresenter, along with the phone number and activate_flag from the launching intent. On
 * success it shows a confirmation layout and then returns to Login. The change button checks the
 * passwords first, then that an OTP was typed, then connectivity, and only then shows the progress
 * bar and calls verifyOTPChangePassword. The resend link calls generateOTP directly, with no
 * progress bar or connectivity check. Responses arrive through the PresenterResponse callbacks,
 * and a result of type "changePin" is shown as a message instead of being treated as success.
 */
package com.dranono.pay1distributor.UI.Uam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.UAMPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Validation;

public class Activity_NewPassword_2 extends BaseClass implements PresenterResponse {

    TextInputEditText edtNewPassword;
    TextInputEditText edtNewCnfPassword;
    EditText edtOtp;
    UAMPresenter uamPresenter;
    /**
     * phoneNumber stays "" when the intent has no extras. getStringExtra returns null when extras
     * exist but the PHONENUMBER key is absent.
     */
    String otp = "",phoneNumber ="";
    ConstraintLayout mainView;
    ConnectionDetector connectionDetector;
    TextInputLayout otpInputLayout;
    TextView resendOTP;
    String activate_flag = "3";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);
        if(getIntent().getExtras()!=null){
           phoneNumber = getIntent().getStringExtra("PHONENUMBER");
        }
        connectionDetector = new ConnectionDetector(Activity_NewPassword_2.this);
        mainView = (ConstraintLayout) findViewById(R.id.mainView);
        edtNewPassword = (TextInputEditText) findViewById(R.id.newPassword);
        edtNewCnfPassword = (TextInputEditText) findViewById(R.id.newCnfPassword);
        edtOtp = (TextInputEditText) findViewById(R.id.edtOtp);
        otpInputLayout = (TextInputLayout) findViewById(R.id.otpInputLayout);
        resendOTP = (TextView) findViewById(R.id.resendOTP);
        // activate_flag keeps its default of "3" unless the launching intent supplies the key. The
        // change request sends this value.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("activate_flag")) {
                activate_flag = getIntent().getExtras().getString("activate_flag");
            }
        }

        resendOTP.setOnClickListener(v -> uamPresenter.generateOTP(phoneNumber,"3"));
        Button changebtn = (Button) findViewById(R.id.btnChangePassword);
        changebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // passwordValidation returns "" when both entries pass; any other value is the
                // message to display. The trimmed text is validated, and the same trimmed text is
                // sent below.
                String passwordError = Validation.passwordValidation(getApplicationContext(),edtNewPassword.getText().toString().trim(),edtNewCnfPassword.getText().toString().trim());
                if (passwordError.equals("")) {
                    // The OTP is only checked for emptiness, and it is sent without trimming.
                    if (!edtOtp.getText().toString().isEmpty()) {
                        if (connectionDetector.isInternetOn()) {
                            showLoadingProgressBar();
                            uamPresenter.verifyOTPChangePassword(phoneNumber,edtOtp.getText().toString(),edtNewPassword.getText().toString().trim(),activate_flag);
                        } else {
                            CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
                        }
                    }else {
                        CommonFunction.SnackBarUI(mainView,"Please Enter OTP");
                    }
                } else {
                    CommonFunction.SnackBarUI(mainView, passwordError);
                }
            }
        });

        uamPresenter = new UAMPresenter(Activity_NewPassword_2.this,ApiClient.getPlatformClient(this).create(PostInterface.class),Activity_NewPassword_2.this);

    }

    @Override
    public void getResult(Object object, String type) {
        closeLoadingProgressBar();
        // For "changePin", object.toString() is parsed as JSON into ErrorBody. That response's
        // string form must therefore be JSON that Gson can map, and the user stays on this screen.
        if (type.equals("changePin")){
            ErrorBody errorBody = new GsonBuilder().create().fromJson(object.toString(), ErrorBody.class);
            CommonFunction.SnackBarUI(mainView, errorBody.getMessage());
        }else {
            // Swapping in the success layout replaces the form while the 3000 ms timer runs.
            setContentView(R.layout.activity_password_change_success);
            // The no-argument Handler binds to the main looper here, so the runnable runs on the
            // UI thread after 3000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(getApplicationContext(), Login.class);
                    // NEW_TASK together with CLEAR_TASK empties the existing task, so Back from
                    // Login cannot return to the recovery screens.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                }
            }, 3000);
        }
    }

    @Override
    public void getResultError(ErrorBody object, String type) {
        closeLoadingProgressBar();
        CommonFunction.SnackBarUI(mainView,object.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String type) {
        // Failures with no error body are passed, together with mainView, to
        // CommonFunction.onFailureHandled.
        closeLoadingProgressBar();
        CommonFunction.onFailureHandled(t,mainView);
    }
}
