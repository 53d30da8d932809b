/*
 * Gives static helpers for HTTP work with OkHttp and Retrofit. There are blocking GET and POST
 * calls that return the body text, an asynchronous GET that reports through a callback, a
 * form-body builder for POST, and factories for Retrofit service interfaces on several hosts.
 * Nothing is cached: every call builds a fresh OkHttpClient and, in the factories, a fresh
 * Retrofit instance. Two factories read the url_changed preference at call time, so a changed
 * preference takes effect on the next call.
 */
package com.dranono.pay1distributor.Network;

import android.content.Context;
import android.util.Log;

import com.dranono.pay1distributor.UI.paymentgateway.activity.NetBankingChooseActivityPG;
import com.dranono.pay1distributor.UI.paymentgateway.network.CleanGsonConverter;
import com.dranono.pay1distributor.Utils.Pay1Library;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class APICall {

    public static final String DISTRIBUTOR_NEW_URL = "https://distributor-alt.example/api/v2/";

    /**
     * Blocking: execute() waits for the reply on the calling thread, so on Android this must run
     * off the main thread. A network error surfaces as IOException.
     */
    public static String GET(String url)
            throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();

        OkHttpClient client = new OkHttpClient();

        Response response = client.newCall(request).execute();
        return response.body().string();
    }    public static void GET(String url, final NetBankingChooseActivityPG.GetBankResponse getBankResponse)
            throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();

        OkHttpClient client = new OkHttpClient();
        // enqueue runs the request on OkHttp's own threads, so both callbacks arrive off the main
        // thread and any UI work in them must be posted back.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                getBankResponse.onFailure("Failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Logs the body object's toString rather than its text. The body can be read only
                // once, and string() on the next line still needs it.
                Log.d("bank_response", "onResponse: " + response.body().toString());
                getBankResponse.onSuccess(response.body().string());
            }
        });
    }
    /**
     * Blocking POST with 180-second connect, write and read limits. An interceptor copies each
     * request and sets the app-name header on the copy.
     */
    public static String POST(String url, RequestBody body, boolean readCookies) throws IOException {

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        Request.Builder requestBuilder = originalRequest.newBuilder()
                                .header("app-name", "distributor_v2");
                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                })
                .build();

        Response response = client.newCall(request).execute();
        String cookies = null;
        if (readCookies) {
            cookies = response.headers().get("Set-Cookie");
        }
        return response.body().string();
    }

    /**
     * Turns a map into a form-encoded body. A null value is sent as an empty string, so {a=null}
     * becomes a=. Field order follows HashMap iteration, not insertion order.
     */
    public static RequestBody convertNameValuePairToRequestBody(HashMap<String, String> obj) {
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : obj.keySet()) {
            String value = obj.get(key);
            if (value == null) {
                value = "";
            }
            builder.add(key, value);
        }
        return builder.build();
    }


    /**
     * Builds a new service on each call, with a one-minute read limit and a ten-second connect
     * limit. The host comes from the url_changed preference: the value 1, in any case, selects the
     * alternate host, and anything else selects the main one.
     */
    public static MerchantService getMerchantService(Context context) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.readTimeout(1, TimeUnit.MINUTES);
        httpClient.connectTimeout(10, TimeUnit.SECONDS);
        String url = "https://distributor-alt.example/api/v2/";
        if(Pay1Library.getStringPreference("url_changed").equalsIgnoreCase("1")){
            url = "https://distributor-alt.example/api/v2/";
        } else {
            url = "https://distributor.example/api/v2/";
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(CleanGsonConverter.create())
                .client(httpClient.build())
                .build();
        return retrofit.create(MerchantService.class);
    }

    /**
     * Uses the same limits as getMerchantService but a fixed platform host, with no preference
     * check.
     */
    public static MerchantService getMerchantServiceForFile(Context context) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.readTimeout(1, TimeUnit.MINUTES);
        httpClient.connectTimeout(10, TimeUnit.SECONDS);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://platform.example/platform/apis/")
                .addConverterFactory(CleanGsonConverter.create())
                .client(httpClient.build())
                .build();
        return retrofit.create(MerchantService.class);
    }

    /**
     * Chooses the host from url_changed exactly as getMerchantService does, but uses the 90-second
     * client with full body logging.
     */
    public static PostInterface getDashboardClient(Context context) {
        String url = "https://distributor-alt.example/api/v2/";
        if(Pay1Library.getStringPreference("url_changed").equalsIgnoreCase("1")){
            url = "https://distributor-alt.example/api/v2/";
        } else {
            url = "https://distributor.example/api/v2/";
        }
        Retrofit retrofitDev = new Retrofit.Builder().client(getHttpClientBuilder()).baseUrl(url)
                .addConverterFactory(CleanGsonConverter.create()).build();
        return retrofitDev.create(PostInterface.class);
    }

    public static PostInterface getRemitClient(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://remit.example/api/")
                .addConverterFactory(CleanGsonConverter.create())
                .client(getHttpClientBuilder())
                .build();
        return retrofit.create(PostInterface.class);
    }

    public static PostInterface getPlatfornV2Client(Context context) {
        Retrofit retrofitDev = new Retrofit.Builder().client(getHttpClientBuilder()).baseUrl("https://platform-v2.example/")
                .addConverterFactory(CleanGsonConverter.create()).build();
        return retrofitDev.create(PostInterface.class);
    }

    /**
     * Each call returns a new client. Its logging interceptor at BODY level writes full request
     * and response bodies to the log.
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
