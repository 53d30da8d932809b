/*
 * Lists a retailer's khata history in the same row layout as the wallet history, with date, amount
 * and time. The date gets a lender label when the entry's lender group id matches one of two known
 * values. Rows are display only: the listener is stored but no click is wired.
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

public class AdapterAllRetailersKhataDetails extends RecyclerView.Adapter<AdapterAllRetailersKhataDetails.ViewHolder> {

    Context context;
    ArrayList<ModalRetailerDetails.RetailerInfoBean.KhataHistoryBean> arrKhataBalance;
    RecyclerOnItemClickListener mlistener;
    String purpose = "";

    public AdapterAllRetailersKhataDetails(Context context, ArrayList<ModalRetailerDetails.RetailerInfoBean.KhataHistoryBean> arrKhataBalance, RecyclerOnItemClickListener recyclerOnItemClickListener, String purpose) {
        this.context = context;
        this.arrKhataBalance = arrKhataBalance;
        this.mlistener = recyclerOnItemClickListener;
        this.purpose = purpose;
    }

    @Override
    public AdapterAllRetailersKhataDetails.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the wallet history row, so the pullback view exists in each row but is never set
        // up here.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_retailer_details, parent, false);
        return new AdapterAllRetailersKhataDetails.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterAllRetailersKhataDetails.ViewHolder holder, final int position) {
        // The lender group id must be non-null, or equals throws. "5" appends "(Distributor)" and
        // "11" appends "(Salesman)"; any other id shows the bare date, and every branch sets the
        // text, so recycled rows never keep an old label.
        if(arrKhataBalance.get(position).getLender_group_id().equals("5")) {
            holder.txtDate.setText(arrKhataBalance.get(position).getDate()+"  (Distributor)");
        }
        else if(arrKhataBalance.get(position).getLender_group_id().equals("11")) {
            holder.txtDate.setText(arrKhataBalance.get(position).getDate()+"  (Salesman)");
        }
        else {
            holder.txtDate.setText(arrKhataBalance.get(position).getDate());
        }
        // The amount is printed as given after the rupee sign, with no formatting.
        holder.txtBalance.setText("₹ " + arrKhataBalance.get(position).getAmount());
        holder.txtTime.setText(arrKhataBalance.get(position).getTime());

    }

    @Override
    public int getItemCount() {
        return arrKhataBalance.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and so do not identify an entry across list changes.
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
