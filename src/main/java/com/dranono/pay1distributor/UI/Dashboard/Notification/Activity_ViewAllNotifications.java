/*
 * Opens a full-screen list of stored notifications. On creation it sets the toolbar title and back
 * arrow and calls setNotificationToRead on the local Database. It then loads the notification list
 * and hands it to AdapterAllNotifications in a vertical RecyclerView. An empty result shows a
 * no-records icon and text instead. The activity is also the adapter's click listener, but both
 * callbacks do nothing.
 */
package com.dranono.pay1distributor.UI.Dashboard.Notification;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;

import java.util.ArrayList;

public class Activity_ViewAllNotifications extends AppCompatActivity implements RecyclerOnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_alerts);

        Toolbar toolbar = findViewById(R.id.toolbarAcivity);

        TextView txt_Activitytitle =  toolbar.findViewById(R.id.txt_Activitytitle);
        txt_Activitytitle.setText("Notifications");
        ImageView noRecordIcon = findViewById(R.id.noRecordIcon);
        TextView noRecords = findViewById(R.id.noRecords);

        ImageView img_backdashboard =  toolbar.findViewById(R.id.img_backdashboard);
        img_backdashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow behaves the same as the system back button.
                onBackPressed();
            }
        });

        Database db = new Database(this);
        // Called before getNotificationList each time the screen is created, so this update is
        // applied before the rows are read.
        db.setNotificationToRead();
        ArrayList<NotificationsDataSource> arrnotification = new ArrayList<>();
        arrnotification = db.getNotificationList();
        // Visibility is set both ways, so the empty-state views show only when the query returns
        // zero rows.
        if(arrnotification.size()==0){
            noRecordIcon.setVisibility(View.VISIBLE);
            noRecords.setVisibility(View.VISIBLE);
        } else {
            noRecordIcon.setVisibility(View.GONE);
            noRecords.setVisibility(View.GONE);
        }

        RecyclerView recyclerHomeImpAlerts = findViewById(R.id.recyclerHomeImpAlerts);
        AdapterAllNotifications adapterImpAlerts = new AdapterAllNotifications(this,arrnotification, this);

        recyclerHomeImpAlerts.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerHomeImpAlerts.setItemAnimator(new DefaultItemAnimator());
        recyclerHomeImpAlerts.setAdapter(adapterImpAlerts);
        // Lets the list take part in nested scrolling with any scrolling parent in the layout.
        ViewCompat.setNestedScrollingEnabled(recyclerHomeImpAlerts, true);
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemClickData(View view, ArrayList<String> data, int position) {

    }
}
