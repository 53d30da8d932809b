/*
 * Fetches commission data through BaseTask and reports the outcome to one optional listener.
 * Failure is signalled by passing null, so the listener must check its argument.
 */
package com.dranono.pay1distributor.UI.paymentgateway.network;

import android.content.Context;

import org.json.JSONObject;

/**
 * A BaseTask whose reply goes to an OnCommissionListener: the response on success, null on failure.
 */
public class GetCommissionTask extends BaseTask {

    public interface OnCommissionListener {
        void commission(JSONObject response);
    }

    /**
     * May stay null; any result that arrives with no listener set is dropped.
     */
    private OnCommissionListener listener;

    public GetCommissionTask(Context context) {
        super(context);
    }

    public void setListener(OnCommissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void successResult(JSONObject response) {
        if (listener != null)
            listener.commission(response);
    }

    @Override
    public void failureResult(Object response) {
        if (listener != null)
            listener.commission(null);
    }
}
