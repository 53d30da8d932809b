/*
 * Shows transfer records in a RecyclerView, one row per record, with name, transaction id, amount,
 * mobile number and timestamp. Rows whose confirm flag is 1 also show a pulled-back note. The list
 * passed to the constructor is read directly on each bind and count.
 */
package com.dranono.pay1distributor.UI.Dashboard.Reports.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Modals.ModalTransferReports;
import com.dranono.pay1distributor.R;

import java.util.List;

public class AdapterTransferReport extends RecyclerView.Adapter<AdapterTransferReport.ViewHolder> {

    Context context;
    List<ModalTransferReports.TransferArrayBean> data;

    public AdapterTransferReport(Context context, List<ModalTransferReports.TransferArrayBean> data) {
        this.context = context;
        this.data = data;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_transferreport, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        holder.txtName.setText(data.get(position).getName());
        holder.txtId.setText("Txn ID: "+data.get(position).getShop_txn_id());
        holder.txtAmount.setText("₹ "+data.get(position).getAmount());
        holder.txtNumber.setText(data.get(position).getMobile());
        holder.txtDateTime.setText(data.get(position).getTimestamp());

    // Only a confirm flag of exactly 1 shows the note. Every other value writes an empty string,
    // which clears a note left over from the row this holder showed earlier.
    if(data.get(position).getConfirm_flag()==1){
        holder.txtPulledBack.setText("Already Pulled Back");
    }else {
        holder.txtPulledBack.setText("");
    }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linStakingDetails;
        TextView txtName;
        TextView txtId;
        TextView txtAmount;
        TextView txtNumber;
        TextView txtDateTime;
        TextView txtPulledBack;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtRecRowTransfName);
            txtId = itemView.findViewById(R.id.txtId);
            txtAmount = itemView.findViewById(R.id.txtRecRowTransfAmt);
            txtNumber = itemView.findViewById(R.id.txtRecRowTransfNumber);
            txtDateTime = itemView.findViewById(R.id.txtRecRowTransfDate);
            txtPulledBack = itemView.findViewById(R.id.txtPulledBack);
        }
    }
}
