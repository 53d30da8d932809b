/*
 * Builds the dashboard's home tab. It shows the combined balance, transfer, earning and retailer
 * figures (switchable between today and monthly), a horizontal salesman sales list, rank and
 * points, high-priority alerts, and a two-page pager of child fragments. onCreateView binds the
 * views and adapters and hides the news and alert sections. onViewCreated then starts presenter
 * requests when online, and each result comes back through getResult, keyed by a type string.
 * balanceResponce feeds setReportTypeData every time isToday flips, while modalPublishedContent
 * feeds both the alert strip and getAllAlerts, which rebuilds the static arrAllAlertsData.
 * EventBus registration is tied to onResume and onPause.
 */
package com.dranono.pay1distributor.UI.Dashboard.BottomNavigation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.DashboardModal;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalAlertData;
import com.dranono.pay1distributor.Modals.ModalPublishedContent;
import com.dranono.pay1distributor.Modals.ModalRankAndPoints;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.Presenter.GamificationPresenter;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.ActivityDashboard;
import com.dranono.pay1distributor.UI.Dashboard.Activity_DistributorContest;
import com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.HomeFragments.Adapter.AdapterImpAlerts;
import com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.HomeFragments.Adapter.AdapterSalesmanSale;
import com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.HomeFragments.Fragment_Home_KhataPending;
import com.dranono.pay1distributor.UI.Dashboard.Reports.Activity_RepoEarnings;
import com.dranono.pay1distributor.UI.Dashboard.Reports.Activity_RepoTransfer;
import com.dranono.pay1distributor.UI.Dashboard.Salesman.Activity_SalesmanDetails;
import com.dranono.pay1distributor.UI.Dashboard.Transfer.Activity_TransferBalance;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The fragment passes itself as the click listener for views, the item listener for both adapters,
 * the tab listener, and the PresenterResponse that receives every network result.
 */
public class Fragment_BotHome extends Fragment implements TabLayout.OnTabSelectedListener, RecyclerOnItemClickListener, View.OnClickListener, PresenterResponse {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so the flattened alert list is shared across instances. It stays null until the
     * first published-content response, and getAllAlerts replaces it with a new list on each such
     * response.
     */
    public static ArrayList<ModalAlertData> arrAllAlertsData = null;
    TextView txtRepToday, txtRepMonthly, txtHomeTransferBalance, txtHomeTransfered, txtHomeEarned, txtHomeOverAllSalesmanSale, txtHomeRetailer, txtHomeAlerts, txtHomeViewAllAlert, txtHomeRank, txtHomePoint;
    LinearLayout txtHomeNews, txtHomeSalesmanTitle, txtHomeSalesmanTitleSales, txtHomeAlertsTitle, linDistContest;
    AdapterImpAlerts adapterImpAlerts;
    AdapterSalesmanSale adapterSalesmanSale;
    /**
     * The same list instance is handed to adapterSalesmanSale, so entries added here are what the
     * adapter shows and what onItemClick indexes into.
     */
    ArrayList<DashboardModal.DashboardArrayBean.SalesmenListBean> arrAllSalesmanData;
    /**
     * Null until the "dashboard" result is parsed; setReportTypeData does nothing while it is
     * null.
     */
    DashboardModal balanceResponce;
    ActivityDashboard activityDashboard;
    RecyclerView mRecyclerView, mRecyclerAlerts;
    TabLayout tabLayout;
    ViewPager viewPager;
    Pager adapter;
    /**
     * Sent to the contest screen. It stays 0 until a rank response arrives, and rank is only
     * requested when Constant.group_ids equals "5".
     */
    int rankNo = 0;
    /**
     * Selects which set of figures setReportTypeData shows; true starts the screen on the today
     * view.
     */
    boolean isToday = true;
    ConnectionDetector cd;
    /**
     * Shared by reference with adapterImpAlerts, which shows only these high-priority items.
     */
    ArrayList<ModalPublishedContent.DataBean.AlertBean.HighBean> dataAlerts;
    /**
     * Sent as the "ALERTS" extra. It is only assigned when a response's data has an "alert" key,
     * so it can still be null when the view-all link is tapped.
     */
    ModalPublishedContent modalPublishedContent;
    private String mParam1, mParam2;

