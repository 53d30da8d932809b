/*
 * Shows two choices for adding money and reports the user's tap to the hosting activity. Tapping
 * top-up sends id 1, and tapping payment gateway sends id 2; both send empty response and amount
 * strings. onAttach requires the host to implement OnFragmentInteractionListener and throws
 * otherwise. onDetach clears the listener, so taps that arrive after detaching do nothing. The
 * private helpers show and hide a blocking progress dialog.
 */
package com.dranono.pay1distributor

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment

class FragmentAddMoney : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    private lateinit var llRequestTopup: LinearLayout
    private lateinit var llPaymentGateway: LinearLayout
    lateinit var progressDialog: ProgressDialog
    private var listener: OnFragmentInteractionListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_fragment_add_money, container, false)
        llRequestTopup = view.findViewById<View>(R.id.llRequestTopup) as LinearLayout
        llPaymentGateway = view.findViewById<View>(R.id.llPaymentGateway) as LinearLayout

        // The host tells the two actions apart only by id, since both string arguments are empty
        // here.
        llPaymentGateway.setOnClickListener {
            listener?.onFragmentInteraction(2,"","")
        }

        llRequestTopup.setOnClickListener {
            listener?.onFragmentInteraction(1,"","")
        }


        return view
    }


    private var mContext : Context? = null

    private fun showDialog(message: String) {
        // Each call builds a new dialog and replaces the field. If this runs while detached,
        // activity is null.
        progressDialog = ProgressDialog(activity as Context?)
        progressDialog.setCancelable(false)
        progressDialog.setMessage(message)
        progressDialog.show()
    }

    /**
     * Must follow showDialog, because calling it first reads the lateinit progressDialog before it
     * is set and throws.
     */
    private fun hideDialog() {
        progressDialog.dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // A host that does not implement the interface fails here at attach time, not later at the
        // first click.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(
                context.toString()
                        + " must implement OnFragmentInteractionListener"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Nulling the listener drops the reference to the activity. The safe calls in the click
        // handlers then skip the call.
        listener = null
    }


    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(id: Int,response:String,amount:String)
        fun onCancelCalled()
    }



}
