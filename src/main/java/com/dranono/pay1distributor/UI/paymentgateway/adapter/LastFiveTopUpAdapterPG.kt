/*
 * Shows the most recent top-ups in a list, one row per LastFiveTransactionModel, and never more
 * than five rows. Each row is inflated from layout_history_list_pg. Its amount, date and requested
 * time all come from the model, and the date and time are formatted from created_at through
 * TokenConstants helpers. The adapter keeps a reference to the list it was given rather than a
 * copy.
 */
package com.dranono.pay1distributor.UI.paymentgateway.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.paymentgateway.model.LastFiveTransactionModel
import com.dranono.pay1distributor.UI.paymentgateway.model.TokenConstants

class LastFiveTopUpAdapterPG(context: Context, lastFiveTopsUps: java.util.ArrayList<LastFiveTransactionModel>):
    RecyclerView.Adapter<LastFiveTopUpAdapterPG.TopUpViewHolder>() {

    val mContext = context

    private var lastTopups: java.util.ArrayList<LastFiveTransactionModel> = lastFiveTopsUps

    class TopUpViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val txtAmount: TextView = itemView.findViewById(R.id.txtAmount)
        val txtRequested: TextView = itemView.findViewById(R.id.txtRequested)
        val txtDay: TextView = itemView.findViewById(R.id.txtDay)
        val txtDate: TextView = itemView.findViewById(R.id.txtDate)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopUpViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_history_list_pg, parent, false)
        return TopUpViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Caps the row count at five. A list of 8 entries shows rows 0 to 4, and a list of 3 shows
        // all 3, so entries past index 4 are never bound.
        return if(lastTopups.size<5) lastTopups.size else 5
    }

    override fun onBindViewHolder(holder: TopUpViewHolder, position: Int) {
        // The position is always below getItemCount, so it never passes 4.
        val model = lastTopups[position]

        holder.txtAmount.setText(model.amount.toString())
        val day = TokenConstants.getDateInDDMMM(model.created_at)
        // The year text is appended straight after the day-month text with nothing in between, so
        // any separator must come from the TokenConstants helpers.
        val date = day+TokenConstants.getYearFromDate3(model.created_at)
        holder.txtDate.setText(date)
        val time = TokenConstants.getTimeFromDate2(model.created_at)
        holder.txtRequested.setText("Requested "+time)
    }


}
