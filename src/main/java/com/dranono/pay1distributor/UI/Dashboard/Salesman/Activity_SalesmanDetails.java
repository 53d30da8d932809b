/*
 * Shows one salesman's details passed in by the launching screen, loads his recent transactions
 * from the server each time the screen resumes, and lets the user pull back a listed transaction's
 * amount. Intent extras fill the header fields and are reused when opening the transfer screen.
 * The presenter calls back into getResult with a flag naming the request, "salesmenInfo" or
 * "pullbackTxn". A row tap opens a confirmation dialog that records the row's amount in
 * pullbackAmount; a successful pullback reply then adjusts the shown balance and today's transfer
 * by that amount before the list is fetched again. Leaving via back posts a sticky refresh event.
 */
package com.dranono.pay1distributor.UI.Dashboard.Salesman;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalSalesmanDetails;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Salesman.Adapters.AdapterSalesmanDetails;
import com.dranono.pay1distributor.UI.Dashboard.Transfer.Activity_TransferBalance;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class Activity_SalesmanDetails extends BaseClass implements PresenterResponse, RecyclerOnItemClickListener {

    DashboardPresenter dashboardPresenter;
    RecyclerView mRecyclerView;
    AdapterSalesmanDetails salesmanAdapter;
    /**
     * Backing list shared with the adapter; getResult clears and refills it in place, so the
     * adapter keeps the same reference throughout.
     */
    ArrayList<ModalSalesmanDetails.SalesmenInfoBean> data;
    /**
     * Last parsed server reply; dialogPullBackConfirmation reads rows from it by position, and it
     * is null until the first salesmenInfo reply arrives.
     */
    ModalSalesmanDetails modalSalesmanDetails;
    TextView txtBalance, txtTransToday, txtSalesLastTransNo, btnRemoveSalesman;
    /**
     * Raw strings from the intent extras; balance and transferedToday must parse as doubles for
     * the pullback update in getResult.
     */
    String name, area, balance, mobile, transferedToday, transferedYesterday;
    ConnectionDetector connectionDetector;
    LinearLayout mainView;

    /**
     * Sent with every salesmenInfo and pullbackTxn request and passed on as the transfer target's
     * id.
     */
    String userid = "";
    final int RequestPermissionCode = 1;

    /**
     * Amount, as text, of the transaction chosen in the most recently opened pullback dialog; it
     * stays "0" until a dialog opens.
     */
    String pullbackAmount = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salesman_details);
        Toolbar toolbar = findViewById(R.id.toolbarAcivity);
        ((TextView) toolbar.findViewById(R.id.txt_Activitytitle)).setText("Salesman Details");
        ((ImageView) toolbar.findViewById(R.id.img_backdashboard)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mainView = (LinearLayout) findViewById(R.id.mainView);
        connectionDetector = new ConnectionDetector(this);
        TextView txtSalesName = (TextView) findViewById(R.id.txtSalesDetailsName);
        TextView txtSubArea = (TextView) findViewById(R.id.txtSalesDetailsSubArea);
        txtBalance = (TextView) findViewById(R.id.txtSalesDetailsBalance);
        txtTransToday = (TextView) findViewById(R.id.txtSalesDetailsTransferedToday);
        txtSalesLastTransNo = (TextView) findViewById(R.id.txtSalesLastTransNo);
        txtSalesLastTransNo.setVisibility(View.GONE);
        btnRemoveSalesman = (TextView) findViewById(R.id.btnRemoveSalesman);

        btnRemoveSalesman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonFunction.SnackBarUI(mainView, "Api integration pending, have patients");
            }
        });

        // Extras are read only when present; otherwise name, area, balance and the rest stay null
        // and userid stays empty.
        if (getIntent().getExtras() != null) {
            name = getIntent().getStringExtra("Name");
            area = getIntent().getStringExtra("Area");
            balance = getIntent().getStringExtra("Balance");
            mobile = getIntent().getStringExtra("Mobile");
            transferedToday = getIntent().getStringExtra("TransferedToday");
            transferedYesterday = getIntent().getStringExtra("TransferedYesterday");
            userid = getIntent().getStringExtra("USER_ID");
        }

        txtSalesName.setText(name);
        txtSubArea.setText(area);
        txtBalance.setText("₹ " + balance);
        txtTransToday.setText("₹ " + transferedToday);

        TextView btnTransfer = (TextView) findViewById(R.id.btnSalesmanDetTransfer);
        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards this salesman's data to the transfer screen under its keys, with a
                // fixed khata balance of "0", and finishes so this screen is removed from the back
                // stack.
                Intent intent = new Intent(getApplicationContext(), Activity_TransferBalance.class);
                intent.putExtra("FROM", "SALESMAN");
                intent.putExtra("SOURCE", "INTERNAL");
                intent.putExtra("ID", userid);
                intent.putExtra("NAME", name);
                intent.putExtra("SHOPNAME", area);
                intent.putExtra("MOBILE", mobile);
                intent.putExtra("WALLETBALANCE", balance);
                intent.putExtra("TRANSFEREDTODAY", transferedToday);
                intent.putExtra("KHATABALANCE", "0");
                intent.putExtra("TRANSFERYESTERDAY", transferedYesterday);
                startActivity(intent);
                finish();
            }
        });

        ImageView imgCall = findViewById(R.id.imgSalesDetailsCall);
        imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Dials only when CALL_PHONE is already granted; otherwise it asks for it, and
                    // the user must tap again after granting because onRequestPermissionsResult
                    // does not start the dial.
                    if (checkPermission()) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + mobile));
                        startActivity(intent);
                    } else {
                        requestPermission();
                    }
                } catch (Exception e) {
                    Log.e("Calling a Phone Number", "Call failed", e);
                }


            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerSalesmanDetails);

        data = new ArrayList<>();
        // Passes this activity as the click listener, so row taps come back through onItemClick.
        salesmanAdapter = new AdapterSalesmanDetails(getApplicationContext(), data, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(salesmanAdapter);


        // The presenter reports back to this activity through the PresenterResponse methods below.
        dashboardPresenter = new DashboardPresenter(this, ApiClient.getDashboardClient(this, "0").create(PostInterface.class), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the list is refetched
        // whenever the user returns to this screen.
        if (connectionDetector.isInternetOn()) {
            showLoadingProgressBar();
            dashboardPresenter.salesmenInfo(userid);
        } else {
            CommonFunction.SnackBarUI(mainView, getResources().
                    getString(R.string.error_internet));
        }
    }

    @Override
    public void onBackPressed() {
        // Posted sticky so the salesman list screen still receives the refresh request if it
        // registers with the bus after this post.
        EventBus.getDefault().postSticky(new NotificationPayload(Constant.onRefresh, "REFRESH_SALESMAN_LIST"));
        super.onBackPressed();
    }

    @Override
    public void getResult(Object message, String flag) {
        closeLoadingProgressBar();

        // Replaces the list contents with the reply's rows; the label appears once there are 20 or
        // more rows, and nothing in this screen hides it again.
        if (flag.equals("salesmenInfo")) {
            Gson gson = new GsonBuilder().create();
            modalSalesmanDetails = gson.fromJson(message.toString(), ModalSalesmanDetails.class);
            data.clear();
            data.addAll(modalSalesmanDetails.getSalesmen_info());
            // Setting the same adapter again makes the list redraw with the refilled data.
            mRecyclerView.setAdapter(salesmanAdapter);
            if (data.size() >= 20) {
                txtSalesLastTransNo.setVisibility(View.VISIBLE);
                txtSalesLastTransNo.setText("LAST 20 TRANSACTIONS");
            }
        } else if (flag.equals("pullbackTxn")) {
            Gson gson = new GsonBuilder().create();
            ErrorBody body = gson.fromJson(message.toString(), ErrorBody.class);
            Toast.makeText(getApplicationContext(), body.getMessage(), Toast.LENGTH_LONG).show();
            // Local figures change only on this exact success message. For example, balance "500"
            // and pullbackAmount "120.5" show 379.50 for the salesman, today's transfer drops by
            // 120.5, and the global Constant.balance rises by 120.5.
            if (body.getMessage().equals("pullback done Successfully")) {
                // Locale.US keeps '.' as the decimal separator, so the formatted balance parses
                // again with Double.valueOf on a later pullback.
                DecimalFormat format = new DecimalFormat("#######################0.00", new DecimalFormatSymbols(Locale.US));
                double changedBalance = Double.valueOf(balance) - Double.valueOf(pullbackAmount);
                balance = format.format(changedBalance);
                // transferedToday is not formatted, so it shows Double's own text, for example
                // "100.0".
                transferedToday = String.valueOf(Double.valueOf(transferedToday) - Double.valueOf(pullbackAmount));
                Constant.balance = String.valueOf(Double.valueOf(Constant.balance) + Double.valueOf(pullbackAmount));
                txtBalance.setText("₹ " + balance);
                txtTransToday.setText("₹ " + transferedToday);
            }
            // The list is fetched again after any pullback reply, whether or not the message
            // reported success.
            if (connectionDetector.isInternetOn()) {
                dashboardPresenter.salesmenInfo(userid);
            } else {
                CommonFunction.SnackBarUI(mainView, getResources().
                        getString(R.string.error_internet));
            }
        }


    }

    @Override
    public void getResultError(ErrorBody errorBody, String flag) {
        closeLoadingProgressBar();
        // Errors from either request end the same way: the spinner closes and the server's message
        // is shown.
        CommonFunction.SnackBarUI(mainView, errorBody.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String flag) {
        closeLoadingProgressBar();
        CommonFunction.onFailureHandled(t, mainView);
    }

    @Override
    public void onItemClick(View view, int position) {
        // A tap on any row opens the pullback confirmation for that row.
        dialogPullBackConfirmation(position);
    }

    @Override
    public void onItemClickData(View view, ArrayList<String> arrayList, int position) {

    }

    /**
     * Checked on each dial attempt rather than once at start, so a permission granted later takes
     * effect on the next tap.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    boolean CallPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // Leave the screen when the call permission is denied
                    if (!CallPermission) {
                        finish();
                    }
                }
                break;
        }
    }


    /**
     * Reads the row at position from the last parsed reply and stores its amount in the shared
     * pullbackAmount, which getResult uses once the pullback reply arrives. Any exception while
     * building the dialog is printed and no dialog is shown.
     */
    public void dialogPullBackConfirmation(final int position) {
        try {
            final Dialog dialogBox = new Dialog(this);
            dialogBox.setContentView(R.layout.dialog_pullback_confirmation);

            TextView retailerName = dialogBox.findViewById(R.id.txtRetailerName);
            TextView pullBackAmt = dialogBox.findViewById(R.id.txtPullBackAmt);
            retailerName.setText(name);
            pullbackAmount = modalSalesmanDetails.getSalesmen_info().get(position).getAmount() + "";
            final String pullbackTxnId = modalSalesmanDetails.getSalesmen_info().get(position).getId() + "";
            pullBackAmt.setText("₹ " + modalSalesmanDetails.getSalesmen_info().get(position).getAmount());

            TextView txtCancel = dialogBox.findViewById(R.id.txtCancel);
            TextView txtTransfer = dialogBox.findViewById(R.id.txtTransfer);

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogBox.dismiss();
                }
            });
            txtTransfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (connectionDetector.isInternetOn()) {
                        // The chosen transaction's id is the one taken when the dialog opened.
                        dashboardPresenter.pullbackTxn(userid, pullbackTxnId, "11");
                        // The spinner is shown only when a request is actually sent; getResult or
                        // an error callback closes it.
                        showLoadingProgressBar();
                    } else {
                        CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
                    }
                    // The dialog closes on confirm whether or not the request was sent.
                    dialogBox.dismiss();
                }
            });


            dialogBox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialogBox.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Not cancelable, so only the Cancel or Transfer buttons close it.
            dialogBox.setCancelable(false);
            dialogBox.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
