/*
 * Shows a paged, searchable list of collection history records between two dates, inside a host
 * SupplyChainMainActivity. onViewCreated sets a default range of the last 30 days up to today and
 * asks SupplyChainPresenter for page 1. Results arrive in onResponse under the tag
 * "collectionList" and are appended to arrAllCollections and to the adapter's filtered list.
 * Scrolling to the bottom requests the next page, and picking a new end date restarts from page 1.
 * A sticky EventBus event connects the activity's search view and download button to this fragment
 * while it is resumed.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ModalSCHCollection;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.ApiNetworkResponseSupplyChain;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Presenter.SupplyChainPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.UI.SupplyChain.SupplyChainMainActivity;
import com.dranono.pay1distributor.UI.SupplyChain.adapter.AdapterScCollectionHistory;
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

public class FragHistory_Collection extends Fragment implements ApiNetworkResponseSupplyChain, RecyclerOnItemClickListener {
    View view;
    FragmentActivity context;

    RecyclerView recyclerView;
    /**
     * Holds the most recently parsed page, which is overwritten on each successful response.
     */
    ModalSCHCollection collections;

    ConnectionDetector connectionDetector;

    AdapterScCollectionHistory adapterScCollectionHistory;
    /**
     * Every row loaded so far across pages, unfiltered; search always filters from this list.
     */
    private ArrayList<ModalSCHCollection.DescriptionBean.DataBean.CollectionsBean> arrAllCollections;
    /**
     * The adapter is given this exact list instance, so it must be cleared and refilled in place,
     * never reassigned, or the adapter would stop seeing changes.
     */
    private ArrayList<ModalSCHCollection.DescriptionBean.DataBean.CollectionsBean> arrFilterdCollections;

    /**
     * The next page to request: it starts at 1 and onResponse advances it only after a page parses
     * successfully.
     */
    int pageNo = 1;
    /**
     * While true, scroll-triggered loading is suppressed. Errors and onPause set it, and onResume
     * and a successful page clear it.
     */
    boolean isEndPage = false;
    /**
     * Page numbers already requested, so repeated scroll events at the bottom while a request is
     * pending do not fetch the same page twice.
     */
    ArrayList<Integer> arrpageNo = new ArrayList<>();
    TextView no_data;
    /**
     * Today's day, 1-based month and year, refreshed each time a picker opens and used for its
     * initial and maximum dates.
     */
    int cmDay;
    int cmMonth;
    int cmYear;
    /**
     * Both are kept in yyyy-MM-dd form; showToDate splits startDate on "-" and relies on this.
     */
    String startDate, endDate;
    SupplyChainPresenter supplyChainPresenter;
    EditText edtFromDate, edtToDate;

    SupplyChainMainActivity mainActivity;

    TextView tvdownloadfab;
    FloatingActionButton floatingButton;
    SearchView searchView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fieldvisit_retailerinvoices, container, false);
        context = getActivity();

        no_data = view.findViewById(R.id.no_data);
        edtFromDate = view.findViewById(R.id.txtFromDate);
        edtToDate = view.findViewById(R.id.txtToDate);
        // TYPE_NULL keeps the soft keyboard from opening, so the fields act only as picker
        // triggers.
        edtFromDate.setInputType(InputType.TYPE_NULL);
        edtFromDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    showFromDate();
                }
                // Returning false lets the EditText continue its normal touch handling after the
                // picker is opened on ACTION_UP.
                return false;
            }
        });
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
        arrpageNo.clear();

        recyclerView = view.findViewById(R.id.pendingRetailersRecyclerView);

        arrAllCollections = new ArrayList<>();
        arrFilterdCollections = new ArrayList<>();
        adapterScCollectionHistory = new AdapterScCollectionHistory(getContext(), arrFilterdCollections, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapterScCollectionHistory);

        NestedScrollView scrollView = view.findViewById(R.id.nsvHistInvoices);

        // Load the next page once the scroll view reaches its bottom
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Compares the last child's bottom with the visible bottom edge. For example, a
                // child bottom of 2000, height 800 and scrollY 1200 give a diff of 0, which means
                // the end has been reached.
                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
                        .getScrollY()));
                if (diff == 0) {
                    // Page 1 is requested from onViewCreated, so this only fetches pages after the
                    // first has loaded and advanced pageNo.
                    if (pageNo > 1) {
                        if (!isEndPage) {
                            // The page is recorded before the network check, so without internet
                            // it is not retried by further scrolling until a new end date clears
                            // arrpageNo.
                            if (!arrpageNo.contains(pageNo)) {
                                arrpageNo.add(pageNo);
                                if (connectionDetector.isInternetOn()) {
                                    supplyChainPresenter.CollectionList(startDate, endDate, "", pageNo);
                                } else {
                                    CommonFunction.SnackBarUI(mainActivity.getMainView(), getResources().getString(R.string.error_internet));
                                }
                            }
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

        // The default range runs from 30 days back to today, both as yyyy-MM-dd strings.
        startDate = CommonFunction.getBackDate_yyyy_MM_dd(-30);
        endDate = CommonFunction.getCurrentDate_yyyy_MM_dd();

        edtFromDate.setText(CommonFunction.DateConverter(startDate, "yyyy-MM-dd", "dd MMMM"));
        edtToDate.setText(CommonFunction.DateConverter(endDate, "yyyy-MM-dd", "dd MMMM"));

        supplyChainPresenter = new SupplyChainPresenter(this, ApiClient.getSupplyChainV1().create(PostInterface.class), mainActivity);
        pageNo = 1;

        // arrpageNo was cleared in onCreateView, so on each new view page 1 is always recorded and
        // requested here.
        if (!arrpageNo.contains(pageNo)) {
            arrpageNo.add(pageNo);
            if (connectionDetector.isInternetOn()) {
                supplyChainPresenter.CollectionList(startDate, endDate, "", pageNo);
            } else {
                CommonFunction.SnackBarUI(mainActivity.getMainView(), getResources().getString(R.string.error_internet));
            }
        }
    }

    /**
     * Attaches a click handler to the activity's shared download control. It only acts while the
     * activity reports history tab position 1, and it downloads an excel export for the current
     * startDate and endDate.
     */
    private void setDownLoadButton() {
        tvdownloadfab = mainActivity.getHistDownloadBtn();
        tvdownloadfab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mainActivity.getHistTabPosition() == 1) {
                    System.out.println("Download Collection from api");
                    String url = "https://api.example/api/v1/distributor/payment/list?from=" + startDate + "&to=" + endDate + "&excel=excel&token=" + Constant.token + "&userid=" + Constant.UserId;
                    new DownloadFileFromURL(context).execute(url);
                }
            }
        });
    }

    /**
     * Takes over the activity's shared search view. Each text change rebuilds the filtered list
     * from all loaded rows with a case-insensitive substring match on the retailer name, so an
     * empty query matches every row.
     */
    private void setSearchView() {
        searchView = mainActivity.getMainSearchView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                arrFilterdCollections.clear();
                for (int i = 0; i < arrAllCollections.size(); i++) {
                    if (arrAllCollections.get(i).getRetailer_name().toLowerCase().contains(s.toLowerCase())) {
                        arrFilterdCollections.add(arrAllCollections.get(i));
                    }
                }
                adapterScCollectionHistory.notifyDataSetChanged();
                return false;
            }
        });
    }

    /**
     * Opens a picker for the start date capped at today. Setting a date immediately chains into
     * showToDate, so the reload only happens once an end date is also picked.
     */
    public void showFromDate() {
        Calendar calendar = Calendar.getInstance();
        cmYear = calendar.get(Calendar.YEAR);
        // The month is stored 1-based here and converted back to the picker's 0-based value with
        // cmMonth - 1 below.
        cmMonth = calendar.get(Calendar.MONTH) + 1;
        cmDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker = new DatePickerDialog(mainActivity, R.style.CalanderThem, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                // The picker gives a 0-based month and unpadded parts: month index 2 and day 5
                // give "-3-5", and the parse and format below turn that into "-03-05".
                startDate = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                try {
                    date = simpleDateFormat.parse(startDate);
                    startDate = simpleDateFormat.format(date);
                    edtFromDate.setText(CommonFunction.DateConverter(startDate, "yyyy-MM-dd", "dd MMMM"));
                    showToDate();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, cmYear, cmMonth - 1, cmDay);
        mDatePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        mDatePicker.show();
        // The maximum date is set after show() and limits the range to today.
        Calendar maxCal = Calendar.getInstance();
        maxCal.set(cmYear, cmMonth - 1, cmDay);
        mDatePicker.getDatePicker().setMaxDate(maxCal.getTimeInMillis());

    }

    /**
     * Opens a picker for the end date, bounded below by startDate and above by today. A chosen
     * date resets paging and requests page 1 for the new range.
     */
    private void showToDate() {
        Calendar calendar = Calendar.getInstance();
        cmYear = calendar.get(Calendar.YEAR);
        cmMonth = calendar.get(Calendar.MONTH) + 1;
        cmDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker = new DatePickerDialog(mainActivity, R.style.CalanderThem, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                endDate = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                try {
                    date = simpleDateFormat.parse(endDate);
                    endDate = simpleDateFormat.format(date);
                    edtToDate.setText(CommonFunction.DateConverter(endDate, "yyyy-MM-dd", "dd MMMM"));
                    if (connectionDetector.isInternetOn()) {
                        // Resetting pageNo and arrpageNo makes onResponse clear both lists before
                        // adding the new range's first page.
                        pageNo = 1;
                        arrpageNo.clear();
                        supplyChainPresenter.CollectionList(startDate, endDate, "", pageNo);
                    } else {
                        CommonFunction.SnackBarUI(mainActivity.getMainView(), getResources().getString(R.string.error_internet));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, cmYear, cmMonth - 1, cmDay);
        mDatePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mDatePicker.show();
        mDatePicker.setTitle("To Date");
        // Parses the yyyy-MM-dd startDate into year, 1-based month and day for the minimum bound;
        // the month is shifted back to 0-based for Calendar.
        String[] data = startDate.split("-");
        Calendar minCal = Calendar.getInstance();
        minCal.set(Integer.valueOf(data[0]), Integer.valueOf(data[1]) - 1, Integer.valueOf(data[2]));
        mDatePicker.getDatePicker().setMinDate(minCal.getTimeInMillis());
        Calendar maxCal = Calendar.getInstance();
        maxCal.set(cmYear, cmMonth - 1, cmDay);
        mDatePicker.getDatePicker().setMaxDate(maxCal.getTimeInMillis());
    }

    @Override
    public void onResponse(Object call, String tag) {
        try {
            if (tag.equals("collectionList")) {
                Gson gson = new GsonBuilder().create();
                try {
                    collections = gson.fromJson(call.toString(), ModalSCHCollection.class);
                    no_data.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Page 1 replaces the lists; later pages are appended.
                    if (pageNo == 1) {
                        arrAllCollections.clear();
                        arrFilterdCollections.clear();
                    }
                    arrAllCollections.addAll(collections.getDescription().getData().getCollections());
                    // Only the new page's items are filtered against the current query, so the
                    // filtered list stays consistent with what onQueryTextChange would build from
                    // arrAllCollections.
                    String query = searchView == null ? "" : searchView.getQuery().toString().toLowerCase();
                    for (ModalSCHCollection.DescriptionBean.DataBean.CollectionsBean item : collections.getDescription().getData().getCollections()) {
                        if (query.isEmpty() || item.getRetailer_name().toLowerCase().contains(query)) {
                            arrFilterdCollections.add(item);
                        }
                    }
                    adapterScCollectionHistory.notifyDataSetChanged();
                    pageNo = pageNo + 1;
                    isEndPage = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (pageNo == 1) {
                        arrAllCollections.clear();
                        arrFilterdCollections.clear();
                        no_data.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // An exception escaping the inner handler stops further scroll loading.
            isEndPage = true;
        }
    }

    @Override
    public void onResponseErrorBody(Object response, String tag) {
        // An error response stops scroll loading until onResume or a later successful page clears
        // the flag.
        isEndPage = true;
    }

    @Override
    public void onFailure(Throwable t, String tag) {
        isEndPage = true;
        CommonFunction.onFailureHandled(t, mainActivity.getMainView());
    }

    @Override
    public void onItemClick(View v, int pos) {
        // pos indexes the filtered list, which is the one the adapter displays. The selected
        // record is passed to the details destination as a JSON string.
        FragBotHistoryDirections.ActionHistoryToFragFVTransDetails action = FragBotHistoryDirections.actionHistoryToFragFVTransDetails(new GsonBuilder().create().toJson(arrFilterdCollections.get(pos)));
        Navigation.findNavController(v).navigate(action);
    }

    @Override
    public void onItemClickData(View v, ArrayList<String> data, int pos) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables scroll loading that onPause disabled.
        isEndPage = false;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Blocks scroll-triggered requests while the fragment is not in the foreground.
        isEndPage = true;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Because the subscription is sticky, an event posted before register() in onResume is still
     * delivered once this fragment registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationPayload event) {
        // Only this event type rebinds the activity's shared search view and download button to
        // this fragment's lists and dates.
        if (event.mType.equals("SEARCHVIEW_HISTORYCOLLECTION")) {
            setSearchView();
            setDownLoadButton();
            // Removing the sticky event keeps it from being redelivered on the next register(), so
            // the controls are not rebound again until a new event is posted.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }
}
