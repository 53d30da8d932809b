/*
 * Routes each Retrofit reply to an ApiNetworkResponseSupplyChain by tag. The body type is fixed
 * per handler instance rather than per call. Error JSON is passed on as it is instead of being
 * mapped to ErrorBody.
 */
package com.dranono.pay1distributor.Network;

import com.google.gson.JsonParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Like NetworkHandler, but the error goes out as the raw JSON (a "failure" body, or the parsed
 * non-2xx error body) instead of an ErrorBody.
 */
public class NetworkHandlerSupplyChain<T> {

    private final ApiNetworkResponseSupplyChain apiNetworkResponse;

    public NetworkHandlerSupplyChain(ApiNetworkResponseSupplyChain apiNetworkResponse) {
        this.apiNetworkResponse = apiNetworkResponse;
    }

    public Callback<T> EnqueueRequest(final String tag) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                try {
                    if (response.isSuccessful()) {
                        T body = response.body();
                        if (body == null) {
                            apiNetworkResponse.onFailure(new IllegalStateException("Empty response"), tag);
                        } else if (NetworkHandler.isFailure(body)) {
                            // The whole failure body object goes out, so the listener sees every
                            // field the server sent.
                            apiNetworkResponse.onResponseErrorBody(body, tag);
                        } else {
                            apiNetworkResponse.onResponse(body, tag);
                        }
                    } else if (response.errorBody() == null) {
                        apiNetworkResponse.onFailure(new HttpException(response), tag);
                    } else {
                        // Any parseable error body goes to onResponseErrorBody, whatever fields it
                        // has; text that does not parse throws into the catch and reaches
                        // onFailure.
                        apiNetworkResponse.onResponseErrorBody(JsonParser.parseString(response.errorBody().string()), tag);
                    }
                } catch (Exception e) {
                    // Exceptions thrown by the listener calls themselves also end up here,
                    // reported with the same tag.
                    apiNetworkResponse.onFailure(e, tag);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                apiNetworkResponse.onFailure(t, tag);
            }
        };
    }
}
