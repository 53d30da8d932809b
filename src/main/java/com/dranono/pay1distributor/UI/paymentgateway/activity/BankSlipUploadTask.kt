/*
 * Uploads a bank slip file through DocumentUploadTask with fixed extra arguments, then handles the
 * server's JSON reply on behalf of PGAddMoneyActivity. If the status is success, it saves the
 * returned slip URL on the activity and shows a dialog whose OK button starts OCR on that URL. Any
 * other status, or a reply that cannot be read, shows a failure dialog that closes the activity.
 */
package com.dranono.pay1distributor.UI.paymentgateway.activity

import android.util.Log
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.paymentgateway.network.DocumentUploadTask
import com.dranono.pay1distributor.Utils.UIUtility
import org.json.JSONException
import org.json.JSONObject

/**
 * The three data values go straight to DocumentUploadTask, placed between the fixed strings
 * "topupBank"/"transferType" and "0"/"". Their order has to match that constructor's parameters.
 */
class BankSlipUploadTask(
    private val activity: PGAddMoneyActivity,
    filePath: String,
    data1: String,
    data2: String,
    data3: String
) : DocumentUploadTask(
    activity,
    filePath,
    "topupBank",
    "transferType",
    data1,
    data2,
    data3,
    "0",
    ""
) {
    override fun onPostExecute(s: String) {
        super.onPostExecute(s)
        try {
            val jsonObject = JSONObject(s)
            Log.d("__", jsonObject.toString())
            if (jsonObject.getString("status").equals("success", true)) {
                // This runs before the dialog appears, so filePathUrl is set even if the user
                // never taps OK.
                activity.filePathUrl = jsonObject.getString("bank_slip_url")
                UIUtility.showAlertDialog(
                    activity.mContext,
                    activity.getString(R.string.topup_request_success),
                    "Image Uploaded Successfully.",
                    activity.getString(R.string.ok),
                    null,
                    { _, _ ->
                        activity.callBankSlipOCR(
                            jsonObject.getString(
                                "bank_slip_url"
                            )
                        )
                                                  }, null
                )
            } else {
                showFailure()
            }
        } catch (e: JSONException) {
            // A reply that is not JSON or lacks bank_slip_url shows the failure dialog.
            e.printStackTrace()
            showFailure()
        }
    }

    private fun showFailure() {
        UIUtility.showAlertDialog(
            activity.mContext,
            activity.getString(R.string.failure),
            "Something went wrong. Please try again...",
            activity.getString(R.string.ok),
            null,
            { _, _ -> activity.finish() },
            null
        )
    }
}
