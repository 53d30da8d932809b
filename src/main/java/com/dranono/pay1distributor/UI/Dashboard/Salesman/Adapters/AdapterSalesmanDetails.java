/*
 * Lists a salesman's transfer entries in row_salesman_details rows, showing date and time, amount,
 * and a pull-back link on entries whose pullback flag is 1. Tapping that link sends the row
 * position to the listener given to the constructor. The rows themselves take no clicks.
 */
package com.dranono.pay1distributor.UI.Dashboard.Salesman.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Modals.ModalSalesmanDetails;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;

import java.util.ArrayList;

public class AdapterSalesmanDetails extends RecyclerView.Adapter<AdapterSalesmanDetails.ViewHolder>{
    Context context;
    ArrayList<ModalSalesmanDetails.SalesmenInfoBean> data;
    RecyclerOnItemClickListener mlistener;

    public  AdapterSalesmanDetails(Context context, ArrayList<ModalSalesmanDetails.SalesmenInfoBean> data, RecyclerOnItemClickListener mlistener)
    {
        this.context =context;
        this.data=data;
        this.mlistener=mlistener;
    }
    /**
     * Holds the row's views, found once each time a row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName,txtBalance,txtDateTime,txtPullback;
        public ViewHolder(View itemView) {
            super(itemView);
            txtName=(TextView)itemView.findViewById(R.id.txtRowAllSalesDetName);
            txtBalance=(TextView)itemView.findViewById(R.id.txtRowAllSalesDetBal);
            txtDateTime=(TextView)itemView.findViewById(R.id.txtRowAllSalesDetDateTime);
            txtPullback=(TextView)itemView.findViewById(R.id.txtRowAllSalesDetPullBack);
        }
    }

    @Override
    public AdapterSalesmanDetails.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_salesman_details, viewGroup, false);
        AdapterSalesmanDetails.ViewHolder viewHolder = new AdapterSalesmanDetails.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AdapterSalesmanDetails.ViewHolder holder, final int position) {

        // Date and time are joined with two spaces and shown in the name view.
        holder.txtName.setText(data.get(position).getDate()+"  "+data.get(position).getTime());
        holder.txtBalance.setText("\u20B9 "+data.get(position).getAmount());


        // Only a flag of 1 shows the link; any other value hides it. The else branch is needed
        // because rows are recycled: a row that showed the link for an earlier entry must hide it
        // again.
        if (data.get(position).getPullback_flag() == 1) {
            holder.txtPullback.setVisibility(View.VISIBLE);
            // The listener carries the position of this bind. A link hidden later keeps its old
            // listener but cannot be tapped while it is GONE.
            holder.txtPullback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mlistener.onItemClick(view, position);
                }
            });
        }else {
            holder.txtPullback.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
