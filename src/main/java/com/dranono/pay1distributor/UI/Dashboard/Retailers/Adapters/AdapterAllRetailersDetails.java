/*
 * Lists a retailer's wallet history with date, amount and time per row. Rows whose pullback flag
 * is 1 also show a pullback control, which sends the row position to the listener. Data comes from
 * a caller-owned list read at bind time.
 */
package com.dranono.pay1distributor.UI.Dashboard.Retailers.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Modals.ModalRetailerDetails;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;

import java.util.ArrayList;

public class AdapterAllRetailersDetails extends RecyclerView.Adapter<AdapterAllRetailersDetails.ViewHolder> {

    Context context;
    /**
     * The same list the caller holds, so size and contents follow the caller's changes once the
     * adapter is notified.
     */
    ArrayList<ModalRetailerDetails.RetailerInfoBean.WalletHistoryBean> arrWalletBalance;
    RecyclerOnItemClickListener mlistener;
    /**
     * Stored from the constructor, but no binding step here reads it.
     */
    String purpose = "";
    public AdapterAllRetailersDetails(Context context, ArrayList<ModalRetailerDetails.RetailerInfoBean.WalletHistoryBean> arrWalletBalance, RecyclerOnItemClickListener recyclerOnItemClickListener, String purpose) {
        this.context = context;
        this.arrWalletBalance = arrWalletBalance;
        this.mlistener = recyclerOnItemClickListener;
        this.purpose = purpose;
    }

    @Override
    public AdapterAllRetailersDetails.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_retailer_details, parent, false);
        return new AdapterAllRetailersDetails.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterAllRetailersDetails.ViewHolder holder, final int position) {
        holder.txtDate.setText(arrWalletBalance.get(position).getDate());
        holder.txtBalance.setText("₹ " + arrWalletBalance.get(position).getAmount());
        holder.txtTime.setText(arrWalletBalance.get(position).getTime());
        // Only the exact value 1 shows the control; 0 or any other value falls to the hiding
        // branch.
        if (arrWalletBalance.get(position).getPullback_flag() == 1) {
            holder.txtPullback.setVisibility(View.VISIBLE);
            holder.txtPullback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The view passed is the pullback text, not the whole row, and the position is
                    // the one captured when this row was bound.
                    mlistener.onItemClick(view, position);
                }
            });
        } else {
            // Recycled rows must not keep a previous row's pullback button
            holder.txtPullback.setVisibility(View.GONE);
            holder.txtPullback.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return arrWalletBalance.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an entry's id shifts if the history list changes order.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtDate, txtBalance, txtTime, txtPullback;

        public ViewHolder(View itemView) {
            super(itemView);

            txtDate = itemView.findViewById(R.id.txtRowAllRetDetDate);
            txtBalance = itemView.findViewById(R.id.txtRowAllRetDetBal);
            txtTime = itemView.findViewById(R.id.txtRowAllRetDetTime);
            txtPullback = itemView.findViewById(R.id.txtRowAllRetDetPullBack);
        }
    }
}
