/*
 * Shows account-history entries in a RecyclerView, one inflated row per entry. onCreateViewHolder
 * inflates the row, and the ViewHolder looks up its five text views once. onBindViewHolder then
 * copies description, timestamp and closing balance from the entry at that position, and fills the
 * amount slot with either a credit or a debit and a coloured CR or DR label. The list passed in is
 * read again on every bind and count, so changes made to it appear once the adapter is notified.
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

import com.dranono.pay1distributor.Modals.ModalAccountHistory;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;

import java.util.ArrayList;

public class AdapterAccountHistory extends RecyclerView.Adapter<AdapterAccountHistory.ViewHolder> {

    Context context;
    /**
     * The constructor keeps a reference to the caller's list, so getItemCount and binding follow
     * whatever that list holds at the time.
     */
    ArrayList<ModalAccountHistory.DescriptionBean.DataBean.AllBean> data;
    RecyclerOnItemClickListener mlistener;

    public AdapterAccountHistory(Context context, ArrayList<ModalAccountHistory.DescriptionBean.DataBean.AllBean> data, RecyclerOnItemClickListener mlistener) {
        this.context = context;
        this.data = data;
        this.mlistener = mlistener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_accounthistory, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            // Credit is checked first, so a row with both credit and debit above zero shows only
            // the credit. A null or non-numeric amount throws inside the try, and the amount slot
            // is then cleared and the CR/DR label hidden.
            holder.txtDescrip.setText(data.get(position).getDescription());
            holder.txtDateTime.setText(data.get(position).getTimestamp());
            holder.txtClosing.setText("₹ " + data.get(position).getClosing());
            // For example, a credit of "150.50" parses to 150.5, which is above zero, so the row
            // shows "+ ₹ 150.50" with a CR label in the success colour.
            if(Double.valueOf(data.get(position).getCredit())>0) {
                holder.txtCreditDebit.setText("+ ₹ "+data.get(position).getCredit());
                holder.txtCrDr.setText("CR");
                holder.txtCrDr.setVisibility(View.VISIBLE);
                holder.txtCrDr.setTextColor(context.getResources().getColor(R.color.colorSuccess));
            }
            else if (Double.valueOf(data.get(position).getDebit())>0) {
                holder.txtCreditDebit.setText("- ₹ "+data.get(position).getDebit());
                holder.txtCrDr.setText("DR");
                holder.txtCrDr.setVisibility(View.VISIBLE);
                holder.txtCrDr.setTextColor(context.getResources().getColor(R.color.colorRupee));
            }
            else{
                // When both amounts parse to zero or less, such as "0" and "0", the amount slot
                // repeats the closing balance without a rupee sign or a plus or minus prefix.
                holder.txtCreditDebit.setText(data.get(position).getClosing());
                holder.txtCrDr.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.txtCreditDebit.setText("");
            holder.txtCrDr.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so an entry's id changes whenever rows before it are inserted
        // or removed.
        return position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linStakingDetails;
        TextView txtDescrip;
        TextView txtCreditDebit;
        TextView txtCrDr;
        TextView txtDateTime;
        TextView txtClosing;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDescrip = itemView.findViewById(R.id.txtRecRowAccHistDescription);
            txtCreditDebit = itemView.findViewById(R.id.txtRecRowAccHistCreditDebit);
            txtCrDr = itemView.findViewById(R.id.txtRecRowAccHistCrDrTxt);
            txtDateTime = itemView.findViewById(R.id.txtRecRowAccHistDateTime);
            txtClosing = itemView.findViewById(R.id.txtRecRowAccHistClosing);
        }
    }
}
