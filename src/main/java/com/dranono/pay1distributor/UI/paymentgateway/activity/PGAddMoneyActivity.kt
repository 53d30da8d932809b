/*
 * Screen state flows through shared fields rather than return values. onCreate binds three lists
 * to their adapters and starts getPaymentOptions and getLastTopUps together. The payment-mode
 * adapter reports a tap through paymentMethodSelected into selectedMode, which proceed and
 * appSelected both read along with the amount checked by enteredAmount. appSelected stores orderId
 * before a UPI app opens, and updateUpiStatus reads it back when that app returns.
 * onActivityResult routes every returned screen by request code: photos reach uploadBankSlip
 * through filePath, and gateway pages reach paymentResult.
 */
package com.dranono.pay1distributor.UI.paymentgateway.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.dranono.pay1.lib.paymentgateway.adapter.UPIAppsAdapterPG
import com.dranono.pay1distributor.Network.APICall
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.paymentgateway.adapter.LastFiveTopUpAdapterPG
import com.dranono.pay1distributor.UI.paymentgateway.adapter.PaymentModeAdapterPG
import com.dranono.pay1distributor.UI.paymentgateway.model.LastFiveTransactionModel
import com.dranono.pay1distributor.UI.paymentgateway.model.UPIAppsList
import com.dranono.pay1distributor.UI.paymentgateway.network.DocumentUploadTask.DocFile
import com.dranono.pay1distributor.UI.paymentgateway.network.PaymentGatewayServices
import com.dranono.pay1distributor.Utils.AESCrypt
import com.dranono.pay1distributor.Utils.CommonFunction
import com.dranono.pay1distributor.Utils.Constant
import com.dranono.pay1distributor.Utils.UIUtility
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

/**
 * The add-money screen: an amount, the last top-ups, the payment modes from the gateway and a
 * bank-slip upload whose OCR fills in the amount. Gateway payments run in WebViewActivityPG, a
 * typed VPA goes through UPIChooseActivityPG, and a UPI app is opened with the gateway's intent
 * link, its result being reported with updateTxnStatus.
 */
