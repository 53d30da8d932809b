/*
 * Runs the gateway payment page in a WebView and turns its final redirect into an activity result
 * for the caller. MyWebViewClient checks each finished page URL for a set of path markers and
 * calls the matching TransactionResponsePG method on this activity. All callbacks except the
 * invalid-session one accept only URLs whose scheme and host match the payment_url extra. Those
 * callbacks parse the query string into JSON and return it under a result-specific extra before
 * finishing. The client is attached before the first URL loads, so no page event is missed.
 */
package com.dranono.pay1distributor.UI.paymentgateway.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.Uam.Login
import com.dranono.pay1distributor.UI.paymentgateway.interfacepg.TransactionResponsePG
import com.dranono.pay1distributor.Utils.UIUtility

import java.net.URL

import org.json.JSONObject

class WebViewActivityPG : AppCompatActivity(), TransactionResponsePG {
    companion object {
        @JvmStatic
        val UPDATE_BALANCE = "update_balance"
    }

    private lateinit var webView: WebView
    class MyWebViewClient(context: Context, transactionResponsePG: TransactionResponsePG) : WebViewClient() {
        val transactionResponse = transactionResponsePG
        private val SUCCESS_RESPONSE = "txn/update/success/sdkInterface"
        private val FAILURE_RESPONSE = "txn/update/failure/sdkInterface"
        private val INVALID_SESSION_RESPONSE = "txn/update/invalid_session/sdkInterface"
        private val VALIDATION_ERROR = "txn/update/validation_failure/sdkInterface"
        private val PENDING_ERROR = "txn/update/pending/sdkInterface"
        override fun onPageFinished(view: WebView?, url: String?)
        {
            super.onPageFinished(view, url)
            // The first marker found anywhere in the URL wins, tested in this order: success,
            // failure, invalid session, validation failure, pending. A page that matches none is
            // only logged.
            url?.let {
                Log.e("WebViewActivity", it)
                if (it.contains(SUCCESS_RESPONSE)){
                    transactionResponse.onSuccess(url)
                }else if (it.contains(FAILURE_RESPONSE)){
                    transactionResponse.onFailed(url)
                }else if (it.contains(INVALID_SESSION_RESPONSE)){
                    transactionResponse.onInvalidSession(url)
                }else if (it.contains(VALIDATION_ERROR)){
                    transactionResponse.validationError(url)
                }else if (it.contains(PENDING_ERROR)){
                    transactionResponse.pendingResponse(url)
                }
            }

        }

        /**
         * Every navigation loads in this same WebView and is reported as handled, so links never
         * open in a browser or another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            view?.loadUrl(url!!)
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.builtInZoomControls = true
        webView.settings.javaScriptEnabled = true

        webView.settings.domStorageEnabled = true
        webView.settings.databaseEnabled = true
        webView.settings.setCacheMode(WebSettings.LOAD_NO_CACHE)

        webView.webViewClient = MyWebViewClient(this, this)
        getIntentData()
    }

    private fun getIntentData(){
        // Without a payment_url extra nothing is loaded and the screen stays blank.
        if ((intent.extras!=null) && (intent.getStringExtra("payment_url")!=null)){
            var url = intent.getStringExtra("payment_url")
            loadUrl(url!!)
        }
    }
    private fun loadUrl(url: String){
        webView.loadUrl(url)

    }

    /**
     * Opens Login without setting a result, so the caller receives RESULT_CANCELED with null data
     * and takes no action.
     */
    private fun setInvalidSessionResponse(){
        startActivity(Intent(this, Login::class.java))
        finish()
    }

