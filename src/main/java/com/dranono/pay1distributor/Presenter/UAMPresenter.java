/*
 * Builds and sends the account, login, OTP, profile, document and wallet requests of a distributor
 * app, and passes each server reply back to one screen. Each public request method fills a Gson
 * JsonObject, encrypts its string form with AESCrypt, and enqueues it on one of the Retrofit
 * PostInterface calls. The callback comes from the shared NetworkHandler together with a string
 * tag. Replies come back through the three ApiNetworkResponse callbacks at the end, which forward
 * them to the PresenterResponse with that tag. Session values such as the user id and token are
 * read from the static fields of Constant at the moment each request is built, so they must be set
 * before the matching call.
 */
package com.dranono.pay1distributor.Presenter;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Network.ApiNetworkResponse;
import com.dranono.pay1distributor.Network.NetworkHandler;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Utils.AESCrypt;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.LogoutClass;
import com.dranono.pay1distributor.Utils.Pay1Library;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.HttpException;

/**
 * Presenter that turns UI actions into encrypted API calls and relays results, error bodies and
 * failures to the PresenterResponse given at construction; one instance serves any number of
 * requests, each told apart by the tag passed to EnqueueRequest.
 */
public class UAMPresenter implements ApiNetworkResponse {
    /**
     * Receiver of every result, error body and failure; the callbacks below call it with no null
     * check.
     */
    PresenterResponse presenterResponse;
    PostInterface apiService;
    /**
     * Built in the constructor with this presenter as its ApiNetworkResponse, so every enqueued
     * request reports back through onResponse, onResponseErrorBody or onFailure below.
     */
    NetworkHandler networkHandler;
    /**
     * Used only when a 403 error body triggers the logout flow.
     */
    AppCompatActivity appCompatActivity;

    public UAMPresenter(PresenterResponse presenterResponse, PostInterface apiService, AppCompatActivity appCompatActivity) {
        this.presenterResponse = presenterResponse;
        this.apiService = apiService;
        networkHandler = new NetworkHandler(this);
        this.appCompatActivity = appCompatActivity;
    }

