/*
 * Shows the retailers the local Database returns for the "KHATA" query, reusing the all-retailers
 * layout and AdapterAllRetailers in "khata" mode. No server request is made: onCreateView opens
 * the database and builds the views and both lists, then onViewCreated fills them, so the
 * framework's call order is required. arrAllRetailers holds the loaded rows, and
 * arrFilteredRetailers, the list given to the adapter, is narrowed by the activity's shared
 * SearchView. While the fragment is resumed, EventBus events either attach the search listener to
 * this tab or reload the rows from the database.
 */
package com.dranono.pay1distributor.UI.Dashboard.Retailers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ModalRetailerData;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.ActivityDashboard;
import com.dranono.pay1distributor.UI.Dashboard.Retailers.Adapters.AdapterAllRetailers;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.Utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment_Tab_KhataPending extends Fragment implements RecyclerOnItemClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    RecyclerView mRecyclerView;
    AdapterAllRetailers adapterAllRetailers;
    ActivityDashboard activityDashboard;

    ImageView imgnoRecordIcon;
    TextView txtnoRecords;

    List<ModalRetailerData.RetailerListBean> arrAllRetailers;
    List<ModalRetailerData.RetailerListBean> arrFilteredRetailers;

    SearchView searchView;

    Database db;




    public static Fragment_Tab_KhataPending newInstance(String param1, String param2) {
        Fragment_Tab_KhataPending fragment = new Fragment_Tab_KhataPending();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public Fragment_Tab_KhataPending() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        activityDashboard = (ActivityDashboard) getActivity();

        // Relies on db and both lists created in onCreateView; the database is queried once for
        // each list.
        arrAllRetailers.addAll(db.getRetailerKhataPending_NeedAttention("KHATA"));
        arrFilteredRetailers.addAll(db.getRetailerKhataPending_NeedAttention("KHATA"));

        if (arrFilteredRetailers.size() == 0) {
            imgnoRecordIcon.setVisibility(View.VISIBLE);
            txtnoRecords.setVisibility(View.VISIBLE);
            txtnoRecords.setText("No retailer in khata pending");
        } else {
            imgnoRecordIcon.setVisibility(View.GONE);
            txtnoRecords.setVisibility(View.GONE);
        }

        // Re-sets the adapter created in onCreateView so the RecyclerView rebinds to the rows just
        // added.
        mRecyclerView.setAdapter(adapterAllRetailers);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_retailers_all_retailers, container, false);

        // Opened here, before onViewCreated reads from it.
        db = new Database(getContext());

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerRetailerAll);
        imgnoRecordIcon = (ImageView) view.findViewById(R.id.noRecordIcon);
        txtnoRecords = (TextView) view.findViewById(R.id.noRecords);

        arrAllRetailers = new ArrayList<>();
        arrFilteredRetailers = new ArrayList<>();

        // The "khata" argument is the mode string passed to the shared adapter class; the filtered
        // list it receives is cleared and refilled in place, never reassigned.
        adapterAllRetailers = new AdapterAllRetailers(getActivity(), arrFilteredRetailers, this,"khata");

        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapterAllRetailers);
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, false);

        return view;
    }

    //Handle Search View
    private void setSearchView(){
        // Unlike the all-retailers tab, this listener is attached only when the
        // SEARCHVIEW_KHATAPEND event arrives, not when the view is created; each call replaces the
        // SearchView's single query listener.
        searchView = activityDashboard.getMainSearchView();
        searchView.setIconified(true);
        searchView.setIconified(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                arrFilteredRetailers.clear();
                for (int i = 0; i < arrAllRetailers.size(); i++) {
                    // Case-insensitive substring test on name, mobile and shop name; e.g. query
                    // "98" matches mobile "9876543210", and an empty query matches every row.
                    if (arrAllRetailers.get(i).getName().toLowerCase().contains(query.toLowerCase()) || arrAllRetailers.get(i).getMobile().toLowerCase().contains(query.toLowerCase()) || arrAllRetailers.get(i).getShop_name().toLowerCase().contains(query.toLowerCase())) {
                        arrFilteredRetailers.add(arrAllRetailers.get(i));
                    }
                }
                if (arrFilteredRetailers.size() == 0) {
                    imgnoRecordIcon.setVisibility(View.VISIBLE);
                    txtnoRecords.setVisibility(View.VISIBLE);
                    // An empty query with no rows means the khata list itself is empty; otherwise
                    // the query simply matched nothing.
                    if (query.equals("")) {
                        txtnoRecords.setText("No retailer in khata pending");
                    } else {
                        txtnoRecords.setText("No Retailer found");
                    }
                } else {
                    imgnoRecordIcon.setVisibility(View.GONE);
                    txtnoRecords.setVisibility(View.GONE);
                }

                adapterAllRetailers.notifyDataSetChanged();
                return false;
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //Handle Recycler OnClick Listener
    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getActivity(), Activity_RetailerDetails.class);
        // Position indexes the filtered list, which is what the adapter displays; "" + turns a
        // null field into the text "null", while NAME is passed as is.
        intent.putExtra("RETAILER_ID", ""+arrFilteredRetailers.get(position).getRet_user_id());
        intent.putExtra("RETAILER_USER_ID", ""+arrFilteredRetailers.get(position).getRet_id());
        intent.putExtra("NAME", arrFilteredRetailers.get(position).getName());
        intent.putExtra("SHOPNAME", ""+arrFilteredRetailers.get(position).getShop_name());
        intent.putExtra("MOBILE", ""+arrFilteredRetailers.get(position).getMobile());
        startActivity(intent);
    }

    @Override
    public void onItemClickData(View view, ArrayList<String> mArrayList, int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // On registration the last posted sticky NotificationPayload is delivered at once on the
        // main thread, so a search or refresh event posted while this tab was paused still takes
        // effect when it resumes.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationPayload payload){
        // A refresh reads the database once and copies those rows into the filtered list, which
        // also drops any active search filter.
        if (payload.mType.equals("SEARCHVIEW_KHATAPEND") ){
            setSearchView();
        } else if (payload.mType.equals(Constant.onRefresh)) {
            arrAllRetailers.clear();
            arrFilteredRetailers.clear();
            arrAllRetailers.addAll(db.getRetailerKhataPending_NeedAttention("KHATA"));
            arrFilteredRetailers.addAll(arrAllRetailers);
            if (arrFilteredRetailers.size() == 0) {
                imgnoRecordIcon.setVisibility(View.VISIBLE);
                txtnoRecords.setVisibility(View.VISIBLE);
                txtnoRecords.setText("No retailer in khata pending");
            } else {
                imgnoRecordIcon.setVisibility(View.GONE);
                txtnoRecords.setVisibility(View.GONE);
            }
            // Re-setting the adapter makes the RecyclerView rebind to the refilled list.
            mRecyclerView.setAdapter(adapterAllRetailers);
        }
    }


}
