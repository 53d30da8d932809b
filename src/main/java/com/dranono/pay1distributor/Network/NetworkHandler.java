/*
 * Wraps a single ApiNetworkResponse and hands out one Retrofit Callback per request. Each callback
 * closes over its own tag, so replies to different requests that share the listener stay apart.
 * isFailure is shared with NetworkHandlerSupplyChain.
 */
package com.dranono.pay1distributor.Network;

import com.dranono.pay1distributor.Modals.ErrorBody;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Routes a Retrofit result to ApiNetworkResponse with the tag given at enqueue time: a 2xx body
 * whose status is not "failure" goes to onResponse; a "failure" body or a non-2xx error body goes,
 * parsed as ErrorBody, to onResponseErrorBody; transport and parse errors go to onFailure.
 */
public class NetworkHandler {

    private final ApiNetworkResponse apiNetworkResponse;
    private final Gson gson = new Gson();

    public NetworkHandler(ApiNetworkResponse apiNetworkResponse) {
        this.apiNetworkResponse = apiNetworkResponse;
    }

    public <T> Callback<T> EnqueueRequest(final String tag) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // The try also wraps the listener calls, so an exception thrown inside the
                // listener's own onResponse is reported to onFailure under the same tag.
                try {
                    if (response.isSuccessful()) {
                        T body = response.body();
                        if (body == null) {
                            apiNetworkResponse.onFailure(new IllegalStateException("Empty response"), tag);
                        } else if (isFailure(body)) {
                            // isFailure is true only for a JsonObject, so this cast holds. A 200
                            // body of {"status":"FAILURE"} lands here because the check ignores
                            // case.
                            apiNetworkResponse.onResponseErrorBody(gson.fromJson((JsonElement) body, ErrorBody.class), tag);
                        } else {
                            apiNetworkResponse.onResponse(body, tag);
                        }
                    } else {
                        // An error body that parses to null, such as empty text, falls back to an
                        // HttpException; invalid JSON throws and reaches the catch.
                        ErrorBody errorBody = response.errorBody() == null ? null
                                : gson.fromJson(response.errorBody().string(), ErrorBody.class);
                        if (errorBody == null) {
                            apiNetworkResponse.onFailure(new HttpException(response), tag);
                        } else {
                            apiNetworkResponse.onResponseErrorBody(errorBody, tag);
                        }
                    }
                } catch (Exception e) {
                    apiNetworkResponse.onFailure(e, tag);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                apiNetworkResponse.onFailure(t, tag);
            }
        };
    }

    static boolean isFailure(Object body) {
        if (!(body instanceof JsonObject)) {
            return false;
        }
        // A missing, JSON-null or non-primitive status counts as no failure, as does any other
        // text such as "success". A numeric status is compared as its text.
        JsonElement status = ((JsonObject) body).get("status");
        return status != null && status.isJsonPrimitive() && "failure".equalsIgnoreCase(status.getAsString());
    }
}
