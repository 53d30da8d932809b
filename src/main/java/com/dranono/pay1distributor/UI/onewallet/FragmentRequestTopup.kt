/*
 * Lets the signed-in distributor or salesman file a balance top-up request: choose a bank and
 * transfer type, attach one or two bank-slip images, and send the request to the server.
 * onCreateView fills the retailer search from the local Database and starts
 * getBanksAndTransferTypes, which stores the whole reply in responseConfig and fills both
 * spinners. Each spinner choice calls getConfig, which reads responseConfig to build the extra
 * input fields through addDynamicView, so that reply must arrive first. A picked or captured slip
 * goes through onActivityResult to uploadBankSlipToServer, and the first slip then goes to
 * callBankSlipOCR, which prefills the form or offers suggested bank accounts. Proceed runs
 * validateData, which copies the extra field values into fields, and then sendTopupRequest. In
 * retry mode the form is filled from the JSON passed in the "response" argument.
 */
package com.dranono.pay1distributor.UI.onewallet

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.dranono.pay1distributor.Database.Database
import com.dranono.pay1distributor.FragmentAddMoney
import com.dranono.pay1distributor.Modals.ErrorBody
import com.dranono.pay1distributor.Modals.ModalRetailerData
import com.dranono.pay1distributor.Network.APICall
import com.dranono.pay1distributor.Network.ApiClient
import com.dranono.pay1distributor.Network.PostInterface
import com.dranono.pay1distributor.Network.PresenterResponse
import com.dranono.pay1distributor.Presenter.DashboardPresenter
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.Dashboard.Retailers.Adapters.AdapterAllRetailers
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener
import com.dranono.pay1distributor.UI.paymentgateway.network.DocumentUploadTask
import com.dranono.pay1distributor.UI.paymentgateway.network.DocumentUploadTask.DocFile
import com.dranono.pay1distributor.UI.paymentgateway.network.PaymentGatewayServices
import com.dranono.pay1distributor.Utils.AESCrypt
import com.dranono.pay1distributor.Utils.Constant
import com.dranono.pay1distributor.Utils.UIUtility

import java.io.File
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The host must implement FragmentAddMoney.OnFragmentInteractionListener, because onAttach throws
 * otherwise. Taps in the retailer list arrive through onItemClick. The PresenterResponse callbacks
 * at the end of the class do nothing.
 */
class FragmentRequestTopup : Fragment(), RecyclerOnItemClickListener, PresenterResponse<Any> {
    private lateinit var mContext: Context
    /**
     * Sent as behalf_ret_user_id. It stays "0" until a retailer is tapped in the search list.
     */
    var retailerID = "0"
    var dashboardPresenter: DashboardPresenter? = null
    var activityDashboard: OneWalletHomeActivity? = null
    private lateinit var imgBankSlip: ImageView
    private lateinit var imgBankSlipNew: ImageView
    private lateinit var imgCloseTopUpRequest: ImageView
    private lateinit var edtRetailerName: EditText
    private lateinit var edtRemark: EditText
    private lateinit var btnProceed: Button
    private lateinit var llDate: RelativeLayout
    private lateinit var llAmount: RelativeLayout
    private lateinit var llSuggestions: LinearLayout
    private lateinit var llOtherDetails: LinearLayout
    private lateinit var balanceRequestForm: LinearLayout
    private lateinit var edtAmountPG1: EditText
    private lateinit var txtInputAmount: TextInputLayout
    private lateinit var txtDate: TextView
    private lateinit var txtAmount: TextView
    private lateinit var spinTransferMethods: Spinner
    private lateinit var spinBank: Spinner
    private lateinit var pay1AccountDetails: TextView
    private var btnGoAmount: Button? = null
    private lateinit var txtSelect: TextView
    lateinit var banksAdapter: ArrayAdapter<String>
    lateinit var transferTypesAdapter: ArrayAdapter<String>
    private val banksList = ArrayList<String>()
    private val transferTypeList = ArrayList<String>()
    /**
     * Maps the part after ':' of each server transfer-type entry to the part before it. For
     * example, an entry "Cash:7" stores key "7" with value "Cash", while only "Cash" goes into the
     * spinner.
     */
    private val transferTypeHash = HashMap<Any, Any>()
    lateinit var topupBank: String
    lateinit var transferType: String
    /**
     * Formats request dates as year-month-day. The English locale keeps the digits ASCII whatever
     * the device language is.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    lateinit var progressDialog: ProgressDialog
    /**
     * In retry mode this is the earlier request as a JSON string. callRetryView reads amount,
     * request_date, note, bank_details, bank_name and trans_type from it, and sendTopupRequest
     * reads id and bank_details.bank_slip.
     */
    private var response: String = ""
    /**
     * Retry mode is on when this equals "true", ignoring case. It decides both the spinner loading
     * path and which slip URL and topup id are sent.
     */
    private var forRetry: String = ""
    /**
     * Holds the bank spinner text, and it is sent as bank_acc_id. It is "Select Bank" until a real
     * bank is chosen.
     */
    private var bankName = ""
    /**
     * Holds the transfer-type spinner text, and it is sent as trans_type_id. getConfig checks this
     * field, not its argument, against the placeholder.
     */
    private var strTransferType = ""
    /**
     * In retry mode Glide loads this URL into the first slip image.
     */
    private var imgUrl: String = ""
    /**
     * A JSON object string that maps a dynamic field key to a prefill value. It comes from the OCR
     * reply or the retry bank_details. When it is empty, addDynamicView leaves its text fields
     * blank.
     */
    var ocrDataObject: String = ""
    /**
     * The server URL of the first slip after upload. Outside retry mode it is sent as
     * bank_slip_url.
     */
    var filePathUrl: String = ""
    var day: Int = 0
    var month: Int = 0
    var year: Int = 0
    var hour: Int = 0
    var minute: Int = 0
    /**
     * myHour through myYear hold the parts picked in a datetime field. myMonth is 1-based, and
     * these values build that field's text.
     */
    var myHour: Int = 0
    var myMinute: Int = 0
    var myday: Int = 0
    var myMonth: Int = 0
    var myYear: Int = 0
    /**
     * Picks the slot a new image goes to: 0 for imgBankSlip, 1 for imgBankSlipNew. It is read
     * again when the result returns and when the upload finishes, so it must not change in
     * between.
     */
    var imageNo: Int = 0
    /**
     * The server URL of the second slip. It is sent as bank_slip_new and stays empty when no
     * second slip is uploaded.
     */
    var bank_slip_new: String = ""
    /**
     * The request date. It starts as today, changes through the llDate picker, and is formatted
     * with dateFormat when sent.
     */
    private lateinit var fromDateValue: Date

    private lateinit var scrollView: ScrollView
    private lateinit var txtSyncRetailerList: TextView
    var db : Database? = null

    // values of the dynamic input fields
    private var bank_trans_id = ""
    private var machine_no = ""
    private var branch_code = ""
    private var branch_name = ""
    private var atm_txn_no = ""
    private var branch_location = ""
    /**
     * Text of the datetime field keyed "slip_time", in the form year-month-day hour:minute, where
     * only the minute is padded to two digits.
     */
    private var slip_time = ""
    /**
     * The raw JSON of the latest banks-and-transfer-types reply, stored whatever its status.
     * getConfig parses it, so it must be filled before getConfig runs.
     */
    private var responseConfig = ""
    /**
     * Set to "1" once the user answers Yes to an errCode 1111 reply. It then stays "1" for every
     * later send from this fragment.
     */
    var again_request = "0"
    /**
     * Entries with bank_name and trans_type, taken from the banks reply. They are shown as
     * shortcut buttons when OCR returns failure.
     */
    var topupRequestSuggestion = JSONArray()

