/*
 * Shows the user's return and refund orders. On creation it sets up the toolbar and then requests
 * the refund list from DhanakService with the stored user credentials, while a non-cancelable
 * progress dialog is shown. The response's data.orders object is walked key by key. Each order's
 * phone_list entries become ReturnOrderHistoryItem objects nested inside one ReturnOrderItem. The
 * resulting list feeds ReturnOrderHistoryAdapter on recyclerHistory. rlNoItems and recyclerHistory
 * are switched in opposite directions, so the empty placeholder shows whenever the request
 * succeeds but yields nothing parsable.
 */
package com.dranono.pay1distributor.UI.dhanak

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonElement
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.dhanak.adapter.ReturnOrderHistoryAdapter
import com.dranono.pay1distributor.UI.dhanak.model.ReturnOrderHistoryItem
import com.dranono.pay1distributor.UI.dhanak.model.ReturnOrderItem
import com.dranono.pay1distributor.UI.dhanak.network.DhanakService
import com.dranono.pay1distributor.Utils.Constant
import java.util.ArrayList
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_return_order_history.*
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReturnOrderHistoryActivity : AppCompatActivity() {

    /**
     * Replaced by each showDialog call and dismissed by hideDialog, so hideDialog must never run
     * before showDialog or the lateinit access throws.
     */
    private lateinit var progressDialog: ProgressDialog
    private lateinit var mContext: Context
    /**
     * Cleared and refilled on each response, and handed directly to the adapter, which shows this
     * same list instance.
     */
    private lateinit var arrReturnOrderItem :ArrayList<ReturnOrderItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_return_order_history)
        // setData also starts the network request, so everything it relies on (mContext, the
        // toolbar, the list) is set up inside setData before orderHistoryList is called.
        setData()
        registerListener()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow closes the screen, and the item still reaches the superclass handler
            // below.
            android.R.id.home -> finish()
            else -> {

            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setData() {
        // Must be assigned before orderHistoryList runs, because showDialog builds the dialog from
        // mContext.
        mContext = this
        setSupportActionBar(toolbar)
        title = "Orders"
        // The non-null assertion holds only because setSupportActionBar(toolbar) installed an
        // action bar just above.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        arrReturnOrderItem = ArrayList()
        orderHistoryList()

    }

    private fun registerListener() {

    }

    private fun orderHistoryList() {

        val str: String = getString(R.string.please_wait)
        showDialog(str)

        val hashMap = HashMap<String, String>()
        hashMap["userid"] = Constant.UserId
        hashMap["mobile"] = Constant.mobile
        hashMap["token"] = Constant.token
        // The request map carries the stored identity fields plus this literal, and listRefunds
        // receives all four entries together.
        hashMap["version_code"] = "98"

        val call = DhanakService.getDhanakService(this).listRefunds(hashMap)
        call.enqueue(object : Callback<JsonElement?> {
            override fun onResponse(call: Call<JsonElement?>, response: Response<JsonElement?>) {
                // The dialog is dismissed on every response. For a non-2xx status nothing else
                // happens, so the views keep whatever state they had.
                hideDialog()
                arrReturnOrderItem.clear()
                if (response.isSuccessful) {
                    try {
                        // The Gson element is turned back into text and reparsed with org.json. A
                        // null body gives the text "null", which fails to parse; the JSONException
                        // handler then shows the empty state.
                        val jsonObject = JSONObject("${response.body()}")

                        // The status comparison ignores case, so "SUCCESS" also passes. Any other
                        // status shows the empty placeholder.
                        if (jsonObject.getString("status").equals("success", true)) {
                            rlNoItems.visibility = GONE
                            recyclerHistory.visibility = VISIBLE
                            val length =
                                jsonObject.getJSONObject("data").getJSONObject("orders").length()
                            // An orders object with no keys returns before an adapter is built. If
                            // "orders" arrives as a JSON array instead of an object, getJSONObject
                            // throws and the catch below shows the empty state.
                            if (length <= 0) {
                                rlNoItems.visibility = VISIBLE
                                recyclerHistory.visibility = GONE
                                return
                            }
                            val jsonObject1 =
                                jsonObject.getJSONObject("data").getJSONObject("orders")

                            // getting iterator
                            val it = jsonObject1.keys()

                            // getting each orderId
                            while (it.hasNext()) {
                                // The key is kept and stored in ReturnOrderItem as the order's
                                // identifier, alongside its order_no field.
                                val key = it.next()
                                // The try is per order, so a missing or mistyped field drops only
                                // that order. For example, with orders A and B where B lacks
                                // shipment_received_date, only A is listed.
                                try {
                                    val objOrderId = jsonObject1.getJSONObject(key.toString())

                                    // getting return data
                                    val arrReturnOrderHistoryItem =
                                        ArrayList<ReturnOrderHistoryItem>()
                                    // Every phone entry must carry all twenty keys. getString
                                    // throws on a missing key, so one incomplete phone drops its
                                    // whole order. Numeric values are returned as their string
                                    // form.
                                    val objPhoneList = objOrderId.getJSONObject("phone_list")
                                    val iterator = objPhoneList.keys()
                                    while (iterator.hasNext()) {
                                        val objIMEI =
                                            objPhoneList.getJSONObject(iterator.next().toString())
                                        arrReturnOrderHistoryItem.add(
                                            ReturnOrderHistoryItem(
                                                objIMEI.getString("return_date"),
                                                objIMEI.getString("buyer_contact"),
                                                objIMEI.getString("order_no"),
                                                objIMEI.getString("imei"),
                                                objIMEI.getString("return_issue"),
                                                objIMEI.getString("description"),
                                                objIMEI.getString("image"),
                                                objIMEI.getString("video"),
                                                objIMEI.getString("request_status"),
                                                objIMEI.getString("request_status_updated_date"),
                                                objIMEI.getString("estimated_pick-up_scheduled_date"),
                                                objIMEI.getString("refund_processed_date"),
                                                objIMEI.getString("model"),
                                                objIMEI.getString("ram_/_rom"),
                                                objIMEI.getString("price"),
                                                objIMEI.getString("category"),
                                                objIMEI.getString("comments"),
                                                objIMEI.getString("return_request_status"),
                                                objIMEI.getString("defects"),
                                                objIMEI.getString("category_description")
                                            )
                                        )
                                    }
                                    // The order is added only after all of its phones parsed, so
                                    // no partly built order ever reaches the list.
                                    arrReturnOrderItem.add(
                                        ReturnOrderItem(
                                            objOrderId.getString("total_refund_amt"),
                                            objOrderId.getString("order_no"),
                                            objOrderId.getString("request_status"),
                                            objOrderId.getString("request_status_updated_date"),
                                            objOrderId.getString("estimated_pick-up_scheduled_date"),
                                            objOrderId.getString("refund_processed_date"),
                                            key.toString(),
                                            objOrderId.getString("return_date"),
                                            objOrderId.getString("shipment_received_date"),
                                            arrReturnOrderHistoryItem
                                        )
                                    )
                                } catch (e: Exception) {
                                    // an order that fails to parse is skipped
                                }

                            }

                            // A new adapter is created for every successful response, wrapping the
                            // same arrReturnOrderItem instance.
                            val adapter = ReturnOrderHistoryAdapter(mContext, arrReturnOrderItem)
                            recyclerHistory.adapter = adapter
                            rlNoItems.visibility = GONE
                            recyclerHistory.visibility = VISIBLE
                        } else {
                            rlNoItems.visibility = VISIBLE
                            recyclerHistory.visibility = GONE
                        }
                    } catch (e: JSONException) {
                        // Malformed JSON or a missing status, data or orders field lands here and
                        // shows the empty placeholder instead of crashing.
                        e.printStackTrace()
                        rlNoItems.visibility = VISIBLE
                        recyclerHistory.visibility = GONE
                    }
                }
            }

            override fun onFailure(call: Call<JsonElement?>, t: Throwable) {
                // A network failure only dismisses the dialog. No message is shown and the views
                // stay untouched.
                hideDialog()
            }
        })
    }

    private fun showDialog(title: String) {
        // A fresh, non-cancelable dialog is built each time, so the user cannot dismiss it; only
        // the callbacks in orderHistoryList remove it.
        progressDialog = ProgressDialog(mContext)
        progressDialog.setTitle(title)
        progressDialog.setCancelable(false)
        progressDialog.show()
    }

    private fun hideDialog() {
        // Dismisses only the most recently created dialog, the one that showDialog stored in
        // progressDialog.
        progressDialog.dismiss()
    }
}
