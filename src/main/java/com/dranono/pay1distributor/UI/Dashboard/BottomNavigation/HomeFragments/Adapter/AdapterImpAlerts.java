/*
 * Shows alerts of one priority only on the home screen. The constructor picks the first non-empty
 * list in the order high, medium, low, and every count and bind after that reads from that list
 * alone. For example, with no high alerts, three medium and five low, three medium rows appear and
 * the low ones are not shown. Each row's share text hands the listener a two-item list, the tag
 * "ALERT" followed by the alert content, together with the row position.
 */
package com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.HomeFragments.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Modals.ModalPublishedContent;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;

import java.util.ArrayList;

public class AdapterImpAlerts extends RecyclerView.Adapter<AdapterImpAlerts.ViewHolder> {
    Context context;
    RecyclerOnItemClickListener mlistener;
    ArrayList<ModalPublishedContent.DataBean.AlertBean.HighBean> dataAlertsHigh;
    ArrayList<ModalPublishedContent.DataBean.AlertBean.MediumBean> dataAlertsMedium;
    ArrayList<ModalPublishedContent.DataBean.AlertBean.LowBean> dataAlertsLow;

    /**
     * These tags are compared with equals to decide which of the three lists backs the adapter.
     */
    String HIGH = "HIGH";
    String MEDIUM = "MEDIUM";
    String LOW = "LOW";

    /**
     * Starts as HIGH, so when all three lists are empty the count comes from the empty high list
     * and is zero.
     */
    String loadFor = HIGH;

    public AdapterImpAlerts(Context context, ArrayList<ModalPublishedContent.DataBean.AlertBean.HighBean> dataAlertsHigh, ArrayList<ModalPublishedContent.DataBean.AlertBean.MediumBean> dataAlertsMedium, ArrayList<ModalPublishedContent.DataBean.AlertBean.LowBean> dataAlertsLow, RecyclerOnItemClickListener mlistener) {
        this.context = context;
        this.dataAlertsHigh = dataAlertsHigh;
        this.dataAlertsMedium = dataAlertsMedium;
        this.dataAlertsLow = dataAlertsLow;

        // The lists are checked only here, and this class sets loadFor nowhere else, so a list
        // that later grows or empties does not change the chosen priority.
        if (dataAlertsHigh.size() > 0) {
            loadFor = HIGH;
        } else if (dataAlertsMedium.size() > 0) {
            loadFor = MEDIUM;
        } else if (dataAlertsLow.size() > 0) {
            loadFor = LOW;
        }
        this.mlistener = mlistener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_impalerts_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        if (loadFor.equals(HIGH)) {
            holder.txtContent.setText(dataAlertsHigh.get(position).getContent());
            // The listener captures the bound position and reads the alert at that index when
            // tapped; a rebind of the holder replaces this listener.
            holder.txtAlertShareMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> data = new ArrayList<>();
                    data.add("ALERT");
                    data.add(dataAlertsHigh.get(position).getContent());
                    mlistener.onItemClickData(v, data, position);
                }
            });


        } else if (loadFor.equals(MEDIUM)) {
            holder.txtContent.setText(dataAlertsMedium.get(position).getContent());
            holder.txtAlertShareMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> data = new ArrayList<>();
                    data.add("ALERT");
                    data.add(dataAlertsMedium.get(position).getContent());
                    mlistener.onItemClickData(v, data, position);
                }
            });

        } else if (loadFor.equals(LOW)) {
            holder.txtContent.setText(dataAlertsLow.get(position).getContent());
            holder.txtAlertShareMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> data = new ArrayList<>();
                    data.add("ALERT");
                    data.add(dataAlertsLow.get(position).getContent());
                    mlistener.onItemClickData(v, data, position);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // The final zero is reached only when loadFor holds none of the three tags, which no value
        // set by the constructor causes.
        return loadFor.equals(HIGH) ? dataAlertsHigh.size() : (loadFor.equals(MEDIUM) ? dataAlertsMedium.size() : (loadFor.equals(LOW) ? dataAlertsLow.size() : 0));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * As in the other adapters, these initialisers run after super(itemView), so itemView is
         * set.
         */
        TextView txtContent = (TextView) itemView.findViewById(R.id.txtHomeAlertContaint);
        TextView txtAlertShareMessage = (TextView) itemView.findViewById(R.id.txtHomeAlertShareMessage);

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }
}
