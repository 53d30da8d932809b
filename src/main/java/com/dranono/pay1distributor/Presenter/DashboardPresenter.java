/*
 * Builds JSON request bodies for the distributor dashboard operations, encrypts each one with
 * AESCrypt, and queues it on apiService through networkHandler under a string tag. Most bodies
 * share method, app_name, token and group_id fields. They also fill dist_user_id and
 * salesmen_user_id from the static Constant.group_ids and Constant.UserId, so those values must be
 * set before any method here is called. Every method except sendBalanceTopupRequest posts through
 * getDashboard; that one sends a multipart upload with the encrypted body as a text part. Replies
 * come back through the three ApiNetworkResponse methods at the end and go on to
 * presenterResponse. The one exception is a 403 "Invalid Token" error, which starts a logout
 * instead.
 */
package com.dranono.pay1distributor.Presenter;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Network.ApiNetworkResponse;
import com.dranono.pay1distributor.Network.NetworkHandler;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Utils.AESCrypt;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.LogoutClass;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class DashboardPresenter implements ApiNetworkResponse {

    /**
     * presenterResponse receives every result, error body and failure that this presenter
     * forwards; appCompatActivity is used only to start a logout.
     */
    PresenterResponse presenterResponse;
    PostInterface apiService;
    NetworkHandler networkHandler;
    AppCompatActivity appCompatActivity;

    public DashboardPresenter(PresenterResponse presenterResponse, PostInterface apiService, AppCompatActivity appCompatActivity) {
        this.presenterResponse = presenterResponse;
        this.apiService = apiService;
        // networkHandler is given this presenter, which implements ApiNetworkResponse, so the
        // onResponse, onResponseErrorBody and onFailure methods below receive what it reports.
        this.networkHandler = new NetworkHandler(this);
        this.appCompatActivity = appCompatActivity;
    }

    /**
     * Requests the dashboard summary. For group id "5" the user id goes in dist_user_id and
     * salesmen_user_id is "0". For "11" the two are swapped. Any other group id sends neither
     * field, and the server gets only method, app_name, token and group_id.
     */
    public void dashboardDetails() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method", "dashboard");
        jsonObject.addProperty("app_name", "distributor_v2");
        jsonObject.addProperty("token", Constant.token);
        jsonObject.addProperty("group_id", Constant.group_ids);
        if (Constant.group_ids.equals("5")) {
            jsonObject.addProperty("dist_user_id", Constant.UserId);
            jsonObject.addProperty("salesmen_user_id", "0");
        } else if (Constant.group_ids.equals("11")) {
            jsonObject.addProperty("dist_user_id", "0");
            jsonObject.addProperty("salesmen_user_id", Constant.UserId);
        }
        // If encryption or building the call throws, the exception is only printed. Nothing is
        // queued, and presenterResponse hears nothing from this method.
        try {
            String encryptedData = new AESCrypt("YOUR_AES_KEY").encrypt(jsonObject.toString());
            apiService.getDashboard(encryptedData).enqueue(networkHandler.EnqueueRequest("dashboard"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * listType maps to show_list_of: Constant.retailerList_0 gives "0", Constant.retailerDetails_6
     * gives "6" and Constant.salesmanList_11 gives "11". Any other value sends no show_list_of at
     * all. Unlike the other methods, listType itself is also used as the request tag.
     */
    public void retailerAndSalesmanList(String listType) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method", "retailerAndSalesmanList");
        jsonObject.addProperty("app_name", "distributor_v2");
        jsonObject.addProperty("token", Constant.token);
        jsonObject.addProperty("group_id", Constant.group_ids);
        if (Constant.group_ids.equals("5")) {
            jsonObject.addProperty("dist_user_id", Constant.UserId);
            jsonObject.addProperty("salesmen_user_id", "0");
        } else if (Constant.group_ids.equals("11")) {
            jsonObject.addProperty("dist_user_id", "0");
            jsonObject.addProperty("salesmen_user_id", Constant.UserId);
        }
        if (listType.equals(Constant.retailerList_0)) {
            jsonObject.addProperty("show_list_of", "0");
        } else if (listType.equals(Constant.retailerDetails_6)) {
            jsonObject.addProperty("show_list_of", "6");
        } else if (listType.equals(Constant.salesmanList_11)) {
            jsonObject.addProperty("show_list_of", "11");
        }
        try {
            String encryptedData = new AESCrypt("YOUR_AES_KEY").encrypt(jsonObject.toString());
            apiService.getDashboard(encryptedData).enqueue(networkHandler.EnqueueRequest(listType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the others, this always puts Constant.UserId in dist_user_id whatever the group id,
     * and sends no salesmen_user_id.
     */
    public void acceptAgreement() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method", "acceptAgreement");
        jsonObject.addProperty("app_name", "distributor_v2");
        jsonObject.addProperty("token", Constant.token);
        jsonObject.addProperty("group_id", Constant.group_ids);
        jsonObject.addProperty("dist_user_id", Constant.UserId);
        try {
            String encryptedData = new AESCrypt("YOUR_AES_KEY").encrypt(jsonObject.toString());
            apiService.getDashboard(encryptedData).enqueue(networkHandler.EnqueueRequest("acceptAgreement"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from dashboardBaseParameters, so the identity fields follow the same group id rule.
     * otp_flag and otp are passed through untouched, and the same method serves both the first
     * call and the OTP-confirmed call, depending on what the caller sends.
     */
    public void createRetailer(String mobileNum, String retailerName, String shopName, String nickName, String otp_flag, String otp) {
        JsonObject jsonObject = dashboardBaseParameters("createRetailer");
        jsonObject.addProperty("mobile", mobileNum);
        jsonObject.addProperty("name", retailerName);
        jsonObject.addProperty("shopname", shopName);
        jsonObject.addProperty("nick_name", nickName);
        jsonObject.addProperty("otp_flag", otp_flag);
        jsonObject.addProperty("otp", otp);
        try {
            String encryptedData = new AESCrypt("YOUR_AES_KEY").encrypt(jsonObject.toString());
            apiService.getDashboard(encryptedData).enqueue(networkHandler.EnqueueRequest("createRetailer"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * list_type is sent as show_list_of exactly as given, with no mapping from Constant values as
     * in retailerAndSalesmanList. The server method name "retInfo" is also the tag.
     */
    public void retailerInfo(String retuserid, String list_type) {
        JsonObject jsonObject = dashboardBaseParameters("retInfo");
        jsonObject.addProperty("ret_user_id", retuserid);
        jsonObject.addProperty("show_list_of", list_type);
        try {
            String encryptedData = new AESCrypt("YOUR_AES_KEY").encrypt(jsonObject.toString());
            apiService.getDashboard(encryptedData).enqueue(networkHandler.EnqueueRequest("retInfo"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new JsonObject on each call, holding the shared header fields and the
     * group-id-based identity fields, so callers can add their own keys. If a caller later adds a
     * key that is already present, the caller's value replaces the base value.
     */
    public JsonObject dashboardBaseParameters(String method_name) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method", method_name);
        jsonObject.addProperty("app_name", "distributor_v2");
        jsonObject.addProperty("token", Constant.token);
        jsonObject.addProperty("group_id", Constant.group_ids);
        if (Constant.group_ids.equals("5")) {
            jsonObject.addProperty("dist_user_id", Constant.UserId);
            jsonObject.addProperty("salesmen_user_id", "0");
        } else if (Constant.group_ids.equals("11")) {
            jsonObject.addProperty("dist_user_id", "0");
            jsonObject.addProperty("salesmen_user_id", Constant.UserId);
        }
        return jsonObject;
    }

    /**
     * userType is sent under the key "extra"; the OTP fields behave as in createRetailer.
     */
    public void createSalesman(String mobileNum, String salesmanName, String subArea, String userType, String otp_flag, String otp) {
        JsonObject jsonObject = dashboardBaseParameters("createSalesman");
        jsonObject.addProperty("mobile", mobileNum);
        jsonObject.addProperty("name", salesmanName);
        jsonObject.addProperty("subarea", subArea);
        jsonObject.addProperty("extra", userType);
        jsonObject.addProperty("otp_flag", otp_flag);
        jsonObject.addProperty("otp", otp);
        try {
            String encryptedData = new AESCrypt("YOUR_AES_KEY").encrypt(jsonObject.toString());
            apiService.getDashboard(encryptedData).enqueue(networkHandler.EnqueueRequest("createSalesman"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * salesmen_user_id is already set by dashboardBaseParameters. Adding it again replaces the
     * earlier value, because a Gson JsonObject holds one value per key. For group "5", the "0"
     * becomes salesmenUserId; for group "11", Constant.UserId is replaced by salesmenUserId.
     */
    public void salesmenInfo(String salesmenUserId) {
        JsonObject jsonObject = dashboardBaseParameters("salesmenInfo");
        jsonObject.addProperty("salesmen_user_id", salesmenUserId);
        try {
            String encryptedData = new AESCrypt("YOUR_AES_KEY").encrypt(jsonObject.toString());
            apiService.getDashboard(encryptedData).enqueue(networkHandler.EnqueueRequest("salesmenInfo"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * all_services is always "1".
     */
    public void getServices() {
        JsonObject jsonObject = dashboardBaseParameters("getServices");
        jsonObject.addProperty("all_services", "1");
        try {
            String encryptedData = new AESCrypt("YOUR_AES_KEY").encrypt(jsonObject.toString());
            apiService.getDashboard(encryptedData).enqueue(networkHandler.EnqueueRequest("getServices"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For group "5", both passed ids are sent as given. For group "11", salesmanUserId is ignored
     * and Constant.UserId is sent as salesmen_user_id. For any other group id, no user ids go out
     * at all.
     */
    public void amountTransfer(String retailerUserId, String salesmanUserId, String amount, String transferTo) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method", "amountTransfer");
        jsonObject.addProperty("app_name", "distributor_v2");
        jsonObject.addProperty("token", Constant.token);
        jsonObject.addProperty("group_id", Constant.group_ids);
        if (Constant.group_ids.equals("5")) {
            jsonObject.addProperty("dist_user_id", Constant.UserId);
            jsonObject.addProperty("salesmen_user_id", salesmanUserId);
            jsonObject.addProperty("ret_user_id", retailerUserId);
        } else if (Constant.group_ids.equals("11")) {
            jsonObject.addProperty("dist_user_id", "0");
            jsonObject.addProperty("salesmen_user_id", Constant.UserId);
            jsonObject.addProperty("ret_user_id", retailerUserId);
        }
        jsonObject.addProperty("amount", amount);
        // transfer_to is chosen by comparing with the list constants. For example, transferTo
        // equal to Constant.salesmanList_11 sends "11". A value matching neither constant sends no
        // transfer_to.
        if (transferTo.equals(Constant.retailerDetails_6)) {
            jsonObject.addProperty("transfer_to", "6");
        } else if (transferTo.equals(Constant.salesmanList_11)) {
            jsonObject.addProperty("transfer_to", "11");
        }
        try {
            String encryptedData = new AESCrypt("YOUR_AES_KEY").encrypt(jsonObject.toString());
            apiService.getDashboard(encryptedData).enqueue(networkHandler.EnqueueRequest("amountTransfer"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The server method and the tag are "rejectTopupRequest". The user id fields follow the same
     * rule as amountTransfer, and txnRequestId goes out as retailer_topup_request_id.
     */
    public void rejectTransfer(String retailerId, String salesmanUserId, String txnRequestId, String comment) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method", "rejectTopupRequest");
        jsonObject.addProperty("app_name", "distributor_v2");
        jsonObject.addProperty("token", Constant.token);
        jsonObject.addProperty("group_id", Constant.group_ids);
        jsonObject.addProperty("comment", comment);
        if (Constant.group_ids.equals("5")) {
            jsonObject.addProperty("dist_user_id", Constant.UserId);
            jsonObject.addProperty("salesmen_user_id", salesmanUserId);
            jsonObject.addProperty("ret_user_id", retailerId);
        } else if (Constant.group_ids.equals("11")) {
            jsonObject.addProperty("dist_user_id", "0");
            jsonObject.addProperty("salesmen_user_id", Constant.UserId);
            jsonObject.addProperty("ret_user_id", retailerId);
        }
        jsonObject.addProperty("retailer_topup_request_id", txnRequestId);
        try {
            String encryptedData = new AESCrypt("YOUR_AES_KEY").encrypt(jsonObject.toString());
            apiService.getDashboard(encryptedData).enqueue(networkHandler.EnqueueRequest("rejectTopupRequest"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Identifies the caller through lender_group_id and lender_user_id rather than group_id and
     * the dist or salesmen fields. These are sent for any group id.
     */
    public void khataFeature(String retailerUserId, String amount, String adjust_flag) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method", "khataFeature");
        jsonObject.addProperty("app_name", "distributor_v2");
        jsonObject.addProperty("token", Constant.token);
        // The date comes from the device clock at call time, in the "dd MMM yy" pattern.
        // Locale.ENGLISH keeps the month abbreviation in English whatever the device language is.
        jsonObject.addProperty("date", new SimpleDateFormat("dd MMM yy", Locale.ENGLISH).format(new Date()));
        jsonObject.addProperty("lender_group_id", Constant.group_ids);
        jsonObject.addProperty("lender_user_id", Constant.UserId);
        jsonObject.addProperty("ret_user_id", retailerUserId);
        jsonObject.addProperty("adjust_flag", adjust_flag);
        jsonObject.addProperty("amount", amount);
        try {
            String encryptedData = new AESCrypt("YOUR_AES_KEY").encrypt(jsonObject.toString());
            apiService.getDashboard(encryptedData).enqueue(networkHandler.EnqueueRequest("khataFeature"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only method, app_name, token and the mobile number, with no group or user id.
     */
    public void lastTxnDetail(String mobile) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method", "lastTxnDetail");
        jsonObject.addProperty("app_name", "distributor_v2");
        jsonObject.addProperty("token", Constant.token);
        jsonObject.addProperty("mobile", mobile);
        try {
            String encryptedData = new AESCrypt("YOUR_AES_KEY").encrypt(jsonObject.toString());
            apiService.getDashboard(encryptedData).enqueue(networkHandler.EnqueueRequest("lastTxnDetail"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For group "5", transfer_type decides which field gets ret_salesman_user_id. A value of "6"
     * fills ret_user_id and sets salesmen_user_id to "0". A value of "11" fills salesmen_user_id
     * and sets ret_user_id to "0". Any other value sends neither field. For group "11", the id
     * always goes to ret_user_id, and transfer_type is sent in every case.
     */
    public void pullbackTxn(String ret_salesman_user_id, String shop_txn_id, String transfer_type) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method", "pullbackTxn");
        jsonObject.addProperty("app_name", "distributor_v2");
        jsonObject.addProperty("token", Constant.token);
        jsonObject.addProperty("group_id", Constant.group_ids);
        if (Constant.group_ids.equals("5")) {
            jsonObject.addProperty("dist_user_id", Constant.UserId);
            if (transfer_type.equals("6")) {
                jsonObject.addProperty("salesmen_user_id", "0");
                jsonObject.addProperty("ret_user_id", ret_salesman_user_id);
            } else if (transfer_type.equals("11")) {
                jsonObject.addProperty("salesmen_user_id", ret_salesman_user_id);
                jsonObject.addProperty("ret_user_id", "0");
            }
        } else if (Constant.group_ids.equals("11")) {
            jsonObject.addProperty("dist_user_id", "0");
            jsonObject.addProperty("salesmen_user_id", Constant.UserId);
            jsonObject.addProperty("ret_user_id", ret_salesman_user_id);
        }
        jsonObject.addProperty("shop_txn_id", shop_txn_id);
        jsonObject.addProperty("transfer_type", transfer_type);
        try {
            String encryptedData = new AESCrypt("YOUR_AES_KEY").encrypt(jsonObject.toString());
            apiService.getDashboard(encryptedData).enqueue(networkHandler.EnqueueRequest("pullbackTxn"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sort is always "1". app_version is added as an int, so it goes out as a JSON number and not
     * a string.
     */
    public void retailerEarningReport(String fromDate, String toDate, String download_flag) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method", "retailerEarningReport");
        jsonObject.addProperty("app_name", "distributor_v2");
        jsonObject.addProperty("group_id", Constant.group_ids);
        if (Constant.group_ids.equals("5")) {
            jsonObject.addProperty("dist_user_id", Constant.UserId);
            jsonObject.addProperty("salesmen_user_id", "0");
        } else if (Constant.group_ids.equals("11")) {
            jsonObject.addProperty("dist_user_id", "0");
            jsonObject.addProperty("salesmen_user_id", Constant.UserId);
        }
        jsonObject.addProperty("from_date", fromDate);
        jsonObject.addProperty("to_date", toDate);
        jsonObject.addProperty("download", download_flag);
        jsonObject.addProperty("token", Constant.token);
        jsonObject.addProperty("sort", "1");
        jsonObject.addProperty("app_version", 98);
        try {
            String encryptedData = new AESCrypt("YOUR_AES_KEY").encrypt(jsonObject.toString());
            // The request body is the same in both cases; only the tag differs. download_flag "0"
            // gives the tag "retailerEarningReport", and any other value, such as "1", gives
            // "retailerEarningReportDownload".
            if (download_flag.equals("0"))
                apiService.getDashboard(encryptedData).enqueue(networkHandler.EnqueueRequest("retailerEarningReport"));
            else
                apiService.getDashboard(encryptedData).enqueue(networkHandler.EnqueueRequest("retailerEarningReportDownload"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This takes the same date range and download_flag as retailerEarningReport, plus optional
     * salesman and retailer ids that are passed through unchanged as search filters.
     */
    public void transferReport(String fromDate, String toDate, String download_flag, String search_salesmen_id, String search_retailer_id) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method", "transferReport");
        jsonObject.addProperty("app_name", "distributor_v2");
        jsonObject.addProperty("token", Constant.token);
        jsonObject.addProperty("group_id", Constant.group_ids);
        if (Constant.group_ids.equals("5")) {
            jsonObject.addProperty("dist_user_id", Constant.UserId);
            jsonObject.addProperty("salesmen_user_id", "0");
        } else if (Constant.group_ids.equals("11")) {
            jsonObject.addProperty("dist_user_id", "0");
            jsonObject.addProperty("salesmen_user_id", Constant.UserId);
        }
        jsonObject.addProperty("from_date", fromDate);
        jsonObject.addProperty("to_date", toDate);
        jsonObject.addProperty("download", download_flag);
        jsonObject.addProperty("sort", "1");
        jsonObject.addProperty("search_salesmen_id", search_salesmen_id);
        jsonObject.addProperty("search_retailer_id", search_retailer_id);
        jsonObject.addProperty("app_version", 98);
        try {
            String encryptedData = new AESCrypt("YOUR_AES_KEY").encrypt(jsonObject.toString());
            // The tag is split on download_flag in the same way, so "0" gives "transferReport" and
            // anything else gives "transferReportDownload".
            if (download_flag.equals("0"))
                apiService.getDashboard(encryptedData).enqueue(networkHandler.EnqueueRequest("transferReport"));
            else
                apiService.getDashboard(encryptedData).enqueue(networkHandler.EnqueueRequest("transferReportDownload"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getbanksAndTransferTypes() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method", "getbanksAndTransferTypes");
        jsonObject.addProperty("app_name", "distributor_v2");
        jsonObject.addProperty("token", Constant.token);
        jsonObject.addProperty("group_id", Constant.group_ids);
        if (Constant.group_ids.equals("5")) {
            jsonObject.addProperty("dist_user_id", Constant.UserId);
            jsonObject.addProperty("salesmen_user_id", "0");
        } else if (Constant.group_ids.equals("11")) {
            jsonObject.addProperty("dist_user_id", "0");
            jsonObject.addProperty("salesmen_user_id", Constant.UserId);
        }
        try {
            String encryptedData = new AESCrypt("YOUR_AES_KEY").encrypt(jsonObject.toString());
            apiService.getDashboard(encryptedData).enqueue(networkHandler.EnqueueRequest("getbanksAndTransferTypes"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The server method name is "supportContactDetail", without the "get" prefix, and it is also
     * used as the tag.
     */
    public void getsupportContactDetail() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method", "supportContactDetail");
        jsonObject.addProperty("app_name", "distributor_v2");
        jsonObject.addProperty("token", Constant.token);
        jsonObject.addProperty("group_id", Constant.group_ids);
        if (Constant.group_ids.equals("5")) {
            jsonObject.addProperty("dist_user_id", Constant.UserId);
            jsonObject.addProperty("salesmen_user_id", "0");
        } else if (Constant.group_ids.equals("11")) {
            jsonObject.addProperty("dist_user_id", "0");
            jsonObject.addProperty("salesmen_user_id", Constant.UserId);
        }
        try {
            String encryptedData = new AESCrypt("YOUR_AES_KEY").encrypt(jsonObject.toString());
            apiService.getDashboard(encryptedData).enqueue(networkHandler.EnqueueRequest("supportContactDetail"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fileName is treated as a file path. The image is sent as a separate multipart part, and the
     * encrypted JSON goes in a text part named "req" inside map.
     */
    public void sendBalanceTopupRequest(String fileName) {
        HashMap<String, RequestBody> map = new HashMap<>();
        File file = new File(String.valueOf(fileName));

        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/*"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("bank_slip", file.getName(), requestFile);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method", "sendBalanceTopupRequest");
        jsonObject.addProperty("app_name", "distributor_v2");
        jsonObject.addProperty("token", Constant.token);
        jsonObject.addProperty("group_id", Constant.group_ids);
        if (Constant.group_ids.equals("5")) {
            jsonObject.addProperty("dist_user_id", Constant.UserId);
            jsonObject.addProperty("salesmen_user_id", "0");
        } else if (Constant.group_ids.equals("11")) {
            jsonObject.addProperty("dist_user_id", "0");
            jsonObject.addProperty("salesmen_user_id", Constant.UserId);
        }
        try {
            // Encryption happens inside the try block, so if it throws, the upload is not queued
            // even though the file part has already been built.
            map.put("req", RequestBody.create(MediaType.parse("text/plain"), new AESCrypt("YOUR_AES_KEY").encrypt(jsonObject.toString())));
            apiService.uploadImage(body, map).enqueue(networkHandler.EnqueueRequest("sendBalanceTopupRequest"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The server method is "retPartialPullback", but the tag is "partialPullback", so callers must
     * match on the tag. All six arguments are sent as given.
     */
    public void partialPullback(String retid, String ret_mobile, String amount, String otp_flag,
                                String otp, String note) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method", "retPartialPullback");
        jsonObject.addProperty("app_name", "distributor_v2");
        jsonObject.addProperty("token", Constant.token);
        jsonObject.addProperty("group_id", Constant.group_ids);
        if (Constant.group_ids.equals("5")) {
            jsonObject.addProperty("dist_user_id", Constant.UserId);
            jsonObject.addProperty("salesmen_user_id", "0");
        } else if (Constant.group_ids.equals("11")) {
            jsonObject.addProperty("dist_user_id", "0");
            jsonObject.addProperty("salesmen_user_id", Constant.UserId);
        }
        jsonObject.addProperty("ret_id", retid);
        jsonObject.addProperty("ret_mobile", ret_mobile);
        jsonObject.addProperty("amount", amount);
        jsonObject.addProperty("otp_flag", otp_flag);
        jsonObject.addProperty("otp", otp);
        jsonObject.addProperty("note", note);
        try {
            String encryptedData = new AESCrypt("YOUR_AES_KEY").encrypt(jsonObject.toString());
            apiService.getDashboard(encryptedData)
                    .enqueue(networkHandler.EnqueueRequest("partialPullback"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes every successful response to presenterResponse unchanged, together with the tag the
     * request was queued under.
     */
    @Override
    public void onResponse(Object response, String tag) {
        presenterResponse.getResult(response, tag);
    }

    /**
     * Only a 403 whose message is exactly "Invalid Token" triggers a logout. The
     * Constant.logoutCalled check keeps a logout from starting again while one is in progress, for
     * example when several requests fail this way. These errors are not forwarded to
     * presenterResponse; all other error bodies are.
     */
    @Override
    public void onResponseErrorBody(ErrorBody errorBody, String tag) {
        if (errorBody.getErrorcode() == 403 && errorBody.getMessage().equals("Invalid Token")){
            if (!Constant.logoutCalled) {
                LogoutClass.getLogoutResponse(appCompatActivity);
            }
        } else {
            presenterResponse.getResultError(errorBody, tag);
        }
    }

    /**
     * Network-level failures are forwarded unchanged, together with the request's tag.
     */
    @Override
    public void onFailure(Throwable t, String tag) {
        presenterResponse.onFailure(t, tag);
    }
}
