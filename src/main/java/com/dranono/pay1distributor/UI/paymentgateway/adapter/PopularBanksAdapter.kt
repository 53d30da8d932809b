/*
 * Shows bank logos as single-choice options and reports the tapped bank through OnBankSelected.
 * Selection lives in each BankPGModel's isChecked flag. A tap clears the flag on every model, sets
 * it on the tapped one, redraws all rows and then calls bankSelected. Rows whose model has a null
 * url are shown blank and cannot be tapped. getDrawableFromUrl downloads and decodes an image over
 * HTTP and is separate from binding.
 */
package com.dranono.pay1distributor.UI.paymentgateway.adapter

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.paymentgateway.model.BankPGModel
import com.squareup.picasso.Picasso
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder

class PopularBanksAdapter(
    context: Context,
    popularBanks: ArrayList<BankPGModel>,
    bankingSelected: OnBankSelected
) : RecyclerView.Adapter<PopularBanksAdapter.PopularViewHolder>() {

    interface OnBankSelected {
        fun bankSelected(bankPGModel: BankPGModel)
    }

    class PopularViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgRb = itemView.findViewById<ImageView>(R.id.imgRb)
        val imgBankLogo = itemView.findViewById<ImageView>(R.id.imgBankLogo)
        val clTop = itemView.findViewById<ConstraintLayout>(R.id.clTop)

    }

    private val mPopularBanks = popularBanks

    val mContext = context
    val bankSelect = bankingSelected

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopularViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_choose_bank_pg, parent, false)
        return PopularViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mPopularBanks.size
    }

    override fun onBindViewHolder(holder: PopularViewHolder, position: Int) {

        val model = mPopularBanks[position]

            // A null url turns the row into an empty slot. The else branch has to cancel any
            // pending logo load and clear the backgrounds and listener, because a reused holder
            // may still carry a bank's state.
            if (model.url != null){
                // The radio image and the card background both follow isChecked.
                if (model.isChecked) {
                   holder.imgRb.background = mContext.resources.getDrawable(R.drawable.selectable_bank_pg_button)
                    holder.clTop.setBackgroundResource( R.drawable.bg_bank_selected_pg)
                } else {
                    holder.imgRb.background = mContext.resources.getDrawable(R.drawable.unselectable_bank_pg_button)
                    holder.clTop.setBackgroundResource(R.drawable.bg_bank_unselected_pg)
                }

                if (model.url != null)
                    // The url is URL-decoded as UTF-8 before loading.
                    Picasso.get().load(URLDecoder.decode(model.url, "UTF-8")).into(holder.imgBankLogo)

                holder.clTop.setOnClickListener {
                    clearChecked()
                    // Indexing the list reaches the same object as model, and the flag is set
                    // after clearChecked so only this bank stays checked.
                    mPopularBanks[position].isChecked = true
                    notifyDataSetChanged()
                    // The callback runs after the redraw is requested and receives the tapped
                    // model with isChecked already true.
                    bankSelect.bankSelected(model)
                }
            } else {
                Picasso.get().cancelRequest(holder.imgBankLogo)
                holder.imgBankLogo.setImageDrawable(null)
                holder.imgRb.background = null
                holder.clTop.background = null
                holder.clTop.setOnClickListener(null)
            }

    }

    private fun clearChecked() {
        // Every model is reset, including those with a null url.
        for (model in mPopularBanks) {
            model.isChecked = false
        }
    }

    /**
     * The input stream is closed by use, and disconnect runs in finally even when the connect or
     * the read throws. The IOException then reaches the caller. If decoding fails, decodeStream
     * returns null and the drawable wraps no bitmap.
     */
    @Throws(IOException::class)
    fun getDrawableFromUrl(url: String): Drawable {
        val x: Bitmap?
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connect()
            val input = connection.inputStream
            x = input.use { BitmapFactory.decodeStream(it) }
            return BitmapDrawable(Resources.getSystem(), x)
        } finally {
            connection.disconnect()
        }
    }
}