    /**
     * Sends the mobile number and mPin with the device uuid on the loginRequest endpoint, tagged
     * "authenticate"; unlike most calls here it carries no token or user id, since none exists
     * yet.
     */
    public void login(String mobileNo, String mPin, String uuid) {
        JsonObject Object = new JsonObject();
        Object.addProperty("app_name", "distributor_v2");
        Object.addProperty("app_type", "distributor_v2");
        Object.addProperty("method", "authenticate");
        Object.addProperty("mobile", mobileNo);
        Object.addProperty("password", mPin);
        Object.addProperty("uuid", uuid);
        Object.addProperty("version_code", "98");

        // Any exception from encryption or enqueueing is only printed, so no callback reaches
        // presenterResponse and the screen gets no reply; the same holds for every method below.
        try {
            String encrypted = new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(Object.toString());
            apiService.loginRequest(encrypted).enqueue(networkHandler.EnqueueRequest("authenticate"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to resend the login OTP by SMS; it reads Constant.UserId, so it belongs
     * after a login reply has set that field.
     */
    public void generateOTPAuthentic(String mobileNo) {
        JsonObject Object = new JsonObject();
        Object.addProperty("method", "resendOTPAuthenticate");
        Object.addProperty("app_name", "distributor_v2");
        Object.addProperty("mobile", mobileNo);
        Object.addProperty("user_id",Constant.UserId);
        Object.addProperty("mode", "sms");

        try {
            String encrypted = new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(Object.toString());
            apiService.getRegisterDevice(encrypted).enqueue(networkHandler.EnqueueRequest("resendOTPAuthenticate"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests an OTP for the PIN change flow, with the JSON method "changePin" and the tag
     * "changePin".
     */
    public void generateOTP(String mobilenumber, String activateflag) {
        JsonObject Object = new JsonObject();
        Object.addProperty("method", "changePin");
        Object.addProperty("app_name", "distributor_v2");
        Object.addProperty("mobile", mobilenumber);
        // A flag equal to "3", in any letter case, leaves activate_flag out of the request, and
        // any other value is sent as given. The flag must not be null, because equalsIgnoreCase
        // runs before the try block and would throw to the caller.
        if (!activateflag.equalsIgnoreCase("3")) {
            Object.addProperty("activate_flag", activateflag);
        }

        try {
            String encrypted = new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(Object.toString());
            apiService.getRegisterDevice(encrypted).enqueue(networkHandler.EnqueueRequest("changePin"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same "changePin" request as generateOTP but never sends activate_flag.
     */
    public void generateOTPChangePassword(String mobilenumber) {
        JsonObject Object = new JsonObject();
        Object.addProperty("method", "changePin");
        Object.addProperty("app_name", "distributor_v2");
        Object.addProperty("mobile", mobilenumber);

        try {
            String encrypted = new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(Object.toString());
            // The tag "changePassword" differs from the JSON method, so a screen that branches on
            // the tag can tell this reply apart from one started by generateOTP.
            apiService.getRegisterDevice(encrypted).enqueue(networkHandler.EnqueueRequest("changePassword"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Verifies the OTP and sets the new PIN in one request; activate_flag follows the same "3"
     * rule and null precondition as in generateOTP.
     */
    public void verifyOTPChangePassword(String mobilenumber, String otp, String newpin, String activationflag) {
        JsonObject Object = new JsonObject();
        Object.addProperty("method", "verifyOTPChangePIN");
        Object.addProperty("app_name", "distributor_v2");
        Object.addProperty("mobile", mobilenumber);
        Object.addProperty("otp", otp);
        Object.addProperty("pin", newpin);
        if (!activationflag.equalsIgnoreCase("3")) {
            Object.addProperty("activate_flag", activationflag);
        }

        try {
            String encrypted = new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(Object.toString());
            apiService.getRegisterDevice(encrypted).enqueue(networkHandler.EnqueueRequest("verifyOTPChangePIN"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Completes OTP login for this device uuid, using the user id held in Constant from the
     * earlier authenticate step.
     */
    public void verifyLoginOTP(String mobilenumber, String otp, String uuid, String activationflag) {
        JsonObject Object = new JsonObject();
        Object.addProperty("method", "verifyOTPAuthenticate");
        Object.addProperty("app_name", "distributor_v2");
        Object.addProperty("mobile", mobilenumber);
        Object.addProperty("user_id",Constant.UserId);
        Object.addProperty("otp", otp);
        Object.addProperty("uuid", uuid);
        if (!activationflag.equalsIgnoreCase("3")) {
            Object.addProperty("activate_flag", activationflag);
        }

        try {
            String encrypted = new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(Object.toString());
            apiService.getRegisterDevice(encrypted).enqueue(networkHandler.EnqueueRequest("verifyOTPAuthenticate"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Changes the PIN of a logged-in user; the old PIN, the new PIN, the token and the user id all
     * travel together, so Constant.token must already hold the session token.
     */
    public void updatePassword(String oldpassword, String newpassword) {
        JsonObject Object = new JsonObject();
        Object.addProperty("method", "updatePin");
        Object.addProperty("user_id", Constant.UserId);
        Object.addProperty("app_name", "distributor_v2");
        Object.addProperty("token", Constant.token);
        Object.addProperty("old_pin", oldpassword);
        Object.addProperty("new_pin", newpassword);

        try {
            String encrypted = new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(Object.toString());
            apiService.getRegisterDevice(encrypted).enqueue(networkHandler.EnqueueRequest("updatePin"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports device details, the FCM token and location after login. Latitude and longitude are
     * sent as strings made by string concatenation, so 19.07 becomes "19.07" and a missing fix of
     * 0.0 is sent as "0.0" rather than left out.
     */
    public void deviceInfoUpdate(String version_code, String uuid, String manufacturer,
                                 String mac_id, String verion, double latitude, double longitude) {
        JsonObject Object = new JsonObject();
        Object.addProperty("method", "deviceInfoUpdate");
        Object.addProperty("app_name", "distributor_v2");
        Object.addProperty("user_id", Constant.UserId);
        Object.addProperty("token", Constant.token);
        Object.addProperty("gcm_reg_id", Constant.FCMToken);
        Object.addProperty("device_type", "android");
        Object.addProperty("latitude", "" + latitude);
        Object.addProperty("longitude", "" + longitude);
        Object.addProperty("version_code", version_code);
        Object.addProperty("uuid", uuid);
        Object.addProperty("manufacturer", manufacturer);
        Object.addProperty("mac_id", mac_id);
        Object.addProperty("version", verion);
        Object.addProperty("app_type", "distributor_v2");
        try {
            String encrypted = new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(Object.toString());
            apiService.getRegisterDevice(encrypted).enqueue(networkHandler.EnqueueRequest("deviceInfoUpdate"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the wallet balance for the current session, tagged "balance".
     */
    public void balanceCheck() {
        JsonObject Object = new JsonObject();
        Object.addProperty("method", "balance");
        Object.addProperty("app_name", "distributor_v2");
        Object.addProperty("token", Constant.token);
        Object.addProperty("user_id", Constant.UserId);

        try {
            String encrypted = new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(Object.toString());
            apiService.getRegisterDevice(encrypted).enqueue(networkHandler.EnqueueRequest("balance"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests wallet history between the two dates exactly as the caller formatted them. Here
     * app_version is a JSON number, while login sends version_code as the string "98".
     */
    public void walletHistory(String fdate, String tdate) {
        JsonObject Object = new JsonObject();
        Object.addProperty("method", "walletHistory");
        Object.addProperty("app_name", "distributor_v2");
        Object.addProperty("token", Constant.token);
        Object.addProperty("user_id", Constant.UserId);
        Object.addProperty("app_version", 98);
        Object.addProperty("date_from",fdate);
        Object.addProperty("date_to",tdate);
        Object.addProperty("sort","1");
        try {
            String encrypted = new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(Object.toString());
            apiService.getRegisterDevice(encrypted).enqueue(networkHandler.EnqueueRequest("walletHistory"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches commissions for service id "38" on the loginRequest endpoint, not getRegisterDevice.
     */
    public void getCommissions() {
        JsonObject Object = new JsonObject();
        Object.addProperty("service_id", "38");
        Object.addProperty("method", "getCommissions");
        Object.addProperty("app_name", "distributor_v2");
        Object.addProperty("token", Constant.token);
        Object.addProperty("user_id", Constant.UserId);

        try {
            String encrypted = new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(Object.toString());
            apiService.loginRequest(encrypted).enqueue(networkHandler.EnqueueRequest("getCommissions"));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads document info for service id "25". ret_user_id is added only when retID differs from
     * userId, so passing the same id for both asks about the signed-in user. retID must be
     * non-null, because equals is called on it.
     */
    public void docInfoApi(String userId, String retID) {
        JsonObject Object = new JsonObject();
        Object.addProperty("method", "docInfoApi");
        Object.addProperty("app_name", "distributor_v2");
        Object.addProperty("service_id", "25");
        Object.addProperty("user_id", userId);
        if (!retID.equals(userId))
            Object.addProperty("ret_user_id", retID);

        Object.addProperty("token", Constant.token);

        try {
            String encrypted = new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(Object.toString());
            apiService.loginRequest(encrypted).enqueue(networkHandler.EnqueueRequest("docInfoApi"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves shop details. The shop name and size are always sent; turnover, area type and business
     * nature are each sent only when greater than zero, so 0 or a negative value means "not
     * given". Turnover goes as a string, for example 500000 becomes "500000", while the other two
     * go as JSON numbers. The location argument is not used in the request.
     */
    public void updateTextualInfo(String user_id, String shopName, String location, String shopSize, int
            annualInc, int shopArea, int typeOfBuss) {
        JsonObject Object = new JsonObject();

        JsonObject textual_info = new JsonObject();
        textual_info.addProperty("shop_est_name", shopName);
        textual_info.addProperty("shop_size", shopSize);

        if (annualInc > 0)
            textual_info.addProperty("annual_turnover", annualInc + "");
        if (shopArea > 0)
            textual_info.addProperty("shop_area_type", shopArea);
        if (typeOfBuss > 0)
            textual_info.addProperty("business_nature", typeOfBuss);

        Object.addProperty("method", "updateTextualInfo");
        // textual_info is put in as its string form, so the server receives a JSON string holding
        // an object rather than a nested object.
        Object.addProperty("textual_info", textual_info.toString());
        Object.addProperty("app_name", "distributor_v2");
        Object.addProperty("user_id", Constant.UserId);

        // The request is sent for another user only when user_id differs from Constant.UserId;
        // user_id must be non-null, because equals is called on it.
        if (!user_id.equals(Constant.UserId))
            Object.addProperty("ret_user_id", user_id);

        Object.addProperty("token", Constant.token);

        try {
            String encrypted = new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(Object.toString());
            // Tagged "updateDocInfoApi", which keeps this reply apart from the three methods below
            // that share the tag "updateDocPersonalInfoApi".
            apiService.loginRequest(encrypted).enqueue(networkHandler.EnqueueRequest("updateDocInfoApi"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates name, email and alternate mobile for the signed-in user, or for user_id through
     * ret_user_id. Like updateTextualInfo it nests textual_info as a string.
     */
    public void updateTextualProfileInfo(String user_id, String shopName, String emailAddress, String
            alternate_MobileNo) {
        JsonObject Object = new JsonObject();

        JsonObject textual_info = new JsonObject();
        textual_info.addProperty("name", shopName);
        textual_info.addProperty("email_id", emailAddress);
        textual_info.addProperty("alternate_mobile_no", alternate_MobileNo);

        Object.addProperty("method", "updateTextualInfo");
        Object.addProperty("textual_info", textual_info.toString());
        Object.addProperty("app_name", "distributor_v2");
        Object.addProperty("user_id", Constant.UserId);

        if (!user_id.equals(Constant.UserId))
            Object.addProperty("ret_user_id", user_id);

        Object.addProperty("token", Constant.token);

        try {
            String encrypted = new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(Object.toString());
            apiService.loginRequest(encrypted).enqueue(networkHandler.EnqueueRequest("updateDocPersonalInfoApi"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads an image under the given label for service "25" as a multipart request. The file
     * part is named "document[]" and carries the file's own name, and the encrypted JSON travels
     * beside it as a text/plain part. Here equals is called on Constant.UserId, so that field, not
     * user_id, must be non-null.
     */
    public void uploadRetProfileImg(String user_id, String label, File file) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method", "uploadDocs");
        jsonObject.addProperty("app_name", "distributor_v2");
        jsonObject.addProperty("label_id", label);
        jsonObject.addProperty("service_id", "25");

        jsonObject.addProperty("token", Constant.token);
        jsonObject.addProperty("user_id", Constant.UserId);
        if (!Constant.UserId.equals(user_id))
            jsonObject.addProperty("ret_user_id", user_id);

        // The request bodies are built outside the try block, so an exception while building them
        // reaches the caller instead of being printed.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part body = MultipartBody.Part.createFormData("document[]", file.getName(), requestFile);

        try {
            String encrypted = new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(jsonObject.toString());
            RequestBody data = RequestBody.create(MediaType.parse("text/plain"), encrypted);
            apiService.uploadRetProfileImg(body, data).enqueue(networkHandler.EnqueueRequest("upRetProfileImg"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a document for the signed-in user only, since no ret_user_id is ever added. The
     * reply tag is picked from the label so each upload slot can be handled on its own.
     */
    public void uploadFMCG_PANCARD(String label, File file) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method", "uploadDocs");
        jsonObject.addProperty("app_name", "distributor_v2");
        jsonObject.addProperty("label_id", label);
        jsonObject.addProperty("service_id", "25");

        jsonObject.addProperty("token", Constant.token);
        jsonObject.addProperty("user_id", Constant.UserId);

        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part body = MultipartBody.Part.createFormData("document[]", file.getName(), requestFile);

        try {
            String encrypted = new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(jsonObject.toString());
            RequestBody data = RequestBody.create(MediaType.parse("text/plain"), encrypted);
            String method_name = "";
            // Maps known labels to tags, for example "sign" becomes "upFMCGSign". The match is
            // exact and case-sensitive, so any other label, including an empty one, is tagged
            // "upFMCGPanCard".
            if (label.equals("aadhar_front"))
                method_name = "upFMCGAdharFront";
            else if (label.equals("aadhar_back"))
                method_name = "upFMCGAdharBack";
            else if (label.equals("sign"))
                method_name = "upFMCGSign";
            else if (label.equals("cancelled_cheque"))
                method_name = "upFMCGCancelCheque";
            else if (label.equals("passbook"))
                method_name = "upFMCGPassbook";
            else
                method_name = "upFMCGPanCard";

            apiService.uploadRetProfileImg(body, data).enqueue(networkHandler.EnqueueRequest(method_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a single textual field whose key is the first argument and whose value is the second:
     * a key "k" and value "v" produce textual_info {"k":"v"}. The caller therefore chooses which
     * field is updated.
     */
    public void updateTextualPancard(String fmcg_pancard_no, String number) {
        JsonObject Object = new JsonObject();

        JsonObject textual_info = new JsonObject();
        textual_info.addProperty(fmcg_pancard_no, number);

        Object.addProperty("method", "updateTextualInfo");
        Object.addProperty("textual_info", textual_info.toString());
        Object.addProperty("app_name", "distributor_v2");
        Object.addProperty("user_id", Constant.UserId);
        Object.addProperty("token", Constant.token);

        try {
            String encrypted = new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(Object.toString());
            apiService.loginRequest(encrypted).enqueue(networkHandler.EnqueueRequest("updateDocPersonalInfoApi"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves bank details for the signed-in user, all four values in one textual_info string, under
     * the shared "updateDocPersonalInfoApi" tag.
     */
    public void updateTextualBankDetails(String bank_name, String ifsc_code, String acno, String ac_holder_name) {
        JsonObject Object = new JsonObject();

        JsonObject textual_info = new JsonObject();
        textual_info.addProperty("bank_name", bank_name);
        textual_info.addProperty("ifsc_code", ifsc_code);
        textual_info.addProperty("account_no", acno);
        textual_info.addProperty("acc_holder_name", ac_holder_name);

        Object.addProperty("method", "updateTextualInfo");
        Object.addProperty("textual_info", textual_info.toString());
        Object.addProperty("user_id", Constant.UserId);
        Object.addProperty("token", Constant.token);
        Object.addProperty("app_name", "distributor_v2");
        try {
            String encrypted = new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(Object.toString());
            apiService.loginRequest(encrypted).enqueue(networkHandler.EnqueueRequest("updateDocPersonalInfoApi"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates a new distributor lead from name, mobile, shop name and pin code already stored in
     * Constant, plus the location and uuid given here. Those Constant fields must be filled, for
     * example by a sign-up form, before this call.
     */
    public void createAccount(double latitude, double longitude, String uuid) {
        JsonObject Object = new JsonObject();
        Object.addProperty("method", "createRetDistNewLeads");
        Object.addProperty("app_name", "distributor_v2");
        Object.addProperty("name", Constant.name);
        Object.addProperty("interest", "Distributor");
        Object.addProperty("mobile", Constant.mobile);
        Object.addProperty("shop_name", Constant.shopname);
        Object.addProperty("pin_code", Constant.zipCode);
        Object.addProperty("lead_source", "distributor_app");
        Object.addProperty("longitude", "" + longitude);
        Object.addProperty("latitude", "" + latitude);
        Object.addProperty("uuid", uuid);
        Object.addProperty("device_type", "android");

        try {
            String encrypt = new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(Object.toString());
            apiService.createAccount(encrypt).enqueue(networkHandler.EnqueueRequest("createRetDistNewLeads"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms the lead with the OTP and sets the PIN; the same pin is sent as both pin and
     * confirm_pin, so the caller checks that the two entries match. The interest here is
     * "FMCG_Distributor", not the "Distributor" sent by createAccount.
     */
    public void verifyAccount(String mobile, String otp, String pin, String uuid) {
        JsonObject Object = new JsonObject();
        Object.addProperty("method", "verifyRetDistNewLeads");
        Object.addProperty("app_name", "distributor_v2");
        Object.addProperty("mobile", mobile);
        Object.addProperty("otp", otp);
        Object.addProperty("interest", "FMCG_Distributor");
        Object.addProperty("pin", pin);
        Object.addProperty("confirm_pin", pin);
        Object.addProperty("uuid", uuid);
        try {
            String encrypt = new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(Object.toString());
            apiService.createAccount(encrypt).enqueue(networkHandler.EnqueueRequest("verifyRetDistNewLeads"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes a successful result and its tag on unchanged; any parsing or branching is left to the
     * PresenterResponse.
     */
    @Override
    public void onResponse(Object result, String method_name) {
        presenterResponse.getResult(result, method_name);
    }


    /**
     * A 403 error code starts the app-wide logout, unless Constant.logoutCalled shows one is
     * already running, and then returns without telling presenterResponse. Every other error code
     * is forwarded with its tag. errorBody must be non-null.
     */
    @Override
    public void onResponseErrorBody(ErrorBody errorBody, String method_name) {
        if (errorBody.getErrorcode() == 403) {
            if (!Constant.logoutCalled)
                LogoutClass.getLogoutResponse(appCompatActivity);
            return;
        }
        presenterResponse.getResultError(errorBody, method_name);
    }

    /**
     * Logs the failure to Firebase Crashlytics, then always reports it to presenterResponse,
     * because every Crashlytics step sits inside the try block.
     */
    @Override
    public void onFailure(Throwable error, String method_name) {
        try {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCustomKey("user_id", Pay1Library.getUserId());
            crashlytics.setCustomKey("Throwable", error.getMessage());
            StringWriter sw = new StringWriter();
            error.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            // The "Throwable" key is set a second time, so the full stack trace text replaces the
            // message stored just above.
            crashlytics.setCustomKey("Throwable", exceptionAsString);
            FirebaseCrashlytics.getInstance().log(error.getMessage());
            FirebaseCrashlytics.getInstance().log(exceptionAsString);
            FirebaseCrashlytics.getInstance().setUserId(Pay1Library.getUserId());

            // The cast succeeds only for Retrofit HttpException failures. Other throwables, such
            // as network I/O errors, throw ClassCastException here, which the catch prints, so
            // recordException is skipped for them while the custom keys and logs above are kept.
            HttpException e = (HttpException) error;
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the Crashlytics block for every failure, so the screen learns of the failure
        // even when logging throws.
        presenterResponse.onFailure(error, method_name);

    }

}