    fun setSuccessResponse(url: String) {
        // The query parameters become the payload, with success=true added, and are returned as
        // RESULT_OK. Any exception, such as one from a malformed URL, is printed and the screen
        // stays open with no result.
        try {

            val urlSuccess= getResponseFromURL(URL(url))
            urlSuccess.put("success", true)

            updateBalance()

            var intent = Intent()
            intent.putExtra("success_response", urlSuccess.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()

        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    private fun updateBalance() {
    }


    fun setFailureResponse(url: String) {
        // Mirrors the success path, but with success=false and RESULT_CANCELED under
        // failed_response. Exceptions are dropped silently.
        try {
            val urlFailed= getResponseFromURL(URL(url))
            urlFailed.put("success", false)

            updateBalance()

            var intent = Intent()
            intent.putExtra("failed_response", urlFailed.toString())
            setResult(Activity.RESULT_CANCELED, intent)
            finish()

        } catch (ignored: Exception) {
        }
    }

    fun getResponseFromURL(url: URL): JSONObject {

        var queryStringToHashMap = getQueryString(url.toString())
        var jsonObject = JSONObject(queryStringToHashMap as Map<*, *>)
        return jsonObject
    }

    fun getQueryString(url: String?): HashMap<String, String> {
        val uri: Uri = Uri.parse(url)

        val resultHashMap = HashMap<String, String>()
        // Values come back decoded. For a key repeated in the query, getQueryParameter returns
        // only its first value.
        for (key in uri.getQueryParameterNames()) {
            if (key != null) {
                val value = uri.getQueryParameter(key)
                resultHashMap[key] = value!!
            }
        }

        return resultHashMap
    }

    private fun isFromPaymentHost(url: String?): Boolean {
        val paymentUrl = intent.getStringExtra("payment_url") ?: return false
        val expected = Uri.parse(paymentUrl)
        val expectedHost = expected.host ?: return false
        val actual = Uri.parse(url ?: return false)
        return expected.scheme.equals(actual.scheme, ignoreCase = true) &&
                expectedHost.equals(actual.host, ignoreCase = true)
    }

    override fun onSuccess(successResponse: String?) {
        if (isFromPaymentHost(successResponse)) {
            setSuccessResponse(successResponse!!)
        }
    }

    override fun onFailed(failedResponse: String?) {
        if (isFromPaymentHost(failedResponse)) {
            setFailureResponse(failedResponse!!)
        }
    }

    /**
     * Runs without the host check and ignores the URL.
     */
    override fun onInvalidSession(timedOut: String?) {
        setInvalidSessionResponse()
    }

    override fun validationError(validationError: String?) {
        if (isFromPaymentHost(validationError)) {
            setValidationErrorMessage(validationError)
        }
    }

    override fun pendingResponse(pendingResponse: String?) {
        if (isFromPaymentHost(pendingResponse)) {
            setPendingResponse(pendingResponse!!)
        }
    }

    private fun setPendingResponse(pendingResponse: String) {
        // Pending outcomes return RESULT_CANCELED under pending_response. The caller then shows
        // the description field.
        val urlPending= getResponseFromURL(URL(pendingResponse))
        var intent = Intent()
        intent.putExtra("pending_response", urlPending.toString())
        setResult(Activity.RESULT_CANCELED, intent)
        finish()

    }

    private fun setValidationErrorMessage(validationError: String?) {
        val urlValidation= getResponseFromURL(URL(validationError))

        // Query values are all strings, so blocked_flag must be exactly "1". Any other value
        // returns RESULT_CANCELED under validation_error.
        var intent = Intent()
        // A blocked transaction is reported back as a success
        if (urlValidation.has("blocked_flag") && urlValidation.getString("blocked_flag") == "1"){
            intent.putExtra("success_response", urlValidation.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }else{
            intent.putExtra("validation_error", urlValidation.toString())
            setResult(Activity.RESULT_CANCELED, intent)
            finish()
        }
    }

    /**
     * Back asks for confirmation instead of navigating away. Confirming finishes with no result,
     * so the caller receives RESULT_CANCELED with null data.
     */
    override fun onBackPressed() {
        UIUtility.showAlertDialog(this, getString(R.string.cancel_transaction),"This would cancel your ongoing transaction.", "Ok", "Cancel",
        {dialog, which ->
            finish()
        },
        {dialog, which ->
            dialog.dismiss()
        })
    }

}
