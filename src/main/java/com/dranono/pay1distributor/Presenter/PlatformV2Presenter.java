/*
 * Builds each request from a shared base of method name, app name and the session token and user
 * id. Most requests are encrypted with AESCrypt into one req string and sent through the injected
 * PostInterface. Replies pass through a NetworkHandler bound to this presenter, which forwards
 * successes and errors to the PresenterResponse with the call's tag. A 403 error body is the
 * exception: it starts the logout flow instead. Encryption failures are reported to onFailure
 * synchronously, inside the calling method.
 */
package com.dranono.pay1distributor.Presenter;

import androidx.appcompat.app.AppCompatActivity;

import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Network.ApiNetworkResponse;
import com.dranono.pay1distributor.Network.NetworkHandler;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Utils.AESCrypt;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.LogoutClass;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Requests of the platform, platform-v2, payment (distributor) and settings (digi) APIs. Each screen
 * builds this with the Retrofit client of the API it talks to; every method sends through the
 * PostInterface call made for it and hands the result back with its tag. Encrypted requests carry
 * {method, app_name, token, user_id, ...} in the "req" field.
 */
public class PlatformV2Presenter implements ApiNetworkResponse {

    /**
     * One key serves every encrypted req string built here.
     */
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";
    /**
     * Sent as app_name inside every base parameter set, and also as a separate argument on each
     * platform-v2 call.
     */
    private static final String APP_NAME = "distributor_v2";

    PresenterResponse presenterResponse;
    PostInterface apiService;
    NetworkHandler networkHandler;
    AppCompatActivity appCompatActivity;

    /**
     * The NetworkHandler is bound to this object, so every reply passes through the three
     * callbacks at the end of the class before it reaches presenterResponse. The activity is used
     * only to start a logout.
     */
    public PlatformV2Presenter(PresenterResponse presenterResponse, PostInterface apiService, AppCompatActivity appCompatActivity) {
        this.presenterResponse = presenterResponse;
        this.apiService = apiService;
        this.networkHandler = new NetworkHandler(this);
        this.appCompatActivity = appCompatActivity;
    }