    public Fragment_BotHome() {
    }

    /**
     * Storing the values in the arguments Bundle rather than fields lets them survive the fragment
     * being recreated by the framework.
     */
    public static Fragment_BotHome newInstance(String param1, String param2) {
        Fragment_BotHome fragment = new Fragment_BotHome();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them mParam1 and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Flips isToday, swaps the selected and unselected backgrounds between the two labels, then
     * re-renders. The onClick guards only call it when the tapped label is not already selected,
     * so a repeat tap does nothing.
     */
    private void reportTypeTogle() {

        if (!isToday) {
            isToday = true;
            txtRepToday.setBackgroundResource(R.drawable.bg_selectedtext);
            txtRepMonthly.setBackgroundResource(R.drawable.border_dark_gray);
            setReportTypeData();
        } else {
            isToday = false;
            txtRepToday.setBackgroundResource(R.drawable.border_dark_gray);
            txtRepMonthly.setBackgroundResource(R.drawable.bg_selectedtext);
            setReportTypeData();
        }
    }

    private void setReportTypeData() {
        if (balanceResponce != null) {

            if (isToday) {
                txtHomeTransfered.setText("\u20B9 " + balanceResponce.getDashboard_array().getTransferred_today());
                txtHomeEarned.setText("\u20B9 " + balanceResponce.getDashboard_array().getEarning_today());
                // Concatenating "" turns the count into text, so a numeric value is not taken as a
                // resource id by setText.
                txtHomeRetailer.setText(balanceResponce.getDashboard_array().getRetailer_count_today() + "");
            } else {
                txtHomeTransfered.setText("\u20B9 " + balanceResponce.getDashboard_array().getTransferred_monthly());
                txtHomeEarned.setText("\u20B9 " + balanceResponce.getDashboard_array().getEarning_monthy());
                txtHomeRetailer.setText(balanceResponce.getDashboard_array().getRetailer_count_monthly() + "");
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cd = new ConnectionDetector(activityDashboard);

        if (cd.isInternetOn()) {
            // The dashboard request is always sent when online, with "0" passed to the client
            // builder. Rank and published content are only requested when Constant.group_ids
            // equals "5", so for other groups rankNo and the alert sections keep their defaults.
            new DashboardPresenter(this, ApiClient.getDashboardClient(getActivity(), "0").create(PostInterface.class), activityDashboard).dashboardDetails();
            if (Constant.group_ids.equals("5")) {
                new GamificationPresenter(this, ApiClient.getGamifcationClient().create(PostInterface.class), activityDashboard).getRankAndPoints();
                new PlatformV2Presenter(this, ApiClient.getPlatformV2().create(PostInterface.class), activityDashboard).getPublishedContent();
            }
            // The loader is shown after the requests are queued and is closed at the start of
            // getResult for each response.
            activityDashboard.showLoader();
        } else {
            // When offline only a snackbar is shown; no request is made and every field keeps its
            // layout default.
            CommonFunction.SnackBarUI(activityDashboard.getMainView(), getResources().getString(R.string.error_internet));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bot_home, container, false);

        // The cast throws ClassCastException if the host activity is not ActivityDashboard; every
        // later call on activityDashboard depends on it.
        activityDashboard = (ActivityDashboard) getActivity();

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        LinearLayout txtHomeTransferRepDivert = (LinearLayout) rootView.findViewById(R.id.linHomeTransferRepDivert);
        LinearLayout txtRepEarningRepDivert = (LinearLayout) rootView.findViewById(R.id.linHomeEarningRepDivert);
        LinearLayout txtRepRetailerCount = (LinearLayout) rootView.findViewById(R.id.linHomeRetailerCount);
        linDistContest = (LinearLayout) rootView.findViewById(R.id.linDistContest);
        txtRepToday = (TextView) rootView.findViewById(R.id.txtHomeRepToday);
        txtRepMonthly = (TextView) rootView.findViewById(R.id.txtHomeRepMonthly);
        txtHomeTransferBalance = (TextView) rootView.findViewById(R.id.txtHomeTransferBalance);
        txtHomeTransfered = (TextView) rootView.findViewById(R.id.txtHomeTransfered);
        txtHomeEarned = (TextView) rootView.findViewById(R.id.txtHomeEarned);
        txtHomeRetailer = (TextView) rootView.findViewById(R.id.txtHomeRetailer);
        txtHomeOverAllSalesmanSale = (TextView) rootView.findViewById(R.id.txtHomeOverAllSalesmanSale);
        txtHomeAlerts = (TextView) rootView.findViewById(R.id.txtHomeAlerts);
        txtHomeViewAllAlert = (TextView) rootView.findViewById(R.id.txtHomeViewAllAlert);
        txtHomeRank = (TextView) rootView.findViewById(R.id.txtHomeRank);
        txtHomePoint = (TextView) rootView.findViewById(R.id.txtHomePoint);
        TextView txtHomeViewAllRetailers = (TextView) rootView.findViewById(R.id.txtHomeViewAllRetailers);
        TextView txtHomeViewAllSalesman = (TextView) rootView.findViewById(R.id.txtHomeViewAllSalesman);

        txtHomeTransferRepDivert.setOnClickListener(this);
        txtRepEarningRepDivert.setOnClickListener(this);
        txtHomeTransferBalance.setOnClickListener(this);
        linDistContest.setOnClickListener(this);
        txtHomeViewAllRetailers.setOnClickListener(this);
        txtHomeViewAllSalesman.setOnClickListener(this);
        txtRepToday.setOnClickListener(this);
        txtRepMonthly.setOnClickListener(this);
        txtHomeViewAllAlert.setOnClickListener(this);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);

        // These two tabs only fix getTabCount at 2 for the Pager. setupWithViewPager then rebuilds
        // the tabs from the adapter's page titles.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        // Uses the child fragment manager, so the page fragments belong to this fragment.
        adapter = new Pager(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);

        //Salesman Sale RecyclerView
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerHomeSalesmanSale);
        arrAllSalesmanData = new ArrayList<DashboardModal.DashboardArrayBean.SalesmenListBean>();
        // Built with the empty list; getResult fills it later and reattaches the adapter.
        adapterSalesmanSale = new AdapterSalesmanSale(getActivity(), arrAllSalesmanData, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapterSalesmanSale);
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, true);

        //mRecyclerAlerts RecyclerView
        mRecyclerAlerts = (RecyclerView) rootView.findViewById(R.id.recyclerHomeImpAlerts);
        dataAlerts = new ArrayList<ModalPublishedContent.DataBean.AlertBean.HighBean>();
        // Only dataAlerts is live; the medium and low lists are fresh empty lists that nothing
        // else holds, so this strip only ever shows high-priority alerts.
        adapterImpAlerts = new AdapterImpAlerts(getActivity(), dataAlerts, new ArrayList<ModalPublishedContent.DataBean.AlertBean.MediumBean>(), new ArrayList<ModalPublishedContent.DataBean.AlertBean.LowBean>(), this);
        RecyclerView.LayoutManager mLayoutManagerAlerts = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerAlerts.setLayoutManager(mLayoutManagerAlerts);
        mRecyclerAlerts.setItemAnimator(new DefaultItemAnimator());
        mRecyclerAlerts.setAdapter(adapterImpAlerts);
        ViewCompat.setNestedScrollingEnabled(mRecyclerAlerts, true);

        txtHomeNews = (LinearLayout) rootView.findViewById(R.id.txtHomeNews);
        txtHomeSalesmanTitle = (LinearLayout) rootView.findViewById(R.id.txtHomeSalesmanTitle);
        txtHomeSalesmanTitleSales = (LinearLayout) rootView.findViewById(R.id.txtHomeSalesmanTitleSales);
        txtHomeAlertsTitle = (LinearLayout) rootView.findViewById(R.id.txtHomeAlertsTitle);

        // For group "11" the earnings block, news, salesman section, alerts and contest entry are
        // hidden, and the transfer and retailer blocks are centred to fill the row.
        if (Constant.group_ids.equals("11")) {
            txtRepEarningRepDivert.setVisibility(View.GONE);
            txtHomeTransferRepDivert.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            txtRepRetailerCount.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            LinearLayout txtRepDiverDivider = (LinearLayout) rootView.findViewById(R.id.linHomeEarningRepDivert);
            txtRepDiverDivider.setVisibility(View.GONE);
            hideNews();
            hideSalesman();
            hideAlertsTitle();
            hideAlerts();
            linDistContest.setVisibility(View.GONE);
        }
        // For every group the news, alert title and alert list start hidden; getResult shows them
        // only after high-priority alerts arrive.
        hideNews();
        hideAlertsTitle();
        hideAlerts();


        return rootView;
    }

