/*
 * Shows the signed-in user's profile screen: a toolbar balance, the name, number, role label and
 * photo, and rows that open the document, bank, certificate, settings and password screens.
 * onCreate binds the views and creates two presenters, and onResume calls updateData. The
 * getDocInfo reply reaches getResult, which stores it in login preferences, derives the bank and
 * KYC status labels and fills the header. Tapping the photo checks permissions and then offers
 * captureImage or selectImage. onActivityResult turns the chosen image into a file and uploads it
 * through the UAM presenter, whose reply shows the new image; imageFilePath and uri carry the
 * image through these steps and across recreation.
 */
package com.dranono.pay1distributor.UI.Dashboard;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalDocInfo;
import com.dranono.pay1distributor.Modals.ModalRetDistProfileImgUp;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.Presenter.UAMPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.profile.Activity_Settings;
import com.dranono.pay1distributor.UI.Dashboard.profile.CertificateActivity;
import com.dranono.pay1distributor.UI.Dashboard.profile.ProfileBankDetailActivity;
import com.dranono.pay1distributor.UI.Dashboard.profile.ProfileDocumentActivity;
import com.dranono.pay1distributor.UI.Dashboard.profile.Settings.Activity_SettChangePassword;
import com.dranono.pay1distributor.UI.SupplyChain.SupplyChainMainActivity;
import com.dranono.pay1distributor.UI.paymentgateway.activity.PGAddMoneyActivity;
import com.dranono.pay1distributor.Utils.ApplicationPreference;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.LogoutClass;
import com.dranono.pay1distributor.Utils.Pay1Library;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the PresenterResponse of both presenters, so every reply, server error or
 * transport failure returns to getResult, getResultError or onFailure with a methodType that tells
 * the requests apart.
 */
public class Activity_Profile extends BaseClass implements PresenterResponse {

    /**
     * Switch between the Pay1 market dashboard and the supply-chain screen. It is hidden in
     * onCreate and made visible again in getResult only for group ids 5 and 11.
     */
    private RadioGroup rdGroup;
    TextView txtBalance;

    LinearLayout mainView;
    ConnectionDetector connectionDetector;
    PlatformV2Presenter platformV2Presenter;
    /**
     * Keeps "0.00" only when the launching intent has no extras; otherwise it takes the "Balance"
     * extra, and it is passed on to the add-money screen.
     */
    public String balance = "0.00";
    /**
     * Raw text of the latest getDocInfo reply, set in getResult before any field is parsed.
     */
    public String strDocInfoResponse;
    ModalDocInfo modalDocInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file path and image URI, so a photo taken while the activity was
        // destroyed can still be uploaded when TAKE_PICTURE returns.
        if (savedInstanceState != null) {
            imageFilePath = savedInstanceState.getString("imageFilePath");
            uri = savedInstanceState.getParcelable("uri");
        }
        setContentView(R.layout.activity_profile);

