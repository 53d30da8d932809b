/*
 * Shows the result of a single bankAccounts request in alert dialogs. onCreate sets the layout and
 * creates the progress dialog before it starts the request, because getPay1BankAccount shows that
 * dialog at once and the lateinit field must already be set. The Retrofit callback dismisses the
 * progress dialog on every outcome. It then shows either the server's description under a success
 * or failure title, or a generic error message.
 */
package com.dranono.pay1distributor.UI.paymentgateway.activity

import android.app.ProgressDialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonElement
import com.dranono.pay1distributor.Network.APICall
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.Utils.UIUtility
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Pay1AccountDetails : AppCompatActivity() {
    private lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay1_bank_accounts)
        progressDialog = ProgressDialog(this)

        getPay1BankAccount()
    }

    /**
     * Posts method=bankAccounts and device_type=android through the merchant service. enqueue runs
     * the request asynchronously and delivers the result to the callback below.
     */
    private fun getPay1BankAccount() {
        // Passing false stops the user from cancelling the wait before the reply arrives.
        showDialog(getString(R.string.please_wait), false)
        val map = HashMap<String, String>()

        map["method"] = "bankAccounts"
        map["device_type"] = "android"

        val apiServices = APICall.getMerchantService(this)
        val register = apiServices.postRequest(map)
        register.enqueue(object : Callback<JsonElement> {
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                try {
                    hideDialog()
                    // A body that is missing or is not a JSON object ends in one of the catch
                    // blocks below, which show the generic error.
                    val json = response.body().toString()
                    val `object` = JSONObject(json)
                    if (`object`.getString("status")
                            .equals("success", ignoreCase = true)
                    ) {
                        // A reply with no description throws JSONException here and falls through
                        // to the generic error dialog.
                        val description = `object`.getString("description")
                        UIUtility.showAlertDialog(
                            this@Pay1AccountDetails, getString(R.string.success), description,
                            getString(R.string.ok), null,
                            { _, _ -> }, null
                        )
                    } else {
                        val description = `object`.getString("description")
                        UIUtility.showAlertDialog(
                            this@Pay1AccountDetails, getString(R.string.failure), description,
                            getString(R.string.ok), null, null, null
                        )
                    }
                } catch (e: JSONException) {
                    UIUtility.showAlertDialog(
                        this@Pay1AccountDetails, getString(R.string.failure),
                        getString(R.string.some_error_occurred), getString(R.string.ok), null, null, null
                    )
                } catch (e: Exception) {
                    UIUtility.showAlertDialog(
                        this@Pay1AccountDetails, getString(R.string.failure),
                        getString(R.string.some_error_occurred), getString(R.string.ok), null, null, null
                    )
                }
            }

            // A network failure dismisses the progress dialog and shows the generic error dialog.
            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                hideDialog()
                UIUtility.showAlertDialog(
                    this@Pay1AccountDetails, getString(R.string.failure),
                    getString(R.string.some_error_occurred), getString(R.string.ok), null, null, null
                )
            }
        })

    }

    /**
     * Reuses the one ProgressDialog created in onCreate, so it must not be called before onCreate
     * has run.
     */
    fun showDialog(msg: String, isCancelable: Boolean) {
        progressDialog.setMessage(msg)
        progressDialog.setCancelable(isCancelable)
        progressDialog.show()
    }

    fun hideDialog() {
        progressDialog.dismiss()
    }
}
