/*
 * Builds and runs a dashboard home screen. onCreateView inflates the layout, finds the views and
 * sets up two horizontal lists. onViewCreated creates presenters that request rank and points,
 * published alerts and contest status, then builds retailer tabs from local database counts.
 * onResume registers for events, requests dashboard figures and checks whether the Dhanak entry
 * should show. Every presenter reply comes back through getResult, keyed by a methodName string.
 * The parsed dashboard reply is cached in balanceResponce for the today/monthly toggle and the
 * top-up click, and modalPublishedContent must be parsed before getAllAlerts reads it.
 */
package com.dranono.pay1distributor.UI.Dashboard.BottomNavigation;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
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
import com.google.gson.JsonElement;
import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.DashboardModal;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalAlertData;
import com.dranono.pay1distributor.Modals.ModalPublishedContent;
import com.dranono.pay1distributor.Modals.ModalRankAndPoints;
import com.dranono.pay1distributor.Modals.TopupRequest;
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
import com.dranono.pay1distributor.UI.dhanak.DhanakHomeActivity;
import com.dranono.pay1distributor.UI.dhanak.network.DhanakService;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.Log;
import com.dranono.pay1distributor.Utils.Pay1Library;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One object serves as the tab listener, list-item listener, click listener and presenter
 * callback, so every reply and tap is dispatched inside this class by view id or method name.
 */
public class Fragment_BotHome_Tem extends Fragment implements TabLayout.OnTabSelectedListener, RecyclerOnItemClickListener, View.OnClickListener, PresenterResponse {

    /**
     * Bundle keys used by newInstance to store the two strings that onCreate reads back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so it outlives any single fragment instance. It stays null until the first
     * published-content reply runs getAllAlerts, which replaces it with a new list each time.
     */
    public static ArrayList<ModalAlertData> arrAllAlertsData;
    RecyclerView mRecyclerView, mRecyclerAlerts;
    TextView txtHomeTransfered, txtHomeEarned, txtHomeRetailer,txtHomeOverAllSalesmanSale, txtHomeAlerts, txtHomeViewAllAlert, txtRepToday, txtRepMonthly, txtHomeRank, txtHomePoint;
    TextView txtHomeTransferBalance, txtHomeDhanak, topupRequestCountLayout;
    LinearLayout txtHomeNews, txtHomeSalesmanTitle, txtHomeSalesmanTitleSales, txtHomeAlertsTitle;
    AdapterSalesmanSale adapterSalesmanSale;
    AdapterImpAlerts adapterImpAlerts;
    /**
     * Filled from the "getRankAndPoints" reply and passed as the "RANK" extra. It stays 0 if that
     * reply never arrives, for example when group_ids is not "5".
     */
    int rankNo = 0;
    ActivityDashboard activityDashboard;
    DashboardPresenter dashboardPresenter;
    LinearLayout linDistContest;
    GamificationPresenter gamificationPresenter;
    Button btnRegionRank, btnYourRank;
    /**
     * The same list object is held by adapterSalesmanSale, so getResult refills it in place rather
     * than reassigning it, and onItemClick indexes into it with the adapter's position.
     */
    ArrayList<DashboardModal.DashboardArrayBean.SalesmenListBean> arrAllSalesmanData;
    private ProgressDialog progressDialog;
    LinearLayout txtHomeRetailerTitle;
    TabLayout tabLayout;
    ViewPager viewPager;
    Pager adapter;
    ConnectionDetector connectionDetector;
    String bkb_url = "",bor_url="";
    /**
     * The last parsed "dashboard" reply. It is null until that reply arrives, so setReportTypeData
     * does nothing before then and the top-up click fails inside its try block without opening a
     * screen.
     */
    DashboardModal balanceResponce;
    private String mParam1;
    private String mParam2;
    ModalPublishedContent modalPublishedContent;
    /**
     * These three lists are handed to AdapterImpAlerts and are cleared and refilled in place on
     * every published-content reply that carries alerts.
     */
    ArrayList<ModalPublishedContent.DataBean.AlertBean.HighBean> dataAlertsHigh;
    ArrayList<ModalPublishedContent.DataBean.AlertBean.MediumBean> dataAlertsMedium;
    ArrayList<ModalPublishedContent.DataBean.AlertBean.LowBean> dataAlertsLow;
    /**
     * true selects the today figures and false the monthly ones. It starts true, so the first
     * dashboard reply shows today's values.
     */
    boolean isToday = true;

    public Fragment_BotHome_Tem() {
        // Required empty public constructor
    }

