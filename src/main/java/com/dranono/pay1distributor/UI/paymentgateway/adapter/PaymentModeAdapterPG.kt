/*
 * Lists payment options, each a JSONObject, as tappable cards and reports user actions back
 * through PaymentMethodSelected. Selection is stored in the JSON objects themselves under an
 * "isChecked" key. Tapping an enabled card clears that key on every item, sets it on the tapped
 * one, redraws the list and then calls paymentMethodSelected. Tapping a disabled card calls
 * enableKyc instead. Options with upi_type "2" and showvpa true also show a UPI field and a Go
 * button, and Go passes the option to goClicked. Because the objects are written in place, the
 * caller's list reflects the current selection.
 */
package com.dranono.pay1distributor.UI.paymentgateway.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.textfield.TextInputLayout
import com.dranono.pay1distributor.R
import org.json.JSONException
import org.json.JSONObject
import java.net.URLDecoder

class PaymentModeAdapterPG(
    val context: Context,
    val list: List<JSONObject>,
    paymentMode: PaymentMethodSelected
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Implemented by the host screen. paymentMethodSelected and goClicked receive the option's
     * JSONObject, and enableKyc is called for taps on disabled options.
     */
    open interface PaymentMethodSelected{
        @Throws(JSONException::class)
        fun paymentMethodSelected(paymentMode: JSONObject)
        fun enableKyc()
        fun goClicked(paymentMode: JSONObject)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val txtPaymentMode: TextView = itemView.findViewById(R.id.txtPaymentMode)
        val txtServiceCharge: TextView = itemView.findViewById(R.id.txtServiceCharge)
        val imgPayType: ImageView = itemView.findViewById(R.id.imgPayType)
        val btnGo: Button = itemView.findViewById(R.id.btnGo)
        val clTop: ConstraintLayout = itemView.findViewById(R.id.clTop)
        val tlUPI: TextInputLayout = itemView.findViewById(R.id.tlUPI)
        val edtUPI: EditText = itemView.findViewById(R.id.edtUPI)

    }

    val mContext = context
    private val listItems = list
    private val paymentSelected = paymentMode

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_payment_options_pg, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        (holder as MyViewHolder).apply {
            // This is the same JSONObject instance held in the caller's list, so the puts below
            // change the caller's data.
            val paymentOptions = listItems.get(position)

            // Only an explicit "enabled": false lowers the alpha; any other row gets full alpha.
            // Alpha runs 0 to 255.
            if(paymentOptions.has("enabled") && !paymentOptions.getBoolean("enabled")){
                clTop.background.alpha = 225
            } else {
                clTop.background.alpha = 255
            }
           if(paymentOptions.has("icon")){
               val icon = paymentOptions.getString("icon")
               Glide.with(mContext).load(URLDecoder.decode(icon, "UTF-8"))
                   .apply(RequestOptions().placeholder(R.drawable.placeholder_membership_plans))
                   .into(imgPayType)
           }

            // Both UPI views are hidden first because holders are reused. Without this, a row
            // recycled from a UPI option would keep showing the field and button.
            tlUPI.setVisibility(View.GONE)
            btnGo.setVisibility(View.GONE)
            // Any upi_type other than "2", or none at all, leaves both views hidden.
            if(paymentOptions.has("upi_type") && paymentOptions.getString("upi_type")=="1"){
                tlUPI.setVisibility(View.GONE)
                btnGo.setVisibility(View.GONE)
            }else if(paymentOptions.has("upi_type") && paymentOptions.getString("upi_type")=="2"){

                if(paymentOptions.has("showvpa") && paymentOptions.getBoolean("showvpa")){
                    tlUPI.setVisibility(View.VISIBLE)
                    // Tapping the UPI field acts like tapping the card, so the field can select
                    // its option.
                    tlUPI.setOnClickListener{
                        // A missing "enabled" key counts as enabled here, as it does during
                        // binding.
                        if(listItems.get(position).optBoolean("enabled", true)){
                            // Clearing before the put leaves exactly one item checked.
                            clearChecked(this)
                            paymentOptions.put("isChecked", true)
                            // Rebinding every row is needed so the previously selected card
                            // redraws with the unselected background.
                            notifyDataSetChanged()
                            paymentSelected.paymentMethodSelected(paymentOptions)
                        }else{
                            paymentSelected.enableKyc()
                        }

                    }
                    btnGo.setVisibility(View.VISIBLE)
                }else{
                    tlUPI.setVisibility(View.GONE)
                    btnGo.setVisibility(View.GONE)
                }


            }

            if(paymentOptions.has("name")){
                txtPaymentMode.setText(paymentOptions.getString("name"))
            }
            if(paymentOptions.has("note")){
                txtServiceCharge.setText(paymentOptions.getString("note"))
            }
            // Before the first tap no item has the key, so no row gets a background here. After
            // any tap, clearChecked has given every item the key, so every row takes one of the
            // two backgrounds.
            if (paymentOptions.has("isChecked")) {
                if (paymentOptions.getBoolean("isChecked")) {
                    edtUPI.setEnabled(true)
                    // The background goes through bgDrawable, which is ContextCompat.getDrawable,
                    // so it can be null.
                    clTop.setBackground(getDrawable(mContext, R.drawable.bg_payment_mode_selected_pg, bgDrawable))
                } else {
                    edtUPI.setEnabled(false)
                    clTop.setBackground(getDrawable(mContext, R.drawable.bg_corner_layout, bgDrawable))
                }
            }

            // Go reports the option without checking "enabled" or whether the option is checked.
            btnGo?.setOnClickListener {
                paymentSelected.goClicked(paymentOptions)
            }

            clTop.setOnClickListener {
                // "enabled" is read at tap time, with a default of true, so a flag changed after
                // binding still takes effect.
                if(listItems.get(position).optBoolean("enabled", true)){
                    clearChecked(this)
                    paymentOptions.put("isChecked", true)
                    notifyDataSetChanged()
                    paymentSelected.paymentMethodSelected(paymentOptions)
                }else{
                    paymentSelected.enableKyc()
                }

            }
        }
    }
    override fun getItemCount(): Int {
        return listItems.size
    }

    // Unchecks every option; clears the UPI field when an option's name does not mention UPI
    @Throws(JSONException::class)
    private fun clearChecked(enableView: MyViewHolder) {

        // Writing false on every item also gives each one the "isChecked" key, which later binds
        // rely on to pick a background.
        for ((index, item) in listItems.withIndex()) {
            listItems.get(index).put("isChecked", false)
            if(listItems.get(index).has("name")){
              val name = listItems.get(index).getString("name")
                // The match ignores case: "UPI Collect" keeps the text, while "Net Banking" clears
                // it. Because only the tapped row's holder is passed in, one option whose name
                // lacks "upi" is enough to clear that row's field.
                if(!name.contains("upi", true)){
                    enableView.edtUPI.setText("")
                }
            }

        }

    }

}
