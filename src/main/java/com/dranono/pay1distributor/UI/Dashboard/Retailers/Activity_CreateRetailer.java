/*
 * Collects a new retailer's phone number, name, shop name and nick name, checks them locally, and
 * sends the first create-retailer request through DashboardPresenter. The presenter answers
 * through this activity's PresenterResponse callbacks, and each callback first closes the loading
 * bar that was opened before the request. When a "createRetailer" result arrives, the server
 * message is shown as a toast. The entered values are then handed to
 * Activity_CreateRetailerOTPConfirmation, which sends the second request with the OTP.
 */
package com.dranono.pay1distributor.UI.Dashboard.Retailers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class Activity_CreateRetailer extends BaseClass implements PresenterResponse {

    /**
     * Input fields whose text is read again when the result arrives, so the values forwarded to
     * the OTP screen are whatever the fields hold at that moment.
     */
    EditText edtCreateRetNumber, edtCreateRetName, edtCreateRetShopName, edtCreateRetNikName;

    ConnectionDetector connectionDetector;

    /**
     * Assigned at the end of onCreate, after the click listener is registered; the listener only
     * reads this field when tapped, which happens after onCreate has returned.
     */
    DashboardPresenter dashboardPresenter;
    /**
     * Root layout used as the anchor for every snackbar message on this screen.
     */
    LinearLayout mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_retailer);
        Toolbar toolbar = findViewById(R.id.toolbarAcivity);
        ((TextView) toolbar.findViewById(R.id.txt_Activitytitle)).setText("Create Retailer");
        (toolbar.findViewById(R.id.img_backdashboard)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        connectionDetector = new ConnectionDetector(this);
        mainView = findViewById(R.id.mainview);
        edtCreateRetNumber = findViewById(R.id.edtCreateRetPhno);
        edtCreateRetName = findViewById(R.id.edtCreateRetName);
        edtCreateRetShopName = findViewById(R.id.edtCreateRetshopName);
        edtCreateRetNikName = findViewById(R.id.edtCreateRetnickName);

        TextView btnCreate = findViewById(R.id.btnCreate);
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the connectivity check, so an invalid form is reported
                // even when offline, and no request is sent.
                if (formmValidation()) {
                    if (connectionDetector.isInternetOn()) {
                        // The matching closeLoadingProgressBar call sits at the top of each of the
                        // three callbacks, so every outcome of the request hides the bar.
                        showLoadingProgressBar();
                        // This first stage passes "1" and an empty string as the last two
                        // arguments; the confirmation screen calls the same method with "0" and
                        // the typed OTP.
                        dashboardPresenter.createRetailer(edtCreateRetNumber.getText().toString(),
                                edtCreateRetName.getText().toString(),
                                edtCreateRetShopName.getText().toString(),
                                edtCreateRetNikName.getText().toString(), "1", "");
                    } else {
                        CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
                    }
                }
            }
        });


        dashboardPresenter = new DashboardPresenter(this, ApiClient.getDashboardClient(this, "0")
                .create(PostInterface.class), this);
    }

    /**
     * Checks the fields in a fixed order (phone, name, shop name, nick name) and stops at the
     * first failure, so only one snackbar appears per tap. The nick name only needs more than two
     * characters: "abc" passes and "ab" fails.
     */
    private boolean formmValidation() {
        if (Validation.PhoneNumberValidation(edtCreateRetNumber.getText().toString())) {

            if (Validation.NameValidation(edtCreateRetName.getText().toString())) {
                if (Validation.NameValidation(edtCreateRetShopName.getText().toString())) {
                    if (edtCreateRetNikName.getText().toString().length() > 2) {
                        return true;
                    } else {
                        CommonFunction.SnackBarUI(mainView, "Invalid Nick Name");
                        return false;
                    }
                } else {
                    CommonFunction.SnackBarUI(mainView, "Invalid Shop Name");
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

    /**
     * Only the "createRetailer" flag is handled; for any other flag this just closes the loading
     * bar.
     */
    @Override
    public void getResult(Object result, String flag) {
        closeLoadingProgressBar();
        if (flag.equals("createRetailer")) {
            GsonBuilder builder1 = new GsonBuilder();
            Gson gson1 = builder1.create();
            // The success body is parsed with the ErrorBody model only to read its message for the
            // toast.
            ErrorBody errorBody = gson1.fromJson(result.toString(), ErrorBody.class);
            Toast.makeText(getApplicationContext(), errorBody.getMessage(), Toast.LENGTH_LONG).show();

            Intent intent = new Intent(getApplicationContext(), Activity_CreateRetailerOTPConfirmation.class);
            intent.putExtra("NAME", edtCreateRetName.getText().toString());
            intent.putExtra("NUMBER", edtCreateRetNumber.getText().toString());
            intent.putExtra("SHOPNAME", edtCreateRetShopName.getText().toString());
            intent.putExtra("NICKNAME", edtCreateRetNikName.getText().toString());
            startActivity(intent);
            // Removes this form from the back stack, so Back from the OTP screen skips it.
            finish();
        }
    }

    /**
     * On a server-side rejection the form stays filled, so the user can correct it and tap again.
     */
    @Override
    public void getResultError(ErrorBody result, String flag) {
        closeLoadingProgressBar();
        CommonFunction.SnackBarUI(mainView, result.getMessage());
    }

    /**
     * Transport failures are handed to CommonFunction.onFailureHandled with the same snackbar
     * anchor.
     */
    @Override
    public void onFailure(Throwable e, String flag) {
        closeLoadingProgressBar();
        CommonFunction.onFailureHandled(e, mainView);
    }
}