    /**
     * Storing the values in the arguments Bundle lets Android restore them when it re-creates the
     * fragment through the empty constructor.
     */
    public static Fragment_BotHome_Tem newInstance(String param1, String param2) {
        Fragment_BotHome_Tem fragment = new Fragment_BotHome_Tem();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Flips isToday, gives the newly chosen option the bg_selectedtext background and the other a
     * gray border, then redraws the figures. onClick calls this only when the tapped option is not
     * already selected, so tapping the active option does nothing.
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
        // Before the first dashboard reply, the toggle only changes backgrounds. The figures are
        // filled in when getResult later calls this method.
        if (balanceResponce != null) {
            if (isToday) {
                // Amounts pass through CommonFunction.shortAmount behind a rupee sign. The
                // retailer count is joined to an empty string only to turn it into text.
                txtHomeTransfered.setText("₹ " + CommonFunction.shortAmount(balanceResponce.getDashboard_array().getTransferred_today()));
                txtHomeEarned.setText("₹ " + CommonFunction.shortAmount(balanceResponce.getDashboard_array().getEarning_today()));
                txtHomeRetailer.setText("" + balanceResponce.getDashboard_array().getRetailer_count_today());
            } else {
                txtHomeTransfered.setText("₹ " + CommonFunction.shortAmount(balanceResponce.getDashboard_array().getTransferred_monthly()));
                txtHomeEarned.setText("₹ " + CommonFunction.shortAmount(balanceResponce.getDashboard_array().getEarning_monthy()));
                txtHomeRetailer.setText("" + balanceResponce.getDashboard_array().getRetailer_count_monthly());
            }
        }
    }

