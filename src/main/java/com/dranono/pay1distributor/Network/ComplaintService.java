package com.dranono.pay1distributor.Network;

import android.content.Context;

import com.dranono.pay1distributor.UI.paymentgateway.network.CleanGsonConverter;
import com.dranono.pay1distributor.Utils.Constant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Client for the recharge panel's json endpoint (complaint and reversal lists). The session goes
 * in the token and user_id headers, as the panel's other calls send it.
 */
public class ComplaintService {

    private static final String PANEL_JSON_URL = "https://panel.example/apis/receiveWeb/dranono/dranono/json/";

    public static PostInterface getApi(Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(90, TimeUnit.SECONDS)
                .readTimeout(90, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("token", Constant.token)
                        .header("user_id", Constant.UserId)
                        .build()))
                .build();
        return new Retrofit.Builder()
                .baseUrl(PANEL_JSON_URL)
                .addConverterFactory(CleanGsonConverter.create())
                .client(client)
                .build()
                .create(PostInterface.class);
    }
}
