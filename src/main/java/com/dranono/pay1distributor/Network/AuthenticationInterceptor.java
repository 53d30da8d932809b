/*
 * Runs as an OkHttp interceptor. It rebuilds each outgoing request with cookie and session headers
 * taken from shared static state and proceeds. It then reads the whole reply text, rewrites it and
 * returns a new response that wraps the rewritten text. Because string() consumes the original
 * body, later stages must read the rebuilt response.
 */
package com.dranono.pay1distributor.Network;

import android.content.Context;
import android.util.Log;

import com.dranono.pay1distributor.UI.paymentgateway.network.CleanGsonConverter;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.Pay1Library;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Adds session headers, strips the wrapper characters from every response body of five or more
 * characters, and turns gateway-timeout text into ServerTimeOutException.
 */
public class AuthenticationInterceptor implements Interceptor {

    private Context mContext;
    public static final String AUTH_FAILURE_BROADCAST = "auth_failure";
    public static final String USER_NOT_REGISTERED_BROADCAST = "user_not_registered";
    public static final String BROADCAST_MESSAGE = "message";

    public AuthenticationInterceptor(Context context) {
        this.mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Request.Builder builder = request.newBuilder()
                .header("Content-Type", "application\\/x-www-form-urlencoded")
                .header("Cookie", Pay1Library.getCookieHeader())
                .method(request.method(), request.body());
        // Token, user_id and id are sent only when both shared values are non-null; id repeats the
        // user id.
        if(Constant.UserId != null && Constant.token != null){
            builder = builder.header("token", Constant.token)
                    .header("user_id", Constant.UserId)
                    .header("id", Constant.UserId);
        }

        request = builder.build();

        Response response = chain.proceed(request);
        // string() reads and closes the body, which is why a new ResponseBody is built before
        // returning.
        String responsebody =response.body().string();

        // Strip the wrapper characters around the JSON payload
        if (responsebody.length() >= 5) {
            // Cuts the first two and last three characters. A ten-character body keeps indices 2
            // to 6, five characters in all, while a five-character body becomes empty before
            // clearJson.
            responsebody = CleanGsonConverter.clearJson((String) responsebody.subSequence(2,responsebody.length()-3));
        }
        Log.d("__", responsebody);
        // All four case-sensitive words must appear somewhere in the text, so "504 Gateway
        // Time-out" matches but a lowercase "time" does not.
        if (responsebody.contains("504") && responsebody.contains("Gateway") && responsebody.contains("out") && responsebody.contains("Time")) {

            // As an IOException it travels up the call chain, so callers see it as a failed call.
            throw new ServerTimeOutException();
        }
        ResponseBody responseBody = ResponseBody.create(response.body().contentType(), responsebody);
        response = response.newBuilder().body(responseBody).build();
        return response;
    }
    public class ServerTimeOutException extends IOException {
        @Override
        public String getMessage() {
            return "Your transaction is in process.\nPlease check reports for transaction status after sometime.";
        }
    }
}
