/*
 * Binds top-up history entries to rows of layout_history_list_pg, reading from a list it holds by
 * reference. Activity_PaymentHistory clears and refills that same list and reattaches the adapter,
 * so each bind reads the current contents.
 */
package com.dranono.pay1distributor.UI.Dashboard.PaymentGateway.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Modals.ModalTopupHistory;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;

import java.util.List;

public class AdapterTopupHistory extends RecyclerView.Adapter<AdapterTopupHistory.ViewHolder> {
    Context context;
    List<ModalTopupHistory.DataBean.TopupHistoryBean> arrTopupHistory;
    RecyclerOnItemClickListener mlistener;

    /**
     * The list is stored without copying, so changes made by its owner appear on the next bind.
     */
    public AdapterTopupHistory(Context context,  List<ModalTopupHistory.DataBean.TopupHistoryBean> arrTopupHistory) {
        this.context = context;
        this.arrTopupHistory = arrTopupHistory;
        this.mlistener = mlistener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_history_list_pg, parent, false);
        return new ViewHolder(itemLayoutView);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Fields map to views as follows: the shop transaction id with a "TID: " prefix to
        // txtTransId, product name to txtAmount, amount with a rupee sign to txtDate, timestamp to
        // txtRequested and status to txtDay.
        holder.txtTransId.setText("TID: "+arrTopupHistory.get(position).getShop_txn_id());
        holder.txtAmount.setText(arrTopupHistory.get(position).getProduct_name());
        holder.txtDate.setText("\u20B9 " + arrTopupHistory.get(position).getAmount());
        holder.txtRequested.setText(arrTopupHistory.get(position).getTimestamp());
        holder.txtDay.setText(arrTopupHistory.get(position).getStatus());
    }

    @Override
    public int getItemCount() {
        // The count tracks the shared list, so an empty reply yields no rows.
        return arrTopupHistory.size();
    }

    @Override
    public long getItemId(int id) {
        // Returns the position as the id.
        return id;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView  txtTransId, txtAmount, txtDate, txtRequested, txtDay;

        public ViewHolder(View itemView) {
            super(itemView);

            txtTransId = itemView.findViewById(R.id.txtTransId);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtRequested = itemView.findViewById(R.id.txtRequested);
            txtDay = itemView.findViewById(R.id.txtDay);
        }

    }
}
