/*
 * Displays a list of UPI apps in a RecyclerView, showing each app's icon and name, and reports the
 * tapped app to a callback. The constructor arguments are stored in private fields by the init
 * block. onCreateViewHolder inflates the row layout, and onBindViewHolder fills that row and
 * attaches its click handler.
 */
package com.dranono.pay1.lib.paymentgateway.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.paymentgateway.model.UPIAppsList

class UPIAppsAdapterPG(
    val context: Context,
    appsList: ArrayList<UPIAppsList>,
    onAppSelect: OnAppSelected
) : RecyclerView.Adapter<UPIAppsAdapterPG.UPIViewHolder>() {
    /**
     * Assigned in init rather than inline. The list is the same object the caller passed in, so
     * later edits to that list show up here.
     */
    private val mContext: Context
    private val upiApps: ArrayList<UPIAppsList>
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UPIViewHolder {
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.layout_show_upi_apps_pg, parent, false)
        return UPIViewHolder(view)
    }

    override fun onBindViewHolder(holder: UPIViewHolder, position: Int) {
        // Position is always in 0 until upiApps.size, because getItemCount reports that same size.
        val list = upiApps[position]
        holder.itemView.findViewById<ImageView>(R.id.imgUpiApp).setImageDrawable(list.appIcon)
        holder.itemView.findViewById<TextView>(R.id.txtUpiAppName).text = list.appName
        // The listener captures the item bound at this position, so a recycled row is rebound and
        // then reports its new item.
        holder.itemView.setOnClickListener { onAppSelected.appSelected(list) }
    }

    override fun getItemCount(): Int {
        return upiApps.size
    }

    /**
     * The holder caches no child views, so onBindViewHolder looks up the image and text views on
     * every bind.
     */
    class UPIViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnAppSelected {
        fun appSelected(appsListItem: UPIAppsList?)
    }

    private val onAppSelected: OnAppSelected

    init {
        mContext = context
        upiApps = appsList
        onAppSelected = onAppSelect
    }
}
