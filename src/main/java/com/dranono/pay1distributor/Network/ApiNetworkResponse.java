/*
 * Callback for a request's outcome: a raw response, a parsed ErrorBody or a thrown failure, each
 * tagged with an identifier.
 */
package com.dranono.pay1distributor.Network;

import com.dranono.pay1distributor.Modals.ErrorBody;

public interface ApiNetworkResponse<T> {
    void onResponse(final Object response, String requestId);
    void onResponseErrorBody(ErrorBody errorBody, String action);
    void onFailure(final Throwable t, String requestId);
}
