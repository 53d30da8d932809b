/*
 * Loads a bank list from the server on a background task, shows popular banks in a RecyclerView
 * and all banks in a spinner, and builds a net-banking payment URL for a web view screen. Both
 * lists are appended to when the response arrives. The spinner listener and the popular-bank
 * callback both write the shared bankId, and the Pay Now button reads it. The web view's result
 * comes back through onActivityResult. It then either opens the status screen and closes this one,
 * or shows a validation or pending alert and stays open.
 */
package com.dranono.pay1distributor.UI.paymentgateway.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.paymentgateway.adapter.PopularBanksAdapter
import com.dranono.pay1distributor.UI.paymentgateway.model.BankPGModel
import com.dranono.pay1distributor.Utils.Constant
import com.dranono.pay1distributor.Utils.UIUtility

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

import java.io.IOException

class NetBankingChooseActivityPG : AppCompatActivity(),
    PopularBanksAdapter.OnBankSelected {
    private var bankPositionInSpinner: Int = 0
    lateinit var popularBanksAdapter: PopularBanksAdapter
    lateinit var progressDialog: ProgressDialog
    /**
     * Stays empty until the spinner or a popular-bank tap sets it, and is sent as bank_code in
     * whatever state it is when Pay Now is tapped.
     */
    private var bankId = ""
    private var getBanksTask: AsyncTask<String, Void, String>? = null
    /**
     * Because this token is interpolated into PAYMENT_INITIATE_URL when the property is
     * initialized, replace(bankIdField, ...) in initiateTransaction matches exactly the text
     * placed there.
     */
    val bankIdField = "<bankId>"
    /**
     * Every angle-bracket placeholder is substituted in initiateTransaction by plain string
     * replacement.
     */
    val PAYMENT_INITIATE_URL ="https://platform.payments.example/web/pg/txn/init?user_id=<userId>&product_id=<productId>&amount=<amount>&method=<method>&pg=<pg>&token=<token>&service_id=<serviceIdField>&bank_code=${bankIdField}"
    /**
     * onActivityResult only treats a result as a payment outcome when it arrives with this request
     * code.
     */
    private val PAYMENT_REQUEST_CODE = 6500
    lateinit var adapter: ArrayAdapter<BankPGModel>

    /**
     * setSpinnerWithBanks wraps this same list object in an ArrayAdapter, so a spinner position is
     * also an index into this list.
     */
    var listBanks: ArrayList<BankPGModel> = ArrayList<BankPGModel>()
    /**
     * The adapter holds this list by reference, so setData appends to it and then calls
     * notifyDataSetChanged instead of handing over a new list.
     */
    var listPopularBanks: ArrayList<BankPGModel> = ArrayList<BankPGModel>()
    var amount: String = ""
    val BANK_LIST_URL = "https://platform.payments.example/web/pg/banklist"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_net_banking_choose_pg)
        popularBanksAdapter = PopularBanksAdapter(this, listPopularBanks, this)
        findViewById<RecyclerView>(R.id.rvBanks).adapter = popularBanksAdapter

        // The dialog cannot be cancelled, and only the bank list callback or onDestroy dismisses
        // it, so the screen stays blocked until that request returns.
        showDialog("Please wait...")

        // processFinish runs from onPostExecute on the main thread, so it can touch views and
        // dismiss the dialog directly.
        getBanksTask = GetBanksList(object : AsyncResponse {
            override fun processFinish(output: String?) {
                hideDialog()
                setData(output)
            }
        }).execute(BANK_LIST_URL)


        if (intent != null) {
            if (intent.extras != null) {
                // Read only when the intent has extras, and the !! throws if extras exist but
                // "amount" is missing.
                amount = intent.getStringExtra("amount")!!
                findViewById<TextView>(R.id.txtAmount).text = "${getString(R.string.inr)}${amount}"
            }
        }

        // An empty amount makes the tap do nothing, while an unselected bank still goes through
        // with bankId as an empty string.
        findViewById<Button>(R.id.btnPayNow).setOnClickListener {
            if (amount.length > 0) {
                amount.replace(getString(R.string.inr), "")

                // The fixed arguments fill productId, pg and method in that order, so "NB" becomes
                // pg and "initTransaction" becomes method.
                initiateTransaction("309", amount, "NB", "initTransaction", bankId)
            }
        }


        findViewById<Spinner>(R.id.spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                // Indexes listBanks directly, which relies on the spinner adapter wrapping that
                // same list.
                val bankPGModel = listBanks[position]
                bankId = bankPGModel.id.toString()
            }

        }

    }

    /**
     * Values are inserted as given, without URL encoding. For example, amount "250" and bankId
     * "12" yield amount=250 and bank_code=12. The service id is always "38".
     */
    private fun initiateTransaction(productId: String, amount: String, pg: String, method: String, bankId: String) {
        var paymentUrl = PAYMENT_INITIATE_URL.replace("<userId>", Constant.UserId).replace("<productId>", productId)
            .replace("<amount>", amount).replace("<method>", method).replace("<pg>", pg).replace("<token>", Constant.token).replace("<serviceIdField>", "38").replace(bankIdField, bankId)
        val intent = Intent(this, WebViewActivityPG::class.java)
        intent.putExtra("payment_url", paymentUrl)
        // The web view's outcome returns through onActivityResult under PAYMENT_REQUEST_CODE.
        startActivityForResult(intent, PAYMENT_REQUEST_CODE)
    }

    /**
     * Expects status "success" with data.banks and an optional data.popular_banks. Any other
     * status leaves both lists untouched. The task's " " fallback or a missing "banks" array
     * throws inside the try and is only logged. Because "banks" is read first, a missing one also
     * keeps popular banks from loading.
     */
    private fun setData(output: String?) {
        try {
            val `object` = JSONObject(output)
            if (`object`.getString("status").equals("success", ignoreCase = true)) {
                if (`object`.has("data")) {
                    val dataObject = `object`.getJSONObject("data")

                    val jsonArray = dataObject.getJSONArray("banks")

                    if (dataObject.has("popular_banks")) {
                        val popularbanks = dataObject.getJSONArray("popular_banks")

                        // The anonymous TypeToken subclass keeps the generic
                        // ArrayList<BankPGModel> type, which Gson needs to build BankPGModel
                        // items.
                        val list = Gson().fromJson<ArrayList<BankPGModel>>(
                            popularbanks.toString(),
                            object : TypeToken<ArrayList<BankPGModel>>() {

                            }.type
                        )
                        listPopularBanks.addAll(list)
                        popularBanksAdapter.notifyDataSetChanged()
                    }

                    listBanks.addAll(
                        Gson().fromJson<ArrayList<BankPGModel>>(
                            jsonArray.toString(),
                            object : TypeToken<ArrayList<BankPGModel>>() {

                            }.type
                        )
                    )
                    // The spinner adapter is built only after listBanks is filled, and each bank
                    // is shown using its toString().
                    setSpinnerWithBanks(listBanks)
                }
            }
        } catch (e: java.lang.Exception) {
            Log.d("exception", e.toString())
        }
    }


    /**
     * For PAYMENT_REQUEST_CODE, RESULT_OK needs success_response. RESULT_CANCELED checks
     * failed_response, then validation_error, then pending_response, and the first non-null one
     * decides the outcome. Only the success and failed paths open PaymentStatusActivityPG and
     * finish. The alert paths keep this screen open so the user can retry.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == PAYMENT_REQUEST_CODE) {
                if (data != null) {
                    if (data.extras != null) {
                        val response = data.getStringExtra("success_response")
                        if (response != null) {
                            val intent = Intent(this, PaymentStatusActivityPG::class.java)
                            intent.putExtra("success_response", response)
                            startActivity(intent)
                            finish()
                        }
                    }
                }
            }
        }
        if (resultCode == RESULT_CANCELED) {
            if (requestCode == PAYMENT_REQUEST_CODE) {
                if (data != null) {
                    if (data.extras != null) {
                        val response = data.getStringExtra("failed_response")
                        if (response != null) {
                            val intent = Intent(this, PaymentStatusActivityPG::class.java)
                            intent.putExtra("failed_response", response)
                            startActivity(intent)
                            finish()
                        } else {
                            val validationError = data.getStringExtra("validation_error")
                            if (validationError != null) {
                                val jsonObject = JSONObject(validationError)
                                // The alert shows only the "description" field; a JSON without it
                                // produces no feedback at all.
                                if (jsonObject.has("description")) {
                                    val desp = jsonObject.getString("description")
                                    UIUtility.showAlertDialog(this, "Validation Error",
                                        desp, "Ok", null, { dialog, id ->
                                            dialog.dismiss()
                                        }, { dialog, id ->
                                        })
                                }
                            } else {
                                val pendingResponse = data.getStringExtra("pending_response")
                                if (pendingResponse != null) {
                                    val jsonObject = JSONObject(pendingResponse)
                                    if (jsonObject.has("description")) {
                                        val desp = jsonObject.getString("description")
                                        UIUtility.showAlertDialog(this, "Pending",
                                            desp, "Ok", null, { dialog, id ->
                                                dialog.dismiss()
                                            }, { dialog, id ->
                                            })
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (resultCode == RESULT_OK && requestCode == 2301) {
            finish()
        }else if (resultCode == RESULT_CANCELED && requestCode == 2301) {
            finish()
        }
    }


    private fun setSpinnerWithBanks(listBanks: ArrayList<BankPGModel>) {
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, listBanks)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.spinner).adapter = adapter
    }

    /**
     * Builds a new non-cancelable dialog each call and overwrites progressDialog, which hideDialog
     * and onDestroy then dismiss.
     */
    private fun showDialog(message: String) {
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage(message)
        progressDialog.setCancelable(false)
        progressDialog.show()
    }

    private fun hideDialog() {
        progressDialog.dismiss()
    }

    /**
     * The spinner only moves when a bank with the same name exists. getItemPositionFromSpinner
     * returns 0 when nothing matches, so the name check stops a false jump to the first bank. For
     * example, a popular bank "Alpha" missing from listBanks leaves the spinner alone while bankId
     * still takes Alpha's id. When it does move, the spinner listener may overwrite bankId with
     * the listBanks entry's id.
     */
    override fun bankSelected(bankPGModel: BankPGModel) {
        val positionInSpinner = getItemPositionFromSpinner(bankPGModel.name)
        bankId = bankPGModel.id.toString()
        if (listBanks.getOrNull(positionInSpinner)?.name == bankPGModel.name) {
            findViewById<Spinner>(R.id.spinner).setSelection(positionInSpinner)
        }
    }


    /**
     * Returns the last index whose name matches. When nothing matches it returns 0.
     */
    private fun getItemPositionFromSpinner(bankName: String?): Int {
        var position = 0
        listBanks.forEachIndexed { index, bankModel ->
            if (bankName == listBanks[index].name) {
                position = index
            }
        }
        return position
    }

    /**
     * Cancelling the task keeps onPostExecute, and so setData and hideDialog, from running against
     * a destroyed activity. Dismissing the dialog here keeps it from outliving its window.
     */
    override fun onDestroy() {
        getBanksTask?.cancel(true)
        getBanksTask = null
        progressDialog.dismiss()
        super.onDestroy()
    }

    interface AsyncResponse {
        fun processFinish(output: String?)
    }

    /**
     * Performs a blocking OkHttp GET on params[0] off the main thread and hands the result to the
     * callback from onPostExecute. Being a nested rather than inner class, it holds no implicit
     * reference to the activity, only the callback object.
     */
    class GetBanksList(asyncResponse: AsyncResponse) :
        AsyncTask<String, Void, String>() {
        var server_response //Response from the server which we get will be set in the server_response( output parameter is nothing but server_response in below)
                : String? = null
        var response: AsyncResponse =
            asyncResponse//Here we are creating the object of the interface fromwhere we are calling this class

        override fun doInBackground(vararg params: String?): String? {
            //Here it is doInbackground which refrers to the background thread
            val client = OkHttpClient()
            val request: Request = Request.Builder().url(params[0]).build()


            try {
                // use closes the response after the body is read, including on the early returns
                // inside the block.
                client.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        return response.body()!!.string()
                    } else {
                        // A single space, rather than null, is the failure value; setData cannot
                        // parse it as JSON, so it logs the exception and loads nothing.
                        return " "
                    }
                }
            } catch (e: IOException) {
                return " "
            }

        }


        override fun onPostExecute(result: String?) {
            //this method will be running on UI thread
            super.onPostExecute(result)
            // Kept only as a field copy; the callback receives the same value directly.
            server_response = result
            response.processFinish(result)
        }
    }

    /**
     * Splits a bank-list outcome into a success callback and a failure callback, each carrying the
     * response as a string.
     */
    interface GetBankResponse {
        fun onSuccess(jsonObject: String)
        fun onFailure(stringResponse: String)
    }

}
