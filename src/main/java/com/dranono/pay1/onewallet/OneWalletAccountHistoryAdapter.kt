/*
 * Shows a wallet's account history as a RecyclerView of groups. Each group holds a key, incoming
 * and outgoing totals and a JSON array string of transactions. onBindViewHolder fills one group's
 * header and totals and wires its click handlers. showHistory inflates one detail row per
 * transaction into the group's llTodaysDetails container. The two filter handlers shrink the
 * shared list to its first group and refill that container with only the matching rows. Taps on
 * any row pass that transaction's JSON text to the OnTransactionSelected listener.
 */
package com.dranono.pay1.onewallet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.onewallet.OneWalletAccountHistroryData
import org.json.JSONArray

/**
 * Binds groups of account history and reports row taps through OnTransactionSelected; only the
 * first group starts with its transactions expanded.
 */
class OneWalletAccountHistoryAdapter(
    context: Context,
    popularBanks: ArrayList<OneWalletAccountHistroryData>,
    bankingSelected: OnTransactionSelected
) : RecyclerView.Adapter<OneWalletAccountHistoryAdapter.PopularViewHolder>() {

    /**
     * Used for inflating rows and for reading the currency string and colours.
     */
    val mContext = context
    /**
     * This is the very list object passed to the constructor, so the clear and add in the filter
     * handlers change the caller's list too.
     */
    private val mPopularBanks: ArrayList<OneWalletAccountHistroryData> = popularBanks
    private val mPopularBanksSorted = popularBanks
    private val bankSelect = bankingSelected

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopularViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_account_history_one_wallet, parent, false)
        return PopularViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mPopularBanks.size
    }

    /**
     * Rebuilds a group's texts, panel visibility and click listeners on every bind, so a recycled
     * holder never keeps an earlier group's handlers.
     */
    override fun onBindViewHolder(holder: PopularViewHolder, position: Int) {

        val histroryData = mPopularBanks[position]

        holder.txtKey.text = histroryData.key
        // The total value and the top-up total both show the incoming amount; the pending total
        // below shows the outgoing amount, also with a plus sign.
        holder.txtTodaysTotalValue.text = "+ ${mContext.getString(R.string.Rs)} ${histroryData.incoming}"
        holder.txtTodaysTotalTopup.text = "+ ${mContext.getString(R.string.Rs)} ${histroryData.incoming}"
        holder.txtTodaysTotalPending.text = "+ ${mContext.getString(R.string.Rs)} ${histroryData.outgoing}"

        // A group with no outgoing amount hides its pending entry. For example, outgoing 0 gives
        // GONE, and outgoing 250 gives VISIBLE with "+ <Rs> 250".
        if(histroryData.outgoing == 0){
            holder.llPendingTopup.visibility = View.GONE
        }else{
            holder.llPendingTopup.visibility = View.VISIBLE
        }

        // The first position opens with its details and top-up panel shown and the heading hidden.
        // Every other position shows only the heading, and its transactions are not inflated here.
        if(position == 0){
            holder.llTodaysDetails.visibility = View.VISIBLE
            holder.llTopupFirst.visibility = View.VISIBLE
            holder.llHeadng.visibility = View.GONE
            showHistory(holder, histroryData.history, histroryData)
        }else{
            holder.llTodaysDetails.visibility = View.GONE
            holder.llTopupFirst.visibility = View.GONE
            holder.llHeadng.visibility = View.VISIBLE
        }

        // Closing a filter only swaps the panels back and sends the fixed string "0000" to the
        // listener; the shortened list is not touched here.
        holder.imgCloseSorting.setOnClickListener {
            holder.llTpdaysTopupSorting.visibility = View.GONE
            holder.llTopupFirst.visibility = View.VISIBLE
            bankSelect.transactionSelected("0000")
        }

        holder.llTpdaysTopup.setOnClickListener {
            holder.txtTopupoSorting.text = "Top-up Request"
            holder.llTpdaysTopupSorting.visibility = View.VISIBLE
            holder.llTopupFirst.visibility = View.GONE
            holder.llTodaysDetails.removeAllViews()

            // Reads the first group before clearing, so the list must have at least one group;
            // with an empty list this index throws.
            var pos1 = mPopularBanks[0]
            val oldSize = mPopularBanks.size

            // Only the first group is kept while a filter is shown; the rows below it are removed
            // without rebinding this one.
            mPopularBanks.clear()
            mPopularBanks.add(pos1)
            // Removes positions after the first. For example, oldSize 5 removes 4 items starting
            // at position 1, and oldSize 1 removes a count of 0.
            notifyItemRangeRemoved(1, oldSize - 1)

            // After the clear, the list holds only the first group, so this loop runs once, over
            // that group's history.
            mPopularBanks.forEachIndexed { index, it ->
                var histroryjObject = JSONArray(it.history)

                if(histroryjObject.length() > 0){
                    for (i in 0 until histroryjObject.length()) {
                        var jObject = histroryjObject.getJSONObject(i)

                        val details = LayoutInflater.from(mContext).inflate(R.layout.item_account_history_details_one_wallet, null)
                        val statusType = details.findViewById<TextView>(R.id.status)
                        val txtDesctiption = details.findViewById<TextView>(R.id.txtDesctiption)
                        val amount = details.findViewById<TextView>(R.id.txtAmount)
                        val txtDateTime = details.findViewById<TextView>(R.id.txtDate)
                        val txtDepositedBy = details.findViewById<TextView>(R.id.txtDepositedBy)
                        val statusSymbol = details.findViewById<TextView>(R.id.txtStatsuSymbol)
                        val llParent = details.findViewById<RelativeLayout>(R.id.llHistoryDetailsParent)

                        // Each transaction must carry deposited_by, amount as an int, trans_type,
                        // created_time, created_date and status; getString and getInt throw if a
                        // key is missing.
                        txtDepositedBy.text = "Deposited By - ${jObject.getString("deposited_by")}"

                        amount.text = "+ ${mContext.getString(R.string.Rs)} ${jObject.getInt("amount")}"
                        txtDesctiption.text = jObject.getString("trans_type")
                        // Shown as time, then a bar, then date.
                        txtDateTime.text = "${jObject.getString("created_time")} | ${jObject.getString("created_date")}"

                        // The status is uppercased by default; a matched status below replaces it
                        // with its original casing and a colour.
                        statusSymbol.text = jObject.getString("status").uppercase()
                        // A tap sends the whole transaction object, serialised as JSON text, to
                        // the listener.
                        llParent.setOnClickListener {
                            bankSelect.transactionSelected(jObject.toString())
                        }

                        // Only rows whose status contains "Top-up Received", ignoring case, are
                        // added to the container; the other rows are inflated and then dropped.
                        if(jObject.getString("status").contains("Top-up Received", true)){
                            statusSymbol.text = jObject.getString("status")
                            statusSymbol.setTextColor(ContextCompat.getColor(mContext, R.color.pay1_green))
                            holder.llTodaysDetails.addView(details)
                        }
                    }
                }
            }
        }

        holder.llPendingTopup.setOnClickListener {
            holder.txtTopupoSorting.text = "Top-up Pending"
            holder.llTpdaysTopupSorting.visibility = View.VISIBLE
            holder.llTopupFirst.visibility = View.GONE
            holder.llTodaysDetails.removeAllViews()

            var pos1 = mPopularBanks[0]
            val oldSize = mPopularBanks.size

            // Only the first group is kept while a filter is shown
            mPopularBanks.clear()
            mPopularBanks.add(pos1)
            notifyItemRangeRemoved(1, oldSize - 1)

            mPopularBanks.forEachIndexed { index, it ->
                var histroryjObject = JSONArray(it.history)
                // With one group left after the clear, clearing here has the same effect as
                // clearing once before the loop.
                holder.llTodaysDetails.removeAllViews()
                if(histroryjObject.length() > 0){
                    for (i in 0 until histroryjObject.length()) {
                        var jObject = histroryjObject.getJSONObject(i)

                        val details = LayoutInflater.from(mContext).inflate(R.layout.item_account_history_details_one_wallet, null)
                        val statusType = details.findViewById<TextView>(R.id.status)
                        val txtDesctiption = details.findViewById<TextView>(R.id.txtDesctiption)
                        val amount = details.findViewById<TextView>(R.id.txtAmount)
                        val txtDateTime = details.findViewById<TextView>(R.id.txtDate)
                        val txtDepositedBy = details.findViewById<TextView>(R.id.txtDepositedBy)
                        val statusSymbol = details.findViewById<TextView>(R.id.txtStatsuSymbol)
                        val llParent = details.findViewById<RelativeLayout>(R.id.llHistoryDetailsParent)

                        txtDepositedBy.text = "Deposited By - ${jObject.getString("deposited_by")}"

                        amount.text = "+ ${mContext.getString(R.string.Rs)} ${jObject.getInt("amount")}"
                        txtDesctiption.text = jObject.getString("trans_type")
                        txtDateTime.text = "${jObject.getString("created_time")} | ${jObject.getString("created_date")}"

                        statusSymbol.text = jObject.getString("status").uppercase()
                        llParent.setOnClickListener {
                            bankSelect.transactionSelected(jObject.toString())
                        }

                        // A row is kept when its status contains "Pending", ignoring case, and its
                        // trimmed trans_type is not "Bank Transfer", ignoring case. For example,
                        // "pending" with " Bank Transfer " is dropped, and "Pending" with "UPI" is
                        // kept.
                        if(jObject.getString("status").contains("Pending", true) && !jObject.getString("trans_type").trim().equals("Bank Transfer", true)){
                            statusSymbol.text = jObject.getString("status")
                            statusSymbol.setTextColor(ContextCompat.getColor(mContext, R.color.colorPending))
                            holder.llTodaysDetails.addView(details)
                        }
                    }
                }
            }
        }

        // Toggles the details panel. Children are cleared first, so the collapsed panel holds no
        // rows, and expanding rebuilds them through showHistory and flips the arrow to point up.
        holder.txtTodaysTotalValue.setOnClickListener {
            holder.llTodaysDetails.removeAllViews()
            if(holder.llTodaysDetails.visibility == View.VISIBLE){
                holder.llTodaysDetails.visibility = View.GONE
                holder.txtTodaysTotalValue.setCompoundDrawablesWithIntrinsicBounds(null,null, ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_down),null)
            }else{
                holder.llTodaysDetails.visibility = View.VISIBLE
                showHistory(holder, histroryData.history, histroryData)
                holder.txtTodaysTotalValue.setCompoundDrawablesWithIntrinsicBounds(null,null, ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_up),null)
            }
        }
    }

    /**
     * Fills the group's container with every transaction in history, with no filtering, colouring
     * the status by an exact, case-insensitive match.
     */
    private fun showHistory(
        holder: PopularViewHolder,
        history: String,
        histroryData: OneWalletAccountHistroryData
    ) {
        // Any failure, such as unparsable history, a missing key or a non-int amount, is caught
        // and printed. Rows added before the failing entry stay in the container, and later
        // entries are not shown.
        try {
            // Cleared first so that repeated calls, on rebinding or on expanding, do not append
            // duplicate rows.
            holder.llTodaysDetails.removeAllViews()
            var histroryjObject = JSONArray(history)
            if(histroryjObject.length() > 0){
                for (i in 0 until histroryjObject.length()) {
                    var jObject = histroryjObject.getJSONObject(i)


                    val details = LayoutInflater.from(mContext).inflate(R.layout.item_account_history_details_one_wallet, null)
                    val statusType = details.findViewById<TextView>(R.id.status)
                    val txtDesctiption = details.findViewById<TextView>(R.id.txtDesctiption)
                    val amount = details.findViewById<TextView>(R.id.txtAmount)
                    val txtDateTime = details.findViewById<TextView>(R.id.txtDate)
                    val txtDepositedBy = details.findViewById<TextView>(R.id.txtDepositedBy)
                    val statusSymbol = details.findViewById<TextView>(R.id.txtStatsuSymbol)
                    val llParent = details.findViewById<RelativeLayout>(R.id.llHistoryDetailsParent)

                    txtDepositedBy.text = "Deposited By - ${jObject.getString("deposited_by")}"

                    amount.text = "+ ${mContext.getString(R.string.Rs)} ${jObject.getInt("amount")}"
                    txtDesctiption.text = jObject.getString("trans_type")
                    txtDateTime.text = "${jObject.getString("created_time")} | ${jObject.getString("created_date")}"

                    statusSymbol.text = jObject.getString("status").uppercase()
                    llParent.setOnClickListener {
                        bankSelect.transactionSelected(jObject.toString())
                    }

                    // An empty depositor hides its line instead of showing a bare "Deposited By -
                    // ".
                    if(jObject.getString("deposited_by").isEmpty()){
                        txtDepositedBy.visibility = View.GONE
                    }

                    // Uses equals rather than contains, so "Pending approval" keeps the uppercased
                    // text and the layout's default colour. Pending maps to the pending colour,
                    // Rejected and Failed to red, and Top-up Received and Successful to green.
                    if(jObject.getString("status").equals("Pending", true)){
                        statusSymbol.text = jObject.getString("status")
                        statusSymbol.setTextColor(ContextCompat.getColor(mContext, R.color.colorPending))
                    }else if(jObject.getString("status").equals("Rejected", true)){
                        statusSymbol.text = jObject.getString("status")
                        statusSymbol.setTextColor(ContextCompat.getColor(mContext, R.color.pay1Red))
                    }else if(jObject.getString("status").equals("Top-up Received", true)){
                        statusSymbol.text = jObject.getString("status")
                        statusSymbol.setTextColor(ContextCompat.getColor(mContext, R.color.pay1_green))
                    }else if(jObject.getString("status").equals("Failed", true)){
                        statusSymbol.text = jObject.getString("status")
                        statusSymbol.setTextColor(ContextCompat.getColor(mContext, R.color.pay1Red))
                    }else if(jObject.getString("status").equals("Successful", true)){
                        statusSymbol.text = jObject.getString("status")
                        statusSymbol.setTextColor(ContextCompat.getColor(mContext, R.color.pay1_green))
                    }

                    // Every parsed transaction is added, whatever its status.
                    holder.llTodaysDetails.addView(details)
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * Looks up each view once per inflated item so that binds reuse the references; every id must
     * exist in item_account_history_one_wallet.
     */
    class PopularViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtKey: TextView = itemView.findViewById(R.id.txtKey)
        val txtTodaysTotalValue: TextView = itemView.findViewById(R.id.txtTodaysTotalValue)
        val llTodaysDetails: LinearLayout = itemView.findViewById(R.id.llTodaysDetails)
        val llTopupFirst: LinearLayout = itemView.findViewById(R.id.llTopupFirst)
        val llHeadng: LinearLayout = itemView.findViewById(R.id.llHeadng)
        val txtTodaysTotalTopup: TextView = itemView.findViewById(R.id.txtTodaysTotalTopup)
        val txtTodaysTotalPending: TextView = itemView.findViewById(R.id.txtTodaysTotalPending)
        val llPendingTopup: LinearLayout = itemView.findViewById(R.id.llPendingTopup)
        val llTpdaysTopup: LinearLayout = itemView.findViewById(R.id.llTpdaysTopup)
        val llTpdaysTopupSorting: LinearLayout = itemView.findViewById(R.id.llTopupSorting)
        val imgCloseSorting: ImageView = itemView.findViewById(R.id.imgCloseSorting)
        val txtTopupoSorting: TextView = itemView.findViewById(R.id.txtTopupoSorting)
    }

    /**
     * Receives either a tapped transaction as JSON text or "0000" when a filter is closed.
     */
    interface OnTransactionSelected{
        fun transactionSelected(historyObject: String)
    }
}
