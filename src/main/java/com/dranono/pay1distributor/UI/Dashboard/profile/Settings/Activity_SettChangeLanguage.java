/*
 * Lets the user pick the app language from radio buttons, sends the choice to the server and
 * applies it locally only after the server answers. The stored preference pre-checks a button, and
 * the group listener keeps the language field current. The save button posts the field as
 * "lang_pref" through PlatformV2Presenter, and getResult then marks the preference as set and
 * switches the locale. The error and failure callbacks do nothing, so a save that does not succeed
 * leaves the current locale unchanged.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile.Settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.ApplicationPreference;
import com.dranono.pay1distributor.Utils.DistributorApp;
import com.dranono.pay1distributor.Utils.LocaleManager;
import com.dranono.pay1distributor.Utils.Pay1Library;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_SettChangeLanguage extends BaseClass implements PresenterResponse {

    private RadioGroup radioGroupLanguage;
    private Button saveLanguage;
    private RadioButton radioEnglish;
    private RadioButton radioHindi;
    private RadioButton radioMarathi;
    private RadioButton radioGujrati;
    /**
     * Language code shared by the radio listener, the save click and the server result; it starts
     * as the stored preference.
     */
    private String language;
    PlatformV2Presenter platformV2Presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_language);
        Toolbar toolbar3 = findViewById(R.id.toolbarAcivity);
        TextView title = toolbar3.findViewById(R.id.txt_Activitytitle);
        title.setText("Change Language");
        ImageView back = toolbar3.findViewById(R.id.img_backdashboard);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        saveLanguage = findViewById(R.id.saveLanguage);
        radioGroupLanguage = findViewById(R.id.radioGroupLanguage);

        radioEnglish = findViewById(R.id.radioEnglish);
        radioHindi = findViewById(R.id.radioHindi);
        radioMarathi = findViewById(R.id.radioMarathi);

        // Defaults to "en" when nothing is stored; a stored code other than "en", "hi" or "mr"
        // leaves every button unchecked while the field still holds that code.
        language = ApplicationPreference.with(LocaleManager.LANGUAGE_PREFERENCE).getString("language", "en");
        switch (language) {
            case "en":
                radioEnglish.setChecked(true);
                break;
            case "hi":
                radioHindi.setChecked(true);
                break;
            case "mr":
                radioMarathi.setChecked(true);
                break;
        }

        radioGroupLanguage.setOnCheckedChangeListener((group, id) -> {
            // Any id other than English or Marathi maps to "hi"; for example, checking the Hindi
            // button yields "hi".
            language = id == R.id.radioEnglish ? "en" : id == R.id.radioMarathi ? "mr" : "hi";
        });

        saveLanguage.setOnClickListener(view -> {
            saveLanguageAtServer(language);
        });

        // Created last in onCreate; a save click can only reach the presenter after onCreate
        // returns, and by then it is set.
        platformV2Presenter = new PlatformV2Presenter(this, ApiClient.getPlatformClient(this).create(PostInterface.class), this);

    }

    public void setLanguage(String language) {
        // Passes the code to the locale manager, which applies it to this activity.
        DistributorApp.getLocaleManager().setNewLocale(this, language);
    }

    private void saveLanguageAtServer(String language) {
        try {
            JSONObject jsonObject = new JSONObject();
            // If building the JSON throws, no request is sent and nothing is shown.
            jsonObject.put("lang_pref", language);
            platformV2Presenter.updateTextualInfo(jsonObject.toString());
        } catch (JSONException e) {

        }
    }

    @Override
    public void getResult(Object response, String from) {
        // On success the "isLanguageSet" preference becomes "1" and the chosen language is kept
        // and applied.
        if (from.equals("updateTextualInfo")) {

            closeLoadingProgressBar();
            Pay1Library.setStringPreference("isLanguageSet", "1");
            // Uses the field's value at the time the response arrives, which is the latest radio
            // selection rather than the argument that was sent.
            setLanguage(language);
        }
    }

    @Override
    public void getResultError(ErrorBody errorBody, String from) {

    }

    @Override
    public void onFailure(Throwable t, String from) {

    }
}
