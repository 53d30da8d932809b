/*
 * Hosts the supply-chain screens: a navigation host fragment, a bottom navigation bar, and a
 * toolbar with profile icon, title, notification icon, search view and call button. Each
 * destination change sets which bars and toolbar items are visible. A retained profile view model
 * reports changes, and each one refreshes the title and the profile image from shared Constant
 * values. Fragments reach the activity for the search view and the number to dial, and to store
 * the history tab position and download button. The call button opens the dialer only once
 * CALL_PHONE is granted, and asks for it otherwise.
 */
package com.dranono.pay1distributor.UI.SupplyChain;

import static android.Manifest.permission.CALL_PHONE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.ApiNetworkResponseSupplyChain;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Presenter.SupplyChainPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Activity_Profile;
import com.dranono.pay1distributor.UI.SupplyChain.ViewModal.vmProfile;
import com.dranono.pay1distributor.Utils.Constant;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

public class SupplyChainMainActivity extends AppCompatActivity implements NavController.OnDestinationChangedListener, ApiNetworkResponseSupplyChain {
    NavController navController;
    /**
     * Used both for the CALL_PHONE request and for the settings screen opened after a lasting
     * denial.
     */
    public static final int RequestPermissionCode = 1;
    BottomNavigationView bottomNav;
    Toolbar toolbar;
    CircleImageView icProfile;
    TextView txtTitle;
    /**
     * Self reference for the anonymous view-model factory, where this would mean the factory.
     */
    AppCompatActivity appCompatActivity;

    vmProfile vmProfile;

    ConstraintLayout mainView;

    ImageView imgNotification;
    SearchView searchView;
    ImageView imgCall;

    /**
     * Number the call button dials; it stays empty until setMobileNo is called, and then the
     * dialer opens with no number.
     */
    String mobileNo="";

    SupplyChainPresenter supplyChainPresenter;
    /**
     * Remembered history tab; it starts at 0 and is not saved, so it returns to 0 whenever the
     * activity is created again.
     */
    int tabPosition=0;

