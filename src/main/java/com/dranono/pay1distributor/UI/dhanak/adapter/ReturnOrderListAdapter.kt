/*
 * Shows the products of one order as rows whose return quantity can only be raised, one tap at a
 * time, up to the available quantity. onBindViewHolder fills each row from an OrderItemList and
 * turns its defects and categoryDescription JSON strings into child views built at bind time. The
 * return count lives in each item's returnQty, so add changes the model itself and then reports
 * the change through OnTransactionSelected. A rebound row therefore shows the latest count.
 */
package com.dranono.pay1distributor.UI.dhanak.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.dhanak.model.OrderData
import com.dranono.pay1distributor.UI.dhanak.model.OrderItemList

import org.json.JSONArray
import org.json.JSONObject

/**
 * Rows map one to one onto order_products by position, so the list must not change size without
 * notifying the adapter.
 */
class ReturnOrderListAdapter(
    context: Context,
    mobileList: OrderData,
    quantitySelected: OnTransactionSelected,
    cartList : Boolean
)
    : RecyclerView.Adapter<ReturnOrderListAdapter.ViewHolder>() {

    val mContext: Context = context
    private val mMobileList: OrderData = mobileList
    var isFromCartList: Boolean = cartList
    private val quantitySelect: OnTransactionSelected = quantitySelected

    var deletFalgForZeroQty = false
    var count = 0


    /**
     * Looks up every child view once per inflated row, so recycled rows skip repeated findViewById
     * calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtName: TextView = itemView.findViewById(R.id.txtName)
        val txtPrice: TextView = itemView.findViewById(R.id.txtPrice)
        val txtRam: TextView = itemView.findViewById(R.id.txtRam)
        val txtCategory: TextView = itemView.findViewById(R.id.txtCategory)
        val txtQuantity: TextView = itemView.findViewById(R.id.txtQuantity)
        val txtAddToCart: TextView = itemView.findViewById(R.id.txtAddToCart)
        val llCount: LinearLayout = itemView.findViewById(R.id.llCount)
        val subtract: ImageView = itemView.findViewById(R.id.subtract)
        val txtCount: TextView = itemView.findViewById(R.id.txtCount)
        val add: ImageView = itemView.findViewById(R.id.add)
        val txtTotalPrice: TextView = itemView.findViewById(R.id.txtTotalPrice)
        val txtOutOfStock: TextView = itemView.findViewById(R.id.txtOutOfStock)
        var llDefects: LinearLayout = itemView.findViewById<LinearLayout>(R.id.llDefects)
        var txtDefects: LinearLayout = itemView.findViewById<LinearLayout>(R.id.txtDefects)
        val txtBranding: TextView = itemView.findViewById(R.id.txtBranding)
        val llCatDescription: LinearLayout = itemView.findViewById(R.id.llCatDescription)


    }

    // Usually involves inflating a layout from XML and returning the holder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = mContext
        val inflater = LayoutInflater.from(context)

        // Inflate the custom layout
        val contactView = inflater.inflate(R.layout.item_dhanak_product, parent, false)

        // Return a new holder instance
        return  ViewHolder(contactView)
    }

    // Involves populating data into the item through holder
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Get the data model based on position
        val mobileListData: OrderItemList = mMobileList.order_products[position]
        var defectsArray = JSONArray()
        // The length check skips an empty array: "[]" has length 2, so defectsArray stays empty
        // and the defects block is hidden.
        if (mobileListData.defects.length > 2 && mobileListData.defects != "null")
        {
            defectsArray = JSONArray(mobileListData.defects)
        }

        holder.txtName.text = mobileListData.model
        holder.txtCategory.text = "Category - " +mobileListData.category
        holder.txtQuantity.text = "Quantity Available - " + mobileListData.quantity
        holder.txtPrice.text = mContext.getString(R.string.Rs) + mobileListData.price
        holder.txtRam.text = "RAM/ROM - " + mobileListData.ram + "|" + mobileListData.rom
        // Uses the available quantity, not the return count. For example, quantity "3" and price
        // "1,200" show 3600.
        holder.txtTotalPrice.text = "Total Amount - ₹"+ (mobileListData.price.replace(",","").toBigDecimal() * mobileListData.quantity.toInt().toBigDecimal()).stripTrailingZeros().toPlainString()

        if (defectsArray.length() > 0)
        {
            holder.llDefects.visibility = View.VISIBLE
            // Recycled holders still hold the previous item's defect rows, so they are cleared
            // before new ones are added.
            holder.txtDefects.removeAllViews()
            for ( i in 0 until defectsArray.length())
            {
                val defects = defectsArray.getJSONObject(i)
                // Each defect becomes a plain TextView showing its "name", with a dot drawable on
                // its left.
                val textView = TextView(mContext)
                textView.text = defects.getString("name")
                textView.compoundDrawablePadding = 10
                textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this@ReturnOrderListAdapter.mContext,
                    R.drawable.dot_black),null,null,null)
                holder.txtDefects.addView(textView)
            }
        }
        else
        {
            holder.llDefects.visibility = View.GONE
        }
        // Any value other than the text "null" is parsed as a JSON object with a "branding" string
        // and a "description" array. Malformed text makes JSONObject throw during binding.
        if (mobileListData.categoryDescription != "null")
        {
            // Clears description rows left over from a recycled holder, just as the defects block
            // does.
            holder.llCatDescription.removeAllViews()
            val categoryDescription = JSONObject(mobileListData.categoryDescription)
            holder.txtBranding.text = "  " + categoryDescription.getString("branding") + "  "
            val descriptionArray = categoryDescription.getJSONArray("description")
            for (i in 0 until descriptionArray.length())
            {
                // Each description entry is a two-element array. Index 0 is passed to Glide as the
                // icon source and index 1 is the caption.
                val description = descriptionArray.getJSONArray(i)
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_category_description,null)
                val imgIcon = view.findViewById<ImageView>(R.id.imgIcon)
                val txtDescription = view.findViewById<TextView>(R.id.txtDescription)
                txtDescription.text = description.getString(1)
                Glide.with(mContext).load(description.getString(0)).into(imgIcon)
                holder.llCatDescription.addView(view)
            }
            if (descriptionArray.length() >0)
            {
                holder.llCatDescription.visibility = View.VISIBLE
            }
            else
            {
                holder.llCatDescription.visibility = View.GONE
            }
            // Branding is shown only when it is longer than 2 characters, so a value like "NA"
            // hides it.
            if (categoryDescription.getString("branding").length > 2)
            {
                holder.txtBranding.visibility = View.VISIBLE
            }
            else
            {
                holder.txtBranding.visibility = View.GONE
            }
        }
        else
        {
            holder.llCatDescription.visibility = View.GONE
            holder.txtBranding.visibility = View.GONE
        }


        // Shows the count stored on the model, so a count raised earlier reappears after
        // scrolling.
        holder.txtCount.text = mobileListData.returnQty.toString()
        holder.subtract.setOnClickListener{
        }
        // With subtract hidden, the add button is the only way to change the count from this row.
        holder.subtract.visibility = View.GONE

        // The listener captures the model bound here and is replaced on every bind, so it always
        // acts on the row's current item.
        holder.add.setOnClickListener{
            add(mobileListData,holder.txtCount)
        }
        holder.txtAddToCart.visibility = View.GONE
        // Every row shows the counter and hides the add-to-cart button.
        holder.llCount.visibility = View.VISIBLE


    }

    /**
     * An empty returnQty is only set to "0" on the first tap, with no callback and no text update.
     * Later taps increase it while it is below quantity. For example, with returnQty "1" and
     * quantity "3" it becomes "2", the listener gets flag 1 and the counter shows 2. At "3"
     * further taps do nothing. Both fields must be numeric strings, or toInt throws.
     */
    fun add(mobileListData: OrderItemList,txtCount : TextView){
        if (mobileListData.returnQty.isEmpty())
            mobileListData.returnQty ="0"
        else if (mobileListData.returnQty.toInt() < mobileListData.quantity.toInt() )
        {
            mobileListData.returnQty = (mobileListData.returnQty.toInt() + 1).toString()
            quantitySelect.transactionSelected(
                mobileListData,
                1
            )
            txtCount.text = mobileListData.returnQty.toString()
        }
    }

    /**
     * Works like add but lowers returnQty by one and reports flag 0.
     */
    fun substract(mobileListData: OrderItemList,txtCount : TextView){
        if (mobileListData.returnQty.isEmpty())
            mobileListData.returnQty = "0"
        else if (mobileListData.returnQty.toInt() < mobileListData.quantity.toInt())
        {
            mobileListData.returnQty = (mobileListData.returnQty.toInt() - 1).toString()
            quantitySelect.transactionSelected(
                mobileListData,
                0
            )
            txtCount.text = mobileListData.returnQty.toString()
        }
    }
    // Returns the total count of items in the list
    override fun getItemCount(): Int {
        return mMobileList.order_products.size
    }


    /**
     * Called after returnQty has already been changed on the passed item. The flag is 1 for an
     * increase from add and 0 from substract.
     */
    interface OnTransactionSelected {
        fun transactionSelected(
            mobileListData: OrderItemList,
            addSubstractFalg: Int
        )
    }


}
