/*
 * Lets the user pay an amount over UPI by building a gateway URL and opening it in
 * WebViewActivityPG. onCreate reads the amount and address extras and sets up the radio buttons
 * that choose between typing a UPI ID and using the caller's address. It also binds the proceed
 * button to makeUPIPayment. The web screen reports back through onActivityResult. That method
 * forwards success or failure payloads to PaymentStatusActivityPG, or shows a dialog for
 * validation and pending outcomes, and then closes this screen.
 */
package com.dranono.pay1distributor.UI.paymentgateway.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.paymentgateway.model.UPIAppsList
import com.dranono.pay1distributor.Utils.Constant
import com.dranono.pay1distributor.Utils.UIUtility

import kotlinx.android.synthetic.main.activity_upichoose_pg.*

import org.json.JSONObject

class UPIChooseActivityPG : AppCompatActivity() {

    /**
     * Placeholder tokens inside PAYMENT_INITIATE_URL. makeUPIPayment swaps each one with
     * String.replace, so a token must not appear anywhere else in the template.
     */
    private val userIdField = "<userId>"
    private val productIDField = "<productId>"
    private val amountField = "<amount>"
    private val methodField = "<method>"
    private val pgField = "<pg>"
    private val tokenField = "<token>"
    private val vpaField = "<vpa>"
    private val appNameField = "<appName>"
    var amount = ""
    var upiAddress = ""
    private val PAYMENT_REQUEST_CODE = 6500
    /**
     * service_id uses an inline token rather than a field. Any token left out of makeUPIPayment is
     * sent as literal text.
     */
    private val PAYMENT_INITIATE_URL = "https://platform.gateway.example/web/pg/txn/init?user_id=" + userIdField + "&product_id=" + productIDField + "&amount=" + amountField + "&method=" + methodField+ "&pg=" + pgField+ "&token="+ tokenField + "&service_id=<serviceIdField>&vpa="+ vpaField + "&app_name="+ appNameField
    private val UPI_REQUEST_CODE = 2002
    var listApps: ArrayList<UPIAppsList> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upichoose_pg )
        if ((intent!=null) && (intent.extras!= null)){
            // Once any extras exist, both amount and vpa_address are required, because a missing
            // one makes the !! throw.
            amount = intent.getStringExtra("amount")!!
            upiAddress = intent.getStringExtra("vpa_address")!!
            txtAmount.text = getString(R.string.inr) + amount
        }

        // The two options are kept exclusive by hand. Checking one unchecks the other and swaps
        // which input is shown: the typed UPI ID field or the app list.
        rbVPA.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                rbSelectUPIApp.setChecked(false)
                rvUpiAppsPG.visibility = View.GONE
                edtUpiIdPG.visibility = View.VISIBLE
            }
        }

        rbSelectUPIApp.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                rbVPA.setChecked(false)
                rvUpiAppsPG.visibility = View.VISIBLE
                edtUpiIdPG.visibility = View.GONE
            }
        }



        btnProceedUPI.setOnClickListener {
            // The amount is read back from the label by removing the R.string.inr prefix and any
            // '+' signs, so the prefix followed by '500' yields '500'. The typed ID is sent only
            // when rbVPA is checked. Otherwise the caller's vpa_address is sent, whatever is
            // picked in the app list.
            makeUPIPayment(txtAmount.text.toString().replace(getString(R.string.inr),"").replace("+",""), if (rbVPA.isChecked) edtUpiIdPG.text.toString() else this.upiAddress)
        }
    }

    private fun makeUPIPayment(amount: String, vpaAddress: String){
        // amount and vpaAddress go into the query exactly as given. The result comes back under
        // PAYMENT_REQUEST_CODE.
        var url = PAYMENT_INITIATE_URL
        url = url.replace(tokenField, Constant.token)
        url = url.replace(userIdField, Constant.UserId)
        url = url.replace(productIDField, "310")
        url = url.replace(amountField, amount)
        url = url.replace(pgField, "UPI")
        url = url.replace(methodField,  "initTransaction")
        url = url.replace("<serviceIdField>", "38")
        url = url.replace(vpaField, vpaAddress)
        url = url.replace(appNameField, "distributor_v2")
        var intent = Intent(this, WebViewActivityPG::class.java)
        intent.putExtra("payment_url", url)
        startActivityForResult(intent, PAYMENT_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only PAYMENT_REQUEST_CODE results are acted on. Data without a matching extra does
        // nothing and leaves this screen open. That includes the null data that follows a back
        // press or a session redirect in the web screen.
        when (resultCode) {
            Activity.RESULT_OK -> if (requestCode == PAYMENT_REQUEST_CODE){
                if (data != null && data.extras != null && data.getStringExtra("success_response") != null){
                    var successResponse = data.getStringExtra("success_response")
                    var intent = Intent(this, PaymentStatusActivityPG::class.java)
                    intent.putExtra("success_response", successResponse)
                    startActivity(intent)
                    finish()
                }
            }
            RESULT_CANCELED -> if (requestCode == PAYMENT_REQUEST_CODE){
                if (data != null && data.extras != null){
                    // failed_response is checked first, so it wins if other extras are also
                    // present.
                    if (data.getStringExtra("failed_response")!=null) {
                        var failedResponse = data.getStringExtra("failed_response")
                        var intent = Intent(this, PaymentStatusActivityPG::class.java)
                        intent.putExtra("failed_response", failedResponse)
                        startActivity(intent)
                        finish()
                    }else if (data.getStringExtra("validation_error")!=null) {
                        var validationError = data.getStringExtra("validation_error")
                        // The payload is the gateway's query parameters as JSON. Without a
                        // description key no dialog appears. The first listener dismisses the
                        // dialog and closes this screen.
                        var response = JSONObject(validationError)
                        if (response.has("description")){
                            var desc = response.getString("description")
                            UIUtility.showAlertDialog(this,"Validation Error",desc, "Ok", null,
                                {dialog, which ->
                                    dialog.dismiss()
                                    finish()
                                },
                                {dialog, which ->
                                })
                        }
                    }else if (data.getStringExtra("pending_response")!=null) {
                        var pendingResponse = data.getStringExtra("pending_response")
                        var response = JSONObject(pendingResponse)
                        if (response.has("description")){
                            var desc = response.getString("description")
                            UIUtility.showAlertDialog(this,"Pending",desc, "Ok", null,
                                {dialog, which ->
                                    dialog.dismiss()
                                    finish()
                                },
                                {dialog, which ->
                                })
                        }
                    }
                }
            }
        }
    }
}
