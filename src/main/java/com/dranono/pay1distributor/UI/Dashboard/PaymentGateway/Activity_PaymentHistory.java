/*
 * Shows a day-by-day history of top-ups. The screen opens on today's date, asks
 * PlatformV2Presenter for that day's top-up history, and fills a RecyclerView from the reply. The
 * previous and next captions shift a day offset and reload through setDate, which also relabels
 * the three date captions. Replies come back through the PresenterResponse callbacks, which close
 * the loading bar and then either refresh the shared list or show the error in a snackbar.
 */
package com.dranono.pay1distributor.UI.Dashboard.PaymentGateway;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalTopupHistory;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.PaymentGateway.adapter.AdapterTopupHistory;
import com.dranono.pay1distributor.Utils.CommonFunction;

import java.util.ArrayList;
import java.util.List;

public class Activity_PaymentHistory extends BaseClass implements PresenterResponse {
    PlatformV2Presenter platformV2Presenter;
    LinearLayout mainView;
    TextView txtBalancePg, txtPreviousDate, txtToday, txtNextDay, txtNoTransactions;
    RecyclerView mRecyclerView;
    /**
     * Backing list handed to AdapterTopupHistory; getResult clears and refills this same instance,
     * so the adapter renders the new rows without being given a new list.
     */
    List<ModalTopupHistory.DataBean.TopupHistoryBean> arrTopupHistory;
    AdapterTopupHistory adapterTopupHistory;
    String balance = "", date, currentDate;
    /**
     * swipeCtr is the day offset passed to CommonFunction.getBackDate_yyyy_MM_dd: it starts at 0
     * for today, drops by one per previous tap and rises by one per next tap.
     */
    int cmDay, cmMonth, cmYear, swipeCtr = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallethistory);

        Toolbar toolbar = findViewById(R.id.toolbarAcivity);
        ImageView img_backdashboard=toolbar.findViewById(R.id.img_backdashboard);
        img_backdashboard.setVisibility(View.VISIBLE);
        ImageView img_close=toolbar.findViewById(R.id.img_close);
        img_close.setVisibility(View.GONE);
        TextView txt_Balance=toolbar.findViewById(R.id.txt_Balance);
        txt_Balance.setVisibility(View.GONE);
        TextView txt_Activitytitle=toolbar.findViewById(R.id.txt_Activitytitle);
        txt_Activitytitle.setText("History");

        img_backdashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBackPressed();
            }
        });

        // The balance is shown as passed in; with no extras it keeps the empty string set on the
        // field.
        if (getIntent().getExtras() != null)
            balance = getIntent().getStringExtra("Balance");


        mainView = findViewById(R.id.mainView);
        // The presenter reports back to this activity, so replies arrive in getResult,
        // getResultError or onFailure.
        platformV2Presenter = new PlatformV2Presenter(this, ApiClient.getPlatformV2().create(PostInterface.class), this);
        txtBalancePg = findViewById(R.id.txtBalancePg);
        txtBalancePg.setText("\u20B9 " + balance);
        txtPreviousDate = findViewById(R.id.txtPreviousDate);
        txtToday = findViewById(R.id.txtToday);
        txtNextDay = findViewById(R.id.txtNextDay);
        txtNoTransactions = findViewById(R.id.txtNoTransactions);

        txtPreviousDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: from today (0), two taps give -2; setDate then labels the previous
                // caption from offset -3 and the next caption from -1.
                swipeCtr--;
                date = CommonFunction.getBackDate_yyyy_MM_dd(swipeCtr);
                setDate(date);
            }
        });
        txtNextDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeCtr++;
                date = CommonFunction.getBackDate_yyyy_MM_dd(swipeCtr);
                setDate(date);
            }
        });
        // currentDate must be set before the first setDate call, which compares the selected date
        // with it to decide whether to show Today.
        currentDate = CommonFunction.getCurrentDate_yyyy_MM_dd();
        date = currentDate;
        setDate(date);


        mRecyclerView = findViewById(R.id.recWalletHistory);
        // The adapter keeps a reference to this list rather than a copy, so the changes getResult
        // makes are what it renders.
        arrTopupHistory = new ArrayList<>();
        adapterTopupHistory = new AdapterTopupHistory(getApplicationContext(), arrTopupHistory);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapterTopupHistory);
    }



    @Override
    public void getResult(Object result, String RequestName) {
        Gson gson = new GsonBuilder().create();
        // Only the top-up history request is handled here; replies for any other request name are
        // ignored.
        if (RequestName.equals("getTopupHistory")) {
            closeLoadingProgressBar();
            ModalTopupHistory modalTopupHistory = gson.fromJson(result.toString(), ModalTopupHistory.class);
            // Clearing before addAll makes a new day's reply replace the previous day's rows
            // instead of appending to them.
            arrTopupHistory.clear();
            arrTopupHistory.addAll(modalTopupHistory.getData().getTopup_history());
            // Setting the same adapter again makes the RecyclerView rebind every row from the
            // refilled list.
            mRecyclerView.setAdapter(adapterTopupHistory);
            // An empty reply shows the no-transactions text; INVISIBLE hides it while keeping its
            // space in the layout.
            if (arrTopupHistory.size() == 0)
                txtNoTransactions.setVisibility(View.VISIBLE);
            else
                txtNoTransactions.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void getResultError(ErrorBody messageError, String RequestName) {
        // The loading bar opened by setDate is closed on each of the three reply paths: success,
        // error body or failure.
        closeLoadingProgressBar();
        CommonFunction.SnackBarUI(mainView, messageError.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String RequestName) {
        closeLoadingProgressBar();
        CommonFunction.onFailureHandled(t, mainView);
    }

    private void setDate(String d) {
        // The request starts first and its result arrives later in a callback, which closes the
        // progress bar shown next.
        platformV2Presenter.getTopupHistory(d);
        showLoadingProgressBar();
        // selectedDate is d rewritten in the same yyyy-MM-dd pattern, so it can be compared
        // directly with currentDate.
        String selectedDate = CommonFunction.DateConverter(d, "yyyy-MM-dd", "yyyy-MM-dd");
        String sDate = CommonFunction.DateConverter(d, "yyyy-MM-dd", "dd MMM yy");
        txtToday.setText("" + sDate);

        // The previous caption always shows the day for offset minus one, e.g. offset 0 uses -1.
        String pDate = CommonFunction.DateConverter(CommonFunction.getBackDate_yyyy_MM_dd(swipeCtr-1), "yyyy-MM-dd", "dd MMM yy");
        txtPreviousDate.setText("" + pDate);


        // On today's date the next caption is cleared and hidden, so no later day is offered; on
        // any other date it shows the day for offset plus one.
        if (currentDate.equals(selectedDate)) {
            txtToday.setText("Today");
            txtNextDay.setText("");
            txtNextDay.setVisibility(View.INVISIBLE);
        } else {
            txtNextDay.setVisibility(View.VISIBLE);

            pDate = CommonFunction.DateConverter(CommonFunction.getBackDate_yyyy_MM_dd(swipeCtr+1), "yyyy-MM-dd", "dd MMM yy");
            txtNextDay.setText("" + pDate);
        }
    }

}