    private void hideNews() {
        txtHomeNews.setVisibility(View.GONE);
    }

    private void showNews() {
        txtHomeNews.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both salesman headers and the list together. No matching show method exists, so once
     * hidden the section stays hidden for the life of this view.
     */
    private void hideSalesman() {
        txtHomeSalesmanTitle.setVisibility(View.GONE);
        txtHomeSalesmanTitleSales.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
    }

    private void hideAlertsTitle() {
        txtHomeAlertsTitle.setVisibility(View.GONE);
    }

    private void showAlertsTitle() {
        txtHomeAlertsTitle.setVisibility(View.VISIBLE);
    }

    private void hideAlerts() {
        mRecyclerAlerts.setVisibility(View.GONE);
    }

    private void showAlerts() {
        mRecyclerAlerts.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linHomeTransferRepDivert:
                startActivity(new Intent(getActivity(), Activity_RepoTransfer.class));
                break;
            case R.id.linHomeEarningRepDivert:
                startActivity(new Intent(getActivity(), Activity_RepoEarnings.class));
                break;
            case R.id.txtHomeTransferBalance:
                Intent intentTransfer = new Intent(getActivity(), Activity_TransferBalance.class);
                // The transfer screen is opened with fixed "FROM" and "SOURCE" extras rather than
                // a chosen retailer.
                intentTransfer.putExtra("FROM", "RETAILER");
                intentTransfer.putExtra("SOURCE", "EXTERNAL");
                startActivity(intentTransfer);
                break;
            case R.id.linDistContest:
                Intent intentContest = new Intent(getActivity(), Activity_DistributorContest.class);
                // Sends whatever rank has been loaded so far, which is 0 when no rank response has
                // arrived.
                intentContest.putExtra("RANK", rankNo);
                startActivity(intentContest);
                break;
            case R.id.txtHomeViewAllRetailers:
                // Switches the host activity's bottom navigation instead of starting a new
                // activity.
                activityDashboard.bottomNavigationSelected(R.id.bot_retailer);
                break;
            case R.id.txtHomeViewAllSalesman:
                activityDashboard.bottomNavigationSelected(R.id.bot_salesman);
                break;
            // Each label only toggles when it is not the current selection, so tapping Today while
            // already on today keeps the figures as they are.
            case R.id.txtHomeRepToday:
                if (!isToday) {
                    reportTypeTogle();
                }
                break;
            case R.id.txtHomeRepMonthly:
                if (isToday) {
                    reportTypeTogle();
                }
                break;
            case R.id.txtHomeViewAllAlert:
                Intent intent = new Intent(getActivity(), Activity_ViewAllAlerts.class);
                intent.putExtra("ALERTS", modalPublishedContent);
                startActivity(intent);
                break;
            default:
                break;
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
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getActivity(), Activity_SalesmanDetails.class);
        intent.putExtra("Name", arrAllSalesmanData.get(position).getName());
        intent.putExtra("Area", arrAllSalesmanData.get(position).getSubarea());
        intent.putExtra("Balance", "" + arrAllSalesmanData.get(position).getWallet_balance());
        intent.putExtra("Mobile", arrAllSalesmanData.get(position).getMobile());
        intent.putExtra("TransferedToday", "" + arrAllSalesmanData.get(position).getTransferred_today_amount());
        intent.putExtra("TransferedYesterday", "");
        intent.putExtra("USER_ID", "" + arrAllSalesmanData.get(position).getSalesmen_user_id());

        startActivity(intent);
    }

