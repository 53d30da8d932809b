/*
 * Shows the outcome of a top-up request, built from a JSON string passed in the fragment
 * arguments, and hands control back to the host when OK is tapped. onAttach keeps the context and
 * the host listener. onCreate copies the "response" and "fromImt" arguments. onCreateView parses
 * the response once and sets the labels, row visibility, heading text and icon from its fields.
 * The fragment lifecycle runs these in that order, so mContext is already set when onCreateView
 * uses it to load drawables.
 */
package com.dranono.pay1distributor.UI.onewallet

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.dranono.pay1distributor.FragmentAddMoney
import com.dranono.pay1distributor.R

import org.json.JSONObject

class FragmentSuccessFailTopup : Fragment() {

    private lateinit var txtSuccessOk: TextView
    private lateinit var textDescriotion: TextView
    private var response: String = ""
    /**
     * Compared with "true" ignoring case; any other value, including the empty default, keeps the
     * standard labels.
     */
    private var fromImt: String = ""
    private lateinit var txtSuccessHeading: TextView
    private lateinit var txtDepositedBy: TextView
    private lateinit var txtAmount: TextView
    private lateinit var txtTransferType: TextView
    private lateinit var txtDate: TextView
    private lateinit var txtTransferTypeLabel: TextView
    private lateinit var txtDepositedByLable: TextView
    private lateinit var txtDateTimeLabel: TextView
    private lateinit var llDate: LinearLayout
    private lateinit var llDepositedBy: LinearLayout
    private lateinit var mContext: Context
    /**
     * Host callback, set in onAttach and cleared in onDetach; the OK button's click handler calls
     * it.
     */
    private var listener: FragmentAddMoney.OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both keys are asserted non-null, so a Bundle that lacks either key fails here; with no
        // arguments at all, the empty defaults stay.
        arguments?.let {
            response = it.getString("response")!!
            fromImt = it.getString("fromImt")!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_success_fail_topup, container, false)
        txtSuccessOk = view.findViewById(R.id.txtSuccessOk)
        textDescriotion = view.findViewById(R.id.textDescriotion)
        txtSuccessHeading = view.findViewById(R.id.txtSuccessHeading)
        txtDepositedBy = view.findViewById(R.id.txtDepositedBy)
        txtAmount = view.findViewById(R.id.txtAmount)
        txtDate = view.findViewById(R.id.txtDate)
        txtTransferType = view.findViewById(R.id.txtTransferType)
        txtTransferTypeLabel = view.findViewById(R.id.txtTransferTypeLabel)
        txtDateTimeLabel = view.findViewById(R.id.txtDateTimeLabel)
        txtDepositedByLable = view.findViewById(R.id.txtDepositedByLable)
        llDate = view.findViewById(R.id.llDate)
        llDepositedBy = view.findViewById(R.id.llDepositedBy)

        // datetime, amount, depositedBy, transferType and status must all be present, because
        // JSONObject.getString throws when a key is missing.
        val jObject = JSONObject(response)
        // In this branch the date and deposited-by rows are relabelled to show bank details, so
        // the datetime field is masked rather than shown as a time.
        if (fromImt.equals("true", true)) {
            txtTransferTypeLabel.text = " Payment Type"
            txtDateTimeLabel.text = "Bank Account No"
            txtDepositedByLable.text = "Bank Account Holder"
            // "datetime" carries the bank account number here; only its last three digits are shown
            val dateRemoved: String = jObject.getString("datetime").substring((jObject.getString("datetime")).length - 3, jObject.getString("datetime").length)
            // For example, a datetime of 1234567890 gives substring(7, 10) = 890 and the text
            // XXXXXXXX890.
            txtDate.text = "XXXXXXXX$dateRemoved"

        } else {
            txtDate.text = jObject.getString("datetime")
            txtTransferType.text = jObject.getString("transferType")
        }

        // The currency string from resources is joined to the amount with one space.
        txtAmount.text = getString(R.string.Rs) + " " + jObject.getString("amount")
        // An empty depositedBy is shown as Self instead of a blank value.
        if (jObject.getString("depositedBy") == "") {
            txtDepositedBy.text = "Self"
        } else {
            txtDepositedBy.text = jObject.getString("depositedBy")
        }

        // An sd_trf transfer hides the date and deposited-by rows. Both branches write
        // transferType into txtTransferType, so it also appears for fromImt responses, which the
        // earlier branch leaves unset.
        if (jObject.getString("transferType").equals("sd_trf", true)) {
            llDate.visibility = View.GONE
            llDepositedBy.visibility = View.GONE
            txtTransferType.text = jObject.getString("transferType")
        } else {
            llDate.visibility = View.VISIBLE
            llDepositedBy.visibility = View.VISIBLE
            txtTransferType.text = jObject.getString("transferType")
        }


        // Only a status of success, in any case, counts as success; every other value, including
        // an empty one, shows the failure heading and icon.
        if (jObject.getString("status").equals("success", true)) {
            txtSuccessHeading.text = "Request has been sent"
            txtSuccessHeading.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.ic_success), null, null, null)
            // For sd_trf the heading text is replaced after the icon is set, so the success icon
            // stays.
            if (jObject.getString("transferType").equals("sd_trf", true)) {
                txtSuccessHeading.text = "Payment Successful"
            }
        } else {
            txtSuccessHeading.text = "Request has been Failed"
            txtSuccessHeading.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.ic_fail), null, null, null)
        }
        txtSuccessOk.setOnClickListener {
            // OK does nothing here but call onCancelCalled on the host.
            listener!!.onCancelCalled()
        }
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // A host that does not implement the listener fails at attach time with a
        // RuntimeException, before any view is built.
        if (context is FragmentAddMoney.OnFragmentInteractionListener) {
            listener = context as FragmentAddMoney.OnFragmentInteractionListener
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

}
