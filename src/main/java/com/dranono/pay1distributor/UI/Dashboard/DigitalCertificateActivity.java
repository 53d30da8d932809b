/*
 * Shows the distributor agreement text in a WebView and records acceptance. Tapping Continue with
 * the checkbox ticked calls acceptAgreement on the presenter, and a successful "acceptAgreement"
 * result closes the screen. Without the tick only a toast appears, and errors or failures show a
 * snackbar while the screen stays open.
 */
package com.dranono.pay1distributor.UI.Dashboard;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.CommonFunction;

public class DigitalCertificateActivity extends AppCompatActivity implements PresenterResponse {

    private Context mContext;
    private Button btnContinue;
    private WebView webView;
    private RelativeLayout rlMain;
    private CheckBox mCheckBox;
    private Toolbar toolbar;
    DashboardPresenter dashboardPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_certificate);
        // Views are looked up first because setData and registerListener both use them.
        generateID();
        setData();
        registerListener();
    }

    private void generateID() {
        toolbar = findViewById(R.id.toolbar);
        btnContinue = findViewById(R.id.btnContinue);
        mCheckBox = findViewById(R.id.checkIAgree);
        webView = findViewById(R.id.webView);
        rlMain = findViewById(R.id.rlMain);
    }

    private void setData() {
        mContext = DigitalCertificateActivity.this;
        setSupportActionBar(toolbar);

        // The action bar exists at this point because the toolbar was just installed as it.
        getSupportActionBar().setTitle("Terms and Conditions");
        dashboardPresenter = new DashboardPresenter(DigitalCertificateActivity.this, ApiClient.getDashboardClient( DigitalCertificateActivity.this, "0").create(PostInterface.class), this);

        webView.loadUrl("http://internaluat.example/users/distAgreementData");
    }

    private void registerListener() {
        // A request goes out only while the box is ticked; nothing blocks repeated taps, so each
        // tap sends its own request.
        btnContinue.setOnClickListener(v -> {
            if (mCheckBox.isChecked()) {
                dashboardPresenter.acceptAgreement();
            } else {
                Toast.makeText(mContext, "Please accept the terms and conditions", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void getResult(Object responseClass, String status) {
        // Only this status closes the activity; any other result is ignored.
        if (status.equals("acceptAgreement")) {
            finish();
        }
    }

    @Override
    public void getResultError(ErrorBody errorBody, String status) {
        CommonFunction.SnackBarUI(rlMain, errorBody.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String status) {
        // The failure's message text goes straight into the snackbar.
        CommonFunction.SnackBarUI(rlMain, t.getMessage());
    }
}
