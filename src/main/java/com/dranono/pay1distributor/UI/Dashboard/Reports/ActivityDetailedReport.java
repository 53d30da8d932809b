/*
 * Shows a distributor's earnings over a date range, with optional filters by retailer, salesman
 * and service. On creation it binds views and sets the range to today. It then loads retailers
 * from the local database, downloading them when the cache is empty, and requests the salesman
 * list, the service list and the first report. Every response returns through getResult, tagged by
 * apiUrl, and each branch fills either the shared lists behind the filter spinners or the report
 * rows and totals. The date picker and the filter sheet change fromDate, endDate and the ids, then
 * request the report again with them.
 */
package com.dranono.pay1distributor.UI.Dashboard.Reports;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalRetailerData;
import com.dranono.pay1distributor.Modals.ModalRetailerDetailsServerList;
import com.dranono.pay1distributor.Modals.ModalSalesmanList;
import com.dranono.pay1distributor.Modals.ServiceName;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Reports.Adapters.AdapterEarningDetails;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as both the range picker's listener and the presenters' callback, so picked dates and every
 * network reply land back in this activity's fields.
 */
@SuppressWarnings("ALL")
public class ActivityDetailedReport extends BaseClass implements DatePickerDialog.OnDateSetListener, PresenterResponse {

    private Context mContext;
    /**
     * The same list instance is handed to adapterEarningDetails, so clearing and refilling it
     * changes what the adapter shows without creating a new adapter.
     */
    private ArrayList<EarningDetails> arrEarningDetails;
    private RecyclerView recyclerEarningDetails;
    private TextView txtRepEarningTotalSale, txtRepEarningTotalEarnings, txtRepEarningIncentive, txtDate;
    DashboardPresenter dashboardPresenter;
    ModalSalesmanList modalSalesmanList;
    ConnectionDetector connectionDetector;
    /**
     * Reassigned each time the filter sheet is built, so these refer to the spinners of the most
     * recently opened sheet.
     */
    Spinner spinRetailer, spinService, spinSalesman;
    PlatformV2Presenter platformV2Presenter;
    Database db;
    Context context;
    /**
     * Entry i matches entry i + 1 of arrRetailerNames, because the names list carries a "Select
     * Retailer" placeholder at index 0 once it has been built.
     */
    List<ModalRetailerData.RetailerListBean> arrAllRetailers;
    List<ModalSalesmanList.SalesmenListBean> arrAllSalesman;
    ArrayList<String> arrRetailerNames;
    ArrayList<String> arrSalesmanNames;
    ArrayList<String> arrServiceNames;
    /**
     * Kept parallel to arrServiceNames with the same offset of one, so spinner position p maps to
     * entry p - 1 here.
     */
    ArrayList<com.dranono.pay1distributor.Modals.ServiceName> arrAllServices;
    /**
     * "all" and 0 are what the placeholder positions produce, and they are sent to
     * distEarningReport as strings just like real ids.
     */
    String serviceID = "all";
    int retailerId = 0, salesmanId = 0;
    /**
     * Remembered across openings of the filter sheet so each new sheet restores the previous
     * choices.
     */
    private int retailerSelectedPosition = 0, salesmanSelectedPosition = 0, serviceSelectedPosition = 0;
    /**
     * Both are held as yyyy-MM-dd strings, the form passed to distEarningReport.
     */
    private String fromDate, endDate;
    AdapterEarningDetails adapterEarningDetails;
    private List<ModalRetailerData.RetailerListBean> arrFilteredData;
    private LinearLayout llNoRecordFound;
    private LinearLayout mainView;
    SearchView searchView;
    /**
     * Set from the database count after a freshly downloaded retailer list has been inserted.
     */
    int retailersCount = 0;

    /**
     * Collapses the search view to its icon before handing it to the caller.
     */
    public SearchView getMainSearchView() {
        searchView.setIconified(true);
        searchView.setIconified(true);
        return searchView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // generateId must run before setData, because setData writes to txtDate and uses mainView
        // for snackbars, and registerListener needs txtDate bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_report);
        generateId();
        setData();

        registerListener();
    }

