/*
 * Shows the dashboard's retailer screen: a three-page tab strip of retailer lists, a sync link,
 * and a button that opens a web onboarding page. A sync is two chained presenter calls. First the
 * retailer list replaces every row in the local Database. Then, if the insert reports a positive
 * result, retailer details are fetched and merged, and a sticky onRefresh event is posted for the
 * list pages. Sync can also start from sticky NotificationPayload events, handled only between
 * onResume and onPause. The onboarding page opens only once camera, location and, below Android
 * 13, storage permissions are held; otherwise they are requested first.
 */
package com.dranono.pay1distributor.UI.Dashboard.BottomNavigation;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalRetailerDetailsServerList;
import com.dranono.pay1distributor.Modals.ModalRetailerData;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.ActivityDashboard;
import com.dranono.pay1distributor.UI.Dashboard.Retailers.Fragment_Tab_AllRetailers;
import com.dranono.pay1distributor.UI.Dashboard.Retailers.Fragment_Tab_KhataPending;
import com.dranono.pay1distributor.UI.Dashboard.Retailers.Fragment_Tab_NeedAttention;
import com.dranono.pay1distributor.UI.dhanak.WebViewDemo;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.Pay1Library;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements PresenterResponse so DashboardPresenter reports back through getResult,
 * getResultError or onFailure with the key of the request that finished; it also handles selection
 * on its own tab strip.
 */
public class Fragment_BotRetailer extends Fragment implements TabLayout.OnTabSelectedListener, PresenterResponse {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Cached row count of the local retailer table, read after view creation and after each list
     * sync and shown in the first tab's label.
     */
    int retailersCount = 0;
    ConnectionDetector connectionDetector;
    /**
     * Request code the button passes to isPermissionGranted; onRequestPermissionsResult uses it to
     * pick its dialog flow over the other branches.
     */
    private int PERMISSION_REQ_CODE = 1001;
    TabLayout tabLayout;
    ViewPager viewPager;
    ActivityDashboard activityDashboard;
    DashboardPresenter dashboardPresenter;
    /**
     * Built when the fragment is constructed, while retailersCount is still 0, so the first title
     * is "All(0)"; later counts are written straight onto the tab, never into this array.
     */
    private String[] tabTitles = new String[]{"All(" + retailersCount + ")", "Need Attention", "Khata Pending"};
    private String mParam1;
    private String mParam2;
    Database db;

    public Fragment_BotRetailer() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_BotRetailer.
     */
    public static Fragment_BotRetailer newInstance(String param1, String param2) {
        // Arguments go into a Bundle so the framework can hand them back when it recreates the
        // fragment; onCreate reads them again.
        Fragment_BotRetailer fragment = new Fragment_BotRetailer();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment came from the no-argument constructor instead
        // of newInstance, leaving both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assumes the host is ActivityDashboard; any other host throws ClassCastException here.
        // These objects are built after onCreateView has set the click listeners, which only touch
        // them when clicked.
        activityDashboard = ((ActivityDashboard) getActivity());
        connectionDetector = new ConnectionDetector(activityDashboard);
        dashboardPresenter = new DashboardPresenter(this,
                ApiClient.getDashboardClient(getActivity(), "0").create(PostInterface.class),
                activityDashboard);
        db = new Database(getContext());
        // Runs after onCreateView has attached the adapter, so tab 0 exists and its "All(0)" text
        // is overwritten with the stored count, e.g. 42 rows gives "All(42)".
        retailersCount = db.getRetailerCount();
        tabLayout.getTabAt(0).setText("All(" + retailersCount + ")");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bot_retailer, container, false);

        viewPager = view.findViewById(R.id.viewpager);


        tabLayout = view.findViewById(R.id.tabs);

