/*
 * Hosts the distributor support screens: a bottom navigation bar swaps FragmentMainMenu,
 * Fragment_BotSupportRegular or FragmentNewQuery into fragment_container and sets the toolbar
 * title to match. FragmentMainMenu is shown at start. Fragments can reach the loader and the
 * parent layout through the public helpers, and setSupportFirstTime swaps in Fragment_BotSupport.
 * Back always closes the activity.
 */
package com.dranono.pay1distributor.UI.Dashboard.support;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.Fragment_BotSupport;
import com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.Fragment_BotSupportRegular;

public class SupportActivity extends BaseClass implements BottomNavigationView.OnNavigationItemSelectedListener{
    Toolbar toolbar;
    ImageView img_backdashboard;
    TextView txt_Activitytitle;
    BottomNavigationView bottomNavigationView;
    RelativeLayout rlParent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        toolbar=findViewById(R.id.toolbarAcivity);
        img_backdashboard=findViewById(R.id.img_backdashboard);
        txt_Activitytitle=findViewById(R.id.txt_Activitytitle);
        txt_Activitytitle.setText("Distributor Support");
        // generateID must run before setData and any call to getMainView, since it finds
        // bottomNavigationView and rlParent.
        generateID();
        setData();
        registerListener();
        img_backdashboard.setOnClickListener(view -> {
            onBackPressed();
        });
    }
    private void setData() {
        setFragment(new FragmentMainMenu());
    }
    private void generateID() {
        bottomNavigationView =findViewById(R.id.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        rlParent=findViewById(R.id.rlParent);
    }
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Each selection makes a new fragment, so a fragment's earlier state is not reused when
        // its tab is picked again.
        if (itemId == R.id.main_menu) {
            FragmentMainMenu fragmentMainMenu = new FragmentMainMenu();
            txt_Activitytitle.setText("Distributor Support");
            setFragment(fragmentMainMenu);
        } else if (itemId == R.id.active_complaint) {
            Fragment_BotSupportRegular fragmentComplaint = new Fragment_BotSupportRegular();
            txt_Activitytitle.setText("Active Complaints");
            setFragment(fragmentComplaint);
        } else if (itemId == R.id.new_query) {
            FragmentNewQuery fragmentQuery = new FragmentNewQuery();
            txt_Activitytitle.setText("New Query");
            setFragment(fragmentQuery);
        }
        // Returning true marks the tapped item selected even for an id none of the branches match,
        // which leaves the content unchanged.
        return true;
    }
    private void registerListener() {
    }

    /**
     * A null fragment is ignored. Each replace is pushed onto the back stack, and
     * commitAllowingStateLoss lets the commit happen after state was saved, at the cost of the
     * change possibly being dropped on restore.
     */
    public void setFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void showLoader(){
        showLoadingProgressBar();
    }
    public void closeLoader(){
        closeLoadingProgressBar();
    }
    /**
     * Returns null if called before generateID has run in onCreate.
     */
    public RelativeLayout getMainView(){
        return rlParent;
    }


    public void setSupportFirstTime() {
        setFragment(new Fragment_BotSupport());
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Toolbar home goes through the same back handling, which closes this activity;
            // super.onOptionsItemSelected still runs afterwards.
            case android.R.id.home:

                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);

    }
    @Override
    public void onBackPressed() {
        // super may only pop a back stack entry, but finish then closes the activity anyway, so
        // back never steps through earlier fragments.
        super.onBackPressed();
        finish();
    }
}
