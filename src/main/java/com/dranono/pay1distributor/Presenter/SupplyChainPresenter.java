/*
 * Sends distributor and retailer supply-chain requests (invoices, payment collections, khata, KYC,
 * notifications) through the PostInterface service and hands results back to the caller. Each
 * public request method builds its request from its arguments plus the shared static
 * Constant.token and Constant.UserId, then enqueues the call through one NetworkHandlerSupplyChain
 * with a fixed flag string. That handler calls back into this presenter, which forwards each
 * result unchanged, with its flag, to presenterResponse. The caller tells replies apart only by
 * these flag strings.
 */
package com.dranono.pay1distributor.Presenter;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.dranono.pay1distributor.Network.ApiNetworkResponseSupplyChain;
import com.dranono.pay1distributor.Network.NetworkHandlerSupplyChain;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Utils.Constant;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

//This class is used to send request to the server and get response

public class SupplyChainPresenter implements ApiNetworkResponseSupplyChain {


    ApiNetworkResponseSupplyChain presenterResponse; //This interface is used to send data to the source from where it is called
    PostInterface apiService;
    AppCompatActivity appCompatActivity;
    NetworkHandlerSupplyChain networkHandler;

    public SupplyChainPresenter(ApiNetworkResponseSupplyChain presenterResponse, PostInterface apiService,
                                AppCompatActivity appCompatActivity) {
        this.presenterResponse = presenterResponse;
        this.apiService = apiService;
        // The handler is given this presenter, so its callbacks come back through the three
        // overrides at the end of this class before reaching presenterResponse.
        networkHandler = new NetworkHandlerSupplyChain<>(this);
        this.appCompatActivity = appCompatActivity;
    }

    /**
     * Sends a multipart invoice request. A null imgFile selects the endpoint without an image
     * part. Both variants report under the flag "invoiceGeneration", so the caller cannot tell
     * them apart by flag.
     */
    public void invoiceGeneration(String dist_id, String ret_id, String invoice_no,
                                  String amount, File imgFile) {

        MultipartBody.Part body = null;
        if (imgFile != null) {
            // The image goes in the form field "invoice_image", using the file's own name as the
            // part filename.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
            body = MultipartBody.Part.createFormData("invoice_image", imgFile.getName(), requestBody);
        }
        // Each text field is wrapped as its own text/plain part so it can travel alongside the
        // optional file part.
        RequestBody d_Id = RequestBody.create(MediaType.parse("text/plain"), dist_id);
        RequestBody r_Id = RequestBody.create(MediaType.parse("text/plain"), ret_id);
        RequestBody invoice_NO = RequestBody.create(MediaType.parse("text/plain"), invoice_no);
        RequestBody Amount = RequestBody.create(MediaType.parse("text/plain"), amount);
        // Token and user id are read from Constant each time this runs, so they must be set before
        // any request is made.
        RequestBody token = RequestBody.create(MediaType.parse("text/plain"), Constant.token);
        RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), Constant.UserId);
        // The catch covers only exceptions thrown while creating or enqueueing the call. It prints
        // the stack trace, and no callback then reaches presenterResponse.
        try {
            if (imgFile == null) {
                apiService.invoiceGeneration(d_Id, r_Id,
                        invoice_NO, Amount, token, userId)
                        .enqueue(networkHandler.EnqueueRequest("invoiceGeneration"));
            } else {
                apiService.invoiceGenerationImage(body, d_Id, r_Id,
                        invoice_NO, Amount, token, userId)
                        .enqueue(networkHandler.EnqueueRequest("invoiceGeneration"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The page number goes out as text, for example 2 becomes "2". Results come back under the
     * flag "invoiceList".
     */
    public void InvoiceList(String dist_id, String ret_Id, int pageNo) {
        try {
            apiService.getInvoiceList(dist_id, ret_Id, Constant.token, Constant.UserId,
                    String.valueOf(pageNo))
                    .enqueue(networkHandler.EnqueueRequest("invoiceList"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a JSON body with the keys dist_id, ret_id, amount, token and userid. The amount string
     * is passed through without parsing. The reply flag "PaymentCollection" starts with a capital
     * letter, unlike most other flags.
     */
    public void paymentCollection(String dist_id, String ret_id, String amount) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("dist_id", dist_id);
        jsonObject.addProperty("ret_id", ret_id);
        jsonObject.addProperty("amount", amount);
        jsonObject.addProperty("token", Constant.token);
        jsonObject.addProperty("userid", Constant.UserId);
        try {
            apiService.paymentCollection(jsonObject)
                    .enqueue(networkHandler.EnqueueRequest("PaymentCollection"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply always arrives under the flag "collectionList".
     */
    public void CollectionList(String dist_id, String ret_Id,
                               String flag, int pageNo) {
        try {
            apiService.getCollectionList(dist_id, ret_Id, Constant.token,
                    Constant.UserId, String.valueOf(pageNo))
                    .enqueue(networkHandler.EnqueueRequest("collectionList"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends Constant.name as dist_name together with the credentials. The reply is flagged
     * "RetailerList", not "khataList".
     */
    public void khataList() {
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("token", Constant.token);
            jsonObject.addProperty("userid", Constant.UserId);
            jsonObject.addProperty("dist_name", Constant.name);
            apiService.khataList(jsonObject)
                    .enqueue(networkHandler.EnqueueRequest("RetailerList"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The body carries only token and userid.
     */
    public void submitKYC() {
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("token", Constant.token);
            jsonObject.addProperty("userid", Constant.UserId);
            apiService.submitKYC(jsonObject)
                    .enqueue(networkHandler.EnqueueRequest("submitKYC"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retailer-side invoice list, paged the same way as InvoiceList but without a distributor id.
     * It reports under the flag "retailerInvoiceList".
     */
    public void retailerInvoiceList(String ret_id, int page_no) {
        try {
            apiService.get_R_InvoiceList(ret_id, Constant.token, Constant.UserId,
                    String.valueOf(page_no))
                    .enqueue(networkHandler.EnqueueRequest("retailerInvoiceList"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retailer-side collection list, reported under the flag "RetCollectionList".
     */
    public void retailerPaymentCollectionList(String ret_id, int page_no) {
        try {
            apiService.get_R_PaymentCollectionList(ret_id, Constant.token, Constant.UserId,
                    String.valueOf(page_no))
                    .enqueue(networkHandler.EnqueueRequest("RetCollectionList"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The mobile number is sent under the key "mobile", and the reply arrives under the flag
     * "notification".
     */
    public void notificationApi(String mobile_no) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", Constant.token);
        jsonObject.addProperty("userid", Constant.UserId);
        jsonObject.addProperty("mobile", mobile_no);
        try {
            apiService.R_NotificationList(jsonObject)
                    .enqueue(networkHandler.EnqueueRequest("notification"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the parsed response object and its request flag straight to the caller.
     */
    @Override
    public void onResponse(Object response, String flag) {
        presenterResponse.onResponse(response, flag);
    }

    /**
     * Forwards a response that carries an error body, keeping the same flag as the request.
     */
    @Override
    public void onResponseErrorBody(Object response, String flag) {

        presenterResponse.onResponseErrorBody(response, flag);
    }

    /**
     * Forwards a failed call's Throwable with the request flag, so the caller can tell which
     * request failed.
     */
    @Override
    public void onFailure(Throwable response, String flag) {

        presenterResponse.onFailure(response, flag);
    }
}
