/*
 * Shows a paged, searchable invoice history for a date range the user picks, loading data through
 * the vmHistory view model and drawing it with AdapterHistoryInvoices. The view model owns the
 * paging state (pageNo, the arrpageNo record of requested pages, isEndPage) and publishes the full
 * list to an observer. The fragment keeps that full list plus a filtered copy, which the adapter
 * displays and which is rebuilt from the search query on every update. A swipe refresh, reaching
 * the bottom of the scroll view, and picking a new "to" date each call callApi with startDate and
 * endDate in yyyy-MM-dd form. The search box and download button belong to the host activity and
 * are wired up only when a sticky NotificationPayload event arrives while the fragment is
 * registered, between onResume and onPause.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ModalCollectionHistory.DescriptionBean.DataBean.InvoicesBean;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.UI.SupplyChain.SupplyChainMainActivity;
import com.dranono.pay1distributor.UI.SupplyChain.ViewModal.vmHistory;
import com.dranono.pay1distributor.UI.SupplyChain.adapter.AdapterHistoryInvoices;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.DownloadFileFromURL;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the adapter's click listener, so tapping a row opens the invoice details screen.
 */
public class FragHistory_Invoices extends Fragment implements RecyclerOnItemClickListener {
    AdapterHistoryInvoices adapterHistoryInvoices;
    RecyclerView recyclerView;
    SearchView searchView;
    EditText edtFromDate, edtToDate;
    TextView no_data,tvdownloadfab;
    SwipeRefreshLayout swipeRefresh;
    SupplyChainMainActivity mainActivity;
    vmHistory vmHistory;
    String startDate, endDate;
    View view;
    FragmentActivity context;
    /**
     * arrAllRetailer is replaced by reference each time the view model publishes.
     * arrFilteredRetailer is the list object the adapter was built with, so it is only ever
     * cleared and refilled in place, never reassigned.
     */
    private ArrayList<InvoicesBean> arrAllRetailer;
    private ArrayList<InvoicesBean> arrFilteredRetailer;
    /**
     * Today's date, with cmMonth 1-based (January = 1), so every use subtracts 1 before handing it
     * to Calendar or DatePickerDialog.
     */
    int cmYear, cmMonth, cmDay;
    ConnectionDetector connectionDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fieldvisit_retailerinvoices, container, false);
        context = getActivity();
        no_data = view.findViewById(R.id.no_data);
        edtFromDate = view.findViewById(R.id.txtFromDate);
        edtToDate = view.findViewById(R.id.txtToDate);

        // TYPE_NULL keeps the soft keyboard from opening, so the field can only be set through the
        // picker shown when the touch is released.
        edtFromDate.setInputType(InputType.TYPE_NULL);
        edtFromDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showFromDate();
                }
                // Returning false leaves the touch for the EditText's own handling as well.
                return false;
            }
        });

        edtToDate.setInputType(InputType.TYPE_NULL);
        edtToDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showToDate();
                }
                return false;
            }
        });
        recyclerView = view.findViewById(R.id.pendingRetailersRecyclerView);

        arrAllRetailer = new ArrayList<>();
        arrFilteredRetailer = new ArrayList<>();

        adapterHistoryInvoices = new AdapterHistoryInvoices(arrFilteredRetailer, getActivity(), this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapterHistoryInvoices);

        // With nested scrolling off, the outer NestedScrollView does all the scrolling, and that
        // is the view the bottom-detection listener watches.
        recyclerView.setNestedScrollingEnabled(false);

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After the clear, the contains check is always false, so page 1 is recorded and
                // requested. The local lists are emptied only once the request has been issued, so
                // old rows vanish until the observer delivers fresh data.
                vmHistory.arrpageNo.clear();
                vmHistory.pageNo = 1;
                if (!vmHistory.arrpageNo.contains(vmHistory.pageNo)) {
                    vmHistory.arrpageNo.add(vmHistory.pageNo);
                    if (connectionDetector.isInternetOn()) {
                        vmHistory.callApi(startDate, endDate, vmHistory.pageNo);
                        arrAllRetailer.clear();
                        arrFilteredRetailer.clear();
                        adapterHistoryInvoices.notifyDataSetChanged();
                    } else {
                        swipeRefresh.setRefreshing(false);
                        CommonFunction.SnackBarUI(mainActivity.getMainView(), getResources().getString(R.string.error_internet));
                    }
                }
            }
        });

        NestedScrollView scrollView = view.findViewById(R.id.nsvHistInvoices);
        // Load the next page once the scroll view reaches its bottom
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The last child is the scrolled content. diff is its bottom minus the viewport's
                // height plus scroll offset. For example, a bottom of 2400 with a height of 800
                // and scrollY of 1600 gives 0, which counts as reaching the end. Only an exact 0
                // counts.
                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);

                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
                if (diff == 0) {
                    // The next page is requested only when pageNo is past 1, isEndPage is false,
                    // and the page is not already in arrpageNo. arrpageNo stops repeated scroll
                    // events at the bottom from sending duplicate calls. The page is recorded only
                    // when online, so an offline attempt can be retried on the next scroll.
                    if (vmHistory.pageNo > 1 && !vmHistory.isEndPage) {
                        if (!vmHistory.arrpageNo.contains(vmHistory.pageNo)) {
                            if (connectionDetector.isInternetOn()) {
                                vmHistory.arrpageNo.add(vmHistory.pageNo);
                                vmHistory.callApi(startDate, endDate, vmHistory.pageNo);
                            } else
                                CommonFunction.SnackBarUI(mainActivity.getMainView(), getResources().getString(R.string.error_internet));
                        }
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity = (SupplyChainMainActivity) getActivity();
        connectionDetector = new ConnectionDetector(getActivity());
        // The default range is the last 30 days ending today. Both fields show their dates as "dd
        // MMMM".
        startDate = CommonFunction.getBackDate_yyyy_MM_dd(-30);
        endDate = CommonFunction.getCurrentDate_yyyy_MM_dd();
        edtFromDate.setText(CommonFunction.DateConverter(startDate, "yyyy-MM-dd", "dd MMMM"));
        edtToDate.setText(CommonFunction.DateConverter(endDate, "yyyy-MM-dd", "dd MMMM"));

        // A factory is needed because vmHistory takes constructor arguments. The model is scoped
        // to this fragment, so its page state outlives a recreated view; each new view hands it
        // the activity and refresh layout again.
        vmHistory = ViewModelProviders.of(FragHistory_Invoices.this, new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new vmHistory(mainActivity, mainActivity.getMainView(), swipeRefresh);
            }
        }).get(vmHistory.class);
        vmHistory.setHost(mainActivity, mainActivity.getMainView(), swipeRefresh);

        // On a recreated view, the model kept by the fragment already has this page recorded, so
        // the request is skipped rather than sent twice.
        if (!vmHistory.arrpageNo.contains(vmHistory.pageNo)) {
            vmHistory.arrpageNo.add(vmHistory.pageNo);
            if (connectionDetector.isInternetOn()) {
                vmHistory.callApi(startDate, endDate, vmHistory.pageNo);
            } else
                CommonFunction.SnackBarUI(mainActivity.getMainView(), getResources().getString(R.string.error_internet));
        }

        // Observed with the view's lifecycle. Each update toggles the empty-state text, then
        // rebuilds the filtered list with a lowercase substring match on the retailer name. For
        // example, the query "ram" keeps "Ramesh Stores". Before the search view is attached, the
        // query is "", so every row matches.
        vmHistory.getCollHistObserver().observe(getViewLifecycleOwner(), arrAllRetailer -> {
            this.arrAllRetailer = arrAllRetailer;
            if (this.arrAllRetailer.size() == 0) {
                no_data.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                no_data.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            arrFilteredRetailer.clear();
            String query = searchView == null ? "" : searchView.getQuery().toString().toLowerCase();
            for (InvoicesBean item : this.arrAllRetailer) {
                if (item.getRetailer_name().toLowerCase().contains(query)) {
                    arrFilteredRetailer.add(item);
                }
            }
            adapterHistoryInvoices.notifyDataSetChanged();
            // Clearing isEndPage after each delivery lets the scroll listener ask for another
            // page.
            vmHistory.isEndPage = false;
        });
    }

    /**
     * Binds the activity's shared download button. A click acts only while history tab 0 is
     * selected. It builds an Excel export request from startDate and endDate, read at click time
     * so the latest range is used, plus values from Constant, and passes it to
     * DownloadFileFromURL.
     */
    private void setDownLoadButton() {
        tvdownloadfab = mainActivity.getHistDownloadBtn();
        tvdownloadfab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mainActivity.getHistTabPosition() == 0) {
                    System.out.println("Download Invoice from api");
                    String url = "https://supplychain.example/api/v1/distributor/invoice/list?from="+ startDate + "&to=" + endDate + "&excel=excel&token=" + Constant.token +"&userid="+Constant.UserId;
                    new DownloadFileFromURL(context).execute(url);
                }
            }
        });
    }

    /**
     * Filters the full list with a case-insensitive substring match on the retailer name; empty
     * text brings back every row. Returning false from both callbacks leaves SearchView's default
     * handling in place.
     */
    private void setSearchView() {
        searchView = mainActivity.getMainSearchView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                arrFilteredRetailer.clear();
                for (int i = 0; i < arrAllRetailer.size(); i++) {
                    if (arrAllRetailer.get(i).getRetailer_name().toLowerCase().contains(newText.toLowerCase())) {
                        arrFilteredRetailer.add(arrAllRetailer.get(i));
                    }
                }
                adapterHistoryInvoices.notifyDataSetChanged();
                return false;
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the filtered list, the same list the adapter shows.
        InvoicesBean model = arrFilteredRetailer.get(position);

        // Passes the row's fields as navigation arguments. Numbers become strings and the type is
        // fixed to "invoice".
        FragBotHistoryDirections.ActionHistoryToFragInvoiceDetails action = FragBotHistoryDirections.actionHistoryToFragInvoiceDetails();
        action.setName(model.getRetailer_name());
        action.setMobileNo(model.getRetailer_mobile());
        action.setTimeStamp(model.getTimestamp());
        action.setAmount(model.getAmount() + "");
        action.setType("invoice");
        action.setImageUrl(model.getImage_url());
        action.setRetailerId(String.valueOf(model.getRet_id()));
        action.setInvoiceId(String.valueOf(model.getInvoice_id()));
        Navigation.findNavController(view).navigate(action);
    }

    @Override
    public void onItemClickData(View view, ArrayList<String> arrImageUri, int position) {

    }

    /**
     * Opens on today and caps selection at today. A chosen date is first built without padding,
     * for example year, month 5 and day 3 give "Y-5-3". It is then normalised, and the method
     * chains straight into showToDate to complete the range.
     */
    public void showFromDate() {
        final Calendar c = Calendar.getInstance();
        cmYear = c.get(Calendar.YEAR);
        cmMonth = c.get(Calendar.MONTH) + 1;
        cmDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(mainActivity, R.style.CalanderThem, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                startDate = year + "-" + (monthOfYear + 1)
                        + "-" + dayOfMonth;


                // The parse and format round trip zero-pads the date to yyyy-MM-dd, which the API
                // call and the split in showToDate rely on.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat databaseDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date apiDate = new Date();
                try {
                    apiDate = databaseDateFormat.parse(startDate);
                    startDate = databaseDateFormat.format(apiDate);

                    edtFromDate.setText(CommonFunction.DateConverter(startDate, "yyyy-MM-dd", "dd MMMM"));
                    // A new "from" date triggers no reload by itself; data is requested only once
                    // a "to" date is chosen. Cancelling that second picker keeps the old endDate
                    // and sends no request.
                    showToDate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, cmYear, cmMonth - 1, cmDay);

        dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dpd.show();

        // The maximum is rebuilt from the cm fields, that is today, and applied after show().
        final Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.set(Calendar.YEAR, cmYear);
        maxCalendar.set(Calendar.MONTH, cmMonth - 1);
        maxCalendar.set(Calendar.DAY_OF_MONTH, cmDay);

        dpd.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
    }

    private void showToDate() {
        final Calendar c = Calendar.getInstance();
        cmYear = c.get(Calendar.YEAR);
        cmMonth = c.get(Calendar.MONTH) + 1;
        cmDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(mainActivity, R.style.CalanderThem, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                endDate = year + "-" + (monthOfYear + 1)
                        + "-" + dayOfMonth;
                @SuppressLint("SimpleDateFormat") SimpleDateFormat databaseDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date apiDate = new Date();
                try {
                    apiDate = databaseDateFormat.parse(endDate);
                    endDate = databaseDateFormat.format(apiDate);
                    edtToDate.setText(CommonFunction.DateConverter(endDate, "yyyy-MM-dd", "dd MMMM"));

                    if (connectionDetector.isInternetOn()) {
                        // A new range restarts paging at page 1 and forgets which pages were
                        // requested. The observer then replaces the displayed rows when data
                        // arrives.
                        vmHistory.pageNo = 1;
                        vmHistory.arrpageNo.clear();
                        vmHistory.callApi(startDate, endDate, vmHistory.pageNo);
                    } else
                        CommonFunction.SnackBarUI(mainActivity.getMainView(), getResources().getString(R.string.error_internet));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, cmYear, cmMonth - 1, cmDay);

        dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dpd.show();

        dpd.setTitle("To Date");
        // The "to" date cannot be earlier than the selected "from" date
        String[] fDate = startDate.split("-");
        final Calendar minCalendar = Calendar.getInstance();
        // Relies on startDate being zero-padded yyyy-MM-dd. Calendar months are 0-based, hence the
        // -1.
        minCalendar.set(Calendar.YEAR, Integer.valueOf(fDate[0]));
        minCalendar.set(Calendar.MONTH, Integer.valueOf(fDate[1]) - 1);
        minCalendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(fDate[2]));
        dpd.getDatePicker().setMinDate(minCalendar.getTimeInMillis());

        final Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.set(Calendar.YEAR, cmYear);
        maxCalendar.set(Calendar.MONTH, cmMonth - 1);
        maxCalendar.set(Calendar.DAY_OF_MONTH, cmDay);

        dpd.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
    }

    /**
     * Because the event is sticky, one posted before onResume registers this fragment is still
     * delivered. It is removed after handling so the next registration does not run it again.
     * Events of any other type are left in place.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationPayload item) {
        if (item.mType.equals("SEARCHVIEW_HISTORYINVOICE")) {
            setSearchView();
            setDownLoadButton();
            EventBus.getDefault().removeStickyEvent(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with unregistering in onPause, so events reach the fragment
        // only while it is resumed.
        EventBus.getDefault().register(this);
        vmHistory.isEndPage = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // While paused, isEndPage blocks the scroll listener from requesting pages; onResume
        // clears it.
        vmHistory.isEndPage = true;
    }
}
