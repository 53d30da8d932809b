/*
 * Lists certificates and opens the one tapped, while the stored profile is refreshed in the
 * background. onCreate fills a one-item list and binds it through CertificateAdapter, with this
 * activity as the click listener. It then requests the profile if the device is online. The
 * adapter tags each row with its Certificate, and onClick reads that tag to pick a target. Id 1
 * opens TDSCertificateActivity. Id 12 opens a browser only when isServiceActivated finds that
 * service enabled in the stored profile.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Modals.Certificate;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.ApplicationPreference;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.Pay1Library;
import com.dranono.pay1distributor.Utils.UIUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class CertificateActivity extends BaseClass implements  View.OnClickListener, PresenterResponse {
    private RecyclerView rvReports;
    PlatformV2Presenter platformV2Presenter;
    ConnectionDetector connectionDetector;
    LinearLayout mainView;
    /**
     * The adapter gets this list by reference, so the entries added before setAdapter are the rows
     * it shows.
     */
    ArrayList<Certificate> certificateList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Certificates");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rvReports = (RecyclerView) findViewById(R.id.rvReports);
        connectionDetector = new ConnectionDetector(CertificateActivity.this);
        mainView = (LinearLayout) findViewById(R.id.mainView);

        // The only entry built here. onClick matches its id 1 to open the TDS screen.
        Certificate certificate = new Certificate();
        certificate.setName("TDS Certificate");
        certificate.setId("1");
        certificateList.add(certificate);

        CertificateAdapter reportsAdapter = new CertificateAdapter(CertificateActivity.this, certificateList, this);
        rvReports.setAdapter(reportsAdapter);

        Retrofit apiService = ApiClient.getPlatformClient(this);

        PostInterface mAPIService = apiService.create(PostInterface.class);
        platformV2Presenter = new PlatformV2Presenter(this, mAPIService, this);
        // When offline, the profile is not requested and a snackbar reports the error; the list
        // still shows.
        if (connectionDetector.isInternetOn()) {
            showLoadingProgressBar();
            platformV2Presenter.getProfile();
        } else {
            CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // The tag is set in CertificateAdapter.onBindViewHolder. Ids are compared ignoring case,
        // and ids other than 1 and 12 do nothing.
        Certificate certificate =(Certificate) view.getTag();
        if (certificate.getId().equalsIgnoreCase("1")){
            Intent intent = new Intent(this, TDSCertificateActivity.class);
            startActivity(intent);
        }else if(certificate.getId().equalsIgnoreCase("12")) {
            if (isServiceActivated(certificate.getId())) {
                // The token and user id are taken from Constant at click time and placed in the
                // query string.
                String url = "https://remit.example/api/v2/dmtCerificate?token=" + Constant.token + "&userid=" + Constant.UserId;
                openBrowser(url);
            } else {
                UIUtility.showAlertDialog(this, "Contact",
                        "You are not registered as DMT retailer. Please Contact Customer Care", "OK",
                        "", null, null);
            }
        }
    }
    /**
     * Prefers Chrome by pinning the intent to its package. If no such activity exists, the package
     * is cleared and any handler for the URL is used. An empty url shows the same contact alert as
     * an inactive service.
     */
    private void openBrowser(String url) {
        if (!url.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                intent.setPackage("com.android.chrome");
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                intent.setPackage(null);
                startActivity(intent);
            }
        }else {
            UIUtility.showAlertDialog(this, "Contact",
                    "You are not registered as DMT retailer. Please Contact Customer Care", "OK",
                    "", null, null);
        }
    }

    /**
     * Returns true only when the stored profile has service_info, an entry in it keyed by
     * serviceId, and a service_flag in that entry equal to 1, ignoring case. For serviceId 12 with
     * service_flag "1" the result is true. A missing key, a flag of "0", or a profile that fails
     * to parse all give false, because any exception is caught.
     */
    public boolean isServiceActivated(String serviceId) {
        String profileInfo = Pay1Library.getProfile();
        boolean isService = false;
        try {
            JSONObject profileJO = new JSONObject(profileInfo);
            JSONObject serviceInfoJO = profileJO.getJSONObject("service_info");
            if (serviceInfoJO.has(serviceId)) {
                JSONObject remiterServiceJO = serviceInfoJO.getJSONObject(serviceId);
                if (remiterServiceJO.has("service_flag")) {
                    String service_flag = remiterServiceJO.getString("service_flag");
                    if (service_flag.equalsIgnoreCase("1")) {
                        isService = true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isService;
    }

    @Override
    public void getResult(Object mObject, String mFlag) {
        // Only the getProfile reply is handled, and the progress bar is closed inside this branch
        // only.
        if (mFlag.equals("getProfile")) {
            closeLoadingProgressBar();
            JSONObject jo;
            try {
                jo = new JSONObject(mObject.toString());

                // The reply is parsed before it is stored, so only valid JSON reaches the
                // preference. A parse failure writes nothing.
                ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).addString(Pay1Library.PROFILE, jo.toString()).save();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getResultError(ErrorBody mErrorBody, String mFlag) {
        closeLoadingProgressBar();
        // The snackbar on mainView shows the message taken from the error body.
        CommonFunction.SnackBarUI(mainView, mErrorBody.getMessage());
    }

    @Override
    public void onFailure(Throwable mThrowable, String mFlag) {
        closeLoadingProgressBar();
        CommonFunction.onFailureHandled(mThrowable, mainView);
    }
}
