/*
 * Shows one retailer's balances and lets the distributor act on them: transfer balance, adjust
 * khata, approve or reject a pending top-up, and pull money back through an OTP step. onCreate
 * reads the retailer from the intent extras, binds views and listeners, then asks
 * DashboardPresenter for retailer info. Every network reply returns through getResult or
 * getResultError, keyed by a request tag, and each tag branch updates the screen. The parsed
 * ModalRetailerDetails is kept in a field that the approve, reject, pullback and transfer handlers
 * read, so those actions rely on the first "retInfo" reply having arrived. Overlay panels are
 * inflated into llPullbackParent one at a time and share the view, btnConfirm and imgCloseSuccess
 * fields.
 */
package com.dranono.pay1distributor.UI.Dashboard.Retailers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalKhataTransferedSuccess;
import com.dranono.pay1distributor.Modals.ModalRetailerDetails;
import com.dranono.pay1distributor.Modals.ModalRetailerProfile;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.Presenter.UAMPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Retailers.Details.Fragment_Tab_KhataBalance;
import com.dranono.pay1distributor.UI.Dashboard.Retailers.Details.Fragment_Tab_WalletBalance;
import com.dranono.pay1distributor.UI.Dashboard.Transfer.Activity_TransferBalance;
import com.dranono.pay1distributor.UI.dhanak.WebViewDemo;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.FragmentRefreshListener;
import com.dranono.pay1distributor.Utils.Pay1Library;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own tab listener and as the PresenterResponse for every presenter it creates, so
 * all request tags land in the single getResult dispatch.
 */
public class Activity_RetailerDetails extends BaseClass implements TabLayout.BaseOnTabSelectedListener, PresenterResponse {
    ImageView imgProfile;
    /**
     * Last parsed "retInfo" reply. It is null until the first reply arrives and is replaced on
     * each refetch.
     */
    ModalRetailerDetails modalRetailerDetails;
    private LinearLayout llPullbackParent;
    LinearLayout llRetailerDetails;
    private RelativeLayout llResponseParent;
    /**
     * Overlay layout currently inflated into llPullbackParent. showOTPView looks up llOtp inside
     * it, so it must still hold the pullback layout when that runs.
     */
    View view;
    /**
     * Shared across overlays. addPullBackView and addConfirmTopupView bind their confirm button
     * here, and addTopupRequestSuccessView rebinds it to its OK button. In the pullback form its
     * text doubles as the step marker: "Confirm" before the OTP is requested and "PROCEED" after.
     */
    Button btnConfirm;
    private Button btnOk;
    private EditText edtRejectComment;
    TextView txtCountDownTimer, txtRetDetTransUpdKhata, txtProfilePerc;
    private TextView txtTopupAmount, txtReject, txtApprove, txtDateAmdTime;
    private ImageView imgCloseSuccess;
    private LinearLayout llbuttons;
    ConnectionDetector connectionDetector;
    DashboardPresenter dashboardPresenter;
    PlatformV2Presenter platformV2Presenter;
    ModalRetailerProfile modalRetailerProfile;

    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Request code for the CALL_PHONE request; its result is handled by the non-1001 branch of
     * onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 1;
    public TextView btnPullback;

    RelativeLayout mainView;
    /**
     * Only started by showOTPView, so it stays null until the first OTP request succeeds;
     * onDestroy checks for null for this reason.
     */
    CountDownTimer mCountDownTimerMain;
    private RelativeLayout rlTopupRequest, rlRejectComment;
    Pager adapter;
    public RelativeLayout getMainView() {
        return mainView;
    }

    /**
     * retailerId keys the info, transfer, reject, khata and doc-info calls, while retailerUserID
     * is sent only with the partial pullback.
     */
    public String retailerId = "", retailerUserID = "";
    /**
     * Balances are kept as the strings the server sends and start at "0.00" until setUIData
     * overwrites them. The khata dialog also parses khataBalance as a double.
     */
    String shopName = "", mobile = "", walletBalance = "0.00", khataBalance = "0.00", transferedToday = "0.00", transferedYesterday = "0.00";
    /**
     * Empty unless the opening intent carried a CMNF_FROM extra. onBackPressed uses it to choose
     * which refresh event to post.
     */
    String CMNF_FROM = "";
    public String name = "";
    public Context mContext;
    private String amount;
    private TextInputLayout txtInputRejectComment;

    public String getRetailerMobileNumber() {
        return mobile;
    }

    /**
     * Set from outside the activity. When it is present, a successful khata adjustment calls its
     * onRefresh so the shown fragment can reload.
     */
    private FragmentRefreshListener fragmentRefreshListener;

