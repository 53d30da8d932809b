/*
 * Runs the wallet home screen. It shows the stored balance, hosts the add-money choices in one
 * container and stacks wallet forms in a second container that is visible only while those forms
 * are on the back stack. Fragments report by numeric id to onFragmentInteraction, which opens
 * another fragment, starts an activity or starts a balance transfer through the dashboard
 * presenter; the presenter's tagged callbacks end on a success or failure screen. The account
 * history is fetched encrypted for a three-day range, regrouped by creation date with per-day
 * totals, and refilled into the adapter's list. It reloads whenever a form is cancelled or a
 * filter is closed.
 */
package com.dranono.pay1distributor.UI.onewallet

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonElement
import com.dranono.pay1.onewallet.OneWalletAccountHistoryAdapter
import com.dranono.pay1distributor.FragmentAddMoney
import com.dranono.pay1distributor.Modals.ErrorBody
import com.dranono.pay1distributor.Network.ApiClient
import com.dranono.pay1distributor.Network.PostInterface
import com.dranono.pay1distributor.Network.PresenterResponse
import com.dranono.pay1distributor.Presenter.DashboardPresenter
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.paymentgateway.activity.PGAddMoneyActivity
import com.dranono.pay1distributor.UI.paymentgateway.activity.Pay1AccountDetails
import com.dranono.pay1distributor.UI.paymentgateway.network.PaymentGatewayServices
import com.dranono.pay1distributor.Utils.AESCrypt
import com.dranono.pay1distributor.Utils.Constant
import com.dranono.pay1distributor.Utils.Pay1Library
import com.dranono.pay1distributor.Utils.UIUtility
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The wallet home: the balance, the add-money choices (FragmentAddMoney) and the account history
 * of the last three days. The wallet fragments open over it and report back through
 * onFragmentInteraction.
 */