    /**
     * Set in onAttach and cleared in onDetach. Every call on it is null-checked, so callbacks that
     * arrive after detach are dropped.
     */
    private var listener: FragmentAddMoney.OnFragmentInteractionListener? = null
    var mRecyclerView: RecyclerView? = null
    var adapterAllRetailers: AdapterAllRetailers? = null
    /**
     * The full retailer set read from the local Database. It is the source for each search filter.
     */
    private lateinit var arrAllRetailers: ArrayList<ModalRetailerData.RetailerListBean>
    /**
     * This same list instance is handed to the adapter. Filtering clears and refills it in place,
     * and the adapter is then notified.
     */
    private lateinit var arrFilteredRetailers: ArrayList<ModalRetailerData.RetailerListBean>
    /**
     * Used both as the runtime-permission request code and as the camera activity request code.
     */
    private val CAMERA_REQUEST = 1001
    private val PICK_IMAGE_REQUEST = 1002
    private val IMAGE_DIRECTORY_NAME = "Pay1"
    /**
     * Local path of the slip being uploaded. It is set before the camera starts, or read from
     * MediaStore for a gallery pick.
     */
    private var filePath = ""
    var retailersCount = 0

    /**
     * When an arguments Bundle is present, all three keys must be in it, because each `!!` throws
     * on a missing string.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            response = arguments!!.getString("response")!!
            forRetry = arguments!!.getString("forRetry")!!
            imgUrl = arguments!!.getString("imgUrl")!!
        }
    }

    /**
     * Binds every view, seeds the retailer lists, starts the bank load unless in retry mode, and
     * wires the click, text and spinner listeners. In retry mode it ends by filling the form.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_fragment_request_topup, container, false)
        imgBankSlip = v.findViewById(R.id.imgBankSlip)
        imgBankSlipNew = v.findViewById(R.id.imgBankSlipNew)
        imgCloseTopUpRequest = v.findViewById(R.id.imgCloseTopUpRequest)
        edtRetailerName = v.findViewById(R.id.edtRetailerName)
        mRecyclerView = v.findViewById(R.id.recyclerRetailerAll)
        edtRemark = v.findViewById(R.id.edtRemark)
        btnProceed = v.findViewById(R.id.btnProceed)
        txtDate = v.findViewById(R.id.txtDate)
        llDate = v.findViewById(R.id.llDate)
        llAmount = v.findViewById(R.id.llAmount)
        spinTransferMethods = v.findViewById(R.id.transferMethods)
        spinBank = v.findViewById(R.id.bankSpinner)
        pay1AccountDetails = v.findViewById(R.id.pay1AccountDetails)
        txtSelect = v.findViewById(R.id.txtSelect)
        llSuggestions = v.findViewById(R.id.llSuggestions)
        llOtherDetails = v.findViewById(R.id.llOtherDetails)
        balanceRequestForm = v.findViewById(R.id.balanceRequestForm)
        edtAmountPG1 = v.findViewById(R.id.edtAmountPG1)
        txtInputAmount = v.findViewById(R.id.txtInputAmount)
        txtAmount = v.findViewById(R.id.txtAmount)
        txtSyncRetailerList = v.findViewById(R.id.txtSyncRetailerList)
        scrollView = v.findViewById(R.id.scrollView)

        // Opened on the fragment's context. The two reads of retailerDetails below go through it.
        db = Database(context)

        pay1AccountDetails.visibility = View.VISIBLE

        arrAllRetailers = ArrayList()
        arrFilteredRetailers = ArrayList()
        arrAllRetailers.clear()
        // Each list gets its own read of retailerDetails, so before any search the adapter shows
        // every stored retailer.
        arrAllRetailers.addAll(db!!.retailerDetails)
        arrFilteredRetailers.clear()
        arrFilteredRetailers.addAll(db!!.retailerDetails)

        // A retry loads the banks itself (flag 1, below); a second, plain load racing it could reset the retried bank.
        if (!forRetry.equals("true", ignoreCase = true)) getBanksAndTransferTypes(0)

        // The request date defaults to now. The date picker below opens on this value.
        fromDateValue = Calendar.getInstance().time
        try {
            txtDate.text = dateFormat.format(fromDateValue)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // imageNo is set before the permission check so the returned image goes to the right slot.
        // The picker opens on this tap only if permission is already held, because
        // isPermissionGranted returns false after it asks.
        imgBankSlip.setOnClickListener {
            imageNo = 0
            if (isPermissionGranted()) selectImage()
        }
        imgBankSlipNew.setOnClickListener {
            imageNo = 1
            if (isPermissionGranted()) selectImage()
        }

        // Closing the form is left to the host through onCancelCalled.
        imgCloseTopUpRequest.setOnClickListener {
            if (listener != null) {
                listener!!.onCancelCalled()
            }
        }

        // The "all" mode argument is passed through to AdapterAllRetailers. Rows are built from
        // arrFilteredRetailers, so filtering below changes what is shown.
        adapterAllRetailers = AdapterAllRetailers(activity, arrFilteredRetailers, this, "all")
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mRecyclerView!!.layoutManager = layoutManager
        mRecyclerView!!.itemAnimator = DefaultItemAnimator()
        mRecyclerView!!.adapter = adapterAllRetailers
        // Each text change first shows the list, then either filters it or hides it again.
        edtRetailerName.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mRecyclerView!!.visibility = View.VISIBLE
                // Filtering starts at the fourth character. "ram" hides the list, while "rame"
                // keeps each retailer whose name or mobile contains "rame", ignoring case.
                if (s.length > 3) {
                    arrFilteredRetailers.clear()
                    for (i in arrAllRetailers.indices) {
                        if (arrAllRetailers[i].name.lowercase(Locale.getDefault()).contains(
                                s.toString().lowercase(Locale.getDefault())
                            ) || arrAllRetailers[i].mobile.lowercase(Locale.getDefault()).contains(
                                s.toString().lowercase(Locale.getDefault())
                            )) {
                            arrFilteredRetailers.add(arrAllRetailers[i])
                        }
                    }
                    adapterAllRetailers!!.notifyDataSetChanged()
                    // Scrolls down to y = 1000 px so the filtered list comes into view under the
                    // search box.
                    scrollView.smoothScrollTo(0, 1000)
                } else {
                    // For three or fewer characters the list is hidden, and the last filtered
                    // contents stay in place.
                    mRecyclerView!!.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })

        // Opens on the current fromDateValue. Only the date part is replaced, so the time of day
        // comes from the moment of picking.
        llDate.setOnClickListener {
            val c = Calendar.getInstance()
            c.time = fromDateValue
            val mYear = c[Calendar.YEAR]
            val mMonth = c[Calendar.MONTH]
            val mDay = c[Calendar.DAY_OF_MONTH]
            val datePickerDialog = DatePickerDialog(
                mContext,
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth -> // keep the picked date and show it in txtDate
                    val mCalendar = Calendar.getInstance()
                    mCalendar[Calendar.YEAR] = year
                    mCalendar[Calendar.MONTH] = monthOfYear
                    mCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                    fromDateValue = mCalendar.time
                    txtDate.text = dateFormat.format(fromDateValue)
                },
                mYear,
                mMonth,
                mDay
            )
            // Caps the picker at the current moment, so no future request date can be chosen.
            datePickerDialog.datePicker.maxDate = System.currentTimeMillis()
            datePickerDialog.show()
        }

        // Fires for user picks and for setSelection calls made in code. Each time, getConfig
        // rebuilds the extra fields for the current bank and type.
        spinTransferMethods.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                strTransferType = spinTransferMethods.selectedItem.toString()
                getConfig(bankName, strTransferType)

                // Switches the amount to its read-only summary, which shows the current
                // edtAmountPG1 text. Tapping llAmount switches back.
                llAmount.visibility = View.VISIBLE
                txtAmount.text = edtAmountPG1.text.toString()
                txtInputAmount.visibility = View.GONE
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Fires the same way as the transfer-type listener. It updates bankName, then calls
        // getConfig with the current strTransferType.
        spinBank.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                bankName = spinBank.selectedItem.toString()
                getConfig(bankName, strTransferType)

                llAmount.visibility = View.VISIBLE
                txtAmount.text = edtAmountPG1.text.toString()
                txtInputAmount.visibility = View.GONE
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // validateData both checks the form and copies the extra field values into fields.
        // sendTopupRequest reads those fields, so it must run second.
        btnProceed.setOnClickListener {
            if (validateData()) {
                sendTopupRequest()
            }
        }

        // Code 10 asks the host to act on the account-details link. Both strings are empty.
        pay1AccountDetails.setOnClickListener {
            if (listener != null) listener!!.onFragmentInteraction(10, "", "")
        }

        // Brings back the editable amount input in place of the summary.
        llAmount.setOnClickListener {
            llAmount.visibility = View.GONE
            txtInputAmount.visibility = View.VISIBLE
        }

        // banksList is a field, so it can already be filled when the view is rebuilt. Then the
        // form fills at once. Otherwise flag 1 makes the bank load call callRetryView after the
        // spinners are set.
        if (forRetry.equals("true", ignoreCase = true)) {
            if (banksList.isNotEmpty()) {
                callRetryView()
            } else {
                getBanksAndTransferTypes(1)
            }
        }
        return v
    }

    /**
     * Asks the server for the retailer list ("show_list_of" 6), encrypts the JSON, and posts it. A
     * successful reply replaces the local retailer table. A progress dialog covers the call.
     */
    private fun getRetailerList() {
        showDialog(getString(R.string.please_wait))
        val data = JsonObject()
        data.addProperty("method", "retailerAndSalesmanList")
        data.addProperty("app_name", "distributor_v2")
        data.addProperty("token", Constant.token)
        data.addProperty("group_id", Constant.group_ids)
        // Group "5" sends the user id as dist_user_id, and group "11" sends it as
        // salesmen_user_id. Other groups send neither key.
        if (Constant.group_ids == "5") {
            data.addProperty("dist_user_id", Constant.UserId)
            data.addProperty("salesmen_user_id", "0")
        } else if (Constant.group_ids == "11") {
            data.addProperty("dist_user_id", "0")
            data.addProperty("salesmen_user_id", Constant.UserId)
        }

        data.addProperty("show_list_of", "6")
        val s = AESCrypt("YOUR_16_CHAR_KEY").encrypt(data.toString())
        val call =
            ApiClient.getDashboardClient(mContext, "").create(PostInterface::class.java)
                .getDashboard(s)
        call.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                if (response.isSuccessful) {
                    try {
                        val modalRetailerResponse = GsonBuilder().create()
                            .fromJson(response.toString(), ModalRetailerData::class.java)
                        // Deletes first, then reads the count. Rows are inserted only when the
                        // table ends up empty, and the presenter reloads list 6 only when rows
                        // were inserted.
                        db!!.deleteAllRetailers()
                        val c = db!!.retailerCount
                        if (c <= 0) {
                            val numberOfRows = db!!.insertRetailer(modalRetailerResponse)
                            retailersCount = db!!.retailerCount
                            if (numberOfRows > 0) {
                                dashboardPresenter!!.retailerAndSalesmanList(Constant.retailerDetails_6)
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                // Runs for success and for error status alike. Network failures hide the dialog in
                // onFailure.
                hideDialog()
            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                hideDialog()
            }
        })
    }

    /**
     * Fills the form from the earlier request. banksList and transferTypeList must already be
     * loaded, because the stored names are matched against them.
     */
    private fun callRetryView() {
        val retryJson = JSONObject(response)
        llOtherDetails.visibility = View.VISIBLE
        llSuggestions.visibility = View.GONE
        txtSelect.visibility = View.GONE
        balanceRequestForm.visibility = View.VISIBLE
        edtAmountPG1.setText(retryJson.getString("amount").toString())
        txtDate.text = retryJson.getString("request_date")
        edtRemark.setText(retryJson.getString("note"))
        // Parses and discards the result, so bank_details that is not a JSON object throws here
        // before ocrDataObject is set.
        JSONObject(retryJson.getString("bank_details"))
        ocrDataObject = retryJson.getString("bank_details").toString()
        Glide.with(mContext).load(imgUrl).into(imgBankSlip)
        // Selects the matching name, or the last entry when nothing matches. With ["Select
        // Bank","A","B"] and bank_name "C", j reaches 2 and "B" is selected.
        for (j in banksList.indices) {
            if (banksList[j] == retryJson.getString("bank_name").trim().toString()) {
                spinBank.setSelection(j)
                bankName = spinBank.selectedItem.toString()
                break
            } else if (j == banksList.size - 1) {
                spinBank.setSelection(j)
                bankName = spinBank.selectedItem.toString()
            }
        }
        for (k in transferTypeList.indices) {
            if (transferTypeList[k] == retryJson.getString("trans_type").trim().toString()) {
                spinTransferMethods.setSelection(k)
                strTransferType = spinTransferMethods.selectedItem.toString()
                break
            } else if (k == transferTypeList.size - 1) {
                spinTransferMethods.setSelection(k)
                strTransferType = spinTransferMethods.selectedItem.toString()
            }
        }
        // Passes the stored names rather than the spinner text, so the field lookup uses the names
        // saved in the retry data.
        getConfig(retryJson.getString("bank_name").trim().toString(), retryJson.getString("trans_type").trim().toString())
    }

    /**
     * Finds the field list for a bank and transfer type in responseConfig.bank_detail.config and
     * builds it. It prefers config[bank][type] and otherwise uses a top-level config[type] list.
     * When nothing matches, the fields already shown stay as they are.
     */
    private fun getConfig(bankName: String, transferType: String) {
        // Nothing is built while the bank argument or the strTransferType field still holds its
        // placeholder.
        if (!bankName.equals("Select Bank", true) && !strTransferType.equals("Select Transfer Type", true)) {
            val responseJsonObj = JSONObject(responseConfig)
            val bankDetailJsonObject = responseJsonObj.getJSONObject("bank_detail")
            val configJsonObject = bankDetailJsonObject.getJSONObject("config")
            // For example, with config {"X":{"IMPS":[…]},"Cash":[…]}, bank X with IMPS uses X's
            // list, and bank Y with Cash uses the top-level Cash list.
            if (configJsonObject.has(bankName)) {
                val bankJsonObject = configJsonObject.getJSONObject(bankName)
                if (bankJsonObject.has(transferType)) {
                    val trsferTypeObject = bankJsonObject.getJSONArray(transferType)
                    addDynamicView(trsferTypeObject)
                } else if (configJsonObject.has(transferType.split(":")[0])) {
                    // fall back to the generic fields of the transfer type
                    val trsferTypeObject = configJsonObject.getJSONArray(transferType)
                    addDynamicView(trsferTypeObject)
                }
            } else if (configJsonObject.has(transferType.split(":")[0])) {
                val trsferTypeObject = configJsonObject.getJSONArray(transferType)
                addDynamicView(trsferTypeObject)
            }
        }
    }

    /**
     * Replaces the contents of llParent with one inflated row per config entry. Entries whose
     * input_type is "text" become edit fields, "datetime" entries become picker fields, and other
     * types are skipped. Each row's tag ("text" or "datepicker") and its EditText's tag (the
     * config key) are what validateData reads.
     */
    private fun addDynamicView(trsferTypeObject: JSONArray) {
        // Clearing llParent first means switching bank or type never leaves rows from an earlier
        // config.
        val llParent = requireView().findViewById<LinearLayout>(R.id.llParent)
        llParent.removeAllViews()
        for (j in 0 until trsferTypeObject.length()) {
            val jsonObject = trsferTypeObject.getJSONObject(j)
            // The config entry's "key" becomes the EditText tag, and its "label" becomes the hint.
            if (jsonObject.getString("input_type").equals("text", true)) {
                val view: View = LayoutInflater.from(mContext).inflate(R.layout.layout_dynamic_edittext, null, false)
                view.tag = "text"
                val textInputLayout = view.findViewById<TextInputLayout>(R.id.ilTop)
                val edittext = view.findViewById<EditText>(R.id.edtText)
                edittext.tag = jsonObject.getString("key")
                textInputLayout.hint = jsonObject.getString("label")
                // ocrDataObject is parsed again for each text field. A field is filled only when
                // that JSON has the field's key.
                if (ocrDataObject.length > 0) {
                    val ocrJsonObj = JSONObject(ocrDataObject)
                    if (ocrJsonObj.has(jsonObject.getString("key"))) {
                        edittext.setText(ocrJsonObj.getString(jsonObject.getString("key")).toString())
                    }
                }
                llParent.addView(view)
            } else if (jsonObject.getString("input_type").equals("datetime", true)) {
                val view: View = LayoutInflater.from(mContext).inflate(R.layout.layout_dynamic_edittext, null, false)
                view.tag = "datepicker"

                val textInputLayout = view.findViewById<TextInputLayout>(R.id.ilTop)
                val edittext = view.findViewById<EditText>(R.id.edtText)
                // Keyboard input is turned off, so the only way to set the value is the date and
                // time dialogs.
                edittext.isFocusable = false
                edittext.isClickable = true
                edittext.setTextIsSelectable(false)
                edittext.keyListener = null
                edittext.inputType = InputType.TYPE_NULL
                edittext.tag = jsonObject.getString("key")

                // The date dialog opens on the day the row was built, not on any value already in
                // the field.
                val c = Calendar.getInstance()
                c.time = c.time
                val mYear = c[Calendar.YEAR]
                val mMonth = c[Calendar.MONTH]
                val mDay = c[Calendar.DAY_OF_MONTH]

                textInputLayout.hint = jsonObject.getString("label")
                // Picking a date immediately opens a time dialog. The field text is written only
                // after a time is also chosen.
                edittext.setOnClickListener {
                    val activity = mContext
                    val dialog = DatePickerDialog(activity,
                        { view, year, monthOfYear, dayOfMonth ->
                            SimpleDateFormat("YYYY-MM-dd", Locale.getDefault())
                            val c = Calendar.getInstance()
                            c[Calendar.YEAR] = year
                            c[Calendar.MONTH] = monthOfYear
                            c[Calendar.DAY_OF_MONTH] = dayOfMonth
                            myYear = year
                            myday = dayOfMonth
                            // DatePicker months are 0-based, so monthOfYear 2 is stored as 3.
                            myMonth = monthOfYear + 1
                            // This Calendar keeps the current time of day, so the time dialog
                            // opens at the present hour and minute.
                            val mHour = c[Calendar.HOUR_OF_DAY]
                            val mMinute = c[Calendar.MINUTE]
                            // false asks for a 12-hour dial, but hourOfDay still arrives as 0–23.
                            val picker = TimePickerDialog(
                                activity,
                                { view, hourOfDay, minute ->
                                    myHour = hourOfDay
                                    myMinute = minute
                                    // Only the minute is zero-padded. Hour 9 and minute 5 give
                                    // "9:05", and month and day keep single digits when below 10.
                                    edittext.setText("$myYear-$myMonth-$myday $myHour:${"%02d".format(myMinute)}")
                                },
                                mHour,
                                mMinute,
                                false
                            )
                            picker.show()
                        },
                        mYear,
                        mMonth,
                        mDay
                    )
                    dialog.show()
                }
                llParent.addView(view)
            }
        }
        // Proceed becomes visible as soon as any config has been built, even one with no rows.
        btnProceed.visibility = View.VISIBLE
    }

    /**
     * mContext is saved here and used by the dialogs, adapters and API clients, so none of those
     * can run before attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // The host is required to implement the listener. Any other host fails at attach with a
        // RuntimeException.
        if (context is FragmentAddMoney.OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Dropping the host reference makes every later listener call a no-op.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Returns true only when the needed permissions are already held. Otherwise it asks for them
     * with CAMERA_REQUEST and returns false. Below API 23 it always returns true.
     */
    private fun isPermissionGranted(): Boolean {
        // Runtime permissions exist only from API 23, so older devices skip every check.
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 33 and up only CAMERA is checked. This check also gates the gallery option,
            // since both image buttons go through it.
            if (Build.VERSION.SDK_INT >= 33) {
                if (ContextCompat.checkSelfPermission(
                        mContext,
                        Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        activity!!,
                        arrayOf(
                            Manifest.permission.CAMERA
                        ),
                        CAMERA_REQUEST
                    )
                    return false
                }
            } else {
                // On API 23–32 both external-storage write and camera must be granted. If either
                // is missing, both are requested together.
                if (ContextCompat.checkSelfPermission(
                        mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    return if (ContextCompat.checkSelfPermission(
                            mContext, Manifest.permission.CAMERA
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        true
                    } else {
                        ActivityCompat.requestPermissions(
                            activity!!, arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                            ), CAMERA_REQUEST
                        )
                        false
                    }
                } else {
                    ActivityCompat.requestPermissions(
                        activity!!, arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                        ), CAMERA_REQUEST
                    )
                    return false
                }
            }
        }
        // Also reached on API 33+ when CAMERA is already held.
        return true
    }

