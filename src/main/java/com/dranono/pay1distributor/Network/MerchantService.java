package com.dranono.pay1distributor.Network;

import com.google.gson.JsonElement;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * "method"-style calls: the parameters travel in the query string of a POST to the base URL.
 */
public interface MerchantService {

    @POST(".")
    Call<JsonElement> postRequest(@QueryMap Map<String, String> params);
}
