/*
 * Shows payment-gateway top-up history rows in a RecyclerView. Each row is inflated from
 * layout_history_list_pg, and onBindViewHolder fills in its amount, note, day and date from the
 * TransactionModelPG at that position. The adapter reads the passed list directly for both the
 * count and binding, so the list must stay in step with what the adapter has been told about
 * changes.
 */
package com.dranono.pay1distributor.UI.paymentgateway.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.paymentgateway.model.TokenConstants
import com.dranono.pay1distributor.UI.paymentgateway.model.TransactionModelPG

class TopUpHistoryAdapterPG(
    val mContext: Context,
    val transactionListPG: ArrayList<TransactionModelPG>
) : RecyclerView.Adapter<TopUpHistoryAdapterPG.TopUpViewHolder>() {
    class TopUpViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder and typed nullable, so a layout without one of these
         * ids leaves that field null and binding skips it through the safe calls.
         */
        val txtAmount: TextView? = itemView.findViewById(R.id.txtAmount)
        val txtRequested: TextView? = itemView.findViewById(R.id.txtRequested)
        val txtDay: TextView? = itemView.findViewById(R.id.txtDay)
        val txtDate: TextView? = itemView.findViewById(R.id.txtDate)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopUpViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still lets the row's layout params be resolved against it.
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_history_list_pg, parent, false)
        return TopUpViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return transactionListPG.size
    }

    override fun onBindViewHolder(holder: TopUpViewHolder, position: Int) {
        val pGatewayModel = transactionListPG[position]
        holder.txtAmount?.text = pGatewayModel.amount.toString()
        // The shown date is the day-and-month string with the year string appended directly after
        // it, with no separator added here, both taken from the same timestamp.
        var date = TokenConstants.getDateInDDMMM(pGatewayModel.timestamp)
        date += TokenConstants.getYearFromDate3(pGatewayModel.timestamp)
        holder.txtDate?.text = date
        holder.txtRequested?.text = pGatewayModel.note
        holder.txtDay?.text = TokenConstants.getDayFromDate(pGatewayModel.timestamp)
    }
}
