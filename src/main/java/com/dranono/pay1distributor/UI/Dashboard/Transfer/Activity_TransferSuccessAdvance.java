/*
 * Shows a completed balance transfer. Unless the transfer came from the salesman flow, it also
 * lets the user put part of the amount in the recipient's khata, or pull that entry back. onCreate
 * reads the details from intent extras, lowers the cached dashboard balance, fills the views and
 * builds a DashboardPresenter whose replies arrive in getResult, getResultError and onFailure. The
 * add button cycles through states: a first tap shows the amount field, a tap with an amount sends
 * khataFeature with flag "1", and after that succeeds a further tap confirms and sends flag "0".
 * The isTransferedToKhata flag, changed only in getResult, picks which path a tap takes.
 */
package com.dranono.pay1distributor.UI.Dashboard.Transfer;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalKhataTransferedSuccess;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.ActivityDashboard;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements PresenterResponse so the presenter built at the end of onCreate can deliver khata
 * responses here, and View.OnClickListener for the add, new-transfer and home actions.
 */
public class Activity_TransferSuccessAdvance extends BaseClass implements PresenterResponse, View.OnClickListener {
    TextView txtAddInKhata, txtNewTransfer, txtBackToHome, txtKhataBalance,txtTextAddInKhata;
    LinearLayout mainView;
    ConnectionDetector connectionDetector;
    Drawable drawablePlus,drawableCancel;
    EditText edtAddToKhata;
    /**
     * These defaults stay only when the intent has no extras at all; otherwise each field is
     * replaced by its extra. The value of from decides both the salesman layout and the back-press
     * event.
     */
    String name = "", shopName = "", txnId = "0.00", amountTransfered = "0.00", khataBalance = "0.00",Id="",from = "";
    DashboardPresenter dashboardPresenter;
    TextView txtNewKhataBalance,txtNewKhata,txtTextAmountPaidByRetailer,txtKhataFeatureNote;
    /**
     * Amount sent to khataFeature, recomputed on each edit as the transferred amount minus the
     * typed amount; e.g. 500 transferred and 200 typed gives 300.0.
     */
    double amtRemaining=0;
    /**
     * True after a successful add to khata; while true, tapping the add button offers to pull the
     * entry back instead of adding again.
     */
    boolean isTransferedToKhata = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_success);
        Toolbar mTopToolbar = findViewById(R.id.toolbarAcivity);
        TextView mTitle = mTopToolbar.findViewById(R.id.txt_Activitytitle);
        mTitle.setText("Transfer Balance");
        TextView txtDashBoardBalance = mTopToolbar.findViewById(R.id.txt_Balance);
        txtDashBoardBalance.setVisibility(View.VISIBLE);
        ImageView imgViewBack = mTopToolbar.findViewById(R.id.img_backdashboard);
        imgViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        connectionDetector = new ConnectionDetector(Activity_TransferSuccessAdvance.this);
        mainView = findViewById(R.id.mainView);
        if (getIntent().getExtras() != null) {
            from = getIntent().getStringExtra("FROM");
            Id = getIntent().getStringExtra("ID");
            name = getIntent().getStringExtra("NAME");
            shopName = getIntent().getStringExtra("SHOPNAME");
            txnId = getIntent().getStringExtra("TRANS_ID");
            amountTransfered = getIntent().getStringExtra("AMOUNT_TRANSFERED");
            khataBalance = getIntent().getStringExtra("KHATABALANCE");
            try {
                // On first creation only, deducts this transfer from the cached dashboard balance,
                // e.g. "1500.00" minus "200" gives 1300.0 before formatting. Constant.balance
                // itself is updated, not just this screen's text.
                if (savedInstanceState == null) {
                    Constant.balance = CommonFunction.formattedBalance(String.valueOf(Double.valueOf(Constant.balance) - Double.valueOf(amountTransfered)));
                }
                txtDashBoardBalance.setText("₹ " + Constant.balance);
            } catch (Exception e) {
                // If the Double parse or the formatting throws, the deduction is retried with
                // whole-number parsing, this time without the first-creation check.
                Constant.balance = CommonFunction.formattedBalance(String.valueOf(Long.valueOf(Constant.balance) - Long.valueOf(amountTransfered)));
                txtDashBoardBalance.setText("₹ " + Constant.balance);
            }
        }
        TextView txtTransferedTransactionId = findViewById(R.id.txtTransactionId);
        TextView txtTransferedName = findViewById(R.id.txtName);
        TextView txtTransferedDMTCommisiion = findViewById(R.id.txtDMT);
        TextView txtTransferedShopName = findViewById(R.id.txtShopName);
        TextView txtTransferedAmount = findViewById(R.id.txtTransferedAmt);
        TextView txtSlabDescription1 = findViewById(R.id.txtKhata);
        txtKhataBalance = findViewById(R.id.txtKhataBalance);

        txtTransferedTransactionId.setText("Transaction Id: " + txnId);
        txtTransferedName.setText(name);
        txtTransferedDMTCommisiion.setText("");
        txtTransferedShopName.setText(shopName);
        txtTransferedAmount.setText("₹ " + amountTransfered);
        txtKhataBalance.setText("₹ " + khataBalance);

        edtAddToKhata = findViewById(R.id.edtamount);
        txtAddInKhata = findViewById(R.id.txtAddInKhata);
        txtNewTransfer = findViewById(R.id.txtNewTransfer);
        txtBackToHome = findViewById(R.id.img_backhome);
        txtTextAddInKhata = findViewById(R.id.txtTextAddInKhata);
        txtKhataFeatureNote = findViewById(R.id.txtKhataFeatureNote);
        txtTextAmountPaidByRetailer = findViewById(R.id.txtTextAmountPaidByRetailer);
        txtNewKhata = findViewById(R.id.txtNewKhata);
        txtNewKhataBalance = findViewById(R.id.txtNewKhataBalance);

        // The khata input and the new-balance preview start hidden and appear only after the add
        // button is tapped once.
        txtTextAddInKhata.setVisibility(View.GONE);
        edtAddToKhata.setVisibility(View.GONE);
        setKhataVisiblity(View.GONE);
        // Salesman transfers hide the whole khata section, including the add button, so the khata
        // requests cannot start from this flow.
        if(from.equals("SALESMAN")) {
            txtSlabDescription1.setVisibility(View.GONE);
            txtKhataBalance.setVisibility(View.GONE);
            txtTextAddInKhata.setVisibility(View.GONE);
            setKhataVisiblity(View.GONE);
            txtAddInKhata.setVisibility(View.GONE);
            View view4 = findViewById(R.id.view4);
            view4.setVisibility(View.GONE);
        }
        txtAddInKhata.setOnClickListener(this);
        txtNewTransfer.setOnClickListener(this);
        txtBackToHome.setOnClickListener(this);

        edtAddToKhata.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field hides the preview, resets the label and shows the unchanged khata
                // balance.
                if(edtAddToKhata.getText().toString().trim().equals("")){
                    setKhataVisiblity(View.GONE);
                    txtAddInKhata.setText("Add ₹ 0 in khata");
                    txtNewKhataBalance.setText("₹ "+khataBalance);
                }else{
                    setKhataVisiblity(View.VISIBLE);
                    // A lone dot is skipped because Double.valueOf throws on it. E.g. transferred
                    // 500, typed 200 and khata 1000 show "Add ₹ 300.0 in khata" and a new balance
                    // of ₹ 1300.0.
                    if(!s.toString().equals(".")) {
                        amtRemaining = Double.valueOf(amountTransfered) - Double.valueOf(s.toString());
                        txtAddInKhata.setText("Add ₹ " + amtRemaining + " in khata");
                        txtNewKhataBalance.setText("₹ "+(Double.valueOf(khataBalance)+amtRemaining));
                    }
                }
            }
        });
        edtAddToKhata.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only the finger-up event is tested; returning true consumes it, and every other
                // event falls through to normal EditText handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Tap on the right compound drawable clears the field
                    if (event.getRawX() >= (edtAddToKhata.getRight() - edtAddToKhata.getCompoundDrawables()[2].getBounds().width())) {
                        edtAddToKhata.setText("");
                        return true;
                    }
                }
                return false;
            }
        });
        drawablePlus = AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_add);
        // Wrapping lets DrawableCompat.setTint recolour the plus icon; the same wrapped instance
        // is later reused by setButtonAsPending.
        drawablePlus = DrawableCompat.wrap(drawablePlus);
        drawableCancel = AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_clear);
        // Must run after the views and drawablePlus exist, since it styles txtAddInKhata with that
        // icon and sets its idle label.
        setButtonAsWhite();

        // Created last, after every view its callbacks touch; responses come back through the
        // PresenterResponse methods below.
        dashboardPresenter = new DashboardPresenter(Activity_TransferSuccessAdvance.this, ApiClient.getDashboardClient(Activity_TransferSuccessAdvance.this, "0").create(PostInterface.class), Activity_TransferSuccessAdvance.this);
    }

    /**
     * Idle state: white button with a grey border and a plus icon tinted colorPending. getResult
     * also calls this to restore the button after a pull-back.
     */
    private void setButtonAsWhite() {
        txtAddInKhata.setTextColor(getResources().getColor(R.color.colorText));
        txtAddInKhata.setBackgroundResource(R.drawable.bg_white_grayborder);
        DrawableCompat.setTint(drawablePlus, ContextCompat.getColor(getApplicationContext(), R.color.colorPending));
        drawablePlus.setBounds(0, 0, drawablePlus.getIntrinsicWidth(), drawablePlus.getIntrinsicHeight());
        txtAddInKhata.setCompoundDrawables(null,null,drawablePlus,null);
        txtAddInKhata.setText("Add this in khata");
    }

    /**
     * State after the first tap: filled pending background with a white icon. The label is left to
     * the caller and to afterTextChanged.
     */
    private void setButtonAsPending() {
        txtAddInKhata.setTextColor(getResources().getColor(R.color.colorWhite));
        txtAddInKhata.setBackgroundResource(R.drawable.bg_pending);
        drawablePlus.setTint(getResources().getColor(R.color.colorWhite));
        drawablePlus.setBounds(0, 0, drawablePlus.getIntrinsicWidth(), drawablePlus.getIntrinsicHeight());
        txtAddInKhata.setCompoundDrawables(null,null,drawablePlus,null);
    }

    /**
     * State after a successful add: the plus icon is replaced by the clear icon, tinted through a
     * colour filter, marking that the next tap pulls the entry back. The label set just before in
     * getResult is kept.
     */
    private void setButtonAsKhataTransfered() {
        txtAddInKhata.setTextColor(getResources().getColor(R.color.colorText));
        txtAddInKhata.setBackgroundResource(R.drawable.bg_pending_border);
        txtAddInKhata.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_clear,0);
        Drawable[] drawables = txtAddInKhata.getCompoundDrawables();
        for (Drawable drawable: drawables) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(txtAddInKhata.getContext(), R.color.colorPending), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtAddInKhata:
                // A lone dot is ignored here too, matching the text watcher, which never computed
                // amtRemaining from it.
                if(!edtAddToKhata.getText().toString().equals(".")) {
                    if (isTransferedToKhata) {
                        dialogPullBackConfirmation();
                    } else {
                        // With an empty field, the tap only reveals the input and no request is
                        // sent.
                        if (edtAddToKhata.getText().toString().equals("")) {
                            txtTextAddInKhata.setVisibility(View.VISIBLE);
                            edtAddToKhata.setVisibility(View.VISIBLE);
                            txtAddInKhata.setText("Add ₹ 0 in khata");
                            setButtonAsPending();
                        } else {
                            if (connectionDetector.isInternetOn()) {
                                showLoadingProgressBar();
                                // amtRemaining is the value from the last afterTextChanged run, so
                                // the request carries what the preview shows. Flag "1" marks an
                                // add; dialogPullBackConfirmation sends "0" for a removal.
                                dashboardPresenter.khataFeature(Id, String.valueOf(amtRemaining), "1");
                            } else {
                                CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
                            }
                        }
                    }
                }
                break;
            case R.id.img_backhome:
                // Returns to the dashboard and posts a sticky refresh event, which a subscriber
                // still receives if it registers after the post.
                navigateUpTo(new Intent(getApplicationContext(), ActivityDashboard.class));
                EventBus.getDefault().postSticky(new NotificationPayload(Constant.onRefresh,"HOME"));
                break;
            case R.id.txtNewTransfer:
                // Opens a fresh transfer screen carrying the same from value and finishes this
                // one, so Back does not return here.
                startActivity(new Intent(getApplicationContext(), Activity_TransferBalance.class).putExtra("FROM",from).putExtra("SOURCE","EXTERNAL"));
                finish();
                break;
        }
    }

    /**
     * Groups the four preview views that are always shown or hidden together.
     */
    private void setKhataVisiblity(int visibility) {
        txtKhataFeatureNote.setVisibility(visibility);
        txtTextAmountPaidByRetailer.setVisibility(visibility);
        txtNewKhata.setVisibility(visibility);
        txtNewKhataBalance.setVisibility(visibility);
    }

    @Override
    public void getResult(Object myclass, String TAG) {
        closeLoadingProgressBar();
        // Only the khataFeature tag is handled; the response text is parsed with Gson and its
        // description is shown in a snackbar.
        if (TAG.equals("khataFeature")) {
            Gson gson = new GsonBuilder().create();
            ModalKhataTransferedSuccess modalKhataTransferedSuccess = gson.fromJson(myclass.toString(), ModalKhataTransferedSuccess.class);
            CommonFunction.SnackBarUI(mainView, modalKhataTransferedSuccess.getDescription());
            txtTextAddInKhata.setVisibility(View.GONE);
            edtAddToKhata.setVisibility(View.GONE);
            // The previewed new balance is copied into the khata line first; on a pull-back, the
            // branch below overwrites it with the original balance.
            txtKhataBalance.setText(txtNewKhataBalance.getText().toString());
            txtAddInKhata.setText(" ₹ "+amtRemaining+" added in khata");
            setKhataVisiblity(View.GONE);
            // The flag tells which request just succeeded. True means the removal, so the field,
            // flag and button are reset. False means the add, so the flag is set and the button
            // switches to its clear state.
            if(isTransferedToKhata){
                edtAddToKhata.setText("");
                isTransferedToKhata = false;
                txtKhataBalance.setText("₹ "+khataBalance);
                setButtonAsWhite();
            }else{
                isTransferedToKhata = true;
                setButtonAsKhataTransfered();
            }
        }
    }

    @Override
    public void getResultError(ErrorBody errorBody, String TAG) {
        // Each response path closes the progress bar that was shown before the request.
        closeLoadingProgressBar();
        CommonFunction.SnackBarUI(mainView, errorBody.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String TAG) {
        closeLoadingProgressBar();
        CommonFunction.onFailureHandled(t, mainView);
    }


    /**
     * Asks before removing the khata entry. Back or an outside tap cannot dismiss the dialog, only
     * its two buttons can. Confirming sends khataFeature with flag "0" and the current
     * amtRemaining.
     */
    public void dialogPullBackConfirmation() {
        try {
            final Dialog dialogBox = new Dialog(Activity_TransferSuccessAdvance.this);
            dialogBox.setContentView(R.layout.dialog_khata_remove_entry);
            TextView txtDiaRemoveKhataCancel = dialogBox.findViewById(R.id.txtDiaRemoveKhataCancel);
            TextView txtDiaRemoveKhata = dialogBox.findViewById(R.id.txtDiaRemoveKhata);

            txtDiaRemoveKhataCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogBox.dismiss();
                }
            });
            txtDiaRemoveKhata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogBox.dismiss();
                    if (connectionDetector.isInternetOn()) {
                        showLoadingProgressBar();
                        dashboardPresenter.khataFeature(Id, String.valueOf(amtRemaining), "0");
                    } else {
                        CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
                    }
                }
            });
            // A transparent window background lets the layout's own shape show; the dialog fills
            // the width and takes its height from its content.
            dialogBox.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogBox.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogBox.setCancelable(false);
            dialogBox.show();
        } catch (Exception e) {
            // Any failure while building or showing the dialog is only logged.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Salesman transfers post a sticky event so the salesman list refreshes when it is shown
        // again.
        if(from.equals("SALESMAN")){
            EventBus.getDefault().postSticky(new NotificationPayload(Constant.onRefresh,"REFRESH_SALESMAN_LIST"));
        }
        super.onBackPressed();
    }
}