class OneWalletHomeActivity : AppCompatActivity(), FragmentAddMoney.OnFragmentInteractionListener,
    OneWalletAccountHistoryAdapter.OnTransactionSelected, PresenterResponse<Any> {

    /**
     * Holds the stacked wallet forms. showFragment makes it visible; an emptied back stack or
     * onCancelCalled hides it.
     */
    private lateinit var flWalletContainer: FrameLayout
    private lateinit var rvAccountHistory: RecyclerView
    private lateinit var txtNoHistory: TextView
    private lateinit var txtWalletBalance: TextView
    private lateinit var historyAdapter: OneWalletAccountHistoryAdapter
    /**
     * The list handed to the history adapter. getAccountHistory clears and refills it in place,
     * then notifies the adapter.
     */
    private val historyList = ArrayList<OneWalletAccountHistroryData>()
    private var progressDialog: ProgressDialog? = null
    /**
     * Amount of the transfer in progress, kept so that transferResult can report it, since the
     * presenter callbacks carry no amount.
     */
    private var transferAmount = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_one_wallet_home)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.ow_wallet)

        flWalletContainer = findViewById(R.id.flWalletContainer)
        rvAccountHistory = findViewById(R.id.rvAccountHistory)
        txtNoHistory = findViewById(R.id.txtNoHistory)
        txtWalletBalance = findViewById(R.id.txtWalletBalance)

        historyAdapter = OneWalletAccountHistoryAdapter(this, historyList, this)
        rvAccountHistory.layoutManager = LinearLayoutManager(this)
        rvAccountHistory.adapter = historyAdapter

        // Only on a fresh start: after recreation the fragment manager restores FragmentAddMoney
        // itself, and replacing it would put a new instance in its place.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.flAddMoney, FragmentAddMoney()).commit()
        }
        // When Back pops the last stacked form the count reaches zero, and the container is
        // hidden.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) flWalletContainer.visibility = View.GONE
        }

        // Opened from the dashboard balance the history loads at once; from the cart's
        // insufficient-balance sheet only the add-money choices are shown until a form closes.
        if (intent.getStringExtra("firstTimeFlag") == "true") {
            getAccountHistory()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume, for example on return from the payment gateway screen. The
        // value is the stored balance; nothing is fetched here.
        txtWalletBalance.text = getString(R.string.Rs) + " " + Pay1Library.getBalance()
    }

    override fun onFragmentInteraction(id: Int, response: String, amount: String) {
        // Ids 1, 7, 11 and 12 stack a form on top, 5 replaces the whole stack with the result
        // screen, 2 and 10 start other activities, 6 shows a dialog and 8 starts a transfer. Any
        // other id does nothing.
        when (id) {
            1 -> showFragment(FragmentRequestTopup(), false)
            2 -> {
                val intent = Intent(this, PGAddMoneyActivity::class.java)
                intent.putExtra("Balance", Pay1Library.getBalance())
                startActivity(intent)
            }
            5 -> showFragment(successFailFragment(response), true)
            6 -> UIUtility.showAlertDialog(
                this, getString(R.string.success), getString(R.string.ow_khata_adjusted, amount),
                getString(R.string.ok), null, { dialog, _ ->
                    dialog.dismiss()
                    // OK on the adjustment dialog clears the stack and reloads the history, just
                    // as a cancel does.
                    onCancelCalled()
                }, null
            )
            7 -> showFragment(withArgs(FragmentTransferBalance(), "response" to response), false)
            // Here response is JSON whose behalf_ret_user_id names the retailer who receives the
            // amount.
            8 -> transferBalance(JSONObject(response).getString("behalf_ret_user_id"), amount)
            10 -> startActivity(Intent(this, Pay1AccountDetails::class.java))
            11 -> showFragment(withArgs(FragmentTransactionStatus(), "response" to response), false)
            12 -> showFragment(
                withArgs(FragmentRequestTopup(), "response" to response, "forRetry" to "true", "imgUrl" to amount), false
            )
        }
    }

    override fun onCancelCalled() {
        // Skipped once state is saved, because popping then would throw; in that case the history
        // is not reloaded either.
        if (supportFragmentManager.isStateSaved) return
        // Pops every entry, not just the top one. This pop runs later, so the container is hidden
        // directly here rather than waiting for the listener.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        flWalletContainer.visibility = View.GONE
        getAccountHistory()
    }

    override fun transactionSelected(historyObject: String) {
        // "0000" comes when a filter is closed; the filter has cut the list down to its first
        // group, so the whole history is fetched again.
        if (historyObject == "0000") {
            getAccountHistory()
        } else {
            showFragment(withArgs(FragmentTransactionStatus(), "response" to historyObject), false)
        }
    }

    private fun withArgs(fragment: Fragment, vararg args: Pair<String, String>): Fragment {
        // Every value is stored as a String, and any arguments the fragment already had are
        // replaced.
        val bundle = Bundle()
        args.forEach { bundle.putString(it.first, it.second) }
        fragment.arguments = bundle
        return fragment
    }

    private fun successFailFragment(response: String): Fragment =
        withArgs(FragmentSuccessFailTopup(), "response" to response, "fromImt" to "false")

    private fun showFragment(fragment: Fragment, clearStack: Boolean) {
        // After state is saved the fragment is dropped rather than committed.
        if (supportFragmentManager.isStateSaved) return
        if (clearStack) {
            // The immediate pop removes the old entries before the new one is added. The new
            // fragment becomes the only entry, so one Back returns to the home screen and hides
            // the container.
            supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        flWalletContainer.visibility = View.VISIBLE
        supportFragmentManager.beginTransaction()
            .replace(R.id.flWalletContainer, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    /**
     * Sends the confirmed amount of a top-up made on a retailer's behalf to that retailer.
     */
    private fun transferBalance(retailerId: String, amount: String) {
        transferAmount = amount
        showDialog()
        // This activity is passed as the presenter's response listener; its three callbacks act
        // only on the amountTransfer tag.
        DashboardPresenter(this, ApiClient.getDashboardClient(this, "0").create(PostInterface::class.java), this)
            .amountTransfer(retailerId, "0", amount, Constant.retailerDetails_6)
    }

    private fun transferResult(status: String) {
        hideDialog()
        val result = JSONObject()
        result.put("status", status)
        result.put("amount", transferAmount)
        // The result has no depositor or time, so both are empty strings.
        result.put("depositedBy", "")
        result.put("datetime", "")
        result.put("transferType", "sd_trf")
        // Clears the stack so that Back cannot return to the finished transfer form.
        showFragment(successFailFragment(result.toString()), true)
    }

    override fun getResult(data: Any?, tag: String?) {
        // Any reply with this tag counts as success; data is not inspected.
        if (tag == "amountTransfer") transferResult("success")
    }

    /**
     * An error body and a transport failure below both lead to the failure screen.
     */
    override fun getResultError(data: ErrorBody?, tag: String?) {
        if (tag == "amountTransfer") transferResult("failure")
    }

    override fun onFailure(t: Throwable?, tag: String?) {
        if (tag == "amountTransfer") transferResult("failure")
    }

    private fun getAccountHistory() {
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val calendar = Calendar.getInstance()
        val toDate = dateFormat.format(calendar.time)
        // Going back two days gives a three-day range that includes today, with both ends in
        // yyyy-MM-dd form.
        calendar.add(Calendar.DATE, -2)
        val fromDate = dateFormat.format(calendar.time)

        val reqJson = JSONObject()
        reqJson.put("dist_user_id", Constant.UserId)
        reqJson.put("method", "accountHistory")
        reqJson.put("token", Constant.token)
        reqJson.put("app_name", "distributor_v2")
        reqJson.put("from_date", fromDate)
        reqJson.put("to_date", toDate)
        reqJson.put("txn_id", "")
        // The whole request JSON is sent as one AES-encrypted string.
        val value: String = AESCrypt("YOUR_AES_KEY_HERE").encrypt(reqJson.toString())

        showDialog()
        PaymentGatewayServices.getPaymentGatewayTokenDist(this).getAccountHistory(value)
            .enqueue(object : Callback<JsonElement> {
                // A transport failure leaves the previous list in place, because only onResponse
                // clears it.
                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    hideDialog()
                    Toast.makeText(this@OneWalletHomeActivity, t.message, Toast.LENGTH_LONG).show()
                }

                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                    hideDialog()
                    // The list is cleared before parsing, so a reply that fails to parse leaves it
                    // empty, and the no-history text then shows.
                    historyList.clear()
                    try {
                        val history = JSONObject(response.body().toString()).opt("account_history")
                        // A non-object means there is no history. The entries of every group
                        // (DETAIL) are shown one row per created_date, newest first as sent; the
                        // totals are those of the adapter's two filters.
                        if (history is JSONObject) {
                            // LinkedHashMap keeps the days in the order they are first met across
                            // the groups.
                            val days = LinkedHashMap<String, JSONArray>()
                            for (key in history.keys()) {
                                val entries = history.getJSONObject(key).getJSONArray("history")
                                for (i in 0 until entries.length()) {
                                    val entry = entries.getJSONObject(i)
                                    // An entry without created_date falls under its group's key.
                                    // Entries from different groups that share a created_date
                                    // merge into one day.
                                    days.getOrPut(entry.optString("created_date", key)) { JSONArray() }.put(entry)
                                }
                            }
                            for ((day, entries) in days) {
                                var incoming = 0
                                var outgoing = 0
                                for (i in 0 until entries.length()) {
                                    val entry = entries.getJSONObject(i)
                                    val status = entry.optString("status")
                                    // Matching is case-insensitive, and a missing or non-numeric
                                    // amount counts as 0. For example, one day with Top-up
                                    // Received 500, Pending 300 of another type and Pending 200 by
                                    // Bank Transfer gives incoming 500 and outgoing 300; other
                                    // statuses count in neither total.
                                    if (status.contains("Top-up Received", true)) {
                                        incoming += entry.optInt("amount")
                                    } else if (status.contains("Pending", true) &&
                                        !entry.optString("trans_type").trim().equals("Bank Transfer", true)
                                    ) {
                                        outgoing += entry.optInt("amount")
                                    }
                                }
                                // Each day keeps its merged entries as JSON array text.
                                historyList.add(OneWalletAccountHistroryData(day, incoming, outgoing, entries.toString()))
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(this@OneWalletHomeActivity, e.message, Toast.LENGTH_LONG).show()
                    }
                    // This runs after the catch as well, so a bad reply still brings the view in
                    // line with the emptied list.
                    historyAdapter.notifyDataSetChanged()
                    txtNoHistory.visibility = if (historyList.isEmpty()) View.VISIBLE else View.GONE
                }
            })
    }

    private fun showDialog() {
        // Any open dialog is dismissed first, so a second call replaces the first dialog rather
        // than stacking another on it.
        hideDialog()
        progressDialog = ProgressDialog(this)
        // Not cancelable, so the user waits for the reply.
        progressDialog!!.setCancelable(false)
        progressDialog!!.setMessage(getString(R.string.please_wait))
        progressDialog!!.show()
    }

    private fun hideDialog() {
        progressDialog?.dismiss()
        // Set to null so that a second hideDialog, such as one from a late callback, does nothing.
        progressDialog = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar Up arrow acts as Back, so it pops a stacked form before it leaves the
            // screen.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
