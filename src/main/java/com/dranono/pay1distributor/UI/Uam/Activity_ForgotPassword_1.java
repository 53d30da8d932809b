/*
 * Collects a phone number for password recovery, asks the server for an OTP through UAMPresenter,
 * and on success opens the new-password screen. A click validates the number, checks connectivity,
 * shows the progress bar, and passes the number and activate_flag to generateOTP. The presenter
 * answers through one of the three PresenterResponse callbacks, and each of them closes the
 * progress bar. activate_flag stays "3" unless the launching intent carries an "activate_flag"
 * extra, and the same value is forwarded to the next screen.
 */
package com.dranono.pay1distributor.UI.Uam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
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

public class Activity_ForgotPassword_1 extends BaseClass implements PresenterResponse {

    TextInputEditText edtPhoneNumber;
    UAMPresenter uamPresenter;
    ConnectionDetector connectionDetector;
    ConstraintLayout mainView;
    TextInputLayout inpPhoneNumber;
    public static String CALL_API = "call_api";
    String activate_flag = "3";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        connectionDetector = new ConnectionDetector(Activity_ForgotPassword_1.this);
        mainView = (ConstraintLayout) findViewById(R.id.mainview);

        inpPhoneNumber = (TextInputLayout) findViewById(R.id.phoneNumberInputLayout);
        edtPhoneNumber = (TextInputEditText) findViewById(R.id.phoneNumber);
        Button btnGenerateOtp = (Button) findViewById(R.id.btnGenerateOtp);
        btnGenerateOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is validated before connectivity is checked, so an offline user with
                // a bad number sees the invalid-mobile message.
                if (Validation.PhoneNumberValidation(edtPhoneNumber.getText().toString())){
                    if (connectionDetector.isInternetOn()) {
                        showLoadingProgressBar();
                        // The extra is read at click time rather than in onCreate. A null bundle
                        // or a missing key leaves the current value in place.
                        if (getIntent().getExtras() != null) {
                            if (getIntent().getExtras().containsKey("activate_flag")) {
                                activate_flag = getIntent().getExtras().getString("activate_flag");
                            }
                        }

                        getIntent().getBooleanExtra(CALL_API,false);
                        uamPresenter.generateOTP(edtPhoneNumber.getText().toString(), activate_flag);
                    } else {
                        CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
                    }
                }else {
                    CommonFunction.SnackBarUI(mainView,getResources().getString(R.string.error_invalid_mobile));
                }
            }
        });
        // The presenter is assigned after the listener is attached. This works because the click
        // handler can only run after onCreate has returned.
        uamPresenter = new UAMPresenter(Activity_ForgotPassword_1.this,ApiClient.getPlatformClient(this).create(PostInterface.class),Activity_ForgotPassword_1.this);
    }

    @Override
    public void getResult(Object object, String type) {
        // Every success result opens Activity_NewPassword_2, whatever its type. The phone number
        // is read from the field again at this point, so the next screen gets the field's current
        // text. This activity is not finished, so Back returns here.
        closeLoadingProgressBar();

        Intent intent = new Intent(getApplicationContext(),Activity_NewPassword_2.class);
        intent.putExtra("PURPOSE","VERFY_FORGOT_PWD_OTP");
        intent.putExtra("PHONENUMBER",edtPhoneNumber.getText().toString());
        intent.putExtra("activate_flag",activate_flag);
        startActivity(intent);

    }

    @Override
    public void getResultError(ErrorBody object, String type) {
        // The server's message from the error body is shown in a snackbar on mainView.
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
