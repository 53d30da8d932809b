/*
 * Displays the outcome of a gateway payment from a JSON string passed in the launching intent.
 * onCreate parses that string, copies the fields it knows into a new object in a fixed order, and
 * hands it to setDataInUI. setDataInUI sets the status icon and headline and adds one receipt row
 * per remaining key. The home buttons return RESULT_OK with the launching intent and close the
 * screen. The customer care buttons open a home activity, found by class name, with a complaint
 * extra.
 */
package com.dranono.pay1distributor.UI.paymentgateway.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.Utils.Constant
import org.json.JSONException
import org.json.JSONObject

class PaymentStatusActivityPG : AppCompatActivity() {
    private lateinit var paymentStatausData: String
    private lateinit var jsonPaymentStatus: JSONObject

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_status_pg)

        if (intent.extras != null) {
            // When both extras are present, the failed_response assignment runs second and wins.
            if (intent.getStringExtra("success_response") != null) {
                paymentStatausData = intent.getStringExtra("success_response")!!
            }
            if (intent.getStringExtra("failed_response") != null) {
                paymentStatausData = intent.getStringExtra("failed_response")!!
            }
            // setDataInUI receives the reordered copy, so any key outside the list in
            // getJSONInRequiredOrder is never shown.
            jsonPaymentStatus = JSONObject(paymentStatausData)
            setDataInUI(getJSONInRequiredOrder(jsonPaymentStatus))
        }

        findViewById<TextView>(R.id.txtBackHomePG).setOnClickListener {
            redirectToHome()
        }

        findViewById<ImageView>(R.id.imgBackHomePG).setOnClickListener {
            redirectToHome()
        }
        findViewById<TextView>(R.id.txtCustomerCarePG).setOnClickListener {
            openComplaintFragment()
        }
        findViewById<ImageView>(R.id.imgCustomerCarePG).setOnClickListener {
            openComplaintFragment()
        }
    }

    /**
     * The target is loaded by class name at run time. If that class is absent, Class.forName
     * throws, the exception is printed, and the screen stays as it is.
     */
    private fun openComplaintFragment() {
        try {
            val intent = Intent(
                this,
                Class.forName("com.dranono.pay1.ui.dashboard.HomeActivity")
            )
            intent.putExtra("complaint", "complaint")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Builds a new object holding only the listed keys, in the listed order. setDataInUI adds
     * receipt rows in the order keys() returns them, and the org.json JSONObject on Android keeps
     * insertion order, so this sequence decides the receipt layout. Absent keys are skipped and
     * any other key is dropped. Each value is copied with getString, so non-string values become
     * text: a boolean success of true is stored as "true", and a number 100 as "100".
     */
    private fun getJSONInRequiredOrder(paymentStatus: JSONObject): JSONObject {
        val requiredJSONObject = JSONObject()
        if (paymentStatus.has("Merchant")) {
            requiredJSONObject.put(
                "Merchant",
                paymentStatus.getString("Merchant")
            )
        }
        if (paymentStatus.has("Transaction ID")) {
            requiredJSONObject.put(
                "Transaction ID",
                paymentStatus.getString("Transaction ID")
            )
        }
        if (paymentStatus.has("Account Number")) {
            requiredJSONObject.put(
                "Account Number",
                paymentStatus.getString("Account Number")
            )
        }
        if (paymentStatus.has("Card Number")) {
            requiredJSONObject.put(
                "Card Number",
                paymentStatus.getString("Card Number")
            )
        }
        if (paymentStatus.has("From VPA")) {
            requiredJSONObject.put(
                "From VPA",
                paymentStatus.getString("From VPA")
            )
        }
        if (paymentStatus.has("Card Type")) {
            requiredJSONObject.put(
                "Card Type",
                paymentStatus.getString("Card Type")
            )
        }
        if (paymentStatus.has("Payment Type")) {
            requiredJSONObject.put(
                "Payment Type",
                paymentStatus.getString("Payment Type")
            )
        }
        if (paymentStatus.has("Amount")) {
            requiredJSONObject.put("Amount", paymentStatus.getString("Amount"))
        }
        if (paymentStatus.has("Service Charges")) {
            requiredJSONObject.put(
                "Service Charges",
                paymentStatus.getString("Service Charges")
            )
        }
        if (paymentStatus.has("Total Amount in Wallet")) {
            requiredJSONObject.put(
                "Total Amount in Wallet",
                paymentStatus.getString("Total Amount in Wallet")
            )
        }
        // This is copied as a string, yet setDataInUI still reads it with getBoolean, which
        // accepts the strings "true" and "false".
        if (paymentStatus.has("success")) {
            requiredJSONObject.put(
                "success",
                paymentStatus.getString("success")
            )
        }
        if (paymentStatus.has("Reason")) {
            requiredJSONObject.put(
                "Reason",
                paymentStatus.getString("Reason")
            )
        }
        if (paymentStatus.has("Amount settled in wallet")) {
            requiredJSONObject.put(
                "Amount settled in wallet",
                paymentStatus.getString("Amount settled in wallet")
            )
        }
        if (paymentStatus.has("blocked_flag")) {
            requiredJSONObject.put(
                "blocked_flag",
                paymentStatus.getString("blocked_flag")
            )
        }
        if (paymentStatus.has("description")) {
            requiredJSONObject.put(
                "description",
                paymentStatus.getString("description")
            )
        }
        return requiredJSONObject
    }

    private fun redirectToHome() {
        // Hands back the intent that started this screen as the result data.
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Makes three passes over the reordered object: the headline from success, then an override
     * from blocked_flag, then one receipt row per key.
     */
    private fun setDataInUI(jsonObject: JSONObject) {
        if (jsonObject.has("success")) {
            // The headline changes only when success is present. Without it, this block leaves the
            // headline and the customer care views untouched.
            if (jsonObject.getBoolean("success")) {
                findViewById<ImageView>(R.id.imgSuccessPG).setImageResource(R.drawable.ic_success)
                findViewById<TextView>(R.id.txtStatusPG).setText(getString(R.string.payment_successful_pg))
                findViewById<TextView>(R.id.txtCustomerCarePG).visibility = View.GONE
                findViewById<ImageView>(R.id.imgCustomerCarePG).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.txtCustomerCarePG).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.imgCustomerCarePG).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.imgSuccessPG).setImageResource(R.drawable.ic_failed)
                findViewById<TextView>(R.id.txtStatusPG).setText(getString(R.string.payment_failure_pg))
                if (jsonObject.has("Reason")) {
                    val reason = jsonObject.getString("Reason")
                    findViewById<TextView>(R.id.txtStatusPG).setText(reason)
                }
            }
        }
        // This runs after the success block, so a blocked_flag of "1" replaces the headline and
        // icon set there with Reason, or with "Pending" when there is no Reason. Customer care
        // visibility stays as the success block left it.
        if (jsonObject.has("blocked_flag")) {
            if (jsonObject.getString("blocked_flag").equals("1", true)) {

                val v: String = if (jsonObject.has("Reason")) {
                    jsonObject.getString("Reason")
                } else {
                    "Pending"
                }
                findViewById<TextView>(R.id.txtStatusPG).setText(v)
                findViewById<ImageView>(R.id.imgSuccessPG)
                    .setImageResource(R.drawable.ic_pending)
            }
        }
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val currentKey = keys.next()
            try {
                val value = jsonObject[currentKey]
                val layout =
                    LayoutInflater.from(this).inflate(R.layout.layout_receipt_pg, null)
                // success and Reason already drive the headline, so they get no row. blocked_flag
                // is labelled and filled below but skipped when rows are added.
                if (currentKey != "success" && currentKey != "Reason") {
                    layout.findViewById<TextView>(R.id.txtKey).text = currentKey
                    // The Amount key also fills the wallet summary line. With a blocked_flag of
                    // "1" it reports the amount as in process; otherwise it reports it as added to
                    // the wallet.
                    if (currentKey == "Amount") {
                        if (jsonObject.has("blocked_flag") && jsonObject.getString(
                                "blocked_flag"
                            ) == "1"
                        ) {
                            findViewById<TextView>(R.id.txtAddedWalletPG).text = getString(
                                R.string.transaction_in_process,
                                jsonObject.getString("Amount")
                            )
                        }else
                        findViewById<TextView>(R.id.txtAddedWalletPG).text = getString(
                            R.string.added_to_your_wallet_pg, value.toString()
                        )
                    } else if (currentKey == "Amount settled in wallet") {
                        setTotalWalletBalance(value.toString())
                    }
                    // After getJSONInRequiredOrder every value is a String, so the row shows that
                    // string as it came from the reply.
                    if (value is String) {
                        layout.findViewById<TextView>(R.id.txtValue).text = value
                    } else if (value is Boolean) {
                        layout.findViewById<TextView>(R.id.txtValue).text = value.toString()
                    } else if (value is Int) {
                        layout.findViewById<TextView>(R.id.txtValue).text = value.toString()
                    } else {
                        layout.findViewById<TextView>(R.id.txtValue).text = value.toString()
                    }

                    if (currentKey != "blocked_flag")
                        findViewById<LinearLayout>(R.id.llReceiptText).addView(layout)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Adds the settled amount to Constant.balance, parsing both from strings, and shows the sum
     * without storing it. For example, "250.5" and "100" give 350.5, shown as "350.5".
     */
    private fun setTotalWalletBalance(walletBalance: String) {
        val balance = Constant.balance
        val balanceDouble = balance.toDoubleOrNull()
        val walletBalanceDouble = walletBalance.toDoubleOrNull()

        val totalBalance = balanceDouble?.plus(walletBalanceDouble!!)
        findViewById<TextView>(R.id.txtWalletBalPG).text =
            getString(R.string.total_wallet_balance_pg, totalBalance.toString())

    }
}
