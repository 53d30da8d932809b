/*
 * Collects a new salesman's mobile number, name, sub area and comment, checks them, and sends them
 * through DashboardPresenter.createSalesman as the first of two steps, with flag "1" and an empty
 * OTP. The presenter answers through the PresenterResponse callbacks. getResult shows the server
 * message and hands the entered values to Activity_CreateSalesmanOTPConfirmation. getResultError
 * and onFailure show a snackbar instead. Each callback first hides the loading bar that the submit
 * click showed.
 */
package com.dranono.pay1distributor.UI.Dashboard.Salesman;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Validation;

public class Activity_CreateSalesman extends BaseClass implements PresenterResponse {

    /**
     * Root layout that anchors every snackbar message on this screen.
     */
    LinearLayout mainView;
    ConnectionDetector connectionDetector;
    EditText edtSalesmanNumber, edtSalesmanName, edtSubAreaName, edtCmnt;
    DashboardPresenter dashboardPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_salesmen);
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

        edtSalesmanNumber = findViewById(R.id.salesmanNumber);
        edtSalesmanName = findViewById(R.id.salesmanName);
        edtSubAreaName = findViewById(R.id.salesmanSubAreaName);
        edtCmnt = findViewById(R.id.salesmanExtraComment);
        TextView btnCreateSalesman = findViewById(R.id.btnCreateSalesman);

        btnCreateSalesman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request goes out only when all three checks pass and a connection is present;
                // otherwise only a snackbar appears and no loading bar is shown, so no callback
                // has to close one.
                if (formmValidation()) {
                    if (connectionDetector.isInternetOn()) {
                        showLoadingProgressBar();
                        // The OTP screen makes this same call. Here the fifth argument is "1" and
                        // the OTP is empty, which starts the creation. The comment is sent as
                        // typed, because formmValidation never checks it.
                        dashboardPresenter.createSalesman(edtSalesmanNumber.getText().toString()
                                , edtSalesmanName.getText().toString()
                                , edtSubAreaName.getText().toString()
                                , edtCmnt.getText().toString()
                                , "1", "");
                    } else {
                        CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
                    }
                }
            }
        });

        // Built after the click listener is attached; this works because the listener reads the
        // field only when tapped, which is after onCreate has returned.
        dashboardPresenter = new DashboardPresenter(this, ApiClient.getDashboardClient(this, "0").create(PostInterface.class), this);

    }

    /**
     * Checks the number, then the name, then the sub area, and stops at the first failure so only
     * one snackbar shows. For example, a bad number together with a bad name reports only the
     * mobile error.
     */
    private boolean formmValidation() {
        if (Validation.PhoneNumberValidation(edtSalesmanNumber.getText().toString())) {
            if (Validation.NameValidation(edtSalesmanName.getText().toString())) {
                if (Validation.NameValidation(edtSubAreaName.getText().toString())) {
                    return true;
                } else {
                    CommonFunction.SnackBarUI(mainView, "Invalid Sub Area name");
                    return false;
                }

            } else {
                CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_invalid_name));
                return false;
            }
        } else {
            CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_invalid_mobile));
            return false;
        }
    }

    @Override
    public void getResult(Object result, String purpose) {
        // Closed before the purpose check, so the loading bar is hidden whatever purpose comes
        // back.
        closeLoadingProgressBar();
        if (purpose.equals("createSalesman")) {
            Gson gson = new GsonBuilder().create();
            // The success body is read with the ErrorBody model only to get its message, which is
            // shown as a long toast.
            ErrorBody errorBody = gson.fromJson(result.toString(), ErrorBody.class);
            Toast.makeText(getApplicationContext(), errorBody.getMessage(), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), Activity_CreateSalesmanOTPConfirmation.class);
            // The keys NAME, NUMBER, SUBAREA and COMMENTS must match the keys the confirmation
            // screen reads in its onCreate.
            intent.putExtra("NAME", edtSalesmanName.getText().toString());
            intent.putExtra("NUMBER", edtSalesmanNumber.getText().toString());
            intent.putExtra("SUBAREA", edtSubAreaName.getText().toString());
            intent.putExtra("COMMENTS", edtCmnt.getText().toString());
            startActivity(intent);
            // Finishing removes this form from the back stack, so pressing back on the OTP screen
            // does not return here.
            finish();
        }
    }

    @Override
    public void getResultError(ErrorBody errorBody, String purpose) {
        closeLoadingProgressBar();
        // Shows the server's message for a rejected request.
        CommonFunction.SnackBarUI(mainView, errorBody.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String purpose) {

        closeLoadingProgressBar();
        // Network and parsing failures are turned into a user message by the shared handler.
        CommonFunction.onFailureHandled(t, mainView);
    }
}
