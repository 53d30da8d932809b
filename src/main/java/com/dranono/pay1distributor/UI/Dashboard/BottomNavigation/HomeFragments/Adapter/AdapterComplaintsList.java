/*
 * Binds a caller-owned list of complaint records to row_complaintlist rows. Each row shows the
 * reformatted raised date, the status, the service name, the amount and the problem text, and the
 * status is coloured by its value. Tapping a row forwards the view and the position bound at that
 * time to the caller's listener, so the caller must resolve that position against the same list.
 */
package com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.HomeFragments.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Modals.ModalComplaintList;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.Utils.CommonFunction;

import java.util.List;

public class AdapterComplaintsList extends RecyclerView.Adapter<AdapterComplaintsList.ViewHolder> {
    Context context;
    List<ModalComplaintList.DataBean> dataBeans;
    RecyclerOnItemClickListener mlistener;

    public AdapterComplaintsList(Context context, List<ModalComplaintList.DataBean> dataBeans, RecyclerOnItemClickListener mlistener) {
        this.context = context;
        this.mlistener = mlistener;
        this.dataBeans = dataBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_complaintlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The raised date is read with the pattern yyyy-MM-dd and shown as dd MMM yyyy, which puts
        // the day first and uses a month abbreviation; parsing and any failure are left to
        // CommonFunction.DateConverter.
        holder.txtDate.setText(CommonFunction.DateConverter(dataBeans.get(position).getRaised_date(), "yyyy-MM-dd", "dd MMM yyyy"));
        holder.txtStatus.setText(dataBeans.get(position).getComplaint_status());
        holder.txtType.setText(dataBeans.get(position).getService_name());
        // The amount gets the rupee sign and a space in front and is shown as the getter returns
        // it, with no number formatting.
        holder.txtAmount.setText("\u20b9 " + dataBeans.get(position).getAmount());
        holder.txtName.setText(dataBeans.get(position).getProblem());

        // Status matching ignores case, so "pending" and "Pending" both get colorPending; any
        // status other than the three named ones, including an empty one, falls through to
        // pay1Red.
        if (dataBeans.get(position).getComplaint_status().equalsIgnoreCase("PENDING")) {
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.colorPending));
        } else if (dataBeans.get(position).getComplaint_status().equalsIgnoreCase("SUCCESSFUL")) {
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.colorSuccess));
        } else if (dataBeans.get(position).getComplaint_status().equalsIgnoreCase("REFUNDED")) {
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.colorInfo));
        } else {
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.pay1Red));
        }

        // The listener gets the position captured when the row was bound, and
        // CommonFunction.onClickList runs on the tapped view before the listener is told.
        final int pos = position;
        holder.linSupportRecRowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFunction.onClickList(v);
                mlistener.onItemClick(v, pos);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataBeans.size();
    }

    /**
     * Each id is the row's position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initialisers run after super(itemView) in the constructor, so itemView is already
         * set when each findViewById runs.
         */
        LinearLayout linSupportRecRowView = (LinearLayout) itemView.findViewById(R.id.linSupportRecRowView);
        TextView txtDate = (TextView) itemView.findViewById(R.id.txtRowCompDate);
        TextView txtStatus = (TextView) itemView.findViewById(R.id.txtRowCompStatus);
        TextView txtType = (TextView) itemView.findViewById(R.id.txtRowCompType);
        TextView txtAmount = (TextView) itemView.findViewById(R.id.txtRowCompAmount);
        TextView txtName = (TextView) itemView.findViewById(R.id.txtRowCompName);

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }
}
