/*
 * Reads and updates the default settlement choice, sent as flag 0 for the radioPayOneAcc button
 * and flag 1 for radioBankAcc. onCreate shows the loader and fetches the current settings, and the
 * "getSettings" result checks the matching radio button. Saving builds the request from the
 * checked button, taking bank details from the stored document info JSON, and shows the server's
 * "msg" as a toast. The error and failure callbacks only close the loader.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile.Settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.Pay1Library;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_SettChangeSettelment extends BaseClass implements View.OnClickListener, PresenterResponse {

    private RadioGroup radioGroupSettlement;
    /**
     * Bound to R.id.saveAccount; its click sends updateSettings.
     */
    private Button saveLanguage;
    private RadioButton radioBamk;
    private RadioButton radioBalance;

    PlatformV2Presenter platformV2Presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_settlement);

        Toolbar toolbar3 = (Toolbar) findViewById(R.id.toolbarAcivity);
        TextView title = (TextView) toolbar3.findViewById(R.id.txt_Activitytitle);
        title.setText("Default Settlement");
        ImageView back = (ImageView) toolbar3.findViewById(R.id.img_backdashboard);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();


            }
        });

        saveLanguage = (Button) findViewById(R.id.saveAccount);
        radioGroupSettlement = (RadioGroup) findViewById(R.id.radioGroupSettlement);


        radioBalance = (RadioButton) findViewById(R.id.radioPayOneAcc);
        radioBamk = (RadioButton) findViewById(R.id.radioBankAcc);


        // Built on ApiClient.getDigiClient() rather than the platform client used by the language
        // and password screens.
        platformV2Presenter = new PlatformV2Presenter(this, ApiClient.getDigiClient().create(PostInterface.class), this);

        // The radio buttons reflect the server's setting only after this request returns.
        showLoadingProgressBar();
        platformV2Presenter.getSettings();

        saveLanguage.setOnClickListener(view -> {
            // No loader is shown for the save; its response is handled in the "updateSettings"
            // branch of getResult.
            platformV2Presenter.updateSettings(getParamss());
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * Walks doc_info and then textual in the JSON from Pay1Library.getDocumentInfo(); a parse
     * error or a missing key is printed and null is returned.
     */
    public String getTextualParams(String keyValue) {
        String value = null;
        try {

            JSONObject jsonObject = new JSONObject(Pay1Library.getDocumentInfo());

            JSONObject doc_info = jsonObject.getJSONObject("doc_info");

            JSONObject textual = doc_info.getJSONObject("textual");

            value = textual.getString(keyValue);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    private HashMap<String, String> getParamss() {
        int selectedRcgType;
        HashMap<String, String> params = new HashMap<>();
        String acc_no, ifsc, bank_name, acc_holder_name;
        // Returns -1 when no button is checked; in that case neither branch runs and the map sent
        // is empty.
        selectedRcgType = radioGroupSettlement.getCheckedRadioButtonId();
        acc_no = getTextualParams("account_no");
        ifsc = getTextualParams("ifsc_code");
        bank_name = getTextualParams("bank_name");
        acc_holder_name = getTextualParams("acc_holder_name");


        if (selectedRcgType == R.id.radioPayOneAcc) {
            // Choosing radioPayOneAcc sends only the flag.
            params.put("settlement_flag", "0");

        } else if (selectedRcgType == R.id.radioBankAcc) {
            params.put("settlement_flag", "1");
            // Bank values come from getTextualParams, so a missing key puts null into the map. The
            // shop and contact fields are sent as empty strings, and the mobile number comes from
            // Pay1Library.
            params.put("acc_name", acc_holder_name);
            params.put("bank_name", bank_name);
            params.put("acc_no", acc_no);
            params.put("ifsc_code", ifsc);
            params.put("shop_name", "");
            params.put("contact_person_name", "");
            params.put("alt_mobile", "");
            params.put("shop_type", "");
            params.put("mobile", Pay1Library.getUserMobileNumber());


        }
        return params;

    }


    @Override
    public void getResult(Object response, String from) {
        closeLoadingProgressBar();

        if (from.equals("getSettings")) {
            try {
                JSONObject respObj = new JSONObject(response.toString());

                JSONObject settings = respObj.getJSONObject("settings");
                int settlementType = settings.getInt("settlement_flag");

                // Only 1 selects the bank button; 0 or any other number checks the other one. A
                // missing "settings" object or flag leaves both buttons as they were.
                if (settlementType == 1) {
                    radioBamk.setChecked(true);
                } else {
                    radioBalance.setChecked(true);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (from.equals("updateSettings")) {
            String errorMessage = "";
            try {
                JSONObject respObj = new JSONObject(response.toString());
                // Shows the server's "msg" whether or not the update succeeded; if the key is
                // missing, the error is printed and no toast appears.
                errorMessage = respObj.getString("msg");
                Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getResultError(ErrorBody errorBody, String from) {
        closeLoadingProgressBar();

    }

    @Override
    public void onFailure(Throwable t, String from) {
        closeLoadingProgressBar();
    }
}
