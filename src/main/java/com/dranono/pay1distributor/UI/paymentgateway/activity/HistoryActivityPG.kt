/*
 * Shows one day of top-up transaction history for a payment gateway account. It opens on today and
 * lets the user step back or forward a day, or pick a day from a calendar. The shared field
 * currentDate holds the chosen day as yyyy-MM-dd. The date helpers rewrite it and refresh the
 * three date labels, then getTopUpHistory sends that day as both bounds of a Retrofit request. The
 * reply's topup_history array is parsed with Gson into the list behind the RecyclerView adapter,
 * and the empty-state text is toggled. A modal progress dialog covers each request until either
 * callback dismisses it.
 */
package com.dranono.pay1distributor.UI.paymentgateway.activity

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.paymentgateway.adapter.TopUpHistoryAdapterPG
import com.dranono.pay1distributor.UI.paymentgateway.model.TransactionModelPG
import com.dranono.pay1distributor.UI.paymentgateway.network.PaymentGatewayServices
import com.dranono.pay1distributor.Utils.Constant
import kotlinx.android.synthetic.main.activity_history_pg.*
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

class HistoryActivityPG : AppCompatActivity() {
    /**
     * Selected day in yyyy-MM-dd form; every navigation action reads it to work out the
     * neighbouring day, and the date helpers write the new value back here before the fetch runs.
     */
    var currentDate = ""
    var mBalance = ""
    lateinit var topupHistoryAdapter: TopUpHistoryAdapterPG
    /**
     * This same list instance is handed to the adapter, so it is cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    lateinit var transactionsList: ArrayList<TransactionModelPG>
    /**
     * Replaced on every showDialog call, so hideDialog only dismisses the most recently created
     * dialog.
     */
    lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_pg)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        txtAddMoneyPG.setOnClickListener {
            finish()
        }

        if (intent.extras != null) {
            // The !! throws if extras exist but carry no "Balance" string.
            mBalance = intent.getStringExtra("Balance")!!
            txtBalancePg.text = "${getString(R.string.inr)}$mBalance"
        }

        /*set topup data*/
        transactionsList = ArrayList()
        // The adapter must exist before the first getTopUpHistory call, because that method clears
        // the list and notifies the adapter straight away.
        topupHistoryAdapter = TopUpHistoryAdapterPG(this, transactionsList)
        rvHistoryPG.adapter = topupHistoryAdapter

        // setCurrentDateToToday ignores its argument; it assigns the field itself and also fills
        // the date labels.
        currentDate = setCurrentDateToToday(currentDate)

        getTopUpHistory(currentDate)

        // getNextDate returns an empty string when the following day is in the future, so no
        // request is sent and currentDate stays as it was.
        imgNextDate.setOnClickListener {
            val newNextDate = getNextDate(currentDate)
            if (newNextDate.isNotEmpty()) {
                getTopUpHistory(newNextDate)
            }
        }

        txtNextDate.setOnClickListener {
            val newNextDate = getNextDate(currentDate)
            if (newNextDate.isNotEmpty()) {
                getTopUpHistory(newNextDate)
            }
        }

        imgPrevDatePG.setOnClickListener {
            getTopUpHistory(getPreviousDate(currentDate))
        }

        txtPrevDatePG.setOnClickListener {
            getTopUpHistory(getPreviousDate(currentDate))
        }

        txtTodayPG.setOnClickListener {
            val mCurrentDate = Calendar.getInstance()
            val mYear = mCurrentDate.get(Calendar.YEAR)
            val mMonth = mCurrentDate.get(Calendar.MONTH)
            val mDay = mCurrentDate.get(Calendar.DATE)

            // The picker reports months from 0, so one is added; picking the third month of a year
            // gives "-03-" through the zero-padded format.
            val mDatePicker = DatePickerDialog(
                this,
                { datePicker, selectedYear, selectedMonth, selectedDay ->
                    currentDate = "%d-%02d-%02d".format(selectedYear, selectedMonth + 1, selectedDay)
                    setDateInTextView(currentDate)
                    getTopUpHistory(currentDate)

                },
                mYear,
                mMonth,
                mDay
            ) //set current date showing in Date Picker dialog

            mDatePicker.show() //show date picker dialog
        }
    }

    /**
     * The parameter shadows the field of the same name; the day is sent as both from_date and
     * to_date, so the server is asked for that single day.
     */
    private fun getTopUpHistory(currentDate: String) {
        showDialog("Loading")
        // The old day's rows are cleared before the request, so they never stay on screen while
        // loading or after a failed call.
        transactionsList.clear()
        topupHistoryAdapter.notifyDataSetChanged()
        val topUpHistoryMap = HashMap<String, String>()
        topUpHistoryMap["user_id"] = Constant.UserId
        topUpHistoryMap["method"] = "getTopupHistory"
        topUpHistoryMap["token"] = Constant.token
        topUpHistoryMap["from_date"] = currentDate
        topUpHistoryMap["to_date"] = currentDate
        val transactionHistory =
            PaymentGatewayServices.getPaymentGatewayToken(this).getTransactionHistory(
                topUpHistoryMap
            )

        // The request runs asynchronously; on Android, Retrofit delivers these callbacks on the
        // main thread, so views can be touched directly.
        transactionHistory.enqueue(object : Callback<JsonElement> {
            // Only the dialog is dismissed here; the list was already emptied and the visibility
            // of the list and empty text is left as the previous load set it.
            override fun onFailure(call: Call<JsonElement?>, t: Throwable) {
                hideDialog()
            }

            override fun onResponse(call: Call<JsonElement?>, response: Response<JsonElement?>) {
                hideDialog()
                val response1: String
                if (response.isSuccessful) { //when response is success
                    // The Gson JsonElement is turned back into JSON text so org.json can walk it.
                    response1 = response.body().toString()
                    try {
                    val transaction = JSONObject(response1) //convert string to json obj
                    // If status is not "success", or data or topup_history is absent, neither
                    // branch below runs and the visibilities stay as they were.
                    if (transaction.has("status")) { //when status tag is there
                        if (transaction.getString("status")
                                .contentEquals("success")
                        ) { //when get success status then get data token
                            if (transaction.has("data")) { // if data are present here
                                val jsonDataObj = transaction.getJSONObject("data")
                                if (jsonDataObj != null && jsonDataObj.has("topup_history")) {
                                    val jsonArray = jsonDataObj.getJSONArray("topup_history")
                                    if (jsonArray != null && jsonArray.length() > 0){
                                        rvHistoryPG.visibility = View.VISIBLE
                                        txtNoTransactions.visibility = View.GONE
                                        // The TypeToken carries the generic list type, so Gson
                                        // builds a TransactionModelPG for each array element.
                                        transactionsList.addAll(
                                            Gson().fromJson(
                                                jsonArray.toString(),
                                                object : TypeToken<ArrayList<TransactionModelPG>?>() {}.type
                                            )
                                        )
                                        topupHistoryAdapter.notifyDataSetChanged()
                                    }else{
                                        rvHistoryPG.visibility = View.GONE
                                        txtNoTransactions.visibility = View.VISIBLE
                                    }

                                }
                            }
                        }
                    }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        rvHistoryPG.visibility = View.GONE
                        txtNoTransactions.visibility = View.VISIBLE
                    }
                } else {
                    rvHistoryPG.visibility = View.GONE
                    txtNoTransactions.visibility = View.VISIBLE
                }
            }
        })


    }

    /**
     * Parses the day, subtracts one through Calendar, formats it back and stores it in the field,
     * then relabels the screen. Calendar handles month and year rollover, so the first of a month
     * becomes the last day of the month before. On a parse error it returns an empty string and
     * leaves the field unchanged.
     */
    private fun getPreviousDate(currentDate: String): String {
        val formatter =
            SimpleDateFormat("yyyy-MM-dd") //Specifying date format that matches the given date

        var newDate = ""
        try {
            val date = formatter.parse(currentDate)
            val c = Calendar.getInstance()
            c.time = date
            c.add(Calendar.DATE, -1)
            newDate = formatter.format(c.time)
            this.currentDate = newDate
            setDateInTextView(this.currentDate)
        } catch (e: Exception) {
            e.printStackTrace()
            newDate = ""
        }
        return newDate
    }

    /**
     * Adds one day and compares that day's midnight with the current instant. From yesterday the
     * result is today, whose midnight is already past, so it is accepted. From today the result is
     * tomorrow, which lies ahead, so a toast is shown and an empty string is returned.
     */
    private fun getNextDate(currentDate: String): String {
        val formatter =
            SimpleDateFormat("yyyy-MM-dd") //Specifying date format that matches the given date

        var newDate = ""
        try {
            val date = formatter.parse(currentDate)
            val c = Calendar.getInstance()
            c.time = date
            c.add(Calendar.DATE, 1)
            newDate = formatter.format(c.time)

            try {
                val nextDate = SimpleDateFormat("yyyy-MM-dd").parse(newDate)
                val currentSystemDate = Calendar.getInstance().time
                if (nextDate.after(currentSystemDate)) {
                    Toast.makeText(this, "Future date can't be selected.", Toast.LENGTH_LONG)
                        .show()
                    return ""
                } else {
                    this.currentDate = newDate
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            newDate = ""
        }
        // This runs after the date checks, so the labels always match the field, whether or not it
        // changed.
        setDateInTextView(this.currentDate)
        return newDate
    }

    /**
     * The argument is not used; the value comes from the system clock.
     */
    private fun setCurrentDateToToday(currentDate: String): String {
        val currentDate1 = Calendar.getInstance().time
        val formatter =
            SimpleDateFormat("yyyy-MM-dd") //Specifying date format that matches the given date
        this.currentDate = formatter.format(currentDate1) //Setting current date
        setDateInTextView(this.currentDate)
        return this.currentDate
    }

    /**
     * Parses the stored day and fills the three labels in dd MMM yyyy form: the middle one shows
     * the day itself, and the side ones show the day before and the day after. The next label is
     * filled even when that day is still ahead. A parse error leaves every label unchanged.
     */
    private fun setDateInTextView(currentDate: String) {
        val formatter =
            SimpleDateFormat("yyyy-MM-dd") //Specifying date format that matches the given date

        try {
            val date = formatter.parse(currentDate)
            val sdf = SimpleDateFormat("dd MMM yyyy") //Specifying date format that matches the given date
            val currentDateS = sdf.format(date)
            var calendar = Calendar.getInstance()
            calendar.setTime(date)
            calendar.add(Calendar.DATE, -1)
            var newDate = sdf.format(calendar.time)
            txtPrevDatePG.text = newDate


            val refreshedCalendar = Calendar.getInstance()
            refreshedCalendar.setTime(date)
            refreshedCalendar.add(Calendar.DATE, 1)
            newDate = sdf.format(refreshedCalendar.time)
            txtNextDate.text = newDate

            txtTodayPG.text = currentDateS
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

    /**
     * The dialog cannot be cancelled, so the screen stays blocked until a Retrofit callback calls
     * hideDialog.
     */
    private fun showDialog(message: String) {
        progressDialog = ProgressDialog(this)
        progressDialog.setCancelable(false)
        progressDialog.setMessage(message)
        progressDialog.show()
    }

    private fun hideDialog() {
        progressDialog.dismiss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action-bar up arrow, enabled in onCreate, acts the same as the back button.
        if (item.itemId == android.R.id.home) {
            super.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
