/*
 * Builds a Retrofit client for the phone-order endpoints. Each DhanakApi method posts to the named
 * path and returns the raw reply as a Gson JsonElement for the caller to take apart. Every method
 * sends form-encoded fields except createRefund, which sends multipart text and file parts.
 * getDhanakService builds a new OkHttp client, Retrofit instance and API proxy on each call and
 * reads the base URL at that moment, so a newly stored URL takes effect on the next call.
 */
package com.dranono.pay1distributor.UI.dhanak.network

import android.content.Context
import com.dranono.pay1distributor.Utils.Pay1Library
import com.google.gson.JsonElement
import okhttp3.HttpUrl
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import java.util.concurrent.TimeUnit

/**
 * The phone-ordering service. Its base URL is the "dhankBaseUrl" that the dashboard reply stores in
 * the preferences; until one is stored (or when it is not a URL) the default host is used.
 */
object DhanakService {

    private const val DEFAULT_BASE_URL = "https://dhanak.example/"

    /**
     * Stops Kotlin from writing wildcard generic types into the Java signatures that Retrofit
     * reads for the map and list parameters.
     */
    @JvmSuppressWildcards
    interface DhanakApi {
        @FormUrlEncoded
        @POST("showIcon")
        fun showIcon(@FieldMap params: HashMap<String, String>): Call<JsonElement>

        @FormUrlEncoded
        @POST("getPhoneList")
        fun getPhoneList(@FieldMap params: HashMap<String, String>): Call<JsonElement>

        @FormUrlEncoded
        @POST("deliveryCharge")
        fun deliveryCharge(@FieldMap params: HashMap<String, String>): Call<JsonElement>

        @FormUrlEncoded
        @POST("createAddress")
        fun createAddress(@FieldMap params: HashMap<String, String>): Call<JsonElement>

        @FormUrlEncoded
        @POST("createOrder")
        fun createOrder(@FieldMap params: HashMap<String, String>): Call<JsonElement>

        @FormUrlEncoded
        @POST("listOrder")
        fun listOrder(@FieldMap params: HashMap<String, String>): Call<JsonElement>

        @FormUrlEncoded
        @POST("listRefunds")
        fun listRefunds(@FieldMap params: HashMap<String, String>): Call<JsonElement>

        /**
         * Each params entry becomes its own named part, and each files entry is sent as the
         * ready-built part the caller made.
         */
        @Multipart
        @POST("createRefund")
        fun createRefund(
            @PartMap params: MutableMap<String, RequestBody>,
            @Part files: MutableList<MultipartBody.Part>
        ): Call<JsonElement>
    }

    fun getDhanakService(context: Context): DhanakApi {
        // Connecting may take up to one minute and each read up to three before the call fails.
        return Retrofit.Builder()
            .baseUrl(baseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .client(
                OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .build()
            )
            .build()
            .create(DhanakApi::class.java)
    }

    private fun baseUrl(): String {
        // Trimming first drops surrounding spaces, so a value that is only whitespace counts as
        // empty.
        var stored = Pay1Library.getStringPreference("dhankBaseUrl").trim()
        // Retrofit needs a base URL ending in '/', so one is added; for example, a stored value
        // ending in 'api' becomes 'api/'.
        if (stored.isNotEmpty() && !stored.endsWith("/")) stored += "/"
        // An empty value fails HttpUrl.parse, and so does text without an http or https scheme;
        // both cases fall back to the default host.
        return if (HttpUrl.parse(stored) != null) stored else DEFAULT_BASE_URL
    }
}
