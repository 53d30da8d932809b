/*
 * Lists salesmen from the dashboard data in a RecyclerView, one row each with name, subarea and
 * wallet balance. RecyclerView creates rows from row_salesmansale_home via onCreateViewHolder and
 * fills them in onBindViewHolder. It sizes the list from getItemCount, and all three read the list
 * passed to the constructor. Tapping a row's layout reports the view and position to the listener
 * supplied by the caller.
 */
package com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.HomeFragments.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Modals.DashboardModal;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;

import java.util.ArrayList;

public class AdapterSalesmanSale extends RecyclerView.Adapter<AdapterSalesmanSale.ViewHolder> {
    Context context;
    ArrayList<DashboardModal.DashboardArrayBean.SalesmenListBean> dasboardModal;
    RecyclerOnItemClickListener mlistener;

    public AdapterSalesmanSale(Context context, ArrayList<DashboardModal.DashboardArrayBean.SalesmenListBean> dasboardModal,RecyclerOnItemClickListener mlistener) {
        this.context = context;
        this.dasboardModal = dasboardModal;
        this.mlistener = mlistener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view_row= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_salesmansale_home,parent,false);
        return new ViewHolder(view_row);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        holder.txtName.setText(dasboardModal.get(position).getName());
        holder.txtArea.setText(dasboardModal.get(position).getSubarea());
        // Prefixes the balance with the rupee sign and a space, so a balance of 1500 shows as the
        // sign followed by " 1500". A null balance shows as the sign followed by " null".
        holder.txtAmount.setText("\u20B9 "+dasboardModal.get(position).getWallet_balance());
        holder.linsalesmanlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured at bind time, so the caller should index the
                // same list it passed in.
                mlistener.onItemClick(view,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dasboardModal.size();
    }

    /**
     * Returns the position as the id, so ids follow list order rather than the salesman.
     */
    @Override
    public long getItemId(int i) {

        return i;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout linsalesmanlist;
        TextView txtName,txtArea,txtAmount;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            linsalesmanlist=(LinearLayout) itemView.findViewById(R.id.linsalesmanlist);
            txtName=(TextView)itemView.findViewById(R.id.txtRecRowHomeSalesmanName);
            txtArea=(TextView)itemView.findViewById(R.id.txtRecRowHomeSalesmanArea);
            txtAmount=(TextView) itemView.findViewById(R.id.txtRecRowHomeSalesmanSaleAmt);
        }
    }

}