    private void registerListener() {
        // A tap on the date label is the only way to change the range.
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar tempCal = Calendar.getInstance();
                // Starts the picker on today; the chosen range comes back through onDateSet
                // because this activity is passed as the listener.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        ActivityDetailedReport.this,
                        tempCal.get(Calendar.YEAR),
                        tempCal.get(Calendar.MONTH),
                        tempCal.get(Calendar.DAY_OF_MONTH)
                );

                // Today is the latest selectable day, so neither end of the range can fall in the
                // future.
                datePickerDialog.setMaxDate(tempCal);
                datePickerDialog.setAccentColor(ContextCompat.getColor(mContext, R.color.appGray));
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    private void setData() {
        mContext = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Detailed Earning Report");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        arrEarningDetails = new ArrayList<>();
        // The report starts as a single-day range, with both ends set to today's date in the
        // device's time zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        fromDate = format.format(calendar.getTime());
        endDate = format.format(calendar.getTime());
        txtDate.setText("From: " + fromDate + "   To: " + endDate);
        db = new Database(this);
        connectionDetector = new ConnectionDetector(this);
        // The dashboard presenter serves the service, retailer and salesman lists; each response
        // reaches getResult with a matching apiUrl tag.
        dashboardPresenter = new DashboardPresenter(this, ApiClient.getDashboardClient(this, "0").create(PostInterface.class), this);
        arrRetailerNames = new ArrayList<>();
        arrSalesmanNames = new ArrayList<>();
        arrServiceNames = new ArrayList<>();
        arrAllRetailers = new ArrayList<>();
        arrAllSalesman = new ArrayList<>();
        arrAllServices = new ArrayList<>();
        arrFilteredData = new ArrayList<>();
        // Sent without checking connectivity, unlike the salesman and report requests below.
        dashboardPresenter.getServices();
        // Cached retailers fill both the full list and the filtered list, with the database
        // queried once for each.
        arrAllRetailers.addAll(db.getRetailerDetails());
        arrFilteredData.addAll(db.getRetailerDetails());
        // An empty cache triggers a download; its response is stored in the database and then
        // leads to a retailer details request.
        if (arrAllRetailers.size() <= 0) {
            dashboardPresenter.retailerAndSalesmanList(Constant.retailerList_0);
        }
        // The salesman response also rebuilds the retailer names from whatever arrAllRetailers
        // holds at that moment.
        if (connectionDetector.isInternetOn())
            dashboardPresenter.retailerAndSalesmanList(Constant.salesmanList_11);
        else
            CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
        // Created over arrEarningDetails, but attached to the RecyclerView only when a report with
        // rows arrives.
        adapterEarningDetails = new AdapterEarningDetails(mContext, arrEarningDetails);
        platformV2Presenter = new PlatformV2Presenter(this, ApiClient.getPlatformClient(this).create(PostInterface.class), this);
        if (connectionDetector.isInternetOn()) {
            // The spinner is closed at the start of getResult, getResultError and onFailure,
            // whichever comes back.
            showLoadingProgressBar();
            // The first request carries retailer 0, salesman 0 and service "all", the same values
            // the placeholder positions produce.
            platformV2Presenter.distEarningReport(fromDate, endDate, String.valueOf(retailerId), String.valueOf(salesmanId), serviceID);
        } else {
            CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
        }
    }