    private TextView tvdownloadfab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supply_chain_main);
        // permitAll turns off every StrictMode thread check, so disk or network work on the main
        // thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.
                ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        appCompatActivity = this;

        mainView = findViewById(R.id.coordinatorMain);

        // The cast requires the layout's nav_host_fragment to be a NavHostFragment; if it is
        // absent, the call on null throws.
        navController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
        // Only field_visit counts as top level, so the toolbar shows an Up arrow on every other
        // destination, history included.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(R.id.field_visit).build();

        bottomNav = findViewById(R.id.bottom_scnavigation);
        // Tapping a bottom bar item navigates to the destination whose id matches the item's menu
        // id.
        NavigationUI.setupWithNavController(bottomNav, navController);

        toolbar = findViewById(R.id.toolbar);
        NavigationUI.setupWithNavController(toolbar, navController,appBarConfiguration);

        icProfile = toolbar.findViewById(R.id.icProfile);
        txtTitle = toolbar.findViewById(R.id.txtSCname);
        imgNotification = toolbar.findViewById(R.id.imgNotification);
        searchView = toolbar.findViewById(R.id.searchView);
        imgCall = toolbar.findViewById(R.id.imgCall);


        icProfile.setOnClickListener(v -> {
            Intent intent = new Intent(SupplyChainMainActivity.this, Activity_Profile.class);
            intent.putExtra("Balance","0.00");
            intent.putExtra("FROM","FMCG");
            startActivity(intent);
        });

        imgCall.setOnClickListener(v -> {
            try {

                // Without CALL_PHONE the tap only asks for it; once it is granted, a second tap is
                // needed to open the dialer.
                if (checkPermission()) {
                    // ACTION_DIAL opens the dialer with the number filled in and leaves the user
                    // to place the call.
                    Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL);
                    phoneCallIntent.setData(Uri.parse("tel:" + mobileNo));    //this is the phone number to dial
                    startActivity(phoneCallIntent);   //open the dialer
                } else {
                    requestPermission();
                }

            } catch (Exception e) {
                // Failures, such as no app handling the dial intent, are only logged.
                Log.e("Calling a Phone Number", "Call failed", e);
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expanding the search hides the title to make room; the close listener below
                // shows it again.
                txtTitle.setVisibility(View.GONE);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                txtTitle.setVisibility(View.VISIBLE);
                // Returning false lets SearchView go on with its own close handling and collapse
                // the field.
                return false;
            }
        });

        // The activity is passed as the listener for the presenter's responses.
        supplyChainPresenter = new SupplyChainPresenter(this,
                ApiClient.getSupplyChainV1().create(PostInterface.class),this);


        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The model outlives a recreated activity, so this activity and mainView are handed to it
        // each time, not only by the factory; mainView must be looked up before this point.
        vmProfile = ViewModelProviders.of(this, new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                // Runs only when no model is retained for this activity yet.
                return (T) new vmProfile(appCompatActivity,getMainView());
            }
        }).get(vmProfile.class);
        vmProfile.setHost(appCompatActivity, getMainView());

        vmProfile.getDocInfoObserver().observe(this, new Observer<JSONObject>() {

            @Override
            public void onChanged(JSONObject jsonObject) {
                // Reads Constant.imgProfileLink and Constant.name rather than the JSONObject
                // delivered, so it shows whatever those fields hold when the change arrives.
                setProfileImage();
                setTitle(Constant.name);
            }
        });
        navController.addOnDestinationChangedListener(this);
        // Same flags as the field_visit case in onDestinationChanged.
        setTitleOptionVisiblity(View.VISIBLE,View.VISIBLE,View.VISIBLE,View.VISIBLE,View.GONE);
    }

    /**
     * Each argument is a View visibility value such as View.VISIBLE or View.GONE, applied in order
     * to the profile icon, title, notification icon, search view and call button. The searchView
     * parameter hides the field of that name, hence this.searchView.
     */
    public void setTitleOptionVisiblity(int profileIcon,int title,int notification,int searchView, int callImg){
        icProfile.setVisibility(profileIcon);
        txtTitle.setVisibility(title);
        imgNotification.setVisibility(notification);
        this.searchView.setVisibility(searchView);
        imgCall.setVisibility(callImg);
    }

    public View getMainView(){
        return mainView;
    }

    public void setTitle(String title){
        txtTitle.setText(title);
    }

    public void setProfileImage(){
        // An empty link skips loading, so the icon keeps its current drawable. Otherwise the image
        // is fetched and scaled to 60 by 60 pixels, with ic_profile shown until it arrives.
        if (Constant.imgProfileLink.length()>0){
            Picasso.get().load(Constant.imgProfileLink).resize(60,60)
                    .placeholder(R.drawable.ic_profile).into(icProfile);
        }
    }

    public void setMobileNo(String mobile){
this.mobileNo = mobile;
    }

      public SearchView getMainSearchView() {
          // With text in the field, the first call only clears the query and the second collapses
          // the field, which also runs the close listener that shows the title again.
          searchView.setIconified(true);
          searchView.setIconified(true);
        return searchView;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
        // The toolbar is shown for every destination except fragProfile, and the bottom bar only
        // on field_visit and history.
        toolbar.setVisibility(View.VISIBLE);
        if (destination.getId() == R.id.field_visit || destination.getId() == R.id.history) {
            bottomNav.setVisibility(View.VISIBLE);
        }else if (destination.getId() == R.id.fragProfile) {
            this.toolbar.setVisibility(View.GONE);
            bottomNav.setVisibility(View.GONE);
        } else {
            bottomNav.setVisibility(View.GONE);
        }

        // Destinations not named here, fragProfile among them, keep the toolbar items left by the
        // previous destination. For example, history hides the profile and notification icons and
        // keeps the title and search.
        if(destination.getId() == R.id.field_visit) {
            setTitleOptionVisiblity(View.VISIBLE,View.VISIBLE,View.VISIBLE,View.VISIBLE,View.GONE);
        }else if(destination.getId() == R.id.history) {
            setTitleOptionVisiblity(View.GONE,View.VISIBLE,View.GONE,View.VISIBLE,View.GONE);
        }else if(destination.getId() == R.id.fragFV_RetailerDetails) {
            setTitleOptionVisiblity(View.VISIBLE,View.VISIBLE,View.GONE,View.GONE,View.VISIBLE);
        }else if(destination.getId() == R.id.fragSendInvoices || destination.getId() == R.id.frag_InvoiceDetails) {
            setTitleOptionVisiblity(View.GONE,View.VISIBLE,View.GONE,View.GONE,View.GONE);
        }else if(destination.getId() == R.id.fragFV_RetInvoices) {
            setTitleOptionVisiblity(View.GONE,View.VISIBLE,View.GONE,View.VISIBLE,View.GONE);
        }else if(destination.getId() == R.id.frag_ActivatePayment || destination.getId() == R.id.fragAP_Agreement || destination.getId() == R.id.fragAP_BankDetails || destination.getId() == R.id.fragFV_TransDetails) {
            setTitleOptionVisiblity(View.GONE,View.VISIBLE,View.GONE,View.GONE,View.GONE);
        }

    }

    @Override
    public void onResponse(Object object, String tag) {

    }

    @Override
    public void onFailure(Throwable throwable, String tag) {

    }

    @Override
    public void onResponseErrorBody(Object object, String tag) {

    }
    public boolean checkPermission() {

        // The grant belongs to the app, so checking against the application context gives the same
        // answer as checking against the activity.
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), CALL_PHONE);

        return result == PackageManager.PERMISSION_GRANTED;

    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{CALL_PHONE}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Hands the fragments' requests on to them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RequestPermissionCode:
                // An empty results array means the request was cancelled, and nothing is done.
                if (grantResults.length > 0) {
                    boolean CallLogPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (!CallLogPermission) {

                        // A rationale is offered after a plain denial, so only a toast is shown.
                        // When none is offered, as after a denial with don't-ask-again, the app's
                        // settings page is opened so the permission can be granted there.
                        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (shouldShowRequestPermissionRationale(CALL_PHONE))) {
                            Toast.makeText(getApplicationContext(),"This permission is required to make a phone call to retailer.", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package",getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, RequestPermissionCode);
                        }
                    }
                }
                break;
        }
    }

    /**
     * The tab position and the download button are history-screen state that fragments keep
     * through the activity. They are plain fields, so nothing survives recreation of the activity.
     */
    public void setHistTabPosition(int position){
        this.tabPosition = position;
    }

    public int getHistTabPosition(){
        return this.tabPosition;
    }

    /**
     * Holds the view it is given; getHistDownloadBtn returns null until this is called.
     */
    public void setHistDownloadBtn(TextView textView){
        this.tvdownloadfab = textView;
    }

    public TextView getHistDownloadBtn(){
        return this.tvdownloadfab;
    }

}
