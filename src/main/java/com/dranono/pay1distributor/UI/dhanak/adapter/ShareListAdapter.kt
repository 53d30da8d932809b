/*
 * Shows a RecyclerView list of mobile phones and marks up each price by a margin before display.
 * The margin comes in as text with any "%" removed. Option "1" adds it as a flat amount, and any
 * other option treats it as a percentage. Rows with defects list each defect name, cross out the
 * marked-up regular price and show a marked-up defect price beside it.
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
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.dhanak.model.MobileListData
import java.util.ArrayList
import org.json.JSONArray

/**
 * The list is read by position on every bind, so changes to it need the matching RecyclerView
 * notify call to be shown.
 */
class ShareListAdapter(
    context: Context,
    private val mMobileList: ArrayList<MobileListData>,
    strMargin: String,
    strOption: String
) : RecyclerView.Adapter<ShareListAdapter.ViewHolder>() {
    val mContext: Context = context
    var count = 0
    /**
     * A margin such as "5%" becomes "5"; any text that is still not an integer makes
     * margin.toInt() throw when a row is bound.
     */
    var margin: String = strMargin.toString().replace("%", "")
    var option: String = strOption

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_dhanak_product, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mMobileList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtName: TextView = itemView.findViewById(R.id.txtName)
        val txtPrice: TextView = itemView.findViewById(R.id.txtPrice)
        val txtRam: TextView = itemView.findViewById(R.id.txtRam)
        val txtCategory: TextView = itemView.findViewById(R.id.txtCategory)
        val txtQuantity: TextView = itemView.findViewById(R.id.txtQuantity)
        val txtCount: TextView = itemView.findViewById(R.id.txtCount)
        val txtAddToCart: TextView = itemView.findViewById(R.id.txtAddToCart)
        val add: ImageView = itemView.findViewById(R.id.add)
        val llDefects: LinearLayout = itemView.findViewById(R.id.llDefects)
        val txtDefects: LinearLayout = itemView.findViewById(R.id.txtDefects)
        val txtDefectsPrice: TextView = itemView.findViewById(R.id.txtDefectPrice)
        val txtSpecialPrice: TextView = itemView.findViewById(R.id.txtSpecialPrice)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Binding only ever turns the defect views on and sets strike-through, never back, so
        // holders are kept out of reuse to stop that state reaching rows without defects.
        holder.setIsRecyclable(false)
        val mobileList = mMobileList[position]
        // The defects field is empty or holds JSON array text; each element needs a "name" string.
        val defectsArray = if (mobileList.defects.isEmpty()) JSONArray() else JSONArray(mobileList.defects)
        val offerPrice: Int
        val finalPrice: Int
        // With a flat margin of "5", a price of 10000 becomes 10005.
        if (option == "1") {
            if (mobileList.defects.isNotEmpty()) {
                offerPrice = mobileList.defect_price.toInt() + margin.toInt()
                finalPrice = mobileList.price.toInt() + margin.toInt()
            } else {
                offerPrice = 0
                finalPrice = mobileList.price.toInt() + margin.toInt()
            }
        } else {
            if (mobileList.defects.isNotEmpty()) {
                // With a percentage margin of "5", a price of 10000 becomes 10000 + 50000 / 100 =
                // 10500; with 999, integer division gives 999 + 49 = 1048.
                offerPrice =
                    mobileList.defect_price.toInt() + (mobileList.defect_price.toInt() * margin.toInt()) / 100
                finalPrice =
                    mobileList.price.toInt() + (mobileList.price.toInt() * margin.toInt()) / 100
            } else {
                // Without defects the offer price is never shown, so 0 only fills the value.
                offerPrice = 0
                finalPrice =
                    mobileList.price.toInt() + (mobileList.price.toInt() * margin.toInt()) / 100
            }
        }

        holder.txtName.text = mobileList.model
        holder.txtCategory.text = "Category - ${mobileList.category}"
        holder.txtQuantity.text = "Quantity Available - ${mobileList.quantity}"
        holder.txtPrice.text = "${mContext.getString(R.string.Rs)}${finalPrice}"
        holder.txtRam.text = "RAM/ROM - ${mobileList.ram_rom}"
        holder.txtAddToCart.visibility = View.GONE

        // Defects text of "[]" still goes through the defect-price arithmetic above but skips this
        // block, because the parsed array is empty.
        if (defectsArray.length() > 0) {
            holder.llDefects.visibility = View.VISIBLE
            // Clears defect rows left from an earlier bind of this holder so names are not added
            // twice.
            holder.txtDefects.removeAllViews()

            for (j in 0 until defectsArray.length()) {
                // Throws JSONException if an element is not an object or has no "name" string.
                val josnObject = defectsArray.getJSONObject(j)
                val textView = TextView(mContext)
                textView.text = josnObject.getString("name")
                textView.compoundDrawablePadding = 10
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(mContext, R.drawable.dot_black),
                    null,
                    null,
                    null
                )
                holder.txtDefects.addView(textView)
            }
            holder.txtSpecialPrice.visibility = View.VISIBLE
            // Assigning the flag replaces the view's other paint flags and crosses out the regular
            // price, so the defect price reads as the offer.
            holder.txtPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            holder.txtDefectsPrice.text = "${mContext.getString(R.string.Rs)}${offerPrice}"
            holder.txtDefectsPrice.visibility = View.VISIBLE
        }

    }


}
