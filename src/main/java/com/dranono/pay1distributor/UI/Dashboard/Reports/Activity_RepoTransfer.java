/*
 * Shows a transfer report for a chosen date range as a searchable list with a total, and can fetch
 * the same report as a downloadable file. onCreate wires the views, loads retailers from the local
 * database and asks the presenter for the salesman list. onResume resets the range to today and
 * requests the report. Every reply comes back through getResult, getResultError or onFailure,
 * keyed by a tag. Shared state is startDate and endDate (yyyy-MM-dd strings) plus retailerId and
 * salesmanId, where 0 means no filter; these are sent with every report request from the date
 * pickers, the option dialog and the filter sheet.
 */
package com.dranono.pay1distributor.UI.Dashboard.Reports;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalRetailerData;
import com.dranono.pay1distributor.Modals.ModalSalesmanList;
import com.dranono.pay1distributor.Modals.ModalTransferReports;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Reports.Adapters.AdapterTransferReport;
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
import java.util.List;
import java.util.Locale;

public class Activity_RepoTransfer extends BaseClass implements PresenterResponse, RecyclerOnItemClickListener {
    String startDate;
    String endDate;
    String downloadUrl = "";
    int retailerId = 0;
    int salesmanId = 0;
    ConnectionDetector connectionDetector;
    Context context;
    /**
     * data always holds every row of the last report. dataFiltered is the list the adapter
     * renders, so it is only cleared and refilled in place, never reassigned, or the adapter would
     * keep drawing a stale list.
     */
    List<ModalTransferReports.TransferArrayBean> data, dataFiltered;
    RecyclerView mRecyclerView;
    AdapterTransferReport adapterTransferReport;
    TextView txtnoRecords, txtTotal;
    ImageView imgnoRecordIcon;
    /**
     * Today's date, refreshed on each picker open and used as the picker's max date; cmMonth is
     * stored 1-based and turned back to 0-based before it goes into a Calendar.
     */
    int cmYear, cmMonth, cmDay;
    ConstraintLayout mainView;
    Database db;
    DashboardPresenter dashboardPresenter;
    EditText edtFromDate, edtToDate;
    SearchView searchView;
    ImageView imgOptionMenu;
    public double total = 0;
    private Context mContext;
    Spinner spinRetailer, spinSalesman;
    private ProgressDialog dialog;

