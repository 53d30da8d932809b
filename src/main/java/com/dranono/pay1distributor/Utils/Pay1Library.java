/*
 * Keeps login, configuration, location and cached service data in named preference stores and
 * starts the server calls for balance, commission, section info and service info. Each accessor
 * opens a store by name through ApplicationPreference.with, then reads a key with a default or
 * chains writes that end in save(). initialize passes the Application to
 * ApplicationPreference.init, and every other accessor goes through ApplicationPreference.with, so
 * that setup comes first. The network helpers build a parameter map with a "method" entry and run
 * a BaseTask subclass. Results go back through listeners, and some responses are also written to
 * SERVICE_PREFERENCE, where later calls find them.
 */
package com.dranono.pay1distributor.Utils;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dranono.pay1distributor.UI.paymentgateway.network.BaseTask;
import com.dranono.pay1distributor.UI.paymentgateway.network.GetCommissionTask;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay1Library {
    /**
     * The *_PREFERENCE values name separate stores, and most other values are keys inside them.
     * setConfig also uses the same strings as Bundle keys, so a caller must fill the Bundle with
     * these exact names.
     */
    public static String APPLICATION_PREFERENCE = "application_preference";
    public static String PROFILE_ID = "profile_id";
    public static String USER_ID = "user_id";
    public static String TOKEN = "token";
    public static String DOCINFO = "docinfo";
    public static String DOCINFO_RETAILER = "docinfoRetailer";
    public static String PROFILE = "profile";
    public static String LOGIN_DATA = "login_data";
    public static String LOGIN_BALANCE = "login_balance";
    public static String PENDING_SETTLEMENT_PREFERENCE = "pending_settlement";
    public static String LIBRARY_PREFERENCE = "library_preference";
    public static String LOGIN_PREFERENCE = "login_preference";
    public static String APPLICATION_NAME = "application_name";
    /**
     * This is the only private key, so the stored cookie is reached only through setCookie and
     * getCookieHeader.
     */
    private static final String COOKIE_HEADER = "cookie_header";
    public static String USER_MOBILE = "user_mobile";
    public static String VERSION_CODE = "version_code";
    public static String FCM_ID = "fcm_id";
    public static String TNC_URL = "tnc_url";
    public static String PP_URL = "pp_url";
    public static String REMIT_URL = "remit_url";
    public static String LEAD_SOURCE = "lead_source";
    public static String LATITUDE = "latitude";
    public static String LONGITUDE = "longitude";
    public static String VERSION = "version";
    public static String SERVICE_ID = "service_id";
    public static String LANGUAGE_PREFERENCE = "language_preference";
    public static String WALLET_BALANCE_PREFERENCE = "wallet_balance";
    public static String SERVICE_PREFERENCE = "service_preference";
    public static String SMARTPAY_LEAD_SOURCE = "swipe_app";
    public static String SMARTCAPITAL = "smartcapital";
    public static String MERCHANT = "recharge_app";
    public static String DMT = "dmt";
    public static String SERVICE_INFO = "servicecinfo";
    public static String SMARTPAY = "smartpay";
    public static void initialize(Application context) {
            ApplicationPreference.init(context);
    }

    /**
     * Eight values are copied from the Bundle into LIBRARY_PREFERENCE, and FCM_ID goes to
     * APPLICATION_PREFERENCE, where getFcmId reads it. A key missing from the Bundle is passed to
     * addString as whatever Bundle.getString returns for it, which is null.
     */
    public static void setConfig(Bundle data) {
        ApplicationPreference.with(Pay1Library.LIBRARY_PREFERENCE).addString(Pay1Library.APPLICATION_NAME, data.getString(Pay1Library.APPLICATION_NAME)).addString(Pay1Library.VERSION_CODE, data.getString(Pay1Library.VERSION_CODE))
                .addString(Pay1Library.TNC_URL, data.getString(Pay1Library.TNC_URL)).addString(Pay1Library.PP_URL, data.getString(Pay1Library.PP_URL)).addString(Pay1Library.REMIT_URL, data.getString(Pay1Library.REMIT_URL)).addString(Pay1Library.LEAD_SOURCE, data.getString(Pay1Library.LEAD_SOURCE)).addString(Pay1Library.VERSION, data.getString(Pay1Library.VERSION)).addString(Pay1Library.SERVICE_ID, data.getString(Pay1Library.SERVICE_ID)).save();

        ApplicationPreference.with(Pay1Library.APPLICATION_PREFERENCE).addString(Pay1Library.FCM_ID, data.getString(Pay1Library.FCM_ID)).save();
    }

    //LOGIN CALL
    public static void login(String user_id, String token) {
        // The user id and token are written together in one save, so isLoggedIn and getUserId
        // change at the same moment.
        ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).addString(Pay1Library.USER_ID, user_id).addString(Pay1Library.TOKEN, token).save();
    }

    public static void loginData(String loginData) {
        ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).addString(Pay1Library.LOGIN_DATA, loginData).save();
    }

    public static void profile(String profile) {
        ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).addString(Pay1Library.PROFILE, profile).save();
    }

    public static boolean shouldLogout() {
        // A default of -1 marks "never stored", and that case returns false. The key is read from
        // APPLICATION_PREFERENCE, not the LOGIN_PREFERENCE store that apiActivity writes to.
        long prevTime = ApplicationPreference.with(Pay1Library.APPLICATION_PREFERENCE).getLong("login_time", -1);
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (prevTime != -1) {
            // Integer division truncates toward zero. The stored time minus now is counted in
            // whole hours, and the result is true once that count is 20 or more. For example, a
            // stored time 72,000,000 ms ahead of now gives 20.
            long DIFF = (prevTime - currentTime) / (60 * 60 * 1000);
            return 20 <= DIFF;
        } else {
            return false;
        }
    }

    public static String getServiceId() {
        return ApplicationPreference.with(Pay1Library.LIBRARY_PREFERENCE).getString(Pay1Library.SERVICE_ID, "");
    }

    public static String getRemitUrl() {
        return ApplicationPreference.with(Pay1Library.LIBRARY_PREFERENCE).getString(Pay1Library.REMIT_URL, "");
    }

    public static boolean isLoggedIn() {
        // getUserToken defaults to null, not "". Any stored token, including an empty string,
        // therefore counts as logged in.
        return null != getUserToken();
    }

    public static void setUserMobileNumber(String mobile) {
        ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).addString(Pay1Library.USER_MOBILE, mobile).save();
    }

    /**
     * Together with getStringPreference, this is a general key-value store in
     * APPLICATION_PREFERENCE. The latitude, longitude and FCM keys share that store, so these
     * methods can overwrite them.
     */
    public static void setStringPreference(String key, String value) {
        ApplicationPreference.with(Pay1Library.APPLICATION_PREFERENCE).addString(key, value).save();
    }

    public static String getStringPreference(String key) {
        return ApplicationPreference.with(Pay1Library.APPLICATION_PREFERENCE).getString(key, "");
    }

    public static void setCookie(String cookie) {
        ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).addString(Pay1Library.COOKIE_HEADER, cookie).save();
    }

    public static String getLatitude() {
        // The default is the text "0.0", not "". Callers that parse the result get zero
        // coordinates before any location has been saved.
        return ApplicationPreference.with(Pay1Library.APPLICATION_PREFERENCE).getString(Pay1Library.LATITUDE, "0.0");
    }

    public static String getLongitude() {
        return ApplicationPreference.with(Pay1Library.APPLICATION_PREFERENCE).getString(Pay1Library.LONGITUDE, "0.0");
    }

    public static void setLanguage(String language) {
        // Language is kept in its own store under the fixed key "language", apart from the login
        // data.
        ApplicationPreference.with(Pay1Library.LANGUAGE_PREFERENCE).addString("language", language).save();
    }

    public static String getLanguage() {
        return ApplicationPreference.with(Pay1Library.LANGUAGE_PREFERENCE).getString("language", "");
    }

    public static void setProfileId(String profile_id) {
        ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).addString(Pay1Library.PROFILE_ID, profile_id).save();
    }

    public static void setNotificationOverride(boolean isEnabled) {
        // Stored in LOGIN_PREFERENCE. Until it is set, isNotificationOverrideSet returns false.
        ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).addBoolean("override_notification", isEnabled).save();
    }

    public static boolean isNotificationOverrideSet() {
        return ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).getBoolean("override_notification", false);
    }

    public static void setBalance(String balance) {
        ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).addString(Pay1Library.LOGIN_BALANCE, balance).save();
    }

    /**
     * The value goes into LOGIN_PREFERENCE under the key "pending_settlement". BalanceCheckTask
     * fills it with the difference it computes.
     */
    public static void setPendingSettlement(String balance) {
        ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).addString(Pay1Library.PENDING_SETTLEMENT_PREFERENCE, balance).save();
    }


    public static String getUserMobileNumber() {
        return ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).getString(Pay1Library.USER_MOBILE, "");
    }

    public static String getCookieHeader() {
        return ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).getString(Pay1Library.COOKIE_HEADER, "");
    }

    public static String getLoginData() {
        // Like getUserId and getUserToken, this returns null rather than "" when nothing is
        // stored, so callers must check for null.
        return ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).getString(Pay1Library.LOGIN_DATA, null);
    }


    public static String getProfile() {
        return ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).getString(Pay1Library.PROFILE, "");
    }

    public static String getDocumentInfo() {
        // Nothing in this class writes DOCINFO or DOCINFO_RETAILER, so these return "" unless
        // another writer stores them.
        return ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).getString(Pay1Library.DOCINFO, "");
    }

    public static String getDocumentInfoRetailer() {
        return ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).getString(Pay1Library.DOCINFO_RETAILER, "");
    }

    public static String getAppName() {
        return ApplicationPreference.with(Pay1Library.LIBRARY_PREFERENCE).getString(Pay1Library.APPLICATION_NAME, "");
    }

    public static String getBalance() {
        return ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).getString(Pay1Library.LOGIN_BALANCE, "");
    }

    public static String getPendingSettlement() {
        return ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).getString(Pay1Library.PENDING_SETTLEMENT_PREFERENCE, "");
    }


    public static String getUserId() {
        return ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).getString(Pay1Library.USER_ID, null);
    }

    public static String getProfileId() {
        return ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).getString(Pay1Library.PROFILE_ID, "");
    }

    public static String getUserToken() {

        return ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).getString(Pay1Library.TOKEN, null);

    }

    public static String getVersionCode() {
        return ApplicationPreference.with(Pay1Library.LIBRARY_PREFERENCE).getString(Pay1Library.VERSION_CODE, "");
    }

    public static String getVersion() {
        return ApplicationPreference.with(Pay1Library.LIBRARY_PREFERENCE).getString(Pay1Library.VERSION, "");
    }

    public static String getFcmId() {
        return ApplicationPreference.with(Pay1Library.APPLICATION_PREFERENCE).getString(Pay1Library.FCM_ID, "");
    }

    public static String getTnCUrl() {
        return ApplicationPreference.with(Pay1Library.LIBRARY_PREFERENCE).getString(Pay1Library.TNC_URL, "");
    }

    public static String getPPUrl() {
        return ApplicationPreference.with(Pay1Library.LIBRARY_PREFERENCE).getString(Pay1Library.PP_URL, "");
    }

    public static void apiActivity() {
        // Stores the current epoch milliseconds under "activity" in LOGIN_PREFERENCE. shouldLogout
        // reads a different key, "login_time", from another store.
        ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).addLong("activity", Calendar.getInstance().getTime().getTime()).save();
    }

    public static String getLeadSource() {
        return ApplicationPreference.with(Pay1Library.LIBRARY_PREFERENCE).getString(Pay1Library.LEAD_SOURCE, "");

    }

    public static String getTextualValue(JSONObject profileJson, String key) {
        try {
            // The path is doc_info.textual_info.<key>.value. If doc_info or textual_info is
            // missing, or is not an object, a JSONException is thrown and the catch returns "".
            JSONObject textualObj = profileJson.getJSONObject("doc_info").getJSONObject("textual_info");
            // The checks stop at the first failure. A key that is present but maps to a non-object
            // makes getJSONObject throw, which also ends in "". A JSON null in "value" returns ""
            // instead of the text "null".
            if (textualObj.has(key) && textualObj.getJSONObject(key).has("value") && !textualObj.getJSONObject(key).isNull("value") && !textualObj.isNull(key)) {
                return textualObj.getJSONObject(key).getString("value");
            } else
                return "";
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean getTextualIsEditable(JSONObject profileJson, String key) {
        String textualObj = "";
        try {
            // Any missing level of doc_info.textual_info.<key>.status is caught and leaves the
            // value as "". The method then returns true, so a field counts as editable unless its
            // status is exactly "1".
            textualObj = profileJson.getJSONObject("doc_info").getJSONObject("textual_info").getJSONObject(key).getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (textualObj.equals("1"))
            return false;
        else
            return true;
    }

    /**
     * These callback shapes are declared here for callers elsewhere. None of the methods in this
     * class takes or calls them.
     */
    public interface UpdateTextualInfoResponse {
        void onSuccess(JSONObject obj);

        void onFailure(String message);
    }

    public interface CallbackEvent {

        void onSuccess(String success);
    }

    /**
     * Handles the "balance" response. It stores the pending settlement and the combined closing
     * balance, then passes the closing balance to the listener. setListener must be called before
     * the task runs, because successResult calls the listener with no null check.
     */
    public static class BalanceCheckTask extends BaseTask {
        private OnBalanceListener listener;

        public interface OnBalanceListener {
            void onBalanceReceived(String balance);
        }

        public void setListener(OnBalanceListener listener) {
            this.listener = listener;
        }

        @Override
        public void successResult(JSONObject response) {
            try {
                // If the "balance" object or either key is missing, a JSONException goes to the
                // outer catch. In that case nothing is stored and the listener is not called.
                String c_1 = response.getJSONObject("balance").getString("c_1");
                String closingBalance = response.getJSONObject("balance").getString("closing_combined");

                try {
                    // Pending settlement is closing_combined minus c_1, turned into text through
                    // double concatenation. For example, "1500" and "1000" give "500.0". A value
                    // that cannot be parsed skips only this write, and the balance is still
                    // stored.
                    setPendingSettlement((Double.parseDouble(response.getJSONObject("balance").getString("closing_combined")) - Double.parseDouble(response.getJSONObject("balance").getString("c_1"))) + "");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                try {
                    // Both branches, and the catch, store closing_combined as LOGIN_BALANCE and as
                    // WALLET_BALANCE_PREFERENCE in LOGIN_PREFERENCE. The result is the same
                    // whether or not either string is empty.
                    if (!c_1.isEmpty() && !closingBalance.isEmpty()) {
                        setBalance(response.getJSONObject("balance").getString("closing_combined"));
                        ApplicationPreference.with(LOGIN_PREFERENCE).addString(WALLET_BALANCE_PREFERENCE, response.getJSONObject("balance").getString("closing_combined")).save();
                    } else {
                        setBalance(response.getJSONObject("balance").getString("closing_combined"));
                        ApplicationPreference.with(LOGIN_PREFERENCE).addString(WALLET_BALANCE_PREFERENCE, response.getJSONObject("balance").getString("closing_combined")).save();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setBalance(response.getJSONObject("balance").getString("closing_combined"));
                    ApplicationPreference.with(LOGIN_PREFERENCE).addString(WALLET_BALANCE_PREFERENCE, response.getJSONObject("balance").getString("closing_combined")).save();
                }

                listener.onBalanceReceived(response.getJSONObject("balance").getString("closing_combined"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * The constructor is package-private, so code outside this package gets a balance task
         * through getWalletBalance.
         */
        BalanceCheckTask(Context context) {
            super(context);
        }
    }

    /**
     * The token and user id come from Constant, not from the stored login values. The request is
     * tagged with the fixed app name "distributor_v2". The listener is passed straight to
     * GetCommissionTask, which decides when it is called.
     */
    public static void getCommission(String serviceId, final GetCommissionTask.OnCommissionListener commissionListener, final Context context) {
        Map<String, String> extraData = new HashMap<>();
        extraData.put("method", "getCommissions");
        extraData.put("service_id", serviceId);
        extraData.put("app_name", "distributor_v2");
        extraData.put("token", Constant.token);
        extraData.put("user_id", Constant.UserId);

        GetCommissionTask commissionTask = new GetCommissionTask(context);
        commissionTask.setListener(commissionListener);
        commissionTask.setBackground(true);
        commissionTask.execute(extraData);
    }

    public static String getStringServicePreference(String key) {
        return ApplicationPreference.with(SERVICE_PREFERENCE).getString(key, "");
    }

    public static void setStringServicePreference(String key, String value) {
        ApplicationPreference.with(SERVICE_PREFERENCE).addString(key, value).save();
    }


    public static void getSectionInfo(Context appCompatActivity, final String sectionId, final GetCommissionTask.OnCommissionListener listener) {
        // The cache key joins the user's mobile number and the section id. For example, mobile "M"
        // and section "5" give "sectionInfoApiM_5". Entries are therefore kept per user, and no
        // code here ever clears or expires them.
        if (!getStringServicePreference("sectionInfoApi" + getUserMobileNumber() + "_" + sectionId).isEmpty()) {
            try {
                String jsonString = getStringServicePreference("sectionInfoApi" + getUserMobileNumber() + "_" + sectionId);
                // On a cache hit, no request is made and the listener is called right away on the
                // caller's thread. If the cached text is not valid JSON, the error is only printed
                // and the listener is never called.
                listener.commission(new JSONObject(jsonString));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Map<String, String> extraData = new HashMap<>();
            extraData.put("method", "sectionInfoApi");
            extraData.put("section_id", sectionId);

            BaseTask baseTask = new BaseTask(appCompatActivity) {

                @Override
                public void successResult(JSONObject response) {
                    // The response is cached before the listener runs, so the next call for this
                    // section and user is answered from storage.
                    setStringServicePreference("sectionInfoApi" + getUserMobileNumber() + "_" + sectionId, response.toString());
                    listener.commission(response);
                }

                @Override
                public void failureResult(Object response) {
                    // On failure, the listener gets null instead of a JSONObject, so it must
                    // handle null.
                    listener.commission(null);
                }
            };
            baseTask.setSessionCheck(true);
            baseTask.execute(extraData);
        }
    }

    public static void getWalletBalance(final Context context, final BalanceCheckTask.OnBalanceListener listener) {
        // With no token, the method returns without running the task or calling the listener, so
        // callers cannot tell this case apart from a pending request.
        if (Constant.token == null) {
            return;
        }
        BalanceCheckTask balance = new BalanceCheckTask(context);
        Map<String, String> paramData = new HashMap<>();
        paramData.put("method", "balance");
        balance.setBackground(true);
        balance.setListener(listener);
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside other
        // AsyncTasks. A plain execute would queue it behind them on the default serial executor.
        balance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramData);
    }

    public static void getServiceInfo(final String serviceID, final GetCommissionTask.OnCommissionListener commissionListener, final Context context, boolean show) {
        Map<String, String> extraData = new HashMap<>();
        extraData.put("method", "serviceInfoApi");
        extraData.put("service_id", serviceID);

        BaseTask commissionTask = new BaseTask(context) {

            @Override
            public void successResult(JSONObject response) {
                try {
                    // service_activation_info is written without regard to serviceID, so each
                    // success replaces the entry from the last service fetched.
                    setStringServicePreference("service_activation_info", response.toString());
                    setStringServicePreference("service_activation_info", response.toString());
                    // This key stores only this service's entry from service_info. If service_info
                    // has no object for serviceID, this throws and the later write is skipped, but
                    // the listener is still called with the response.
                    setStringServicePreference("getCommissions_" + serviceID + "_" + getUserMobileNumber() + "_98", response.getJSONObject("service_info").getJSONObject(serviceID).toString());
                    // The full response is also stored under a key built from the mobile number
                    // and the service id. Because it comes after the per-service write, a failure
                    // there skips this write too.
                    setStringServicePreference("service_info_" + getUserMobileNumber() + "_98" + "_" + serviceID, response.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener is called after the try block, so it gets the response even when a
                // cache write failed.
                commissionListener.commission(response);
            }

            @Override
            public void failureResult(Object response) {

                try {
                    // The failure payload is turned into text and parsed as JSON. If that text is
                    // not JSON, the error is only printed and the listener is not called.
                    commissionListener.commission(new JSONObject(response.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Unlike the other helpers, which pass true, the caller's show flag is used here. This
        // request also asks for API version "v2".
        commissionTask.setBackground(show);
        commissionTask.setApiVersion("v2");
        commissionTask.execute(extraData);
    }

}
