/*
 * Looks up one transaction by its number through two chained network calls and shows its product,
 * phone number and amount in a panel from which a complaint can be raised. A tap on the search
 * icon sends the trimmed number to the presenter's list request. getResult gets that reply under
 * the tag txnList, keeps the first entry's service id and product name in fields, and sends a
 * detail request tagged getProductTxnDetail. That second reply is parsed as a recharge model or a
 * DMT model, chosen by the saved service id, and the panel is filled from that model. Server
 * errors and transport failures hide the panel and show a message.
 */
package com.dranono.pay1distributor.UI.Dashboard.support;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalTransactionDetails;
import com.dranono.pay1distributor.Modals.ModalTransactionDetailsDMT;
import com.dranono.pay1distributor.Modals.ModalTransactionList;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.UIUtility;

import org.json.JSONObject;

public class Activity_TransactionDetails extends BaseClass implements PresenterResponse {
    /**
     * Built in onCreate with this activity passed both as the response receiver and as the host,
     * so every reply comes back through getResult, getResultError or onFailure.
     */
    PlatformV2Presenter  platformV2Presenter;
    EditText edtTransactionNo;
    LinearLayout mainView;
    LinearLayout linTransDetails;
    /**
     * Filled only when the service id picks the recharge branch and never cleared between
     * searches, so after a DMT result it can still hold an earlier search's model, which is also
     * put into the complaint intent.
     */
    ModalTransactionDetails modalTransactionDetails;
    ImageView icon;
    ModalTransactionDetailsDMT modalTransactionDetailsDMT;
    /**
     * Set from the list reply and then read by the detail request, the branch choice, the icon
     * lookup and the complaint intent; it starts empty, which matches no recharge id.
     */
    String serviceId ="";
    String productName ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactiondetails);
        Toolbar toolbar = findViewById(R.id.toolbarAcivity);
        ImageView img_Backdashboard = toolbar.findViewById(R.id.img_backdashboard);
        img_Backdashboard.setVisibility(View.VISIBLE);
        ImageView ifCross = toolbar.findViewById(R.id.img_close);
        ifCross.setVisibility(View.GONE);
        TextView txt_Activitytitle = toolbar.findViewById(R.id.txt_Activitytitle);
        TextView txt_Balance = toolbar.findViewById(R.id.txt_Balance);
        txt_Balance.setVisibility(View.GONE);
        txt_Activitytitle.setText("Transaction");
        img_Backdashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mainView = findViewById(R.id.mainView);
        platformV2Presenter =new PlatformV2Presenter(this,ApiClient.getPlatformV2().create(PostInterface.class),this);
        edtTransactionNo =findViewById(R.id.edtNameNumber);
        linTransDetails =findViewById(R.id.linTransDetails);
        linTransDetails.setVisibility(View.GONE);
        icon =(ImageView)findViewById(R.id.rechargeIcon);
        ImageView searchTransaction =findViewById(R.id.searchTransaction);
        searchTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs more than five characters after trimming: "12345" shows the snackbar,
                // while "123456" is sent.
                if(edtTransactionNo.getText().toString().trim().length()>5) {
                    // This dialog is closed when the list reply arrives, and a second one is
                    // opened for the detail request.
                    showLoadingProgressBar();
                    platformV2Presenter.gettxnList(edtTransactionNo.getText().toString().trim());
                }
                else
                {
                    CommonFunction.SnackBarUI(mainView,"Please enter transaction number");
                }
            }
        });
    }
    @Override
    public void getResult(Object response, String requestTag) {
        try {
            // Replies with any other tag fall through both branches and change nothing, not even
            // the progress bar.
            if (requestTag.equals("txnList")) {
               closeLoadingProgressBar();
               ModalTransactionList modalTransactionList =new GsonBuilder().create().fromJson(response.toString(),ModalTransactionList.class);
                     // Only the first entry is used. An empty list makes get(0) throw, so the
                     // outer catch hides the panel, says it was not found, and sends no detail
                     // request. The concatenation turns the id into the string compared below.
                     serviceId =""+modalTransactionList.getData().get(0).getService_id();
                     productName =modalTransactionList.getData().get(0).getProduct_name();
                showLoadingProgressBar();
                // The number is read from the field again here rather than kept from the search
                // tap, so it is whatever the field holds when the list reply arrives.
                platformV2Presenter.getProductTxnDetail(edtTransactionNo.getText().toString().trim(),serviceId);
         } else if (requestTag.equals("getProductTxnDetail")) {
                closeLoadingProgressBar();
                // A fresh instance on every detail reply, so a DMT parse that fails leaves an
                // empty model instead of an earlier search's data.
                modalTransactionDetailsDMT =new ModalTransactionDetailsDMT();
                Gson gson =new GsonBuilder().create();
                // Stays "DMT" unless the service id is exactly "1", "2", "4" or "6"; for example
                // "4" gives RECHARGE, while "3" or "" keeps DMT.
                String TYPE ="DMT";
                try {
                    if (serviceId.equals("1") || serviceId.equals("2") || serviceId.equals("4")
                            || serviceId.equals("6")) {
                        try {
                            modalTransactionDetails = gson.fromJson(response.toString(), ModalTransactionDetails.class);
                        } catch (Exception e) {
                            // With the model null, the getData call in the recharge branch below
                            // throws a NullPointerException, which the outer catch turns into
                            // "Transaction details not found".
                            modalTransactionDetails = null;
                        }
                        TYPE="RECHARGE";
                    } else {
                        modalTransactionDetailsDMT = gson.fromJson(response.toString(), ModalTransactionDetailsDMT.class);
                    }
                }catch (Exception e){
                }
                // The click listener below can only capture an effectively final local, and TYPE
                // is reassigned above, so it gets a copy.
                String finalTYPE = TYPE;
                // These views are looked up again on every detail reply instead of being kept in
                // fields.
                TextView txtTransDetProduct =findViewById(R.id.txtTransDetProduct);
                ImageView txtTransDetClose =findViewById(R.id.txtTransDetClose);
                TextView txtTransDetMobileNo =findViewById(R.id.txtTransDetMobileNo);
                TextView txtTransDetAmount =findViewById(R.id.txtTransDetAmount);
                TextView txtTransDetRaisComplaint =findViewById(R.id.txtTransDetRaisComplaint);
                if(TYPE.equals("RECHARGE")) {
                    txtTransDetProduct.setText(productName);
                    txtTransDetMobileNo.setText(modalTransactionDetails.getData().getLabels().get_$MOBILENUMBER158());
                    txtTransDetAmount.setText(modalTransactionDetails.getData().getLabels().getAMOUNT());
                    // Clearing the icon first means a failed lookup below shows no icon rather
                    // than the previous transaction's icon.
                    icon.setImageResource(0);
                    // Returns a string that is parsed as JSON; its "iconImage" value is a drawable
                    // name resolved through getIdentifier, which returns 0 for an unknown name,
                    // and getDrawable then throws.
                    String data =UIUtility.getServiceFromId(getApplicationContext(), serviceId);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                            // Any failure here only leaves the icon cleared.
                            icon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), getResources().getIdentifier(jsonObject.getString("iconImage"), "drawable", getPackageName())));
                    } catch (Exception exception) {
                    }
                    linTransDetails.setVisibility(View.VISIBLE);
                }
                else {
                    txtTransDetProduct.setText(productName);
                    txtTransDetMobileNo.setText(modalTransactionDetailsDMT.getData().getLabels().get_$RECIPIENTPHONENUMBER66());
                    // Only the DMT amount gets the rupee sign prefix; the recharge amount is shown
                    // as received.
                    txtTransDetAmount.setText("\u20B9"+modalTransactionDetailsDMT.getData().getLabels().getAMOUNT());
                    linTransDetails.setVisibility(View.VISIBLE);
                        icon.setImageResource(0);
                        String data =UIUtility.getServiceFromId(getApplicationContext(), serviceId);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            icon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), getResources().getIdentifier(jsonObject.getString("iconImage"), "drawable", getPackageName())));
                        } catch (Exception exception) {
                        }
                }
                // Set again on every reply, replacing the earlier listener, so it always sends the
                // latest type, service id and product name along with both models, then finishes
                // this screen.
                txtTransDetRaisComplaint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i =new Intent(getApplicationContext(), Activity_SupportNewComplaint.class);
                        i.putExtra("TYPE", finalTYPE);
                        i.putExtra("ServiceId", serviceId);
                        i.putExtra("product_name", productName);
                        i.putExtra("RECHARGE", modalTransactionDetails);
                        i.putExtra("DMT", modalTransactionDetailsDMT);
                        startActivity(i);
                        finish();
                    }
                });
                // Clearing only hides the panel; the fields keep their values until the next reply
                // overwrites them.
                txtTransDetClose.setOnClickListener(view -> {
                    edtTransactionNo.setText("");
                    linTransDetails.setVisibility(View.GONE);
                });
            CommonFunction.hideKeyboardFrom(Activity_TransactionDetails.this,getCurrentFocus());
        }
        }
        catch (Exception ex) {
            // Any failure while handling a response hides the details and says so, rather than
            // leaving partial data on screen.
            linTransDetails.setVisibility(View.GONE);
            CommonFunction.SnackBarUI(mainView,"Transaction details not found");
        }
    }

    @Override
    public void getResultError(ErrorBody errorBody, String requestTag) {
        // Runs for either request, so it closes whichever dialog is open and shows the server's
        // message from the error body.
        closeLoadingProgressBar();
        linTransDetails.setVisibility(View.GONE);
        CommonFunction.SnackBarUI(mainView,errorBody.getMessage());

   }

    @Override
    public void onFailure(Throwable throwable, String requestTag) {
        closeLoadingProgressBar();
        linTransDetails.setVisibility(View.GONE);
        // How the failure is reported is left to CommonFunction.onFailureHandled, which gets the
        // throwable and the root view for its message.
        CommonFunction.onFailureHandled(throwable, mainView);
  }
}