    private void generateId() {
        txtDate = findViewById(R.id.txtDate);
        txtRepEarningTotalSale = findViewById(R.id.txtRepEarningTotalSale);
        txtRepEarningTotalEarnings = findViewById(R.id.txtRepEarningTotalEarnings);
        txtRepEarningIncentive = findViewById(R.id.txtRepEarningIncentive);
        mainView = findViewById(R.id.mainView);
        recyclerEarningDetails = findViewById(R.id.recyclerEarningDetails);
        llNoRecordFound = findViewById(R.id.llNoRecordFound);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // The picker's month is zero-based, hence the + 1; for example month 0 and day 5 become
        // "01" and "05", padded to match the yyyy-MM-dd format.
        String fromDateSet = year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", (dayOfMonth));
        String toDateSet = yearEnd + "-" + String.format("%02d", (monthOfYearEnd + 1)) + "-" + String.format("%02d", (dayOfMonthEnd));
        // The fields are updated before parsing, so the new range is kept for later filter
        // requests even if the code below throws.
        fromDate = fromDateSet;
        endDate = toDateSet;
        Integer dateDifference;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = sdf.parse(fromDateSet);
            Date date2 = sdf.parse(toDateSet);
            dateDifference = date1.compareTo(date2);
            // The label and the report request run only after both strings parse; a parse failure
            // is printed and the old label stays.
            txtDate.setText("From: " + fromDateSet + "   To: " + toDateSet);
            if (connectionDetector.isInternetOn()) {
                showLoadingProgressBar();
                platformV2Presenter.distEarningReport(fromDate, endDate, String.valueOf(retailerId), String.valueOf(salesmanId), serviceID);
            } else {
                CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the filter bottom sheet with new adapters over the shared name lists, so names loaded
     * since the last opening appear; outside taps do not close it.
     */
    public void showBankDownDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(mContext);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_detail_report_filter);
        // Clearing the sheet container's background leaves only the layout's own background
        // visible.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogc) {
                View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    bottomSheet.setBackgroundResource(android.R.color.transparent);
                }
            }
        });
        TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
        TextView txtConfirm = (TextView) dialog.findViewById(R.id.txtConfirm);

        spinService = dialog.findViewById(R.id.spinService);
        spinRetailer = dialog.findViewById(R.id.spinRetailer);
        spinSalesman = dialog.findViewById(R.id.spinSalesman);
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arrSalesmanNames);
        ArrayAdapter adapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arrRetailerNames);
        ArrayAdapter adapter3 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arrServiceNames);
        spinSalesman.setAdapter(adapter);
        spinRetailer.setAdapter(adapter2);
        spinService.setAdapter(adapter3);


        // Cancel only dismisses; ids already changed by the spinner listeners below stay as they
        // are and are used by the next report request.
        txtCancel.setOnClickListener(view -> dialog.dismiss());
        // Restores the positions saved by the listeners, so the sheet reopens on the previous
        // choices.
        spinRetailer.setSelection(retailerSelectedPosition);
        spinSalesman.setSelection(salesmanSelectedPosition);
        spinService.setSelection(serviceSelectedPosition);
        // Recomputes both ids from the current positions; position 0 gives 0, and, for example,
        // salesman position 3 reads arrAllSalesman.get(2). serviceID is taken as the service
        // spinner's listener last set it.
        txtConfirm.setOnClickListener(view -> {
            dialog.dismiss();
            if (spinSalesman.getSelectedItemPosition() == 0) {
                salesmanId = 0;
            } else {
                salesmanId = arrAllSalesman.get(spinSalesman.getSelectedItemPosition() - 1).getSalesmen_id();
            }
            if (spinRetailer.getSelectedItemPosition() == 0) {
                retailerId = 0;
            } else {
                retailerId = arrAllRetailers.get(spinRetailer.getSelectedItemPosition() - 1).getRet_id();
            }
            if (connectionDetector.isInternetOn())
                platformV2Presenter.distEarningReport(fromDate, endDate, String.valueOf(retailerId), String.valueOf(salesmanId), serviceID);
            else
                CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
        });
        // Keeps retailerId and the saved position in step with every selection change while the
        // sheet is open.
        spinRetailer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    retailerId = 0;
                } else {
                    retailerId = arrAllRetailers.get(position - 1).getRet_id();
                }
                retailerSelectedPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Same mapping for salesmen: position 0 gives 0, otherwise the id of entry position - 1.
        spinSalesman.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    salesmanId = 0;
                } else {
                    salesmanId = arrAllSalesman.get(position - 1).getSalesmen_id();
                }
                salesmanSelectedPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Position 0 maps to "all"; any other position converts the numeric service id of entry
        // position - 1 to a string.
        spinService.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    serviceID = "all";
                } else {
                    serviceID = String.valueOf(arrAllServices.get(position - 1).getServiceId());
                }
                serviceSelectedPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the filter action handled below.
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; the filer_list item opens the filter sheet.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.filer_list) {
            showBankDownDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void getResult(Object response, String apiUrl) {
        closeLoadingProgressBar();
        try {
            if (apiUrl.equals(Constant.salesmanList_11)) {
                Gson gson = new GsonBuilder().create();
                // Parses the salesman response with Gson, then replaces both spinner name lists,
                // each starting with its placeholder.
                modalSalesmanList = gson.fromJson(response.toString(), ModalSalesmanList.class);
                arrAllSalesman.clear();
                arrAllSalesman.addAll(modalSalesmanList.getSalesmen_list());
                arrSalesmanNames.clear();
                // Retailer names are rebuilt here, from whatever arrAllRetailers holds when the
                // salesman list arrives, and again after retailers are downloaded. Both lists get
                // their placeholder first, keeping the index offset of one.
                arrRetailerNames.clear();
                arrSalesmanNames.add("Select Salesman");
                arrRetailerNames.add("Select Retailer");
                for (int i = 0; i < arrAllSalesman.size(); i++) {
                    arrSalesmanNames.add(arrAllSalesman.get(i).getName());
                }
                for (int i = 0; i < arrAllRetailers.size(); i++) {
                    arrRetailerNames.add(arrAllRetailers.get(i).getShop_name() + "-" + arrAllRetailers.get(i).getMobile());

                }

            } else if (apiUrl.equals("getServices")) {
                // Fills names and service objects from the same loop in the same order, so both
                // lists stay parallel with the offset of one.
                arrServiceNames.clear();
                arrServiceNames.add("Select Service");
                Gson gson = new GsonBuilder().create();
                JSONObject mainObject = new JSONObject(response.toString());
                JSONArray serviceArray = mainObject.getJSONArray("service_list");
                for (int i = 0; i < serviceArray.length(); i++) {
                    com.dranono.pay1distributor.Modals.ServiceName name = new com.dranono.pay1distributor.Modals.ServiceName();
                    name.setServiceName(serviceArray.getJSONObject(i).getString("service_name"));
                    name.setServiceId(serviceArray.getJSONObject(i).getInt("service_id"));
                    arrAllServices.add(name);
                    arrServiceNames.add(serviceArray.getJSONObject(i).getString("service_name"));

                }
            } else if (apiUrl.equals(Constant.retailerList_0)) {
                // A fresh retailer list replaces the cache: all rows are deleted first, so the
                // count check that follows passes once the delete has emptied the table.
                Gson gson = new GsonBuilder().create();
                ModalRetailerData modalRetailerList = gson.fromJson(response.toString(), ModalRetailerData.class);
                db.deleteAllRetailers();
                if (db.getRetailerCount() <= 0) {
                    // After the insert, the list and the spinner names are reloaded from the
                    // database rather than from the parsed response.
                    long id = db.insertRetailer(modalRetailerList);
                    retailersCount = db.getRetailerCount();
                    arrAllRetailers.clear();
                    arrAllRetailers.addAll(db.getRetailerDetails());
                    arrRetailerNames.clear();
                    arrRetailerNames.add("Select Retailer");
                    for (int i = 0; i < arrAllRetailers.size(); i++) {
                        arrRetailerNames.add(arrAllRetailers.get(i).getShop_name() + "-" + arrAllRetailers.get(i).getMobile());
                    }
                    // A positive row id from the insert triggers the retailer details request,
                    // handled in the retailerDetails_6 branch.
                    if (id > 0) {
                        showLoadingProgressBar();
                        dashboardPresenter.retailerAndSalesmanList(Constant.retailerDetails_6);
                    }
                }
            } else if (apiUrl.equals(Constant.retailerDetails_6)) {
                Gson gson = new GsonBuilder().create();
                ModalRetailerDetailsServerList modalRetailerDetailsLists = gson.fromJson(response.toString(), ModalRetailerDetailsServerList.class);
                // Stores the details, then posts a sticky onRefresh event so subscribers that
                // register later still receive the latest one.
                db.updateRetailersData(modalRetailerDetailsLists);
                EventBus.getDefault().postSticky(new NotificationPayload(Constant.onRefresh, ""));
                adapterEarningDetails.notifyDataSetChanged();

            }

            // A separate if rather than an else-if; since the tags above differ from
            // "distEarningReport", at most one branch handles a given response.
            if (apiUrl.equals("distEarningReport")) {
                JSONObject obj = new JSONObject(response.toString());
                // Totals are shown as strings from the JSON, prefixed with the currency resource;
                // the incentive is shown as "0".
                txtRepEarningTotalSale.setText(getString(R.string.Rs) + obj.getString("total_sale"));
                txtRepEarningTotalEarnings.setText(getString(R.string.Rs) + obj.getString("total_earning"));
                txtRepEarningIncentive.setText("0");
                JSONArray transaction = obj.getJSONArray("transactions");
                // Each transaction is read from its "st", "ret" and "sal" objects; a missing
                // required key throws and is swallowed by the outer catch.
                if (transaction.length() > 0) {
                    llNoRecordFound.setVisibility(View.GONE);
                    recyclerEarningDetails.setVisibility(View.VISIBLE);
                    // Cleared only after the count check, so the old rows are replaced by the new
                    // set in the same pass.
                    arrEarningDetails.clear();
                    for (int i = 0; i < transaction.length(); i++) {
                        JSONObject txtObj = transaction.getJSONObject(i);
                        EarningDetails earningDetails = new EarningDetails();
                        earningDetails.setTxtID(txtObj.getJSONObject("st").getString("id"));
                        earningDetails.setEarnings(txtObj.getJSONObject("st").getString("earning"));
                        earningDetails.setAmount(txtObj.getJSONObject("st").getString("amount"));
                        earningDetails.setDate(txtObj.getJSONObject("st").getString("date"));
                        earningDetails.setTime(txtObj.getJSONObject("st").getString("timestamp"));
                        // The note is optional; when it is absent the row's description is left
                        // unset.
                        if (txtObj.getJSONObject("st").has("note"))
                            earningDetails.setDescription(txtObj.getJSONObject("st").getString("note"));
                        earningDetails.setRetailerName(txtObj.getJSONObject("ret").getString("retailer_name"));
                        earningDetails.setRetailerMobile(txtObj.getJSONObject("ret").getString("retailer_mobile"));
                        earningDetails.setSalesmanName(txtObj.getJSONObject("sal").getString("salesman_name"));
                        earningDetails.setSalesmanMobile(txtObj.getJSONObject("sal").getString("salesman_mobile"));
                        arrEarningDetails.add(earningDetails);
                    }
                    // Setting the adapter again rebinds every row from the refilled list.
                    recyclerEarningDetails.setAdapter(adapterEarningDetails);
                } else {
                    arrEarningDetails.clear();
                    // The adapter is only attached once a non-empty report has arrived
                    if (recyclerEarningDetails.getAdapter() != null)
                        recyclerEarningDetails.getAdapter().notifyDataSetChanged();
                    llNoRecordFound.setVisibility(View.VISIBLE);
                    recyclerEarningDetails.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }


    @Override
    public void getResultError(ErrorBody errorBody, String apiUrl) {
        // An error response only closes the progress bar; the previously shown report and totals
        // stay on screen.
        closeLoadingProgressBar();
    }

    @Override
    public void onFailure(Throwable t, String apiUrl) {
        // A network failure is handled the same way, so no message is shown here.
        closeLoadingProgressBar();
    }

    /**
     * Filters arrAllRetailers by a case-insensitive substring match on the name into
     * arrFilteredData, then reattaches the earnings adapter.
     */
    private void setSearchView() {
        searchView.setIconified(true);
        searchView.setIconified(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                System.out.println("notified");
                arrFilteredData.clear();
                for (int i = 0; i < arrAllRetailers.size(); i++) {
                    // For example, typing "ab" keeps a retailer named "Cab Store", because both
                    // sides are lowercased before contains is called.
                    if (arrAllRetailers.get(i).getName().toLowerCase().contains(newText.toLowerCase())) {
                        arrFilteredData.add(arrAllRetailers.get(i));
                    }
                }
                recyclerEarningDetails.setAdapter(adapterEarningDetails);

                // Returning false leaves the query change to SearchView's default handling as
                // well.
                return false;
            }
        });
    }
}
