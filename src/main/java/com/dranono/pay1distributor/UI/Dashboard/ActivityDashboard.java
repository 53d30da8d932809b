/*
 * Runs the distributor dashboard: a toolbar, a bottom navigation bar and a content frame whose
 * fragment is swapped per tab. onCreate wires the views, shows the home fragment and builds two
 * presenters. It then requests document info, and requests the retailer list only when the local
 * database holds no retailers. Network replies come back through getResult, keyed by tag; a stored
 * retailer list chains a retailer details request, whose reply updates the database and posts a
 * sticky refresh event. Sticky refresh events are received only between onResume and onPause, and
 * public methods let other code set the toolbar, balance, search view and loader.
 */
package com.dranono.pay1distributor.UI.Dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalDocInfo;
import com.dranono.pay1distributor.Modals.ModalRetailerDetailsServerList;
import com.dranono.pay1distributor.Modals.ModalRetailerData;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.Fragment_BotHome_Tem;
import com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.Fragment_BotReports;
import com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.Fragment_BotRetailer;
import com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.Fragment_BotSalesman;
import com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.Fragment_BotSupport;
import com.dranono.pay1distributor.UI.Dashboard.Notification.Activity_ViewAllNotifications;
import com.dranono.pay1distributor.UI.Dashboard.support.SupportActivity;
import com.dranono.pay1distributor.UI.onewallet.OneWalletHomeActivity;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.Pay1Library;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ActivityDashboard extends BaseClass implements PresenterResponse, BottomNavigationView.OnNavigationItemSelectedListener {

    BottomNavigationView bottomNavigationView;
    TextView txtTitle, txtBalance, txtNotificationCount;
    ImageView imgProfile, imgLogo;
    SearchView searchView;
    ConnectionDetector connectionDetector;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    /**
     * Set from the retailer list reply; a value of zero opens DigitalCertificateActivity.
     */
    public int agreement ;

    LinearLayout  txtDashNotiLayer;
    ModalDocInfo modalDocInfo;

    Database db;
    DashboardPresenter dashboardPresenter;
    PlatformV2Presenter platformV2Presenter;

    /**
     * Last value passed to setBalance and sent to the profile screen as the "Balance" extra; it
     * stays empty until setBalance runs.
     */
    String balance = "";

    /**
     * Takes View visibility constants in this order: profile image, logo, title, notification
     * area, balance, search view. Each tab handler below passes its own combination.
     */
    public void setToolbarItemVisiblity(int profileVisibility, int logoVisibility, int titleVisibility, int notificationLayerVisibility, int balanceVisibility, int searchViewVisibility) {
        imgProfile.setVisibility(profileVisibility);
        imgLogo.setVisibility(logoVisibility);
        txtTitle.setVisibility(titleVisibility);

        txtDashNotiLayer.setVisibility(notificationLayerVisibility);

        txtBalance.setVisibility(balanceVisibility);
        searchView.setVisibility(searchViewVisibility);
    }

    /**
     * The badge shows only for a positive count, so zero or a negative count hides it. For
     * example, 3 shows "3", and setNotificationUI(0) clears the badge.
     */
    public void setNotificationUI(int notificationCount) {
        if (notificationCount > 0) {
            txtNotificationCount.setText("" + notificationCount);
            txtNotificationCount.setVisibility(View.VISIBLE);
        } else {
            txtNotificationCount.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);

        db = new Database(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        connectionDetector = new ConnectionDetector(this);
        toolbar = findViewById(R.id.toolbar);
        imgProfile = toolbar.findViewById(R.id.imgProfile);
        imgLogo = toolbar.findViewById(R.id.imgLogo);
        txtTitle = toolbar.findViewById(R.id.txtDashTitle);
        txtDashNotiLayer = toolbar.findViewById(R.id.txtDashNotiLayer);
        txtNotificationCount = toolbar.findViewById(R.id.TV_notification_count);
        txtBalance = toolbar.findViewById(R.id.txt_Balance);
        searchView = findViewById(R.id.searchView);

        // Clips the profile picture to the outline of its view.
        imgProfile.setClipToOutline(true);

        // Opening search hides the title and closing it restores it, so the title and the search
        // field never show together.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtTitle.setVisibility(View.GONE);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                txtTitle.setVisibility(View.VISIBLE);
                // Returning false lets SearchView carry out its default close behaviour.
                return false;
            }
        });

        txtTitle.setText("");

        txtBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Group id "11" gets no wallet screen from the balance label; the same group also
                // loses the salesman and support tabs at the end of onCreate.
                if (!Constant.group_ids.equals("11")) {
                    Intent intent1 = new Intent(getApplicationContext(), OneWalletHomeActivity.class);
                    intent1.putExtra("firstTimeFlag", "true");
                    startActivity(intent1);
                }
            }
        });

        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Activity_Profile.class);
                intent.putExtra("Balance", balance);
                intent.putExtra("FROM", "DISTRIBUTOR");
                startActivity(intent);
            }
        });

        // Starts with the same toolbar layout as the home tab: everything shown except the search
        // view.
        setToolbarItemVisiblity(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);

        ImageView notification = findViewById(R.id.img_notification);
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Activity_ViewAllNotifications.class);
                startActivity(intent);
                // Clears the badge at once; onResume recounts unread notifications from the
                // database when the user returns.
                setNotificationUI(0);
            }
        });

        bottomNavigationView = findViewById(R.id.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);

        // The home fragment is placed directly, without going through the navigation listener.
        setFragment(new Fragment_BotHome_Tem());

        // Both presenters report back to this activity through the PresenterResponse callbacks.
        dashboardPresenter = new DashboardPresenter(this, ApiClient.getDashboardClient(this, "0").create(PostInterface.class), this);
        platformV2Presenter = new PlatformV2Presenter(this, ApiClient.getPlatformClient(this).create(PostInterface.class), this);

        if (connectionDetector.isInternetOn()) {
            // The reply arrives in getResult under the tag "getDocInfo" and supplies the profile
            // photo link.
            platformV2Presenter.getDocInfo();
        } else {
            CommonFunction.SnackBarUI(drawerLayout, getResources().getString(R.string.error_internet));
        }

        // The full retailer list is fetched only when the local table is empty; the refresh events
        // handled in onEvent request retailer details instead.
        if (db.getRetailerCount() == 0) {
            if (connectionDetector.isInternetOn()) {
                dashboardPresenter.retailerAndSalesmanList(Constant.retailerList_0);
            } else {
                CommonFunction.SnackBarUI(drawerLayout, getResources().getString(R.string.error_internet));
            }
        }

        if (Constant.group_ids.equals("11")) {
            bottomNavigationView.getMenu().removeItem(R.id.bot_salesman);
            bottomNavigationView.getMenu().removeItem(R.id.bot_support);
        }
    }

    /**
     * Behaves like a tap on that item, so the tab's toolbar setup and fragment swap run through
     * onNavigationItemSelected.
     */
    public void bottomNavigationSelected(int navigationItemId) {
        bottomNavigationView.setSelectedItemId(navigationItemId);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The fragment stays null for the support tab, which opens SupportActivity instead;
        // setFragment ignores null, so the current fragment stays on screen.
        Fragment fragment = null;
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.bot_home:
                fragment = new Fragment_BotHome_Tem();
                setToolbarItemVisiblity(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
                txtTitle.setText("");
                break;

            case R.id.bot_retailer:
                fragment = new Fragment_BotRetailer();
                setToolbarItemVisiblity(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
                txtTitle.setText("Retailers");
                break;

            case R.id.bot_salesman:
                fragment = new Fragment_BotSalesman();
                setToolbarItemVisiblity(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
                txtTitle.setText("Salesman");
                break;

            case R.id.bot_reports:
                fragment = new Fragment_BotReports();
                setToolbarItemVisiblity(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                txtTitle.setText("Reports");
                break;

            case R.id.bot_support:
                setToolbarItemVisiblity(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
                txtTitle.setText("Support");
                startActivity(new Intent(this, SupportActivity.class));
                break;
        }
        setFragment(fragment);
        // Returning true marks the chosen item as selected in the bar.
        return true;
    }

    /**
     * Shows the support fragment inside the frame with the support toolbar layout. Unlike the
     * support tab, it leaves the title text unchanged.
     */
    public void setSupportFirstTime() {
        setFragment(new Fragment_BotSupport());
        setToolbarItemVisiblity(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
    }

    public void setFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Earlier entries are popped first, so the back stack holds at most the latest switch.
            if (!fragmentManager.isStateSaved()) {
                // Popping after the state has been saved would throw, which is why this step sits
                // inside the isStateSaved check.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            // Every tab switch adds a back-stack entry after the earlier ones are popped. Back
            // presses are handled by onBackPressed, which does not call super.
            fragmentTransaction.addToBackStack(null);
            // Lets the swap go through even after the state has been saved; in that case the
            // transaction is not kept if the activity is recreated.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Stores the balance in three places: this field for the profile screen, Constant.balance and
     * Pay1Library. The label adds the rupee sign, so "120.50" shows as "₹ 120.50".
     */
    public void setBalance(String balanceStr) {
        balance = balanceStr;
        Constant.balance = balanceStr;
        Pay1Library.setBalance(balanceStr);
        txtBalance.setText("" + "\u20B9 " + balanceStr);
    }

    public SearchView getMainSearchView() {
        // Collapses the search view to its icon before handing it out, so callers always receive
        // it closed.
        searchView.setIconified(true);
        searchView.setIconified(true);

        return searchView;
    }

    @Override
    public void getResult(Object object, String tag) {
        // The tag chooses the branch and matches the tag each request was sent with.
        if (tag.equals(Constant.retailerList_0)) {
            try {
                // The agreement flag is read from the raw reply before the Gson mapping. A missing
                // or unparsable field only prints the exception and leaves agreement unchanged;
                // the retailer insert below still runs.
                JSONObject object1 = new JSONObject(object.toString());
                agreement = object1.getInt("agreement");
                if (agreement == 0){
                    Intent intent = new Intent(this, DigitalCertificateActivity.class);
                    startActivity(intent);
                }

            } catch (Exception e){
                e.printStackTrace();
            }
            ModalRetailerData retailers = (new GsonBuilder()).create().fromJson(object.toString(), ModalRetailerData.class);
            long insertId = db.insertRetailer(retailers);
            // Only a positive insert id chains the retailer details request, whose reply comes
            // back here under retailerDetails_6.
            if (insertId > 0) {
                dashboardPresenter.retailerAndSalesmanList(Constant.retailerDetails_6);
            }
        } else if (tag.equals("getPublishedContent")) {
            System.out.println("getPublishedContent--------------------------" + object);
        } else if (tag.equals(Constant.retailerDetails_6)) {
            ModalRetailerDetailsServerList retailers = (new GsonBuilder()).create().fromJson(object.toString(), ModalRetailerDetailsServerList.class);
            db.updateRetailersData(retailers);
            // Posted as sticky, so a subscriber that registers later still receives it.
            EventBus.getDefault().postSticky(new NotificationPayload(Constant.onRefresh, "UPDATE_RETAILER_NEEDATTENTION_KHATA"));
        } else if (tag.equals("getDocInfo")) {
            modalDocInfo = (new GsonBuilder()).create().fromJson(object.toString(), ModalDocInfo.class);
            // Only the first photo entry becomes the profile link; an empty list leaves the
            // earlier link and image as they were.
            if (modalDocInfo.getDoc_info().getPersonal_details().getPhoto().size() > 0) {
                Constant.imgProfileLink = modalDocInfo.getDoc_info().getPersonal_details().getPhoto().get(0).toString();
                setProfileImage();
            }
        }
    }

    private void setProfileImage() {
        // An empty link skips loading, so the current image stays. Picasso resizes the image to 60
        // by 60 and shows ic_profile while loading.
        if (!Constant.imgProfileLink.equals("")) {
            Picasso.get().load(Constant.imgProfileLink).resize(60, 60).placeholder(R.drawable.ic_profile).into(imgProfile);
        }
    }

    @Override
    public void getResultError(ErrorBody errorBody, String tag) {
        // Shows the server's error message in a snackbar on the root drawer layout.
        CommonFunction.SnackBarUI(drawerLayout, errorBody.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String tag) {
        CommonFunction.onFailureHandled(tag, t, drawerLayout);
    }

    public void showLoader() {
        showLoadingProgressBar();
    }

    public void closeLoader() {
        closeLoadingProgressBar();
    }

    public DrawerLayout getMainView() {
        return drawerLayout;
    }

    /**
     * Set by a back press and cleared 2000 ms later by the Handler in onBackPressed.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // The first press switches to the home tab and sets the flag; a second press within 2000
        // ms finishes the activity. The toast shows on every press, and each press schedules its
        // own reset.
        if (doubleBackToExitPressedOnce) {
            finish();
        } else {
            bottomNavigationSelected(R.id.bot_home);
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, Constant.BACK_TO_EXIT, Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed; sticky events posted in the meantime are delivered when
        // the activity registers again.
        EventBus.getDefault().register(this);
        setProfileImage();
        // Refreshes the badge from the database's unread count each time the screen returns.
        setNotificationUI(db.getUnReadNotificationCount());
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationPayload payload) {
        // "HOME" and "UPDATE_RETAILERS" are handled the same way: switch to home, request retailer
        // details, then remove the sticky event so it is not delivered again on the next register.
        // Other payloads, including the one posted from getResult, are not removed here.
        if (payload.mType.equals(Constant.onRefresh) && payload.mMessage.equals("HOME")) {
            bottomNavigationSelected(R.id.bot_home);
            dashboardPresenter.retailerAndSalesmanList(Constant.retailerDetails_6);
            EventBus.getDefault().removeStickyEvent(payload);
        } else if (payload.mType.equals(Constant.onRefresh) && payload.mMessage.equals("UPDATE_RETAILERS")) {
            bottomNavigationSelected(R.id.bot_home);
            dashboardPresenter.retailerAndSalesmanList(Constant.retailerDetails_6);
            EventBus.getDefault().removeStickyEvent(payload);
        }
    }
}