    public FragmentRefreshListener getFragmentRefreshListener() {
        return fragmentRefreshListener;
    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    /**
     * Built once during field initialisation, after walletBalance and khataBalance have been set
     * to "0.00", so the titles read, for example, "WALLET BALANCE \n ₹ 0.00". The Pager returns
     * these as page titles. setUIData later writes the tab texts directly and leaves this array
     * unchanged.
     */
    String[] tabTitles = new String[]{
            "WALLET BALANCE \n ₹ " + walletBalance,
            "KHATA BALANCE \n ₹ " + khataBalance
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event is sticky and is posted after the back handling, so a subscriber that
        // registers later still receives it. With no CMNF_FROM it requests a retailer-details
        // sync; otherwise it posts onRefresh with "UPDATE_RETAILERS".
        if (CMNF_FROM.equals("")) {
            EventBus.getDefault().postSticky(new NotificationPayload(Constant.SYNC_RETAILER_DETAILS, Constant.SYNC_RETAILER_DETAILS));
        } else {
            EventBus.getDefault().postSticky(new NotificationPayload(Constant.onRefresh, "UPDATE_RETAILERS"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_details);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbarAcivity);
        TextView toolbar_title = (TextView) mToolbar.findViewById(R.id.txt_Activitytitle);
        toolbar_title.setText("Retailer Details");
        ImageView img_back = (ImageView) mToolbar.findViewById(R.id.img_backdashboard);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Overlay builders use this to look up drawables for the confirm button.
        mContext = this;

        imgProfile = (ImageView) findViewById(R.id.imgRetDetImg);
        // Clips the photo to its view outline, so Picasso images take the shape of the background.
        imgProfile.setClipToOutline(true);
        connectionDetector = new ConnectionDetector(this);


        mainView = (RelativeLayout) findViewById(R.id.mainview);

        txtProfilePerc = (TextView) findViewById(R.id.txtRetailerDetailsProfilePerc);
        txtProfilePerc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches open WebViewDemo with a URL carrying the user id, token, group id
                // and current latitude and longitude. Group "5" sends the user as distributor and
                // the retailer as ret_user_id. Other groups send dist_user_id=0 and the user as
                // salesmen_user_id.
                if (Constant.group_ids.equals("5")) {
                    // isPermissionGranted returns false after it launches a request, so the page
                    // opens only on a tap made once storage, camera and location are already
                    // granted.
                    if (isPermissionGranted(1001)) {
                        String url = "https://onboarding.portal.example/?user_id=" + Constant.UserId + "&dist_user_id=" + Constant.UserId + "&token=" + Constant.token + "&app_name=distributor_v2&group_id=" + Constant.group_ids + "&rm_user_id=0&ret_user_id=" + retailerId + "&lat=" + Pay1Library.getLatitude() + "&long=" + Pay1Library.getLongitude();
                        Intent i = new Intent(Activity_RetailerDetails.this, WebViewDemo.class);
                        i.putExtra("URL", url);
                        startActivity(i);
                    }
                } else {
                    if (isPermissionGranted(1001)) {
                        String url = "https://onboarding.portal.example/?user_id=" + Constant.UserId + "&dist_user_id=0&token=" + Constant.token + "&app_name=distributor_v2&group_id=" + Constant.group_ids + "&salesmen_user_id=" + Constant.UserId + "&lat=" + Pay1Library.getLatitude() + "&long=" + Pay1Library.getLongitude();
                        Intent i = new Intent(Activity_RetailerDetails.this, WebViewDemo.class);
                        i.putExtra("URL", url);
                        startActivity(i);
                    }
                }
            }
        });