class PGAddMoneyActivity : AppCompatActivity(), PaymentModeAdapterPG.PaymentMethodSelected,
    UPIAppsAdapterPG.OnAppSelected {

    /**
     * Set to this in onCreate, because inside the Retrofit callbacks `this` is the anonymous
     * callback and cannot be used for toasts.
     */
    lateinit var mContext: Context
    var filePathUrl: String = ""

    /**
     * Request codes that onActivityResult and onRequestPermissionsResult use to tell results
     * apart, so each value must differ from the others.
     */
    private val PAYMENT_REQUEST_CODE = 6500
    private val UPI_REQUEST_CODE = 2002
    private val CAMERA_REQUEST = 1001
    private val PICK_IMAGE_REQUEST = 1002
    private val PERMISSION_REQUEST = 1003

    private lateinit var edtAmount: EditText
    private lateinit var rvUpiApps: RecyclerView
    private lateinit var imgBankSlip: ImageView
    private lateinit var paymentModeAdapter: PaymentModeAdapterPG
    private lateinit var lastTopUpAdapter: LastFiveTopUpAdapterPG
    /**
     * Shared by reference with paymentModeAdapter. Each row is the gateway's JSON object, with
     * product_id, enabled and isChecked added by getPaymentOptions. goClicked finds a row with
     * indexOf, which compares JSONObject instances by identity.
     */
    private val paymentModes = ArrayList<JSONObject>()
    private val lastTopUps = ArrayList<LastFiveTransactionModel>()
    /**
     * Shared with the UPI apps adapter and rebuilt by showUpiApps each time a UPI mode is
     * proceeded with.
     */
    private val upiApps = ArrayList<UPIAppsList>()
    /**
     * Stays null until the adapter reports a choice. While it is null, proceed shows a toast and
     * appSelected returns silently.
     */
    private var selectedMode: JSONObject? = null
    private var balance = ""
    /**
     * Holds the order_id from the last intent-link reply in appSelected, and updateUpiStatus sends
     * it back. It stays empty if no link was fetched.
     */
    private var orderId = ""
    /**
     * Holds the slip image that uploadBankSlip loads. It is set before the camera starts, because
     * the camera result carries no path, or set from the picked image.
     */
    private var filePath = ""
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(R.layout.activity_pg_add_money)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.pg_add_money)

        // Shown with the currency prefix and passed unchanged to the history screen; a missing
        // extra shows just the prefix.
        balance = intent.getStringExtra("Balance") ?: ""
        findViewById<TextView>(R.id.txtPgBalance).text = getString(R.string.inr) + balance
        edtAmount = findViewById(R.id.edtPgAmount)
        imgBankSlip = findViewById(R.id.imgPgBankSlip)

        lastTopUpAdapter = LastFiveTopUpAdapterPG(this, lastTopUps)
        findViewById<RecyclerView>(R.id.rvLastTopUps).apply {
            layoutManager = LinearLayoutManager(this@PGAddMoneyActivity)
            adapter = lastTopUpAdapter
        }
        paymentModeAdapter = PaymentModeAdapterPG(this, paymentModes, this)
        findViewById<RecyclerView>(R.id.rvPaymentModes).apply {
            layoutManager = LinearLayoutManager(this@PGAddMoneyActivity)
            adapter = paymentModeAdapter
        }
        rvUpiApps = findViewById(R.id.rvUpiApps)
        rvUpiApps.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvUpiApps.adapter = UPIAppsAdapterPG(this, upiApps, this)

        findViewById<View>(R.id.txtPgViewHistory).setOnClickListener {
            val intent = Intent(this, HistoryActivityPG::class.java)
            intent.putExtra("Balance", balance)
            startActivity(intent)
        }
        imgBankSlip.setOnClickListener {
            // When permissions are missing, the request is started here and choosePhoto runs later
            // from onRequestPermissionsResult, once every permission is granted.
            if (isPermissionGranted()) choosePhoto()
        }
        findViewById<View>(R.id.btnPgProceed).setOnClickListener { proceed() }

        // Both requests run at once and may finish in either order. Only the options request shows
        // the progress dialog.
        getPaymentOptions()
        getLastTopUps()
    }

    /**
     * Fields common to every gateway call in this class. Each call supplies its own method name,
     * and a new map is built each time so callers such as updateUpiStatus can add order fields.
     */
    private fun baseParams(method: String): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["user_id"] = Constant.UserId
        map["token"] = Constant.token
        map["method"] = method
        map["service_id"] = "38"
        map["app_name"] = "distributor_v2"
        return map
    }

    private fun getPaymentOptions() {
        showDialog()
        PaymentGatewayServices.getPaymentGatewayToken(this).getPaymentOptionsList(baseParams("getProductDetails"))
            .enqueue(object : Callback<JsonElement> {
                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    hideDialog()
                }

                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                    hideDialog()
                    try {
                        // A null body turns into the text "null", which JSONObject rejects, so
                        // that case ends in the catch with the error toast.
                        val res = JSONObject(response.body().toString())
                        // A non-success status keeps the current rows and shows no message.
                        if (!res.getString("status").equals("success", true)) return
                        // data holds one object per product id; rows follow their "order".
                        val data = res.getJSONObject("data")
                        paymentModes.clear()
                        for (key in data.keys()) {
                            val mode = data.getJSONObject(key)
                            // The key under data becomes product_id when the object has none, so
                            // initiateUrl can still read one.
                            if (!mode.has("product_id")) mode.put("product_id", key)
                            // The adapter's click handlers read "enabled" without a fallback.
                            if (!mode.has("enabled")) mode.put("enabled", true)
                            // Every row starts unchecked, because the selection state is kept on
                            // the JSON object itself.
                            mode.put("isChecked", false)
                            paymentModes.add(mode)
                        }
                        Collections.sort(paymentModes, OrderComparator())
                        paymentModeAdapter.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(mContext, R.string.some_error_occurred, Toast.LENGTH_LONG).show()
                    }
                }
            })
    }

    private fun getLastTopUps() {
        // Shows no dialog and handles a failure silently, so the list keeps whatever it held
        // before.
        PaymentGatewayServices.getPaymentGatewayToken(this).getLastTopUpHistory(baseParams("getLastTopups"))
            .enqueue(object : Callback<JsonElement> {
                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                }

                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                    try {
                        val res = JSONObject(response.body().toString())
                        if (res.getString("status").equals("success", true)) {
                            lastTopUps.clear()
                            lastTopUps.addAll(
                                Gson().fromJson<ArrayList<LastFiveTransactionModel>>(
                                    res.getJSONArray("data").toString(), LastFiveTransactionTypeToken().type
                                )
                            )
                            lastTopUpAdapter.notifyDataSetChanged()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Returns the trimmed text, or null after marking the field. Text that is not a number counts
     * as 0. For example, "abc", "0" and "-5" each give null, while " 150.50 " gives "150.50".
     */
    private fun enteredAmount(): String? {
        val amount = edtAmount.text.toString().trim()
        if ((amount.toDoubleOrNull() ?: 0.0) <= 0.0) {
            edtAmount.error = getString(R.string.pg_enter_amount)
            return null
        }
        return amount
    }

    private fun proceed() {
        // The amount is checked before the mode, so a bad amount shows the field error even when
        // no mode is chosen.
        val amount = enteredAmount() ?: return
        val mode = selectedMode
        if (mode == null) {
            Toast.makeText(this, R.string.pg_select_mode, Toast.LENGTH_LONG).show()
            return
        }
        when {
            mode.optString("upi_type") == "1" -> showUpiApps()
            mode.optString("pg").equals("NB", true) -> {
                val intent = Intent(this, NetBankingChooseActivityPG::class.java)
                intent.putExtra("amount", amount)
                startActivity(intent)
            }
            else -> {
                val intent = Intent(this, WebViewActivityPG::class.java)
                intent.putExtra("payment_url", initiateUrl(mode, amount))
                startActivityForResult(intent, PAYMENT_REQUEST_CODE)
            }
        }
    }

    /**
     * Swaps each placeholder in the initiate URL template for this request's value. Mode keys that
     * are missing become empty strings through optString, the amount is the trimmed text as typed,
     * and the timestamp is the current time in milliseconds.
     */
    private fun initiateUrl(mode: JSONObject, amount: String): String =
        PAYMENT_INITIATE_URL.replace(userIdField, Constant.UserId)
            .replace(productIDField, mode.optString("product_id"))
            .replace(amountField, amount)
            .replace(methodField, "initTransaction")
            .replace(pgField, mode.optString("pg"))
            .replace(tokenField, Constant.token)
            .replace(serviceIdField, "38")
            .replace(typeField, mode.optString("type"))
            .replace(appNameField, "distributor_v2")
            .replace(timestampField, System.currentTimeMillis().toString())

    override fun paymentMethodSelected(paymentMode: JSONObject) {
        selectedMode = paymentMode
        // Hides the UPI app strip when the user moves to a non-UPI mode. Choosing a UPI mode does
        // not show the strip; proceed does that.
        if (paymentMode.optString("upi_type") != "1") rvUpiApps.visibility = View.GONE
    }

    /**
     * Only shows the alert and leaves selectedMode unchanged.
     */
    override fun enableKyc() {
        UIUtility.showAlertDialog(
            this, getString(R.string.alert), getString(R.string.pg_complete_kyc),
            getString(R.string.ok), null, { dialog, _ -> dialog.dismiss() }, null
        )
    }

    /**
     * Go on a row that shows a VPA field: the VPA typed in that row is collected by
     * UPIChooseActivityPG.
     */
    override fun goClicked(paymentMode: JSONObject) {
        val amount = enteredAmount() ?: return
        // The VPA is read from the row's own view, so the row must be bound on screen. A row
        // scrolled away, or an object missing from paymentModes (indexOf gives -1), yields no view
        // holder, and the method returns with no message.
        val row = findViewById<RecyclerView>(R.id.rvPaymentModes)
            .findViewHolderForAdapterPosition(paymentModes.indexOf(paymentMode)) ?: return
        val vpa = row.itemView.findViewById<EditText>(R.id.edtUPI).text.toString().trim()
        if (vpa.isEmpty()) {
            Toast.makeText(this, R.string.pg_enter_upi, Toast.LENGTH_LONG).show()
            return
        }
        val intent = Intent(this, UPIChooseActivityPG::class.java)
        intent.putExtra("amount", amount)
        intent.putExtra("vpa_address", vpa)
        startActivity(intent)
    }

    private fun showUpiApps() {
        upiApps.clear()
        val upiIntent = Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"))
        for (info in packageManager.queryIntentActivities(upiIntent, 0)) {
            upiApps.add(
                UPIAppsList(info.activityInfo.packageName, info.loadLabel(packageManager).toString(), info.loadIcon(packageManager))
            )
        }
        rvUpiApps.adapter?.notifyDataSetChanged()
        rvUpiApps.visibility = if (upiApps.isEmpty()) View.GONE else View.VISIBLE
        if (upiApps.isEmpty()) Toast.makeText(this, R.string.pg_no_upi_app, Toast.LENGTH_LONG).show()
    }

    /**
     * The gateway answers the initiate URL of an intent-type mode with
     * {status, data:{order_id, intent_url}}; the chosen app opens intent_url.
     */
    override fun appSelected(appsListItem: UPIAppsList?) {
        // Returns quietly when no app or no mode is set. An invalid amount only marks the field.
        val app = appsListItem ?: return
        val mode = selectedMode ?: return
        val amount = enteredAmount() ?: return
        val url = initiateUrl(mode, amount)
        showDialog()
        // APICall.GET returns the body directly, so it runs on a plain thread. The result is
        // handled back on the UI thread, where views and dialogs may be touched.
        Thread {
            val body = try {
                APICall.GET(url)
            } catch (e: Exception) {
                ""
            }
            runOnUiThread {
                hideDialog()
                try {
                    val res = JSONObject(body)
                    // A non-success status is turned into an exception so every failure ends in
                    // the same generic dialog. The server's description is not shown.
                    if (!res.getString("status").equals("success", true)) throw IllegalStateException(res.optString("description"))
                    val data = res.getJSONObject("data")
                    orderId = data.getString("order_id")
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("intent_url")))
                    // setPackage limits the link to the chosen app. If that app cannot take the
                    // link, startActivityForResult throws, and the error ends in the same catch.
                    intent.setPackage(app.packageName)
                    startActivityForResult(intent, UPI_REQUEST_CODE)
                } catch (e: Exception) {
                    UIUtility.showAlertDialog(
                        this, getString(R.string.failure), getString(R.string.some_error_occurred),
                        getString(R.string.ok), null, { dialog, _ -> dialog.dismiss() }, null
                    )
                }
            }
        }.start()
    }

    private fun updateUpiStatus(upiResponse: String) {
        // Sends the UPI app's response text as it came, together with the orderId from
        // appSelected. An empty response, when the app returned none, is still reported.
        val map = baseParams("updateTxnStatus")
        map["order_id"] = orderId
        map["response"] = upiResponse
        PaymentGatewayServices.getPaymentGatewayToken(this).updateTxnStatus(map)
            .enqueue(UpiPaymentStatusCallback(this))
    }

    fun callBankSlipOCR(url: String) {
        showDialog()
        // The whole request object is AES-encrypted into the single req field.
        val data = JSONObject()
        data.put("method", "limitOCRData")
        data.put("app_name", "distributor_v2")
        data.put("token", Constant.token)
        data.put("bank_slip", url)
        data.put("group_id", Constant.group_ids)
        data.put("type", "limits")
        data.put("user_id", Constant.UserId)
        // For group "11" the user id goes in salesmen_user_id and dist_user_id is "0". Any other
        // group swaps the two.
        if (Constant.group_ids == "11") {
            data.put("dist_user_id", "0")
            data.put("salesmen_user_id", Constant.UserId)
        } else {
            data.put("dist_user_id", Constant.UserId)
            data.put("salesmen_user_id", "0")
        }
        val map = HashMap<String, String>()
        map["req"] = AESCrypt("YOUR_16_CHAR_KEY").encrypt(data.toString())
        PaymentGatewayServices.getPaymentGatewayToken(this).limitOCRData(map)
            .enqueue(object : Callback<JsonElement> {
                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    hideDialog()
                    slipNotRead()
                }

                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                    hideDialog()
                    try {
                        val res = JSONObject(response.body().toString())
                        if (res.getString("status").equals("success", true)) {
                            // The read amount replaces whatever the user typed.
                            edtAmount.setText(res.getJSONObject("data").getString("amount"))
                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Reached on a non-success status or on a body that cannot be parsed; a
                    // network failure reaches slipNotRead from onFailure instead.
                    slipNotRead()
                }
            })
    }

    private fun slipNotRead() {
        UIUtility.showAlertDialog(
            this, getString(R.string.error), getString(R.string.pg_slip_not_read),
            getString(R.string.ok), null, { dialog, _ -> dialog.dismiss() }, null
        )
    }

    private fun isPermissionGranted(): Boolean {
        // From API 33 only the camera permission is requested; below that, storage write is
        // requested as well. The method returns true only when all are granted. Otherwise it
        // starts the request and returns false.
        val permissions = if (Build.VERSION.SDK_INT >= 33) arrayOf(Manifest.permission.CAMERA)
        else arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        if (permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) return true
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST)
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If any permission is denied nothing opens, and the next tap on the slip image asks
        // again.
        if (requestCode == PERMISSION_REQUEST && grantResults.isNotEmpty() &&
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        ) {
            choosePhoto()
        }
    }

    private fun choosePhoto() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_addphotopg)
        dialog.findViewById<TextView>(R.id.txtTakePhoto).setOnClickListener {
            dialog.dismiss()
            // The photo goes to a Pay1 folder under the public Pictures directory, named IMG_ plus
            // the local time in yyyyMMdd_HHmmss form.
            val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pay1")
            dir.mkdirs()
            val file = File(dir, "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date()) + ".jpg")
            filePath = file.absolutePath
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, "com.dranono.pay1distributor.provider", file)
            )
            // These flags let the camera app write to the URI it was given.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivityForResult(intent, CAMERA_REQUEST)
        }
        dialog.findViewById<TextView>(R.id.txtChoosePhoto).setOnClickListener {
            dialog.dismiss()
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE_REQUEST)
        }
        dialog.findViewById<TextView>(R.id.txtCancel).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private fun uploadBankSlip() {
        // filePath must already point at the image. The amount sent is whatever the field holds at
        // that moment.
        Glide.with(this).load(File(filePath)).into(imgBankSlip)
        val doc = DocFile()
        doc.file = filePath
        doc.label = "bank_slip"
        BankSlipUploadTask(this, edtAmount.text.toString().trim(), "", "", "").execute(arrayListOf(doc))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only RESULT_OK uploads, using the filePath set before the camera started.
            CAMERA_REQUEST -> if (resultCode == Activity.RESULT_OK) uploadBankSlip()
            PICK_IMAGE_REQUEST -> {
                val uri = data?.data
                if (resultCode != Activity.RESULT_OK || uri == null) return
                // The query's cursor is closed by use, and a null cursor skips the upload.
                contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                    if (it.moveToFirst()) {
                        // the media column's path may be unreadable to the app; then the picked
                        // content is copied
                        val path = it.getString(0)
                        // If copying to the cache also returns null, the return ends
                        // onActivityResult without an upload.
                        filePath = if (path != null && File(path).canRead()) path else CommonFunction.copyToCache(this, uri) ?: return
                        uploadBankSlip()
                    }
                }
            }
            // UPI apps return "response" as txnId=..&responseCode=..&Status=..&txnRef=..
            UPI_REQUEST_CODE -> updateUpiStatus(data?.getStringExtra("response") ?: "")
            PAYMENT_REQUEST_CODE -> paymentResult(resultCode, data)
        }
    }

    private fun paymentResult(resultCode: Int, data: Intent?) {
        // Without data nothing happens and the screen stays open.
        if (data == null) return
        val status = Intent(this, PaymentStatusActivityPG::class.java)
        when {
            // Checks run in order. success_response counts only with RESULT_OK, and
            // failed_response is used whatever the result code. Both open the status screen and
            // close this one.
            resultCode == Activity.RESULT_OK && data.getStringExtra("success_response") != null ->
                status.putExtra("success_response", data.getStringExtra("success_response"))
            data.getStringExtra("failed_response") != null ->
                status.putExtra("failed_response", data.getStringExtra("failed_response"))
            else -> {
                // A validation or pending reply keeps this screen open. An alert appears only if
                // its JSON has a description.
                val text = data.getStringExtra("validation_error") ?: data.getStringExtra("pending_response") ?: return
                val response = JSONObject(text)
                if (response.has("description")) {
                    UIUtility.showAlertDialog(
                        this, getString(R.string.alert), response.getString("description"),
                        getString(R.string.ok), null, { dialog, _ -> dialog.dismiss() }, null
                    )
                }
                return
            }
        }
        startActivity(status)
        finish()
    }

    private fun showDialog() {
        // Any earlier dialog is hidden first, so overlapping requests leave at most one on screen.
        // The dialog cannot be cancelled, so it stays until hideDialog runs.
        hideDialog()
        progressDialog = ProgressDialog(this)
        progressDialog!!.setCancelable(false)
        progressDialog!!.setMessage(getString(R.string.please_wait))
        progressDialog!!.show()
    }

    private fun hideDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts as the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