    @Override
    public void onItemClickData(View view, ArrayList<String> data, int position) {

        if (data.get(0).equals("ALERT")) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_TEXT, data.get(1));

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getContext(), "Whatsapp have not been installed.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void getResult(Object obj, String type) {
        try {
            activityDashboard.closeLoader();
            if (type.equals("dashboard")) {

                Gson gson = new GsonBuilder().create();
                // obj.toString() is parsed as JSON into the model. If getDashboard_array() is
                // null, the next line throws and the catch below skips the rest of this branch.
                balanceResponce = gson.fromJson(obj.toString(), DashboardModal.class);
                activityDashboard.setBalance("" + balanceResponce.getDashboard_array().getCombined_balance());
                txtHomeOverAllSalesmanSale.setText("\u20B9 " + balanceResponce.getDashboard_array().getOverall_salesmen_sale());
                setReportTypeData();

                // An empty salesman list hides the section. Otherwise the entries are appended to
                // the adapter's list and the adapter is set again so the RecyclerView redraws.
                if (balanceResponce.getDashboard_array().getSalesmen_list().size() == 0) {
                    hideSalesman();
                } else {
                    arrAllSalesmanData.addAll(balanceResponce.getDashboard_array().getSalesmen_list());
                    mRecyclerView.setAdapter(adapterSalesmanSale);
                }
            } else if (type.equals("getRankAndPoints")) {
                Gson gson = new GsonBuilder().create();
                ModalRankAndPoints modalRankAndPoints = gson.fromJson(obj.toString(), ModalRankAndPoints.class);

                // Kept in rankNo so that a later tap on the contest entry can send it.
                rankNo = modalRankAndPoints.getRank();
                txtHomeRank.setText("Rank #" + modalRankAndPoints.getRank());
                txtHomePoint.setText("" + modalRankAndPoints.getPoints());

            } else if (type.equals("getPublishedContent")) {
                // getJSONObject throws JSONException when there is no "data" object; the catch
                // below then leaves the alert sections untouched.
                JSONObject jsonObj = new JSONObject(obj.toString()).getJSONObject("data");

                // The model is only reparsed when the response's data has an "alert" key. Otherwise
                // the previous modalPublishedContent, possibly null, is kept.
                if (jsonObj.has("alert")) {
                    Gson gson = new GsonBuilder().create();
                    modalPublishedContent = gson.fromJson(obj.toString(), ModalPublishedContent.class);
                }
                // Called after the possible reparse, so it reads the model built from this same
                // response whenever "alert" is present.
                getAllAlerts(jsonObj);

                // Only high-priority alerts drive the on-screen strip and ticker; medium and low
                // alerts reach only arrAllAlertsData.
                if (modalPublishedContent != null && modalPublishedContent.getData().getAlert().getHigh().size() > 0) {
                    dataAlerts.clear();
                    dataAlerts.addAll(modalPublishedContent.getData().getAlert().getHigh());
                    mRecyclerAlerts.setAdapter(adapterImpAlerts);
                    showAlertsTitle();
                    showAlerts();

                    // Builds the ticker text. For two high alerts "A" and "B", alerts becomes " 1)
                    // A 2) B", with a leading space from the first piece.
                    int count = 1;
                    String alerts = "";
                    for (int i = 0; i < modalPublishedContent.getData().getAlert().getHigh().size(); i++) {
                        alerts = alerts + " " + count + ") " + modalPublishedContent.getData().getAlert().getHigh().get(i).getContent();
                        count++;
                    }
                    if (alerts.equals("")) {
                        hideNews();
                    } else {
                        showNews();
                        txtHomeAlerts.setText(alerts);
                        // Selecting the TextView is what starts marquee scrolling when its layout
                        // sets ellipsize to marquee.
                        txtHomeAlerts.setSelected(true);
                    }
                } else {
                    // With no model, or no high alerts, all three alert-related sections are
                    // hidden.
                    hideNews();
                    hideAlertsTitle();
                    hideAlerts();
                }
            }
        } catch (Exception s) {
            System.out.println(type + "  " + s);
        }
    }

    @Override
    public void getResultError(ErrorBody o, String type) {
        activityDashboard.closeLoadingProgressBar();
        if (!o.getMessage().contains("Records Not Found"))
            CommonFunction.SnackBarUI(activityDashboard.getMainView(), o.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String type) {
        activityDashboard.closeLoadingProgressBar();
        CommonFunction.onFailureHandled(type, t, activityDashboard.getMainView());
    }

    /**
     * A non-static inner class. FragmentStatePagerAdapter destroys off-screen pages while keeping
     * their saved state, and BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page.
     */
    public class Pager extends FragmentStatePagerAdapter {
        int tabCount;
        /**
         * Indexed by position in getPageTitle, so a tab count above 2 would throw
         * ArrayIndexOutOfBoundsException.
         */
        private String tabTitles[] = new String[]{"Need Attention", "Khata Pending"};

        public Pager(FragmentManager fm, int tabs) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.tabCount = tabs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return Fragment_Home_KhataPending.newInstance("");
                case 1:
                    return Fragment_Home_KhataPending.newInstance("KHATA");
                default:
                    return null;
            }

        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }

    /**
     * Replaces the static list, then flattens the high, medium and low alerts, in that order, into
     * ModalAlertData entries holding id, content and tag. For example, 2 high, 0 medium and 1 low
     * alerts give 3 entries: high 0, high 1, low 0. Key presence is checked on the raw JSON, but
     * the items are read from modalPublishedContent, so it relies on getResult having parsed the
     * same response first. A null model or any other exception stops the fill and leaves whatever
     * entries were already added.
     */
    private void getAllAlerts(JSONObject jsonObj) {
        arrAllAlertsData = new ArrayList<>();
        try {
            if (jsonObj.has("alert")) {
                if (jsonObj.getJSONObject("alert").has("high")) {
                    for (int i = 0; i < modalPublishedContent.getData().getAlert().getHigh().size(); i++) {
                        ModalAlertData alertData = new ModalAlertData();
                        alertData.setId(modalPublishedContent.getData().getAlert().getHigh().get(i).getId());
                        alertData.setContent(modalPublishedContent.getData().getAlert().getHigh().get(i).getContent());
                        alertData.setTag(modalPublishedContent.getData().getAlert().getHigh().get(i).getTag());
                        arrAllAlertsData.add(alertData);
                    }
                }

                if (jsonObj.getJSONObject("alert").has("medium")) {
                    for (int i = 0; i < modalPublishedContent.getData().getAlert().getMedium().size(); i++) {
                        ModalAlertData alertData = new ModalAlertData();
                        alertData.setId(modalPublishedContent.getData().getAlert().getMedium().get(i).getId());
                        alertData.setContent(modalPublishedContent.getData().getAlert().getMedium().get(i).getContent());
                        alertData.setTag(modalPublishedContent.getData().getAlert().getMedium().get(i).getTag());
                        arrAllAlertsData.add(alertData);
                    }
                }

                if (jsonObj.getJSONObject("alert").has("low")) {
                    for (int i = 0; i < modalPublishedContent.getData().getAlert().getLow().size(); i++) {
                        ModalAlertData alertData = new ModalAlertData();
                        alertData.setId(modalPublishedContent.getData().getAlert().getLow().get(i).getId());
                        alertData.setContent(modalPublishedContent.getData().getAlert().getLow().get(i).getContent());
                        alertData.setTag(modalPublishedContent.getData().getAlert().getLow().get(i).getTag());
                        arrAllAlertsData.add(alertData);
                    }
                }
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means events are only received
        // while the fragment is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * threadMode MAIN delivers events on the UI thread, and sticky = true redelivers the most
     * recent NotificationPayload each time onResume registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationPayload notificationPayload) {
        if (notificationPayload.mType.equals(Constant.onRefresh)) {
            if (notificationPayload.mMessage.equals("UPDATE_RETAILER_NEEDATTENTION_KHATA")) {

            }
        }
    }

}
