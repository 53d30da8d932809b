/*
 * Binds a list of collection records to rows of the collection-history row layout, one row per
 * entry. The constructor keeps the caller's list and click listener. RecyclerView calls
 * onCreateViewHolder to inflate a row and onBindViewHolder to fill it with the amount, the payment
 * mode, a date and a time split from one timestamp, and a settlement-status icon. A tap on a row
 * goes back to the caller's listener with the bound position, so the caller decides what the tap
 * does.
 */
package com.dranono.pay1distributor.UI.SupplyChain.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Modals.ModalSCRetCollectionHistory;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.Utils.CommonFunction;

import java.util.ArrayList;

public class AdapterFVCollectionHistory extends RecyclerView.Adapter<AdapterFVCollectionHistory.ViewHolder> {
    /**
     * Held by reference as passed in, so after changing the list the caller must notify the
     * adapter to keep rows and getItemCount in step.
     */
    private ArrayList<ModalSCRetCollectionHistory.DescriptionBean.DataBean.CollectionsBean> arrData;
    RecyclerOnItemClickListener mLisner;


    /**
     * Looks up each child view once when a row is created, so binding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linear;
        private TextView date, amount, transType, name;
        private ImageView transStatus;

        public ViewHolder(View view) {
            super(view);
            linear = view.findViewById(R.id.linearallRetailer);
            date = view.findViewById(R.id.date);
            amount = view.findViewById(R.id.amount);
            transType = view.findViewById(R.id.transType);
            name = view.findViewById(R.id.name);
            transStatus = view.findViewById(R.id.transStatus);

        }
    }


    public AdapterFVCollectionHistory(ArrayList<ModalSCRetCollectionHistory.DescriptionBean.DataBean.CollectionsBean> arrData, RecyclerOnItemClickListener mLisner) {
        this.arrData = arrData;
        this.mLisner = mLisner;
    }


    @Override
    public AdapterFVCollectionHistory.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // applies the layout params from the XML.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sc_collection_hist, parent, false);

        return new AdapterFVCollectionHistory.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AdapterFVCollectionHistory.ViewHolder holder, final int position) {
        ModalSCRetCollectionHistory.DescriptionBean.DataBean.CollectionsBean collectionsBean = arrData.get(position);
        // Prefixes the rupee sign, so an amount of 250 shows as "₹ 250".
        holder.amount.setText("₹ " + collectionsBean.getAmount());
        holder.transType.setText(collectionsBean.getMode());
        String convertedDate;

        // Converts the same timestamp twice: to day, short month and year for the name view, then
        // to 24-hour hour:minute for the date view. If either call throws, both views show the raw
        // timestamp instead.
        try {
            convertedDate = CommonFunction.DateConverter(collectionsBean.getTimestamp(),
                    "yyyy-MM-dd HH:mm:SS", "dd MMM yyyy");
            holder.name.setText(convertedDate);
            convertedDate = CommonFunction.DateConverter(collectionsBean.getTimestamp(), "yyyy-MM-dd HH:mm:SS",
                    "HH:mm");
            holder.date.setText(convertedDate);

        } catch (Exception e) {
            holder.date.setText(collectionsBean.getTimestamp());
            holder.name.setText(collectionsBean.getTimestamp());
        }
        // Compares the lower-cased status, so "Pending" and "PENDING" both pick the pending icon;
        // any other value leaves the icon as it was.
        if (collectionsBean.getSettlement_status().toLowerCase().equals("pending")) {
            holder.transStatus.setImageResource(R.drawable.ic_pending);
        } else if (collectionsBean.getSettlement_status().toLowerCase().equals("success")) {
            holder.transStatus.setImageResource(R.drawable.ic_succapproved);
        } else if (collectionsBean.getSettlement_status().toLowerCase().equals("failure")) {
            holder.transStatus.setImageResource(R.drawable.ic_failed);
        }

        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when this row was bound.
                mLisner.onItemClick(v, position);
            }
        });


    }


    @Override
    public int getItemCount() {
        // The row count follows the list size; an empty list shows no rows.
        return arrData.size();
    }
}
