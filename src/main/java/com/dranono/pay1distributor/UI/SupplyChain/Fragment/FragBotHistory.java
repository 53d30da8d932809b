/*
 * Hosts the two history tabs in a ViewPager and tells the active tab when it becomes current. The
 * activity keeps the selected tab position and the download button, so returning to this screen
 * restores the last tab. Each tab change or resume records the position and posts the sticky event
 * at the same index in EVENTS.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.SupplyChain.SupplyChainMainActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * The history destination: tab 0 lists invoices, tab 1 collections. The tab fragments take over
 * the activity's search view and this screen's download button when they receive the sticky
 * event posted for their tab.
 */
public class FragBotHistory extends Fragment implements TabLayout.OnTabSelectedListener {
    /**
     * Indexed by tab position and must stay in the same order as Pager.getItem: index 0 pairs with
     * invoices and index 1 with collections.
     */
    private static final String[] EVENTS = {"SEARCHVIEW_HISTORYINVOICE", "SEARCHVIEW_HISTORYCOLLECTION"};
    private SupplyChainMainActivity mainActivity;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public FragBotHistory() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_bot_history, container, false);
        mainActivity = (SupplyChainMainActivity) getActivity();
        // The button is handed to the activity each time the view is created, so the activity
        // always holds the current layout's view.
        mainActivity.setHistDownloadBtn((TextView) view.findViewById(R.id.txtHistDownload));

        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);
        viewPager.setAdapter(new Pager(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // The saved tab is restored without animation before this fragment's listener is added, so
        // the restore itself posts no event; onResume posts it instead.
        viewPager.setCurrentItem(mainActivity.getHistTabPosition(), false);
        tabLayout.addOnTabSelectedListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-posting on resume lets the visible tab take over the search view and button again
        // after the user returns from elsewhere.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        mainActivity.setHistTabPosition(position);
        // Sticky posting keeps the last event, so a tab fragment that registers after this call
        // still receives it.
        EventBus.getDefault().postSticky(new NotificationPayload(EVENTS[position], ""));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager in step with the tab, then records and announces the new position.
        viewPager.setCurrentItem(tab.getPosition());
        selectTab(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private class Pager extends FragmentStatePagerAdapter {

        Pager(FragmentManager fm) {
            // Only the tab on screen is resumed, so only it is registered for the sticky events.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new FragHistory_Invoices() : new FragHistory_Collection();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.sc_hist_invoices : R.string.sc_hist_collection);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
