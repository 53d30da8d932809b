/*
 * Shows an earnings report for a chosen date range and lets the user download it. onResume sets
 * the range to the last 30 days and asks DashboardPresenter for the report, and the presenter
 * answers through getResult, getResultError or onFailure, tagged with a method name. getResult
 * fills three totals, keeps service-wise lists read straight from the JSON, and rebuilds the
 * ViewPager with one Fragment_Tab_EarningReportServices per service; page changes then switch the
 * totals between overall and per-service values by index. Date pickers and an option dialog
 * rewrite startDate and endDate, which every request reads, and the download paths pass "1"
 * instead of "0" as the last request argument.
 */
package com.dranono.pay1distributor.UI.Dashboard.Reports;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalEarningReport;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.DownloadFileFromURL;
import com.dranono.pay1distributor.Utils.UIUtility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that acts as the presenter's callback target, so all network results for this screen
 * arrive in getResult, getResultError or onFailure. The item-click callbacks are empty here, and
 * tab selection is forwarded through EventBus.
 */
public class Activity_RepoEarnings extends BaseClass implements PresenterResponse, RecyclerOnItemClickListener, TabLayout.BaseOnTabSelectedListener {

    Context context;
    ConnectionDetector connectionDetector;
    DashboardPresenter dashboardPresenter;
    LinearLayout mainView;
    Adapter adapter;
    EditText edtFromDate, edtToDate;
    TextView txtTotalSale, txtTotalEarnings, txtTotalIncentives;
    List<String> tabTitles = new ArrayList<>();
    /**
     * Range sent with every request, kept as yyyy-MM-dd strings. They are null until onResume
     * runs, and the date pickers split them on "-", so they must hold that format before any
     * picker opens.
     */
    String startDate, endDate;

    /**
     * Last parsed response, replaced by both report and download responses; the page listener and
     * the getter read it.
     */
    ModalEarningReport modalEarningReport;

    /**
     * Today's date, with a 1-based month, recomputed each time a picker opens and used to cap the
     * selectable date.
     */
    int cmDay, cmMonth, cmYear;
    String downloadUrl = "";
    /**
     * Per-service values in the key order of the matching JSON object. Index i is shown for page
     * i+1, matched by position rather than by service name.
     */
    private ArrayList<String> service_wise_earning = new ArrayList<>();
    private ArrayList<String> service_wise_incentive = new ArrayList<>();
    private ArrayList<String> servicewise_sale = new ArrayList<>();
    SearchView searchView;
    /**
     * Progress dialog created and driven by DownloadFileFromURL1.
     */
    private ProgressDialog dialog;
    ImageView imgnoRecordIcon;
    TextView txtnoRecords;
    boolean isExecuted = false;

    ImageView imgOptionMenu;

