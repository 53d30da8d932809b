/*
 * Second step of creating a salesman. It shows the details passed from Activity_CreateSalesman,
 * takes the OTP the user types, and repeats the DashboardPresenter.createSalesman call with flag
 * "0" and that OTP. On success the response is parsed as ModalSalesmanSuccess, and the details
 * plus the new salesman id are forwarded to Activity_SalesmanSuccess. Server errors and failures
 * are shown as snackbars. The displayed TextViews are the source of the submitted values.
 */
package com.dranono.pay1distributor.UI.Dashboard.Salesman;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalSalesmanSuccess;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;

public class Activity_CreateSalesmanOTPConfirmation extends BaseClass implements PresenterResponse {

    LinearLayout mainView;
    ConnectionDetector connectionDetector;
    TextView txtSalesmanNumber, txtSalesmanName, txtSubAreaName, txtCmnt;
    DashboardPresenter dashboardPresenter;
    EditText edtOtp;
    /**
     * Copies of the incoming extras; the submit and success paths read the TextViews rather than
     * these fields.
     */
    private String number, name, subArea, cmnts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_salesmen_otp_confirmation);
        Toolbar toolbar = findViewById(R.id.toolbarAcivity);
        TextView txtActivitytitle = toolbar.findViewById(R.id.txt_Activitytitle);
        txtActivitytitle.setText("New Salesman");
        ImageView imgBackdashboard = toolbar.findViewById(R.id.img_backdashboard);
        imgBackdashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        mainView = findViewById(R.id.mainview);
        connectionDetector = new ConnectionDetector(this);

        txtSalesmanNumber = findViewById(R.id.txtSalesmanNumberVal);
        txtSalesmanName = findViewById(R.id.txtSalesmanNameVal);
        txtSubAreaName = findViewById(R.id.txtSalesmanAreaVal);
        txtCmnt = findViewById(R.id.txtSalesmanCmntVal);
        edtOtp = findViewById(R.id.edtOTP);
        // Without extras, the TextViews keep the text the layout gives them, and that text is what
        // gets submitted.
        if (getIntent().getExtras() != null) {
            name = getIntent().getStringExtra("NAME");
            number = getIntent().getStringExtra("NUMBER");
            subArea = getIntent().getStringExtra("SUBAREA");
            cmnts = getIntent().getStringExtra("COMMENTS");
            txtSalesmanName.setText(name);
            txtSalesmanNumber.setText(number);
            txtSubAreaName.setText(subArea);
            txtCmnt.setText(cmnts);
        }
        TextView btnCreateSalesman = findViewById(R.id.btnCreateSalesman);

        btnCreateSalesman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty OTP is caught here; whether the code is correct is decided by the
                // server's response.
                if (edtOtp.getText().toString().equals("")) {
                    CommonFunction.SnackBarUI(mainView, "Please enter OTP");
                } else {
                    if (connectionDetector.isInternetOn()) {
                        showLoadingProgressBar();
                        // The values come from the TextViews filled from the extras, so the server
                        // receives the same details as in the first step, now with flag "0" and
                        // the typed OTP.
                        dashboardPresenter.createSalesman(txtSalesmanNumber.getText().toString()
                                , txtSalesmanName.getText().toString()
                                , txtSubAreaName.getText().toString()
                                , txtCmnt.getText().toString()
                                , "0", edtOtp.getText().toString());
                    } else {
                        CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
                    }
                }
            }
        });

        // Created after the listener is set, which works because a tap can only arrive once
        // onCreate has finished.
        dashboardPresenter = new DashboardPresenter(this, ApiClient.getDashboardClient(this, "0").create(PostInterface.class), this);

    }


    @Override
    public void getResult(Object result, String purpose) {
        closeLoadingProgressBar();
        // Only the createSalesman purpose is handled; for any other purpose the method only closes
        // the loading bar.
        if (purpose.equals("createSalesman")) {
            Gson gson = new GsonBuilder().create();
            ModalSalesmanSuccess mList = gson.fromJson(result.toString(), ModalSalesmanSuccess.class);
            Intent intent = new Intent(getApplicationContext(), Activity_SalesmanSuccess.class);
            intent.putExtra("NAME", txtSalesmanName.getText().toString());
            intent.putExtra("NUMBER", txtSalesmanNumber.getText().toString());
            intent.putExtra("SUBAREA", txtSubAreaName.getText().toString());
            intent.putExtra("COMMENTS", txtCmnt.getText().toString());
            // Appending an empty string turns the id into text, because the success screen
            // receives it as a String extra.
            intent.putExtra("SALESMANID", mList.getSalesmen_user_id() + "");
            startActivity(intent);
            // Finishing keeps the OTP screen off the back stack, so the same OTP cannot be
            // submitted again by going back.
            finish();
        }
    }

    @Override
    public void getResultError(ErrorBody errorBody, String purpose) {
        closeLoadingProgressBar();
        // Shows the server's rejection message, for example for a wrong OTP, and leaves the
        // entered OTP in place for another try.
        CommonFunction.SnackBarUI(mainView, errorBody.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String purpose) {

        closeLoadingProgressBar();
        // Failures reuse the shared handler, so this screen reports them the same way as the first
        // step.
        CommonFunction.onFailureHandled(t, mainView);
    }
}
