/*
 * Verifies the OTP sent for a change of the account's mobile number and reports the outcome in
 * dialogs. onCreate shows the new number from the intent, wires the Submit and Resend buttons, and
 * starts a settings request through PlatformV2Presenter. The presenter answers through the
 * PresenterResponse callbacks getResult, getResultError and onFailure, each keyed by request name.
 * Submit checks the OTP length before asking the presenter to authenticate. Resend repeats the
 * number-change request with the old number, new number and password carried in the intent extras.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile.Settings;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.Pay1Library;
import com.dranono.pay1distributor.Utils.UIUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPVerificationNumberChange extends BaseClass implements View.OnClickListener,PresenterResponse {
	private TextView textViewInfo;
	private TextView textViewMSG;
	private LinearLayout linearLayoutClick;
    private TextInputLayout inputLayoutCurrentPin;
    private ProgressDialog progressDialog;
    PlatformV2Presenter platformV2Presenter;
    private TextView textViewMobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpverification_number_change);
        textViewInfo = (TextView) findViewById(R.id.textView_info);
        textViewMobile = (TextView) findViewById(R.id.textViewMobile);
        textViewMobile.setText(getIntent().getStringExtra("newNumber"));
        textViewMSG = (TextView) findViewById(R.id.textView_MSG);
        inputLayoutCurrentPin = findViewById(R.id.input_layout_current_pin);
        findViewById(R.id.buttonResend).setOnClickListener(this);
        linearLayoutClick = (LinearLayout) findViewById(R.id.linearLayout_Click);
        findViewById(R.id.buttonSubmit).setOnClickListener(this);
        // The show call is posted to run after 10000 ms, so Resend becomes visible only 10 seconds
        // after the screen opens.
        findViewById(R.id.buttonResend).postDelayed(() -> findViewById(R.id.buttonResend).setVisibility(View.VISIBLE), 10000);
        // The presenter gets this activity both as its context and as its PresenterResponse
        // listener, so every reply comes back to the callbacks below; the progress shown next
        // stays up until one of them closes it.
        platformV2Presenter = new PlatformV2Presenter(this, ApiClient.getPayment().create(PostInterface.class), this);
        showLoadingProgressBar();
        platformV2Presenter.getSettings();
    }
    private EditText getEditTextOTP() {
        return findViewById(R.id.editText_OTP);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonResend) {
            // Resend closes the screen when it was opened with no extras at all. Otherwise it sends
            // the change request again with the numbers and PIN passed in, so a new OTP is sent.
            if (getIntent().getExtras() == null) {
                finish();
            } else {
                showLoadingProgressBar();
                platformV2Presenter.changeMobileNumber(getIntent().getStringExtra("oldNumber"), getIntent().getStringExtra("newNumber"), getIntent().getStringExtra("password"));
            }
        } else if (v.getId() == R.id.buttonSubmit) {
            // Exactly six characters are accepted; both shorter and longer input only set an error
            // on the field, and no request is sent.
            if (getEditTextOTP().getText().toString().length() != 6) {
                UIUtility.setError(getEditTextOTP(), getString(R.string.otp_error));
            } else {
                updateMobileNumberTask();
            }
        }
    }

    private void updateMobileNumberTask() {
        // The OTP is paired with the number from Pay1Library.getUserMobileNumber(), not with the
        // newNumber extra shown on screen.
        platformV2Presenter.authenticateMobileNumberChange(getEditTextOTP().getText().toString(),Pay1Library.getUserMobileNumber());
    }

    @Override
    public void getResult(Object response, String name) {
        // The loading indicator is closed for every reply, whatever its name, so this also ends
        // the loading started for getSettings or a resend; only authenticateMobileNumberChange
        // replies go on to show a dialog.
        closeLoadingProgressBar();
        if (name.equals("authenticateMobileNumberChange")){

            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                // A status of "success" in any letter case selects the success dialog, and any
                // other status shows the description as a failure. If status or description is
                // missing, JSONException is thrown, only its stack trace is printed, and no dialog
                // appears.
                if (jsonObject.getString("status").equalsIgnoreCase("success")) {

                    String msg = jsonObject.getString("description");
                    UIUtility.showAlertDialog(OTPVerificationNumberChange.this, getString(R.string.success), msg, getString(R.string.ok), null, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }, null);
                } else {
                    String msg = jsonObject.getString("description");
                    UIUtility.showAlertDialog(OTPVerificationNumberChange.this, getString(R.string.failure), msg, getString(R.string.ok), null, null, null);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }
    @Override
    public void getResultError(ErrorBody errorBody, String name) {
        closeLoadingProgressBar();
        if ("authenticateMobileNumberChange".equals(name)) {
            UIUtility.showAlertDialog(OTPVerificationNumberChange.this, getString(R.string.failure), errorBody.getMessage(), getString(R.string.ok), null, null, null);
        }
    }

    /**
     * A transport-level failure has no server message, so the fixed some_error_occurred text is
     * shown instead of the error body that getResultError uses.
     */
    @Override
    public void onFailure(Throwable error, String name) {
        closeLoadingProgressBar();
        if ("authenticateMobileNumberChange".equals(name)) {
            UIUtility.showAlertDialog(OTPVerificationNumberChange.this, getString(R.string.failure), getString(R.string.some_error_occurred), getString(R.string.ok), null, null, null);
        }
    }
}
