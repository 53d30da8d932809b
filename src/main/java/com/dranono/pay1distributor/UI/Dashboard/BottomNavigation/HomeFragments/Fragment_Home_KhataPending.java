/*
 * Shows retailers from the local database in a horizontal list: either those with khata pending or
 * those needing attention, chosen by the string passed to newInstance. Call order matters.
 * onCreate reads the argument, onCreateView builds the empty shared list and the adapter around
 * it, and onViewCreated fills that same list from the database. While resumed, the fragment
 * listens on EventBus for a refresh message and reloads the list. A row tap opens
 * Activity_RetailerDetails for the retailer at that position.
 */
package com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.HomeFragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ModalRetailerData;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.HomeFragments.Adapter.AdapterKhataPending;
import com.dranono.pay1distributor.UI.Dashboard.Retailers.Activity_RetailerDetails;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.Utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment_Home_KhataPending extends Fragment implements RecyclerOnItemClickListener {
    /**
     * The adapter is given this same list object, so filling or clearing it changes what the
     * adapter shows.
     */
    List<ModalRetailerData.RetailerListBean> data;
    AdapterKhataPending adapterKhataPending;
    Database db;

    ImageView imgnoRecordIcon;
    TextView txtnoRecords;
    /**
     * Argument key for the list type ("KHATA" or need attention).
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Holds the list type. It goes to the database query and to the adapter, and "KHATA" picks the
     * khata wording for the empty message while any other value picks the need-attention wording.
     */
    private String mParam1;

    public Fragment_Home_KhataPending() {
        // Required empty public constructor
    }

    /**
     * Putting the type in the arguments Bundle lets the system rebuild the fragment through the
     * empty constructor and still read it in onCreate.
     */
    public static Fragment_Home_KhataPending newInstance(String param1) {
        Fragment_Home_KhataPending fragment = new Fragment_Home_KhataPending();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // db is created here and reused by onEvent, so a refresh can only query once the view has
        // been created.
        db = new Database(getContext());
        // The rows are added after onCreateView attached the adapter, so the adapter is set again
        // next to make the RecyclerView read the new count and rebind.
        data.addAll(db.getRetailerKhataPending_NeedAttention(mParam1));
        mRecyclerView.setAdapter(adapterKhataPending);
        // An empty result shows the icon and message and a non-empty one hides them, so each load
        // leaves both views in the right state.
        if(data.size() == 0) {
            imgnoRecordIcon.setVisibility(View.VISIBLE);
            txtnoRecords.setVisibility(View.VISIBLE);
            if(mParam1.equals("KHATA")) {
                txtnoRecords.setText("No retailer in khata pending");
            } else {
                txtnoRecords.setText("No retailer in need attention");
            }
        } else {
            imgnoRecordIcon.setVisibility(View.GONE);
            txtnoRecords.setVisibility(View.GONE);
        }
    }

    /**
     * Assigned in onCreateView and used by onViewCreated and onEvent.
     */
    RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_homeretailers_khata, container, false);

        imgnoRecordIcon = (ImageView) v.findViewById(R.id.noRecordIcon);
        txtnoRecords = (TextView) v.findViewById(R.id.noRecords);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerRetailerHome);

        // A new list and adapter are made on each view creation, so a recreated view stays empty
        // until onViewCreated loads it.
        data = new ArrayList<ModalRetailerData.RetailerListBean>();
        adapterKhataPending = new AdapterKhataPending(getActivity(), data, mParam1,this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.setAdapter(adapterKhataPending);
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, true);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The position indexes data, which must still match what the adapter shows. RETAILER_ID
     * carries ret_user_id, RETAILER_USER_ID ret_id, and CMNF_FROM marks the source as "HOME".
     */
    @Override
    public void onItemClick(View view, int position) {
        Intent retailerDetails = new Intent(getActivity(), Activity_RetailerDetails.class);
        retailerDetails.putExtra("RETAILER_ID", "" + data.get(position).getRet_user_id());
        retailerDetails.putExtra("RETAILER_USER_ID", "" + data.get(position).getRet_id());
        retailerDetails.putExtra("NAME", data.get(position).getName());
        retailerDetails.putExtra("SHOPNAME", "" + data.get(position).getShop_name());
        retailerDetails.putExtra("MOBILE", "" + data.get(position).getMobile());
        retailerDetails.putExtra("CMNF_FROM", "HOME");
        startActivity(retailerDetails);
    }

    @Override
    public void onItemClickData(View view, ArrayList<String> message, int pos) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps events out while the fragment is not
        // in the foreground. Because the subscriber is sticky, the most recent sticky
        // NotificationPayload is delivered again on each registration, so a refresh posted while
        // paused still reloads the list when the fragment resumes.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationPayload event) {
        // Only an onRefresh event whose message is UPDATE_RETAILER_NEEDATTENTION_KHATA reloads;
        // other payloads are ignored. The main-thread mode lets this method touch views directly.
        if (event.mType.equals(Constant.onRefresh)) {
            if (event.mMessage.equals("UPDATE_RETAILER_NEEDATTENTION_KHATA")) {
                // Clearing first replaces the rows instead of appending a second copy of the query
                // result.
                data.clear();
                data.addAll(db.getRetailerKhataPending_NeedAttention(mParam1));
                mRecyclerView.setAdapter(adapterKhataPending);
                if (data.size() == 0) {
                    imgnoRecordIcon.setVisibility(View.VISIBLE);
                    txtnoRecords.setVisibility(View.VISIBLE);
                    if (mParam1.equals("KHATA")) {
                        txtnoRecords.setText("No retailer in khata pending");
                    } else {
                        txtnoRecords.setText("No retailer in need attention");
                    }
                } else {
                    imgnoRecordIcon.setVisibility(View.GONE);
                    txtnoRecords.setVisibility(View.GONE);
                }
            }
        }
    }
}
