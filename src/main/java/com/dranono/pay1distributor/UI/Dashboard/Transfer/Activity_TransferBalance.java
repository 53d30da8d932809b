/*
 * Lets the user pick a retailer or salesman and transfer an amount to them, and for retailers also
 * adjust a khata balance. The intent extras FROM ("RETAILER" or "SALESMAN") and SOURCE ("INTERNAL"
 * or anything else) decide whether the target arrives preloaded or is chosen from an autocomplete
 * list. Requests go through DashboardPresenter, and replies come back to getResult keyed by a
 * method string. That method updates the shared fields (Id, name, balances) and views, or opens
 * the success screen after a transfer. The dialogs and the transfer call read the same shared
 * fields that the intent, the autocomplete selection and the retInfo reply write.
 */
package com.dranono.pay1distributor.UI.Dashboard.Transfer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalKhataTransferedSuccess;
import com.dranono.pay1distributor.Modals.ModalRetailerData;
import com.dranono.pay1distributor.Modals.ModalRetailerDetails;
import com.dranono.pay1distributor.Modals.ModalSalesmanList;
import com.dranono.pay1distributor.Modals.ModalTransactionSuccess;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.EnglishNumberToWords;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements PresenterResponse so the presenter can report back through getResult, getResultError
 * or onFailure, and implements View.OnClickListener for the transfer button, the three
 * quick-amount labels and the khata adjust button.
 */
public class Activity_TransferBalance extends BaseClass implements PresenterResponse, View.OnClickListener {