        TextView txtRetailerSync = (TextView) view.findViewById(R.id.txtRetailerSync);
        txtRetailerSync.setOnClickListener(view1 -> {
            // Offline, only a snackbar is shown; online, the spinner stays up until one of the
            // PresenterResponse callbacks closes it.
            if (connectionDetector.isInternetOn()) {
                activityDashboard.showLoadingProgressBar();
                dashboardPresenter.retailerAndSalesmanList(Constant.retailerList_0);
            } else {
                CommonFunction.SnackBarUI(activityDashboard.getMainView(), getResources().getString(R.string.error_internet));
            }
        });

        Button btnCreateNewRetailer = view.findViewById(R.id.btnCreateNewRetailer);

        btnCreateNewRetailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Group "5" sends the user id as dist_user_id with rm_user_id=0; every other group
                // sends dist_user_id=0 and the user id as salesmen_user_id. The same two URLs are
                // rebuilt in onRequestPermissionsResult, so both places must change together.
                if (Constant.group_ids.equals("5")) {
                    // When this returns false the system permission prompt is shown instead and
                    // nothing opens on this tap.
                    if (isPermissionGranted(PERMISSION_REQ_CODE)) {
                        String url = "https://onboarding.example/?user_id=" + Constant.UserId + "&dist_user_id=" + Constant.UserId + "&token=" + Constant.token + "&app_name=distributor_v2&group_id=" + Constant.group_ids + "&rm_user_id=0" + "&lat=" + Pay1Library.getLatitude() + "&long=" + Pay1Library.getLongitude();


                        Intent intent = new Intent(getActivity(), WebViewDemo.class);
                        intent.putExtra("URL", url);
                        startActivity(intent);
                    }
                } else {
                    if (isPermissionGranted(PERMISSION_REQ_CODE)) {
                        String url = "https://onboarding.example/?user_id=" + Constant.UserId + "&dist_user_id=" + "0" + "&token=" + Constant.token + "&app_name=distributor_v2&group_id=" + Constant.group_ids + "&salesmen_user_id=" + Constant.UserId + "&lat=" + Pay1Library.getLatitude() + "&long=" + Pay1Library.getLongitude();


                        Intent intent = new Intent(getActivity(), WebViewDemo.class);
                        intent.putExtra("URL", url);
                        startActivity(intent);
                    }
                }
            }
        });

        Drawable cartDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_add);
        cartDrawable.setTint(getResources().getColor(R.color.colorWhite));
        // setCompoundDrawables draws nothing for a drawable without bounds, so they are set to its
        // intrinsic size first.
        cartDrawable.setBounds(0, 0, cartDrawable.getIntrinsicWidth(), cartDrawable.getIntrinsicHeight());
        btnCreateNewRetailer.setCompoundDrawables(null, null, cartDrawable, null);


        // These three tabs only make getTabCount() return 3 for the adapter; setupWithViewPager
        // then rebuilds the tabs from the adapter's page titles.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());


        Pager adapter = new Pager(getChildFragmentManager(), tabLayout.getTabCount());


        viewPager.setAdapter(adapter);

        // From here tab i and page i share one index, which onTabSelected, getPageTitle and
        // getItem all depend on.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(this);
        return view;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Each position posts its own sticky search-view key, e.g. position 1 posts
        // SEARCHVIEW_NEEDATTENTION; being sticky, it still reaches a subscriber that registers
        // later.
        viewPager.setCurrentItem(tab.getPosition());

        if (tab.getPosition() == 0) {
            EventBus.getDefault().postSticky(new NotificationPayload("SEARCHVIEW_ALLRETAILER", ""));
        } else if (tab.getPosition() == 1) {
            EventBus.getDefault().postSticky(new NotificationPayload("SEARCHVIEW_NEEDATTENTION", ""));
        } else if (tab.getPosition() == 2) {
            EventBus.getDefault().postSticky(new NotificationPayload("SEARCHVIEW_KHATAPEND", ""));
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Supplies the three list pages by position; with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only
     * the visible page reaches resumed, the others stay started.
     */
    public class Pager extends FragmentStatePagerAdapter {

        int tabCount;

        @Override
        public CharSequence getPageTitle(int position) {

            // Reads the outer fragment's array, so position 0 yields "All(0)" whenever the tabs
            // are rebuilt from the adapter.
            return tabTitles[position];
        }

        //Constructor to the class
        public Pager(FragmentManager fm, int tabCount) {
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            //Initializing tab count
            this.tabCount = tabCount;
        }

        //Overriding method getItem
        @Override
        public Fragment getItem(int position) {
            //Returning the current tabs
            switch (position) {
                // The adapter calls this when a page has to be created and then restores any saved
                // state into the new instance; positions past 2 return null, which a count of 3
                // keeps out of reach.
                case 0:
                    return new Fragment_Tab_AllRetailers();
                case 1:
                    return new Fragment_Tab_NeedAttention();
                case 2:
                    return new Fragment_Tab_KhataPending();
                default:
                    return null;
            }
        }

        //Overriden method getCount to get the number of tabs
        @Override
        public int getCount() {
            // Fixed by the constructor, so the page count stays at the tab count taken in
            // onCreateView, 3.
            return tabCount;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void getResult(Object jsonarray, String method) {
        // Closed first because any response ends the current request; the list branch reopens it
        // when it chains the details request.
        activityDashboard.closeLoadingProgressBar();

        // Method is the key the request was sent with, and it routes the JSON to the matching
        // model.
        if (method.equals(Constant.retailerList_0)) {
            Gson gson = new GsonBuilder().create();
            ModalRetailerData responseMerchantList = gson.fromJson(jsonarray.toString(), ModalRetailerData.class);

            // Every row is deleted before inserting, so the list replaces the table; the count
            // check then proceeds only if the delete emptied it.
            db.deleteAllRetailers();
            if (db.getRetailerCount() <= 0) {

                long result = db.insertRetailer(responseMerchantList);
                retailersCount = db.getRetailerCount();
                tabLayout.getTabAt(0).setText("All(" + retailersCount + ")");

                // Details are requested only when the insert returns a positive result, so they
                // merge into fresh rows; otherwise the spinner stays closed and no refresh event
                // is posted.
                if (result > 0) {
                    activityDashboard.showLoadingProgressBar();
                    dashboardPresenter.retailerAndSalesmanList(Constant.retailerDetails_6);
                }
            }

        } else if (method.equals(Constant.retailerDetails_6)) {
            Gson gson = new GsonBuilder().create();
            ModalRetailerDetailsServerList responseRetailerDetails = gson.fromJson(jsonarray.toString(), ModalRetailerDetailsServerList.class);

            // Merges details into the rows the list branch inserted; the sticky onRefresh event
            // then lets list pages reload, even one that registers afterwards.
            db.updateRetailersData(responseRetailerDetails);

            EventBus.getDefault().postSticky(new NotificationPayload(Constant.onRefresh, ""));
        }
    }

    @Override
    public void getResultError(ErrorBody errorBody, String method) {
        // A server error for either request closes the spinner and shows the server's message; a
        // failed list call therefore never starts the details call.
        activityDashboard.closeLoadingProgressBar();
        CommonFunction.SnackBarUI(activityDashboard.getMainView(), errorBody.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String method) {
        activityDashboard.closeLoadingProgressBar();
        // Transport failures go to the shared handler, which is given the activity's root view for
        // display.
        CommonFunction.onFailureHandled(t, activityDashboard.getMainView());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here delivers the most recent sticky NotificationPayload at once, so a sync
        // requested while paused runs on return; unregistering in onPause stops handling while
        // hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationPayload payload) {
        // Both mType and mMessage must equal the same constant. The sticky event is removed after
        // the request starts so the next onResume does not replay it and sync twice.
        if (payload.mType.equals(Constant.SYNC_RETAILERS) && payload.mMessage.equals(Constant.SYNC_RETAILERS)) {
            activityDashboard.showLoadingProgressBar();
            dashboardPresenter.retailerAndSalesmanList(Constant.retailerList_0);
            EventBus.getDefault().removeStickyEvent(payload);
        } else if (payload.mType.equals(Constant.SYNC_RETAILER_DETAILS) && payload.mMessage.equals(Constant.SYNC_RETAILER_DETAILS)) {
            activityDashboard.showLoadingProgressBar();
            dashboardPresenter.retailerAndSalesmanList(Constant.retailerDetails_6);
            EventBus.getDefault().removeStickyEvent(payload);
        }
    }

    // Requests any missing permissions; returns true only when nothing had to be requested.
    public boolean isPermissionGranted(int PERMISSION_CODE) {
        // Stays true below Android 6, where permissions come with the install, and whenever
        // nothing is missing.
        boolean isPermit0 = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            ArrayList<String> permission = new ArrayList<>();
            // Storage is asked for only below Android 13. Code 1002 skips camera and location,
            // while the button's 1001 checks all three. Example: on Android 14 with camera granted
            // and location not, the array is just ACCESS_FINE_LOCATION and false is returned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (PERMISSION_CODE != 1002) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permission.add(Manifest.permission.CAMERA);
                }
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permission.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
            if (permission.size() > 0) {
                // Copied into an array because requestPermissions takes String[]; the answer
                // arrives asynchronously in onRequestPermissionsResult with the same code.
                String[] permissionArray = new String[permission.size()];
                if (permissionArray.length > 0) {
                    isPermit0 = false;
                    for (int i = 0; i < permission.size(); i++) {
                        permissionArray[i] = permission.get(i);
                    }
                    ActivityCompat.requestPermissions(getActivity(), permissionArray, PERMISSION_CODE);
                }
            }
        }
        return isPermit0;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQ_CODE) {
            if (permissions != null && permissions.length > 0) {
                // A result of 0 is PackageManager.PERMISSION_GRANTED, so any other value counts as
                // a denial; when all are granted nothing opens here and the button must be tapped
                // again.
                boolean isDeny = false;
                for (int i : grantResults) {
                    if (i != 0) {
                        isDeny = true;
                    }
                }
                if (isDeny) {
                    for (String per : permissions) {
                        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), per);
                    }
                    // OK checks only permissions[0]. When no rationale is due, as after the user
                    // chose not to be asked again, the app's settings screen opens with code 1002;
                    // otherwise the same permissions are requested again and the result comes back
                    // into this method.
                    new AlertDialog.Builder(getActivity()).setTitle(R.string.permission_required).setMessage(R.string.storage_permission).setCancelable(false).setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                            startActivityForResult(intent, 1002);
                        } else {
                            ActivityCompat.requestPermissions(getActivity(), permissions, PERMISSION_REQ_CODE);
                        }
                    }).show();
                }
            }
        } else if (grantResults.length == 0) {
            // Reached only for request codes other than PERMISSION_REQ_CODE; an empty grant array,
            // as from a cancelled request, ends here.
            return;
        } else if (grantResults[0] == 0) {

            // Only the first permission's result is checked; the URL follows the same group rule
            // as the button handler.
            String url = Constant.group_ids.equals("5")
                    ? "https://onboarding.example/?user_id=" + Constant.UserId + "&dist_user_id=" + Constant.UserId + "&token=" + Constant.token + "&app_name=distributor_v2&group_id=" + Constant.group_ids + "&rm_user_id=0" + "&lat=" + Pay1Library.getLatitude() + "&long=" + Pay1Library.getLongitude()
                    : "https://onboarding.example/?user_id=" + Constant.UserId + "&dist_user_id=" + "0" + "&token=" + Constant.token + "&app_name=distributor_v2&group_id=" + Constant.group_ids + "&salesmen_user_id=" + Constant.UserId + "&lat=" + Pay1Library.getLatitude() + "&long=" + Pay1Library.getLongitude();


            Intent intent = new Intent(getActivity(), WebViewDemo.class);
            intent.putExtra("URL", url);
            startActivity(intent);
        } else {
            // Any other result asks for storage alone with code 1, which comes back through this
            // branch and opens the page if granted.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

    }
}
