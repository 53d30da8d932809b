/*
 * Collects the current mobile number, a new number and a PIN, checks them locally, and asks the
 * server through PlatformV2Presenter to start a number change. A successful reply opens
 * OTPVerificationNumberChange with the three entered values. A non-success status, an error body
 * or a network failure each end in an alert dialog. The loader is shown just before the request,
 * and in this file only the callbacks close it.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile.Settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.UIUtility;

import org.json.JSONObject;

public class Activity_SettChangeMobileNo extends BaseClass implements View.OnClickListener, PresenterResponse {

    private ProgressDialog progressDialog;
    /**
     * Looked up in onCreate, but validation errors are set on the inner EditTexts through
     * UIUtility.
     */
    private TextInputLayout inputLayoutCurrentMobNumber, inputLayoutNewMobNumber, inputLayoutMobPin;
    PlatformV2Presenter platformV2Presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_change_mobleno);

        Toolbar toolbar3 = findViewById(R.id.toolbarAcivity);
        TextView title = toolbar3.findViewById(R.id.txt_Activitytitle);
        title.setText("Change Number");
        ImageView back = toolbar3.findViewById(R.id.img_backdashboard);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progressDialog = new ProgressDialog(this);
        inputLayoutCurrentMobNumber = findViewById(R.id.input_layout_current_mob_number);
        inputLayoutNewMobNumber = findViewById(R.id.input_layout_new_mob_number);
        inputLayoutMobPin = findViewById(R.id.input_layout_mob_pin);

        Button buttonChangeMobile = findViewById(R.id.changeNumberButton);
        buttonChangeMobile.setOnClickListener(this);


        // Built on ApiClient.getPayment(), unlike the platform client used by the language and
        // password screens.
        platformV2Presenter = new PlatformV2Presenter(this, ApiClient.getPayment().create(PostInterface.class), this);
    }

    /**
     * Each getter repeats findViewById on every call, so the fields are read fresh at validation,
     * request and response time.
     */
    private EditText getInputCurrentMobile() {
        return findViewById(R.id.input_current_mobile);
    }

    private EditText getInputNewMobile() {
        return findViewById(R.id.input_new_mobile);
    }

    private EditText getInputMobilePin() {
        return findViewById(R.id.input_mobile_pin);
    }

    @Override
    public void onClick(View v) {
        // Only the change-number button is registered with this listener, so any other id falls
        // through.
        switch (v.getId()) {
            case R.id.changeNumberButton:
                changeMobileNumber();
                break;
        }
    }

    private void changeMobileNumber() {

        // Fields are checked in the order current, new, PIN, stopping at the first failure. For
        // example, a current number "98765" has length 5, which is below 10, so its error is set
        // and the later fields are neither checked nor cleared. Length is only bounded from below,
        // so longer input passes.
        if (getInputCurrentMobile().getText().toString().isEmpty() || getInputCurrentMobile().getText().length() < 10) {
            UIUtility.setError(getInputCurrentMobile(), getString(R.string.enter_correct_mobile));
        } else {
            UIUtility.setError(getInputCurrentMobile(), null);
            if (getInputNewMobile().getText().toString().isEmpty() || getInputNewMobile().getText().length() < 10) {
                UIUtility.setError(getInputNewMobile(), getString(R.string.enter_correct_mobile));
            } else {
                UIUtility.setError(getInputNewMobile(), null);
                if (getInputMobilePin().getText().toString().isEmpty()) {
                    UIUtility.setError(getInputMobilePin(), getString(R.string.enter_correct_pin));
                } else {
                    UIUtility.setError(getInputMobilePin(), null);
                    updateMobileNumberTask();
                }

            }
        }

    }

    private void updateMobileNumberTask() {
        // The loader opened here is closed by whichever of the three callbacks answers.
        showLoadingProgressBar();
        platformV2Presenter.changeMobileNumber(getInputCurrentMobile().getText().toString(), getInputNewMobile().getText().toString(), getInputMobilePin().getText().toString());
    }

    @Override
    public void getResult(Object response, String from) {
        if(from.equals("changeMobileNumber")) {
            closeLoadingProgressBar();
            try {
                JSONObject respObj = new JSONObject(response.toString());
                // Status is compared ignoring case; any other value shows the server's
                // "description" in a failure dialog.
                if (respObj.getString("status").equalsIgnoreCase("success")) {
                    Intent intent = new Intent(Activity_SettChangeMobileNo.this, OTPVerificationNumberChange.class);
                    // The values are read from the fields when the response arrives, so edits made
                    // while waiting are what the OTP screen receives.
                    intent.putExtra("oldNumber",getInputCurrentMobile().getText().toString());
                    intent.putExtra("newNumber",getInputNewMobile().getText().toString());
                    intent.putExtra("password",getInputMobilePin().getText().toString());
                    startActivity(intent);


                } else {
                    String message = respObj.getString("description");
                    UIUtility.showAlertDialog(Activity_SettChangeMobileNo.this, getString(R.string.failure), message, getString(R.string.ok), null, null, null);
                }
            } catch (Exception ex) {
                // A body that does not parse, or that lacks "status" or "description", lands here
                // and is only printed, so no dialog is shown.
                ex.printStackTrace();
            }

        }
    }

    /**
     * Errors and failures close the loader and tell the user that the request failed.
     */
    @Override
    public void getResultError(ErrorBody errorBody, String from) {
        // The loader is closed whatever the tag, but the dialog appears only for this screen's
        // request.
        closeLoadingProgressBar();
        if ("changeMobileNumber".equals(from)) {
            UIUtility.showAlertDialog(Activity_SettChangeMobileNo.this, getString(R.string.failure), errorBody.getMessage(), getString(R.string.ok), null, null, null);
        }
    }

    @Override
    public void onFailure(Throwable t, String from) {
        closeLoadingProgressBar();
        if ("changeMobileNumber".equals(from)) {
            UIUtility.showAlertDialog(Activity_SettChangeMobileNo.this, getString(R.string.failure), getString(R.string.some_error_occurred), getString(R.string.ok), null, null, null);
        }
    }

}
