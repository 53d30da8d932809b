/*
 * Shows one wallet top-up or transfer record and lets the user act on it. The record arrives as
 * JSON text under the "response" argument. onCreate stores that text, and onCreateView parses it,
 * fills the labels, sets visibility and colours from the status, transfer type, rejection codes
 * and khata flags, and then wires the buttons. Each of the four request methods builds a string
 * map, turns it into JSON, encrypts it with AESCrypt and sends it through Retrofit, holding a
 * blocking progress dialog until the callback runs. Results go to the host activity through the
 * listener captured in onAttach, tagged with an int code.
 */
package com.dranono.pay1distributor.UI.onewallet

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.gson.JsonElement
import com.dranono.pay1distributor.FragmentAddMoney
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.paymentgateway.network.PaymentGatewayServices
import com.dranono.pay1distributor.Utils.AESCrypt
import com.dranono.pay1distributor.Utils.Constant
import com.dranono.pay1distributor.Utils.UIUtility

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentTransactionStatus : Fragment() {
    private lateinit var txtTxnDate:TextView
    private lateinit var txtTxnTime:TextView
    private lateinit var txtCreditedTime:TextView
    private lateinit var txtRequestID:TextView
    private lateinit var txtDepositedBy:TextView
    private lateinit var txtTopupRequested:TextView
    private lateinit var txtAvailableBalance:TextView
    private lateinit var txtTransactionStatus:TextView
    private lateinit var txtTransferType:TextView
    private lateinit var txtRemark:TextView
    private lateinit var txtPending:TextView
    private lateinit var txtPendingDescription:TextView
    private lateinit var txtPendingLink:TextView
    private lateinit var txtDepositedByLabel:TextView
    private lateinit var txtTopUpRequestedLabel:TextView
    private lateinit var rlRemark:RelativeLayout
    private lateinit var rlPending:LinearLayout
    private lateinit var llCreditedTime:LinearLayout
    private lateinit var llDepoisitedBy:LinearLayout
    private lateinit var edtRemark:EditText
    private lateinit var btnSaveRemark:Button
    private lateinit var btnReTryTransaction:Button
    private lateinit var btnNo:Button
    private lateinit var btnYes:Button
    private lateinit var btnAdjustKhata:Button
    private lateinit var btnTransferBalance:Button
    private lateinit var rlDepositByRetailer:LinearLayout
    private lateinit var rlADjustKhata:LinearLayout
    /**
     * Raw JSON text of the record. It is parsed in onCreateView and handed unchanged to the
     * listener by the transfer-balance and adjust-khata paths.
     */
    private var response: String = ""
    /**
     * Formats dates as yyyy-MM-dd text. The English locale keeps the digits ASCII whatever the
     * device locale is.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    /**
     * Shared scratch values. The pending-link click and the khata and detail requests overwrite
     * them each time, so no value survives between calls.
     */
    private var fromDateValue: Date? = null
    private var toDateValue: Date? = null
    private var listener: FragmentAddMoney.OnFragmentInteractionListener? = null
    /**
     * Set in onAttach, which runs before onCreateView. The colour lookups and toasts below use it.
     */
    private lateinit  var mContext:Context
    private lateinit var txtAvalibaleBalanceLable:TextView
    private lateinit var txtTransferTyptlable:TextView
    private lateinit var txtRequestIDLable:TextView
    /**
     * Replaced by a new dialog on every showDialog call. hideDialog dismisses whichever dialog was
     * created last.
     */
    private lateinit var progressDialog: ProgressDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The "response" key must be present whenever arguments exist, because !! throws
            // otherwise.
            response = it.getString("response")!!

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_fragment_transaction_status, container, false)
        // Binds every lateinit view field before any is read. The listeners and request callbacks
        // below depend on all of these bindings.
        txtTxnDate=view.findViewById(R.id.txtTxnDate)
        txtTxnTime=view.findViewById(R.id.txtTxnTime)
        txtCreditedTime=view.findViewById(R.id.txtCreditedTime)
        txtRequestID=view.findViewById(R.id.txtRequestID)
        txtDepositedBy=view.findViewById(R.id.txtDepositedBy)
        txtTopupRequested=view.findViewById(R.id.txtTopupRequested)
        txtAvailableBalance=view.findViewById(R.id.txtAvailableBalance)
        txtTransactionStatus=view.findViewById(R.id.txtTransactionStatus)
        txtTransferType=view.findViewById(R.id.txtTransferType)
        rlRemark=view.findViewById(R.id.rlRemark)
        rlPending=view.findViewById(R.id.rlPending)
        txtRemark=view.findViewById(R.id.txtRemark)
        txtPending=view.findViewById(R.id.txtPending)
        txtPendingDescription=view.findViewById(R.id.txtPendingDescription)
        txtPendingLink=view.findViewById(R.id.txtPendingLink)
        txtDepositedByLabel=view.findViewById(R.id.txtDepositedByLabel)
        txtTopUpRequestedLabel=view.findViewById(R.id.txtTopUpRequestedLabel)
        llCreditedTime=view.findViewById(R.id.llCreditedTime)

        edtRemark=view.findViewById(R.id.edtRemark)

        btnSaveRemark=view.findViewById(R.id.btnSaveRemark)
        btnReTryTransaction=view.findViewById(R.id.btnReTryTransaction)
        btnNo=view.findViewById(R.id.btnNo)
        btnYes=view.findViewById(R.id.btnYes)
        btnAdjustKhata=view.findViewById(R.id.btnAdjustKhata)
        btnTransferBalance=view.findViewById(R.id.btnTransferBalance)
        rlDepositByRetailer=view.findViewById(R.id.rlDepositByRetailer)
        rlADjustKhata=view.findViewById(R.id.rlADjustKhata)
        txtAvalibaleBalanceLable=view.findViewById(R.id.txtAvalibaleBalanceLable)
        txtTransferTyptlable=view.findViewById(R.id.txtTransferTyptlable)
        txtRequestIDLable=view.findViewById(R.id.txtRequestIDLable)
        llDepoisitedBy=view.findViewById(R.id.llDepoisitedBy)


        // org.json getString throws when a key is missing. Every key read unconditionally below
        // must therefore exist in the record, even if its value is empty.
        val data = JSONObject(response)
        txtTxnDate.text=data.getString("created_date")
        txtTxnTime.text=data.getString("created_time")
        txtCreditedTime.text=data.getString("credited_time")
        txtRequestID.text=data.getString("txn_id")
        txtDepositedBy.text=data.getString("deposited_by")
        // For an amount of "500" this shows "+ ", then the Rs string resource, then " 500".
        txtTopupRequested.text="+ "+getString(R.string.Rs)+" "+data.getString("amount")
        txtAvailableBalance.text=getString(R.string.Rs)+" "+data.getString("available_balance")
        txtTransactionStatus.text=data.getString("status")
        txtTransferType.text=data.getString("trans_type")

        val depositedBy=data.getString("deposited_by")
        // Hides the deposited-by row when the value is empty. Later branches can show the row
        // again, because they assign visibility afterwards.
        if(depositedBy.isEmpty()){
            llDepoisitedBy.visibility=View.GONE
        }
        // "Pending", "Rejected" and "Top-up Received" must match exactly. "Failed" and
        // "Successful" ignore case, so "successful" takes its branch but "pending" takes none. An
        // unmatched status keeps the layout defaults and the uncoloured text.
        if (data.getString("status").equals("Pending")){
            txtTransactionStatus.text=data.getString("status")
            // Puts pending_reason into the remark box while the remark row is hidden. The reason
            // is shown through txtPendingDescription instead.
            edtRemark.setText(data.getString("pending_reason"))
            txtTransactionStatus.setTextColor(ContextCompat.getColor(mContext,R.color.colorPending))
            llCreditedTime.visibility=View.GONE
            rlPending.visibility=View.VISIBLE
            txtPending.text="Pending Status"
            txtPendingDescription.text=data.getString("pending_reason")
            rlRemark.visibility=View.GONE
        }
        else if (data.getString("status").equals("Rejected")){
            // The Rejected block at the end of onCreateView can override the remark and pending
            // rows set here.
            txtTransactionStatus.text=data.getString("status")
            edtRemark.setText(data.getString("description"))
            txtTransactionStatus.setTextColor(ContextCompat.getColor(mContext,R.color.pay1Red))
            llCreditedTime.visibility=View.GONE
            rlRemark.visibility=View.VISIBLE


        }else if (data.getString("status").equals("Top-up Received")){
            // This is the only status whose value, when it also has a positive behalf_ret_user_id,
            // shows the adjust-khata row below.
            txtTransactionStatus.text=data.getString("status")
            edtRemark.setText(data.getString("description").toString())
            txtTransactionStatus.setTextColor(ContextCompat.getColor(mContext,R.color.pay1_green))
            llCreditedTime.visibility=View.VISIBLE
            rlRemark.visibility=View.VISIBLE


        }else if (data.getString("status").equals("Failed",true)){
            txtTransactionStatus.text=data.getString("status")
            edtRemark.setText(data.getString("description").toString())
            txtTransactionStatus.setTextColor(ContextCompat.getColor(mContext,R.color.pay1Red))
            llCreditedTime.visibility=View.VISIBLE
            rlRemark.visibility=View.GONE


        }
        else if (data.getString("status").equals("Successful",true)){
            txtTransactionStatus.text=data.getString("status")
            edtRemark.setText(data.getString("description").toString())
            txtTransactionStatus.setTextColor(ContextCompat.getColor(mContext,R.color.pay1_green))
            llCreditedTime.visibility=View.VISIBLE
            rlRemark.visibility=View.GONE


        }
        // Trimmed so that surrounding spaces in trans_type do not stop the case-insensitive
        // bank-transfer match.
        val transferType=data.getString("trans_type").toString().trim()

        // Bank transfers reuse the same rows with other labels. The row that showed the available
        // balance now shows service_charge, and the transfer-type row shows note. Because this
        // runs after the status block, credited time stays hidden here even for statuses that
        // showed it.
        if (transferType.toString().equals("Bank Transfer",true)){
            llCreditedTime.visibility=View.GONE
            txtAvalibaleBalanceLable.text="Service Charge"
            txtAvailableBalance.text=getString(R.string.Rs)+" "+data.getString("service_charge")
            txtTransferType.text=data.getString("note")
            txtTransferTyptlable.text="Note"
            txtRequestIDLable.text="Pay1 Txn id"
            txtTopUpRequestedLabel.text="Amount"
            // Only a description of "Transfer to Bank Account", after trimming and ignoring case,
            // shows the account number in the deposited-by row. Any other description hides that
            // row.
            if (data.getString("description").toString().trim().toString().equals("Transfer to Bank Account",true)){
                txtDepositedByLabel.text="Account No"
                txtDepositedBy.text=data.getString("account_no")
                llDepoisitedBy.visibility=View.VISIBLE
            }else{
                llDepoisitedBy.visibility=View.GONE
            }

        }else{
            // Restores the top-up labels. This also makes the deposited-by row visible even when
            // an empty deposited_by hid it earlier.
            txtAvalibaleBalanceLable.text="Avaliable Balance"
            txtRequestIDLable.text="Request ID"
            txtTopUpRequestedLabel.text="Top Up Requested"
            txtTransferTyptlable.text="Transfer Type"
            llDepoisitedBy.visibility=View.VISIBLE
            txtDepositedByLabel.text="Deposited By"
        }

        // The emptiness check comes first because getInt on an empty string throws. An empty value
        // leaves the khata row in its layout default.
        val behalf_ret_id= data.getString("behalf_ret_user_id")
        if(behalf_ret_id.isNotEmpty()){
            // A value of "0" is not empty but fails the >0 test, so the row is hidden. A value of
            // "42" with status "Top-up Received" shows it.
            if(data.getInt("behalf_ret_user_id") >0 && data.getString("status").equals("Top-up Received")){
                rlADjustKhata.visibility=View.VISIBLE
            }else{
                rlADjustKhata.visibility=View.GONE
            }
        }

        // Refines the Rejected display after the general status block, so its visibility choices
        // win.
        if (data.getString("status").equals("Rejected")){
            // duplicate_id is read first and must parse as an int for every rejected record. With
            // duplicate_id 0 and rejected_id 7, the test fails, 6 is then checked, and the final
            // else branch is taken.
            if (data.getInt("duplicate_id") >0 && data.getInt("rejected_id")==7){
                rlPending.visibility=View.VISIBLE
                rlRemark.visibility=View.GONE
                txtPendingDescription.text=data.getString("rejected_reason")
                // The link text ends with the duplicate id, and the click handler below loads that
                // id's history. The underline flag is OR-ed in, so existing paint flags are kept.
                txtPendingLink.text="Click hear to view Txn ID/"+data.getString("duplicate_id")
                txtPendingLink.setPaintFlags(txtPendingLink.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
                btnReTryTransaction.visibility=View.GONE
            }else  if (data.getInt("rejected_id")==6){
                rlPending.visibility=View.VISIBLE
                rlRemark.visibility=View.GONE
                txtPendingDescription.text=data.getString("rejected_reason")
                txtPendingLink.text="Click hear to view Txn ID/"+data.getString("duplicate_id")
                txtPendingLink.setPaintFlags(txtPendingLink.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
                btnReTryTransaction.visibility=View.GONE
                txtPendingLink.visibility=View.GONE
            }
            else {

                // Any other rejection shows the reason, the remark row and the retry button
                // together.
                rlPending.visibility=View.VISIBLE
                rlRemark.visibility=View.VISIBLE
                txtRemark.visibility=View.VISIBLE
                txtPendingDescription.text=data.getString("rejected_reason")
                btnReTryTransaction.visibility=View.VISIBLE

            }

        }
        // Turns the remark box editable and reveals the save button. It hides the khata row so the
        // two actions do not show at once.
        txtRemark.setOnClickListener {
            edtRemark.isEnabled=true
            btnSaveRemark.visibility=View.VISIBLE
            rlADjustKhata.visibility=View.GONE
        }

        // Builds a window from two days ago up to today and asks for the duplicate transaction's
        // history. The dateVal assignment is overwritten by the later one from c.
        txtPendingLink.setOnClickListener {
            val dateVal = Calendar.getInstance()
            dateVal.time = Date()
            fromDateValue = dateVal.time
            val c = Calendar.getInstance()
            c.time = Date()

            fromDateValue = c.time
            // c starts at now. fromDateValue keeps now, and after the subtraction toDateValue is
            // two calendar days earlier. Both are formatted as yyyy-MM-dd strings.
            c.add(Calendar.DATE, -2)  // subtract 2 days
            toDateValue = c.time

            val getFromDate = dateFormat.format(fromDateValue)
            val txId=data.getString("duplicate_id")
            val getToDate = dateFormat.format(toDateValue)

            // Arguments are passed as today, the txn id, then two days back. getAccountHistory
            // maps them into its own request fields.
            getAccountHistory(getFromDate,txId,getToDate)


        }


        // Fetches full details for this txn_id. The host receives them with code 12 on success.
        btnReTryTransaction.setOnClickListener {
            val txnid=data.getString("txn_id")
            getTopUpRequestDetails(txnid)
        }


        btnSaveRemark.setOnClickListener {
            // Only an empty box is refused. A remark made only of spaces passes and is sent.
            if (edtRemark.text.isNullOrEmpty()){
                Toast.makeText(
                    mContext,
                    "Please Enter Remark",
                    Toast.LENGTH_LONG
                ).show()
            }else{
                val txnid=data.getString("txn_id")
                updateTopupNote(txnid)
            }

        }

        btnYes.setOnClickListener {
        }

        btnNo.setOnClickListener {
        }

        // Reads the retailer id, amount and txn id from the original record, not from anything the
        // user typed.
        btnAdjustKhata.setOnClickListener {
            val retID=data.getString("behalf_ret_user_id")
            val amount=data.getString("amount")
            val txnid=data.getString("txn_id")
            adjustKhata(retID,amount,txnid)

        }

        // Passes code 7, the unparsed record text and an empty string to the host.
        btnTransferBalance.setOnClickListener {
            listener?.onFragmentInteraction(7, response,"")

        }

        // Either flag equal to 1 disables both khata buttons. For example, adjusted_khata_flag "0"
        // with transfer_balance_flag "1" disables both. optInt returns 0 for a missing or
        // non-numeric value, so only the field checked for emptiness must be numeric.
        val adjustKhataFlag= data.getString("adjusted_khata_flag")
        if(!adjustKhataFlag.isNullOrEmpty()){
            if(data.getInt("adjusted_khata_flag")==1 || data.optInt("transfer_balance_flag")==1){
                btnAdjustKhata.isEnabled=false
                btnTransferBalance.isEnabled=false
            }else{
                btnAdjustKhata.isEnabled=true
                btnTransferBalance.isEnabled=true
            }
        }else{
            // Reached only when adjusted_khata_flag is empty. If transfer_balance_flag is empty
            // too, both buttons keep their layout state.
            val transFlag= data.getString("transfer_balance_flag")
            if (!transFlag.isNullOrEmpty()){
                if(data.optInt("adjusted_khata_flag")==1 || data.getInt("transfer_balance_flag")==1){
                    btnAdjustKhata.isEnabled=false
                    btnTransferBalance.isEnabled=false
                }else{
                    btnAdjustKhata.isEnabled=true
                    btnTransferBalance.isEnabled=true
                }
            }

        }




        return view
    }

    /**
     * The host must implement FragmentAddMoney.OnFragmentInteractionListener, or attaching throws.
     * mContext is stored before that check.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext=context
        if (context is FragmentAddMoney.OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Clearing the listener makes later callbacks' listener?. calls do nothing after detach.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * The dialog is not cancelable, so it stays until hideDialog is called from a request
     * callback.
     */
    private fun showDialog(message: String) {
        progressDialog = ProgressDialog(activity)
        progressDialog.setTitle(message)
        progressDialog.setCancelable(false)
        progressDialog.show()
    }

    /**
     * Every request path calls showDialog before enqueueing, and both onFailure and onResponse
     * call this. The dialog is therefore dismissed even on network failure or a non-2xx response,
     * and the remark, khata and detail requests then show a short message.
     */
    private fun hideDialog() {
        progressDialog.dismiss()
    }

    /**
     * One shared message for failed calls and non-2xx responses.
     */
    private fun showRequestError() {
        Toast.makeText(mContext, "Something went wrong, please try again", Toast.LENGTH_LONG).show()
    }

    /**
     * Sends the edited remark for txtid. On success the remark box is locked again.
     */
    private fun updateTopupNote(txtid: String) {

        showDialog("Please wait...")
        val apiService = PaymentGatewayServices.getPaymentGatewayTokenDist(mContext)
        val reqJson: MutableMap<String, String> = HashMap()
        reqJson["dist_user_id"] = Constant.UserId!!
        reqJson["method"] = "updateTopupNote"
        reqJson["token"] = Constant.token!!
        reqJson["app_name"] = "distributor_v2"
        // Spaces become %20 before sending, so "late payment" goes out as "late%20payment". Other
        // characters are left as typed.
        reqJson["description"]=edtRemark.text.toString().replace(" ","%20")
        reqJson["group_id"] = Constant.group_ids!!
        reqJson["txn_id"] = txtid

        // HashMap.toString gives "{key=value, ...}", which JSONObject's lenient parser accepts
        // with '=' as the separator. The description is left out of that text and put in
        // afterwards as a plain string value. Key order follows the hash map, not the order of
        // assignment, and the re-serialised JSON is what gets encrypted.
        val obj = JSONObject(reqJson.filterKeys { it != "description" }.toString())
        obj.put("description", reqJson["description"])
        val value: String = AESCrypt("YOUR_AES_KEY_HERE").encrypt(obj.toString())

        // The body is read as JSON with a status field. Only a case-insensitive "success" counts,
        // and either way the server's description is shown.
        val resultCall: Call<JsonElement> = apiService.updateTopupNote(value)
        resultCall.enqueue(object : Callback<JsonElement> {
            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                hideDialog()
                val errorMsg = t.message
                showRequestError()
            }

            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                hideDialog()
                // Non-2xx responses only show the error toast. The body is parsed only for 2xx
                // responses.
                if (!response.isSuccessful) showRequestError()
                if (response.isSuccessful) {
                    val res = JSONObject(response.body().toString())
                    if (res.getString("status").equals("success", true)) {
                        Toast.makeText(
                            mContext,
                            res.getString("description"),
                            Toast.LENGTH_LONG
                        ).show()
                        // Success returns the remark area to read-only, undoing the txtRemark
                        // click. On failure the box stays editable so the user can retry.
                        btnSaveRemark.visibility=View.GONE
                        edtRemark.isEnabled=false
                    } else {
                        Toast.makeText(
                            mContext,
                            res.getString("description"),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }

        })

    }

    /**
     * Asks the server to apply this top-up against the retailer's khata for today's date. On
     * success the new khata_balance goes to the host.
     */
    private fun adjustKhata(retID: String, amount: String, txnid: String) {
        val dateVal = Calendar.getInstance()
        dateVal.time = Date()
        fromDateValue = dateVal.time
        showDialog("Please wait...")
        val apiService = PaymentGatewayServices.getPaymentGatewayTokenDist(mContext)
        val reqJson: MutableMap<String, String> = HashMap()
        reqJson["lender_user_id"] = Constant.UserId!!
        reqJson["method"] = "khataFeature"
        reqJson["date"] = ""+dateFormat.format(fromDateValue)
        reqJson["token"] = Constant.token!!
        reqJson["app_name"] = "distributor_v2"
        reqJson["ret_user_id"] = retID
        reqJson["lender_group_id"] = Constant.group_ids!!
        // adjust_flag is always "0" in this request. The same map-to-JSON round trip as in
        // updateTopupNote is used here with every key included.
        reqJson["adjust_flag"] = "0"
        reqJson["amount"] = amount
        reqJson["txn_id"] = txnid

        val obj = JSONObject(reqJson.toString())
        val value: String = AESCrypt("YOUR_AES_KEY_HERE").encrypt(obj.toString())
        val resultCall: Call<JsonElement> = apiService.updateTopupNote(value)
        resultCall.enqueue(object : Callback<JsonElement> {
            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                hideDialog()
                val errorMsg = t.message
                showRequestError()
            }

            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                hideDialog()
                if (!response.isSuccessful) showRequestError()
                if (response.isSuccessful) {
                    val res = JSONObject(response.body().toString())
                    if (res.getString("status").equals("success", true)) {
                        // The this@ qualifier is needed because inside the callback "response"
                        // names the Retrofit response, not the record text field.
                        listener?.onFragmentInteraction(6, this@FragmentTransactionStatus.response,res.getString("khata_balance"))
                        } else {
                        Toast.makeText(
                            mContext,
                            res.getString("description"),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }

        })

    }

    /**
     * Loads history for txId between the two dates and forwards the first matching entry to the
     * host.
     */
    private fun getAccountHistory(getFromDate: String, txId: String, getToDate: String) {
        showDialog("Please wait.....Loading account History")
        val apiService = PaymentGatewayServices.getPaymentGatewayTokenDist(mContext)
        val reqJson: MutableMap<String, String> = HashMap()
        reqJson["dist_user_id"] = Constant.UserId!!
        reqJson["method"] = "accountHistory"
        reqJson["token"] = Constant.token!!
        reqJson["app_name"] = "distributor_v2"
        // the earlier date goes out as from_date
        reqJson["from_date"] = getToDate
        reqJson["to_date"] = getFromDate
        reqJson["txn_id"] = txId

        val obj = JSONObject(reqJson.toString())
        val value: String = AESCrypt("YOUR_AES_KEY_HERE").encrypt(obj.toString())

        val resultCall: Call<JsonElement> = apiService.getAccountHistory(value)
        resultCall.enqueue(object : Callback<JsonElement> {
            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                hideDialog()
                val errorMsg = t.message
            }

            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                hideDialog()
                if (response.isSuccessful) {
                    val res = JSONObject(response.body().toString())
                    // get throws when account_history is missing. An object without DETAIL does
                    // nothing, while any non-object value shows "No Data Found".
                    if (res.get("account_history")is JSONObject) {
                        if (res.getJSONObject("account_history").has("DETAIL")) {
                            // Only the first entry of the history array is passed, with code 11.
                            // An empty array makes getJSONObject(0) throw.
                            listener?.onFragmentInteraction(
                                11,
                                res.getJSONObject("account_history")
                                    .getJSONObject("DETAIL").getJSONArray("history")
                                    .getJSONObject(0).toString(),""
                            )
                        }



                    } else {
                        UIUtility.showAlertDialog(
                            mContext,
                            mContext.getString(R.string.error),
                            "No Data Found",
                            mContext.getString(R.string.ok),
                            null,
                            DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() },
                            null
                        )
                    }
                }
            }

        })
    }


    /**
     * Requests the stored details of txnid, sending today's yyyy-MM-dd date along with them.
     */
    private fun getTopUpRequestDetails(txnid:String) {
        val dateVal = Calendar.getInstance()
        dateVal.time = Date()
        fromDateValue = dateVal.time
        showDialog("Please wait...")
        val apiService = PaymentGatewayServices.getPaymentGatewayTokenDist(mContext)
        val reqJson: MutableMap<String, String> = HashMap()
        reqJson["dist_user_id"] = Constant.UserId!!
        reqJson["method"] = "getTopUpRequestDetails"
        reqJson["date"] = ""+dateFormat.format(fromDateValue)
        reqJson["token"] = Constant.token!!
        reqJson["app_name"] = "distributor_v2"
        reqJson["group_id"] = Constant.group_ids!!
        reqJson["txn_id"] = txnid

        val obj = JSONObject(reqJson.toString())
        val value: String = AESCrypt("YOUR_AES_KEY_HERE").encrypt(obj.toString())
        val resultCall: Call<JsonElement> = apiService.updateTopupNote(value)
        resultCall.enqueue(object : Callback<JsonElement> {
            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                hideDialog()
                val errorMsg = t.message
                showRequestError()
            }

            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                hideDialog()
                if (!response.isSuccessful) showRequestError()
                if (response.isSuccessful) {
                    val res = JSONObject(response.body().toString())
                    if (res.getString("status").equals("success", true)) {
                        // On success the host receives code 12, the topup_details object as text
                        // and the imgUrl string. Otherwise an alert shows the server's
                        // description.
                        listener?.onFragmentInteraction(
                            12,
                            res.getJSONObject("topup_details").toString(),res.getString("imgUrl")
                            )
                    } else {
                        UIUtility.showAlertDialog(
                            mContext,
                            mContext.getString(R.string.error),
                            res.getString("description"),
                            mContext.getString(R.string.ok),
                            null,
                            DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() },
                            null
                        )
                    }
                }
            }

        })
    }
}