    List<ModalRetailerData.RetailerListBean> arrAllRetailers;
    List<ModalSalesmanList.SalesmenListBean> arrAllSalesman;
    ArrayList<String> arrRetailerNames, arrSalesmanNames;
    ModalSalesmanList modalSalesmanList;
    /**
     * Spinner positions, counted with the placeholder at 0, so list index = position - 1. They are
     * kept so the filter sheet reopens on the last choice applied.
     */
    private int retailerSelectedPosition = 0, salesmanSelectedPosition = 0;
    private LinearLayout llSalesman;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rep_transfer);
        // generateId must run before setData, because setData fills arrRetailerNames and may show
        // a snackbar on mainView, and both are created in generateId.
        generateId();
        setData();
        registerListener();

        // Installs a thread policy that permits everything, so StrictMode applies no penalty to
        // disk or network work started on this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        context = this;
        Toolbar toolbarAcivity = findViewById(R.id.toolbarAcivity);
        TextView txtTitle = toolbarAcivity.findViewById(R.id.txt_Activitytitle);
        txtTitle.setText("Transfer Report");
        ImageView img_back = toolbarAcivity.findViewById(R.id.img_backdashboard);
        img_back.setOnClickListener(view -> {
            onBackPressed();
        });
        imgnoRecordIcon = findViewById(R.id.noRecordIcon);
        txtnoRecords = findViewById(R.id.noRecords);
        searchView = toolbarAcivity.findViewById(R.id.searchView);
        searchView.setVisibility(View.VISIBLE);
        imgOptionMenu = toolbarAcivity.findViewById(R.id.imgOptionMenu);
        imgOptionMenu.setVisibility(View.VISIBLE);
        imgOptionMenu.setOnClickListener(view -> {
            showBankDownDialog();

        });
        connectionDetector = new ConnectionDetector(this);
        mainView = findViewById(R.id.mainView);

        edtFromDate = findViewById(R.id.txtFromDate);
        edtToDate = findViewById(R.id.txtToDate);
        // Input type 0 keeps the soft keyboard from opening; the field only opens a picker.
        // Returning false lets the EditText still handle the touch.
        edtFromDate.setInputType(0);
        edtFromDate.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Flag "0" means the From then To picker chain ends in a normal report request,
                // not a download.
                showFromDate("0");
            }
            return false;
        });

        edtToDate.setInputType(0);
        edtToDate.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showToDate("0");
            }
            return false;
        });

        TextView txtTransferRepDownload = findViewById(R.id.txtTransferRepDownload);
        txtTransferRepDownload.setOnClickListener(view -> {
            showLoadingProgressBar();
            // Sends "1" as the third argument, where onResume and the filter sheet send "0", with
            // the current range and filter ids.
            dashboardPresenter.transferReport(startDate, endDate, "1", String.valueOf(salesmanId), String.valueOf(retailerId));
        });

        mRecyclerView = findViewById(R.id.recycRepoTransfer);
        data = new ArrayList<>();
        dataFiltered = new ArrayList<>();
        // The adapter gets the dataFiltered reference, so it shows whatever that list holds when
        // it is notified or re-bound.
        adapterTransferReport = new AdapterTransferReport(getApplicationContext(), dataFiltered);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapterTransferReport);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Rebuilds the filtered list from data on every keystroke, so deleting characters
                // widens the result again. An empty query matches every row because contains("")
                // is true. Name, mobile and amount are compared in lower case; shop_txn_id is
                // turned into text and compared with the lowered query. For example, "45" keeps
                // any row whose mobile, amount or transaction id contains 45.
                dataFiltered.clear();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getName().toLowerCase().contains(newText.toLowerCase()) ||
                            data.get(i).getMobile().toLowerCase().contains(newText.toLowerCase()) ||
                            String.valueOf(data.get(i).getShop_txn_id()).contains(newText.toLowerCase()) ||
                            data.get(i).getAmount().toLowerCase().contains(newText.toLowerCase())) {
                        dataFiltered.add(data.get(i));
                    }
                }
                // The empty-state icon and text track the filtered list, so a search with no hits
                // shows "No records found" even when data still has rows.
                if (dataFiltered.size() == 0) {
                    imgnoRecordIcon.setVisibility(View.VISIBLE);
                    txtnoRecords.setVisibility(View.VISIBLE);
                    txtnoRecords.setText("No records found");
                } else {
                    imgnoRecordIcon.setVisibility(View.GONE);
                    txtnoRecords.setVisibility(View.GONE);
                }
                adapterTransferReport.notifyDataSetChanged();
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the title while the search field is expanded so the two do not share the
                // toolbar; onClose puts it back.
                txtTitle.setVisibility(View.GONE);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                txtTitle.setVisibility(View.VISIBLE);
                return false;
            }
        });
    }

    /**
     * Row click callbacks from RecyclerOnItemClickListener are accepted but do nothing on this
     * screen.
     */
    @Override
    public void onItemClick(View view, int pos) {

    }

    @Override
    public void onItemClickData(View view, ArrayList<String> dataSent, int pos) {

    }

    private void registerListener() {

    }



    private void generateId() {
        // These spinners come from the activity layout; showBankDownDialog later points the same
        // fields at the spinners inside the filter sheet.
        spinRetailer = findViewById(R.id.spinRetailer);
        spinSalesman = findViewById(R.id.spinSalesman);

        arrRetailerNames = new ArrayList<>();
        arrSalesmanNames = new ArrayList<>();

        txtTotal = findViewById(R.id.txtTransferRepoTotal);
        mainView = findViewById(R.id.mainView);
    }

    private void setData() {
        mContext = Activity_RepoTransfer.this;
        db = new Database(this);
        connectionDetector = new ConnectionDetector(this);
        // The activity, which implements PresenterResponse, is handed to the presenter together
        // with the dashboard API client.
        PostInterface apiInterface = ApiClient.getDashboardClient(this, "0").create(PostInterface.class);
        dashboardPresenter = new DashboardPresenter(this, apiInterface, this);

        arrAllRetailers = new ArrayList<>();
        arrAllSalesman = new ArrayList<>();

        // Retailers come from the local database, not the network, so the retailer spinner is
        // filled even offline.
        arrAllRetailers.addAll(db.getRetailerDetails());

        arrRetailerNames.clear();
        // Placeholder at position 0, so retailer i in arrAllRetailers shows at spinner position i
        // + 1 as "shop name-mobile"; the filter sheet subtracts 1 to map back.
        arrRetailerNames.add("Select Retailer");
        for (int i = 0; i < arrAllRetailers.size(); i++) {
            arrRetailerNames.add(arrAllRetailers.get(i).getShop_name() + "-" + arrAllRetailers.get(i).getMobile());
        }

        // The salesman list is only requested when online; otherwise arrSalesmanNames stays empty
        // until a later reply fills it.
        if (connectionDetector.isInternetOn()) {
            showLoader();
            dashboardPresenter.retailerAndSalesmanList(Constant.salesmanList_11);
        } else {
            CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
        }
    }

    public void showLoader() {
        showLoadingProgressBar();
    }

    public void closeLoader() {
        closeLoadingProgressBar();
    }

    @Override
    public void getResult(Object commanModal, String TAG) {
        // The loader is closed first for every tag, including replies for requests that never
        // showed one.
        closeLoadingProgressBar();
        try {
            if (TAG.equals("transferReport")) {
                // The reply object is turned back into JSON text with toString and parsed by Gson
                // into the report model.
                ModalTransferReports modalTransferReports = new GsonBuilder().create().fromJson(commanModal.toString(), ModalTransferReports.class);

                data.clear();
                data.addAll(modalTransferReports.getTransfer_array());
                dataFiltered.clear();
                dataFiltered.addAll(modalTransferReports.getTransfer_array());
                // Re-setting the same adapter makes the RecyclerView rebind all rows from the
                // refilled dataFiltered, which takes the place of a notify call here.
                mRecyclerView.setAdapter(adapterTransferReport);
                // Concatenating with an empty string turns whatever type getTotal_transfer returns
                // into display text.
                txtTotal.setText(modalTransferReports.getTotal_transfer() + "");
                downloadUrl = modalTransferReports.getDownload_url();
            } else if (TAG.equals("transferReportDownload")) {
                // A download reply leaves data, dataFiltered and the total untouched, so the list
                // on screen stays as it was.
                ModalTransferReports modalTransferReports = new GsonBuilder().create().fromJson(commanModal.toString(), ModalTransferReports.class);
                if (modalTransferReports.getTransfer_array().size() > 0) {
                    downloadUrl = modalTransferReports.getDownload_url();
                    // Uses the DownloadFileFromURL task from Utils, given the activity context, to
                    // fetch the file at the URL from this reply.
                    new DownloadFileFromURL(context).execute(downloadUrl);
                } else {
                    Toast.makeText(getApplicationContext(), "No data to download.", Toast.LENGTH_LONG).show();
                }
            }

            // A separate if rather than else-if; tags are distinct, so at most one branch runs per
            // reply.
            if (TAG.equals(Constant.salesmanList_11)) {
                modalSalesmanList = new GsonBuilder().create().fromJson(commanModal.toString(), ModalSalesmanList.class);
                arrAllSalesman.clear();
                arrAllSalesman.addAll(modalSalesmanList.getSalesmen_list());
                arrSalesmanNames.clear();
                // Same placeholder rule as retailers: salesman i sits at spinner position i + 1.
                arrSalesmanNames.add("Select Salesman");
                for (int i = 0; i < arrAllSalesman.size(); i++) {
                    arrSalesmanNames.add(arrAllSalesman.get(i).getName());
                }
            }

            // Runs for every successful tag, so the salesman list reply also refreshes the empty
            // state; before any report arrives it shows "No records found".
            if (dataFiltered.size() == 0) {
                imgnoRecordIcon.setVisibility(View.VISIBLE);
                txtnoRecords.setVisibility(View.VISIBLE);
                txtnoRecords.setText("No records found");
            } else {
                imgnoRecordIcon.setVisibility(View.GONE);
                txtnoRecords.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any parse or mapping error ends here; for a transfer report the old rows and total
            // are cleared so they are not shown for the new range.
            System.out.println(e);
            if (TAG.equals("transferReport")) {
                data.clear();
                dataFiltered.clear();
                adapterTransferReport.notifyDataSetChanged();
                txtTotal.setText("");
                imgnoRecordIcon.setVisibility(View.VISIBLE);
                txtnoRecords.setVisibility(View.VISIBLE);
                txtnoRecords.setText("No records found");
                CommonFunction.SnackBarUI(mainView, "Unable to load transfer report");
            }
        }
    }

    /**
     * Keeps whatever rows are already listed, only updating the empty state and showing the
     * server's message.
     */
    @Override
    public void getResultError(ErrorBody errorBody, String TAG) {
        if (dataFiltered.size() == 0) {
            imgnoRecordIcon.setVisibility(View.VISIBLE);
            txtnoRecords.setVisibility(View.VISIBLE);
            txtnoRecords.setText("No records found");
        } else {
            imgnoRecordIcon.setVisibility(View.GONE);
            txtnoRecords.setVisibility(View.GONE);
        }
        closeLoadingProgressBar();
        CommonFunction.SnackBarUI(mainView, errorBody.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String TAG) {
        // Same as getResultError, but the message for the throwable is left to
        // CommonFunction.onFailureHandled.
        if (dataFiltered.size() == 0) {
            imgnoRecordIcon.setVisibility(View.VISIBLE);
            txtnoRecords.setVisibility(View.VISIBLE);
            txtnoRecords.setText("No records found");
        } else {
            imgnoRecordIcon.setVisibility(View.GONE);
            txtnoRecords.setVisibility(View.GONE);
        }
        closeLoadingProgressBar();
        CommonFunction.onFailureHandled(t, mainView);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so any range picked earlier is replaced by today; retailerId and
        // salesmanId keep their last values.
        startDate = CommonFunction.getCurrentDate_yyyy_MM_dd();
        endDate = CommonFunction.getCurrentDate_yyyy_MM_dd();
        edtFromDate.setText(CommonFunction.DateConverter(startDate, "yyyy-MM-dd", "dd MMMM"));
        edtToDate.setText(CommonFunction.DateConverter(endDate, "yyyy-MM-dd", "dd MMMM"));

        if (connectionDetector.isInternetOn()) {
            // Unlike the other request paths, no loader is shown before this request.
            dashboardPresenter.transferReport(startDate, endDate, "0", String.valueOf(salesmanId), String.valueOf(retailerId));
        } else {
            CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
        }
    }

    /**
     * AsyncTask that saves a URL's content as a .xls file in the app's external Documents folder,
     * showing progress in the shared dialog field. It opens one connection only to read the
     * content length, then streams the body through url.openStream, and the absolute file path
     * becomes the result.
     */
    class DownloadFileFromURL1 extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Horizontal style gives the 0 to 100 bar that onProgressUpdate drives; not
            // cancelable, so it stays until onPostExecute dismisses it.
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMessage(getApplication().getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();

                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();
                // This first connection exists only to read the length; the body is read later
                // through a separate stream.
                if (conection instanceof HttpURLConnection)
                    ((HttpURLConnection) conection).disconnect();

                // The last path segment of the URL is used as the temp file prefix.
                String[] aPath = f_url[0].split("/");
                System.out.println(aPath[aPath.length - 1]);
                String filename = aPath[aPath.length - 1];

                File mFile = null;
                try {
                    // createTempFile puts a generated part between prefix and suffix, so a URL
                    // ending in "rep.xls" yields a name like "rep.xls" + digits + ".xls". A prefix
                    // shorter than three characters makes it throw IllegalArgumentException, which
                    // skips this IOException catch and ends in the outer one.
                    mFile = File.createTempFile(filename, ".xls", getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // download the file
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(mFile)) {
                    System.out.println(mFile.getAbsoluteFile());

                    // 1 KB read buffer on top of the stream's 8192-byte buffer.
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        // total is a long so total * 100 cannot overflow int for large files; for
                        // example, 512 of 2048 bytes gives 25.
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
                return mFile.getAbsoluteFile().toString();
            } catch (Exception e) {
                // On any failure the method falls through and returns an empty string instead of a
                // path.
                Log.e("Error: ", e.getMessage());
            }
            return "";
        }

        protected void onProgressUpdate(String... progress) {
            // Progress arrives as text from publishProgress and is parsed back to an int for the
            // bar.
            dialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                dialog.dismiss();
                // The lambda's own dialog parameter shadows the field, so the inner dismiss closes
                // the alert, not the progress dialog.
                UIUtility.showAlertDialog(Activity_RepoTransfer.this, "Success", "File Location :" + result, "Ok", "", (dialog, which) -> {
                    dialog.dismiss();
                }, null);
                System.out.println("File Location :" + result);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Opens the From picker preset to startDate and limited to today. Choosing a date rewrites
     * startDate and goes straight on to the To picker with the same isDownload flag. Cancel does
     * nothing, so startDate keeps its old value.
     */
    public void showFromDate(String isDownload) {
        Calendar c = Calendar.getInstance();
        cmYear = c.get(Calendar.YEAR);
        cmMonth = c.get(Calendar.MONTH) + 1;
        cmDay = c.get(Calendar.DATE);

        final String[] SS = startDate.split("-");
        int presYear = Integer.valueOf(SS[0]);
        // Months in startDate are 1-based; the picker takes 0-based months, hence presMnth - 1
        // below.
        int presMnth = Integer.valueOf(SS[1]);
        int presDay = Integer.valueOf(SS[2]);
        DatePickerDialog datepickerdialog = new DatePickerDialog(this, R.style.CalanderThem, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's values are joined without zero padding, for example "yyyy-3-5";
                // parsing and formatting with yyyy-MM-dd turns that into "yyyy-03-05", the form
                // every request and split("-") here expect.
                startDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
                Date dateObj = new Date();
                try {
                    dateObj = curFormater.parse(startDate);
                    startDate = curFormater.format(dateObj);

                    edtFromDate.setText(CommonFunction.DateConverter(startDate, "yyyy-MM-dd", "dd MMMM"));
                    // If the To picker is then cancelled, the new startDate is still kept and goes
                    // out with the next request.
                    showToDate(isDownload);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, presYear, presMnth - 1, presDay);

        datepickerdialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        datepickerdialog.show();

        Calendar calendar = Calendar.getInstance();
        calendar.set(cmYear, (cmMonth - 1), cmDay);
        // The max date can be set after show and still limits the picker to today.
        datepickerdialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
    }

    /**
     * Opens the To picker preset to endDate, bounded by startDate below and today above, so the
     * range can never run backwards. Picking a date normalises endDate the same way as the From
     * picker, then sends the report request with the flag passed in.
     */
    private void showToDate(String isDownload) {
        Calendar c = Calendar.getInstance();
        cmYear = c.get(Calendar.YEAR);
        cmMonth = c.get(Calendar.MONTH) + 1;
        cmDay = c.get(Calendar.DATE);

        final String[] SS = endDate.split("-");
        int presYear = Integer.valueOf(SS[0]);
        int presMnth = Integer.valueOf(SS[1]);
        int presDay = Integer.valueOf(SS[2]);
        DatePickerDialog datepickerdialog = new DatePickerDialog(this, R.style.CalanderThem, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                endDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
                Date dateObj = new Date();
                try {
                    dateObj = curFormater.parse(endDate);
                    endDate = curFormater.format(dateObj);
                    edtToDate.setText(CommonFunction.DateConverter(endDate, "yyyy-MM-dd", "dd MMMM"));

                    if (connectionDetector.isInternetOn()) {
                        showLoadingProgressBar();
                        dashboardPresenter.transferReport(startDate, endDate, isDownload, String.valueOf(salesmanId), String.valueOf(retailerId));
                    } else {
                        CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, presYear, presMnth - 1, presDay);

        datepickerdialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        datepickerdialog.show();
        datepickerdialog.setTitle("To Date");

        String[] selectedStartDate = startDate.split("-");
        Calendar calendar = Calendar.getInstance();
        // startDate is split again here because showFromDate may have just changed it; the month
        // is shifted to 0-based for Calendar.
        calendar.set(Integer.valueOf(selectedStartDate[0]), Integer.valueOf(selectedStartDate[1]) - 1, Integer.valueOf(selectedStartDate[2]));
        datepickerdialog.getDatePicker().setMinDate(calendar.getTimeInMillis());

        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(cmYear, (cmMonth - 1), cmDay);
        datepickerdialog.getDatePicker().setMaxDate(calendar1.getTimeInMillis());
    }

    /**
     * Dialog for choosing a download range. Each radio choice writes startDate and endDate at
     * once, and the Download button then requests the report with flag "1". Cancel only dismisses,
     * so a range picked by radio stays in the shared fields.
     */
    public void dialogChooseOptionMenu() {
        try {
            final Dialog dialogBox = new Dialog(this);
            dialogBox.setContentView(R.layout.dialog_downloadoption);
            TextView txtDownloadBtn = dialogBox.findViewById(R.id.txtDownloadFilterDownload);
            TextView txtCancel = dialogBox.findViewById(R.id.txtDownloadFilterCancel);

            RadioGroup rdgButton = dialogBox.findViewById(R.id.rdgButton);
            // Clearing before the listener is set means no choice fires on open, and the current
            // range stays until a button is chosen.
            rdgButton.clearCheck();
            rdgButton.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.rdBtnToday: {
                            startDate = CommonFunction.getCurrentDate_yyyy_MM_dd();
                            endDate = startDate;
                            break;
                        }
                        case R.id.rdBtnYesterday: {
                            // A back offset of -1 selects the day before today for both ends of
                            // the range.
                            startDate = CommonFunction.getBackDate_yyyy_MM_dd(-1);
                            endDate = startDate;
                            break;
                        }
                        case R.id.rdBtnLastMonth:
                            Calendar lastCal = new GregorianCalendar();
                            lastCal.setTime(new Date());
                            lastCal.add(Calendar.MONTH, -1); //previoous month
                            lastCal.set(Calendar.DAY_OF_MONTH, lastCal.getActualMinimum(Calendar.DAY_OF_MONTH)); //first date of previous month
                            SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            // From the first to the last day of the previous month; run in March
                            // this gives February 1 to February 28, or 29 in a leap year, because
                            // getActualMaximum follows the month's real length.
                            startDate = sdformat.format(lastCal.getTime());
                            lastCal.set(Calendar.DAY_OF_MONTH, lastCal.getActualMaximum(Calendar.DAY_OF_MONTH));
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            endDate = sdf.format(lastCal.getTime());
                            break;
                        case R.id.rdBtnCustom:
                            dialogBox.dismiss();
                            // Custom range hands off to the From and To pickers with "1", so the
                            // last pick itself sends the download request and the Download button
                            // is not needed.
                            showFromDate("1");
                            break;
                        default:
                            break;
                    }
                }
            });

            txtDownloadBtn.setOnClickListener(view -> {
                dialogBox.dismiss();
                if (connectionDetector.isInternetOn()) {
                    showLoadingProgressBar();
                    dashboardPresenter.transferReport(startDate, endDate, "1", String.valueOf(salesmanId), String.valueOf(retailerId));
                } else {
                    CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
                }
            });

            txtCancel.setOnClickListener(view -> {
                dialogBox.dismiss();
            });
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialogBox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogBox.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogBox.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bottom sheet for filtering by retailer and, for one group, by salesman. The spinner
     * listeners update retailerId and salesmanId live as the user scrolls choices, so the values
     * at open time are saved and Cancel restores them. Confirm reads the final positions and
     * requests the report again with flag "0" and the current dates.
     */
    public void showBankDownDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(mContext);
        // Not cancelable, so only Cancel or Confirm close the sheet, and the live-updated ids are
        // always either restored or applied.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dailog_transfer_report_filter);
        dialog.setOnShowListener(dialogInterface -> {
            // The sheet's container is cleared to transparent so only the layout's own background
            // is visible.
            View bottomSheetInternal = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheetInternal != null) {
                bottomSheetInternal.setBackgroundResource(android.R.color.transparent);
            }
        });
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        TextView txtConfirm = dialog.findViewById(R.id.txtConfirm);

        spinRetailer = dialog.findViewById(R.id.spinRetailer);
        spinSalesman = dialog.findViewById(R.id.spinSalesman);
        llSalesman = dialog.findViewById(R.id.llSalesman);
        TextView txtSalesman = dialog.findViewById(R.id.txtSalesman);

        ArrayAdapter<String> dataAdapterSalesman = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, arrSalesmanNames);
        spinSalesman.setAdapter(dataAdapterSalesman);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, arrRetailerNames);
        spinRetailer.setAdapter(dataAdapter);
        spinRetailer.setAdapter(dataAdapter);

        // Snapshot taken before any listener is attached, so it holds the last applied filter, not
        // a half-chosen one.
        final int prevRetailerId = retailerId, prevSalesmanId = salesmanId;
        final int prevRetailerPosition = retailerSelectedPosition, prevSalesmanPosition = salesmanSelectedPosition;
        txtCancel.setOnClickListener(view -> {
            dialog.dismiss();
            retailerId = prevRetailerId;
            salesmanId = prevSalesmanId;
            retailerSelectedPosition = prevRetailerPosition;
            salesmanSelectedPosition = prevSalesmanPosition;
        });

        // The salesman section is shown only when Constant.group_ids is exactly "5"; for any other
        // group it is hidden, but salesmanId is still sent.
        if (!Constant.group_ids.equals("5")) {
            llSalesman.setVisibility(View.GONE);
            txtSalesman.setVisibility(View.GONE);
        } else {
            llSalesman.setVisibility(View.VISIBLE);
            txtSalesman.setVisibility(View.VISIBLE);
        }

        // Reopens the spinners on the last saved positions, using the placeholder-at-0 numbering.
        spinRetailer.setSelection(retailerSelectedPosition);
        spinSalesman.setSelection(salesmanSelectedPosition);
        txtConfirm.setOnClickListener(view -> {
            dialog.dismiss();

            if (spinSalesman.getSelectedItemPosition() == 0) {
                salesmanId = 0;
            } else {
                // Position 0 is the placeholder and means no filter (0); any other position p maps
                // to list index p - 1, so position 3 picks arrAllSalesman.get(2).
                salesmanId = arrAllSalesman.get(spinSalesman.getSelectedItemPosition() - 1).getSalesmen_id();
            }

            if (spinRetailer.getSelectedItemPosition() == 0) {
                retailerId = 0;
            } else {
                retailerId = arrAllRetailers.get(spinRetailer.getSelectedItemPosition() - 1).getRet_id();
            }

            if (connectionDetector.isInternetOn()) {
                // No loader is shown for this request; getResult still closes it.
                dashboardPresenter.transferReport(startDate, endDate, "0", String.valueOf(salesmanId), String.valueOf(retailerId));
            } else {
                CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
            }
        });

        spinRetailer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Retailer choices take effect on the shared id at once; the position is saved so
                // the sheet reopens on it.
                if (i == 0) {
                    retailerId = 0;
                } else {
                    retailerId = arrAllRetailers.get(i - 1).getRet_id();
                }
                retailerSelectedPosition = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinSalesman.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same mapping for salesmen: 0 clears the filter, position i reads
                // arrAllSalesman.get(i - 1).
                if (i == 0) {
                    salesmanId = 0;
                } else {
                    salesmanId = arrAllSalesman.get(i - 1).getSalesmen_id();
                }
                salesmanSelectedPosition = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        dialog.show();
    }
}
