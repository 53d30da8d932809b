/*
 * Declares the payment gateway endpoints as Retrofit calls, all form-encoded POSTs returning raw
 * JsonElement that callers parse themselves. One interface serves several base URLs from
 * PaymentGatewayServices, so which server a method reaches depends on the factory that built the
 * instance. Map-based methods send each entry as its own form field; string-based methods put the
 * whole payload in one field named req.
 */
package com.dranono.pay1distributor.UI.paymentgateway.network

import com.google.gson.JsonElement

import java.util.HashMap

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PaymentGatewayServicesAPI {
    /**
     * Each map entry becomes one form field; Retrofit fails the request if a key or value is null.
     */
    @FormUrlEncoded
    @POST("web/pg/productdetails")
    fun getPaymentOptionsList(@FieldMap hashMap: HashMap<String, String>):Call<JsonElement>

    @FormUrlEncoded
    @POST("web/pg/topuphistory")
    fun getTransactionHistory(@FieldMap hashMap: HashMap<String, String>):Call<JsonElement>

    @FormUrlEncoded
    @POST("web/pg/lasttopups")
    fun getLastTopUpHistory(@FieldMap hashMap: HashMap<String, String>):Call<JsonElement>

    /**
     * The path "." resolves to the base URL itself, so this posts straight to whichever base the
     * instance was built with.
     */
    @FormUrlEncoded
    @POST(".")
    fun getAccountHistory(@Field(value = "req") body:String):Call<JsonElement>

    @FormUrlEncoded
    @POST("web/razorpaypg/txn/updatestatus/android")
    fun updateTxnStatus(@FieldMap hashMap: HashMap<String, String>):Call<JsonElement>

    @FormUrlEncoded
    @POST("platform/apis")
    fun limitOCRData(@FieldMap hashMap: HashMap<String, String>):Call<JsonElement>

    @FormUrlEncoded
    @POST(".")
    fun resendOtp(@Field(value = "req") body:String):Call<JsonElement>

    @FormUrlEncoded
    @POST("platform/apis")
    fun getAccountHistoryPlatform(@Field(value = "req") body:String):Call<JsonElement>

    @FormUrlEncoded
    @POST(".")
    fun getDistUpdate(@Field(value = "req") body:String):Call<JsonElement>

    @FormUrlEncoded
    @POST(".")
    fun getTopUpRequestDetails(@Field(value = "req") body:String):Call<JsonElement>

    @FormUrlEncoded
    @POST(".")
    fun updateTopupNote(@Field("req") body: String):Call<JsonElement>

    @FormUrlEncoded
    @POST(".")
    fun getImtInit(@Field("req") body: String):Call<JsonElement>
}
