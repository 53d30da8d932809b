/*
 * Fetches a TDS certificate download link from the platform and saves the file on the device. The
 * button checks connectivity, then requestCertificate sends an encrypted request tagged
 * "getRetTdsDownload". NetworkHandler routes the reply to one of the three ApiNetworkResponse
 * callbacks. onResponse reads download_url and, when it is present, downloads the file on a worker
 * thread, then returns to the main thread to report the saved path. The progress bar shown in
 * requestCertificate is closed on every callback path.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.ApiNetworkResponse;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.NetworkHandler;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.AESCrypt;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.LogoutClass;
import com.dranono.pay1distributor.Utils.UIUtility;

import java.io.File;

import org.json.JSONObject;

/**
 * Asks the platform for the user's TDS certificate link and saves the file in the app's documents
 * folder with FileDownloader.
 */
public class TDSCertificateActivity extends BaseClass implements ApiNetworkResponse {
    LinearLayout mainView;
    ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tds_certificate);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("TDS Certificate");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mainView = findViewById(R.id.mainView);
        connectionDetector = new ConnectionDetector(this);
        // An offline tap only shows a snackbar; no request is sent and no progress bar is shown.
        findViewById(R.id.btnDownloadTds).setOnClickListener(v -> {
            if (connectionDetector.isInternetOn()) {
                requestCertificate();
            } else {
                CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
            }
        });
    }

    private void requestCertificate() {
        // The request body is a JSON object of method, app name, session token and user id,
        // encrypted as one string before sending.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method", "getRetTdsDownload");
        jsonObject.addProperty("app_name", "distributor_v2");
        jsonObject.addProperty("token", Constant.token);
        jsonObject.addProperty("user_id", Constant.UserId);
        try {
            String encrypted = new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(jsonObject.toString());
            // The progress bar is shown only after encryption succeeds, and the catch below closes
            // it if creating or enqueuing the call throws.
            showLoadingProgressBar();
            ApiClient.getPlatformClient(this).create(PostInterface.class).getRetTdsDownload(encrypted)
                    .enqueue(new NetworkHandler(this).EnqueueRequest("getRetTdsDownload"));
        } catch (Exception e) {
            closeLoadingProgressBar();
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object response, String tag) {
        String url = "";
        try {
            // A body that is not JSON, or that lacks download_url, leaves url empty and falls into
            // the no-data branch.
            url = new JSONObject(response.toString()).optString("download_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (url.isEmpty()) {
            closeLoadingProgressBar();
            Toast.makeText(getApplicationContext(), "No data to download.", Toast.LENGTH_LONG).show();
            return;
        }
        // The name carries the current time in milliseconds, so each download writes a new file
        // instead of overwriting an earlier one. The folder is the app's own external documents
        // directory.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "TDS_Certificate_" + System.currentTimeMillis() + ".pdf");
        String fileUrl = url;
        Handler handler = new Handler(Looper.getMainLooper());
        // The download runs on a new thread because Android forbids network I/O on the main
        // thread. The progress bar stays up until the download finishes.
        new Thread(() -> {
            boolean saved;
            try {
                FileDownloader.downloadFile(fileUrl, file);
                // A download that completes but writes zero bytes counts as failed, the same as
                // one that throws.
                saved = file.length() > 0;
            } catch (Exception e) {
                saved = false;
            }
            boolean finalSaved = saved;
            // UI work is posted back to the main looper, since views and dialogs may only be
            // touched from the main thread.
            handler.post(() -> {
                closeLoadingProgressBar();
                if (finalSaved) {
                    UIUtility.showAlertDialog(this, "Success", "File Location :" + file.getAbsolutePath(), "Ok", null, null, null);
                } else {
                    CommonFunction.SnackBarUI(mainView, "Download failed");
                }
            });
        }).start();
    }

    @Override
    public void onResponseErrorBody(ErrorBody errorBody, String tag) {
        closeLoadingProgressBar();
        // A 403 starts the logout flow only while Constant.logoutCalled is unset. Any other error
        // shows the server's message.
        if (errorBody.getErrorcode() == 403) {
            if (!Constant.logoutCalled) {
                LogoutClass.getLogoutResponse(this);
            }
        } else {
            CommonFunction.SnackBarUI(mainView, errorBody.getMessage());
        }
    }

    @Override
    public void onFailure(Throwable t, String tag) {
        closeLoadingProgressBar();
        CommonFunction.onFailureHandled(t, mainView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