    /**
     * Reads Constant.token and Constant.UserId when the request is built, so each request carries
     * the session values current at that moment. Callers add their own fields on top of these
     * four.
     */
    private static JsonObject baseParameters(String method) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method", method);
        jsonObject.addProperty("app_name", APP_NAME);
        jsonObject.addProperty("token", Constant.token);
        jsonObject.addProperty("user_id", Constant.UserId);
        return jsonObject;
    }

    /** The distributor API's fields: group 5 acts as the distributor, group 11 as a salesman. */
    private static void addGroupParameters(JsonObject jsonObject) {
        // Any group other than "5" or "11" sends group_id alone, with neither user id field.
        jsonObject.addProperty("group_id", Constant.group_ids);
        if (Constant.group_ids.equals("5")) {
            jsonObject.addProperty("dist_user_id", Constant.UserId);
            jsonObject.addProperty("salesmen_user_id", "0");
        } else if (Constant.group_ids.equals("11")) {
            jsonObject.addProperty("dist_user_id", "0");
            jsonObject.addProperty("salesmen_user_id", Constant.UserId);
        }
    }

    /**
     * Encrypts the whole JSON text. Its checked Exception is why each caller wraps the send in a
     * try and reports failures to presenterResponse.onFailure under its own tag.
     */
    private static String encrypt(JsonObject jsonObject) throws Exception {
        return new AESCrypt(AES_KEY).encrypt(jsonObject.toString());
    }

    // ---------- platform API ----------

    public void getDocInfo() {
        // Same request as the overload below but without ret_user_id, and reported under the tag
        // "getDocInfo" rather than "docInfoApi". service_id is fixed at "25" in both.
        JsonObject jsonObject = baseParameters("docInfoApi");
        jsonObject.addProperty("service_id", "25");
        try {
            apiService.getDocInfo(encrypt(jsonObject)).enqueue(networkHandler.EnqueueRequest("getDocInfo"));
        } catch (Exception e) {
            presenterResponse.onFailure(e, "getDocInfo");
        }
    }

    /** A retailer's documents; the reply carries the tag of the retailer screens, "docInfoApi". */
    public void getDocInfo(String retUserId) {
        JsonObject jsonObject = baseParameters("docInfoApi");
        jsonObject.addProperty("service_id", "25");
        jsonObject.addProperty("ret_user_id", retUserId);
        try {
            apiService.getDocInfo(encrypt(jsonObject)).enqueue(networkHandler.EnqueueRequest("docInfoApi"));
        } catch (Exception e) {
            presenterResponse.onFailure(e, "docInfoApi");
        }
    }

    /**
     * Sends only the four base fields.
     */
    public void getProfile() {
        try {
            apiService.getProfile(encrypt(baseParameters("getProfile"))).enqueue(networkHandler.EnqueueRequest("getProfile"));
        } catch (Exception e) {
            presenterResponse.onFailure(e, "getProfile");
        }
    }

    /** textualInfo is a JSON object text, e.g. {"lang_pref":"hi"}. */
    public void updateTextualInfo(String textualInfo) {
        JsonObject jsonObject = baseParameters("updateTextualInfo");
        // Added as a string property, so the JSON text travels as a quoted string value inside the
        // encrypted JSON, not as a nested object.
        jsonObject.addProperty("textual_info", textualInfo);
        try {
            apiService.updateTextualInfo(encrypt(jsonObject)).enqueue(networkHandler.EnqueueRequest("updateTextualInfo"));
        } catch (Exception e) {
            presenterResponse.onFailure(e, "updateTextualInfo");
        }
    }

    /** Dates are "yyyy-MM-dd"; "0" for retailer or salesman and "all" for the service mean no filter. */
    public void distEarningReport(String fromDate, String toDate, String retailerId, String salesmanId, String serviceId) {
        // Every value is passed through as given, with none checked here; the filters go out as
        // ret_id, salesmen_id and service_id.
        JsonObject jsonObject = baseParameters("distEarningReport");
        jsonObject.addProperty("from_date", fromDate);
        jsonObject.addProperty("to_date", toDate);
        jsonObject.addProperty("ret_id", retailerId);
        jsonObject.addProperty("salesmen_id", salesmanId);
        jsonObject.addProperty("service_id", serviceId);
        try {
            apiService.distEarningReport(encrypt(jsonObject)).enqueue(networkHandler.EnqueueRequest("distEarningReport"));
        } catch (Exception e) {
            presenterResponse.onFailure(e, "distEarningReport");
        }
    }

    // ---------- platform-v2 API: the platform methods at platform/apis/, and the gateway's web/pg/ ----------

    public void getPublishedContent() {
        // The four platform-v2 calls differ only in their method field, extra fields and tag;
        // sendPlatformV2 sends them all the same way.
        sendPlatformV2(baseParameters("getPublishedContent"), "getPublishedContent");
    }

    public void getComplaints() {
        sendPlatformV2(baseParameters("getComplaints"), "getComplaints");
    }

    public void getProductTxnDetail(String txnId, String serviceId) {
        JsonObject jsonObject = baseParameters("getProductTxnDetail");
        jsonObject.addProperty("txn_id", txnId);
        jsonObject.addProperty("service_id", serviceId);
        sendPlatformV2(jsonObject, "getProductTxnDetail");
    }

    public void gettxnList(String txnId) {
        // The method sent is txnList, and the reply is tagged "txnList" rather than with this Java
        // method's name.
        JsonObject jsonObject = baseParameters("txnList");
        jsonObject.addProperty("txn_id", txnId);
        sendPlatformV2(jsonObject, "txnList");
    }

    private void sendPlatformV2(JsonObject jsonObject, String tag) {
        try {
            // Every platform-v2 request goes through the getPublishedContent interface method,
            // whatever its action; the encrypted method field is what varies between these calls.
            apiService.getPublishedContent(encrypt(jsonObject), APP_NAME).enqueue(networkHandler.EnqueueRequest(tag));
        } catch (Exception e) {
            presenterResponse.onFailure(e, tag);
        }
    }

    public void getLastTopups() {
        // The top-up calls send plain parameters, with the token in clear and no req field.
        // Nothing here throws a checked exception, so there is no try.
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "getLastTopups");
        params.put("user_id", Constant.UserId);
        params.put("token", Constant.token);
        apiService.getLastTopups(params).enqueue(networkHandler.EnqueueRequest("getLastTopups"));
    }

    public void getBanklist() {
        // Sends no parameters and no session fields.
        apiService.banklist().enqueue(networkHandler.EnqueueRequest("getBanklist"));
    }

    /** The top-ups of one day, "yyyy-MM-dd". */
    public void getTopupHistory(String date) {
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "getTopupHistory");
        params.put("user_id", Constant.UserId);
        params.put("token", Constant.token);
        // Using the same date for from_date and to_date asks for that one day only.
        params.put("from_date", date);
        params.put("to_date", date);
        apiService.getTopupHistory(params).enqueue(networkHandler.EnqueueRequest("getTopupHistory"));
    }

    // ---------- payment (distributor) API ----------

    /** slipPath is the bank slip already sent with uploadBankSlip (may be null). */
    public void sendBalanceTopupRequest(String slipPath, String bank, String transferType, String bankTransId,
                                        String branchName, String branchCode, String amount) {
        JsonObject jsonObject = baseParameters("sendBalanceTopupRequest");
        addGroupParameters(jsonObject);
        jsonObject.addProperty("amount", amount);
        jsonObject.addProperty("bank_acc_id", bank);
        jsonObject.addProperty("trans_type_id", transferType);
        jsonObject.addProperty("bank_trans_id", bankTransId);
        jsonObject.addProperty("branch_name", branchName);
        jsonObject.addProperty("branch_code", branchCode);
        // Only the file name is sent, which matches the part name uploadBankSlip gives the same
        // path through File.getName. A null path sends an empty bank_slip.
        jsonObject.addProperty("bank_slip", slipPath == null ? "" : new File(slipPath).getName());
        jsonObject.addProperty("request_from", "app");
        try {
            apiService.sendTopupRequest(encrypt(jsonObject)).enqueue(networkHandler.EnqueueRequest("sendBalanceTopupRequest"));
        } catch (Exception e) {
            presenterResponse.onFailure(e, "sendBalanceTopupRequest");
        }
    }

    public void uploadBankSlip(String slipPath) {
        // A null or missing file is reported to onFailure synchronously, before any request is
        // made, with the path text (or "null") as the exception message.
        if (slipPath == null || !new File(slipPath).exists()) {
            presenterResponse.onFailure(new FileNotFoundException(String.valueOf(slipPath)), "uploadBankSlip");
            return;
        }
        File file = new File(slipPath);
        MultipartBody.Part slip = MultipartBody.Part.createFormData("bank_slip", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        JsonObject jsonObject = baseParameters("uploadBankSlip");
        addGroupParameters(jsonObject);
        try {
            Map<String, RequestBody> parts = new HashMap<>();
            // The encrypted req goes as a text/plain part beside the slip, in the same multipart
            // request.
            parts.put("req", RequestBody.create(MediaType.parse("text/plain"), encrypt(jsonObject)));
            apiService.uploadImage(slip, parts).enqueue(networkHandler.EnqueueRequest("uploadBankSlip"));
        } catch (Exception e) {
            presenterResponse.onFailure(e, "uploadBankSlip");
        }
    }

    public void changeMobileNumber(String currentMobile, String newMobile, String pin) {
        JsonObject jsonObject = baseParameters("changeMobileNumber");
        jsonObject.addProperty("mobile", currentMobile);
        jsonObject.addProperty("new_mobile", newMobile);
        jsonObject.addProperty("pin", pin);
        try {
            HashMap<String, String> params = new HashMap<>();
            // Here req travels inside a map of fields, whereas authenticateMobileNumberChange
            // passes the encrypted string directly.
            params.put("req", encrypt(jsonObject));
            apiService.getChangeMobileNumber(params).enqueue(networkHandler.EnqueueRequest("changeMobileNumber"));
        } catch (Exception e) {
            presenterResponse.onFailure(e, "changeMobileNumber");
        }
    }

    public void authenticateMobileNumberChange(String otp, String mobile) {
        JsonObject jsonObject = baseParameters("authenticateMobileNumberChange");
        // Sends the mobile and the OTP; the PIN sent by changeMobileNumber is not repeated here.
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("otp", otp);
        try {
            apiService.authenticateMobileNumberChange(encrypt(jsonObject))
                    .enqueue(networkHandler.EnqueueRequest("authenticateMobileNumberChange"));
        } catch (Exception e) {
            presenterResponse.onFailure(e, "authenticateMobileNumberChange");
        }
    }

    // ---------- settings (digi) API: POST <method name> ----------

    public void getSettings() {
        try {
            // The method name goes out twice: as the path argument and as the method field inside
            // the encrypted JSON.
            apiService.getSettings("getSettings", encrypt(baseParameters("getSettings")))
                    .enqueue(networkHandler.EnqueueRequest("getSettings"));
        } catch (Exception e) {
            presenterResponse.onFailure(e, "getSettings");
        }
    }

    public void updateSettings(HashMap<String, String> settings) {
        JsonObject jsonObject = baseParameters("updateSettings");
        // Entries are added after the base fields, and addProperty replaces an existing key, so a
        // setting named token or method would overwrite that base value. An empty map sends just
        // the base; {"sms":"1"} adds sms with "1".
        for (Map.Entry<String, String> entry : settings.entrySet())
            jsonObject.addProperty(entry.getKey(), entry.getValue());
        try {
            apiService.updateSettings("updateSettings", encrypt(jsonObject))
                    .enqueue(networkHandler.EnqueueRequest("updateSettings"));
        } catch (Exception e) {
            presenterResponse.onFailure(e, "updateSettings");
        }
    }

    /** params: uri (the scanned QR text), user_id, token; sent as form fields. */
    public void qrMap(HashMap<String, String> params) {
        // The map goes out as given, unencrypted and with no base fields added, so the session
        // fields must already be in it.
        apiService.qrMap("qrMap", params).enqueue(networkHandler.EnqueueRequest("qrMap"));
    }

    @Override
    public void onResponse(Object response, String tag) {
        // The reply body is passed on unchanged, typed as the call declared it.
        presenterResponse.getResult(response, tag);
    }

    /** A 403 (the session ended) logs out, once; every other error goes to the caller. */
    @Override
    public void onResponseErrorBody(ErrorBody errorBody, String tag) {
        // A 403 returns without calling getResultError, so the screen gets no error callback for
        // that tag. logoutCalled is read here but not set.
        if (errorBody.getErrorcode() == 403) {
            if (!Constant.logoutCalled)
                LogoutClass.getLogoutResponse(appCompatActivity);
            return;
        }
        presenterResponse.getResultError(errorBody, tag);
    }

    @Override
    public void onFailure(Throwable t, String tag) {
        // Transport and parse failures from NetworkHandler arrive here. The synchronous failures
        // in the methods above skip this method and call presenterResponse directly.
        presenterResponse.onFailure(t, tag);
    }
}
