/*
 * Shows earning entries in a RecyclerView, each as a collapsible card. onBindViewHolder fills the
 * retailer, amount, earning, time and transaction id. It greys the "Txn Amt" label, hides the
 * salesman and description views, and attaches a click listener to an underlined "View Details"
 * link. That listener toggles between a collapsed and an expanded card. It uses the link text as
 * the current state and reveals the description and salesman only when they are present.
 */
package com.dranono.pay1distributor.UI.Dashboard.Reports.Adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Reports.EarningDetails;

import java.util.ArrayList;

public class AdapterEarningDetails extends RecyclerView.Adapter<AdapterEarningDetails.ViewHolder> {

    Context context;
    ArrayList<EarningDetails> data;

    public AdapterEarningDetails(Context context, ArrayList<EarningDetails> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_earning_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // The row's entry is captured as final so the click listener keeps working with it. A new
        // listener replaces the old one on each bind, so a recycled holder always refers to its
        // current entry.
        final EarningDetails earningDetails = data.get(position);

        // Concatenating with an empty string turns a null retailer name into the text "null"
        // instead of failing.
        holder.txtRetailerName.setText(""+earningDetails.getRetailerName());
        holder.txtRetailerNumber.setText(earningDetails.getRetailerMobile());
        holder.txtSalesmanName.setText("SM : "+earningDetails.getSalesmanName());
        holder.txtSalesmanNumber.setText(earningDetails.getSalesmanMobile());
        holder.txtTxnAmt.setText("Txn Amt : " + context.getString(R.string.Rs)+earningDetails.getAmount());
        holder.txtEarning.setText("Earnings : "+context.getString(R.string.Rs)+earningDetails.getEarnings());
        // Only the part of the time after its first 11 characters is shown. For a value shaped
        // like "yyyy-MM-dd HH:mm:ss", this keeps just "HH:mm:ss". A time shorter than 11
        // characters makes substring throw StringIndexOutOfBoundsException.
        holder.txtDateTime.setText(earningDetails.getDate() + " | " + earningDetails.getTime().substring(11,earningDetails.getTime().length()));
        holder.txtTxnId.setText("Txn ID : "+ earningDetails.getTxtID());

        Spannable spannable = new SpannableString(holder.txtTxnAmt.getText().toString());
        // Characters 0 to 7 of "Txn Amt : ..." are exactly "Txn Amt", so only that label turns
        // grey and the colon and amount keep the view's own colour.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.txtTxnAmt.setText(spannable, TextView.BufferType.SPANNABLE);

        // The underline flag is combined with the existing paint flags so the other text settings
        // stay as they are.
        holder.txtViewDetails.setPaintFlags(holder.txtViewDetails.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.txtViewDetails.setText("View Details");
        holder.txtSalesmanName.setVisibility(View.GONE);
        holder.txtSalesmanNumber.setVisibility(View.GONE);
        holder.txtDescription.setVisibility(View.GONE);

        holder.txtViewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The expanded state is kept in the link's own text. onBindViewHolder resets that
                // text and the detail views' visibility, so a recycled holder starts collapsed.
                if(holder.txtViewDetails.getText().toString().equalsIgnoreCase("View Details")){
                    holder.txtViewDetails.setText("Less Details");
                    holder.txtDescription.setVisibility(View.VISIBLE);

                    // The description view was just made visible. A null description hides it
                    // again, so an expanded card never shows an empty description line.
                    if(earningDetails.getDescription()==null){
                        holder.txtDescription.setVisibility(View.GONE);
                    }else {
                        holder.txtDescription.setText("Description : " + earningDetails.getDescription());
                        holder.txtDescription.setVisibility(View.VISIBLE);
                        Spannable spannable3 = new SpannableString(holder.txtDescription.getText().toString());
                        // Indices 0 to 11 cover exactly the word "Description", which is drawn in
                        // black ahead of the description text.
                        spannable3.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.txtDescription.setText(spannable3, TextView.BufferType.SPANNABLE);
                    }

                    if(earningDetails.getSalesmanName().equals("null")){
                        holder.txtSalesmanName.setVisibility(View.GONE);
                        holder.txtSalesmanNumber.setVisibility(View.GONE);
                    }else {
                        holder.txtSalesmanName.setVisibility(View.VISIBLE);
                        holder.txtSalesmanNumber.setVisibility(View.VISIBLE);
                    }
                }else {
                    holder.txtViewDetails.setText("View Details");
                    holder.txtSalesmanName.setVisibility(View.GONE);
                    holder.txtSalesmanNumber.setVisibility(View.GONE);
                    holder.txtDescription.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtRetailerName;
        TextView txtRetailerNumber;
        TextView txtSalesmanName;
        TextView txtSalesmanNumber;
        TextView txtTxnAmt;
        TextView txtEarning;
        TextView txtDateTime;
        TextView txtTxnId;
        TextView txtDescription;
        TextView txtViewDetails;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtRetailerName = itemView.findViewById(R.id.txtRetailerName);
            txtRetailerNumber = itemView.findViewById(R.id.txtRetailerNumber);
            txtSalesmanName = itemView.findViewById(R.id.txtSalesmanName);
            txtSalesmanNumber = itemView.findViewById(R.id.txtSalesmanNumber);
            txtTxnAmt = itemView.findViewById(R.id.txtTxnAmt);
            txtEarning = itemView.findViewById(R.id.txtEarning);
            txtDateTime = itemView.findViewById(R.id.txtDateTime);
            txtTxnId = itemView.findViewById(R.id.txtTxnId);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtViewDetails = itemView.findViewById(R.id.txtViewDetails);
        }
    }
}
