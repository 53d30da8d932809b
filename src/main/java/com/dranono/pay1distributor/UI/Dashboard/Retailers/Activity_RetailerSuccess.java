/*
 * Confirms a newly created retailer, then refreshes the locally stored retailer data from the
 * server. Intent extras from the OTP screen fill the displayed name, number and shop name, and
 * also the private fields that the buttons forward to the profile or transfer screens. At start
 * the screen requests the retailer list; when that result arrives, the local retailer table is
 * cleared and refilled. Only after a successful insert is the retailer details request made, and
 * its result updates the stored rows. Both requests share one DashboardPresenter and report back
 * through getResult, which tells them apart by flag.
 */
package com.dranono.pay1distributor.UI.Dashboard.Retailers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalRetailerDetailsServerList;
import com.dranono.pay1distributor.Modals.ModalRetailerData;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Retailers.Profile.ActivityRetailerProfile;
import com.dranono.pay1distributor.UI.Dashboard.Transfer.Activity_TransferBalance;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;

public class Activity_RetailerSuccess extends BaseClass implements PresenterResponse {
    TextView txtRetailerName, txtRetailerNumber, txtRetailerShop, txtRetailerCompleteProfile;

    ConnectionDetector connectionDetector;
    Database db;
    DashboardPresenter dashboardPresenter;
    LinearLayout mainView;
    /**
     * These start empty and are filled from the extras further down in onCreate; the click
     * listeners read them only when tapped, so they see the filled values.
     */
    private String retailerId = "", name = "", shopName = "", mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_success);
        Toolbar toolbar = findViewById(R.id.toolbarAcivity);
        ((TextView) toolbar.findViewById(R.id.txt_Activitytitle)).setText("Success");
        (toolbar.findViewById(R.id.img_backdashboard)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mainView = findViewById(R.id.mainView);
        connectionDetector = new ConnectionDetector(this);

        TextView viewAllRetailer = findViewById(R.id.viewAllRetailer);
        viewAllRetailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Just closes this screen, returning to the activity below it in the back stack.
                finish();
            }
        });
        txtRetailerCompleteProfile = findViewById(R.id.txtRetailerCompleteProfile);
        txtRetailerCompleteProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ActivityRetailerProfile.class);
                // The retailer id arrives under the key "RETAILERID" but is forwarded here under
                // "userId".
                intent.putExtra("userId", retailerId);
                intent.putExtra("MOBILE", mobile);
                startActivity(intent);
                finish();
            }
        });

        // The complete-profile link is hidden when the group id held in Constant equals "11"; the
        // other buttons are not affected.
        if (Constant.group_ids.equals("11")) {
            txtRetailerCompleteProfile.setVisibility(View.GONE);
        }
        Button btnTransferBalance = findViewById(R.id.btnTransferBalance);
        btnTransferBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Activity_TransferBalance.class);
                intent.putExtra("FROM", "RETAILER");
                intent.putExtra("SOURCE", "INTERNAL");
                intent.putExtra("ID", retailerId);
                intent.putExtra("NAME", name);
                intent.putExtra("SHOPNAME", shopName);
                intent.putExtra("MOBILE", mobile);
                // All four balance figures are fixed at the string "0"; nothing on this screen
                // fetches balances for the retailer.
                intent.putExtra("WALLETBALANCE", "0");
                intent.putExtra("KHATABALANCE", "0");
                intent.putExtra("TRANSFEREDTODAY", "0");
                intent.putExtra("TRANSFERYESTERDAY", "0");
                startActivity(intent);
                // Each navigation button finishes this screen, so Back from the next screen does
                // not return here.
                finish();
            }
        });

        txtRetailerName = findViewById(R.id.txtRetailerName);
        txtRetailerNumber = findViewById(R.id.txtRetailernumber);
        txtRetailerShop = findViewById(R.id.txtRetailershop);


        // Without extras, the fields stay empty strings, so the id and mobile forwarded by the
        // buttons are empty too.
        if (getIntent().getExtras() != null) {
            retailerId = getIntent().getStringExtra("RETAILERID");
            name = getIntent().getStringExtra("NAME");
            shopName = getIntent().getStringExtra("SHOPNAME");
            mobile = getIntent().getStringExtra("NUMBER");

            txtRetailerName.setText(name);
            txtRetailerNumber.setText(mobile);
            txtRetailerShop.setText(shopName);
        }

        dashboardPresenter = new DashboardPresenter(this, ApiClient.getDashboardClient(this, "0")
                .create(PostInterface.class), this);
        // The database is created before the list request, because getResult writes that request's
        // result into it.
        db = new Database(getApplicationContext());
        // When offline at start, only a snackbar appears and the local retailer data is not
        // refreshed from this screen.
        if (connectionDetector.isInternetOn()) {
            showLoadingProgressBar();
            dashboardPresenter.retailerAndSalesmanList(Constant.retailerList_0);
        } else {
            CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
        }
    }

    /**
     * Chained handler: the list result triggers the details request, so the details response
     * arrives in a second call with a different flag.
     */
    @Override
    public void getResult(Object result, String flag) {
        closeLoadingProgressBar();
        if (flag.equals(Constant.retailerList_0)) {
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            ModalRetailerData dataList = gson.fromJson(result.toString(), ModalRetailerData.class);
            // Rows are cleared first, so the count check below passes unless the delete left rows
            // behind, and the insert then fills the table with the fresh list.
            db.deleteAllRetailers();
            if (db.getRetailerCount() <= 0) {
                long id = db.insertRetailer(dataList);
                // A positive row id from insertRetailer is treated as success; any other value
                // ends the chain with no details request and no message.
                if (id > 0) {
                    if (connectionDetector.isInternetOn()) {
                        // Reopens the loading bar, which was closed at the top of this method, for
                        // the second request.
                        showLoadingProgressBar();
                        dashboardPresenter.retailerAndSalesmanList(Constant.retailerDetails_6);
                    } else {
                        CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
                    }
                }
            }
        } else if (flag.equals(Constant.retailerDetails_6)) {
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            ModalRetailerDetailsServerList dataList = gson.fromJson(result.toString(), ModalRetailerDetailsServerList.class);
            // Applies the details to the stored retailers; this branch only runs after the list
            // insert above succeeded and the details request was sent.
            db.updateRetailersData(dataList);
        }
    }

    /**
     * An error from either request only shows the server message; after a failed list request, no
     * details request follows.
     */
    @Override
    public void getResultError(ErrorBody result, String flag) {
        closeLoadingProgressBar();
        CommonFunction.SnackBarUI(mainView, result.getMessage());
    }

    @Override
    public void onFailure(Throwable e, String flag) {
        closeLoadingProgressBar();
        CommonFunction.onFailureHandled(e, mainView);
    }

}
