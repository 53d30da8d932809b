/*
 * Binds each MobileListData to an item_dhanak_product row. The row shows the model, category,
 * stock, price and RAM/ROM. It can also show a bulleted defect list with a defect price, a
 * branding badge, and icon and description rows parsed from JSON. isFromCartList picks the mode:
 * cart rows show a quantity stepper, a total and any out-of-stock message, while catalogue rows
 * show an add-to-cart button that turns into the stepper. Each click handler changes
 * orderedQuantity on the list item itself and reports it to OnTransactionSelected with the
 * adapter's deletFalgForZeroQty value.
 */
package com.dranono.pay1distributor.UI.dhanak.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.dhanak.model.MobileListData

import org.json.JSONArray

/**
 * mMobileList is changed in place: cart-mode removal deletes entries, and the click handlers write
 * orderedQuantity on the items it holds.
 */
class MobileListAdapter(
    val mContext: Context, private val mMobileList: ArrayList<MobileListData>,
    private val quantitySelect: OnTransactionSelected, var isFromCartList: Boolean
) : RecyclerView.Adapter<MobileListAdapter.ViewHolder>() {
    /**
     * One value shared by every row, written during cart-mode binding and by the click handlers,
     * so the handlers reload it from their own row's orderedQuantity before using it.
     */
    var count: Int = 0
    /**
     * Set only in the subtract handler: true after a catalogue row drops to zero, false after a
     * cart row is removed. Every later callback from any row carries whichever value was set last.
     */
    var deletFalgForZeroQty = false
    /**
     * Inflates against the parent for layout params but does not attach, since RecyclerView
     * attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_dhanak_product, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mMobileList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Binding adds child views and mostly only switches views to VISIBLE without hiding them
        // again, so the holder is kept out of recycling to avoid showing another item's leftovers.
        holder.setIsRecyclable(false)
        val mobileListData: MobileListData = mMobileList[position]
        // defects is empty or a JSON array string, with each entry an object holding "name".
        val listDefects = if (mobileListData.defects.isEmpty()) JSONArray() else JSONArray(mobileListData.defects)
        holder.txtName.text = mobileListData.model
        holder.txtCategory.text = "Category - ${mobileListData.category}"
        holder.txtQuantity.text = "Quantity Available - ${mobileListData.quantity}"
        holder.txtPrice.text = mContext.getString(R.string.Rs) + mobileListData.price
        holder.txtRam.text = "RAM/ROM - ${mobileListData.ram_rom}"
        // Total is ordered quantity times the integer price, e.g. 3 ordered at price 450 gives
        // "Total Amount - ₹1350"; the defect branch below may overwrite it.
        holder.txtTotalPrice.text =
            "Total Amount - \u20b9${(mobileListData.orderedQuantity * mobileListData.price.toInt())}"



        if (listDefects.length() > 0) {
            holder.llDefects.visibility = View.VISIBLE
            // Cleared first so that binding the same holder again does not duplicate the defect
            // bullets.
            holder.txtDefects.removeAllViews()
            for (i in 0 until listDefects.length()) {
                val jsonObject = listDefects.getJSONObject(i)
                val textView = TextView(mContext)
                textView.text = jsonObject.getString("name")
                textView.compoundDrawablePadding = 10
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.dot_black
                    ), null, null, null
                )
                holder.txtDefects.addView(textView)
            }
            holder.txtSpecialPrice.visibility = View.VISIBLE
            // Strike through the regular price when a defect price applies
            holder.txtPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            holder.txtDefectsPrice.text =
                mContext.getString(R.string.Rs) + mobileListData.defect_price
            holder.txtDefectsPrice.visibility = View.VISIBLE
            // With defects the total uses defect_price instead, e.g. 2 ordered at defect price 400
            // gives ₹800.
            holder.txtTotalPrice.text =
                "Total Amount - \u20b9${(mobileListData.orderedQuantity * mobileListData.defect_price!!.toInt())}"
        }

        // The badge appears only for branding longer than two characters and is padded with two
        // spaces on each side.
        if (mobileListData.branding!!.length > 2) {
            holder.txtBranding.visibility = View.VISIBLE
            holder.txtBranding.text = "  " + mobileListData.branding + "  "
        }

        val length = mobileListData.carDescription!!.length
        // An empty string skips the block; anything else must parse as a JSON array of arrays, or
        // JSONArray throws here.
        if (length > 0) {
            val catDiscriptionArray = JSONArray(mobileListData.carDescription)
            for (i in 0 until catDiscriptionArray.length()) {
                // Each entry is [iconUrl, description]
                val jsonArray = catDiscriptionArray.getJSONArray(i)
                val inflatedView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_category_description, null)

                val imgIcon = inflatedView.findViewById<ImageView>(R.id.imgIcon)
                val txtDescription = inflatedView.findViewById<TextView>(R.id.txtDescription)
                txtDescription.text = jsonArray.getString(1)
                Glide.with(mContext).load(jsonArray.getString(0)).into(imgIcon)
                holder.llCatDescription.addView(inflatedView)
            }
            // A string such as "[]" adds no rows, so the block stays hidden in catalogue mode.
            if (catDiscriptionArray.length() > 0) {
                holder.llCatDescription.visibility = View.VISIBLE
            }

        }


        if (isFromCartList) {

            if (mobileListData.branding!!.length > 2) {
                holder.txtBranding.visibility = View.VISIBLE
            }

            // In cart mode the block is shown for any non-empty string, even one that parses to no
            // entries.
            if (mobileListData.carDescription!!.length > 0) {
                holder.llCatDescription.visibility = View.VISIBLE

            }

            holder.txtTotalPrice.visibility = View.VISIBLE
            // The message view is shown only when the message is non-empty, and hidden otherwise.
            if (mobileListData.outOfStockMsg!!.length > 0) {
                holder.txtOutOfStock.text = mobileListData.outOfStockMsg
                holder.txtOutOfStock.visibility = View.VISIBLE
            } else {
                holder.txtOutOfStock.visibility = View.GONE
            }
            holder.llCount.visibility = View.VISIBLE
            // Seeds the shared count so the stepper starts at this row's ordered quantity.
            count = mobileListData.orderedQuantity
            holder.txtCount.text = "" + count
            holder.txtAddToCart.visibility = View.GONE
        } else {
            holder.llCount.visibility = View.GONE
            holder.txtTotalPrice.visibility = View.GONE
            holder.txtOutOfStock.visibility = View.GONE
            holder.txtAddToCart.visibility = View.VISIBLE
        }
        // First add starts the row at quantity 1, switches the button to the stepper and reports
        // the item.
        holder.txtAddToCart.setOnClickListener {
            holder.txtAddToCart.visibility = View.GONE
            holder.llCount.visibility = View.VISIBLE
            count = 1
            mobileListData.orderedQuantity = count
            quantitySelect.transactionSelected(
                mobileListData,
                deletFalgForZeroQty
            )
        }

        // Example: orderedQuantity 1 becomes 0 and takes the zero branch; orderedQuantity 3
        // becomes 2 and takes the else branch.
        holder.subtract.setOnClickListener {
            // Start from this item's quantity; count is shared across items
            count = mobileListData.orderedQuantity
            count--
            if (count <= 0) {
                // At zero the minus button gets the delete icon and the display falls back to 1,
                // whatever the mode.
                holder.subtract.setBackgroundResource(R.drawable.ic_delete)
                count = 1
                holder.txtCount.text = "" + count
                // Catalogue mode: the row returns to the add-to-cart button and reports
                // orderedQuantity 0 with the flag true.
                if (!isFromCartList) {
                    deletFalgForZeroQty = true
                    holder.txtAddToCart.visibility = View.VISIBLE
                    holder.llCount.visibility = View.GONE
                    mobileListData.orderedQuantity = 0
                    quantitySelect.transactionSelected(
                        mobileListData,
                        deletFalgForZeroQty
                    )
                } else {
                    deletFalgForZeroQty = false
                    holder.llCount.visibility = View.VISIBLE
                    // Cart mode: the item leaves the list and every row rebinds. The removed
                    // object is still held here, so it is reported with orderedQuantity 0 and the
                    // flag false.
                    mMobileList.removeAt(position)
                    notifyDataSetChanged()
                    mobileListData.orderedQuantity = 0
                    quantitySelect.transactionSelected(
                        mobileListData,
                        deletFalgForZeroQty
                    )
                }
            } else {

                // Normal decrement: shows the new count, stores it on the item, reports it and
                // recomputes the total with the same price choice as binding.
                holder.txtCount.text = "" + count
                mobileListData.orderedQuantity = count
                quantitySelect.transactionSelected(
                    mobileListData,
                    deletFalgForZeroQty
                )
                holder.txtTotalPrice.text =
                    "Total Amount - \u20b9${(mobileListData.orderedQuantity * (if (listDefects.length() > 0) mobileListData.defect_price!! else mobileListData.price).toInt())}"
            }
        }
        holder.add.setOnClickListener {
            // A row with nothing ordered goes back to the add-to-cart button with no callback.
            if (mobileListData.orderedQuantity <= 0) {
                count = 1
                holder.txtCount.text = "" + 1
                holder.txtAddToCart.visibility = View.VISIBLE
                holder.llCount.visibility = View.GONE
            } else {
                // Compared with available stock, e.g. stock 5: ordered 4 rises to 5 and is
                // reported. Ordered 5 stays at 5, is reported again and shows a toast. Anything
                // above stock only shows a toast.
                if (mobileListData.quantity!!.toInt() > mobileListData.orderedQuantity) {
                    mobileListData.orderedQuantity++
                    holder.txtCount.text = "" + mobileListData.orderedQuantity
                    quantitySelect.transactionSelected(
                        mobileListData,
                        deletFalgForZeroQty
                    )
                } else if (mobileListData.quantity!!.toInt() == mobileListData.orderedQuantity) {
                    holder.txtCount.text = "" + mobileListData.orderedQuantity
                    quantitySelect.transactionSelected(
                        mobileListData,
                        deletFalgForZeroQty
                    )
                    Toast.makeText(
                        mContext,
                        "Order quantity should be equal to available quantity",
                        Toast.LENGTH_LONG
                    ).show()
                } else Toast.makeText(
                    mContext,
                    "Order quantity should be less than available quantity",
                    Toast.LENGTH_LONG
                ).show()
                // The total is recomputed from the defect price when defects are present, else
                // from the regular price.
                holder.txtTotalPrice.text =
                    "Total Amount - \u20b9${(mobileListData.orderedQuantity * (if (listDefects.length() > 0) mobileListData.defect_price!! else mobileListData.price).toInt())}"
            }
        }

        // Any row with a positive ordered quantity ends with the stepper shown, overriding the
        // catalogue-mode settings above.
        if (mobileListData.orderedQuantity > 0) {
            holder.txtAddToCart.visibility = View.GONE
            holder.llCount.visibility = View.VISIBLE

        }
    }


    /**
     * Looks up every row view once when the holder is created, so binding does no view searches on
     * the item layout.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtName: TextView
        val txtPrice: TextView
        val txtRam: TextView
        val txtCategory: TextView
        val txtQuantity: TextView
        val txtAddToCart: TextView
        val llCount: LinearLayout
        val subtract: ImageView
        val txtCount: TextView
        val add: ImageView
        val txtTotalPrice: TextView
        val txtOutOfStock: TextView
        val llDefects: LinearLayout
        val txtDefects: LinearLayout
        val txtDefectsPrice: TextView
        val txtSpecialPrice: TextView
        val txtBranding: TextView
        val llCatDescription: LinearLayout

        init {
            txtName = itemView.findViewById(R.id.txtName)
            txtPrice = itemView.findViewById(R.id.txtPrice)
            txtRam = itemView.findViewById(R.id.txtRam)
            txtCategory = itemView.findViewById(R.id.txtCategory)
            txtQuantity = itemView.findViewById(R.id.txtQuantity)
            txtAddToCart = itemView.findViewById(R.id.txtAddToCart)
            llCount = itemView.findViewById(R.id.llCount)
            subtract = itemView.findViewById(R.id.subtract)
            txtCount = itemView.findViewById(R.id.txtCount)
            add = itemView.findViewById(R.id.add)
            txtTotalPrice = itemView.findViewById(R.id.txtTotalPrice)
            txtOutOfStock = itemView.findViewById(R.id.txtOutOfStock)
            llDefects = itemView.findViewById(R.id.llDefects)
            txtDefects = itemView.findViewById(R.id.txtDefects)
            txtDefectsPrice = itemView.findViewById(R.id.txtDefectPrice)
            txtSpecialPrice = itemView.findViewById(R.id.txtSpecialPrice)
            txtBranding = itemView.findViewById(R.id.txtBranding)
            llCatDescription = itemView.findViewById(R.id.llCatDescription)
        }
    }

    /**
     * Receives the item after its orderedQuantity has been updated. An orderedQuantity of 0 comes
     * only from the subtract handler, in either mode.
     */
    interface OnTransactionSelected {
        fun transactionSelected(
            mobileListData: MobileListData,
            deletFalgForZeroQty: Boolean

        )
    }
}