        connectionDetector = new ConnectionDetector(this);
        mainView = findViewById(R.id.mainView);
        // Replace the VM policy with an empty one.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The back arrow is hidden and the close icon, wired below to onBackPressed, is shown in
        // its place.
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbarAcivity);
        ImageView imgBack = (ImageView) toolbar.findViewById(R.id.img_backdashboard);
        imgBack.setVisibility(View.GONE);
        ImageView imgClose = (ImageView) toolbar.findViewById(R.id.img_close);
        imgClose.setVisibility(View.VISIBLE);

        txtBalance = (TextView) toolbar.findViewById(R.id.txt_Balance);
        txtBalance.setVisibility(View.VISIBLE);

        // Opens the add-money screen with the current balance and finishes this activity, so
        // backing out of that screen does not return here.
        txtBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PGAddMoneyActivity.class);
                intent.putExtra("Balance", balance);
                startActivity(intent);
                finish();
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView txtTitle = (TextView) toolbar.findViewById(R.id.txt_Activitytitle);
        txtTitle.setText("My Profile");

        String marketType = "";
        // balance and marketType are read only when extras exist; without them the toolbar text is
        // not set and marketType stays empty.
        if (getIntent().getExtras() != null) {
            balance = getIntent().getStringExtra("Balance");
            marketType = getIntent().getStringExtra("FROM");
            txtBalance.setText("\u20B9 " + balance);
        }
        icon_profile = (CircleImageView) findViewById(R.id.icon_profile);
        txtName = findViewById(R.id.txtRetailerName);
        txtProfileType = findViewById(R.id.txtProfileType);
        txtNumber = findViewById(R.id.txtNumber);


        // Clips the drawn image to the view's outline.
        icon_profile.setClipToOutline(true);
        icon_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isPermissionGranted(1001) checks camera and, below API 33, write storage. When
                // one is missing it has already started a request with code 1001 and returns
                // false, and requestPermission is then called as well. The chooser dialog opens
                // only if every checked permission was granted at the moment of the tap.
                if (isPermissionGranted(1001)) {
                    dialogChoosePhoto();
                } else {
                    requestPermission();
                }
            }
        });

        // Captured for the logout listener; LogoutClass receives it as an AppCompatActivity.
        final Activity_Profile profileActivity = Activity_Profile.this;
        ((TextView) findViewById(R.id.txtLogout)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LogoutClass.getLogoutResponse((AppCompatActivity) profileActivity);
            }
        });

        RadioButton rdDist = findViewById(R.id.rdPay1Market);
        RadioButton rdFMCG = findViewById(R.id.rdRetailerMarket);
        // Calling equals on the constant keeps a missing FROM extra (null) on the Pay1 market
        // branch. The checked button gets the f2f2 background and the other one gets the white
        // dark-border background.
        if ("FMCG".equals(marketType)) {
            rdFMCG.setChecked(true);
            rdDist.setBackgroundResource(R.drawable.bg_whitecornerdarkborder);
            rdFMCG.setBackgroundResource(R.drawable.bg_f2f2cornerborder);

        } else {
            rdDist.setChecked(true);
            rdDist.setBackgroundResource(R.drawable.bg_f2f2cornerborder);
            rdFMCG.setBackgroundResource(R.drawable.bg_whitecornerdarkborder);
        }
        rdGroup = findViewById(R.id.rmAppSwitch);
        // The initial check above happens before this listener is attached, so it does not
        // navigate. Each later change applies the two backgrounds, opens the matching screen and
        // finishes this one.
        rdGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rdGroup.getCheckedRadioButtonId() == R.id.rdPay1Market) {
                    rdDist.setBackgroundResource(R.drawable.bg_f2f2cornerborder);
                    rdFMCG.setBackgroundResource(R.drawable.bg_whitecornerdarkborder);
                    Intent intent = new Intent(getApplicationContext(), ActivityDashboard.class);
                    startActivity(intent);
                    finish();
                } else {
                    rdDist.setBackgroundResource(R.drawable.bg_whitecornerdarkborder);
                    rdFMCG.setBackgroundResource(R.drawable.bg_f2f2cornerborder);
                    Intent intent = new Intent(getApplicationContext(), SupplyChainMainActivity.class);
                    startActivity(intent);
                    finish();
                }
                Toast.makeText(getApplicationContext(), "Selected", Toast.LENGTH_LONG).show();
            }
        });
        // Stays hidden unless getResult sees group id 5 or 11.
        rdGroup.setVisibility(View.GONE);
        // generateID must run before registeredListener, which sets listeners on the views it
        // binds. It also hides txtBalance, icon_profile and the header texts, which are bound
        // above.
        generateID();
        registeredListener();

        // Both presenters use the platform client and report to this activity. They exist before
        // onResume, which runs after onCreate and calls updateData.
        platformV2Presenter = new PlatformV2Presenter(this, ApiClient.getPlatformClient(this).create(PostInterface.class), this);
        uamPresenter = new UAMPresenter(this, ApiClient.getPlatformClient(this).create(PostInterface.class), this);

    }

    /**
     * Absolute path of the image to upload: either the camera temp file or the resolved gallery
     * file.
     */
    String imageFilePath;
    /**
     * Request codes for the camera and gallery intents; onActivityResult matches on them.
     */
    final int TAKE_PICTURE = 2;
    final int SELECT_PICTURE = 3;
    TextView txtNumber, txtProfileType, txtName;
    CircleImageView icon_profile;

    /**
     * The document and bank sections each have a title view and a status view that open the same
     * screen. These launches use request code 1001, which onActivityResult does not match, so the
     * refresh on return comes from onResume calling updateData.
     */
    private void registeredListener() {
        txtDocumentStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_Profile.this, ProfileDocumentActivity.class);
                startActivityForResult(intent, 1001);
            }
        });
        txtDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_Profile.this, ProfileDocumentActivity.class);
                startActivityForResult(intent, 1001);
            }
        });

        txtBankDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_Profile.this, ProfileBankDetailActivity.class);
                startActivityForResult(intent, 1001);
            }
        });
        txtBankDetailsStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_Profile.this, ProfileBankDetailActivity.class);
                startActivityForResult(intent, 1001);
            }
        });

        txtCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_Profile.this, CertificateActivity.class);
                startActivityForResult(intent, 1001);
            }
        });
        txtSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_Profile.this, Activity_Settings.class);
                startActivityForResult(intent, 1001);
            }
        });
        // Started without a result; the user's mobile number from Pay1Library goes in the "mobile"
        // extra.
        txtProfileChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_Profile.this, Activity_SettChangePassword.class);
                intent.putExtra("mobile", Pay1Library.getUserMobileNumber());
                startActivity(intent);
            }
        });
    }

    private TextView txtDocument, txtDocumentStatus,
            txtBankDetails, txtBankDetailsStatus,
            txtCertificate, txtSettings, txtProfileChangePassword;

    /**
     * For group id "11" the header, the document, bank, certificate and settings rows and their
     * dividers are hidden, and only change password stays visible. Any other group hides change
     * password instead. Constant.group_ids is dereferenced here, so it must be set before this
     * activity starts.
     */
    private void generateID() {
        txtDocument = findViewById(R.id.txtDocument);
        txtDocumentStatus = findViewById(R.id.txtDocStatus);

        txtBankDetails = findViewById(R.id.txtBankDetails);
        txtBankDetailsStatus = findViewById(R.id.txtBankDetailsStatus);

        txtCertificate = findViewById(R.id.txtDownloadCertificates);
        txtProfileChangePassword = findViewById(R.id.txtProfileChangePassword);
        txtSettings = findViewById(R.id.txtSettings);

        if (Constant.group_ids.equals("11")) {
            findViewById(R.id.view1).setVisibility(View.GONE);
            txtBalance.setVisibility(View.GONE);
            icon_profile.setVisibility(View.GONE);
            txtName.setVisibility(View.GONE);
            txtProfileType.setVisibility(View.GONE);
            txtNumber.setVisibility(View.GONE);

            txtDocument.setVisibility(View.GONE);
            txtDocumentStatus.setVisibility(View.GONE);
            txtBankDetails.setVisibility(View.GONE);
            txtBankDetailsStatus.setVisibility(View.GONE);
            txtCertificate.setVisibility(View.GONE);
            txtSettings.setVisibility(View.GONE);
            txtProfileChangePassword.setVisibility(View.VISIBLE);

            View view2 = findViewById(R.id.view2);
            View view3 = findViewById(R.id.view3);
            View view4 = findViewById(R.id.view4);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
        } else {
            txtProfileChangePassword.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume when this screen comes back from a screen started
        // for a result, so the flag a photo upload sets there stops this refresh. It is cleared
        // only when the upRetProfileImg result arrives; until then every resume skips the
        // doc-info reload.
        if (!isUploading) {
            updateData();
        }

    }

    /**
     * Shows the progress bar before the request; getResult, getResultError and onFailure each
     * close it. When offline no request is sent, and a snackbar shows the internet error.
     */
    private void updateData() {
        if (connectionDetector.isInternetOn()) {
            showLoadingProgressBar();
            platformV2Presenter.getDocInfo();
        } else {
            CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
        }
    }

    /**
     * Used only for the profile photo upload; its replies arrive with methodType
     * "upRetProfileImg".
     */
    UAMPresenter uamPresenter;

    @Override
    public void getResult(Object response, String methodType) {
        // Closed first for every methodType, including ones neither branch below handles.
        closeLoadingProgressBar();

        if (methodType.equals("getDocInfo")) {
            try {
                // The reply is saved under DOCINFO in login preferences before any field is read,
                // so it is stored even when a later lookup throws.
                JSONObject jsonObject = new JSONObject(response.toString());
                strDocInfoResponse = response.toString();
                ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE)
                        .addString(Pay1Library.DOCINFO, jsonObject.toString()).save();
                String status_cancelled_cheque = jsonObject.getJSONObject("doc_info")
                        .getJSONObject("document")
                        .getJSONObject("25")
                        .getJSONObject("cancelled_cheque")
                        .getString("pay1_status");
                String status_passbook = jsonObject.getJSONObject("doc_info")
                        .getJSONObject("document")
                        .getJSONObject("25")
                        .getJSONObject("passbook")
                        .getString("pay1_status");

                String status_aadhar_front = jsonObject.getJSONObject("doc_info")
                        .getJSONObject("document")
                        .getJSONObject("25")
                        .getJSONObject("aadhar_front")
                        .getString("pay1_status");
                String status_aadhar_back = jsonObject.getJSONObject("doc_info")
                        .getJSONObject("document")
                        .getJSONObject("25")
                        .getJSONObject("aadhar_back")
                        .getString("pay1_status");
                String status_pan = jsonObject.getJSONObject("doc_info")
                        .getJSONObject("document")
                        .getJSONObject("25")
                        .getJSONObject("pan")
                        .getString("pay1_status");
                // Bank status checks APPROVED first, across either proof. For example, cheque
                // REJECTED with passbook APPROVED shows verified, and cheque INPROCESS with
                // passbook REJECTED shows in process.
                if (status_cancelled_cheque.equals("APPROVED") || status_passbook.equals("APPROVED")) {
                    txtBankDetailsStatus.setText(R.string.verified);
                    txtBankDetailsStatus.setTextColor(getResources().getColor(R.color.pay1_green));
                } else if (status_cancelled_cheque.equals("INPROCESS") || status_passbook.equals("INPROCESS")) {
                    txtBankDetailsStatus.setText(getString(R.string.in_process));
                    txtBankDetailsStatus.setTextColor(getResources().getColor(R.color.colorPending));
                } else if (status_cancelled_cheque.equals("REJECTED") || status_passbook.equals("REJECTED")) {
                    txtBankDetailsStatus.setText(getString(R.string.rejected));
                    txtBankDetailsStatus.setTextColor(getResources().getColor(R.color.colorError));
                } else {
                    txtBankDetailsStatus.setText(R.string.not_submitted);
                }

                // KYC documents use the opposite order. One REJECTED document marks the whole set
                // rejected, then any INPROCESS one wins. Verified shows only when none is rejected
                // or in process and the Aadhaar (both sides) or the PAN is APPROVED. An APPROVED
                // aadhar_front with an INPROCESS pan shows in process.
                if (status_aadhar_front.equals("REJECTED") || status_aadhar_back.equals("REJECTED") || status_pan.equals("REJECTED")) {

                    txtDocumentStatus.setText(getString(R.string.rejected));
                    txtDocumentStatus.setTextColor(getResources().getColor(R.color.colorError));
                } else if (status_aadhar_front.equals("INPROCESS") || status_aadhar_back.equals("INPROCESS") || status_pan.equals("INPROCESS")) {

                    txtDocumentStatus.setText(getString(R.string.in_process));
                    txtDocumentStatus.setTextColor(getResources().getColor(R.color.colorPending));
                } else if ((status_aadhar_front.equals("APPROVED") && status_aadhar_back.equals("APPROVED")) || status_pan.equals("APPROVED")) {
                    txtDocumentStatus.setText(R.string.verified);
                    txtDocumentStatus.setTextColor(getResources().getColor(R.color.pay1_green));
                } else {
                    txtDocumentStatus.setText(R.string.not_submitted);
                }

                // The photo is optional: with no "photo" key or an empty array the current image
                // stays. The first URL is kept in Constant.imgProfileLink and loaded at 60x60 over
                // the ic_profile placeholder.
                if (jsonObject.getJSONObject("doc_info").getJSONObject("personal_details").has("photo")) {
                    JSONArray imgArray = jsonObject.getJSONObject("doc_info").getJSONObject("personal_details").getJSONArray("photo");
                    if (imgArray.length() > 0) {
                        Constant.imgProfileLink = imgArray.get(0).toString();
                        Picasso.get().load(imgArray.get(0).toString()).resize(60, 60).placeholder(R.drawable.ic_profile).into(icon_profile);
                    }
                }
                // Read from basic_profile_info, a sibling of doc_info; a missing mobile or name
                // throws before the header is filled, though the status labels above are already
                // set.
                String mobile = jsonObject.getJSONObject("basic_profile_info").getString("mobile");
                String name = jsonObject.getJSONObject("basic_profile_info").getString("name");

                // Defaults to Distributor. Groups 5 and 11 also reveal the market switch, and
                // group 67 only changes the label.
                String userType = "Distributor";
                if (Constant.group_ids.equals("5")) {
                    userType = "Distributor";
                    rdGroup.setVisibility(View.VISIBLE);
                } else if (Constant.group_ids.equals("11")) {
                    userType = "Salesman";
                    rdGroup.setVisibility(View.VISIBLE);
                } else if (Constant.group_ids.equals("67")) {
                    userType = "FMCG Distributor";
                }
                txtName.setText(name);
                txtNumber.setText(mobile);
                txtProfileType.setText(userType);

                // Copied into static Constant fields, where other code can read them without
                // reloading doc info.
                Constant.name = name;
                Constant.mobile = mobile;

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (methodType.equals("upRetProfileImg")) {
            // Clearing the flag lets the next onResume reload doc info. The new photo is shown
            // from uri, the local camera or picker URI, not from a server link. Its string is
            // stored as imgProfileLink.
            isUploading = false;
            Gson gson = new GsonBuilder().create();
            ModalRetDistProfileImgUp modalRetDistProfileImgUp = gson.fromJson(response.toString(), ModalRetDistProfileImgUp.class);
            Toast.makeText(getApplicationContext(), modalRetDistProfileImgUp.getMsg(), Toast.LENGTH_LONG).show();
            Constant.imgProfileLink = uri.toString();
            Picasso.get().load(uri).resize(60, 60).placeholder(R.drawable.ic_profile).into(icon_profile);
        }
    }

    /**
     * Server-side errors from either request end here: the progress bar closes and the message
     * from the error body is shown in a snackbar.
     */
    @Override
    public void getResultError(ErrorBody errorBody, String methodType) {
        closeLoadingProgressBar();
        CommonFunction.SnackBarUI(mainView, errorBody.getMessage());
    }

    /**
     * Transport failures from either request are passed to CommonFunction.onFailureHandled, which
     * reports against mainView.
     */
    @Override
    public void onFailure(Throwable t, String methodType) {
        closeLoadingProgressBar();
        CommonFunction.onFailureHandled(t, mainView);
    }

    // Create function to check permission
    public boolean checkPermission() {
        // Write storage starts as granted and stays so from API 33 (TIRAMISU); below that it is
        // checked. Read storage and camera are checked on every version, and the result is true
        // only when all three are granted.
        int writeStorage = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            writeStorage = PackageManager.PERMISSION_GRANTED;
        } else {
            writeStorage = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        int readStorage = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        return writeStorage == PackageManager.PERMISSION_GRANTED &&
                readStorage == PackageManager.PERMISSION_GRANTED && cameraPermission == PackageManager.PERMISSION_GRANTED;
    }

    // Request code for the runtime permission request
    final int RequestPermissionCode = 1;

    /**
     * From API 33 only CAMERA is requested; below that both storage permissions are added. The
     * answer reaches onRequestPermissionsResult with RequestPermissionCode, 1.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA
            }, RequestPermissionCode);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            }, RequestPermissionCode);
        }

    }

    // Permission result

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean showRationale = false;
        // Acts only on code 1001, the code isPermissionGranted uses and the one this dialog
        // requests again with. When every permission was granted nothing happens, and the user
        // taps the photo again to open the chooser.
        if (requestCode == 1001) {
            if (permissions != null && permissions.length > 0) {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        showRationale = true;
                    }
                }

                if (showRationale) {
                    for (int i = 0; i < permissions.length; i++) {
                        showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    }
                    // The dialog cannot be cancelled. Its OK button looks only at permissions[0].
                    // When the system would show no rationale, as after the user asked not to be
                    // asked again, the app's settings page opens with code 1002. Otherwise all
                    // three permissions are requested again with 1001.
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.permission_required)
                            .setMessage(R.string.storage_permission)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                                boolean showRationale1 = false;
                                showRationale1 = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                                if (!showRationale1) {
                                    Intent intent = new Intent();
                                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 1002);
                                } else {
                                    ActivityCompat.requestPermissions(this, new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA
                                    }, 1001);
                                }
                            })
                            .show();
                }
            }
        }
    }

    /**
     * Pairs with the restore in onCreate. The camera app writes into the file behind uri while
     * this activity may be destroyed, and TAKE_PICTURE needs the saved path.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageFilePath", imageFilePath);
        outState.putParcelable("uri", uri);
    }

    /**
     * Opens the picker over external image content; the pick returns with SELECT_PICTURE.
     */
    protected void selectImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_PICTURE);
    }

    Uri uri;

    protected void captureImage() {
        // The file is named IMG_, a yyyyMMdd_HHmmss stamp, an underscore and the random suffix
        // that createTempFile adds, in the app's external Pictures directory. If it cannot be
        // created, the camera is not launched.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = null;
        try {
            imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The path and uri are set before the launch so onActivityResult and onSaveInstanceState
        // have them.
        imageFilePath = imageFile.getAbsolutePath();
        // getUriForFile needs this authority to match a FileProvider declared for the app. Passing
        // the URI as EXTRA_OUTPUT makes the camera write the full image there instead of returning
        // a thumbnail.
        Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), "com.dranono.pay1distributor.provider", imageFile);
        uri = imageUri;

        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results carry no image data; the photo is already at imageFilePath. A cancelled
        // capture leaves the empty temp file and starts no upload.
        if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
            isUploading = true;
            File imgFile = new File(imageFilePath);
            showLoadingProgressBar();
            uamPresenter.uploadRetProfileImg("", "photo", imgFile);
        } else if (requestCode == SELECT_PICTURE) {
            // For the gallery, a result other than OK, or OK with no data, does nothing.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    uri = data.getData();
                    // The picker returns a content URI, and the DATA column turns it into a file
                    // path for the multipart upload. Without such a path the picked content is
                    // copied into the cache.
                    String[] filePathColumn = {MediaStore.MediaColumns.DATA};
                    // Get the cursor
                    Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                    // Cleared first so a path left over from an earlier camera capture is never
                    // uploaded when the lookup finds nothing.
                    imageFilePath = null;
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        // Needs both a first row and a DATA column that exists; otherwise the path
                        // stays null.
                        if (cursor.moveToFirst() && columnIndex >= 0)
                            imageFilePath = cursor.getString(columnIndex);
                        cursor.close();
                    }
                    if (imageFilePath == null)
                        imageFilePath = CommonFunction.copyToCache(this, uri);
                    // When neither the column nor the copy gives a path, the user is told and no
                    // upload starts, so isUploading stays false.
                    if (imageFilePath == null) {
                        Toast.makeText(this, "Unable to read selected image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    File imgFile = new File(imageFilePath);
                    // Set before the request, as in the camera branch, so the onResume that
                    // follows this result skips updateData.
                    isUploading = true;
                    showLoadingProgressBar();
                    uamPresenter.uploadRetProfileImg("", "photo", imgFile);
                }
            }
        }
    }

    /**
     * Each option in the dialog_addphotopg dialog dismisses it before acting, so at most one of
     * captureImage or selectImage runs per showing. If building the dialog throws, the trace is
     * printed and no dialog appears.
     */
    public void dialogChoosePhoto() {
        try {
            final Dialog dialogBox = new Dialog(this);
            dialogBox.setContentView(R.layout.dialog_addphotopg);
            TextView txtTakePhoto = (TextView) dialogBox.findViewById(R.id.txtTakePhoto);
            TextView txtChoosePhoto = (TextView) dialogBox.findViewById(R.id.txtChoosePhoto);
            TextView txtClose = (TextView) dialogBox.findViewById(R.id.txtCancel);

            txtTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogBox.dismiss();
                    captureImage();
                }
            });

            txtChoosePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogBox.dismiss();
                    selectImage();
                }
            });

            txtClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogBox.dismiss();
                }
            });

            // Display the dialog
            dialogBox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Full-width window with its height fitted to the layout content.
            dialogBox.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            dialogBox.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True from the start of a photo upload until the upRetProfileImg result is handled in
     * getResult. While it is true, onResume does not call updateData.
     */
    boolean isUploading = false;

    /**
     * Collects missing permissions: write storage below API 33 and, unless requestCode is 1002,
     * camera. Below API 23 (M) it returns true at once. If anything is missing it starts a request
     * with the given code and returns false before the user answers; the answer arrives later in
     * onRequestPermissionsResult. Example: API 34, camera denied, code 1001 gives the list
     * [CAMERA], a request and false.
     */
    public boolean isPermissionGranted(int requestCode) {
        boolean isGranted = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ArrayList<String> permissionList = new ArrayList<String>();
            // From API 33 no storage permission is added to the list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

            }

            // With 1002 only storage is checked. Any other code also needs camera.
            if (!(requestCode == 1002)) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.CAMERA);
                }
            }

            if (permissionList.size() > 0) {
                String[] permissionss = new String[permissionList.size()];
                if (permissionss.length > 0) {
                    isGranted = false;

                    for (int i = 0; i < permissionList.size(); i++) {
                        permissionss[i] = permissionList.get(i);
                    }
                    ActivityCompat.requestPermissions(this, permissionss, requestCode);
                }
            } else {
                isGranted = true;
            }
        } else {
            isGranted = true;
        }
        return isGranted;
    }

}
