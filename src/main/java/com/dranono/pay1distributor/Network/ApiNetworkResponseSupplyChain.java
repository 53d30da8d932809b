/*
 * The same three-way callback, except that the error arrives as a plain Object instead of an
 * ErrorBody.
 */
package com.dranono.pay1distributor.Network;

public interface ApiNetworkResponseSupplyChain<T> {

    void onResponse(final Object response, String requestId);
    void onResponseErrorBody(Object error, String action);
    void onFailure(final Throwable t, String requestId);

}
