/*
 * Turns the server's reply to a UPI status update into a launch of PaymentStatusActivityPG, then
 * closes the calling PGAddMoneyActivity. A network failure is only logged. Any exception while
 * reading the reply is recorded in Crashlytics with no screen change, so in both cases the user
 * stays on the payment screen.
 */
package com.dranono.pay1distributor.UI.paymentgateway.activity

import android.content.Intent
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonElement
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpiPaymentStatusCallback(private val activity: PGAddMoneyActivity) : Callback<JsonElement> {
    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        Log.d("update_status", t.message ?: t.toString())
    }

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        try {
            val jsonObject = JSONObject(response.body().toString())

            val intent = Intent(activity, PaymentStatusActivityPG::class.java)

            var jsonData = JSONObject()

            if (jsonObject.getString("status").equals("success", true)) {
                if (jsonObject.has("data"))
                    jsonData = jsonObject.getJSONObject("data")

                // Adds the success flag that the status screen reads. With no data object, the
                // flag goes into an empty object, so the receipt shows only the headline.
                jsonData.put("success", true)
                intent.putExtra("success_response", jsonData.toString())
            } else {
                if (jsonObject.has("data"))
                    jsonData = jsonObject.getJSONObject("data")
                jsonData.put("success", false)
                intent.putExtra("failed_response", jsonData.toString())
            }
            activity.startActivity(intent)
            activity.finish()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
