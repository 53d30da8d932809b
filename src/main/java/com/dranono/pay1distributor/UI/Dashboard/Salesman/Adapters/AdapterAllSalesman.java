/*
 * Binds a list of salesman records to rows of row_salesman_all in a RecyclerView, showing name,
 * sub-area, last top-up, amount transferred today and wallet balance. The constructor keeps the
 * list and the click listener it is given. Each tap on a row goes to that listener with the row's
 * position, so the caller looks up the record in its own list.
 */
package com.dranono.pay1distributor.UI.Dashboard.Salesman.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Modals.ModalSalesmanList;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;

import java.util.List;

public class AdapterAllSalesman extends RecyclerView.Adapter <AdapterAllSalesman.ViewHolder>
{
    /**
     * Must be non-null, because every row tap calls it directly.
     */
    RecyclerOnItemClickListener mlistener;
    Context context;
    List<ModalSalesmanList.SalesmenListBean> salesmenData;
    public AdapterAllSalesman(Context context, List<ModalSalesmanList.SalesmenListBean> salesmenData, RecyclerOnItemClickListener mlistener)
    {
        this.context=context;
        this.salesmenData=salesmenData;
        this.mlistener=mlistener;
    }
    /**
     * Looks up the row's views once, when the row is inflated, so rebinding a recycled row only
     * has to set text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linsalesmanlist;
        TextView txtrecSalesmanName,txtrecSalesmanSubArea,txtrecSalesmanLasttopupDateAmt,txtrecSalesmanTransferedToday,txtrecSalesmanWalletBalance;
        public ViewHolder(View itemView) {
            super(itemView);
            linsalesmanlist=(LinearLayout)itemView.findViewById(R.id.linsalesmanlist);
            txtrecSalesmanName=(TextView)itemView.findViewById(R.id.txtrecSalesmanName);
            txtrecSalesmanSubArea=(TextView)itemView.findViewById(R.id.txtrecSalesmanSubArea);
            txtrecSalesmanLasttopupDateAmt=(TextView)itemView.findViewById(R.id.txtrecSalesmanLasttopupDateAmt);
            txtrecSalesmanTransferedToday=(TextView)itemView.findViewById(R.id.txtrecSalesmanTransferedToday);
            txtrecSalesmanWalletBalance=(TextView)itemView.findViewById(R.id.txtrecSalesmanWalletBalance);
        }
    }

    @Override
    public AdapterAllSalesman.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_salesman_all, viewGroup, false);
        AdapterAllSalesman.ViewHolder viewHolder = new AdapterAllSalesman.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder( AdapterAllSalesman.ViewHolder holder, final int position) {
        holder.txtrecSalesmanName.setText(salesmenData.get(position).getName());
        holder.txtrecSalesmanSubArea.setText(salesmenData.get(position).getSubarea());
        // An empty date drops the dash, so the line reads "  ₹ 500" instead of "<date> - ₹ 500".
        // The amount is shown in both cases.
        if(salesmenData.get(position).getLast_topup_date().equals(""))
            holder.txtrecSalesmanLasttopupDateAmt.setText(salesmenData.get(position).getLast_topup_date()+"  \u20B9 "+salesmenData.get(position).getLast_topup_amount());

        else
            holder.txtrecSalesmanLasttopupDateAmt.setText(salesmenData.get(position).getLast_topup_date()+" - \u20B9 "+salesmenData.get(position).getLast_topup_amount());

        // The empty-string prefix turns the value into a String for setText, whatever type the
        // getter returns.
        holder.txtrecSalesmanTransferedToday.setText(""+salesmenData.get(position).getTransferred_today_amount());
        holder.txtrecSalesmanWalletBalance.setText("\u20B9 "+salesmenData.get(position).getWallet_balance());

        // Every bind sets a new listener, which replaces the one left from the row's earlier
        // position and reports the position captured at this bind.
        holder.linsalesmanlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mlistener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return salesmenData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
