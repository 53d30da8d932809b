/*
 * Declares the Retrofit HTTP endpoints the app calls. Each method returns an unexecuted Call, and
 * the configured converter turns the response body into a Gson JsonObject, JsonElement or String.
 * Callers get an implementation from a Retrofit instance and run each Call with execute or
 * enqueue. Methods mapped to "." hit the base URL itself, so for the many that post one form field
 * named req, the value of req is the only thing that tells those requests apart. Paths have no
 * leading slash, so the final address depends on the base URL of the Retrofit instance that built
 * the implementation.
 */
package com.dranono.pay1distributor.Network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface PostInterface {

    @POST("apis/receiveWeb/dranono/dranono/json/")
    Call<JsonObject> getReversalData(
                                     @QueryMap Map<String, String> params,
                                     @Header("Cookie") String session,
                                     @Header("token") String token,
                                     @Header("user_id") String userId

                                     );

    /**
     * Same path as getReversalData, but it sends only the query map, with no Cookie, token or
     * user_id headers.
     */
    @POST("apis/receiveWeb/dranono/dranono/json/")
    Call<JsonObject> getReversalRechargeComplaint(

            @QueryMap Map<String, String> params);


    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST(".")
    Call<JsonObject> getChangeMobileNumber(@FieldMap HashMap<String, String> params);

    /**
     * Posts to the base URL with its parameters in the query string and accepts any JSON shape,
     * object or array, as a JsonElement.
     */
    @POST(".")
    Call<JsonElement> postRequest(@QueryMap Map<String, String> params);

    /**
     * Same request as postRequest, but the response is typed as String instead of a JSON tree.
     */
    @POST(".")
    Call<String> postRequestdata(@QueryMap Map<String, String> params);


    /**
     * Multipart request: filePart is sent as the caller built it, with its own part name and
     * filename, and each partMap entry becomes a further part named by its key.
     */
    @Multipart
    @POST(".")
    Call<JsonElement> uploadImage(
            @Part MultipartBody.Part filePart,
            @PartMap Map<String, RequestBody> partMap);
    
    /**
     * Identical to uploadImage in path, parts and return type.
     */
    @Multipart
    @POST(".")
    Call<JsonElement> uploadFiles(
            @Part MultipartBody.Part filePart,
            @PartMap Map<String, RequestBody> partMap);

    /**
     * Sends the image part plus one part named req that holds the request payload.
     */
    @Multipart
    @POST(".")
    Call<JsonObject> uploadRetProfileImg(
            @Part MultipartBody.Part img,
            @Part("req") RequestBody params);

    /**
     * Sends the whole request as one url-encoded form field named req. The later methods that take
     * a single req string follow the same pattern and differ only in name and declared result
     * type.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST(".")
    Call<JsonObject> loginRequest(@Field("req") String req);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST(".")
    Call<JsonObject> authenticateMobileNumberChange(@Field("req") String req);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST(".")
    Call<JsonObject> getDashboard(@Field("req") String req);

    /**
     * Same as getDashboard, but a JsonElement result also accepts an array or a primitive at the
     * top level.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST(".")
    Call<JsonElement> getDashboard1(@Field("req") String req);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST(".")
    Call<JsonObject> getProfile(@Field("req") String req);

    /**
     * GET with no parameters; the relative path resolves under the base URL.
     */
    @GET("apis/receiveWeb/dranono/dranono/json/banksAndTransferTypes")
    Call<JsonObject> banksAndTransferTypes();

    @GET("web/pg/banklist")
    Call<JsonObject> banklist();

    /**
     * Unlike the req-based calls, this and getTopupHistory post the map entries as separate form
     * fields to a fixed path.
     */
    @FormUrlEncoded
    @POST("web/pg/lasttopups")
    Call<JsonObject> getLastTopups(
            @FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("web/pg/topuphistory")
    Call<JsonObject> getTopupHistory(
            @FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST(".")
    Call<JsonElement> sendTopupRequest(@Field("req") String req);

    @FormUrlEncoded
    @POST(".")
    Call<JsonObject> distEarningReport(@Field("req") String req);

    /**
     * Typed as JsonElement, so the top-level JSON may be an object or an array.
     */
    @GET("v2/openapi/banks")
    Call<JsonElement> getBanks();

    /**
     * A GET, so every map entry travels in the query string.
     */
    @GET("genhash")
    Call<JsonObject> genhash(@QueryMap HashMap<String, String> params);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST(".")
    Call<JsonObject> getDocInfo(@Field("req") String action);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST(".")
    Call<JsonObject> updateTextualInfo(@Field("req") String req);

    /**
     * url replaces {url} and Retrofit percent-encodes it, so a '/' inside it becomes %2F. Pass a
     * single path segment, or the request reaches a different path than intended.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("{url}")
    Call<JsonObject> getSettings(@Path("url") String url, @Field("req") String req);

    /**
     * Uses the same {url} substitution and req body as getSettings.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("{url}")
    Call<JsonObject> updateSettings(@Path("url") String url, @Field("req") String req);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST(".")
    Call<JsonObject> getRetTdsDownload(@Field("req") String req);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("{req}")
    Call<JsonObject> createAccount(@Field("req") String req);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("{req}")
    Call<JsonObject> getRegisterDevice(@Field("req") String req);

    /**
     * Combines the {url} path substitution with map entries sent as separate form fields.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("{url}")
    Call<JsonObject> qrMap(@Path("url") String url, @FieldMap HashMap<String, String> params);

    /**
     * Fixed path platform/apis/, with req as the form field and app_name sent as a request header.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("platform/apis/")
    Call<JsonObject> getPublishedContent(@Field("req") String req, @Header("app_name") String app_name);

    //    *************************************     Distributor                 *************************************
    @GET("distributor/payment/list")
    Call<JsonObject> getCollectionList(@Query("from") String from, @Query("to") String to, @Query("token") String token, @Query("userid") String userid, @Query("page_no") String page_no);

    /**
     * The token header carries auth_token, and mobile_number is sent under the form field name
     * user_id. The next three methods use the same pair with different paths.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("get-distributor-leaderboard")
    Call<JsonObject> distributorLeaderBoard(@Header("token") String auth_token, @Field("user_id") String mobile_number);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("get-distributor-milestones")
    Call<JsonObject> distributor_milestones(@Header("token") String auth_token, @Field("user_id") String mobile_number);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("get-distributor-rank-and-points")
    Call<JsonObject> getRankAndPoints(@Header("token") String auth_token, @Field("user_id") String mobile_number);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("get-bkb-status")
    Call<JsonObject> getBkbStatus(@Header("token") String auth_token, @Field("user_id") String mobile_number);


    @GET("distributor/invoice/list")
    Call<JsonObject> getInvoiceDocList(@Query("from") String from, @Query("to") String to, @Query("excel") String xls, @Query("token") String token, @Query("userid") String userid);

    /**
     * Same path as getInvoiceDocList, but paged by page_no instead of the excel flag.
     */
    @GET("distributor/invoice/list")
    Call<JsonObject> getInvoiceList(@Query("from") String from, @Query("to") String to, @Query("token") String token, @Query("userid") String userid, @Query("page_no") String page_no);

    /**
     * Each text value goes as its own multipart part, named by its annotation, so callers must
     * wrap every string in a RequestBody.
     */
    @Multipart
    @POST("distributor/invoice/generate")
    Call<JsonObject> invoiceGeneration(@Part("dist_name") RequestBody dist_name, @Part("ret_name") RequestBody ret_name, @Part("ret_mobile") RequestBody ret_mobile, @Part("amount") RequestBody amount,
                                       @Part("token") RequestBody token, @Part("userid") RequestBody userid);

    /**
     * Adds an image part ahead of the same named fields that the multipart invoiceGeneration
     * sends.
     */
    @Multipart
    @POST("distributor/invoice/generate")
    Call<JsonObject> invoiceGenerationImage(@Part MultipartBody.Part img, @Part("dist_name") RequestBody dist_name, @Part("ret_name") RequestBody ret_name, @Part("ret_mobile") RequestBody ret_mobile,
                                            @Part("amount") RequestBody amount, @Part("token") RequestBody token, @Part("userid") RequestBody userid);

    /**
     * Filters are passed as query string entries from the map.
     */
    @GET("distributor/khata/list")
    Call<JsonObject> get_R_KhataList(@QueryMap HashMap<String, String> params);

    /**
     * Shares its path with getInvoiceList but filters by ret_id instead of a date range.
     */
    @GET("distributor/invoice/list")
    Call<JsonObject> get_R_InvoiceList(@Query("ret_id") String ret_id, @Query("token") String token, @Query("userid") String userid, @Query("page_no") String page_no);

    /**
     * Same path as the collection list, narrowed by ret_id.
     */
    @GET("distributor/payment/list")
    Call<JsonObject> get_R_PaymentCollectionList(@Query("ret_id") String ret_id, @Query("token") String token, @Query("userid") String userid, @Query("page_no") String page_no);

    /**
     * From here on, each request body is the JsonObject serialized as JSON by the converter.
     * khataList POSTs to the same path that get_R_KhataList requests with GET.
     */
    @POST("distributor/khata/list")
    Call<JsonObject> khataList(@Body JsonObject cc_request);

    @POST("distributor/kyc/submit")
    Call<JsonObject> submitKYC(@Body JsonObject cc_request);

    /**
     * Overload of the multipart invoiceGeneration with the same path but a JSON body, so the
     * chosen overload decides the content type.
     */
    @POST("distributor/invoice/generate")
    Call<JsonObject> invoiceGeneration(@Body JsonObject cc_request);

    @POST("distributor/payment/collect")
    Call<JsonObject> paymentCollection(@Body JsonObject cc_request);

    @POST("distributor/notification/unread")
    Call<JsonObject> R_NotificationList(@Body JsonObject cc_request);
}
