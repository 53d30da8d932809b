/*
 * Shows the receipt for a finished balance transfer, built from the intent extras, and takes the
 * transferred amount off the cached global balance shown in the toolbar. When the screen is not
 * opened from the salesman flow, it also lets the user record an extra amount in the retailer's
 * khata. The first tap on the add button reveals an input, typing previews the new khata balance,
 * and a second tap sends khataFeature with flag "1". After success the button changes to a clear
 * state, and a further tap confirms a pull-back that sends the same amount with flag "0".
 * isTransferedToKhata and amtRemaining carry this state between the watcher, the clicks and the
 * presenter callbacks. Leaving the screen posts sticky EventBus refreshes for the screen that
 * receives them.
 */
package com.dranono.pay1distributor.UI.Dashboard.Transfer;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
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

public class Activity_TransferSuccess extends BaseClass implements PresenterResponse , View.OnClickListener  {

    LinearLayout mainView;
    TextView txtAddInKhata,txtNewTransfer,txtBackToHome,txtKhata,txtKhataBalance;
    TextView txtTextAddInKhata,txtKhataFeatureNote,txtTextAmountPaidByRetailer,txtNewKhata,txtNewKhataBalance;
    Drawable drawablePlus,drawableCancel;
    DashboardPresenter dashboardPresenter;
    EditText edtAddToKhata;
    ConnectionDetector connectionDetector;
    /**
     * from defaults to "" so the equals checks below work when the intent has no extras. The other
     * defaults fill the receipt in that case.
     */
    String name = "",shopName = "",txnId= "0.00",amountTransfered="0.00",khataBalance="0.00",Id="",from="";
    private boolean betaflag;
    /**
     * Last amount parsed from the input. Both the add request and the pull-back request send it.
     */
    double amtRemaining = 0;
    /**
     * True after an add has succeeded, until a pull-back succeeds. It decides whether the add
     * button adds or pulls back.
     */
    boolean isTransferedToKhata =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_success);

        Toolbar toolbar = findViewById(R.id.toolbarAcivity);
        TextView txt = (TextView) toolbar.findViewById(R.id.txt_Activitytitle);
        txt.setText("Transfer Balance");
        TextView txtb=(TextView)toolbar.findViewById(R.id.txt_Balance);
        txtb.setVisibility(View.VISIBLE);

        ImageView imageView = toolbar.findViewById(R.id.img_backdashboard);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        connectionDetector = new ConnectionDetector(this);
        mainView=findViewById(R.id.mainView);
        if (getIntent().getExtras() != null) {

            from = getIntent().getStringExtra("FROM");
            Id = getIntent().getStringExtra("ID");
            name = getIntent().getStringExtra("NAME");
            shopName = getIntent().getStringExtra("SHOPNAME");
            txnId = getIntent().getStringExtra("TRANS_ID");
            amountTransfered = getIntent().getStringExtra("AMOUNT_TRANSFERED");
            khataBalance = getIntent().getStringExtra("KHATABALANCE");
            betaflag = getIntent().getBooleanExtra("BETA_FLAG",false);

            // Takes the transferred amount off the cached global balance so the toolbar is right
            // without a refetch, once: a recreated screen has taken it off already. For example,
            // "1500.50" minus "200" gives 1300.5, which is then formatted.
            try {
                if (savedInstanceState == null) {
                    Constant.balance=CommonFunction.formattedBalance(String.valueOf(Double.valueOf(Constant.balance)-Double.valueOf(amountTransfered)));
                }
                txtb.setText("\u20B9 "+ Constant.balance);
            }
            catch (Exception e)
            {
                // Used when the Double path throws; it redoes the subtraction with whole-number
                // parsing and sets the same toolbar text.
                Constant.balance=CommonFunction.formattedBalance(String.valueOf(Long.valueOf(Constant.balance)-Long.valueOf(amountTransfered)));
                txtb.setText("\u20B9 "+ Constant.balance);
            }
        }

        TextView txtTransactionId = findViewById(R.id.txtTransactionId);
        TextView txtRetailerName= findViewById(R.id.txtRetailerName);
        TextView txtDmt = findViewById(R.id.txtDMT);
        TextView txtShopName = findViewById(R.id.txtShopName);
        TextView txtTransferedAmt = findViewById(R.id.txtTransferedAmt);
        TextView txtKhata = findViewById(R.id.txtKhata);
        txtKhataBalance = findViewById(R.id.txtKhataBalance);
        TextView txtKhataTitle = findViewById(R.id.txtKhata);

        txtTransactionId.setText("Transaction Id: "+txnId);
        txtRetailerName.setText(name);
        txtDmt.setText("");
        txtShopName.setText(shopName);
        txtTransferedAmt.setText("\u20B9 "+ amountTransfered);
        txtKhataBalance.setText("\u20B9 "+ khataBalance);

        edtAddToKhata = findViewById(R.id.edtamount);
        txtAddInKhata = findViewById(R.id.txtAddInKhata);
        txtNewTransfer=findViewById(R.id.txtNewTransfer);
        txtBackToHome=findViewById(R.id.txtBackToHome);
        txtTextAddInKhata = findViewById(R.id.txtTextAddInKhata);
        txtKhataFeatureNote = findViewById(R.id.txtKhataFeatureNote);
        txtTextAmountPaidByRetailer = findViewById(R.id.txtTextAmountPaidByRetailer);
        txtNewKhata = findViewById(R.id.txtNewKhata);
        txtNewKhataBalance  = findViewById(R.id.txtNewKhataBalance);
        txtTextAddInKhata.setVisibility(View.GONE);
        edtAddToKhata.setVisibility(View.GONE);
        // Starts with the input, its label and the preview hidden; the first tap on the add button
        // reveals them.
        setKhataVisiblity(View.GONE);

        // The salesman flow has no khata, so the khata title, balance, button and divider are all
        // hidden.
        if(from.equals("SALESMAN")){

            txtKhataTitle.setVisibility(View.GONE);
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

        // Keeps the button label and the preview balance in step with the input.
        edtAddToKhata.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field, including one emptied by the clear icon or by getResult, hides
                // the preview and shows the unchanged khata balance again.
                if(edtAddToKhata.getText().toString().trim().equals("")){
                    setKhataVisiblity(View.GONE);
                    txtAddInKhata.setText("Add \u20B9 0 in khata");
                    txtNewKhataBalance.setText("\u20B9 "+ khataBalance);
                }
                else {
                    setKhataVisiblity(View.VISIBLE);
                    // A lone "." is skipped because Double.valueOf cannot parse it. The previous
                    // amount and preview stay until a digit is typed.
                    if(!editable.toString().equals("."))
                    {
                        // Example: with khataBalance "100" and input "50", amtRemaining becomes
                        // 50.0, the label reads "Add ₹ 50.0 in khata", and the preview reads "₹
                        // 150.0".
                        amtRemaining = Double.valueOf(editable.toString());
                        txtAddInKhata.setText("Add \u20B9 "+ amtRemaining +" in khata");
                        txtNewKhataBalance.setText("\u20B9 "+(Double.valueOf(khataBalance)+amtRemaining));
                    }
                }

            }
        });

        // Treats a finger lifted over the end compound drawable (index 2 of getCompoundDrawables)
        // as a clear tap. The input is emptied, which runs the empty branch of the watcher, and
        // the event is consumed so the field does not also take it as a normal tap.
        edtAddToKhata.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Check if the touch event occurred on the drawableEnd
                    if (event.getRawX() >= (edtAddToKhata.getRight() - edtAddToKhata.getCompoundDrawables()[2].getBounds().width())) {
                        edtAddToKhata.setText("");
                        return true; // Consume the event
                    }
                }
                return false; // Let the system handle the event
            }
        });

        // Wrapped with DrawableCompat so the tint calls below can recolor it.
        drawablePlus = DrawableCompat.wrap(AppCompatResources.getDrawable(getApplicationContext(),R.drawable.ic_add));

        drawableCancel = AppCompatResources.getDrawable(getApplicationContext(),R.drawable.ic_clear);
        // Must come after drawablePlus is loaded, because the button styles tint and attach it.
        setButtonAsWhite();

        // This activity is passed as the PresenterResponse, so replies arrive in getResult,
        // getResultError or onFailure.
        dashboardPresenter = new DashboardPresenter(this, ApiClient.getDashboardClient(this, "0").create(PostInterface.class), this);
    }

    /**
     * Idle look: outlined button with a plus icon tinted in the pending color and a generic label.
     * It is also used to reset the button after a pull-back.
     */
    private void setButtonAsWhite(){
        txtAddInKhata.setTextColor(getResources().getColor(R.color.colorText));
        txtAddInKhata.setBackgroundResource(R.drawable.bg_white_grayborder);
        DrawableCompat.setTint(drawablePlus, ContextCompat.getColor(getApplicationContext(),R.color.colorPending));
        drawablePlus.setBounds(0, 0, drawablePlus.getIntrinsicWidth(), drawablePlus.getIntrinsicHeight());
        txtAddInKhata.setCompoundDrawables(null, null, drawablePlus, null);
        txtAddInKhata.setText("Add this in khata");
    }

    /**
     * Look while the input is open, with white text and icon on the pending background. The label
     * is set by the caller or by the watcher.
     */
    private void setButtonAsPending(){
        txtAddInKhata.setTextColor(getResources().getColor(R.color.colorWhite));
        txtAddInKhata.setBackgroundResource(R.drawable.bg_pending);
        drawablePlus.setTint(getResources().getColor(R.color.colorWhite));
        drawablePlus.setBounds(0, 0, drawablePlus.getIntrinsicWidth(), drawablePlus.getIntrinsicHeight());
        txtAddInKhata.setCompoundDrawables(null, null, drawablePlus, null);
    }

    /**
     * Look after an add succeeds: the end icon becomes the clear icon, grayed with an SRC_IN
     * filter. The next tap on the button opens the pull-back dialog.
     */
    private void setButtonAsKhataTransfered(){
        txtAddInKhata.setTextColor(getResources().getColor(R.color.colorText));
        txtAddInKhata.setBackgroundResource(R.drawable.bg_pending_border);

        txtAddInKhata.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear, 0);

        Drawable[] compoundDrawables  = txtAddInKhata.getCompoundDrawables();
        for(Drawable drawable : compoundDrawables){
            if (drawable != null) {
                ColorFilter grayFilter = new PorterDuffColorFilter(ContextCompat.getColor(txtAddInKhata.getContext(), R.color.gray), PorterDuff.Mode.SRC_IN);
                drawable.setColorFilter(grayFilter);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The tap is ignored while the input holds only ".". Otherwise it pulls back after an
            // add, reveals the input when it is empty, or sends the add request when online.
            case R.id.txtAddInKhata:
                if (!edtAddToKhata.getText().toString().equals(".")) {
                if (isTransferedToKhata) {
                    dialogPullBackConfirmation();
                } else if (edtAddToKhata.getText().toString().equals("")) {
                    txtTextAddInKhata.setVisibility(View.VISIBLE);
                    edtAddToKhata.setVisibility(View.VISIBLE);
                    txtAddInKhata.setText("Add \u20B9 0 in khata");
                    setButtonAsPending();

                } else if (connectionDetector.isInternetOn()) {
                    showLoadingProgressBar();
                    // Flag "1" adds amtRemaining to the khata. The result is handled in getResult
                    // under the tag "khataFeature".
                    dashboardPresenter.khataFeature(Id, String.valueOf(amtRemaining), "1");

                } else {
                    CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
                }

            }
                break;

            case R.id.txtNewTransfer:
                // Passes the same FROM on, so the new transfer stays in the same flow. finish
                // drops this receipt from the back stack.
                startActivity(new Intent(getApplicationContext(), Activity_TransferBalance.class).putExtra("FROM",from).putExtra("SOURCE","EXTERNAL"));
                finish();
                break;

            case R.id.txtBackToHome:
                navigateUpTo(new Intent(getApplicationContext(), ActivityDashboard.class));
                // The payload is posted as sticky, so the dashboard receives it even if it
                // subscribes after this post.
                EventBus.getDefault().postSticky(new NotificationPayload(Constant.onRefresh, "HOME"));
                break;

        }
    }

    /**
     * The amount-paid label is hidden whatever state is passed; only the note and the new-balance
     * views follow the argument.
     */
    private void setKhataVisiblity(int ViewState){
        txtKhataFeatureNote.setVisibility(ViewState);
        txtTextAmountPaidByRetailer.setVisibility(View.GONE);
        txtNewKhata.setVisibility(ViewState);
        txtNewKhataBalance.setVisibility(ViewState);
    }

    @Override
    public void getResult(Object response, String tag) {
        closeLoadingProgressBar();
        // Only the khataFeature reply is handled. It answers both the add request and the
        // pull-back request, and isTransferedToKhata tells which one it was.
        if (tag.equals("khataFeature")) {

            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            ModalKhataTransferedSuccess modalKhataTransferedSuccess = gson.fromJson(response.toString(), ModalKhataTransferedSuccess.class);
            CommonFunction.SnackBarUI(mainView, modalKhataTransferedSuccess.getDescription());

            txtTextAddInKhata.setVisibility(View.GONE);
            edtAddToKhata.setVisibility(View.GONE);
            // After an add, the preview text becomes the displayed khata balance, for example "₹
            // 150.0". khataBalance itself keeps the original value.
            txtKhataBalance.setText(txtNewKhataBalance.getText().toString());
            txtAddInKhata.setText(" \u20B9 "+amtRemaining+" added in khata");
            setKhataVisiblity(View.GONE);
            // True here means this reply is for the pull-back sent with flag "0".
            if(isTransferedToKhata)
            {
                // Clearing the input runs the watcher, which hides the preview. setButtonAsWhite
                // then overwrites that label with the idle label.
                edtAddToKhata.setText("");
                isTransferedToKhata =false;
                // Restores the balance from before the add, for example "₹ 100" after "₹ 150.0",
                // because khataBalance never changed.
                txtKhataBalance.setText("\u20B9 "+ khataBalance);
                setButtonAsWhite();
            }else {
                isTransferedToKhata =true;
                setButtonAsKhataTransfered();

            }
        }
    }

    @Override
    public void getResultError(ErrorBody baseResponse, String tag) {
        closeLoadingProgressBar();
        CommonFunction.SnackBarUI(mainView, baseResponse.getMessage());
    }

    @Override
    public void onFailure(Throwable call, String tag) {
        closeLoadingProgressBar();
        CommonFunction.onFailureHandled(call, mainView);
    }

    /**
     * Confirms removal of the amount just added. The dialog cannot be dismissed by back or outside
     * taps, only by its two buttons.
     */
    public void dialogPullBackConfirmation() {
        try {
            final Dialog dialogBox = new Dialog(this);
            dialogBox.setContentView(R.layout.dialog_khata_remove_entry);
            TextView txtCancel = (TextView) dialogBox.findViewById(R.id.txtDiaRemoveKhataCancel);
            TextView txtRemove = (TextView) dialogBox.findViewById(R.id.txtDiaRemoveKhata);

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogBox.dismiss();
                }
            });
            txtRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogBox.dismiss();

                    if (connectionDetector.isInternetOn()) {
                        showLoadingProgressBar();
                        // Flag "0" reverses the add, sending the same amtRemaining. getResult sees
                        // isTransferedToKhata still true and resets the screen.
                        dashboardPresenter.khataFeature(Id, String.valueOf(amtRemaining), "0");

                    } else {
                        CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
                    }
                }
            });
            dialogBox.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog is full width and as tall
            // as its content.
            dialogBox.getWindow().setLayout(-1, -2);

            dialogBox.setCancelable(false);
            dialogBox.show();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onBackPressed() {
        if (from.equals("SALESMAN")) {
            EventBus.getDefault().postSticky(new NotificationPayload(Constant.onRefresh, "REFRESH_SALESMAN_LIST"));
        } else {
            EventBus.getDefault().postSticky(new NotificationPayload(Constant.SYNC_RETAILER_DETAILS, Constant.SYNC_RETAILER_DETAILS));
        }
        super.onBackPressed();
    }
}
