/*
 * Shows the signed-in user's orders, fetched from a remote service and listed in a RecyclerView,
 * with a link to the return-order history screen. onCreate runs setData, which stores the context,
 * sets up the toolbar and an empty list, then starts the request. The request shows a blocking
 * progress dialog and sends the user id, mobile and token from Constant. The reply is parsed: each
 * entry under data.orders becomes an OrderData carrying its products as OrderItemList items, and
 * the collected list is bound through OrderListAdapter. The progress dialog is hidden on every
 * network outcome.
 */
package com.dranono.pay1distributor.UI.dhanak

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonElement
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.dhanak.adapter.OrderListAdapter
import com.dranono.pay1distributor.UI.dhanak.model.OrderData
import com.dranono.pay1distributor.UI.dhanak.model.OrderItemList
import com.dranono.pay1distributor.UI.dhanak.network.DhanakService
import com.dranono.pay1distributor.Utils.Constant
import com.dranono.pay1distributor.Utils.UIUtility
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderHistoryActivity : AppCompatActivity() {
    /**
     * Assigned in setData; the click handler set in registerListener reads it when tapped, so
     * setData must run before any tap, as onCreate ensures.
     */
    private lateinit var mContext: Context
    /**
     * Replaced by each showDialog call; hideDialog dismisses whichever dialog was created last,
     * and would throw if called before any showDialog.
     */
    private lateinit var progressDialog: ProgressDialog
    /**
     * Created once in setData and only appended to; the adapter is always given this same list.
     */
    private lateinit var arrOrderList: ArrayList<OrderData>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_history)
        setData()
        registerListener()
    }

    /**
     * The toolbar's up arrow (android.R.id.home) closes this screen; the result still comes from
     * the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun registerListener() {
        findViewById<View>(R.id.txtReturnOrder).setOnClickListener { view: View? ->
            val intent = Intent(mContext, ReturnOrderHistoryActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    private fun setData() {
        mContext = this
        setSupportActionBar(findViewById(R.id.toolbar))
        title = "Orders"
        // The toolbar has just been set as the support action bar, so supportActionBar is non-null
        // here.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        arrOrderList = ArrayList()
        // Started last, after arrOrderList exists, because the response callback appends to it.
        orderHistoryList()
    }

    private fun orderHistoryList() {
        val message = getString(R.string.please_wait)
        // The dialog cannot be cancelled, so the screen stays blocked until onResponse or
        // onFailure dismisses it.
        showDialog(message)
        val map = HashMap<String, String>()
        map["userid"] = Constant.UserId
        map["mobile"] = Constant.mobile
        map["token"] = Constant.token
        map["version_code"] = "98"
        // The call runs asynchronously; Retrofit on Android delivers these callbacks on the main
        // thread, so the views can be touched directly.
        DhanakService.getDhanakService(this).listOrder(map)
            .enqueue(object : Callback<JsonElement> {
                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                    // Dismissed before any checks, so non-2xx replies and parse errors also clear
                    // the dialog.
                    hideDialog()
                    // A non-2xx HTTP reply leaves the screen unchanged apart from the dismissed
                    // dialog.
                    if (response.isSuccessful) {
                        try {
                            // The Gson JsonElement is turned back into text so org.json can parse
                            // it. A null body becomes the text "null", which JSONObject rejects
                            // with a JSONException caught below.
                            val result = response.body().toString()
                            val jsonObject = JSONObject(result)
                            // getString throws JSONException if "status" is missing; the outer
                            // catch handles that.
                            val status = jsonObject.getString("status")
                            if (status.equals("success", ignoreCase = true)) {
                                // "orders" must be a JSON object keyed per order, not an array. An
                                // empty object takes the else branch and shows the no-order text.
                                if (jsonObject.getJSONObject("data")
                                        .getJSONObject("orders").length() > 0
                                ) {
                                    val jsonObjectOrder =
                                        jsonObject.getJSONObject("data").getJSONObject("orders")
                                    // Each key in the orders object is one order; the key itself
                                    // is used only to look up its value.
                                    val iterator = jsonObjectOrder.keys()
                                    while (iterator.hasNext()) {
                                        val key = iterator.next()
                                        // A malformed order or product skips the whole order
                                        try {
                                            val `object` = jsonObjectOrder.getJSONObject(key)
                                            val arrOrderItemList = ArrayList<OrderItemList>()
                                            // Every element of order_products must have all the
                                            // fields read below, or getString throws and the order
                                            // is dropped.
                                            val order_products = `object`.getJSONArray("order_products")
                                            for (i in 0 until order_products.length()) {
                                                val item = order_products.getJSONObject(i)
                                                val inward_model = item.getString("inward_model")
                                                val quantity = item.getString("quantity")
                                                val sold_price = item.getString("sold_price")
                                                val ram = item.getString("ram")
                                                val rom = item.getString("rom")
                                                val category = item.getString("category")
                                                val all_imei = item.getString("all_imei")
                                                val pay1_mobile_sr_no = item.getString("pay1_mobile_sr._no.")
                                                val all_serials = item.getString("all_serials")
                                                val defects = item.getString("defects")
                                                val category_description = item.getString("category_description")
                                                // Only the fields read from the reply are passed;
                                                // the other positions get fixed empty strings, "0"
                                                // and false.
                                                val orderItemList = OrderItemList(inward_model, quantity, sold_price, "", ram, rom, category, all_imei, "", "", "", "", "0", pay1_mobile_sr_no, all_serials, "", false, false, false, false,defects,category_description)
                                                arrOrderItemList.add(orderItemList)
                                            }
                                            val order_no = `object`.getString("order_no")
                                            val order_date = `object`.getString("order_date")
                                            val order_type = `object`.getString("order_type")
                                            val buyer_contact = `object`.getString("buyer_contact")
                                            val buyer_name = `object`.getString("buyer_name")
                                            val quantity = `object`.getString("quantity")
                                            val courier_cost = `object`.getString("courier_cost")
                                            val total_order_amount = `object`.getString("total_order_amount")
                                            val invoice_discount = `object`.getString("invoice_discount")
                                            val final_invoice_amount_to_be_deducted = `object`.getString("final_invoice_amount_to_be_deducted")
                                            val notes = `object`.getString("notes")
                                            val courier_with_insurance = `object`.getString("courier_with_insurance")
                                            val dhanak_txn_id = `object`.getString("dhanak_txn_id")
                                            val total_deducted = `object`.getString("total_deducted")
                                            val remaining_amount = `object`.getString("remaining_amount")
                                            val wallet_deducted_on = `object`.getString("wallet_deducted_on")
                                            val invoice_no = `object`.getString("invoice_no")
                                            val shipping_status = `object`.getString("shipping_status")
                                            val shipping_date = `object`.getString("shipping_date")
                                            val delivery_partner = `object`.getString("delivery_partner")
                                            val awb_pod_no = `object`.getString("awb/pod_no")
                                            val delivery_date = `object`.getString("delivery_date")
                                            val delivery_time = `object`.getString("delivery_time")
                                            val refundable = `object`.getString("refundable")
                                            val refund_error_msg = `object`.getString("refund_error_msg")
                                            val orderData = OrderData(order_no, order_date, order_type, buyer_contact, buyer_name, quantity, courier_cost, total_order_amount, invoice_discount, final_invoice_amount_to_be_deducted, notes, courier_with_insurance, dhanak_txn_id, total_deducted, remaining_amount, wallet_deducted_on, invoice_no, shipping_status, shipping_date, delivery_partner, awb_pod_no, delivery_date, delivery_time, refundable, refund_error_msg, arrOrderItemList)
                                            // Added only after every field of the order and all of
                                            // its products were read, so a partly built order
                                            // never reaches the list.
                                            arrOrderList.add(orderData)
                                        } catch (e: Exception) {
                                        }

                                        // A new adapter is built and set on each pass of the key
                                        // loop, including passes where the order was skipped. With
                                        // three keys, three adapters are set, and the last one
                                        // shows every order parsed.
                                        val adapter = OrderListAdapter(mContext, arrOrderList)
                                        (findViewById<View>(R.id.recycler) as RecyclerView).adapter = adapter
                                    }
                                    // Visibility depends on the orders object having keys, not on
                                    // how many parsed. If every order fails, the list is shown but
                                    // empty.
                                    findViewById<View>(R.id.txtNoOrder).visibility = View.GONE
                                    findViewById<View>(R.id.recycler).visibility = View.VISIBLE
                                } else {
                                    // Empty orders object: show the no-order text and hide the
                                    // list.
                                    findViewById<View>(R.id.txtNoOrder).visibility = View.VISIBLE
                                    findViewById<View>(R.id.recycler).visibility = View.GONE
                                }
                            } else {
                                // Any status other than "success" shows the server's message in an
                                // alert; a missing "message" is caught and only logged.
                                try {
                                    UIUtility.showAlertDialog(mContext, getString(R.string.error), jsonObject.getString("message"), getString(R.string.ok), null, null, null)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } catch (e: JSONException) {
                            // A body that is not JSON, or one missing status, data or orders, is
                            // only logged; the screen keeps its current state.
                            e.printStackTrace()
                        }
                    }
                }

                // A network or conversion failure only dismisses the dialog; no message is shown.
                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    hideDialog()
                }
            })
    }

    /**
     * Makes a fresh dialog each call, using the message as its title rather than its body text.
     */
    private fun showDialog(message: String) {
        progressDialog = ProgressDialog(mContext)
        progressDialog.setTitle(message)
        progressDialog.setCancelable(false)
        progressDialog.show()
    }

    /**
     * Dismisses the dialog stored by the latest showDialog call.
     */
    private fun hideDialog() {
        progressDialog.dismiss()
    }
}