        txtRetDetTransUpdKhata = (TextView) findViewById(R.id.txtRetDetTransUpdKhata);
        txtRetDetTransUpdKhata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tab 0 is the wallet tab and hands the retailer and cached balances to
                // Activity_TransferBalance; tab 1 opens the khata adjustment dialog instead.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    Intent i;
                    try {
                        i = new Intent(getApplicationContext(), Activity_TransferBalance.class);
                        i.putExtra("FROM", "RETAILER");
                        i.putExtra("SOURCE", "INTERNAL");

                        i.putExtra("ID", retailerId);
                        i.putExtra("NAME", name);
                        i.putExtra("SHOPNAME", shopName);
                        i.putExtra("MOBILE", mobile);
                        i.putExtra("WALLETBALANCE", walletBalance);
                        i.putExtra("KHATABALANCE", khataBalance);
                        i.putExtra("TRANSFEREDTODAY", transferedToday);
                        i.putExtra("TRANSFERYESTERDAY", transferedYesterday);
                        // modalRetailerDetails must already be loaded here. Otherwise this call
                        // throws, the catch below prints the exception, and no activity starts.
                        i.putExtra("BETA_FLAG", modalRetailerDetails.isKhata_flag());
                        startActivity(i);
                        // Closing this screen means the transfer screen does not return here, and
                        // onBackPressed's refresh event is not posted on this path.
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    dialogAdjustKhataConfirmation();
                }
            }
        });

        ImageView imgCall = (ImageView) findViewById(R.id.imgRetailerDetailsCall);
        imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // When CALL_PHONE is missing, requestPermission asks for it, and the dial
                    // happens later in onRequestPermissionsResult once it is granted.
                    if (checkPermission()) {
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                        phoneIntent.setData(Uri.parse("tel:" + mobile));
                        startActivity(phoneIntent);
                    } else {
                        requestPermission();
                    }
                } catch (Exception e) {
                    Log.e("Calling a Phone Number", "Call failed", e);
                }
            }
        });

        //Initializing the tablayout
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // Two empty tabs are added first so that getTabCount gives 2 for the Pager.
        // setupWithViewPager then rebuilds the tabs from the adapter and its page titles.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        //Creating our pager adapter
        adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount());

        //Adding adapter to pager
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);

        //Adding onTabSelectedListener to swipe views
        tabLayout.addOnTabSelectedListener(this);

        TextView txtRetailerName = (TextView) findViewById(R.id.txtRetDetailsRetName);
        TextView txtShopName = (TextView) findViewById(R.id.txtRetDetailsRetShopName);

        // Extras are read only when the intent has any. Otherwise the ids, name and mobile stay
        // empty and the info request goes out with an empty retailer id.
        if (getIntent().getExtras() != null) {
            retailerId = getIntent().getStringExtra("RETAILER_ID");
            retailerUserID = getIntent().getStringExtra("RETAILER_USER_ID");
            name = getIntent().getStringExtra("NAME");
            shopName = getIntent().getStringExtra("SHOPNAME");
            mobile = getIntent().getStringExtra("MOBILE");
            if (getIntent().hasExtra("CMNF_FROM")) {
                CMNF_FROM = getIntent().getStringExtra("CMNF_FROM");
            }
            txtRetailerName.setText(name);
            txtShopName.setText(shopName);
        }
        // generateId must run before registerListner, which attaches listeners to the views it
        // finds. The presenter must exist before getRetailerInfoApiCall uses it.
        generateId();

        registerListner();
        dashboardPresenter = new DashboardPresenter(this, ApiClient.getDashboardClient(this, "0").create(PostInterface.class), this);
        getRetailerInfoApiCall();

        // Only group "5" fetches the retailer's document info, which is answered under the
        // "docInfoApi" tag. Group "11" hides the profile link, and any other group keeps the link
        // without loading a percentage.
        if (Constant.group_ids.equals("5")) {
            UAMPresenter docInfoApi = new UAMPresenter(this, ApiClient.getPlatformClient(this).create(PostInterface.class), this);
            docInfoApi.docInfoApi(Constant.UserId, retailerId);
        } else if (Constant.group_ids.equals("11")) {
            txtProfilePerc.setVisibility(View.GONE);
        }
    }

    /**
     * Sends one pullback step. confirmflag "1" with an empty OTP requests the OTP, and confirmflag
     * "0" with the entered OTP completes it. The reply arrives as "partialPullback". When offline
     * it only shows a snackbar, so the button's step text stays unchanged.
     */
    public void getPartailPullBack(String amount, String confirmflag, String otp, String transactionType) {
        if (connectionDetector.isInternetOn()) {
            showLoadingProgressBar();
            dashboardPresenter.partialPullback(retailerUserID, mobile, amount, confirmflag, otp, transactionType);
        } else {
            CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
        }


    }

    private void registerListner() {
        // Each tap rebuilds the pullback form from scratch.
        btnPullback.setOnClickListener(v -> addPullBackView());
        txtApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addConfirmTopupView();
            }
        });
        txtReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the approve and reject buttons for the reason box; the
                // "rejectTopupRequest" reply swaps them back.
                rlRejectComment.setVisibility(View.VISIBLE);
                llbuttons.setVisibility(View.GONE);
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only reason is refused. Otherwise the call sends the
                // trimmed id of the first pending top-up request and the untrimmed comment, and it
                // needs modalRetailerDetails to be loaded.
                if (edtRejectComment.getText().toString().trim().isEmpty()) {
                    Toast.makeText(Activity_RetailerDetails.this, "Please Enter Reason Of Rejection", Toast.LENGTH_LONG).show();
                } else {
                    dashboardPresenter.rejectTransfer(retailerId, "0", modalRetailerDetails.getRetailer_info().getTopup_request().get(0).getRetailer_topup_request_id().trim(), edtRejectComment.getText().toString());
                }
            }
        });
    }

    /**
     * Runs after the first pullback reply. It reveals the OTP field, hides the retailer summary,
     * and sets the button text to "PROCEED" so the next tap and the next reply take the OTP path.
     * It then greys the button and starts the five-minute countdown.
     */
    private void showOTPView() {
        view.findViewById(R.id.llOtp).setVisibility(View.VISIBLE);
        llRetailerDetails.setVisibility(View.GONE);
        btnConfirm.setText("PROCEED");
        btnConfirm.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_gray));
        callCoundDownTimer();
    }

    private void callCoundDownTimer() {
        // Counts down 300000 ms in 1000 ms ticks. Example: with 125000 ms left, totalSeconds is
        // 125, minutes is 2 and seconds is 5, so the padded branch shows "OTP will be valid for
        // 2:05s".
        mCountDownTimerMain = new CountDownTimer(5 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long totalSeconds = millisUntilFinished / 1000;
                long minutes = totalSeconds / 60;
                long seconds = totalSeconds % 60;
                if (seconds < 10) {
                    txtCountDownTimer.setText("OTP will be valid for " + minutes + ":0" + seconds + "s");
                } else {
                    txtCountDownTimer.setText("OTP will be valid for " + minutes + ":" + seconds + "s");
                }
            }

            @Override
            public void onFinish() {
                // Reaching zero only changes the label text.
                txtCountDownTimer.setText("00:00");
            }

        }.start();
    }

    private void addPullBackView() {
        // Clears the previous overlay, so an earlier amount, OTP field state and countdown label
        // are discarded and btnConfirm starts again at "Confirm".
        llPullbackParent.removeAllViews();
        llResponseParent.setVisibility(View.VISIBLE);

        // Inflated without a parent; the view is attached at the end, once every listener is set.
        view = getLayoutInflater().inflate(R.layout.item_pullback, null);
        btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        btnConfirm.setText("Confirm");
        btnConfirm.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_gray));
        final TextView txtKhataPendingAmount = (TextView) view.findViewById(R.id.txtKhataPendingAmount);
        final TextView txtRetailerName = (TextView) view.findViewById(R.id.txtRetailerName);
        final EditText edtAmount = (EditText) view.findViewById(R.id.edtAmount);
        final EditText edtOtp = (EditText) view.findViewById(R.id.edtOpt);

        imgCloseSuccess = (ImageView) view.findViewById(R.id.imgCloseSuccess);
        llRetailerDetails = (LinearLayout) view.findViewById(R.id.llRetailerDetails);
        llRetailerDetails.setVisibility(View.VISIBLE);
        txtCountDownTimer = (TextView) view.findViewById(R.id.txtCountDownTimer);

        // Reads the fetched details, so the form needs a completed "retInfo" reply.
        txtKhataPendingAmount.setText(getString(R.string.inr) + " " + modalRetailerDetails.getRetailer_info().getKhata_balance());
        SpannableString ss = new SpannableString(name + " | " + shopName);
        // Bolds only the name part. For a four-character name, characters 0 to 3 of "name | shop"
        // become bold.
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set only Name bold
        txtRetailerName.setText(ss);

        imgCloseSuccess.setOnClickListener(v -> {
            llResponseParent.setVisibility(View.GONE);
            // A timer exists only after showOTPView has changed the text away from "Confirm". The
            // text test therefore decides whether there is a countdown to cancel.
            if (!btnConfirm.getText().toString().equalsIgnoreCase("Confirm")) {
                mCountDownTimerMain.cancel();
            }
        });

        edtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any typed amount styles the button as active; deleting the text does not grey it
                // again.
                if (charSequence.length() > 0) {
                    btnConfirm.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_theme_rounded_border));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edtOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The OTP field styles the button as active once it holds five or more characters.
                if (charSequence.length() > 4) {
                    btnConfirm.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_theme_rounded_border));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {

                // An empty amount stops both steps. At "Confirm" the amount goes out with
                // confirmflag "1". At any other text an OTP is required, and the second call sends
                // it with confirmflag "0".
                if (edtAmount.getText().toString().isEmpty()) {
                    Toast.makeText(Activity_RetailerDetails.this, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                } else if (btnConfirm.getText().toString().equalsIgnoreCase("Confirm")) {
                    getPartailPullBack(edtAmount.getText().toString(), "1", "", "Pullback");
                    // Kept for showPullbackSuccessView, which prints it after the OTP step
                    // succeeds. It is stored even when getPartailPullBack was skipped for lack of
                    // connection.
                    amount = edtAmount.getText().toString();
                } else if (edtOtp.getText().toString().isEmpty()) {
                    Toast.makeText(Activity_RetailerDetails.this, "Please Enter OTP", Toast.LENGTH_SHORT).show();
                } else {
                    getPartailPullBack(edtAmount.getText().toString(), "0", edtOtp.getText().toString(), "Pullback");
                }
            }
        });

        llPullbackParent.addView(view);
    }

    /**
     * Shows the first pending top-up together with the combined and khata balances. Confirming
     * transfers exactly that request's trimmed amount, and the reply comes back as
     * "amountTransfer". It reads getTopup_request().get(0), which the UI exposes only when
     * setUIData found the list non-empty.
     */
    private void addConfirmTopupView() {
        llPullbackParent.removeAllViews();
        llResponseParent.setVisibility(View.VISIBLE);
        view = getLayoutInflater().inflate(R.layout.item_conifrm_topup, null);
        btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        final TextView txtRetailerName = (TextView) view.findViewById(R.id.txtRetailerName);
        SpannableString ss = new SpannableString(name + " | " + shopName);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set only Name bold
        txtRetailerName.setText(ss);

        final TextView txtAmountRequested = (TextView) view.findViewById(R.id.txtAmountRequested);
        final TextView txtCurrentBalance = (TextView) view.findViewById(R.id.txtCurrentBalance);
        final TextView txtKhataBalance = (TextView) view.findViewById(R.id.txtKhataBalance);

        imgCloseSuccess = (ImageView) view.findViewById(R.id.imgCloseSuccess);
        llRetailerDetails = (LinearLayout) view.findViewById(R.id.llRetailerDetails);
        llRetailerDetails.setVisibility(View.VISIBLE);
        txtCountDownTimer = (TextView) view.findViewById(R.id.txtCountDownTimer);

        txtAmountRequested.setText(getString(R.string.inr) + " " + modalRetailerDetails.getRetailer_info().getTopup_request().get(0).getAmount());
        txtCurrentBalance.setText(getString(R.string.inr) + " " + modalRetailerDetails.getRetailer_info().getCombined_balance());
        txtKhataBalance.setText(getString(R.string.inr) + " " + modalRetailerDetails.getRetailer_info().getKhata_balance());

        imgCloseSuccess.setOnClickListener(v -> llResponseParent.setVisibility(View.GONE));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dashboardPresenter.amountTransfer(retailerId, "0", modalRetailerDetails.getRetailer_info().getTopup_request().get(0).getAmount().trim(), Constant.retailerDetails_6);
            }
        });
        llPullbackParent.addView(view);
    }

    /**
     * Looks up the views that registerListner and setUIData use; btnPullback comes from the
     * fabAddCustomer id.
     */
    private void generateId() {
        btnPullback = findViewById(R.id.fabAddCustomer);
        llPullbackParent = (LinearLayout) findViewById(R.id.llPullbackParent);
        llResponseParent = (RelativeLayout) findViewById(R.id.llResponseParent);
        txtReject = (TextView) findViewById(R.id.txtReject);
        txtApprove = (TextView) findViewById(R.id.txtApprove);
        txtTopupAmount = (TextView) findViewById(R.id.txtTopupAmount);
        txtDateAmdTime = (TextView) findViewById(R.id.txtDateAmdTime);
        rlTopupRequest = findViewById(R.id.rlTopupRequest);
        rlRejectComment = findViewById(R.id.rlRejectComment);
        edtRejectComment = findViewById(R.id.edtRejectComment);
        txtInputRejectComment = findViewById(R.id.txtInputRejectComment);
        btnOk = findViewById(R.id.btnOk);
        llbuttons = (LinearLayout) findViewById(R.id.llbuttons);
    }

    @SuppressLint("SetTextI18n")
    public void setUIData(ModalRetailerDetails modalRetailerDetails) {
        // Refreshes the cached balance strings that the transfer intent and khata dialog read. The
        // transferred amounts become strings by concatenation with "", whatever their numeric
        // type.
        walletBalance = modalRetailerDetails.getRetailer_info().getCombined_balance();
        khataBalance = modalRetailerDetails.getRetailer_info().getKhata_balance();
        transferedToday = "" + modalRetailerDetails.getRetailer_info().getTransferred_today();
        transferedYesterday = "" + modalRetailerDetails.getRetailer_info().getTransferred_yesterday();
        // Two-line HTML labels: a grey heading, a line break, then the currency entity and the
        // amount in dark text, all bold.
        String strFormattedWalletBalance = "<B>" + "<font color=#ADADAD>" + " WALLET BALANCE " + "<BR>" + "</font>" + " <font color=#1C1C1C>" + " &#x20b9; &nbsp;" + walletBalance + "</B>";
        String strFormattedKhataBalance = "<B>" + "<font color=#ADADAD>" + " KHATA BALANCE " + " <BR>" + "</font>" + " <font color=#1C1C1C>" + " &#x20b9; &nbsp;" + khataBalance + "</B>";
        tabLayout.getTabAt(0).setText(Html.fromHtml(strFormattedWalletBalance));
        tabLayout.getTabAt(1).setText(Html.fromHtml(strFormattedKhataBalance));

        // Pullback button visibility follows the server's partial pullback flag each time details
        // load.
        if (modalRetailerDetails.isPartial_pullback_flag()) {
            btnPullback.setVisibility(View.VISIBLE);
        } else {
            btnPullback.setVisibility(View.GONE);
        }

        // Only the first top-up request is shown. An empty list hides the whole approve and reject
        // panel.
        if (modalRetailerDetails.getRetailer_info().getTopup_request().size() > 0) {
            txtDateAmdTime.setText("Date : " + modalRetailerDetails.getRetailer_info().getTopup_request().get(0).getDate() + " " + modalRetailerDetails.getRetailer_info().getTopup_request().get(0).getTime());
            txtTopupAmount.setText(getString(R.string.inr) + " " + modalRetailerDetails.getRetailer_info().getTopup_request().get(0).getAmount());
            rlTopupRequest.setVisibility(View.VISIBLE);
        } else {
            rlTopupRequest.setVisibility(View.GONE);
        }

    }

    //TabLayout
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager in step with tab taps and relabels the single action button to match the
        // branch its click handler takes: red "TRANSFER BALANCE" on tab 0, yellow "UPDATE KHATA"
        // on tab 1.
        viewPager.setCurrentItem(tab.getPosition());
        if (tab.getPosition() == 0) {
            txtRetDetTransUpdKhata.setText("TRANSFER BALANCE");
            txtRetDetTransUpdKhata.setBackgroundResource(R.drawable.bg_btnred);
        } else {
            txtRetDetTransUpdKhata.setText("UPDATE KHATA");
            txtRetDetTransUpdKhata.setBackgroundResource(R.drawable.bg_btnyellow);
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    //!! PAGER !!
    public class Pager extends FragmentStatePagerAdapter {

        /**
         * Page count is fixed at construction. With tabCount 2, getItem and getPageTitle are asked
         * only for positions 0 and 1.
         */
        int tabCount;

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the initial "0.00" titles; the live balances come from setUIData's setText
            // on the tabs.
            return tabTitles[position];
        }

        //Constructor
        public Pager(FragmentManager fm, int tabCount) {
            // With this behaviour only the visible page's fragment is moved to resumed, while the
            // other page stays started.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.tabCount = tabCount;

        }

        @Override
        public Fragment getItem(int position) {
            //Returning the current tabs
            switch (position) {
                case 0:
                    // Each call builds a new fragment instance; the state adapter saves and
                    // restores state for the pages it drops.
                    return new Fragment_Tab_WalletBalance();
                case 1:
                    return new Fragment_Tab_KhataBalance();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }

    /**
     * Shows the loader and requests info with flag "1"; the "retInfo" branch closes it. Called at
     * start, after a top-up approval or rejection, and from the pullback success OK button.
     */
    public void getRetailerInfoApiCall() {
        if (connectionDetector.isInternetOn()) {
            showLoadingProgressBar();
            dashboardPresenter.retailerInfo(retailerId, "1");
        } else {
            CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
        }
    }

    public ModalRetailerDetails getModalRetailerDetails() {
        return modalRetailerDetails;
    }

    @Override
    protected void onDestroy() {
        // Stops any running OTP countdown so no further ticks reach this screen's views.
        if (mCountDownTimerMain != null) {
            mCountDownTimerMain.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void getResult(Object responseObject, String reqTag) {
        // Replaces modalRetailerDetails, refreshes the header and tabs, then posts a sticky
        // onRefresh "RETAILER_WALLETBALANCE" event for subscribers.
        if (reqTag.equals("retInfo")) {
            closeLoadingProgressBar();
            Gson gson = new GsonBuilder().create();
            modalRetailerDetails = gson.fromJson(responseObject.toString(), ModalRetailerDetails.class);
            setUIData(modalRetailerDetails);
            EventBus.getDefault().postSticky(new NotificationPayload(Constant.onRefresh, "RETAILER_WALLETBALANCE"));
        } else if (reqTag.equals("khataFeature")) {
            closeLoadingProgressBar();
            Gson gson = new GsonBuilder().create();
            // Shows the server's description and, when a listener is set, tells it to reload.
            ModalKhataTransferedSuccess modalKhataTransferedSuccess = gson.fromJson(responseObject.toString(), ModalKhataTransferedSuccess.class);
            CommonFunction.SnackBarUI(mainView, modalKhataTransferedSuccess.getDescription());
            if (getFragmentRefreshListener() != null) {
                getFragmentRefreshListener().onRefresh();
            }
        } else if (reqTag.equals("docInfoApi")) {
            closeLoadingProgressBar();
            Gson gson = new GsonBuilder().create();
            modalRetailerProfile = gson.fromJson(responseObject.toString(), ModalRetailerProfile.class);
            // Formats profile completion to two decimals. For example, 75.5 becomes "75.50", and
            // the link then reads "Profile 75.50% complete".
            DecimalFormat formatter = new DecimalFormat("##,##,##,##0.00");
            String profilePer = formatter.format(modalRetailerProfile.getDoc_info().getPersonal_details().getProfile_completion());
            txtProfilePerc.setText("Profile " + profilePer + "% complete");
            // ORs the underline flag onto the existing paint flags, so the other flags are kept.
            txtProfilePerc.setPaintFlags(txtProfilePerc.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Loads only the first photo entry, if any, resized to 60 by 60, with the profile icon
            // shown while it loads.
            if (modalRetailerProfile.getDoc_info().getPersonal_details().getPhoto().size() > 0) {
                Picasso.get()
                        .load(modalRetailerProfile.getDoc_info().getPersonal_details().getPhoto().get(0).toString())
                        .resize(60, 60)
                        .placeholder(R.drawable.ic_profile)
                        .into(imgProfile);
            }

        } else if (reqTag.equals("partialPullback")) {
            closeLoadingProgressBar();
            // The button text tells which step this reply answers. "Confirm" means the OTP was
            // just sent, so the OTP view opens. Any other text means the pullback completed, so
            // the countdown stops and the success view replaces the form.
            if (btnConfirm.getText().toString().equalsIgnoreCase("confirm")) {
                showOTPView();
            } else {
                mCountDownTimerMain.cancel();
                showPullbackSuccessView();
            }
        } else if (reqTag.equals("amountTransfer")) {
            try {
                JSONObject jsonObject = new JSONObject(responseObject.toString());
                // The success panel is built before the refetch, so it reads the approved
                // request's amount from the details still held.
                addTopupRequestSuccessView(jsonObject);
                getRetailerInfoApiCall();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (reqTag.equals("rejectTopupRequest")) {
            try {
                // Clears and hides the reason box and restores the approve and reject buttons
                // before showing the server's description.
                edtRejectComment.setText("");
                rlRejectComment.setVisibility(View.GONE);
                llbuttons.setVisibility(View.VISIBLE);
                JSONObject jsonObject = new JSONObject(responseObject.toString());
                Toast.makeText(Activity_RetailerDetails.this, jsonObject.getString("description"), Toast.LENGTH_SHORT).show();
                getRetailerInfoApiCall();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addTopupRequestSuccessView(JSONObject jsonObject) {
        llPullbackParent.removeAllViews();
        llResponseParent.setVisibility(View.VISIBLE);
        view = getLayoutInflater().inflate(R.layout.item_success_topup_request, null);
        // Rebinds btnConfirm to this panel's OK button; later reads of btnConfirm's text see this
        // button.
        btnConfirm = (Button) view.findViewById(R.id.btnOk);
        final TextView txtRetailerName = view.findViewById(R.id.txtRetailerName);
        final TextView txtAddedInKhata = view.findViewById(R.id.txtAddedInKhata);
        SpannableString ss = new SpannableString(name + " | " + shopName);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set only Name bold
        txtRetailerName.setText(ss);
        final TextView txtAmountTransfered = view.findViewById(R.id.txtAmountTransfered);
        final TextView txtRemaningBalance = view.findViewById(R.id.txtRemaningBalance);
        imgCloseSuccess = view.findViewById(R.id.imgCloseSuccess);

        txtAmountTransfered.setText(getString(R.string.inr) + " " + modalRetailerDetails.getRetailer_info().getTopup_request().get(0).getAmount());
        try {
            // A missing remaining_balance key is caught here and leaves the field with its layout
            // text.
            txtRemaningBalance.setText(getString(R.string.inr) + " " + jsonObject.getString("remaining_balance"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The note that the amount went to khata follows the khata flag of the details fetched
        // before this transfer.
        if (modalRetailerDetails.isKhata_flag()) {
            txtAddedInKhata.setVisibility(View.VISIBLE);
        } else {
            txtAddedInKhata.setVisibility(View.GONE);
        }

        imgCloseSuccess.setOnClickListener(v -> llResponseParent.setVisibility(View.GONE));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llResponseParent.setVisibility(View.GONE);
            }
        });

        llPullbackParent.addView(view);
    }

    /**
     * Prints the amount saved at the Confirm step. Its OK button hides the panel and refetches
     * details, while the close icon only hides the panel.
     */
    private void showPullbackSuccessView() {
        llResponseParent.setVisibility(View.VISIBLE);
        llPullbackParent.removeAllViews();
        view = getLayoutInflater().inflate(R.layout.item_pullback_success, null);
        Button btnOk = (Button) view.findViewById(R.id.btnOk);
        final TextView txtRetailerName = (TextView) view.findViewById(R.id.txtRetailerName);
        final TextView txtPullbackAmount = (TextView) view.findViewById(R.id.txtPullbackAmount);
        final TextView txtHeading = (TextView) view.findViewById(R.id.txtHeading);
        txtHeading.setText("Pullback Successful");
        imgCloseSuccess = view.findViewById(R.id.imgCloseSuccess);
        SpannableString ss = new SpannableString(name + " | " + shopName);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set only Name bold
        txtRetailerName.setText(ss);

        txtPullbackAmount.setText(getString(R.string.inr) + " " + amount);
        imgCloseSuccess.setOnClickListener(v -> llResponseParent.setVisibility(View.GONE));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llResponseParent.setVisibility(View.GONE);
                getRetailerInfoApiCall();
            }
        });
        llPullbackParent.addView(view);
    }

    @Override
    public void getResultError(ErrorBody errorBody, String reqTag) {
        closeLoadingProgressBar();
        String errorMessage = "";
        // Uses message when it is non-empty and falls back to message_ otherwise; the loader is
        // closed first for every request tag.
        if (!errorBody.getMessage().equals("")) {
            errorMessage = errorBody.getMessage();
        } else {
            errorMessage = errorBody.getMessage_();
        }
        CommonFunction.SnackBarUI(mainView, errorMessage);
    }

    @Override
    public void onFailure(Throwable t, String reqTag) {
        closeLoadingProgressBar();
        // Closes the loader for any failed call and leaves the message to the shared failure
        // handler.
        CommonFunction.onFailureHandled(t, mainView);
    }

    /**
     * Khata adjustment dialog opened from the khata tab. The amount is prefilled with the cached
     * khata balance only when it parses as a number above zero; a parse failure leaves the field
     * empty. Example: with a khata of 500.00, entering 600 shows "Amount greater than Khata
     * Balance" and keeps the dialog open. Entering 200 sends khataFeature and dismisses the
     * dialog. An empty field does nothing.
     */
    public void dialogAdjustKhataConfirmation() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_adjust_khata);
            final EditText edtAdjKhataAmount = (EditText) dialog.findViewById(R.id.edtAdjKhataAmount);
            TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
            TextView txtAdjKhataUpdate = (TextView) dialog.findViewById(R.id.txtAdjKhataUpdate);
            try {
                double kbdouble = Double.valueOf(khataBalance);
                if (kbdouble > 0) {
                    edtAdjKhataAmount.setText(khataBalance);
                }
            } catch (Exception e) {

            }

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            txtAdjKhataUpdate.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceAsColor")
                @Override
                public void onClick(View view) {

                    if (connectionDetector.isInternetOn()) {
                        if (!edtAdjKhataAmount.getText().toString().trim().equals("")) {
                            if ((Double.valueOf(edtAdjKhataAmount.getText().toString().trim()) > Double.valueOf(khataBalance))) {
                                CommonFunction.SnackBarUI(mainView, "Amount greater than Khata Balance");
                            } else {
                                showLoadingProgressBar();
                                // Sends the trimmed amount with flag "0"; the reply arrives under
                                // the "khataFeature" tag.
                                dashboardPresenter.khataFeature(retailerId, edtAdjKhataAmount.getText().toString().trim(), "0");
                                dialog.dismiss();
                            }
                        }

                    } else {
                        CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
                    }
                }
            });
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Not cancelable, so only Cancel or an accepted update closes it.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks CALL_PHONE against the application context.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Answered in onRequestPermissionsResult, which dials once the first result is granted.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, RequestPermissionCode);
    }

    /**
     * Public wrappers around the base class loader, for callers outside this activity.
     */
    public void showLoader() {
        showLoadingProgressBar();
    }

    public void closeLoader() {
        closeLoadingProgressBar();
    }

    /**
     * Returns true at once below API 23 or when nothing is missing. Otherwise it requests every
     * missing permission under requestCode and returns false, and the outcome arrives in
     * onRequestPermissionsResult. Storage is checked only below API 33; camera and fine location
     * are checked for every code except 1002. Example: on API 34 with camera granted and location
     * not, code 1001 requests only ACCESS_FINE_LOCATION.
     */
    public boolean isPermissionGranted(int requestCode) {
        boolean permission = true;
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissionList = new ArrayList<>();
            if (Build.VERSION.SDK_INT < 33 && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // request code 1002 asks for storage only
            if (requestCode != 1002) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.CAMERA);
                }

                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
            if (permissionList.size() > 0) {
                permission = false;
                String[] permArray = new String[permissionList.size()];
                if (permArray.length > 0) {
                    for (int i = 0; i < permissionList.size(); i++) {
                        permArray[i] = permissionList.get(i);
                    }
                    ActivityCompat.requestPermissions(this, permArray, requestCode);
                }
            }
        }
        return permission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For code 1001, any denied result brings up a non-cancelable dialog. Its OK button opens
        // this app's settings page when the system would not show a rationale for the first
        // permission, as after the user chose not to be asked again. Otherwise it asks again with
        // the same permissions and code.
        if (requestCode == 1001) {
            boolean permissionDeny = false;
            if (permissions != null && permissions.length > 0) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        permissionDeny = true;
                    }
                }

                if (permissionDeny) {
                    for (String perms : permissions) {
                        ActivityCompat.shouldShowRequestPermissionRationale(this, perms);
                    }

                    new AlertDialog.Builder(this)
                            .setTitle(R.string.permission_required)
                            .setMessage(R.string.storage_permission)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 1002);
                                } else {
                                    ActivityCompat.requestPermissions(this, permissions, 1001);
                                }
                            })
                            .show();

                }
            }
        } else if (grantResults.length > 0) {
            // Every other code, including RequestPermissionCode for CALL_PHONE, is handled as the
            // call request: the first result decides between dialing the retailer's mobile and a
            // denial toast.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                phoneIntent.setData(Uri.parse("tel:" + mobile));
                startActivity(phoneIntent);
            } else {
                Toast.makeText(Activity_RetailerDetails.this, "Call permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
