/*
 * Second step of retailer creation: it shows the details forwarded by the first form as read-only
 * text, asks for the OTP, and repeats the create-retailer call with the OTP attached. The intent
 * extras are copied into private fields and into text views, and the request later reads its
 * values back from those text views rather than from the fields. When a "createRetailer" result
 * arrives, the new retailer's id is read from the response and passed to Activity_RetailerSuccess
 * together with the name, number and shop name. The nick name is not forwarded.
 */
package com.dranono.pay1distributor.UI.Dashboard.Retailers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalRetailerSuccess;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;

public class Activity_CreateRetailerOTPConfirmation extends BaseClass implements PresenterResponse {
    TextView txtCreateRetNumber, txtCreateRetName, txtCreateRetShopName, txtCreateRetNikName;
    EditText edtOtp;

    DashboardPresenter dashboardPresenter;
    ConnectionDetector connectionDetector;
    LinearLayout mainView;
    /**
     * These default to empty strings and keep those values when the activity is started without
     * any extras.
     */
    private String nickName = "", name = "", shopName = "", mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_retailer_otp_confirmation);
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

        txtCreateRetNumber = findViewById(R.id.txtretailerNumberVal);
        txtCreateRetName = findViewById(R.id.txtretailerNameVal);
        txtCreateRetShopName = findViewById(R.id.txtshopnameVal);
        txtCreateRetNikName = findViewById(R.id.txtnickNameVal);
        edtOtp = findViewById(R.id.edtOTP);

        // Without extras, setText is never called, so the text views keep their layout contents,
        // and those contents are what the request sends.
        if (getIntent().getExtras() != null) {
            name = getIntent().getStringExtra("NAME");
            shopName = getIntent().getStringExtra("SHOPNAME");
            mobile = getIntent().getStringExtra("NUMBER");
            nickName = getIntent().getStringExtra("NICKNAME");

            txtCreateRetNumber.setText(mobile);
            txtCreateRetName.setText(name);
            txtCreateRetShopName.setText(shopName);
            txtCreateRetNikName.setText(nickName);
        }


        TextView btnCreate = findViewById(R.id.btnCreate);
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty OTP is rejected here; any other input goes to the server, whose
                // rejection comes back through getResultError.
                if (edtOtp.getText().toString().equals("")) {
                    CommonFunction.SnackBarUI(mainView, "Please enter OTP");
                } else {
                    if (connectionDetector.isInternetOn()) {
                        showLoadingProgressBar();
                        // Same presenter call as the first form, but the last two arguments are
                        // "0" and the entered OTP instead of "1" and an empty string.
                        dashboardPresenter.createRetailer(txtCreateRetNumber.getText().toString(),
                                txtCreateRetName.getText().toString(),
                                txtCreateRetShopName.getText().toString(),
                                txtCreateRetNikName.getText().toString(), "0", edtOtp.getText().toString());
                    } else {
                        CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
                    }
                }
            }
        });
        // Built with "1" where the first form passes "0" to getDashboardClient; it is assigned
        // after the listener is registered, and the listener only reads it when tapped.
        dashboardPresenter = new DashboardPresenter(this, ApiClient.getDashboardClient(this, "1")
                .create(PostInterface.class), this);
    }

    @Override
    public void getResult(Object result, String flag) {
        closeLoadingProgressBar();
        if (flag.equals("createRetailer")) {
            GsonBuilder builder1 = new GsonBuilder();
            Gson gson1 = builder1.create();
            // ModalRetailerSuccess supplies the server-assigned retailer id that the success
            // screen forwards to its profile and transfer actions.
            ModalRetailerSuccess modalSuccess = gson1.fromJson(result.toString(), ModalRetailerSuccess.class);

            Intent intent = new Intent(getApplicationContext(), Activity_RetailerSuccess.class);
            intent.putExtra("NAME", txtCreateRetName.getText().toString());
            intent.putExtra("NUMBER", txtCreateRetNumber.getText().toString());
            intent.putExtra("SHOPNAME", txtCreateRetShopName.getText().toString());
            // Appending "" turns the id into a String, because Activity_RetailerSuccess reads
            // RETAILERID with getStringExtra.
            intent.putExtra("RETAILERID", modalSuccess.getRet_user_id() + "");
            startActivity(intent);
            // Finishing here means Back from the success screen does not return to the OTP form.
            finish();
        }
    }

    /**
     * A rejected request leaves this screen in place, so a new OTP can be entered and submitted
     * again.
     */
    @Override
    public void getResultError(ErrorBody result, String flag) {
        closeLoadingProgressBar();
        CommonFunction.SnackBarUI(mainView, result.getMessage());
    }

    @Override
    public void onFailure(Throwable e, String flag) {
        closeLoadingProgressBar();
        CommonFunction.onFailureHandled(e, mainView);
    }

}