    /**
     * Runs after onCreateView, so activityDashboard and all the views are already assigned when
     * this method uses them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        connectionDetector = new ConnectionDetector(activityDashboard);

        if (connectionDetector.isInternetOn()) {
            // dashboardPresenter is created only when online at view creation. If the device was
            // offline here, the field stays null and the call in onResume fails inside its try
            // block, so no dashboard figures load.
            dashboardPresenter = new DashboardPresenter(this, ApiClient.getDashboardClient(getActivity(), "0").create(PostInterface.class), activityDashboard);
            // Rank, points and published content are requested only when Constant.group_ids equals
            // "5". For other groups, the alerts area stays hidden as set in onCreateView and the
            // rank text keeps its layout value.
            if (Constant.group_ids.equals("5")) {
                gamificationPresenter = new GamificationPresenter(this, ApiClient.getGamifcationClient().create(PostInterface.class), activityDashboard);
                gamificationPresenter.getRankAndPoints();

                new PlatformV2Presenter(this, ApiClient.getPlatformV2().create(PostInterface.class), activityDashboard).getPublishedContent();
            }

            // Reassigns the field with a fresh presenter for every group. This one requests the
            // contest status, whose reply arrives in getResult as "get-bkb-status".
            gamificationPresenter = new GamificationPresenter(this, ApiClient.getGamifcationClient().create(PostInterface.class), activityDashboard);

            if (connectionDetector.isInternetOn()) {
                gamificationPresenter.getBkbStatus();
            } else {
                CommonFunction.SnackBarUI(activityDashboard.getMainView(), getResources().getString(R.string.error_internet));

            }
        } else {
            CommonFunction.SnackBarUI(activityDashboard.getMainView(), getResources().getString(R.string.error_internet));

        }
       // Runs whether or not the device is online, because it reads only the local Database.
       updateUIVisiblity();
    }
    /**
     * Counts rows from Database with the "" and "KHATA" filters and adds one tab per non-empty
     * category, giving zero, one or two tabs. It hands both counts to Pager, or hides the whole
     * section when both are zero. For example, size 3 and size2 0 gives one tab titled "Need
     * Attention" whose page uses filter "". isRetailerExecuting is true while this runs, so
     * onEvent does not start it again.
     */
    private void updateUIVisiblity()
    {
        isRetailerExecuting = true;
        Database database = new Database(getContext());
        int size = database.getRetailerKhataPending_NeedAttention("").size();
        int size2 = database.getRetailerKhataPending_NeedAttention("KHATA").size();
        // Clearing first keeps repeated calls from onEvent from stacking extra tabs.
        tabLayout.removeAllTabs();
        if (size != 0 || size2 != 0) {
            if (size > 0 && size2 == 0) {
                tabLayout.addTab(tabLayout.newTab());


            } else if (size == 0 && size2 > 0) {
                tabLayout.addTab(tabLayout.newTab());


            } else if (size > 0 && size2 > 0) {
                tabLayout.addTab(tabLayout.newTab());

                tabLayout.addTab(tabLayout.newTab());


            }

        }
        // setupWithViewPager repopulates the tabs from the adapter's page titles, so the blank
        // tabs added above mainly supply the count passed to Pager.
        if (tabLayout.getTabCount() > 0) {
            // Uses the child fragment manager, so the tab pages are children of this fragment and
            // follow its lifecycle.
            adapter = new Pager(getChildFragmentManager(), tabLayout.getTabCount(), size, size2);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            // Tab taps reach onTabSelected, which moves the pager to the same position.
            tabLayout.addOnTabSelectedListener(Fragment_BotHome_Tem.this);
            txtHomeRetailerTitle.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        } else {
            txtHomeRetailerTitle.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
        isRetailerExecuting = false;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bot_home, container, false);
        // Assumes the host activity is ActivityDashboard. Hosting this fragment anywhere else
        // throws a ClassCastException here.
        activityDashboard = (ActivityDashboard) getActivity();
        txtHomeRetailerTitle = view.findViewById(R.id.txtHomeRetailerTitle);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        LinearLayout linTransferRepDivert = (LinearLayout) view.findViewById(R.id.linHomeTransferRepDivert);
        LinearLayout linEarningRepDivert = (LinearLayout) view.findViewById(R.id.linHomeEarningRepDivert);
        LinearLayout linRetailerCount = view.findViewById(R.id.linHomeRetailerCount);
        linDistContest = view.findViewById(R.id.linDistContest);
        txtRepToday = (TextView) view.findViewById(R.id.txtHomeRepToday);
        txtRepMonthly = (TextView) view.findViewById(R.id.txtHomeRepMonthly);
        btnRegionRank = view.findViewById(R.id.btnRegionRank);
        btnYourRank = view.findViewById(R.id.btnYourRank);
        txtHomeTransferBalance = view.findViewById(R.id.txtHomeTransferBalance);
        txtHomeDhanak = view.findViewById(R.id.txtHomeDhanak);
        topupRequestCountLayout = view.findViewById(R.id.topupRequestCountLayout);

        txtHomeTransfered = (TextView) view.findViewById(R.id.txtHomeTransfered);
        txtHomeEarned = (TextView) view.findViewById(R.id.txtHomeEarned);
        txtHomeRetailer = (TextView) view.findViewById(R.id.txtHomeRetailer);
        txtHomeOverAllSalesmanSale = (TextView) view.findViewById(R.id.txtHomeOverAllSalesmanSale);
        txtHomeAlerts = (TextView) view.findViewById(R.id.txtHomeAlerts);
        txtHomeViewAllAlert = (TextView) view.findViewById(R.id.txtHomeViewAllAlert);
        txtHomeRank = (TextView) view.findViewById(R.id.txtHomeRank);
        txtHomePoint = (TextView) view.findViewById(R.id.txtHomePoint);
        TextView txtViewAllRetailers = (TextView) view.findViewById(R.id.txtHomeViewAllRetailers);
        TextView txtViewAllSalesman = (TextView) view.findViewById(R.id.txtHomeViewAllSalesman);

        // Each of these views sends its taps to onClick, which branches on the view id.
        linTransferRepDivert.setOnClickListener(this);
        linEarningRepDivert.setOnClickListener(this);
        txtHomeTransferBalance.setOnClickListener(this);
        txtHomeDhanak.setOnClickListener(this);
        topupRequestCountLayout.setOnClickListener(this);
        txtViewAllRetailers.setOnClickListener(this);
        txtViewAllSalesman.setOnClickListener(this);
        txtRepToday.setOnClickListener(this);
        txtRepMonthly.setOnClickListener(this);
        txtHomeViewAllAlert.setOnClickListener(this);
        linDistContest.setOnClickListener(this);


        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerHomeSalesmanSale);
        arrAllSalesmanData = new ArrayList<>();