    /**
     * Both values are compared with equals throughout. With no extras they stay "", so the screen
     * takes the non-INTERNAL path: the keyboard opens, the transfer content stays hidden, and
     * neither the RETAILER nor the SALESMAN setup runs.
     */
    String from = "", source = "";
    LinearLayout mainview;
    AutoCompleteTextView edtNameNumber;
    EditText edtAddBalanceAmt;
    ConnectionDetector connectionDetector;
    DashboardPresenter dashboardPresenter;
    Database db;
    /**
     * Holds the ret_user_id for a retailer or the salesmen_user_id for a salesman. It is the id
     * sent with every transfer, khata and retailer-info request.
     */
    public String Id = "";
    /**
     * Balances are kept as display strings. khataBalance is also parsed with Double.valueOf to
     * decide khata visibility and to cap the adjust dialog. combined_balance changes only on a new
     * selection or a retInfo reply.
     */
    String name = "", shopName = "", mobile = "", walletBalance = "0.00", combined_balance = "0.00", khataBalance = "0.00", transferedToday = "0.00", transferedYesterday = "0.00";
    /**
     * Filled from the local Database each time setAdapterRetailerNameList runs, not from the
     * network.
     */
    List<ModalRetailerData.RetailerListBean> arrAllRetailers;
    TextView txtNameNumber, txtWalletBalance, txtTransferToday, txtTransferYesterday, txtKhata, txtKhataBalance, txtBtnAdjustKhataBalance;
    TextView txtAmt1, txtAmt2, txtAmt3, txtAmountInWords;
    AutoCompleteAdapter adapterAutoComplete;
    /**
     * Filled only from the salesman list reply, so the salesman adapter cannot be built until that
     * reply arrives.
     */
    List<ModalSalesmanList.SalesmenListBean> arrAllSalesman;
    AutoCompleteAdapterSalesman adapterAutoCompleteSalesman;
    /**
     * Set only when SOURCE is INTERNAL; otherwise it stays null. It is passed unchanged to the
     * success screen.
     */
    Boolean beta_flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_balance);


        Toolbar toolbarAcivity = (Toolbar) findViewById(R.id.toolbarAcivity);
        TextView txtTitle = (TextView) toolbarAcivity.findViewById(R.id.txt_Activitytitle);
        txtTitle.setText("Transfer Balance");
        TextView txtbalance = (TextView) toolbarAcivity.findViewById(R.id.txt_Balance);
        txtbalance.setVisibility(View.VISIBLE);
        // The toolbar shows the stored Constant.balance, formatted by CommonFunction and prefixed
        // with the rupee sign.
        txtbalance.setText("\u20B9 " + CommonFunction.formattedBalance(Constant.balance));
        ImageView img_backdashboard = (ImageView) toolbarAcivity.findViewById(R.id.img_backdashboard);
        img_backdashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        db = new Database(getApplicationContext());
        mainview = (LinearLayout) findViewById(R.id.mainview);
        connectionDetector = new ConnectionDetector(this);

        LinearLayoutCompat lineTransferContent = (LinearLayoutCompat) findViewById(R.id.linearTransferBalContent);
        edtNameNumber = (AutoCompleteTextView) findViewById(R.id.edtNameNumber);
        // A threshold of 1 makes suggestions appear after the first typed character.
        edtNameNumber.setThreshold(1);
        txtNameNumber = (TextView) findViewById(R.id.txtNameNumber);

        txtWalletBalance = (TextView) findViewById(R.id.txtbalanceAmt);
        txtTransferToday = (TextView) findViewById(R.id.txtTodaysAmt);
        txtTransferYesterday = (TextView) findViewById(R.id.txtYesterdayAmt);

        TextView txtName = (TextView) findViewById(R.id.txtName);
        TextView txtShopName = (TextView) findViewById(R.id.txtShopName);
        txtKhata = (TextView) findViewById(R.id.txtKhata);
        txtKhataBalance = (TextView) findViewById(R.id.txtKhataBalance);
        txtBtnAdjustKhataBalance = (TextView) findViewById(R.id.txtBtnAdjustKhataBalance);
        txtAmountInWords = (TextView) findViewById(R.id.txtAmountInWords);
        txtAmountInWords.setVisibility(View.GONE);

        txtAmt1 = (TextView) findViewById(R.id.txtAmt1);
        txtAmt2 = (TextView) findViewById(R.id.txtAmt2);
        txtAmt3 = (TextView) findViewById(R.id.txtAmt3);
        txtAmt1.setOnClickListener(this);
        txtAmt2.setOnClickListener(this);
        txtAmt3.setOnClickListener(this);
        txtBtnAdjustKhataBalance.setOnClickListener(this);

        edtAddBalanceAmt = (EditText) findViewById(R.id.edtAddBalanceAmt);
        final TextView btnTransfer = (TextView) findViewById(R.id.btnTransfer);
        btnTransfer.setOnClickListener(this);


        // Only the INTERNAL source reads target details from the extras. Any other source leaves
        // the defaults until the user picks someone from the list.
        if (getIntent().getExtras() != null) {

            from = getIntent().getStringExtra("FROM");
            source = getIntent().getStringExtra("SOURCE");

            if (source.equals("INTERNAL")) {
                Id = getIntent().getStringExtra("ID");
                name = getIntent().getStringExtra("NAME");
                shopName = getIntent().getStringExtra("SHOPNAME");
                mobile = getIntent().getStringExtra("MOBILE");
                walletBalance = getIntent().getStringExtra("WALLETBALANCE");
                khataBalance = getIntent().getStringExtra("KHATABALANCE");
                transferedToday = getIntent().getStringExtra("TRANSFEREDTODAY");
                transferedYesterday = getIntent().getStringExtra("TRANSFERYESTERDAY");
                beta_flag = getIntent().getBooleanExtra("BETA_FLAG", false);
                // The wallet line first shows the intent value; the retInfo reply for a retailer
                // later replaces it with the combined balance.
                txtWalletBalance.setText("\u20B9 " + walletBalance);
            }

        }

        // Runs when a suggestion is tapped. It reveals the transfer section, copies the chosen row
        // into the shared fields and refreshes the views. For a retailer it also requests retailer
        // info, which supplies the real transfer totals, the combined balance and the quick
        // amounts.
        edtNameNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                lineTransferContent.setVisibility(View.VISIBLE);
                btnTransfer.setVisibility(View.VISIBLE);

                if (from.equals("RETAILER")) {
                    Id = "" + adapterAutoComplete.getItem(position).getRet_user_id();
                    name = adapterAutoComplete.getItem(position).getName();
                    shopName = adapterAutoComplete.getItem(position).getShop_name();
                    mobile = adapterAutoComplete.getItem(position).getMobile();
                    walletBalance = adapterAutoComplete.getItem(position).getWallet_balance();
                    khataBalance = adapterAutoComplete.getItem(position).getKhata_balance();

                    // The retailer row is not read for transfer totals here, so they show as 0
                    // until the retInfo reply fills them in.
                    transferedToday = "0";
                    transferedYesterday = "0";

                    // Replaces the typed search text with the chosen mobile number.
                    edtNameNumber.setText(mobile);
                    // The wallet line shows the combined balance, matching the retInfo handler.
                    // The value is reset to "0.00" until the request below replaces it.
                    combined_balance = "0.00";
                    txtWalletBalance.setText("\u20B9 " + combined_balance);
                    txtTransferToday.setText("\u20B9 " + transferedToday);
                    txtTransferYesterday.setText("\u20B9 " + transferedYesterday);
                    txtName.setText(name);
                    txtShopName.setText(shopName);
                    txtKhataBalance.setText("\u20B9 " + khataBalance);
                    // If khataBalance does not parse as a number, the exception is swallowed and
                    // the khata views keep their current visibility.
                    try {
                        if (Double.valueOf(khataBalance) != 0) {
                            khataBisiblity(View.VISIBLE);
                        } else {
                            khataBisiblity(View.GONE);
                        }
                    } catch (Exception e) {

                    }

                    if (connectionDetector.isInternetOn()) {
                        showLoadingProgressBar();
                        // The id is taken straight from the adapter row; it is the same value just
                        // stored in Id.
                        dashboardPresenter.retailerInfo(adapterAutoComplete.getItem(position).getRet_user_id() + "", "0");
                    } else {
                        CommonFunction.SnackBarUI(mainview, getResources().getString(R.string.error_internet));
                    }

                } else if (from.equals("SALESMAN")) {
                    Id = "" + adapterAutoCompleteSalesman.getItem(position).getSalesmen_user_id();
                    name = adapterAutoCompleteSalesman.getItem(position).getName();
                    shopName = adapterAutoCompleteSalesman.getItem(position).getSubarea();
                    mobile = adapterAutoCompleteSalesman.getItem(position).getMobile();
                    walletBalance = adapterAutoCompleteSalesman.getItem(position).getWallet_balance();
                    // Salesmen carry no khata, so "0" makes the check below hide the khata views.
                    khataBalance = "0";
                    transferedToday = adapterAutoCompleteSalesman.getItem(position).getTransferred_today_amount();
                    transferedYesterday = adapterAutoCompleteSalesman.getItem(position).getTransferred_yesterday_amount();
                    edtNameNumber.setText(mobile);
                    txtWalletBalance.setText("\u20B9 " + walletBalance);
                    txtTransferToday.setText("\u20B9 " + transferedToday);
                    txtTransferYesterday.setText("\u20B9 " + transferedYesterday);
                    txtName.setText(name);
                    txtShopName.setText(shopName);
                    txtKhataBalance.setText("\u20B9 " + khataBalance);

                    try {
                        if (Double.valueOf(khataBalance) != 0) {
                            khataBisiblity(View.VISIBLE);
                        } else {
                            khataBisiblity(View.GONE);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });

        // Fills the views from the intent values or the field defaults. For example, with no
        // INTERNAL extras, khataBalance is "0.00", which parses to 0, so the khata views are
        // hidden.
        edtNameNumber.setText(mobile);
        txtTransferToday.setText("\u20B9 " + transferedToday);
        txtTransferYesterday.setText("\u20B9 " + transferedYesterday);
        txtName.setText(name);
        txtShopName.setText(shopName);
        txtKhataBalance.setText("\u20B9 " + khataBalance);

        try {
            if (Double.valueOf(khataBalance) != 0) {
                khataBisiblity(View.VISIBLE);
            } else {
                khataBisiblity(View.GONE);
            }
        } catch (Exception e) {

        }

        // The presenter is created here, before any request below. The selection listener uses it
        // only after a user tap, by which time it exists.
        dashboardPresenter = new DashboardPresenter(this, ApiClient.getDashboardClient(this, "0").create(PostInterface.class), this);

        // An INTERNAL source already knows the target, so the transfer section shows at once. A
        // retailer gets the local autocomplete list and an info request for Id; a salesman gets a
        // list request whose reply builds the salesman adapter.
        if (source.equals("INTERNAL")) {

            lineTransferContent.setVisibility(View.VISIBLE);
            btnTransfer.setVisibility(View.VISIBLE);

            if (from.equals("RETAILER")) {

                txtNameNumber.setText("Retailer Name or Mobile Number");
                setAdapterRetailerNameList();

                if (connectionDetector.isInternetOn()) {
                    showLoadingProgressBar();
                    dashboardPresenter.retailerInfo(Id, "0");
                } else {
                    CommonFunction.SnackBarUI(mainview, getResources().getString(R.string.error_internet));
                }


            } else if (from.equals("SALESMAN")) {

                txtNameNumber.setText("Salesman Name or Mobile Number");

                if (connectionDetector.isInternetOn()) {
                    showLoadingProgressBar();
                    dashboardPresenter.retailerAndSalesmanList(Constant.salesmanList_11);
                } else {
                    CommonFunction.SnackBarUI(mainview, getResources().getString(R.string.error_internet));
                }
            }
        } else {

            edtNameNumber.requestFocus();
            showKeyboard();

            lineTransferContent.setVisibility(View.GONE);
            btnTransfer.setVisibility(View.GONE);

            if (from.equals("RETAILER")) {
                txtNameNumber.setText("Retailer Name or Mobile Number");
                setAdapterRetailerNameList();
            } else if (from.equals("SALESMAN")) {
                txtNameNumber.setText("Salesman Name or Mobile Number");

                if (connectionDetector.isInternetOn()) {
                    showLoadingProgressBar();
                    dashboardPresenter.retailerAndSalesmanList(Constant.salesmanList_11);
                } else {
                    CommonFunction.SnackBarUI(mainview, getResources().getString(R.string.error_internet));
                }
            }

        }

        // Clears the search field when a tap lands on its right compound drawable. Index 2 is the
        // right slot in the left, top, right, bottom order returned by getCompoundDrawables.
        edtNameNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release whose x position is within the drawable's width of the field's
                    // right edge counts as a tap on the icon.
                    if (event.getRawX() >= (edtNameNumber.getRight() - edtNameNumber.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // tap on the right drawable clears the field
                        edtNameNumber.setText("");
                        showKeyboard();
                        // Returning true consumes the event so the tap is not also treated as text
                        // input; other touches fall through with false.
                        return true;
                    }
                }
                return false;
            }
        });

        // Keeps the khata views and the amount-in-words line in step with the typed amount.
        edtAddBalanceAmt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The khata views show only while the amount field is empty and the khata balance
                // is non-zero. Typing any amount hides them.
                if (edtAddBalanceAmt.getText().toString().trim().equals("") && Double.valueOf(khataBalance) != 0) {
                    khataBisiblity(View.VISIBLE);
                }else{
                    khataBisiblity(View.GONE);
                }

                if (s.toString().trim().equals("")) {
                    txtAmountInWords.setText("");
                    txtAmountInWords.setVisibility(View.GONE);
                } else if (s.toString().trim().equals(".")) {
                    txtAmountInWords.setText("");
                    txtAmountInWords.setVisibility(View.GONE);
                } else {
                    // For example, typing "250" passes 250.0 to EnglishNumberToWords and shows the
                    // result under the field.
                    txtAmountInWords.setText(EnglishNumberToWords.convert(Double.parseDouble(s.toString())));
                    txtAmountInWords.setVisibility(View.VISIBLE);
                }
            }

        });


    }

    /**
     * Moves focus to the search field, then toggles the soft keyboard only when some view holds
     * focus. Any exception is ignored.
     */
    private void showKeyboard() {
        edtNameNumber.requestFocus();
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null)
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception e) {

        }
    }

    /**
     * Builds a new list from the database on every call, so repeated calls do not stack
     * duplicates. The adapter uses the platform dropdown layout plus the custom row layout.
     */
    private void setAdapterRetailerNameList() {
        arrAllRetailers = new ArrayList<>();
        arrAllRetailers.addAll(db.getRetailerDetails());
        adapterAutoComplete = new AutoCompleteAdapter(this, android.R.layout.simple_spinner_dropdown_item, R.layout.row_custom_autocompleteview, arrAllRetailers);

        edtNameNumber.setThreshold(1);
        edtNameNumber.setAdapter(adapterAutoComplete);
    }

    /**
     * Must run only after arrAllSalesman is filled; it is called from the salesman list reply in
     * getResult.
     */
    private void setAdapterSalesmanNameList() {
        adapterAutoCompleteSalesman = new AutoCompleteAdapterSalesman(this, android.R.layout.simple_spinner_dropdown_item, R.layout.row_custom_autocompleteview, arrAllSalesman);

        edtNameNumber.setThreshold(1);
        edtNameNumber.setAdapter(adapterAutoCompleteSalesman);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnTransfer:

                // An empty amount or a lone "." is rejected before parsing. A parsed value of zero
                // or less is rejected after parsing; for example, "0.0" parses to 0 and shows the
                // same message.
                if (edtAddBalanceAmt.getText().toString().trim().equals("") || edtAddBalanceAmt.getText().toString().trim().equals(".")) {
                    CommonFunction.SnackBarUI(mainview, "Please enter amount to transfer");
                } else {
                    if (Double.valueOf(edtAddBalanceAmt.getText().toString().trim()) > 0) {
                        // Only a positive amount reaches the confirmation dialog; the request is
                        // sent from there.
                        dialogTransactionConfirmation();
                    } else {
                        CommonFunction.SnackBarUI(mainview, "Please enter amount to transfer");
                    }
                }

                break;

            case R.id.txtAmt1:
                // Strips the "₹ " prefix that retInfo puts on the suggestions, so "₹ 500" becomes
                // "500". This triggers the text watcher, which hides the khata views and shows the
                // amount in words.
                edtAddBalanceAmt.setText(txtAmt1.getText().toString().replace("\u20B9 ", ""));
                break;

            case R.id.txtAmt2:
                edtAddBalanceAmt.setText(txtAmt2.getText().toString().replace("\u20B9 ", ""));
                break;

            case R.id.txtAmt3:
                edtAddBalanceAmt.setText(txtAmt3.getText().toString().replace("\u20B9 ", ""));
                break;

            case R.id.txtBtnAdjustKhataBalance:
                dialogAdjustKhataConfirmation();
                break;
        }
    }

    /**
     * Shows or hides the khata label, the khata balance and the adjust button together.
     */
    private void khataBisiblity(int res) {
        txtKhata.setVisibility(res);
        txtKhataBalance.setVisibility(res);
        txtBtnAdjustKhataBalance.setVisibility(res);
    }

    /**
     * Shows the target name and the typed amount. The transfer request is sent only when the user
     * presses Transfer.
     */
    public void dialogTransactionConfirmation() {

        try {
            final Dialog dialogBox = new Dialog(this);

            dialogBox.setContentView(R.layout.dialog_transfer_confirmation);
            TextView txtTransferName = (TextView) dialogBox.findViewById(R.id.txtTransferName);
            TextView txtTransferAmount = (TextView) dialogBox.findViewById(R.id.txtTransferAmount);

            txtTransferName.setText(name);
            txtTransferAmount.setText(edtAddBalanceAmt.getText().toString().trim());

            TextView txtCancel = (TextView) dialogBox.findViewById(R.id.txtCancel);
            TextView txtTransfer = (TextView) dialogBox.findViewById(R.id.txtTransfer);

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBox.dismiss();
                }
            });

            txtTransfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialogBox.dismiss();
                    if (connectionDetector.isInternetOn()) {
                        if (edtAddBalanceAmt.getText().toString().trim() != "") {
                            showLoadingProgressBar();
                        }
                        // For a retailer, Id goes in the first id argument and "0" in the second;
                        // for a salesman the order is reversed. The last argument is the matching
                        // Constant value for each mode.
                        if (from.equals("RETAILER")) {
                            dashboardPresenter.amountTransfer(Id, "0", edtAddBalanceAmt.getText().toString().trim(), Constant.retailerDetails_6);
                        } else {
                            dashboardPresenter.amountTransfer("0", Id, edtAddBalanceAmt.getText().toString().trim(), Constant.salesmanList_11);
                        }
                    } else {
                        CommonFunction.SnackBarUI(mainview, getResources().getString(R.string.error_internet));
                    }
                }
            });

            dialogBox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogBox.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-cancelable dialog closes only through its own Cancel or Transfer buttons, not
            // by a back press or an outside tap.
            dialogBox.setCancelable(false);
            dialogBox.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the khata adjustment dialog prefilled with the current khata balance and with the
     * cursor at the end. A successful update is followed by a retailer-info refresh in getResult.
     */
    public void dialogAdjustKhataConfirmation() {

        try {
            final Dialog dialogBox = new Dialog(this);

            dialogBox.setContentView(R.layout.dialog_adjust_khata);
            final EditText edtAmount = (EditText) dialogBox.findViewById(R.id.edtAdjKhataAmount);
            TextView txtCancel = (TextView) dialogBox.findViewById(R.id.txtCancel);
            TextView txtAdjKhataUpdate = (TextView) dialogBox.findViewById(R.id.txtAdjKhataUpdate);

            edtAmount.setText(khataBalance);
            edtAmount.setSelection(khataBalance.length());

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBox.dismiss();
                }
            });

            txtAdjKhataUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (connectionDetector.isInternetOn()) {
                        if (!edtAmount.getText().toString().trim().equals("") && !edtAmount.getText().toString().trim().equals(".")) {

                            // An amount above the current khata balance is refused and the dialog
                            // stays open. An empty amount or a lone "." does nothing. The dialog
                            // closes only once the request has been sent.
                            if (Double.valueOf(edtAmount.getText().toString().trim()) > Double.valueOf(khataBalance)) {
                                CommonFunction.SnackBarUI(mainview, "Amount greater than Khata Balance");
                            } else {
                                showLoadingProgressBar();
                                dashboardPresenter.khataFeature(Id, edtAmount.getText().toString().trim(), "0");
                                dialogBox.dismiss();
                            }
                        }

                    } else {
                        CommonFunction.SnackBarUI(mainview, getResources().getString(R.string.error_internet));
                    }
                }
            });

            dialogBox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogBox.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogBox.setCancelable(false);
            dialogBox.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the progress bar first, then branches on the method string the presenter passes. The
     * reply text is parsed with Gson into the model that matches that method.
     */
    @Override
    public void getResult(Object result, String method) {

        closeLoadingProgressBar();

        Gson gson = new GsonBuilder().create();

        if (method.equals("amountTransfer")) {

            // After a transfer, opens the success screen with the shared state and the typed
            // amount. It then finishes this screen, so a back press from the success screen does
            // not return here.
            ModalTransactionSuccess mTransaction = gson.fromJson(result.toString(), ModalTransactionSuccess.class);

            Intent intent = new Intent(getApplicationContext(), Activity_TransferSuccess.class);
            intent.putExtra("FROM", from);
            intent.putExtra("ID", Id);
            intent.putExtra("TRANS_ID", mTransaction.getShop_txn_id() + "");
            intent.putExtra("AMOUNT_TRANSFERED", edtAddBalanceAmt.getText().toString());
            intent.putExtra("NAME", name);
            intent.putExtra("SHOPNAME", shopName);
            intent.putExtra("KHATABALANCE", khataBalance);
            intent.putExtra("BETA_FLAG", beta_flag);

            startActivity(intent);

            finish();

        } else if (method.equals("khataFeature")) {

            // Shows the server's description. For a retailer it then requests info again, so the
            // khata balance, balances and suggestions refresh. No progress bar is shown for this
            // refresh.
            ModalKhataTransferedSuccess mKhataSuccess = gson.fromJson(result.toString(), ModalKhataTransferedSuccess.class);

            CommonFunction.SnackBarUI(mainview, mKhataSuccess.getDescription());

            if (connectionDetector.isInternetOn()) {
                if (from.equals("RETAILER")) {
                    dashboardPresenter.retailerInfo(Id, "0");
                }
            } else {
                CommonFunction.SnackBarUI(mainview, getResources().getString(R.string.error_internet));
            }

        } else if (method.equals("retInfo")) {

            // Overwrites the shared balances with the server values. walletBalance is stored, but
            // the wallet line shows the combined balance.
            ModalRetailerDetails mRetailer = gson.fromJson(result.toString(), ModalRetailerDetails.class);
            walletBalance = mRetailer.getRetailer_info().getWallet_balance();
            khataBalance = mRetailer.getRetailer_info().getKhata_balance();
            combined_balance = mRetailer.getRetailer_info().getCombined_balance();
            transferedToday = "" + mRetailer.getRetailer_info().getTransferred_today();
            transferedYesterday = "" + mRetailer.getRetailer_info().getTransferred_yesterday();

            txtWalletBalance.setText("\u20B9 " + mRetailer.getRetailer_info().getCombined_balance());
            txtKhataBalance.setText("\u20B9 " + mRetailer.getRetailer_info().getKhata_balance());
            txtTransferToday.setText("\u20B9 " + mRetailer.getRetailer_info().getTransferred_today());
            txtTransferYesterday.setText("\u20B9 " + mRetailer.getRetailer_info().getTransferred_yesterday());

            // The first three suggestions fill the quick-amount labels in order, each prefixed
            // with "₹ ", which onClick strips again.
            List<String> khataSuggestion = mRetailer.getRetailer_info().getKhata_amount_suggestion();

            txtAmt1.setText("\u20B9 " + khataSuggestion.get(0));
            txtAmt2.setText("\u20B9 " + khataSuggestion.get(1));
            txtAmt3.setText("\u20B9 " + khataSuggestion.get(2));

            try {
                if (Double.valueOf(khataBalance) != 0) {
                    khataBisiblity(View.VISIBLE);
                } else {
                    khataBisiblity(View.GONE);
                }
            } catch (Exception e) {
            }

        } else if (method.equals(Constant.salesmanList_11)) {
            // Replaces any earlier salesman list and rebuilds the autocomplete adapter from it.
            ModalSalesmanList mSalesman = gson.fromJson(result.toString(), ModalSalesmanList.class);
            arrAllSalesman = new ArrayList<>();
            arrAllSalesman.addAll(mSalesman.getSalesmen_list());
            setAdapterSalesmanNameList();
        }

    }

    /**
     * A server error only closes the progress bar and shows its message; no shared field changes.
     */
    @Override
    public void getResultError(ErrorBody result, String method) {

        closeLoadingProgressBar();

        CommonFunction.SnackBarUI(mainview, result.getMessage());
    }

    /**
     * Network or parse failures are passed to CommonFunction.onFailureHandled after the progress
     * bar closes.
     */
    @Override
    public void onFailure(Throwable t, String method) {

        closeLoadingProgressBar();
        CommonFunction.onFailureHandled(t, mainview);
    }

    /**
     * After the normal back handling, salesman mode posts a sticky refresh event. Because EventBus
     * keeps sticky events, a subscriber that registers later still receives the request to reload
     * the salesman list.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (from.equals("SALESMAN")) {
            EventBus.getDefault().postSticky(new NotificationPayload(Constant.onRefresh, "REFRESH_SALESMAN_LIST"));
        }
    }
}
