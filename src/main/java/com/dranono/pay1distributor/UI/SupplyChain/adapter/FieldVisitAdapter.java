/*
 * Shows retailer khata entries as rows with the name, the khata balance, the last-updated time
 * and, when present, a score. The caller passes the list, a Context and a click listener.
 * RecyclerView inflates rows from the retailer row layout in onCreateViewHolder, and
 * onBindViewHolder fills them from the entry at each position. A tap on a row's container calls
 * the listener with the view and the position.
 */
package com.dranono.pay1distributor.UI.SupplyChain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Modals.ModalSCRetailerList;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.Utils.CommonFunction;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FieldVisitAdapter extends RecyclerView.Adapter<FieldVisitAdapter.ViewHolder> {
    private ArrayList<ModalSCRetailerList.DescriptionBean.DataBean.KhatasBean> supplyRetailerArrayList;
    private Context context;
    private String type;
    RecyclerOnItemClickListener mlistener;


    /**
     * Finds the row's views once when the row is created, so later binds only set text and
     * visibility.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearallRetailer;
        private CircleImageView profile;
        private TextView name, amount, date,txt_score;


        public ViewHolder(View view) {
            super(view);
            linearallRetailer = view.findViewById(R.id.linearallRetailer);
            profile = view.findViewById(R.id.imgProfile);
            name = view.findViewById(R.id.name);
            amount = view.findViewById(R.id.amount);
            date = view.findViewById(R.id.date);
            txt_score = view.findViewById(R.id.txt_score);
        }
    }


    public FieldVisitAdapter(ArrayList<ModalSCRetailerList.DescriptionBean.DataBean.KhatasBean> supplyRetailerArrayList, Context context, RecyclerOnItemClickListener mlistener) {
        this.supplyRetailerArrayList = supplyRetailerArrayList;
        this.context = context;
        this.mlistener = mlistener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_scretailer, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ModalSCRetailerList.DescriptionBean.DataBean.KhatasBean khatasBean = supplyRetailerArrayList.get(position);
        holder.name.setText(khatasBean.getName());
        // Shows the balance after a rupee sign, e.g. a balance of 1500 reads "₹ 1500".
        holder.amount.setText("₹ " + khatasBean.getKhata_balance());
        String convertedDate;
        // Formats last_updated as day, short month, year, a comma, then 24-hour hour:minute. If
        // the conversion throws, the raw string is shown instead.
        try {
            convertedDate = CommonFunction.DateConverter(khatasBean.getLast_updated(), "yyyy-MM-dd HH:mm:SS", "dd MMM yyyy , HH:mm");
            holder.date.setText(convertedDate);

        } catch (Exception e) {
            holder.date.setText(khatasBean.getLast_updated());
        }

        holder.linearallRetailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was bound.
                mlistener.onItemClick(v, position);
            }
        });
       // An empty score string hides the view with GONE, so it takes no space in the row.
       if(!khatasBean.getPay1_score().equals("")){
           holder.txt_score.setText(khatasBean.getPay1_score());
           // recycled rows may have hidden the score earlier
           holder.txt_score.setVisibility(View.VISIBLE);
       }else {
           holder.txt_score.setVisibility(View.GONE);
       }


    }


    @Override
    public int getItemCount() {
        // One row per entry; an empty list shows none.
        return supplyRetailerArrayList.size();
    }
}
