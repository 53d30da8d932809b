/*
 * Lists invoice entries in the collection-history row layout, with each row showing the amount and
 * the invoice date and time. The constructor stores the list and the click listener. RecyclerView
 * inflates rows in onCreateViewHolder and fills them in onBindViewHolder, and a tap on a row is
 * sent to the listener with its position.
 */
package com.dranono.pay1distributor.UI.SupplyChain.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Modals.ModalSCRetAllInvoices;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.Utils.CommonFunction;

import java.util.ArrayList;

public class AdapterScRetInvoiceList extends RecyclerView.Adapter<AdapterScRetInvoiceList.ViewHolder> {
    private ArrayList<ModalSCRetAllInvoices.DescriptionBean.DataBean.InvoicesBean> arrData;
    private RecyclerOnItemClickListener mClickListener;


    /**
     * Maps the layout's name view to the date field and its date view to the time field, so the
     * date appears where other lists show a name.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearallRetailer;
        private TextView date, amount, transType, time;

        public ViewHolder(View view) {
            super(view);
            linearallRetailer = view.findViewById(R.id.linearallRetailer);
            date = view.findViewById(R.id.name);
            amount = view.findViewById(R.id.amount);
            transType = view.findViewById(R.id.transType);
            time = view.findViewById(R.id.date);

        }
    }


    public AdapterScRetInvoiceList(ArrayList<ModalSCRetAllInvoices.DescriptionBean.DataBean.InvoicesBean> arrData, RecyclerOnItemClickListener mClickListener) {
        this.arrData = arrData;
        this.mClickListener = mClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sc_collection_hist, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ModalSCRetAllInvoices.DescriptionBean.DataBean.InvoicesBean allInvoicesBean = arrData.get(position);
        holder.amount.setText("₹ " + allInvoicesBean.getAmount());
        // The type view is always blanked for invoice rows.
        holder.transType.setText("");
        String convertedDate;
        // The timestamp is converted twice: to day, short month and year, then to 24-hour
        // hour:minute. If either call throws, both views show the raw timestamp.
        try {
            convertedDate = CommonFunction.DateConverter(allInvoicesBean.getTimestamp(),
                    "yyyy-MM-dd HH:mm:SS", "dd MMM yyyy");
            holder.date.setText(convertedDate);
            convertedDate = CommonFunction.DateConverter(allInvoicesBean.getTimestamp(), "yyyy-MM-dd HH:mm:SS",
                    "HH:mm");
            holder.time.setText(convertedDate);

        } catch (Exception e) {
            holder.date.setText(allInvoicesBean.getTimestamp());
            holder.time.setText(allInvoicesBean.getTimestamp());
        }

        holder.linearallRetailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the tapped view and the position captured at bind time.
                mClickListener.onItemClick(v, position);
            }
        });


    }


    @Override
    public int getItemCount() {
        // Row count tracks the list size; an empty list shows no rows.
        return arrData.size();
    }
}
