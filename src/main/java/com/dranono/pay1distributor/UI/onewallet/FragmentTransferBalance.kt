/*
 * Lets the user confirm or change a transfer amount, prefilled from a JSON response passed in the
 * arguments, and forwards it to the host activity. onAttach stores the context and the host
 * listener, and onCreate copies the response string. onCreateView parses that string to prefill
 * the amount and wires the Go button. When the amount is not empty, the button calls
 * onFragmentInteraction with code 8, the unchanged response string and the amount text.
 */
package com.dranono.pay1distributor.UI.onewallet

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.dranono.pay1distributor.FragmentAddMoney
import com.dranono.pay1distributor.R

import org.json.JSONObject

class FragmentTransferBalance : Fragment() {
    private lateinit var edtAmount: EditText
    private lateinit var btnGo: Button
    private var progressDialog: ProgressDialog? = null
    private lateinit var mContext: Context
    private var listener: FragmentAddMoney.OnFragmentInteractionListener? = null
    private var response: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing response key fails the non-null assertion here; the parse in onCreateView
            // then needs an amount key, or getString throws.
            response = it.getString("response")!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_transfer_balance, container, false)
        edtAmount = view.findViewById(R.id.edtAmount)
        btnGo = view.findViewById(R.id.btnGo)
        val jObject = JSONObject(response)
        // The amount is prefixed with the currency string. Later, this prefix is stripped before
        // the amount is passed on.
        edtAmount.setText(getString(R.string.Rs) + jObject.getString("amount"))
        btnGo.setOnClickListener {
            // The leading currency symbol is dropped; a field that is empty or holds only the
            // prefix is rejected here.
            val amount = edtAmount.text.toString().removePrefix(getString(R.string.Rs))
            // removePrefix changes nothing when the text does not start with the currency string,
            // so an edited field is passed on as typed; the text is never checked to be a number.
            if (amount.isEmpty()) {
                Toast.makeText(mContext, "Please Enter Amount To Transfer", Toast.LENGTH_LONG).show()
            } else {
                // The ?. call does nothing once onDetach has cleared the listener.
                listener?.onFragmentInteraction(8, response, amount)
            }
        }
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // Attaching to a host without the listener interface throws, so listener is non-null from
        // attach until detach.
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
