/*
 * Shows per-retailer earning figures in a RecyclerView. Each row shows a name, a salesmen line,
 * and either both a topup and a sale amount or a sale amount alone. The choice depends on whether
 * the topup text is empty. The list is read again on every bind and count, so filtering done on
 * that same list by its owner appears once the adapter is refreshed.
 */
package com.dranono.pay1distributor.UI.Dashboard.Reports.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Modals.ModalEarningReport;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;

import java.util.List;

public class AdapterEarningReportServices extends RecyclerView.Adapter<AdapterEarningReportServices.ViewHolder> {

    Context context;
    /**
     * Fragment_Tab_EarningReportServices passes its filtered list here, then clears and refills
     * that same list while searching. The adapter therefore always binds the current search
     * result.
     */
    List<ModalEarningReport.RetEarningReportBean.ServicesBean.RetailerListBean> arrData;
    RecyclerOnItemClickListener mlistener;

    public AdapterEarningReportServices(Context context, List<ModalEarningReport.RetEarningReportBean.ServicesBean.RetailerListBean> arrData){
        this.context =context;
        this.arrData =arrData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_earningreport_services,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtName.setText(arrData.get(position).getName());
        holder.txtSubName.setText(arrData.get(position).getSalesmen());

        // A non-empty topup shows "Topup ₹ <topup>" and, beside it, the sale amount. An empty
        // topup reuses the first slot as "Sales ₹ <sale>" and hides the second slot. For example,
        // a topup of "" and a sale of "500" give one visible amount, "Sales ₹ 500". Both branches
        // set label text and visibility because holders are reused across rows.
        if(!arrData.get(position).getTopup().equals("")) {
            holder.txtRowAllRepTopupTxt.setText("Topup ");
            holder.txtTopup.setText("₹ " + arrData.get(position).getTopup());
            holder.txtRowAllRepSalesTxt.setVisibility(View.VISIBLE);
            holder.txtSales.setVisibility(View.VISIBLE);
            holder.txtSales.setText("₹ " + arrData.get(position).getSale());
        }else {
            holder.txtRowAllRepTopupTxt.setText("Sales ");
            holder.txtTopup.setText("₹ " + arrData.get(position).getSale());
            holder.txtRowAllRepSalesTxt.setVisibility(View.GONE);
            holder.txtSales.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        TextView txtSubName;
        TextView txtRowAllRepTopupTxt;
        TextView txtTopup;
        TextView txtRowAllRepSalesTxt;
        TextView txtSales;
        TextView txtAmount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtRowAllRepName);
            txtSubName = itemView.findViewById(R.id.txtRowAllRepSubName);
            txtRowAllRepTopupTxt = itemView.findViewById(R.id.txtRowAllRepTopupTxt);
            txtTopup = itemView.findViewById(R.id.txtRowAllRepTopup);
            txtRowAllRepSalesTxt = itemView.findViewById(R.id.txtRowAllRepSalesTxt);
            txtSales = itemView.findViewById(R.id.txtRowAllRepSales);
            txtAmount = itemView.findViewById(R.id.txtRowAllRepAmount);

        }
    }
}