    /**
     * Collapses the toolbar search view back to its icon before handing it out.
     */
    public SearchView getMainSearchView() {
        searchView.setIconified(true);
        searchView.setIconified(true);
        return searchView;
    }

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Wires the toolbar, date fields, download button and an empty pager, then builds the
     * presenter; the first request is sent later, from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rep_earnings);

        Toolbar toolbar = findViewById(R.id.toolbarAcivity);
        TextView txtTitle = toolbar.findViewById(R.id.txt_Activitytitle);
        txtTitle.setText("Earning Report");

        ImageView img_backdashboard = toolbar.findViewById(R.id.img_backdashboard);
        img_backdashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        imgnoRecordIcon = findViewById(R.id.noRecordIcon);
        txtnoRecords = findViewById(R.id.noRecords);
        this.context = this;

        searchView = toolbar.findViewById(R.id.searchView);
        searchView.setVisibility(View.VISIBLE);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the title while the search field is expanded so the two don't share the
                // toolbar.
                txtTitle.setVisibility(View.GONE);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                txtTitle.setVisibility(View.VISIBLE);
                // Returning false lets SearchView also run its default close behaviour after the
                // title is restored.
                return false;
            }
        });

        imgOptionMenu = toolbar.findViewById(R.id.imgOptionMenu);
        // The menu icon starts hidden, and while it stays hidden its listener cannot open the
        // download option dialog.
        imgOptionMenu.setVisibility(View.GONE);
        imgOptionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogChooseOptionMenu();
            }
        });


        connectionDetector = new ConnectionDetector(this);
        mainView = findViewById(R.id.mainView);
        edtFromDate = findViewById(R.id.txtFromDate);
        edtToDate = findViewById(R.id.txtToDate);

        // TYPE_NULL keeps the soft keyboard from opening, so a tap only triggers the date picker.
        edtFromDate.setInputType(InputType.TYPE_NULL);
        edtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" is carried through showFromDate and showToDate into the request that follows
                // the To date.
                showFromDate("0");
            }
        });

        edtToDate.setInputType(InputType.TYPE_NULL);
        edtToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToDate("0");
            }
        });

        findViewById(R.id.txtEarningRepDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingProgressBar();
                // Requests the report with "1" for the range currently in startDate and endDate.
                dashboardPresenter.retailerEarningReport(startDate, endDate, "1");
            }
        });
        txtTotalSale = findViewById(R.id.txtRepEarningTotalSale);
        txtTotalEarnings = findViewById(R.id.txtRepEarningTotalEarnings);
        txtTotalIncentives = findViewById(R.id.txtRepEarningIncentive);

        tabTitles.add("Total");
        tabTitles.add("Mobile");
        tabTitles.add("Dth");
        tabTitles.add("Dmt");
        tabTitles.add("Utilites");
        tabTitles.add("Recharge");
        tabTitles.add("Topups");
        tabTitles.add("Flight");
        tabTitles.clear();

        // Find the view pager that will allow the user to swipe between fragments
        viewPager = findViewById(R.id.viewpager);

        // Find the tab layout that shows the tabs
        tabLayout = findViewById(R.id.tabs);

        // Create an adapter that knows which fragment should be shown on each page
        adapter = new Adapter(getSupportFragmentManager());

        // The pager and tabs are attached to an empty adapter first, so SetupViewPager only has to
        // refill them when data arrives.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(this);

        // The presenter must exist before onResume, which calls it; onCreate always runs first.
        dashboardPresenter = new DashboardPresenter(this, ApiClient.getDashboardClient(this, "0").create(PostInterface.class), this);

    }


    public ModalEarningReport getModalEarningReport() {
        return modalEarningReport;
    }

    @Override
    public void getResult(Object result, String methodName) {
        // The progress indicator is closed first, whatever methodName is.
        closeLoadingProgressBar();
        if (methodName.equals("retailerEarningReport")) {
            // Cleared so a new response replaces, rather than extends, the values shown for each
            // page.
            servicewise_sale.clear();
            service_wise_earning.clear();
            service_wise_incentive.clear();
            Gson gson = new GsonBuilder().create();
            // Gson supplies the fixed fields (totals, services, download URL); the org.json pass
            // below reads the service-wise objects, whose keys are not fixed.
            modalEarningReport = gson.fromJson(result.toString(), ModalEarningReport.class);

            try {
                JSONObject earningObject = new JSONObject(result.toString());

                // Service wise sale
                try {
                    // All three blocks share one try. If servicewise_sale is present but
                    // service_wise_earning is missing, the sale list is filled, the other two stay
                    // empty, and the page listener then shows overall earning and incentive on
                    // every page.
                    JSONObject jsonObjectServiceWise_sale = earningObject.getJSONObject("ret_earning_report").getJSONObject("servicewise_sale");
                    Iterator<String> iterator_earning = jsonObjectServiceWise_sale.keys();
                    while (iterator_earning.hasNext()) {
                        String key = iterator_earning.next();
                        // getDouble turns the value into a double before it becomes text, so a
                        // value of 1250 is shown as "1250.0". A non-numeric value throws and ends
                        // the whole block.
                        String data = "" + earningObject.getJSONObject("ret_earning_report").getJSONObject("servicewise_sale").getDouble(key);
                        servicewise_sale.add(data);
                    }

                    // Service wise earning
                    JSONObject jsonObjectServiceWise_earning = earningObject.getJSONObject("ret_earning_report").getJSONObject("service_wise_earning");
                    // Same pattern as the sale loop, filling the earning list.
                    Iterator<String> iterator_wise_earning = jsonObjectServiceWise_earning.keys();
                    while (iterator_wise_earning.hasNext()) {
                        String key = iterator_wise_earning.next();
                        String data = "" + earningObject.getJSONObject("ret_earning_report").getJSONObject("service_wise_earning").getDouble(key);
                        service_wise_earning.add(data);
                    }

                    // Service wise incentive
                    JSONObject jsonObjectServiceWise_incentive = earningObject.getJSONObject("ret_earning_report").getJSONObject("service_wise_incentive");
                    // Same pattern again, filling the incentive list.
                    Iterator<String> iterator_wise_incentive = jsonObjectServiceWise_incentive.keys();
                    while (iterator_wise_incentive.hasNext()) {
                        String key = iterator_wise_incentive.next();
                        String data = "" + earningObject.getJSONObject("ret_earning_report").getJSONObject("service_wise_incentive").getDouble(key);
                        service_wise_incentive.add(data);
                    }

                } catch (Exception e) {
                    // Missing service-wise data is ignored; whatever was read so far is kept
                }

            } catch (JSONException e) {
                // Unparsable response: service-wise lists stay empty
            }


            // Overall totals are shown first, which matches what page 0 displays.
            txtTotalSale.setText("\u20b9 " + modalEarningReport.getRet_earning_report().getTotal_sale());
            txtTotalEarnings.setText("\u20b9 " + modalEarningReport.getRet_earning_report().getEarning());
            txtTotalIncentives.setText("\u20b9 " + modalEarningReport.getRet_earning_report().getIncentive());
            // Tab titles are rebuilt from the services list in order, so title i and
            // services.get(i) always describe the same service.
            tabTitles.clear();
            for (int i = 0; i < modalEarningReport.getRet_earning_report().getServices().size(); i++) {
                tabTitles.add(modalEarningReport.getRet_earning_report().getServices().get(i).getService_name());
            }

            // An empty services list shows the no-records message, and the pager is still rebuilt
            // with no pages.
            if (tabTitles.size() == 0) {
                imgnoRecordIcon.setVisibility(View.VISIBLE);
                txtnoRecords.setVisibility(View.VISIBLE);
                txtnoRecords.setText("No records found");
            } else {
                imgnoRecordIcon.setVisibility(View.GONE);
                txtnoRecords.setVisibility(View.GONE);
            }
            // Rebuilds the pages from the freshly filled tabTitles and modalEarningReport.
            SetupViewPager(viewPager);

        } else if (methodName.equals("retailerEarningReportDownload")) {

            Gson gson = new GsonBuilder().create();
            modalEarningReport = gson.fromJson(result.toString(), ModalEarningReport.class);

            // A non-empty URL starts the file download with this activity as context; an empty one
            // only shows a toast.
            if (modalEarningReport.getDownload_url().length() > 0) {
                downloadUrl = modalEarningReport.getDownload_url();
                new DownloadFileFromURL(context).execute(downloadUrl);
            } else {
                Toast.makeText(getApplicationContext(), "No data to download.", Toast.LENGTH_LONG).show();
            }

        }
    }


    @Override
    public void getResultError(ErrorBody errorBody, String methodName) {
        // Closes the progress indicator and shows the server's error message in a snackbar.
        closeLoadingProgressBar();
        CommonFunction.SnackBarUI(mainView, errorBody.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String methodName) {
        // Transport-level failures are handed to CommonFunction, which reports them on mainView.
        closeLoadingProgressBar();
        CommonFunction.onFailureHandled(t, mainView);

    }


    /**
     * Pager adapter holding two parallel lists, fragments and titles, that addFragment and clear
     * keep the same length. The state-pager base class can destroy off-screen fragments and
     * recreate them from this list.
     */
    static class Adapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }

        /**
         * Inserts at the given index; SetupViewPager passes 0, 1, 2 and so on in order, so each
         * call appends.
         */
        public void addFragment(Fragment fragment, String title, int position) {
            mFragments.add(position, fragment);
            mFragmentTitles.add(position, title);
        }

        /**
         * Empties both lists together, so getCount and getPageTitle can never go out of step.
         */
        public void clear() {
            mFragments.clear();
            mFragmentTitles.clear();
        }
    }

    /**
     * Refills the pager from tabTitles and modalEarningReport and installs the listener that swaps
     * the totals when the page changes.
     */
    private void SetupViewPager(ViewPager viewPager) {
        // Tabs and fragments are dropped and the empty adapter is re-set, so the pager discards
        // the old pages before new ones are added.
        tabLayout.removeAllTabs();
        adapter.clear();
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Maps page p to index p-1 in each service-wise list. Example: on page 2 the sale
            // shown is servicewise_sale.get(1) if that list has at least 2 entries, otherwise the
            // overall total_sale.
            @Override
            public void onPageSelected(int position) {
                // Page 0 is the overall total; later pages map to service-wise entries
                if (position > 0) {
                    // A size of at least position guarantees that index position-1 exists.
                    if (servicewise_sale.size() >= position) {
                        txtTotalSale.setText("\u20b9 " + servicewise_sale.get(position - 1));
                    } else {
                        txtTotalSale.setText("\u20b9 " + modalEarningReport.getRet_earning_report().getTotal_sale());
                    }

                    // When no service-wise earning was parsed for this page, it shows the overall
                    // earning instead. The incentive check below works the same way.
                    if (service_wise_earning.size() >= position) {
                        txtTotalEarnings.setText("\u20b9 " + service_wise_earning.get(position - 1));
                    } else {
                        txtTotalEarnings.setText("\u20b9 " + modalEarningReport.getRet_earning_report().getEarning());
                    }

                    if (service_wise_incentive.size() >= position) {
                        txtTotalIncentives.setText("\u20b9 " + service_wise_incentive.get(position - 1));
                    } else {
                        txtTotalIncentives.setText("\u20b9 " + modalEarningReport.getRet_earning_report().getIncentive());
                    }

                } else if (position == 0) {
                    // Returning to the first page restores the overall totals set by getResult.
                    txtTotalSale.setText("\u20b9 " + modalEarningReport.getRet_earning_report().getTotal_sale());
                    txtTotalEarnings.setText("\u20b9 " + modalEarningReport.getRet_earning_report().getEarning());
                    txtTotalIncentives.setText("\u20b9 " + modalEarningReport.getRet_earning_report().getIncentive());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // For each service, its retailer list is serialized to a JSON string and given to that
        // tab's fragment with the tab title.
        Gson gson = new GsonBuilder().create();

        for (int i = 0; i < tabTitles.size(); i++) {
            // With no parsed report, no fragments are added.
            if (modalEarningReport != null) {
                String data = gson.toJson(modalEarningReport.getRet_earning_report().getServices().get(i).getRetailer_list());
                Fragment_Tab_EarningReportServices fragment_tab_earningReportServices = new Fragment_Tab_EarningReportServices(tabTitles.get(i), data);
                adapter.addFragment(fragment_tab_earningReportServices, tabTitles.get(i), i);
            }

        }
        // The adapter is set again after filling so the pager reads the new page count.
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemClickData(View view, ArrayList<String> data, int position) {

    }

    // Tab
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Posts a sticky event with the selected service name; because it is sticky, a subscriber
        // that registers later still receives the latest one. Skipped while there are no titles,
        // where get would throw.
        if (tabTitles.size() > 0) {
            EventBus.getDefault().postSticky(new NotificationPayload(Constant.onRefresh, tabTitles.get(tab.getPosition())));
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }


    /**
     * Every resume resets the range to 30 days back through today and fetches again, so a range
     * picked earlier does not survive leaving and returning to the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        startDate = CommonFunction.getBackDate_yyyy_MM_dd(-30);
        endDate = CommonFunction.getCurrentDate_yyyy_MM_dd();

        edtFromDate.setText(CommonFunction.DateConverter(startDate, "yyyy-MM-dd", "dd MMMM"));
        edtToDate.setText(CommonFunction.DateConverter(endDate, "yyyy-MM-dd", "dd MMMM"));

        if (connectionDetector.isInternetOn()) {
            showLoadingProgressBar();
            // Fetches only when online; otherwise it shows the no-internet snackbar and makes no
            // request.
            dashboardPresenter.retailerEarningReport(startDate, endDate, "0");
        } else {
            CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
        }
    }


    /**
     * Opens the From picker at the current startDate. Choosing a date chains straight into
     * showToDate with the same type, which ends in a fetch.
     */
    public void showFromDate(String type) {
        Calendar calendar = Calendar.getInstance();
        cmYear = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based; the +1 is undone by the -1 where the max date is set.
        cmMonth = calendar.get(Calendar.MONTH) + 1;
        cmDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Needs startDate in year-month-day form; the month is turned back to 0-based where the
        // dialog is built.
        String[] split = startDate.split("-");
        int Year = Integer.valueOf(split[0]);
        int Month = Integer.valueOf(split[1]);
        int Day = Integer.valueOf(split[2]);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.CalanderThem, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker arg0, int year, int month, int day) {
                // The picker's month is 0-based, hence +1. Parsing and reformatting pads the
                // parts, so "yyyy-3-5" becomes "yyyy-03-05", the form the request and later splits
                // expect.
                startDate = year + "-" + (month + 1) + "-" + day;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                try {
                    date = dateFormat.parse(startDate);
                    startDate = dateFormat.format(date);
                    edtFromDate.setText(CommonFunction.DateConverter(startDate, "yyyy-MM-dd", "dd MMMM"));
                    // Cancelling the To picker that opens here leaves the new startDate in place
                    // without sending a request.
                    showToDate(type);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, Year, Month - 1, Day);

        // Empty handler; the dialog button's default behaviour already dismisses it.
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        datePickerDialog.show();

        // The upper limit is today, so future dates cannot be picked.
        Calendar calendarMax = Calendar.getInstance();
        calendarMax.set(cmYear, cmMonth - 1, cmDay);
        datePickerDialog.getDatePicker().setMaxDate(calendarMax.getTimeInMillis());
    }

    /**
     * Opens the To picker at the current endDate, limited to the range from startDate through
     * today. Setting a date stores it padded as yyyy-MM-dd and requests the report with the type
     * passed in.
     */
    private void showToDate(String type) {
        Calendar calendar = Calendar.getInstance();
        cmYear = calendar.get(Calendar.YEAR);
        cmMonth = calendar.get(Calendar.MONTH) + 1;
        cmDay = calendar.get(Calendar.DAY_OF_MONTH);

        String[] endSplit = endDate.split("-");
        int eYear = Integer.valueOf(endSplit[0]);
        int eMonth = Integer.valueOf(endSplit[1]);
        int eDay = Integer.valueOf(endSplit[2]);

        DatePickerDialog datePickerDialogTo = new DatePickerDialog(this, R.style.CalanderThem, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker arg0, int year, int month, int day) {

                endDate = year + "-" + (month + 1) + "-" + day;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                try {
                    date = dateFormat.parse(endDate);
                    endDate = dateFormat.format(date);
                    edtToDate.setText(CommonFunction.DateConverter(endDate, "yyyy-MM-dd", "dd MMMM"));

                    if (connectionDetector.isInternetOn()) {
                        showLoadingProgressBar();
                        // type decides the last argument: "0" from the To field, "1" when the
                        // option dialog's custom range started the chain.
                        dashboardPresenter.retailerEarningReport(startDate, endDate, type);
                    } else {
                        CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, eYear, eMonth - 1, eDay);

        datePickerDialogTo.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        datePickerDialogTo.show();
        // Min and max are applied after show(); they are derived the same way as in showFromDate.
        datePickerDialogTo.setTitle("To Date");

        // The lower limit comes from the current startDate, so the To date cannot fall before the
        // From date.
        String[] frmDate = startDate.split("-");
        int frmYear = Integer.valueOf(frmDate[0]);
        int frmMonth = Integer.valueOf(frmDate[1]);
        int frmDay = Integer.valueOf(frmDate[2]);
        Calendar c = Calendar.getInstance();
        c.set(frmYear, frmMonth - 1, frmDay);
        datePickerDialogTo.getDatePicker().setMinDate(c.getTimeInMillis());
        Calendar calendarMax = Calendar.getInstance();
        calendarMax.set(cmYear, cmMonth - 1, cmDay);
        datePickerDialogTo.getDatePicker().setMaxDate(calendarMax.getTimeInMillis());

    }


    /**
     * Download option dialog. The radio buttons rewrite startDate and endDate, and Download
     * requests the report with "1" for that range; any exception while building the dialog is only
     * printed.
     */
    public void dialogChooseOptionMenu() {
        try {
            final Dialog dialogBox = new Dialog(this);
            dialogBox.setContentView(R.layout.dialog_downloadoption);
            TextView dialog_download = dialogBox.findViewById(R.id.txtDownloadFilterDownload);
            TextView dialog_cancle = dialogBox.findViewById(R.id.txtDownloadFilterCancel);

            RadioGroup radioGroup = dialogBox.findViewById(R.id.downloadDateFilterGroup);
            radioGroup.clearCheck();
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int position) {

                    switch (position) {
                        case R.id.rdBtnToday:
                            // Today and yesterday use a single-day range, with start equal to end.
                            startDate = CommonFunction.getCurrentDate_yyyy_MM_dd();
                            endDate = startDate;
                            break;
                        case R.id.rdBtnLastMonth:
                            // Last month: step back one month, go to day 1 for the start, then to
                            // that month's actual last day (28 to 31) for the end.
                            Calendar aCalendar = new GregorianCalendar();
                            aCalendar.setTime(new Date());
                            aCalendar.add(Calendar.MONTH, -1);
                            aCalendar.set(Calendar.DATE, aCalendar.getActualMinimum(Calendar.DATE));
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            startDate = simpleDateFormat.format(aCalendar.getTime());
                            aCalendar.set(Calendar.DATE, aCalendar.getActualMaximum(Calendar.DATE));
                            endDate = simpleDateFormat.format(aCalendar.getTime());
                            break;
                        case R.id.rdBtnYesterday:
                            startDate = CommonFunction.getBackDate_yyyy_MM_dd(-1);
                            endDate = startDate;
                            break;
                        // Custom closes this dialog and runs the picker chain with "1", so
                        // choosing the To date sends the request without the Download button.
                        case R.id.rdBtnCustom:
                            dialogBox.dismiss();
                            showFromDate("1");
                            break;
                    }

                }
            });


            dialog_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogBox.dismiss();
                    // Uses whatever range the last radio choice set, or the current one if none
                    // was chosen.
                    if (connectionDetector.isInternetOn()) {
                        showLoadingProgressBar();
                        dashboardPresenter.retailerEarningReport(startDate, endDate, "1");
                    } else {
                        CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
                    }

                }
            });

            dialog_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogBox.dismiss();
                }
            });

            // A transparent window background and wrap-content size let the dialog layout's own
            // shape show.
            dialogBox.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialogBox.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogBox.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // For Download File from URL
    class DownloadFileFromURL1 extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            // Creates a horizontal, non-cancellable progress dialog and stores it in the
            // activity's dialog field, which onProgressUpdate and onPostExecute use.
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMessage(getApplication().getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            // Runs in the background: it reads the file size from a first connection, names a temp
            // file after the URL's last path segment, streams the body through a second
            // connection, and returns the saved path or "" on any exception.
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a typical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();
                // This connection is only used to learn the content length; the data itself is
                // read through url.openStream below.
                if (connection instanceof HttpURLConnection)
                    ((HttpURLConnection) connection).disconnect();
                String[] fName = f_url[0].split("/");
                System.out.println(fName[fName.length - 1]);

                // The last "/"-separated segment of the URL becomes the temp-file prefix.
                String fileName = fName[fName.length - 1];

                // App-specific external Documents folder, so no storage permission is needed to
                // write there.
                File folder = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

                File newFile = null;
                try {
                    // createTempFile inserts generated characters between the prefix and ".xls". A
                    // prefix shorter than three characters throws IllegalArgumentException, which
                    // the outer catch turns into a "" result.
                    File cacheFile = File.createTempFile(fileName, ".xls", folder);
                    newFile = cacheFile;
                } catch (IOException e) {
                    e.printStackTrace();
                }


                // download the file
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(newFile)) {
                    System.out.println(newFile.getAbsoluteFile());

                    // Reads in 1024-byte chunks; the try-with-resources closes both streams even
                    // if a read fails.
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        // The percentage is computed in long arithmetic before the cast. Example:
                        // length 2048, after the first 1024 bytes the value is 1024*100/2048 = 50.
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();
                }
                // On success the absolute path is passed to onPostExecute.
                return newFile.getAbsoluteFile().toString();

            } catch (Exception e) {
                // Any failure is logged, and the task then returns "".
                Log.e("Error: ", e.getMessage());
            }
            return "";
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            dialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // Dismisses the progress dialog and shows the saved path in an alert; an empty result
            // shows an empty location.
            try {
                // dismiss the dialog after the file was downloaded
                dialog.dismiss();
                UIUtility.showAlertDialog(Activity_RepoEarnings.this, "Success", "File Location :" + file_url, "Ok", "", (dialog, id) -> dialog.dismiss(), null);

                System.out.println("File Location :" + file_url);
            } catch (Exception e) {
            }
        }

    }


}