        // The adapter receives this fragment as its item listener, so salesman taps come back
        // through onItemClick.
        adapterSalesmanSale = new AdapterSalesmanSale(getActivity(), arrAllSalesmanData, this);
        // Both lists scroll horizontally, and nested scrolling is enabled on each so they
        // cooperate with the scrolling layout around them.
        RecyclerView.LayoutManager layoutmanager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        mRecyclerView.setLayoutManager(layoutmanager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapterSalesmanSale);
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, true);

        mRecyclerAlerts = (RecyclerView) view.findViewById(R.id.recyclerHomeImpAlerts);

        dataAlertsHigh = new ArrayList<>();
        dataAlertsMedium = new ArrayList<>();
        dataAlertsLow = new ArrayList<>();

        // The adapter takes the three priority lists plus this fragment as its listener. Item
        // actions come back through onItemClick or onItemClickData.
        adapterImpAlerts = new AdapterImpAlerts(getActivity(), dataAlertsHigh, dataAlertsMedium, dataAlertsLow, this);
        RecyclerView.LayoutManager layoutManagerAlerts = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        mRecyclerAlerts.setLayoutManager(layoutManagerAlerts);
        mRecyclerAlerts.setItemAnimator(new DefaultItemAnimator());
        mRecyclerAlerts.setAdapter(adapterImpAlerts);
        ViewCompat.setNestedScrollingEnabled(mRecyclerAlerts, true);

        txtHomeNews = view.findViewById(R.id.txtHomeNews);
        txtHomeSalesmanTitle = view.findViewById(R.id.txtHomeSalesmanTitle);
        txtHomeSalesmanTitleSales = view.findViewById(R.id.txtHomeSalesmanTitleSales);
        txtHomeAlertsTitle = view.findViewById(R.id.txtHomeAlertsTitle);

        // When group_ids equals "11", the earning panel is hidden and the transfer and retailer
        // panels are centered. News, salesman, alerts and the contest panel are also hidden. A
        // later "get-bkb-status" reply with show_bkb "1" can still make the contest panel visible.
        if (Constant.group_ids.equals("11")) {
            linEarningRepDivert.setVisibility(View.GONE);
            linTransferRepDivert.setGravity(Gravity.CENTER);
            linRetailerCount.setGravity(Gravity.CENTER);
            LinearLayout linHomeEarningRepDivert = view.findViewById(R.id.linHomeEarningRepDivert);
            linHomeEarningRepDivert.setVisibility(View.GONE);

            hideNews();
            hideSalesman();
            hideAlertsTitle();
            hideAlerts();
            linDistContest.setVisibility(View.GONE);

        }
        // Runs for every group, so news and alerts always start hidden until a published-content
        // reply with alerts shows them.
        hideNews();
        hideAlertsTitle();
        hideAlerts();

        return view;
    }

    private void hideNews() {
        txtHomeNews.setVisibility(View.GONE);
    }

    private void showNews() {
        txtHomeNews.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the salesman title, its sales header and the list. No method in this class makes them
     * visible again, so once hidden they stay hidden for this view.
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

    /**
     * Branches on the tapped view's id. Some cases open another screen, some switch the host's
     * bottom navigation, and the two report options toggle the figures in place.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.linDistContest:
                intent = new Intent(getActivity(), Activity_DistributorContest.class);
                // Sends the rank stored from the last "getRankAndPoints" reply, or 0 if none
                // arrived.
                intent.putExtra("RANK", rankNo);
                startActivity(intent);
                break;
            case R.id.linHomeEarningRepDivert:
                startActivity(new Intent(getActivity(), Activity_RepoEarnings.class));
                break;
            case R.id.linHomeTransferRepDivert:
                startActivity(new Intent(getActivity(), Activity_RepoTransfer.class));
                break;
            case R.id.topupRequestCountLayout:
                // Serializes the cached top-up list to a JSON string under "topupRequestString",
                // so the receiving screen must parse it back with the same model. Any exception,
                // such as no dashboard reply yet, is printed and nothing opens.
                intent = new Intent(getActivity(), TopupRequestListActivity.class);
                try {
                    List<TopupRequest> topupRequests = balanceResponce.getDashboard_array().getTopup_request();
                    Gson gson = new GsonBuilder().create();
                    String topupRequestString = gson.toJson(topupRequests);
                    intent.putExtra("topupRequestString", topupRequestString);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.txtHomeDhanak:
                intent = new Intent(getActivity(), DhanakHomeActivity.class);
                startActivity(intent);
                break;
            case R.id.txtHomeRepMonthly:
                // Each report option toggles only when it is not already the selected one.
                if (isToday)
                    reportTypeTogle();
                break;
            case R.id.txtHomeRepToday:
                if (!isToday)
                    reportTypeTogle();
                break;
            case R.id.txtHomeTransferBalance:
                intent = new Intent(getActivity(), Activity_TransferBalance.class);
                // The receiving screen reads these two fixed extras, "FROM" and "SOURCE".
                intent.putExtra("FROM", "RETAILER");
                intent.putExtra("SOURCE", "EXTERNAL");
                startActivity(intent);
                break;
            case R.id.txtHomeViewAllAlert:
                intent = new Intent(getActivity(), Activity_ViewAllAlerts.class);
                // Passes the parsed published content, plus the flattened alert list inside a
                // Bundle as a Serializable. Either may still be null if no published content has
                // arrived.
                intent.putExtra("ALERTS", modalPublishedContent);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ARRAYLIST", arrAllAlertsData);
                intent.putExtra("BUNDLE", bundle);
                startActivity(intent);
                break;
            case R.id.txtHomeViewAllRetailers:
                // Switches the host's bottom navigation tab instead of starting a new activity.
                activityDashboard.bottomNavigationSelected(R.id.bot_retailer);
                break;
            case R.id.txtHomeViewAllSalesman:
                activityDashboard.bottomNavigationSelected(R.id.bot_salesman);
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

    /**
     * Keeps the pager in step with the tapped tab. The unselected and reselected callbacks below
     * do nothing.
     */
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

    /**
     * pos indexes arrAllSalesmanData, the list shown by the salesman adapter. Numeric fields are
     * joined to an empty string so that every extra is sent as a String.
     */
    @Override
    public void onItemClick(View view, int pos) {

        Intent intent = new Intent(getActivity(), Activity_SalesmanDetails.class);
        intent.putExtra("Name", arrAllSalesmanData.get(pos).getName());
        intent.putExtra("Area", arrAllSalesmanData.get(pos).getSubarea());
        intent.putExtra("Balance", "" + arrAllSalesmanData.get(pos).getWallet_balance());
        intent.putExtra("Mobile", arrAllSalesmanData.get(pos).getMobile());
        intent.putExtra("TransferedToday", "" + arrAllSalesmanData.get(pos).getTransferred_today_amount());
        // This extra is always sent as an empty string.
        intent.putExtra("TransferedYesterday", "");
        intent.putExtra("USER_ID", "" + arrAllSalesmanData.get(pos).getSalesmen_user_id());
        startActivity(intent);
    }

    /**
     * Reacts only when the first element is "ALERT". The second element is then shared as plain
     * text to the one messaging package named below; any other first value is ignored.
     */
    @Override
    public void onItemClickData(View view, ArrayList<String> arrID, int pos) {

        if (arrID.get(0).equals("ALERT")) {
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, arrID.get(1));
            try {
                startActivity(whatsappIntent);
            } catch (ActivityNotFoundException ex) {
                // Thrown when that package is not installed, in which case a long toast is shown
                // instead.
                Toast.makeText(getContext(), "Whatsapp have not been installed.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Dispatches on methodName: "dashboard", "getRankAndPoints", "getPublishedContent" and
     * "get-bkb-status". The whole body sits in one try, so a malformed reply stops processing at
     * the failing step and leaves the remaining views unchanged.
     */
    @Override
    public void getResult(Object object, String methodName) {

        try {
            // The dialog and the host loader are closed for every reply, before any parsing.
            hideDialog();
            activityDashboard.closeLoader();

            if (methodName.equals("dashboard")) {
                hideDialog();
                Gson gson = new GsonBuilder().create();

                Log.d("__", object.toString());
                // Gson maps the raw reply onto DashboardModal. If getDashboard_array returns null,
                // the next line throws and the outer catch prints the exception.
                balanceResponce = gson.fromJson(object.toString(), DashboardModal.class);
                // Pushes the combined balance up to the host activity's display.
                activityDashboard.setBalance("" + balanceResponce.getDashboard_array().getCombined_balance());

                txtHomeOverAllSalesmanSale.setText("₹ "+balanceResponce.getDashboard_array().getOverall_salesmen_sale()+"");
                // Called only after balanceResponce is assigned, so the current today/monthly
                // choice is applied to the new data.
                setReportTypeData();

                // The label shows the number of pending top-up requests, for example "Top-Up
                // Requests(3)" for a three-item list.
                topupRequestCountLayout.setText("Top-Up Requests(" + balanceResponce.getDashboard_array().getTopup_request().size() + ")");
                // An empty salesman list hides the section. Otherwise the shared list is refilled
                // and the adapter is set again, which makes the RecyclerView rebind its items.
                if (balanceResponce.getDashboard_array().getSalesmen_list().size() == 0) {
                    hideSalesman();

                } else {
                    arrAllSalesmanData.clear();
                    arrAllSalesmanData.addAll(balanceResponce.getDashboard_array().getSalesmen_list());
                    mRecyclerView.setAdapter(adapterSalesmanSale);
                }
                // Stores three values through Pay1Library preferences. Joining them to an empty
                // string means a null value is stored as the text "null".
                Pay1Library.setStringPreference("SD_ID", "" + balanceResponce.getDashboard_array().getSd_id());
                Pay1Library.setStringPreference("chatbot_url", "" + balanceResponce.getDashboard_array().getChatbot_url());
                Pay1Library.setStringPreference("dhankBaseUrl", "" + balanceResponce.getDashboard_array().getDhankBaseUrl());


            } else if (methodName.equals("getRankAndPoints")) {

                Gson gson = new GsonBuilder().create();
                ModalRankAndPoints modalRankAndPoints = gson.fromJson(object.toString(), ModalRankAndPoints.class);

                // Saved so the contest screen opened from onClick receives this rank.
                rankNo = modalRankAndPoints.getRank();

                txtHomeRank.setText("Rank #" + modalRankAndPoints.getRank());
                txtHomePoint.setText("" + modalRankAndPoints.getPoints());
            } else if (methodName.equals("getPublishedContent")) {

                // The raw JSON is checked for an "alert" key under "data". modalPublishedContent
                // is re-parsed only when that key is present; otherwise it keeps its earlier
                // value, which may be null.
                JSONObject obj = new JSONObject(object.toString());
                JSONObject jsonData = obj.getJSONObject("data");

                if (jsonData.has("alert")) {
                    Gson gson = new GsonBuilder().create();
                    modalPublishedContent = gson.fromJson(object.toString(), ModalPublishedContent.class);
                }

                // Flattens the alerts into the static arrAllAlertsData, which the check below uses
                // to decide whether anything is shown.
                getAllAlerts(jsonData);

                if (arrAllAlertsData.size() > 0) {

                    String strImpAlert = "";
                    dataAlertsHigh.clear();
                    dataAlertsMedium.clear();
                    dataAlertsLow.clear();
                    // Each priority list is copied only when the parsed model has it, so absent
                    // priorities leave their list empty.
                    if (modalPublishedContent.getData().getAlert().getHigh() != null) {
                        dataAlertsHigh.addAll(modalPublishedContent.getData().getAlert().getHigh());
                    }
                    if (modalPublishedContent.getData().getAlert().getMedium() != null) {
                        dataAlertsMedium.addAll(modalPublishedContent.getData().getAlert().getMedium());
                    }
                    if (modalPublishedContent.getData().getAlert().getLow() != null) {
                        dataAlertsLow.addAll(modalPublishedContent.getData().getAlert().getLow());
                    }

                    // A new adapter is built over the refilled lists and attached.
                    adapterImpAlerts = new AdapterImpAlerts(getActivity(), dataAlertsHigh, dataAlertsMedium, dataAlertsLow, this);
                    mRecyclerAlerts.setAdapter(adapterImpAlerts);

                    showAlertsTitle();
                    showAlerts();

                    // The scrolling text uses only the highest non-empty priority. For example,
                    // high items "A" and "B" give " 1) A 2) B", and medium and low items are left
                    // out.
                    int j = 1;
                    if (dataAlertsHigh.size() > 0) {
                        for (int i = 0; i < modalPublishedContent.getData().getAlert().getHigh().size(); i++) {

                            strImpAlert = strImpAlert + " " + j + ") " + modalPublishedContent.getData().getAlert().getHigh().get(i).getContent();
                            j++;
                        }
                    } else if (dataAlertsMedium.size() > 0) {
                        for (int i = 0; i < modalPublishedContent.getData().getAlert().getMedium().size(); i++) {

                            strImpAlert = strImpAlert + " " + j + ") " + modalPublishedContent.getData().getAlert().getMedium().get(i).getContent();
                            j++;
                        }
                    } else if (dataAlertsLow.size() > 0) {
                        for (int i = 0; i < modalPublishedContent.getData().getAlert().getLow().size(); i++) {

                            strImpAlert = strImpAlert + " " + j + ") " + modalPublishedContent.getData().getAlert().getLow().get(i).getContent();
                            j++;
                        }
                    }

                    // An empty string means no text was built, so the news strip stays hidden.
                    if (strImpAlert.equals("")) {
                        hideNews();
                    } else {
                        showNews();
                        txtHomeAlerts.setText(strImpAlert);
                        // Selecting the TextView lets it scroll when its layout uses marquee
                        // ellipsizing.
                        txtHomeAlerts.setSelected(true);
                    }

                } else {
                    // Without any alerts, the news strip, alerts title and alerts list are all
                    // hidden.
                    hideNews();
                    hideAlertsTitle();
                    hideAlerts();
                }
            } else if (methodName.equals("get-bkb-status")) {
                // Acts only when "status" is "success". A show_bkb of "0" hides the contest panel
                // and drops its click listener; "1" shows it with both rank buttons set up. Other
                // values leave the panel as it was, and JSON errors are swallowed by the inner
                // catch.
                Gson gson = new GsonBuilder().create();
                String responseStr = object.toString();

                try {
                    final JSONObject jsonObject = new JSONObject(responseStr);
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {

                        if (jsonObject.getString("show_bkb").equalsIgnoreCase("0")) {
                            linDistContest.setVisibility(View.GONE);
                            linDistContest.setOnClickListener(null);

                        } else if (jsonObject.getString("show_bkb").equalsIgnoreCase("1")) {
                            linDistContest.setVisibility(View.VISIBLE);

                            // Each button label stacks the rank number above two words using line
                            // breaks.
                            btnYourRank.setText(jsonObject.getString("my_rank") + "\nYour\n Rank");
                            btnRegionRank.setText(jsonObject.getString("kd_rank") + "\nRegion\n Rank");
                            // The listeners capture jsonObject and read the URL only when tapped:
                            // "bor_url" for the region button and "bkb_url" for the personal rank
                            // button.
                            btnRegionRank.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                        builder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.pay1Red));
                                        CustomTabsIntent customTabsIntent = builder.build();
                                        // The Custom Tab intent is limited to one browser package,
                                        // and its toolbar uses the pay1Red color.
                                        customTabsIntent.intent.setPackage("com.android.chrome");
                                        customTabsIntent.launchUrl(getActivity(), Uri.parse(jsonObject.getString("bor_url")));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            btnYourRank.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                        builder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.pay1Red));
                                        CustomTabsIntent customTabsIntent = builder.build();
                                        customTabsIntent.intent.setPackage("com.android.chrome");
                                        customTabsIntent.launchUrl(getActivity(), Uri.parse(jsonObject.getString("bkb_url")));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    }

                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            // Prints the method name together with the exception that ended processing.
            System.out.println(methodName + "  " + e);

        }


    }

    /**
     * Closes the progress bar and dialog. It shows the error in a snackbar unless the message
     * contains "Records Not Found", so empty results stay silent.
     */
    @Override
    public void getResultError(ErrorBody error, String methodName) {
        activityDashboard.closeLoadingProgressBar();
        hideDialog();

        if (!error.getMessage().contains("Records Not Found"))
            CommonFunction.SnackBarUI(activityDashboard.getMainView(), error.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String methodName) {
        activityDashboard.closeLoadingProgressBar();
        hideDialog();
        // Failure reporting is handed to CommonFunction.onFailureHandled along with the method
        // name and the host's main view.
        CommonFunction.onFailureHandled(methodName, t, activityDashboard.getMainView());
    }

    /**
     * Replaces the static list with a new one, then copies id, content and tag from
     * modalPublishedContent in the order high, medium, low. Only the priorities whose keys appear
     * in the raw JSON are copied. For example, one high and two low alerts give three entries with
     * the high one first. An exception leaves the list as filled so far.
     */
    private void getAllAlerts(JSONObject jsonObjectData) {
        arrAllAlertsData = new ArrayList<>();
        try {
            if (jsonObjectData.has("alert")) {
                if (jsonObjectData.getJSONObject("alert").has("high")) {
                    for (int i = 0; i < modalPublishedContent.getData().getAlert().getHigh().size(); i++) {

                        ModalAlertData modalAlertData1 = new ModalAlertData();
                        modalAlertData1.setId(modalPublishedContent.getData().getAlert().getHigh().get(i).getId());
                        modalAlertData1.setContent(modalPublishedContent.getData().getAlert().getHigh().get(i).getContent());
                        modalAlertData1.setTag(modalPublishedContent.getData().getAlert().getHigh().get(i).getTag());
                        arrAllAlertsData.add(modalAlertData1);
                    }
                }
                if (jsonObjectData.getJSONObject("alert").has("medium")) {
                    for (int i = 0; i < modalPublishedContent.getData().getAlert().getMedium().size(); i++) {

                        ModalAlertData modalAlertData1 = new ModalAlertData();
                        modalAlertData1.setId(modalPublishedContent.getData().getAlert().getMedium().get(i).getId());
                        modalAlertData1.setContent(modalPublishedContent.getData().getAlert().getMedium().get(i).getContent());
                        modalAlertData1.setTag(modalPublishedContent.getData().getAlert().getMedium().get(i).getTag());
                        arrAllAlertsData.add(modalAlertData1);
                    }
                }
                if (jsonObjectData.getJSONObject("alert").has("low")) {
                    for (int i = 0; i < modalPublishedContent.getData().getAlert().getLow().size(); i++) {

                        ModalAlertData modalAlertData1 = new ModalAlertData();
                        modalAlertData1.setId(modalPublishedContent.getData().getAlert().getLow().get(i).getId());
                        modalAlertData1.setContent(modalPublishedContent.getData().getAlert().getLow().get(i).getContent());
                        modalAlertData1.setTag(modalPublishedContent.getData().getAlert().getLow().get(i).getTag());
                        arrAllAlertsData.add(modalAlertData1);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Runs on every resume, so returning from another screen re-requests the dashboard and the
     * Dhanak check.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with unregistration in onPause, because EventBus rejects
        // registering the same subscriber twice. A pending sticky event is delivered to onEvent as
        // soon as registration happens.
        EventBus.getDefault().register(this);
        try {
            dashboardPresenter.dashboardDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkDhanakShowIcon();

    }
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Set by updateUIVisiblity while it rebuilds the tabs, so onEvent skips that work during a
     * rebuild.
     */
    boolean isRetailerExecuting = false;
    /**
     * Reacts only to Constant.onRefresh events whose message is
     * "UPDATE_RETAILER_NEEDATTENTION_KHATA". The sticky event is removed only after a rebuild, so
     * a skipped event is delivered again at the next registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationPayload mNotificationPayload) {
        if (mNotificationPayload.mType.equals(Constant.onRefresh)) {
            String mMessage = mNotificationPayload.mMessage;
            if (mMessage.equals("UPDATE_RETAILER_NEEDATTENTION_KHATA")) {
                if (isRetailerExecuting == false) {
                    updateUIVisiblity();
                    EventBus.getDefault().removeStickyEvent(mNotificationPayload);
                }
            }

        }
    }

    /**
     * Creates a new non-cancelable "Loading" dialog on each call. hideDialog can dismiss only the
     * most recent one.
     */
    public void showDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog was created or the last one is already dismissed.
     */
    public void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Sends the user id, mobile number and token from Constant, plus a fixed version_code string.
     * A "success" status shows the Dhanak entry and any other status hides it. A non-successful
     * HTTP response leaves visibility unchanged, while a network failure shows the entry.
     */
    private void checkDhanakShowIcon(){
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", Constant.UserId);
        params.put("mobile", Constant.mobile);
        params.put("token", Constant.token);
        params.put("version_code", "98");
        DhanakService.INSTANCE.getDhanakService(getActivity()).showIcon(params).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if(response.isSuccessful()){
                    try {
                        // The JsonElement body is turned back into text and parsed as a JSONObject
                        // to read "status".
                        JSONObject object = new JSONObject(response.body().toString());
                        String status = object.getString("status");
                        android.util.Log.d("__",object.toString());
                        if (status.equalsIgnoreCase("success")) {
                            txtHomeDhanak.setVisibility(View.VISIBLE);

                        } else {
                            txtHomeDhanak.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                txtHomeDhanak.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Supplies the retailer tab pages. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the
     * visible page reaches the resumed state. The constructor picks titles that match the tabs
     * added in updateUIVisiblity, treating each count as present when it is greater than zero.
     */
    public class Pager extends FragmentStatePagerAdapter {

        int tabCount;
        int isNeedAttention;
        int isKhataPending;

        //Constructor to the class
        public Pager(FragmentManager fm, int tabCount, int isNeedAttention, int isKhataPending) {
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.tabCount = tabCount;
            this.isNeedAttention = isNeedAttention;
            this.isKhataPending = isKhataPending;
            // Title order must match the order used in getItem: need-attention first, then
            // khata-pending.
            if (isNeedAttention > 0 && isKhataPending > 0) {
                String[] titles = {"Need Attention", "Khata Pending"};
                tabTitles = titles;
            } else if (isNeedAttention > 0 && isKhataPending == 0) {
                String[] titles = {"Need Attention"};
                tabTitles = titles;
            } else if (isNeedAttention == 0 && isKhataPending > 0) {
                String[] titles = {"Khata Pending"};
                tabTitles = titles;
            }
        }

        //Overriding method getItem
        @Override
        public Fragment getItem(int position) {
            // Maps positions to Fragment_Home_KhataPending pages using the same filters as the
            // counts in updateUIVisiblity: "" for need-attention and "KHATA" for khata-pending.
            // With both counts positive, position 0 gets "" and position 1 gets "KHATA".
            if (isNeedAttention > 0 && isKhataPending > 0) {
                switch (position) {
                    case 0:
                        Fragment_Home_KhataPending tab1 = new Fragment_Home_KhataPending();
                        return tab1.newInstance("");
                    case 1:
                        Fragment_Home_KhataPending tab2 = new Fragment_Home_KhataPending();
                        return tab2.newInstance("KHATA");
                    default:
                        return null;
                }
            } else {
                // With only one category present, position 0 is the only page and receives that
                // category's filter.
                if (isNeedAttention > 0 && isKhataPending == 0) {
                    switch (position) {
                        case 0:
                            Fragment_Home_KhataPending tab1 = new Fragment_Home_KhataPending();
                            return tab1.newInstance("");
                        default:
                            return null;
                    }
                } else {
                    if (isNeedAttention == 0 && isKhataPending > 0) {
                        switch (position) {
                            case 0:
                                Fragment_Home_KhataPending tab1 = new Fragment_Home_KhataPending();
                                return tab1.newInstance("KHATA");
                            default:
                                return null;
                        }
                    } else {
                        return null;
                    }
                }

            }

        }

        //Overriden method getCount to get the number of tabs
        @Override
        public int getCount() {
            // Returns the tab count passed in, which equals the number of titles the constructor
            // chose.
            return tabCount;
        }

        /**
         * The field initializer runs before the constructor body, so the constructor's choice
         * replaces this default whenever at least one count is positive.
         */
        private String[] tabTitles = new String[]{"Need Attention", "Khata Pending"};

        @Override
        public CharSequence getPageTitle(int position) {
            // position must be below tabTitles.length, which holds because getCount returns a
            // value equal to that length.
            return tabTitles[position];
        }
    }
}
