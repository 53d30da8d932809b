/*
 * Shows invoice entries as rows with the retailer name, the amount, a formatted timestamp and a
 * document image loaded through Picasso. The caller supplies the list, a Context and a click
 * listener. RecyclerView inflates rows in onCreateViewHolder and fills them in onBindViewHolder. A
 * tap on a row's container reports the tapped view and the bound position to the listener.
 */
package com.dranono.pay1distributor.UI.SupplyChain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Modals.ModalCollectionHistory;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterHistoryInvoices extends RecyclerView.Adapter<AdapterHistoryInvoices.ViewHolder> {
    private ArrayList<ModalCollectionHistory.DescriptionBean.DataBean.InvoicesBean> supplyInvoicesList;
    private Context context;
    RecyclerOnItemClickListener mListener;


    /**
     * Caches the container, image and text views found in the inflated row, so each bind only sets
     * values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout constrainAllInv;
        private TextView name, amount,
                transType, time;
        ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            constrainAllInv=view.findViewById(R.id.constrainAllInv);
            imageView=view.findViewById(R.id.imgRowDoc);
            name = view.findViewById(R.id.txtRowname);
            amount = view.findViewById(R.id.imgRowamount);
            transType = view.findViewById(R.id.imgRowtransType);
            time = view.findViewById(R.id.imgRowtime);

        }
    }


    public AdapterHistoryInvoices(ArrayList<ModalCollectionHistory.DescriptionBean.DataBean.InvoicesBean> supplyInvoicesList, Context context, RecyclerOnItemClickListener mListener) {
        this.supplyInvoicesList = supplyInvoicesList;
        this.context = context;
        this.mListener = mListener;
    }


    @Override
    public AdapterHistoryInvoices.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_hist_invoices, parent, false);

        return new AdapterHistoryInvoices.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AdapterHistoryInvoices.ViewHolder holder, final int position) {
        ModalCollectionHistory.DescriptionBean.DataBean.InvoicesBean khatasBean = supplyInvoicesList.get(position);
        holder.name.setText(khatasBean.getRetailer_name());
        // Prefixes the rupee sign, e.g. an amount of 1200 shows "₹ 1200".
        holder.amount.setText("₹ " + khatasBean.getAmount());
        // The input uses 24-hour hours; the output uses 12-hour hours with an AM/PM marker, giving
        // day, full month name and year, a comma, then the time.
        String convertedDate = CommonFunction.DateConverter(khatasBean.getTimestamp(), "yyyy-MM-dd HH:mm:ss",
                "dd MMMM yyyy , hh:mm a");

        holder.time.setText(convertedDate);

        // Loads only for a non-null, non-empty URL. ic_profile shows while loading, and fit()
        // scales the image to the view's measured size.
        if (khatasBean.getImage_url() != null && !khatasBean.getImage_url().equals("")){
            Picasso.get().load(khatasBean.getImage_url()).placeholder(R.drawable.ic_profile).fit().into(holder.imageView);
        } else {
            // Rows are reused, so cancelling stops a load started for an earlier item from
            // finishing into this row. Clearing the drawable removes that item's picture.
            Picasso.get().cancelRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }

        // The listener gets the tapped container and the position captured at bind time.
        holder.constrainAllInv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(v, position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // One row per list entry; an empty list shows nothing.
        return supplyInvoicesList.size();
    }
}
