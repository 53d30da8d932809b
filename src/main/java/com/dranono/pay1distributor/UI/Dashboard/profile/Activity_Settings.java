/*
 * Presents the settings menu, where each row opens a settings screen, starts a barcode scan or
 * wipes local data. A scan result comes back through onActivityResult. That method sends the
 * scanned text, the current user id and the token to the presenter's qrMap call and shows a
 * progress bar. The presenter answers through getResult, getResultError or onFailure, and each of
 * these hides the bar. The presenter is built in onCreate against the digi client and must exist
 * before any scan result arrives.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.profile.Settings.AboutActivity;
import com.dranono.pay1distributor.UI.Dashboard.profile.Settings.Activity_SettChangeLanguage;
import com.dranono.pay1distributor.UI.Dashboard.profile.Settings.Activity_SettChangeMobileNo;
import com.dranono.pay1distributor.UI.Dashboard.profile.Settings.Activity_SettChangePassword;
import com.dranono.pay1distributor.UI.Dashboard.profile.Settings.Activity_SettChangeSettelment;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.LogoutClass;
import com.dranono.pay1distributor.Utils.Pay1Library;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class Activity_Settings extends BaseClass implements View.OnClickListener ,PresenterResponse{
     /**
      * Created in onCreate and used by onActivityResult. This activity is passed in as its
      * PresenterResponse, so the replies come back to the callbacks below.
      */
     PlatformV2Presenter platformV2Presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbarAcivity);
        TextView txt_title = toolbar.findViewById(R.id.txt_Activitytitle);
        txt_title.setText("Settings");
        ImageView img_settingsbackdashboard = toolbar.findViewById(R.id.img_backdashboard);
        img_settingsbackdashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back icon acts like the system back key instead of starting another
                // screen.
                Activity_Settings.this.onBackPressed();

            }
        });


        LinearLayout linSettLanguage = (LinearLayout) findViewById(R.id.linSettLanguage);
        // This variable holds the linSettMapQR row, which onClick handles by starting a scan.
        LinearLayout linSettChangeMobileNo = (LinearLayout) findViewById(R.id.linSettMapQR);
        LinearLayout linSettSettlement = (LinearLayout) findViewById(R.id.linSettSettlement);
        LinearLayout linChangeMobileNo = (LinearLayout) findViewById(R.id.linSettChangeMobileNo);
        LinearLayout linChangePsw = (LinearLayout) findViewById(R.id.linSettChangePwd);
        LinearLayout linSettClearCache = (LinearLayout) findViewById(R.id.linSettClearCache);
        LinearLayout linSettAbout = (LinearLayout) findViewById(R.id.linSettAbout);

        // All seven rows share this activity as their listener, and onClick tells them apart by
        // view id.
        linSettLanguage.setOnClickListener(this);
        linSettChangeMobileNo.setOnClickListener(this);
        linSettSettlement.setOnClickListener(this);
        linChangeMobileNo.setOnClickListener(this);
        linChangePsw.setOnClickListener(this);
        linSettClearCache.setOnClickListener(this);
        linSettAbout.setOnClickListener(this);
        // The presenter gets its PostInterface from the digi client, so qrMap requests go through
        // that Retrofit instance.
        Retrofit retrofit = ApiClient.getDigiClient();
        PostInterface mAPIService = retrofit.create(PostInterface.class);
        platformV2Presenter = new PlatformV2Presenter(this, mAPIService, this);
    }

    @Override
    public void onClick(View view) {
        // An id that matches no case falls through the switch and nothing happens.
        switch (view.getId()) {
            case R.id.linSettLanguage:
                Intent intent = new Intent(Activity_Settings.this, Activity_SettChangeLanguage.class);
                startActivity(intent);
                break;
            case R.id.linSettMapQR:
                // Starts the zxing scanner with orientation left free. Its answer arrives later in
                // onActivityResult, not here.
                IntentIntegrator scanIntegrator = new IntentIntegrator(this);
                scanIntegrator.setPrompt("Scan a barcode or QRcode");
                scanIntegrator.setOrientationLocked(false);
                scanIntegrator.initiateScan();
                break;
            case R.id.linSettSettlement:
                Intent intent1 = new Intent(Activity_Settings.this, Activity_SettChangeSettelment.class);
                startActivity(intent1);
                break;
            case R.id.linSettChangeMobileNo:
                Intent intent2 = new Intent(Activity_Settings.this, Activity_SettChangeMobileNo.class);
                startActivity(intent2);
                break;
            case R.id.linSettChangePwd:
                Intent intent3 = new Intent(Activity_Settings.this, Activity_SettChangePassword.class);

                // The change-password screen gets the user's mobile number as the mobile extra,
                // read at the moment of the click.
                String UserMbilenno = Pay1Library.getUserMobileNumber();
                intent3.putExtra("mobile", UserMbilenno);
                startActivity(intent3);
                break;
            case R.id.linSettClearCache:
                // Deletes the stored distributor and every retailer from the local database, then
                // calls LogoutClass.getLogoutResponse. The local rows are gone before that call
                // runs.
                Database database = new Database(this);
                database.deleteDistributor();
                database.deleteAllRetailers();
                LogoutClass.getLogoutResponse(this);
                break;
            case R.id.linSettAbout:
                Intent intent5 = new Intent(Activity_Settings.this, AboutActivity.class);
                startActivity(intent5);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that do not carry the scanner's request
        // code, so those go to the superclass in the else branch.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            // A cancelled or empty scan has null contents. It only shows a toast and sends no
            // request.
            if (scanningResult.getContents() == null) {
                Toast toast = Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG);
                toast.show();
            } else {
                try {
                    Log.d("test", scanningResult.getContents());
                    // The request holds the scanned text as uri, plus user_id and token taken from
                    // Constant. The progress bar shown next is hidden by whichever presenter
                    // callback answers.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("uri", scanningResult.getContents().toString());
                    map.put("user_id", Constant.UserId);
                    map.put("token", Constant.token);
                    showLoadingProgressBar();
                    platformV2Presenter.qrMap(map);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast toast = Toast.makeText(this, scanningResult.getContents(), Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void getResult(Object mObject, String mFlag) {
        // The bar is closed for every flag, before the flag check.
        closeLoadingProgressBar();
        // Only the qrMap reply is handled, and its msg field is shown in a toast. A reply that is
        // not JSON or has no msg is only logged.
        if(mFlag.equals("qrMap")){
            try {
                JSONObject userRegistrationJO = new JSONObject(mObject.toString());

                Toast.makeText(getApplicationContext(), userRegistrationJO.getString("msg"), Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getResultError(ErrorBody mErrorBody, String mFlag) {
        closeLoadingProgressBar();
        // Server errors show a fixed Fail toast, whatever the error body and flag.
        Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(Throwable mThrowable, String mFlag) {
        // Network failures only hide the progress bar and show the user no message.
        closeLoadingProgressBar();
    }
}
