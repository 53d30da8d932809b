/*
 * Shows a distributor's account history for a chosen date range in a searchable list, with an
 * optional file download. onResume sets the range to today and asks UAMPresenter.walletHistory for
 * records. The from-date picker leads straight into the to-date picker, and confirming the to-date
 * sends a new request. Results return through the PresenterResponse callbacks: getResult parses
 * the JSON with Gson into data, the full list, and dataFiltered, the list the adapter draws, while
 * the search listener rebuilds dataFiltered from data. startDate and endDate are yyyy-MM-dd
 * strings shared by the pickers and every request, and a nested AsyncTask saves a file from
 * downloadUrl to external storage while showing progress.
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
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalAccountHistory;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.UAMPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Reports.Adapters.AdapterAccountHistory;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Activity_RepoAccountHistory extends BaseClass implements PresenterResponse, RecyclerOnItemClickListener {

    /**
     * Today's date, reloaded each time a picker opens; cmMonth is 1-based (Calendar.MONTH + 1),
     * which is why the max-date code subtracts 1 again.
     */
    int cmYear, cmMonth, cmDay;
    TextView txtnoRecords;
    EditText edtFromDate, edtToDate;
    ImageView imgnoRecordIcon, imgOptionMenu;
    LinearLayout mainView;
    /**
     * startDate and endDate must stay in yyyy-MM-dd form, because both pickers split them on "-"
     * and parse exactly three integer parts.
     */
    String startDate, endDate, downloadUrl = "";
    RecyclerView mRecyclerView;
    SearchView searchView;
    /**
     * The adapter keeps this list by reference, so it is cleared and refilled in place rather than
     * replaced, or the adapter would go on drawing the old list.
     */
    ArrayList<ModalAccountHistory.DescriptionBean.DataBean.AllBean> dataFiltered;
    AdapterAccountHistory adapterAccountHistory;
    /**
     * Holds the whole last response, so each search can filter from scratch instead of narrowing
     * already filtered rows.
     */
    ArrayList<ModalAccountHistory.DescriptionBean.DataBean.AllBean> data;
    ConnectionDetector connectionDetector;
    /**
     * Shared by the download task's onPreExecute, onProgressUpdate and onPostExecute, which each
     * run on the UI thread.
     */
    private ProgressDialog dialog;
    Context context;
    UAMPresenter uamPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rep_accounthistory);
        context = this;
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarAcivity);
        final TextView txtTitle = (TextView) toolbar.findViewById(R.id.txt_Activitytitle);
        txtTitle.setText("Account History");
        searchView = (SearchView) toolbar.findViewById(R.id.searchView);
        searchView.setVisibility(View.GONE);
        imgOptionMenu = (ImageView) toolbar.findViewById(R.id.imgOptionMenu);
        imgOptionMenu.setVisibility(View.GONE);
        imgOptionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogChooseOptionMenu();
            }
        });
        ImageView img_backdashboard = toolbar.findViewById(R.id.img_backdashboard);
        img_backdashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity_RepoAccountHistory.this.onBackPressed();
            }
        });

        connectionDetector = new ConnectionDetector(this);

        mainView = (LinearLayout) findViewById(R.id.mainView);
        imgnoRecordIcon = (ImageView) findViewById(R.id.noRecordIcon);
        txtnoRecords = (TextView) findViewById(R.id.noRecords);

        edtFromDate = (EditText) findViewById(R.id.txtFromDate);
        edtToDate = (EditText) findViewById(R.id.txtToDate);

        // TYPE_NULL keeps the soft keyboard closed, so the field only opens the picker; returning
        // false leaves the normal touch handling in place.
        edtFromDate.setInputType(InputType.TYPE_NULL);
        edtFromDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    showFromDate();
                }
                return false;
            }
        });
        // Opens only the to-date picker, whose earliest selectable day is the current startDate.
        edtToDate.setInputType(InputType.TYPE_NULL);
        edtToDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    showToDate();
                }
                return false;
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recycRepoAccountHistory);
        data = new ArrayList<ModalAccountHistory.DescriptionBean.DataBean.AllBean>();
        dataFiltered = new ArrayList<ModalAccountHistory.DescriptionBean.DataBean.AllBean>();
        // The adapter is given dataFiltered, not data, so search results and fresh responses both
        // reach the screen through that one list.
        adapterAccountHistory = new AdapterAccountHistory(getApplicationContext(), dataFiltered, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapterAccountHistory);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Rebuilds the visible list from data, keeping each row whose description,
                // timestamp, closing, credit or debit contains the query, ignoring case; for
                // example "50" keeps a row with credit "500", and an empty query keeps every row.
                dataFiltered.clear();

                for (int i = 0; i < data.size(); i++) {

                    if ((data.get(i).getDescription().toLowerCase().contains(newText.toLowerCase()))
                            || (data.get(i).getTimestamp().toLowerCase().contains(newText.toLowerCase()))
                            || (data.get(i).getClosing().toLowerCase().contains(newText.toLowerCase()))
                            || (data.get(i).getCredit().toLowerCase().contains(newText.toLowerCase()))
                            || (data.get(i).getDebit().toLowerCase().contains(newText.toLowerCase()))
                            ) {
                        dataFiltered.add(data.get(i));
                    }

                }
                adapterAccountHistory.notifyDataSetChanged();
                return false;
            }
        });

        // Hides the title while the search field is expanded; the close listener shows it again
        // and returns false so SearchView still collapses normally.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtTitle.setVisibility(View.GONE);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                txtTitle.setVisibility(View.VISIBLE);
                return false;
            }
        }); //set OnCloseListener for SearchView

        // The activity is both context and response listener, so every presenter call comes back
        // to getResult, getResultError or onFailure together with its tag.
        PostInterface postInterface = ApiClient.getPlatformClient(this).create(PostInterface.class);
        uamPresenter = new UAMPresenter(this, postInterface, this);
    }

    @Override
    public void getResult(Object response, String tag) {
        ModalAccountHistory modalAccountHistory;
        try {
            // Only the "walletHistory" tag is parsed; any other tag falls through to the
            // empty-state check with the lists unchanged.
            if (tag.equals("walletHistory")) {
                closeLoadingProgressBar();

                Gson gson = new GsonBuilder().create();
                modalAccountHistory = gson.fromJson(response.toString(), ModalAccountHistory.class);

                // Both lists are refilled from the same response, and any current search query is
                // not applied again, so new results appear unfiltered.
                data.clear();
                data.addAll(modalAccountHistory.getDescription().getData().getAll());

                dataFiltered.clear();
                dataFiltered.addAll(modalAccountHistory.getDescription().getData().getAll());

                // Setting the adapter again makes the RecyclerView redraw every row from the
                // refilled dataFiltered.
                mRecyclerView.setAdapter(adapterAccountHistory);
            }

        } catch (Exception e) {
            // Any parse failure, including a missing description, data or all level, leaves both
            // lists empty, so the check below shows "No records found".
            data.clear();
            dataFiltered.clear();
            mRecyclerView.setAdapter(adapterAccountHistory);
            System.out.println(e);
        }
        // The empty state depends on dataFiltered, the rows actually shown, not on data.
        if (dataFiltered.size() == 0) {
            imgnoRecordIcon.setVisibility(View.VISIBLE);
            txtnoRecords.setVisibility(View.VISIBLE);
            txtnoRecords.setText("No records found");
        } else {
            imgnoRecordIcon.setVisibility(View.GONE);
            txtnoRecords.setVisibility(View.GONE);
        }
    }

    @Override
    public void getResultError(ErrorBody body, String tag) {
        // Errors leave both lists as they were, so earlier results stay on screen and the empty
        // state matches them.
        closeLoadingProgressBar();
        CommonFunction.SnackBarUI(mainView, body.getMessage());

        if (dataFiltered.size() == 0) {
            imgnoRecordIcon.setVisibility(View.VISIBLE);
            txtnoRecords.setVisibility(View.VISIBLE);
            txtnoRecords.setText("No records found");
        } else {
            imgnoRecordIcon.setVisibility(View.GONE);
            txtnoRecords.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Throwable e, String tag) {
        closeLoadingProgressBar();
        // Same handling as getResultError: the loader closes, the message goes to CommonFunction,
        // and the current rows are kept.
        CommonFunction.onFailureHandled(e, mainView);

        if (dataFiltered.size() == 0) {
            imgnoRecordIcon.setVisibility(View.VISIBLE);
            txtnoRecords.setVisibility(View.VISIBLE);
            txtnoRecords.setText("No records found");
        } else {
            imgnoRecordIcon.setVisibility(View.GONE);
            txtnoRecords.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both dates reset to today on every resume, so coming back to the screen drops any chosen
        // range and reloads today's records.
        endDate = CommonFunction.getCurrentDate_yyyy_MM_dd();
        startDate = CommonFunction.getCurrentDate_yyyy_MM_dd();
        if (connectionDetector.isInternetOn()) {
            showLoadingProgressBar();
            uamPresenter.walletHistory(startDate, endDate);
        } else {
            CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
        }
        // The fields show the stored dates as day number and full month name, while the yyyy-MM-dd
        // strings remain the values used for requests.
        edtFromDate.setText(CommonFunction.DateConverter(startDate, "yyyy-MM-dd", "dd MMMM"));
        edtToDate.setText(CommonFunction.DateConverter(endDate, "yyyy-MM-dd", "dd MMMM"));
    }

    /**
     * Row taps are received but ignored on this screen.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemClickData(View view, ArrayList<String> strings, int position) {

    }

    /**
     * Opens a picker preset to startDate; Cancel does nothing, and a confirmed date leads straight
     * to showToDate.
     */
    public void showFromDate() {
        Calendar calendar = Calendar.getInstance();
        cmYear = calendar.get(Calendar.YEAR);
        cmMonth = calendar.get(Calendar.MONTH) + 1;
        cmDay = calendar.get(Calendar.DAY_OF_MONTH);

        // The month in the string is 1-based and DatePickerDialog expects 0-based, hence the month
        // - 1 passed when building the dialog.
        String[] splitterDate = startDate.split("-");
        int year = Integer.valueOf(splitterDate[0]);
        int month = Integer.valueOf(splitterDate[1]);
        int day = Integer.valueOf(splitterDate[2]);

        final DatePickerDialog dpd = new DatePickerDialog(this, R.style.CalanderThem, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                // The joined string has unpadded parts, for example month index 2 and day 5 give
                // "-3-5"; parsing and reformatting with yyyy-MM-dd turns it into "-03-05".
                startDate = year + "-" + (month + 1) + "-" + dayOfMonth;

                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                Date date = (new Date());

                try {
                    date = fmt.parse(startDate);
                    startDate = fmt.format(date);
                    edtFromDate.setText(CommonFunction.DateConverter(startDate, "yyyy-MM-dd", "dd MMMM"));
                    // The request is sent only from the to-date picker, so choosing a from-date
                    // always leads on to choosing an end date.
                    showToDate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, year, month - 1, day);

        dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE,
                "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

        dpd.show();

        Calendar calendarNow = Calendar.getInstance();
        // cmMonth - 1 undoes the +1 above, so the latest selectable day is today and future days
        // cannot be picked.
        calendarNow.set(cmYear, (cmMonth - 1), cmDay);
        dpd.getDatePicker().setMaxDate(calendarNow.getTimeInMillis());

    }

    private void showToDate() {
        Calendar calendar = Calendar.getInstance();
        cmYear = calendar.get(Calendar.YEAR);
        cmMonth = calendar.get(Calendar.MONTH) + 1;
        cmDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Preset to endDate; the same 1-based month adjustment as showFromDate applies.
        String[] splitterDate = endDate.split("-");
        int year = Integer.valueOf(splitterDate[0]);
        int month = Integer.valueOf(splitterDate[1]);
        int day = Integer.valueOf(splitterDate[2]);

        final DatePickerDialog dpd = new DatePickerDialog(this, R.style.CalanderThem, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                // Padded through parse and format just like startDate, so endDate keeps the
                // yyyy-MM-dd shape that later splits rely on.
                endDate = year + "-" + (month + 1) + "-" + dayOfMonth;

                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                Date date = (new Date());

                try {
                    date = fmt.parse(endDate);
                    endDate = fmt.format(date);

                    edtToDate.setText(CommonFunction.DateConverter(endDate, "yyyy-MM-dd", "dd MMMM"));
                    // Requests history for the stored startDate and the new endDate, reusing the
                    // same callbacks as onResume.
                    if (connectionDetector.isInternetOn()) {
                        showLoadingProgressBar();
                        uamPresenter.walletHistory(startDate, endDate);
                    } else {
                        CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, year, month - 1, day);

        dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE,
                "Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }

                });
        dpd.show();
        dpd.setTitle("To Date");

        // Makes startDate the earliest selectable day so the range cannot run backwards; for
        // example "-03-05" becomes month index 2, day 5.
        String[] slitterMinDate = startDate.split("-");

        Calendar calendarNowTo = Calendar.getInstance();
        calendarNowTo.set(Integer.valueOf(slitterMinDate[0]), Integer.valueOf(slitterMinDate[1]) - 1, Integer.valueOf(slitterMinDate[2]));
        dpd.getDatePicker().setMinDate(calendarNowTo.getTimeInMillis());
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.set(cmYear, (cmMonth - 1), cmDay);
        dpd.getDatePicker().setMaxDate(calendarNow.getTimeInMillis());

    }

    /**
     * Builds a two-option dialog: the first dismisses it and downloads downloadUrl, the second
     * only dismisses it; errors while building the dialog are printed, not rethrown.
     */
    public void dialogChooseOptionMenu() {
        try {
            final Dialog dialogBox = new Dialog(this);
            dialogBox.setContentView(R.layout.dialog_optionmenu);
            TextView txtFilter = (TextView) dialogBox.findViewById(R.id.txtFilterDownload);
            TextView txtDownloadAdvanced = (TextView) dialogBox.findViewById(R.id.txtFilterAdvanced);
            txtFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogBox.dismiss();
                    new DownloadFileFromURL().execute(downloadUrl);
                }
            });
            txtDownloadAdvanced.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogBox.dismiss();
                }
            });
            // The transparent window background lets the layout's own shape show, and wrap-content
            // sizes the dialog to its two options.
            dialogBox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogBox.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogBox.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AsyncTask with the URL as input, progress as percentage strings and the saved folder path as
     * its result; only doInBackground runs off the UI thread.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancellable, so it stays on screen until onPostExecute dismisses it, whether the
            // download worked or not.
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
            // Receives the byte count of each read, which is also what ends the copy loop when it
            // reaches -1.
            int count;
            try {
                URL url = new URL(f_url[0]);
                // This first connection is used only to read the content length for the percentage
                // and is then closed; the data comes from a second request through url.openStream.
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();
                if (conection instanceof HttpURLConnection)
                    ((HttpURLConnection) conection).disconnect();

                // The saved name is the last path segment of the URL, for example
                // "reports/history.pdf" gives "history.pdf".
                String[] urlData = f_url[0].split("/");
                System.out.println(urlData[urlData.length - 1]);

                // Files go into a Distributor1 folder at the root of external storage, which is
                // created the first time it is needed.
                String pathDirectory = "/Distributor1";
                String fullPath = Environment.getExternalStorageDirectory().toString() + pathDirectory;

                File folder = new File(fullPath);
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                String saveFilePath = urlData[urlData.length - 1];
                File saveFile = new File(folder, saveFilePath);
                // Any earlier file with the same name is deleted and created again empty, so each
                // download replaces the previous one.
                if (saveFile.exists())
                    saveFile.delete();
                if (!saveFile.exists())
                    saveFile.createNewFile();
                // downlod the file
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(saveFile)) {
                    System.out.println(folder.getAbsoluteFile());

                    // Copies in 1 KB chunks from an 8 KB buffered stream, and try-with-resources
                    // closes both streams even if a read or write throws.
                    byte data[] = new byte[1024];

                    long total = 0;

                    // Each chunk publishes total * 100 / length as a percentage, for example 512
                    // of 2048 bytes gives 25; total is a long so total * 100 does not overflow an
                    // int.
                    while ((count = input.read(data)) != -1) {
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
                // Returns the folder path, not the file path, and any exception returns null,
                // which the toast then shows after "File Location :".
                return folder.getAbsoluteFile().toString();
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }
            return null;
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            dialog.setProgress(Integer.parseInt(progress[0]));

        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // Runs on the UI thread after the download ends; the dialog is dismissed before the
            // saved location is shown and logged.
            dialog.dismiss();
            Toast.makeText(getApplicationContext(), "File Location :" + file_url, Toast.LENGTH_LONG).show();
            System.out.println("File Location :" + file_url);
        }

    }
}
