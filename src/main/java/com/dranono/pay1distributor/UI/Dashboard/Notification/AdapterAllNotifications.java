package com.dranono.pay1distributor.UI.Dashboard.Notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Binds the title, description and a formatted time for each notification. It never calls the
 * click listener it holds.
 */
public class AdapterAllNotifications extends RecyclerView.Adapter<AdapterAllNotifications.ViewHolder> {
    Context context;
    ArrayList<NotificationsDataSource> dataSources;
    RecyclerOnItemClickListener mlistener;

    public AdapterAllNotifications(Context context, ArrayList<NotificationsDataSource> dataSources, RecyclerOnItemClickListener mlistener) {
        this.context = context;
        this.dataSources = dataSources;
        this.mlistener = mlistener;
    }

    @NonNull
    @Override
    public AdapterAllNotifications.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view_row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_viewall_notifications, parent, false);
        return new AdapterAllNotifications.ViewHolder(view_row);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtTitle.setText(dataSources.get(position).get_title());
        holder.txtMessage.setText(dataSources.get(position).get_description());
        // get_time must hold epoch milliseconds as digits. If it is null or not a number,
        // Long.valueOf throws and the time text is cleared for this row.
        try {
            holder.txtTime.setText(getDate(Long.valueOf(dataSources.get(position).get_time())));
        } catch (Exception e){
            holder.txtTime.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return dataSources.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtMessage, txtTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTitle=(TextView)itemView.findViewById(R.id.txtNotificationTitle);
            txtMessage=(TextView)itemView.findViewById(R.id.txtNotificationMessage);
            txtTime=(TextView) itemView.findViewById(R.id.txtNotificationTime);
        }
    }
    /**
     * Formats with the device's default locale and time zone. In UTC with an English locale, 0
     * gives "01 Jan 1970 12:00 AM".
     */
    public static String getDate(long milliSeconds) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy hh:mm a");

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }
}
