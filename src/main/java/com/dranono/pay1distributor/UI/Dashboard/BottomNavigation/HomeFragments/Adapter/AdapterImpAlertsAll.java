/*
 * Lists every alert record passed in, showing each one's content and tag in a
 * row_impalerts_viewall row. Unlike the home alert adapter it does no priority filtering and sets
 * no click handling, so this class never calls the stored listener.
 */
package com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.HomeFragments.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Modals.ModalAlertData;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;

import java.util.ArrayList;

public class AdapterImpAlertsAll extends RecyclerView.Adapter<AdapterImpAlertsAll.ViewHolder> {
    Context context;
    RecyclerOnItemClickListener mlistener;
    ArrayList<ModalAlertData> dataAlerts;

    public AdapterImpAlertsAll(Context context, ArrayList<ModalAlertData> dataAlerts, RecyclerOnItemClickListener mlistener) {
        this.context = context;
        this.dataAlerts = dataAlerts;
        this.mlistener = mlistener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_impalerts_viewall, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Rows read the caller's list directly by position, so changes the caller makes to that
        // list show only after the adapter is notified.
        holder.txtContent.setText(dataAlerts.get(position).getContent());
        holder.txtAlertTag.setText(dataAlerts.get(position).getTag());
    }

    @Override
    public int getItemCount() {
        return dataAlerts.size();
    }

    /**
     * Each id is the row's position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtContent = (TextView) itemView.findViewById(R.id.txtAlertContaint);
        TextView txtAlertTag = (TextView) itemView.findViewById(R.id.txtAlertTag);

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }
}
