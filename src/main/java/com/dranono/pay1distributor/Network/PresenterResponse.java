/*
 * Callback for a request's outcome: parsed result, server error body or failure, each tagged.
 */
package com.dranono.pay1distributor.Network;

import com.dranono.pay1distributor.Modals.ErrorBody;

public interface PresenterResponse<T> {

    void getResult(T data, String tag);

    void getResultError(ErrorBody data, String tag);

    void onFailure(Throwable t, String tag);
}
