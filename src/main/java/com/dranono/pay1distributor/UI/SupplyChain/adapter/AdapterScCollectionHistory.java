/*
 * Fills collection-history rows from a list of collection records, each row showing the retailer
 * name, the amount, the payment mode, a settlement-status icon and one combined date-and-time
 * string. The constructor stores the Context, the list and the click listener. RecyclerView then
 * inflates rows in onCreateViewHolder and binds each list entry by position in onBindViewHolder. A
 * tap on a row's linear container is forwarded to the listener with that position.
 */
package com.dranono.pay1distributor.UI.SupplyChain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Modals.ModalSCHCollection;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.Utils.CommonFunction;

import java.util.ArrayList;

public class AdapterScCollectionHistory extends RecyclerView.Adapter<AdapterScCollectionHistory.ViewHolder> {
    private ArrayList<ModalSCHCollection.DescriptionBean.DataBean.CollectionsBean> supplyRetailersList;
    RecyclerOnItemClickListener mListner;
    Context context;


    /**
     * Holds the row views found once at creation, so rebinding a reused row only sets their
     * contents.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linLay;
        private TextView name, amount,
                date, transType;
        private ImageView transStatus;

        public ViewHolder(View view) {
            super(view);
            linLay = view.findViewById(R.id.linearallRetailer);
            name = view.findViewById(R.id.name);
            date = view.findViewById(R.id.date);
            amount = view.findViewById(R.id.amount);
            transType = view.findViewById(R.id.transType);
            transStatus = view.findViewById(R.id.transStatus);

        }
    }


    public AdapterScCollectionHistory(Context context, ArrayList<ModalSCHCollection.DescriptionBean.DataBean.CollectionsBean> supplyRetailersList, RecyclerOnItemClickListener mListner) {
        this.supplyRetailersList = supplyRetailersList;
        this.mListner = mListner;
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as the other collection-history lists; attachToRoot is false
        // because RecyclerView attaches rows itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sc_collection_hist, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ModalSCHCollection.DescriptionBean.DataBean.CollectionsBean collectionsBean = supplyRetailersList.get(position);
        holder.name.setText(collectionsBean.getRetailer_name());
        // Prefixes the rupee sign, so an amount of 500 displays "₹ 500".
        holder.amount.setText("₹ " + collectionsBean.getAmount());
        holder.transType.setText(collectionsBean.getMode());
        // The status is lower-cased before each comparison, so the match ignores case. Only
        // "pending", "success" and "failure" set an icon.
        if (collectionsBean.getSettlement_status().toLowerCase().equals("pending")) {
            holder.transStatus.setImageResource(R.drawable.ic_pending);
        } else if (collectionsBean.getSettlement_status().toLowerCase().equals("success")) {
            holder.transStatus.setImageResource(R.drawable.ic_succapproved);
        } else if (collectionsBean.getSettlement_status().toLowerCase().equals("failure")) {
            holder.transStatus.setImageResource(R.drawable.ic_failed);
        }
        // The input uses 24-hour hours and the output 12-hour hours. The output is day, full month,
        // year, a comma, then hour:minute with an AM/PM marker.
        String convertedDate = CommonFunction.DateConverter(collectionsBean.getTimestamp(), "yyyy-MM-dd HH:mm:ss",
                "dd MMMM yyyy , hh:mm a");
        // Date and time go together into the single date view; the name view holds the retailer
        // here.
        holder.date.setText(convertedDate);

        holder.linLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the tapped container and the position fixed when the row was bound.
                mListner.onItemClick(v, position);
            }
        });


    }


    @Override
    public int getItemCount() {
        // Row count equals the list size, so an empty list gives no rows.
        return supplyRetailersList.size();
    }
}
