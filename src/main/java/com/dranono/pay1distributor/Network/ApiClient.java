/*
 * Hands out Retrofit instances for several backends and caches each in its own static field, so
 * later calls reuse the same object. Most are built lazily on the first call and never rebuilt.
 * getDashboardClient differs: it rebuilds whenever the requested base URL differs from the cached
 * one. All of them use Gson conversion and a 90-second client with body logging; the recharge
 * client instead builds its own client with a header interceptor and lenient Gson.
 */
package com.dranono.pay1distributor.Network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.Pay1Library;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Lazily filled caches, one per backend; null means not yet built.
     */
    private static Retrofit retrofitDev, retrofitPayment, retrofitRecharge, retrofitPlat, retrofitSupplyV1, retrofitRemit, retrofitGami, retrofitDigi, retrofitPlatV2;

    public static final String DISTRIBUTOR_NEW_URL = "https://distributor-alt.example/api/v2/";

   static String urlPlatformLive ="https://platform.example/platform/apis/";
  static String urlPayment ="https://panel.example/";
    public static final String urlDigi ="https://digi.example/";

    public static  final String REMIT_SERVER_URL = "https://remit.example/api/";

    /**
     * The first call builds the instance, and every later call returns that same object.
     */
    public static  Retrofit getPlatformClient(Context context) {
        if (retrofitPlat == null)
        {
            retrofitPlat = new Retrofit.Builder().client(getHttpClientBuilder()).baseUrl("https://platform.example/platform/apis/")
                    .addConverterFactory(GsonConverterFactory.create()).build();

        }
        return retrofitPlat;
    }

    public static Retrofit getRemitClient11(Context context){
        if (retrofitRemit == null)
        {
            retrofitRemit = new Retrofit.Builder().client(getHttpClientBuilder()).baseUrl(REMIT_SERVER_URL)
                    .addConverterFactory(GsonConverterFactory.create()).build();

        }
        return retrofitRemit;
    }


    /**
     * Picks the base URL in two steps. First the url_changed preference chooses between the two
     * distributor hosts; then a URL_changed argument of 1, in any case, overrides both with the
     * platform host. For example, preference 0 with argument 1 yields the platform base.
     * URL_changed must not be null, because equalsIgnoreCase is called on it.
     */
    public static Retrofit getDashboardClient(Context context,String URL_changed) {

        String url = "https://distributor-alt.example/api/v2/";
        if(Pay1Library.getStringPreference("url_changed").equalsIgnoreCase("1")){
            url = "https://distributor-alt.example/api/v2/";
        }else{
            url = "https://distributor.example/api/v2/";
        }
        if(URL_changed.equalsIgnoreCase("1")){
            url = "https://platform.example/platform/apis/";
        }

        // Rebuild when the requested base URL differs from the cached client
        if (retrofitDev == null || !retrofitDev.baseUrl().toString().equals(url)) {
            // If calls alternate between arguments, the instance is rebuilt each time, and any
            // instance returned earlier keeps its old base.
            retrofitDev = new Retrofit.Builder().client(getHttpClientBuilder()).baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create()).build();

        }
        return retrofitDev;
    }

    public static Retrofit getGamifcationClient() {
        if (retrofitGami == null)
        {
            retrofitGami = new Retrofit.Builder().client(getHttpClientBuilder()).baseUrl("https://gamification.example/api/")
                    .addConverterFactory(GsonConverterFactory.create()).build();

        }
        return retrofitGami;
    }

    public static Retrofit getPlatformV2() {
        if (retrofitPlatV2 == null)
        {
            retrofitPlatV2 = new Retrofit.Builder().client(getHttpClientBuilder()).baseUrl("https://platform-v2.example/")
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofitPlatV2;
    }

    public static Retrofit getSupplyChainV1() {
        if (retrofitSupplyV1 == null)
        {
            retrofitSupplyV1 = new Retrofit.Builder().client(getHttpClientBuilder()).baseUrl("https://supplychain-dev.example/api/v1/")
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofitSupplyV1;
    }


    /**
     * The host is read from the preference on every call but is used only while the cache is
     * empty. The first call therefore fixes the base, and a later preference change has no effect
     * for the rest of the process.
     */
    public static Retrofit getPayment()
    {
        String url = "https://distributor-alt.example/api/v2/";
        if(Pay1Library.getStringPreference("url_changed").equalsIgnoreCase("1")){
            url = "https://distributor-alt.example/api/v2/";
        }else{
            url = "https://distributor.example/api/v2/";
        }
        if (retrofitPayment == null)
        {
            retrofitPayment = new Retrofit.Builder().client(getHttpClientBuilder()).baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofitPayment;
    }

    public static Retrofit getDigiClient()
    {
        if (retrofitDigi == null)
        {
            retrofitDigi = new Retrofit.Builder().client(getHttpClientBuilder()).baseUrl(urlDigi)
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofitDigi;
    }

    /**
     * Builds its own client instead of using getHttpClientBuilder, because it needs an extra
     * interceptor that adds session headers.
     */
    public static Retrofit getRechargeClient() {
        if (retrofitRecharge == null)
        {

            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            // Interceptors run in the order they are added, so this logger sees the request before
            // the header interceptor below changes it, and the log does not show those headers.
            httpClientBuilder.addInterceptor(interceptor);
            httpClientBuilder.connectTimeout(90, TimeUnit.SECONDS);
            httpClientBuilder.readTimeout(90, TimeUnit.SECONDS);
            httpClientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Read on every request rather than at build time, so a cookie changed after
                    // the client is cached is still sent.
                    String cookie = Pay1Library.getCookieHeader();
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder()
                            .header("Content-Type", "application\\/x-www-form-urlencoded")
                            .header("Cookie", cookie)
                            .method(request.method(), request.body());
                    // Session headers are added only when both shared values are set. If either is
                    // null, the request goes out with just the cookie and content-type headers.
                    if(Constant.UserId != null && Constant.token != null){
                        builder = builder.header("token", Constant.token)
                                .header("user_id", Constant.UserId);
                    }
                    request = builder.build();
                    return chain.proceed(request);
                }
            });

            OkHttpClient client = httpClientBuilder.build();

            // Lenient parsing lets Gson accept JSON with minor syntax departures instead of
            // throwing.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            retrofitRecharge = new Retrofit.Builder()
                    .baseUrl("https://panel.example/")
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();
        }
        return retrofitRecharge;
    }



    /**
     * Returns a new client on each call, so each cached Retrofit owns a separate connection pool.
     */
    private static OkHttpClient getHttpClientBuilder() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.addInterceptor(interceptor);
        httpClientBuilder.connectTimeout(90, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(90, TimeUnit.SECONDS);

        return httpClientBuilder.build();

    }
}