    /**
     * Shows a three-item dialog. The tapped item is found by comparing its text with the same
     * string resources used to build the list.
     */
    private fun selectImage() {
        val items = arrayOf<CharSequence>(
            getString(R.string.take_photo),
            getString(R.string.choose_gallery),
            getString(R.string.cancel)
        )
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle(R.string.add_photo)
        builder.setItems(
            items
        ) { dialog, item ->
            if (items[item] == getString(R.string.take_photo)) {
                // Camera capture writes the full image to a file this fragment chooses, through
                // EXTRA_OUTPUT.
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // Throws when getOutputMediaFile returns null, which happens when the pictures
                // folder cannot be created.
                val file = getOutputMediaFile()!!
                // Stored before launching because the camera result is read from this path, not
                // from the returned intent.
                filePath = file.absolutePath
                val capturedImageUri = FileProvider.getUriForFile(mContext,
                    "com.dranono.pay1distributor.provider", file)
                // Grants read and write on the content URI to each app that can handle the capture
                // intent, so whichever camera app opens can write the file.
                val resInfoList: List<ResolveInfo> = activity!!.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                for (resolveInfo in resInfoList) {
                    val packageName = resolveInfo.activityInfo.packageName
                    activity!!.grantUriPermission(packageName, (capturedImageUri), Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, (capturedImageUri))
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                // The result returns to onActivityResult with CAMERA_REQUEST.
                startActivityForResult(intent, CAMERA_REQUEST)
            } else if (items[item] == getString(R.string.choose_gallery)) {
                // The gallery result returns a content URI, which onActivityResult turns into a
                // file path.
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                startActivityForResult(intent, PICK_IMAGE_REQUEST)
            } else if (items[item] == getString(R.string.cancel)) {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    /**
     * Builds the path for a new capture under the public Pictures folder in the
     * IMAGE_DIRECTORY_NAME subfolder. It returns null only when that folder cannot be created.
     */
    private fun getOutputMediaFile(): File? {

        // External sdcard location
        val mediaStorageDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME)

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // mkdirs returns false on failure, and the caller's `!!` then throws.
            if (!mediaStorageDir.mkdirs()) {
                return null
            }
        }
        // The name has one-second resolution, so two captures in the same second get the same file
        // name.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss",
            Locale.getDefault()).format(Date())
        val mediaFile: File
        mediaFile = File(mediaStorageDir.path + File.separator
                + "IMG_" + timeStamp + ".jpg")
        return mediaFile
    }

    /**
     * The file chosen last. It is shown with Glide into the slot that imageNo points to.
     */
    private var uploadFile: File = File("")
    /**
     * Handles the camera and gallery results only when the result is RESULT_OK. Each path shows
     * the image and starts the upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERA_REQUEST) {
                try {
                    val bmOptions = BitmapFactory.Options()
                    bmOptions.inSampleSize = 8
                    // Loads from the path saved before the camera started.
                    uploadFile = File(filePath)
                    // imageNo decides which ImageView shows the image, matching the slot that was
                    // tapped.
                    if (imageNo == 0) Glide.with(mContext).load(uploadFile).into(imgBankSlip)
                    else Glide.with(mContext).load(uploadFile).into(imgBankSlipNew)
                    uploadBankSlipToServer()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (requestCode == PICK_IMAGE_REQUEST) {
                // The gallery path asserts that the result has a URI and reads its DATA column to
                // get a file path.
                val selectedImageUri: Uri? = data?.data
                val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                // A null cursor ends the handler with no upload.
                val cursor: Cursor = activity!!.contentResolver.query(selectedImageUri!!, filePathColumn, null, null, null) ?: return
                try {
                val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                // An empty cursor or a missing column also ends it. The finally block still closes
                // the cursor.
                if (!cursor.moveToFirst() || columnIndex < 0) return
                val picturePath = cursor.getString(columnIndex)
                filePath = cursor.getString(columnIndex)
                uploadFile = File(picturePath)
                // Here the upload starts before the preview is loaded, which is the reverse of the
                // camera path.
                uploadBankSlipToServer()
                if (imageNo == 0) Glide.with(mContext).load(uploadFile).into(imgBankSlip)
                else Glide.with(mContext).load(uploadFile).into(imgBankSlipNew)
                } finally {
                    cursor.close()
                }
            }
        }
    }

    /**
     * Uploads the slip at filePath, together with the current amount, bank, transfer type and
     * three fixed form fields, through DocumentUploadTask. The returned URL is stored for the slot
     * in imageNo, and the first slot then goes on to OCR.
     */
    private fun uploadBankSlipToServer() {
        File(filePath)
        // The list holds exactly one DocFile. Its label is set after it is added, which works
        // because the list holds the same object.
        val docFileList = java.util.ArrayList<DocFile>()
        var d = DocFile()
        d.file = filePath
        docFileList.add(d)
        d.label = "pan"
        val amount = edtAmountPG1.text.toString()
        val topupBank = bankName
        val topupBank1 = strTransferType
        // These three EditTexts must exist in the fragment layout, because
        // requireView().findViewById is dereferenced directly.
        val bankTransId = requireView().findViewById<EditText>(R.id.topupTransId).text.toString()
        val branchName = requireView().findViewById<EditText>(R.id.branchNameEditText).text.toString()
        val branchCode = requireView().findViewById<EditText>(R.id.branchCodeEditText).text.toString()
        // The task runs through execute. Its onPostExecute gets the server reply as a JSON string.
        object : DocumentUploadTask(mContext, amount, topupBank, topupBank1, bankTransId, branchName, branchCode, "0", "") {
            override fun onPostExecute(s: String?) {
                super.onPostExecute(s)
                try {
                    val o = JSONObject(s)
                    Log.d("__", o.toString())
                    // Only status "success" stores a URL. Any other status shows the generic
                    // failure dialog.
                    if (o.getString("status").equals("success", ignoreCase = true)) {
                        // imageNo is read when the reply arrives, not when the upload started.
                        if (imageNo == 1) bank_slip_new = o.getString("bank_slip_url")
                        else filePathUrl = o.getString("bank_slip_url")
                        // OCR starts only after the user presses OK, and only for the first slip
                        // (imageNo 0).
                        UIUtility.showAlertDialog(mContext, getString(R.string.topup_request_success), "Image Uploaded Successfully.", getString(R.string.ok), null, { dialog, which ->
                            if (imageNo == 0) {
                                callBankSlipOCR(o.getString("bank_slip_url"))
                            }
                        }, null)
                    } else {
                        UIUtility.showAlertDialog(mContext, getString(R.string.failure), "Something went wrong. Please try again...", getString(R.string.ok), null, { dialog, which -> }, null)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }.execute(docFileList)
    }

    /**
     * Sends the uploaded slip URL for OCR, encrypted in the "req" form field. A success reply
     * prefills the form and builds its fields. A failure reply offers suggested accounts or the
     * manual form, and other replies show an error dialog.
     */
    fun callBankSlipOCR(bank_slip_url: String) {
        showDialog(getString(R.string.please_wait))
        val hashMap = HashMap<String, String>() //creating a new hash map
        val data = JSONObject()
        data.put("method", "limitOCRData")
        data.put("app_name", "distributor_v2")
        data.put("token", Constant.token)
        data.put("bank_slip", bank_slip_url)
        data.put("group_id", Constant.group_ids)
        data.put("type", "limits")
        // Both groups send user_id. Group "5" also sends dist_user_id, and group "11" sends
        // salesmen_user_id instead.
        if (Constant.group_ids == "5") {
            data.put("dist_user_id", Constant.UserId)
            data.put("user_id", Constant.UserId)
            data.put("salesmen_user_id", "0")
        } else if (Constant.group_ids == "11") {
            data.put("dist_user_id", "0")
            data.put("salesmen_user_id", Constant.UserId)
            data.put("user_id", Constant.UserId)
        }
        val s = AESCrypt("YOUR_16_CHAR_KEY").encrypt(data.toString())
        hashMap["req"] = s
        // The payment-gateway client is built from the activity, so this must run while the
        // fragment is attached.
        val call =
            PaymentGatewayServices.getPaymentGatewayToken(activity as Context)
                .limitOCRData(hashMap)
        call.enqueue(object : Callback<JsonElement?> {
            override fun onFailure(call: Call<JsonElement?>, t: Throwable) {
                Log.d("update_status", t.message ?: t.toString())
                balanceRequestForm.visibility = View.VISIBLE
                hideDialog()
            }

            override fun onResponse(
                call: Call<JsonElement?>,
                response: Response<JsonElement?>
            ) {
                // The dialog is hidden and the form is shown before the body is read, so an empty
                // body still leaves the form usable.
                hideDialog()
                balanceRequestForm.visibility = View.VISIBLE
                // Without a body the handler stops here.
                val body = response.body() ?: return
                val `object` = JSONObject(body.toString())
                // The account-details link is hidden for every reply that has a body.
                pay1AccountDetails.visibility = View.GONE
                if (`object`.getString("status")
                        .equals("success", ignoreCase = true)
                ) {
                    try {
                        btnProceed.visibility = View.VISIBLE
                        // The keys bank_acc_id and txn_type_id are compared with the spinner
                        // display names, using the same last-entry fallback as callRetryView.
                        val dataJsonObject = `object`.getJSONObject("data")
                        edtAmountPG1.setText(dataJsonObject.getString("amount").toString())
                        for (j in banksList.indices) {
                            if (banksList[j] == dataJsonObject.getString("bank_acc_id")) {
                                requireView().findViewById<Spinner>(R.id.bankSpinner).setSelection(j)
                                bankName = requireView().findViewById<Spinner>(R.id.bankSpinner).selectedItem.toString()
                                break
                            } else if (j == banksList.size - 1) {
                                requireView().findViewById<Spinner>(R.id.bankSpinner).setSelection(j)
                                bankName = requireView().findViewById<Spinner>(R.id.bankSpinner).selectedItem.toString()
                            }
                        }
                        for (k in transferTypeList.indices) {
                            if (transferTypeList[k] == dataJsonObject.getString("txn_type_id")) {
                                requireView().findViewById<Spinner>(R.id.transferMethods).setSelection(k)
                                transferType = requireView().findViewById<Spinner>(R.id.transferMethods).selectedItem.toString()
                                break
                            } else if (k == transferTypeList.size - 1) {
                                requireView().findViewById<Spinner>(R.id.transferMethods).setSelection(k)
                                transferType = requireView().findViewById<Spinner>(R.id.transferMethods).selectedItem.toString()
                            }
                        }
                        // txtDate shows the OCR timestamp text, but fromDateValue does not change,
                        // so the sent request_date still comes from the date picker.
                        txtDate.text = dataJsonObject.getString("timestamp")
                        // Storing the OCR data before getConfig lets the rebuilt text fields fill
                        // from matching keys.
                        ocrDataObject = dataJsonObject.toString()
                        // Uses the transferType field set just above, not strTransferType.
                        getConfig(bankName, transferType)
                        balanceRequestForm.visibility = View.VISIBLE
                        llOtherDetails.visibility = View.VISIBLE
                        llSuggestions.visibility = View.GONE
                        txtSelect.visibility = View.GONE
                        return
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (`object`.getString("status")
                        .equals("failure", ignoreCase = true)
                ) {
                    // Cleared so fields built later are not prefilled from an earlier slip.
                    ocrDataObject = ""
                    // With no suggestions, the manual details show at once (the else branch
                    // below).
                    if (topupRequestSuggestion.length() > 0) {
                        llSuggestions.removeAllViews()
                        llSuggestions.visibility = View.VISIBLE
                        txtSelect.visibility = View.VISIBLE
                        balanceRequestForm.visibility = View.VISIBLE
                        llOtherDetails.visibility = View.GONE
                        // One button per suggestion, labelled "bank_name-trans_type". After the
                        // last one comes a fixed "Select Other Bank Account" button.
                        for (i in 0 until topupRequestSuggestion.length()) {
                            val jsonObject = topupRequestSuggestion.getJSONObject(i)
                            val params = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            // The same params object is shared by every button. setMargins takes
                            // pixels, so the margins are 10 px, not 10 dp.
                            params.setMargins(10, 10, 10, 10)

                            val dynamicButton = Button(mContext)
                            // IDs follow the index. With three suggestions the buttons get 0, 1
                            // and 2, and the extra button gets 3.
                            dynamicButton.id = i
                            dynamicButton.text = jsonObject.getString("bank_name") + "-" +
                                    jsonObject.getString("trans_type")
                            dynamicButton.background = ContextCompat.getDrawable(mContext, R.drawable.bg_rounded_border)
                            llSuggestions.addView(dynamicButton, params)
                            // Runs once, on the last index, so the extra button always comes after
                            // every suggestion.
                            if (i == topupRequestSuggestion.length() - 1) {
                                val dynamicButton1 = Button(mContext)
                                dynamicButton1.id = i + 1
                                dynamicButton1.text = "Select Other Bank Account"
                                dynamicButton1.background = ContextCompat.getDrawable(mContext, R.drawable.bg_rounded_border)
                                llSuggestions.addView(dynamicButton1, params)
                                // Reveals the manual bank, type and field section and hides the
                                // suggestion list.
                                dynamicButton1.setOnClickListener {
                                    if (dynamicButton1.text.toString().equals("Select Other Bank Account", true)) {
                                        llOtherDetails.visibility = View.VISIBLE
                                        llSuggestions.visibility = View.GONE
                                        txtSelect.visibility = View.GONE
                                    } else {
                                        llOtherDetails.visibility = View.VISIBLE
                                        llSuggestions.visibility = View.GONE
                                        txtSelect.visibility = View.GONE
                                        getConfig(jsonObject.getString("bank_name"), jsonObject.getString("trans_type"))
                                    }
                                }
                            }
                            // Each listener captures its own jsonObject, so every button applies
                            // its own suggestion.
                            dynamicButton.setOnClickListener {
                                if (dynamicButton.text.toString().equals("Select Other Bank Account", true)) {
                                    llOtherDetails.visibility = View.VISIBLE
                                    llSuggestions.visibility = View.GONE
                                    txtSelect.visibility = View.GONE
                                } else {
                                    llOtherDetails.visibility = View.VISIBLE
                                    llSuggestions.visibility = View.GONE
                                    txtSelect.visibility = View.GONE
                                    // Selects the suggested bank and type in the spinners, falling
                                    // back to the last entry as elsewhere.
                                    for (j in banksList.indices) {
                                        if (banksList[j] == jsonObject.getString("bank_name")) {
                                            requireView().findViewById<Spinner>(R.id.bankSpinner).setSelection(j)
                                            bankName = requireView().findViewById<Spinner>(R.id.bankSpinner).selectedItem.toString()
                                            break
                                        } else if (j == banksList.size - 1) {
                                            requireView().findViewById<Spinner>(R.id.bankSpinner).setSelection(j)
                                            bankName = requireView().findViewById<Spinner>(R.id.bankSpinner).selectedItem.toString()
                                        }
                                    }
                                    for (k in transferTypeList.indices) {
                                        if (transferTypeList[k] == jsonObject.getString("trans_type")) {
                                            requireView().findViewById<Spinner>(R.id.transferMethods).setSelection(k)
                                            transferType = requireView().findViewById<Spinner>(R.id.transferMethods).selectedItem.toString()
                                            break
                                        } else if (k == transferTypeList.size - 1) {
                                            requireView().findViewById<Spinner>(R.id.transferMethods).setSelection(k)
                                            transferType = requireView().findViewById<Spinner>(R.id.transferMethods).selectedItem.toString()
                                        }
                                    }
                                    // Builds the fields for the suggested names directly, whatever
                                    // the fallback selected.
                                    getConfig(jsonObject.getString("bank_name"), jsonObject.getString("trans_type"))
                                    // The editable amount is shown because OCR gave no amount in
                                    // this case.
                                    llAmount.visibility = View.GONE
                                    txtInputAmount.visibility = View.VISIBLE
                                }
                            }
                        }
                    } else {
                        // The form is shown with manual details so the user can fill everything
                        // in.
                        balanceRequestForm.visibility = View.VISIBLE
                        llOtherDetails.visibility = View.VISIBLE
                    }
                } else if (`object`.getString("errCode").equals("146", false) ||
                    `object`.getString("errCode").equals("145", false)
                ) {
                    // errCode 146 or 145 gets the same message as any other error. In both cases
                    // pressing OK shows the form again.
                    UIUtility.showAlertDialog(
                        activity as Context,
                        getString(R.string.error),
                        "Please upload proper Bank Reciept Image.",
                        getString(R.string.ok),
                        null,
                        { dialog, which ->
                            balanceRequestForm.visibility = View.VISIBLE
                        },
                        null
                    )
                } else {
                    UIUtility.showAlertDialog(
                        activity as Context,
                        getString(R.string.error),
                        "Please upload proper Bank Reciept Image.",
                        getString(R.string.ok),
                        null,
                        { dialog, which ->
                            balanceRequestForm.visibility = View.VISIBLE
                        },
                        null
                    )
                }
            }
        })
    }

    /**
     * A new dialog is created on each call and replaces the reference, so hideDialog dismisses
     * only the most recent one.
     */
    private fun showDialog(message: String) {
        progressDialog = ProgressDialog(activity)
        progressDialog.setCancelable(false)
        progressDialog.setMessage(message)
        progressDialog.show()
    }

    /**
     * The isInitialized check keeps hideDialog from throwing when no dialog was ever shown.
     */
    private fun hideDialog() {
        if (::progressDialog.isInitialized) {
            progressDialog.dismiss()
        }
    }

    /**
     * Loads the banks, transfer types and field config, stores the raw reply, and fills both
     * spinners with a placeholder first. flag 1 then fills the retry form.
     */
    private fun getBanksAndTransferTypes(flag: Int) {
        val data = JSONObject()
        data.put("method", "getbanksAndTransferTypes")
        data.put("app_name", "distributor_v2")
        data.put("app_version", "22")
        data.put("token", Constant.token)
        data.put("group_id", Constant.group_ids)
        if (Constant.group_ids == "5") {
            data.put("dist_user_id", Constant.UserId)
            data.put("salesmen_user_id", "0")
        } else if (Constant.group_ids == "11") {
            data.put("dist_user_id", "0")
            data.put("salesmen_user_id", Constant.UserId)
        }
        val s = AESCrypt("YOUR_16_CHAR_KEY").encrypt(data.toString())
        val call: Call<JsonElement?> =
            APICall.getDashboardClient(mContext).getDashboard1(s)
        call.enqueue(object : Callback<JsonElement?> {
            override fun onResponse(
                call: Call<JsonElement?>,
                response: Response<JsonElement?>
            ) {
                if (response.isSuccessful) {
                    try {
                        // The body is turned back into text and parsed with org.json. A null body
                        // would parse as "null" and fail.
                        val o = JSONObject(response.body().toString())
                        val status1 = o.getString("status")
                        // Stored before the status check, so a non-success reply still replaces
                        // the config that getConfig reads.
                        responseConfig = o.toString()
                        if (status1.equals("success", true)) {
                            val bankDetail = o.getJSONObject("bank_detail")
                            val banks = bankDetail.getJSONArray("banks")
                            val transfer_typesArray = bankDetail.getJSONArray("transfer_types")
                            // Throws when the reply lacks topup_request_suggestion. The catch
                            // below then stops the spinner setup.
                            topupRequestSuggestion = bankDetail.getJSONArray("topup_request_suggestion")
                            banksList.clear()
                            transferTypeList.clear()
                            // The placeholder sits at index 0, and validateData treats index 0 as
                            // nothing chosen.
                            banksList.add("Select Bank")
                            transferTypeList.add("Select Transfer Type")

                            for (i in 0 until banks.length()) {
                                val jsonObject = banks.getJSONObject(i)
                                banksList.add(jsonObject.getString("bank_name"))
                            }
                            // Each entry must contain ':'. An entry without one throws at
                            // ttype[1], and the catch leaves the spinners without adapters.
                            for (i in 0 until transfer_typesArray.length()) {
                                val temp_transfertTypes = transfer_typesArray.getString(i)
                                val ttype = temp_transfertTypes.split(":").toTypedArray()
                                transferTypeList.add(ttype[0])
                                transferTypeHash[ttype[1]] = ttype[0]
                            }
                            // Both adapters wrap the live lists, so later clear-and-refill calls
                            // change what they show.
                            banksAdapter = ArrayAdapter(mContext,
                                android.R.layout.simple_spinner_item, banksList)
                            transferTypesAdapter = ArrayAdapter(mContext,
                                android.R.layout.simple_spinner_item, transferTypeList)

                            if (o.has("wallet_amount_suggestion")) {
                                o.getJSONArray("wallet_amount_suggestion")
                            }

                            banksAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            transferTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            requireView().findViewById<Spinner>(R.id.bankSpinner).adapter = banksAdapter
                            spinTransferMethods.adapter = transferTypesAdapter
                            // Resets to the placeholders and reads them back, so bankName and
                            // strTransferType match the spinners.
                            requireView().findViewById<Spinner>(R.id.bankSpinner).setSelection(0)
                            spinTransferMethods.setSelection(0)
                            bankName = requireView().findViewById<Spinner>(R.id.bankSpinner).selectedItem.toString()
                            strTransferType = spinTransferMethods.selectedItem.toString()

                            // Retry filling runs only after the lists exist, which callRetryView
                            // needs for its name matching.
                            if (flag == 1) {
                                callRetryView()
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<JsonElement?>, t: Throwable) {
                hideDialog()
            }
        })
    }

    /**
     * Builds and encrypts the sendBalanceTopupRequest payload from the form, the extra field
     * values that validateData collected, and either the retry data or the uploaded slip URLs.
     * Success is reported to the host with code 5.
     */
    private fun sendTopupRequest() {
        var currentDateandTime = ""
        // currentDateandTime is used only in the success summary for the host. Its format depends
        // on the API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val current = LocalDateTime.now()
            val formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy. HH:mm:ss")
            val formatted = current.format(formatter)
            currentDateandTime = formatted
        } else {
            val date = Date()
            val formatter = SimpleDateFormat("MMM dd yyyy HH:mma")
            currentDateandTime = formatter.format(date)
        }

        // Falls back to an empty request_date if formatting throws.
        val strDate = try {
            dateFormat.format(fromDateValue)
        } catch (ex: Exception) {
            ex.printStackTrace()
            ""
        }
        showDialog(getString(R.string.please_wait))
        val data = JSONObject()
        data.put("method", "sendBalanceTopupRequest")
        data.put("app_name", "distributor_v2")
        // group_id is always "5" here, whatever Constant.group_ids holds.
        data.put("group_id", "5")
        data.put("amount", edtAmountPG1.text.toString())
        data.put("dist_user_id", Constant.UserId)
        data.put("bank_acc_id", bankName)
        data.put("trans_type_id", strTransferType)
        // These fixed fields are read first. The dynamic values below fill them only when they are
        // empty.
        data.put("bank_trans_id", requireView().findViewById<EditText>(R.id.topupTransId).text.toString())
        data.put("branch_name", requireView().findViewById<EditText>(R.id.branchNameEditText).text.toString())
        data.put("branch_code", requireView().findViewById<EditText>(R.id.branchCodeEditText).text.toString())
        data.put("bank_slip", "")
        data.put("token", Constant.token)
        data.put("userid", Constant.UserId)
        data.put("request_date", strDate)

        // These four come only from the dynamic fields and keep whatever validateData last stored,
        // which may come from an earlier config.
        data.put("machine_no", machine_no)
        data.put("slip_time", slip_time)
        data.put("atm_txn_no", atm_txn_no)
        data.put("branch_location", branch_location)
        // optString returns "" for an empty value, so a dynamic field's value is used only when
        // the fixed field is empty.
        if (data.optString("branch_code").isEmpty()) data.put("branch_code", branch_code)
        if (data.optString("bank_trans_id").isEmpty()) data.put("bank_trans_id", bank_trans_id)
        if (data.optString("branch_name").isEmpty()) data.put("branch_name", branch_name)

        data.put("note", edtRemark.text.toString())
        data.put("behalf_ret_user_id", retailerID)
        // A retry resends the earlier slip URL from bank_details and its id as update_topup_id.
        // Otherwise update_topup_id is "0".
        if (forRetry.equals("true", ignoreCase = true)) {
            val obj = JSONObject(response)
            val obj1 = JSONObject(obj.getString("bank_details"))
            // Throws when the stored bank_details lacks bank_slip. The exception is raised here in
            // the click path, before any network call.
            data.put("bank_slip_url", obj1.getString("bank_slip"))
            data.put("update_topup_id", obj.getInt("id"))
        } else {
            // Empty when the first slip was never uploaded or its upload failed.
            data.put("bank_slip_url", filePathUrl)
            data.put("update_topup_id", "0")
        }
        // "1" only after the user confirmed an errCode 1111 resend.
        data.put("again_request", again_request)
        data.put("request_from", "app")
        data.put("bank_slip_new", bank_slip_new)
        // The encrypted JSON string is posted as the request body through APICall.
        val s_str = AESCrypt("YOUR_16_CHAR_KEY").encrypt(data.toString())
        val call: Call<JsonElement?> =
            APICall.getDashboardClient(mContext).sendTopupRequest(s_str)
        call.enqueue(object : Callback<JsonElement?> {
            override fun onResponse(
                call: Call<JsonElement?>,
                response: Response<JsonElement?>
            ) {
                hideDialog()
                // Non-successful HTTP replies only hide the dialog.
                if (response.isSuccessful) {
                    try {
                        val jsonObject = JSONObject(response.body().toString())
                        val status = jsonObject.getString("status")
                        Log.d("__", jsonObject.toString())
                        // status is checked case-insensitively. Only "success" reports to the
                        // host.
                        if (jsonObject.getString("status")
                                .equals("success", true)) {
                            // The summary uses edtRetailerName text as depositedBy, even when no
                            // retailer was picked from the list.
                            val dataObject = JSONObject()
                            dataObject.put("status", "success")
                            dataObject.put("amount", edtAmountPG1.text.toString())
                            dataObject.put("depositedBy", edtRetailerName.text.toString())
                            dataObject.put("datetime", currentDateandTime)
                            dataObject.put("transferType", strTransferType)
                            if (listener != null) listener!!.onFragmentInteraction(5, dataObject.toString(), edtAmountPG1.text.toString())
                        } else if (jsonObject.optString("errCode").equals("1111")) {
                            // errCode 1111 shows the server description with Yes/No. Yes sets
                            // again_request and calls this method again, which rebuilds the whole
                            // payload.
                            UIUtility.showAlertDialog(
                                mContext, getString(R.string.failure), jsonObject.getString("description"),
                                "Yes", "No", { dialog, which ->
                                    again_request = "1"
                                    sendTopupRequest()
                                }, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                        } else UIUtility.showAlertDialog(mContext, getString(R.string.failure), "Something went wrong... Please try again.",
                            getString(R.string.ok), null, { dialog, which -> dialog.dismiss() }, null)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<JsonElement?>, t: Throwable) {
                hideDialog()
            }
        })
    }

    /**
     * Writes the first three amounts into the three radio buttons. From a fourth amount on, the
     * whole radio group is hidden: with four amounts, index 3 hides it after the first three are
     * set.
     */
    private fun setAmountInRadioButtons(topUpAMounts: JSONArray) {
        for (j in 0 until topUpAMounts.length()) {
            when (j) {
                0 -> requireView().findViewById<RadioButton>(R.id.rbAmount1).setText(topUpAMounts.getString(j))
                1 -> requireView().findViewById<RadioButton>(R.id.rbAmount2).setText(topUpAMounts.getString(j))
                2 -> requireView().findViewById<RadioButton>(R.id.rbAmount3).setText(topUpAMounts.getString(j))
                else -> {
                    requireView().findViewById<RadioGroup>(R.id.radioGroup).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Checks the form in order (amount, bank, transfer type, then each dynamic row) and stops at
     * the first gap with a message. Along the way it stores dynamic values into the matching
     * fields.
     */
    private fun validateData(): Boolean {
        val jsonObject = JSONObject()
        // An empty amount brings back the editable input when OK is pressed.
        if (edtAmountPG1.text.toString().isEmpty()) {
            UIUtility.showAlertDialog(
                mContext,
                getString(R.string.alert),
                "Please Enter Amount",
                getString(R.string.ok),
                null,
                { dialog, which ->
                    llAmount.visibility = View.GONE
                    txtInputAmount.visibility = View.VISIBLE
                    dialog.dismiss()
                },
                null
            )
            return false
        } else if (spinBank.selectedItemPosition == 0) {
            UIUtility.showAlertDialog(
                mContext,
                getString(R.string.alert), "Please select bank", getString(R.string.ok),
                null, { dialog, which -> dialog.dismiss() }, null
            )
            return false
        } else if (spinTransferMethods.selectedItemPosition == 0) {
            UIUtility.showAlertDialog(
                mContext,
                getString(R.string.alert), "Please select transfer type", getString(R.string.ok),
                null, { dialog, which -> dialog.dismiss() }, null
            )
            return false
        }
        // Rows are found through the tags that addDynamicView set, "text" or "datepicker".
        val llParent = requireView().findViewById<LinearLayout>(R.id.llParent)
        // Without dynamic rows the form is valid once the three checks above pass.
        if (llParent.childCount > 0) {
            for (j in 0 until llParent.childCount) {
                // Expects the inflated row's root to be a RelativeLayout with the TextInputLayout
                // as its first child. Another layout would throw a ClassCastException.
                if (llParent.getChildAt(j).tag.toString().equals("text", true)) {
                    // The first empty row gets "Incorrect value" and validation stops, so later
                    // rows are not checked.
                    val inputLayout = llParent.getChildAt(j) as RelativeLayout
                    val m = inputLayout.getChildAt(0) as TextInputLayout
                    val edt = m.editText!!
                    try {
                        // Only one key is stored per row. Rows with other keys are checked for
                        // being empty but not stored.
                        if (edt.text.toString().isEmpty()) {
                            m.error = "Incorrect value"
                            return false
                        }
                        else if (edt.tag.toString().equals("machine_no")) machine_no = edt.text.toString()
                        else if (edt.tag.toString().equals("bank_trans_id")) bank_trans_id = edt.text.toString()
                        else if (edt.tag.toString().equals("atm_txn_no")) atm_txn_no = edt.text.toString()
                        else if (edt.tag.toString().equals("branch_code")) branch_code = edt.text.toString()
                        else if (edt.tag.toString().equals("branch_location")) branch_location = edt.text.toString()
                        else if (edt.tag.toString().equals("branch_name")) branch_name = edt.text.toString()
                        // Clears the error text and disables the error state on a row that passes.
                        setError(m, "", false)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (llParent.getChildAt(j).tag.toString().equals("datepicker", true)) {
                    val inputLayout = llParent.getChildAt(j) as RelativeLayout
                    val m = inputLayout.getChildAt(0) as TextInputLayout
                    val edt = m.editText!!
                    try {
                        // Datetime rows are checked the same way. Only the "slip_time" key is
                        // stored.
                        if (edt.text.toString().isEmpty()) {
                            m.error = "Incorrect value"
                            return false
                        }
                        setError(m, "", false)
                        // The text has the form set by the time picker callback.
                        if (edt.tag.toString().equals("slip_time")) slip_time = edt.text.toString()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            // Re-reads the bank spinner, but only when dynamic rows exist.
            bankName = requireView().findViewById<Spinner>(R.id.bankSpinner).selectedItem.toString()
        }
        return true
    }

    /**
     * Setting flag to false with empty text removes both the message and the space held for it.
     */
    private fun setError(textInputLayout: TextInputLayout, errText: String, flag: Boolean) {
        textInputLayout.isErrorEnabled = flag
        textInputLayout.error = errText
    }

    /**
     * position indexes arrFilteredRetailers, the same list the adapter shows, so the tapped row
     * and the stored retailer match.
     */
    override fun onItemClick(view: View?, position: Int) {
        // Stored as a string because it is sent as behalf_ret_user_id.
        retailerID = "" + arrFilteredRetailers[position].ret_user_id
        // setText fires the TextWatcher, which shows and refilters the list when the name is
        // longer than three characters.
        edtRetailerName.setText(arrFilteredRetailers[position].name)
        // Hiding after setText keeps the list closed despite the TextWatcher showing it.
        mRecyclerView!!.visibility = View.GONE
    }

    /**
     * This callback and the other PresenterResponse callbacks below have empty bodies, so
     * presenter results have no effect here.
     */
    override fun getResult(response: Any?, type: String?) {

    }

    override fun getResultError(response: ErrorBody?, type: String?) {

    }

    override fun onFailure(message: Throwable?, type: String?) {

    }

    override fun onItemClickData(view: View?, data: ArrayList<String>?, position: Int) {

    }
}
