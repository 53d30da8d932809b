/*
 * Renders each order in a list as a card: an order header, the totals, and one inflated row per
 * ordered product with an optional defect list and category description block. onCreateViewHolder
 * inflates the card, ViewHolder finds its views once, and onBindViewHolder fills them from the
 * OrderData at that position and builds the product rows on every bind. The card's buttons toggle
 * the summary section, open the tracking screen, or open either the return screen or an alert
 * depending on the order's refundable value. Both screens receive the whole order under the
 * "oderData" extra.
 */
package com.dranono.pay1distributor.UI.dhanak.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.dhanak.ReturnOrderActivity
import com.dranono.pay1distributor.UI.dhanak.TrackOrderActivity
import com.dranono.pay1distributor.UI.dhanak.model.OrderData
import com.dranono.pay1distributor.UI.dhanak.model.OrderItemList
import com.dranono.pay1distributor.Utils.UIUtility

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

/**
 * The list is held by reference, and getItemCount reads its current size, so changes to it show
 * only after the owner notifies the adapter.
 */
class OrderListAdapter(val mContext: Context, private val mMobileList: ArrayList<OrderData>)
    : RecyclerView.Adapter<OrderListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Create a new view.
        val v = LayoutInflater.from(mContext).inflate(R.layout.item_order_details, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mMobileList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Marks this holder as not to be recycled; each bind appends product rows to llProducts
        // below without clearing it first.
        holder.setIsRecyclable(false)
        val item = mMobileList[position]
        holder.txtOrderID.text = item.order_no
        holder.txtQty.text = item.quantity
        holder.txtExpectedDate.text = item.delivery_date
        holder.txtOrderDate.text = item.order_date
        // Amounts are shown as the Rs string resource followed by the raw server string with no
        // number formatting, so "1,200" stays "1,200".
        holder.txtSubTotal.text = mContext.getString(R.string.Rs) + item.total_order_amount
        holder.txtDeliveryCharge.text = mContext.getString(R.string.Rs) + item.courier_cost
        holder.txtTotal.text = mContext.getString(R.string.Rs) + item.total_deducted

        if (item.invoice_discount.isNotEmpty() && item.invoice_discount.toString().replace(",", "")
                .toDouble() > 0
        ) {
            holder.txtDiscountCharge.visibility = View.VISIBLE
            holder.txtDiscountLabel.visibility = View.VISIBLE
        } else {
            holder.txtDiscountCharge.visibility = View.GONE
            holder.txtDiscountLabel.visibility = View.GONE
        }

        // The discount text is set even when its row is hidden.
        holder.txtDiscountCharge.text = mContext.getString(R.string.Rs) + item.invoice_discount
        if (item.shipping_status.equals("delivered", ignoreCase = true)) {
            holder.txtReturnOrder.visibility = View.VISIBLE

        } else {
            holder.txtReturnOrder.visibility = View.VISIBLE

        }

        // Each product gets its own inflated row, and its defects and categoryDescription arrive
        // as JSON strings that are parsed here.
        val order_products = item.order_products
        val iLength2 = order_products.size
        for (ii in 0 until iLength2) {
            var jsonArrayDefects = JSONArray()
            // Defects are parsed only when the string is longer than two characters and is not the
            // literal "null", so "[]" and "" keep the empty array and the defects block keeps its
            // layout's default visibility.
            if (order_products[ii].defects.length > 2 && order_products[ii].defects != "null") {
                jsonArrayDefects = JSONArray(order_products[ii].defects)
            }
            val view =
                LayoutInflater.from(mContext).inflate(R.layout.item_order_product_dhanak, null)

            // set item content in view
            val txtModel = view.findViewById<TextView>(R.id.txtModel)
            val txtQuantity = view.findViewById<TextView>(R.id.txtQuantity)
            val txtTotal = view.findViewById<TextView>(R.id.txtTotal)
            val txtRamRom = view.findViewById<TextView>(R.id.txtRamRom)
            val txtCategory = view.findViewById<TextView>(R.id.txtCategory)
            val llDefects = view.findViewById<LinearLayout>(R.id.llDefects)
            val txtDefects = view.findViewById<LinearLayout>(R.id.txtDefects)
            val llCatDescription = view.findViewById<LinearLayout>(R.id.llCatDescription)
            val llCatDescriptionParent = view.findViewById<LinearLayout>(R.id.llCatDescriptionParent)
            val txtBranding = view.findViewById<TextView>(R.id.txtBranding)
            txtModel.text = order_products[ii].model
            txtQuantity.text = "Quantity - " + order_products[ii].quantity
            // Appends the computed Double as is, so price "1,000" and quantity "2" give "1,000 * 2
            // = 2000.0"; both values must parse as numbers once commas are removed from the price.
            txtTotal.text =
                order_products[ii].price + " * " + order_products[ii].quantity + " = " + order_products[ii].price.replace(
                    ",",
                    ""
                ).toDouble() * order_products[ii].quantity.toDouble()
            txtRamRom.text = "RAM/ROM - " + order_products[ii].ram + " / " + order_products[ii].rom
            txtCategory.text = "Category - " + order_products[ii].category

            if (jsonArrayDefects.length() > 0) {
                llDefects.visibility = View.VISIBLE
                // Clears txtDefects, then adds one TextView with a bullet drawable for each
                // defect, taking each defect's "name" field.
                txtDefects.removeAllViews()
                val iLength1 = jsonArrayDefects.length()
                for (i1 in 0 until iLength1) {
                    val jsonObject = jsonArrayDefects.getJSONObject(i1)
                    val txtDescription = TextView(mContext)
                    txtDescription.text = jsonObject.getString("name")
                    txtDescription.compoundDrawablePadding = 10
                    txtDescription.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(mContext, R.drawable.dot_black), null,
                        null, null
                    )
                    txtDefects.addView(txtDescription)
                }
            }

            //for category description data
            if (order_products[ii].categoryDescription!="null"){
                llCatDescriptionParent.visibility=View.VISIBLE
                val categoryDescription=JSONObject(order_products[ii].categoryDescription)
                val descriptionArray=categoryDescription.getJSONArray("description")
                txtBranding.text="  "+categoryDescription.getString("branding")+"  "
                val iLength = descriptionArray.length()
                for (i in 0 until iLength) {
                    val jsonArrayDefects = descriptionArray.getJSONArray(i)
                    val view =
                        LayoutInflater.from(mContext)
                            .inflate(R.layout.item_category_description, null)

                    // set item content in view
                    val imgIcon = view.findViewById<ImageView>(R.id.imgIcon)
                    val txtDescription = view.findViewById<TextView>(R.id.txtDescription)
                    txtDescription.text =
                        jsonArrayDefects.getString(1)
                    // Glide loads the first element of each pair into the row's icon without
                    // blocking the bind.
                    Glide.with(mContext).load(jsonArrayDefects.getString(0)).into(imgIcon)

                    llCatDescription.addView(view)
                }

                // Branding shows only when it is longer than two characters; the text set above
                // pads it with two spaces on each side.
                if (categoryDescription.getString("branding").length>2){
                    txtBranding.visibility=View.VISIBLE
                }else{
                    txtBranding.visibility=View.GONE
                }

            }

            holder.llProducts.addView(view)
        }
        // Toggles the order summary section and flips the label between "View Order Details" and
        // "View Less".
        holder.txtViewOrderDetails.setOnClickListener { v: View? ->
            if (holder.rlOrderSummary.visibility == View.VISIBLE) {
                holder.rlOrderSummary.visibility = View.GONE
                holder.txtViewOrderDetails.text = "View Order Details"
            } else {
                holder.rlOrderSummary.visibility = View.VISIBLE
                holder.txtViewOrderDetails.text = "View Less"
            }
        }
        // putExtra accepts the OrderData object here, so it is Serializable or Parcelable, and the
        // tracking screen reads it back under "oderData".
        holder.txtTrackOrder.setOnClickListener { v: View? ->
            val intent = Intent(mContext, TrackOrderActivity::class.java)
            intent.putExtra("oderData", item)
            mContext.startActivity(intent)
        }

        holder.txtReturnOrder.setOnClickListener { v: View? ->
            if (item.refundable.equals("yes")) {
                val intent = Intent(mContext, ReturnOrderActivity::class.java)
                intent.putExtra("oderData", item)
                intent.putExtra("orderID", item.order_no)
                mContext.startActivity(intent)
            }
            else{
                UIUtility.showAlertDialog(mContext,"Info",item.refund_error_msg,
                    "OK","",
                    { dialog, which ->
                        dialog.dismiss()
                    }, null)
            }
        }
    }

    /**
     * Looks up every card view once when the holder is created, so binds do not repeat
     * findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtOrderID: TextView = itemView.findViewById(R.id.txtOrderID)
        val txtQty: TextView = itemView.findViewById(R.id.txtQty)
        val txtExpectedDate: TextView = itemView.findViewById(R.id.txtExpectedDate)
        val txtOrderDate: TextView = itemView.findViewById(R.id.txtOrderDate)
        val llProducts: LinearLayout = itemView.findViewById(R.id.llProducts)
        val txtSubTotal: TextView = itemView.findViewById(R.id.txtSubTotal)
        val txtDeliveryCharge: TextView = itemView.findViewById(R.id.txtDeliveryCharge)
        val txtTotal: TextView = itemView.findViewById(R.id.txtTotal)
        val txtViewOrderDetails: TextView = itemView.findViewById(R.id.txtViewOrderDetails)
        val rlOrderSummary: RelativeLayout = itemView.findViewById(R.id.rlOrderSummary)
        val txtTrackOrder: TextView = itemView.findViewById(R.id.txtTrackOrder)
        val txtDiscountCharge: TextView = itemView.findViewById(R.id.txtDiscountCharge)
        val txtDiscountLabel: TextView = itemView.findViewById(R.id.txtDiscountLabel)
        val txtReturnOrder: TextView = itemView.findViewById(R.id.txtReturnOrder)

    }

}
