/*
 * Extends the network document upload task so that a top-up's details travel with the uploaded
 * file. The eight-argument constructor packs the details into a JSONObject. addRequestFields then
 * merges them, with the session's group and user ids from Constant, into the request it is handed.
 * The one-argument constructor leaves the details null, so no fields are added.
 */
package com.dranono.pay1distributor.UI.paymentgateway.network;

import android.content.Context;

import com.dranono.pay1distributor.Utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The document upload of Network.DocumentUploadTask for the payment screens: execute(List&lt;DocFile&gt;)
 * or execute(serviceId, List&lt;DocFile&gt;). Built with the top-up details, it uploads a bank slip and
 * sends those details along (the reply then carries "bank_slip_url").
 */
public class DocumentUploadTask extends com.dranono.pay1distributor.Network.DocumentUploadTask {

    /**
     * Adds nothing to the parent DocFile; code in this package can name the file type through this
     * class.
     */
    public static class DocFile extends com.dranono.pay1distributor.Network.DocumentUploadTask.DocFile {
    }

    /**
     * Top-up fields to merge into the request; null marks the plain upload from the one-argument
     * constructor.
     */
    private final JSONObject topup;

    public DocumentUploadTask(Context context) {
        super(context, Constant.UserId);
        topup = null;
    }

    public DocumentUploadTask(Context context, String amount, String topupBank, String transferType,
                              String bankTransId, String branchName, String branchCode,
                              String updateTopupId, String note) {
        super(context, Constant.UserId);
        topup = new JSONObject();
        try {
            // A null argument is not stored, because JSONObject.put with a null value removes the
            // key, so that field is left out of the request.
            topup.put("amount", amount);
            topup.put("bank_acc_id", topupBank);
            topup.put("trans_type_id", transferType);
            topup.put("bank_trans_id", bankTransId);
            topup.put("branch_name", branchName);
            topup.put("branch_code", branchCode);
            topup.put("update_topup_id", updateTopupId);
            topup.put("note", note);
        } catch (JSONException ignored) {
        }
    }

    @Override
    protected void addRequestFields(JSONObject request) throws JSONException {
        // A plain upload adds no fields at all, not even the group and user ids.
        if (topup == null)
            return;
        // Group and user ids are read from Constant when the request is built, not when the task
        // was constructed.
        request.put("group_id", Constant.group_ids);
        request.put("dist_user_id", Constant.UserId);
        // Copies each top-up key as is; a key the request already holds is replaced by the top-up
        // value.
        for (java.util.Iterator<String> keys = topup.keys(); keys.hasNext(); ) {
            String key = keys.next();
            request.put(key, topup.get(key));
        }
    }
}
