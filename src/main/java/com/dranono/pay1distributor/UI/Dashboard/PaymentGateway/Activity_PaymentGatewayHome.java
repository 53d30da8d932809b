/*
 * Wallet top-up screen. It shows the balance passed in by the caller and the balance left after
 * the typed amount. It also loads bank and transfer-type lists, the last three top-up amounts and
 * the payment-mode commissions, and hands each response to getResult, which branches on the
 * request name. On the first radio option the user picks a bank and a transfer type, attaches a
 * slip photo from the camera or gallery once permissions are granted, and presses proceed to send
 * a top-up request. On the other option the payment-mode list calls back onItemClickData, which
 * opens a UPI, net-banking or web-view flow. The spinner listeners read modalBankAadTransferType,
 * so its lists must be loaded before a selection is made.
 */
package com.dranono.pay1distributor.UI.Dashboard.PaymentGateway;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalBankAndTransfereTypes;
import com.dranono.pay1distributor.Modals.ModalBanklist;
import com.dranono.pay1distributor.Modals.ModalGetCommission;
import com.dranono.pay1distributor.Modals.ModalGetLastTopups;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.Presenter.UAMPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.PaymentGateway.adapter.AdapterPaymentModes;
import com.dranono.pay1distributor.UI.Dashboard.PaymentGateway.adapter.SpinnerAdapter;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.UI.paymentgateway.activity.NetBankingChooseActivityPG;
import com.dranono.pay1distributor.UI.paymentgateway.activity.UPIChooseActivityPG;
import com.dranono.pay1distributor.UI.paymentgateway.activity.WebViewActivityPG;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.Constant;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Every presenter reports back through getResult, getResultError or onFailure with the request
 * name, and AdapterPaymentModes reports taps through onItemClickData.
 */
public class Activity_PaymentGatewayHome extends BaseClass implements PresenterResponse, RecyclerOnItemClickListener {
    /**
     * Passed to requestPermissions and matched by case 1 in onRequestPermissionsResult;
     * TAKE_PICTURE and SELECT_PICTURE tell the two image results apart in onActivityResult.
     */
    final int RequestPermissionCode = 1;
    final int TAKE_PICTURE = 2;
    final int SELECT_PICTURE = 3;
    /**
     * Path of the bank slip image, set by captureImage before the camera opens or by a resolved
     * gallery pick, and sent with the top-up request.
     */
    String imageFilePath;
    /**
     * FileProvider content URI handed to the camera app as its output target; onActivityResult
     * loads the preview from it.
     */
    Uri uri;
    ImageView imgBankSlip;
    DashboardPresenter dashboardPresenter;
    Spinner spiTransferTypes;
    private TextView btnProceed;
    Spinner spibankSpinner;
    /**
     * Null until the getbanksAndTransferTypes response arrives; its bank and transfer-type lists
     * are the same lists that back the two spinner adapters, so a spinner position indexes
     * straight into them.
     */
    private ModalBankAndTransfereTypes modalBankAadTransferType;
    private String topupBank, transferType;
    private EditText editTransactionId, edtBranchName, edtBranchCode;
    TextInputEditText edtAmountPG;
    private RadioGroup rdogpTopUp, radioGroup;
    TextView txtBalRemPG, txtBalancePg;
    /**
     * The first presenter serves read requests on the platform client; the second, on the payment
     * client, sends the top-up request and uploads slips.
     */
    PlatformV2Presenter platformV2Presenter, platformV2Presenter1;
    LinearLayout mainView;
    private ModalBanklist modalBanklist;
    RadioButton rbAmount1, rbAmount2, rbAmount3;
    /**
     * Kept as text and parsed with Double.valueOf each time the amount changes; while empty, the
     * remaining-balance line stays hidden.
     */
    String balance = "";
    RecyclerView mRecyclerView;
    AdapterPaymentModes adapterPaymentModes;
    /**
     * Both are null when the first adapter is built in onCreate; the getCommissions branch of
     * getResult builds a new adapter with parsed values.
     */
    ModalGetCommission modalData;
    JSONObject object36;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walletadd_money);
        Toolbar toolbar = findViewById(R.id.toolbarAcivity);
        ImageView back_button = toolbar.findViewById(R.id.img_backdashboard);
        back_button.setVisibility(View.VISIBLE);
        ImageView closeBtn = toolbar.findViewById(R.id.img_close);
        closeBtn.setVisibility(View.GONE);
        TextView txt_balance = toolbar.findViewById(R.id.txt_Balance);
        txt_balance.setVisibility(View.GONE);
        TextView title = toolbar.findViewById(R.id.txt_Activitytitle);
        title.setText("Wallet");
        btnProceed = findViewById(R.id.btnTransfer);
        editTransactionId = findViewById(R.id.txtBankTIdPG);
        edtBranchName = findViewById(R.id.edtbranchName);
        edtBranchCode = findViewById(R.id.edtBranchCode);
        rdogpTopUp = findViewById(R.id.radoGroupTopUp);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Balance is read only when an extras bundle exists; otherwise it keeps its empty default.
        if (getIntent().getExtras() != null) {
            balance = getIntent().getStringExtra("Balance");
        }
        mainView = findViewById(R.id.mainView);
        edtAmountPG = findViewById(R.id.edtAmountPG);
        txtBalRemPG = findViewById(R.id.txtBalRemPG);
        txtBalancePg = findViewById(R.id.txtBalancePg);
        txtBalancePg.setText("₹ " + balance);
        TextView txtViewHis = findViewById(R.id.txtViewHistory);
        txtViewHis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Activity_PaymentHistory.class);
                intent.putExtra("Balance", balance);
                startActivity(intent);
            }
        });
        spibankSpinner = findViewById(R.id.bankSpinner);
        spiTransferTypes = findViewById(R.id.spiTransferTypes);
        rbAmount1 = findViewById(R.id.rbAmount1);
        rbAmount2 = findViewById(R.id.rbAmount2);
        rbAmount3 = findViewById(R.id.rbAmount3);
        final LinearLayout linearLayoutUpi = findViewById(R.id.linearUPI);
        final LinearLayout linearLayoutOnline = findViewById(R.id.linearGateWay);
        // The screen starts with the UPI section shown and the gateway section hidden; the
        // listener below swaps them when the radio choice changes.
        linearLayoutOnline.setVisibility(View.GONE);
        linearLayoutUpi.setVisibility(View.VISIBLE);
        radioGroup = findViewById(R.id.radioAddMoneyPg);
        radioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.rbUPIAddMoneyPg) {
                linearLayoutOnline.setVisibility(View.GONE);
                linearLayoutUpi.setVisibility(View.VISIBLE);
            } else if (i == R.id.rbOnlineBalPg) {
                linearLayoutOnline.setVisibility(View.VISIBLE);
                linearLayoutUpi.setVisibility(View.GONE);
            }
        });
        // Listeners are attached before any list arrives; the spinners fire selections only once
        // setSpiTransactionTypes gives them adapters.
        setListner();

        dashboardPresenter =
                new DashboardPresenter(this, ApiClient.getDashboardClient(this, "0").create(PostInterface.class), this);
        dashboardPresenter.getbanksAndTransferTypes();

        platformV2Presenter = new PlatformV2Presenter(this, ApiClient.getPlatformV2().create(PostInterface.class), this);
        platformV2Presenter1 = new PlatformV2Presenter(this, ApiClient.getPayment().create(PostInterface.class), this);
        // These requests run in parallel, and every call to getResult closes the progress bar, so
        // the first response to return hides it even if others are still pending.
        platformV2Presenter.getLastTopups();
        platformV2Presenter.getBanklist();
        showLoadingProgressBar();
        platformV2Presenter.getTopupHistory(CommonFunction.getBackDate_yyyy_MM_dd(0));

        // The presenter is not kept; its commissions response comes back to getResult under the
        // name getCommissions.
        new UAMPresenter(this, ApiClient.getPlatformClient(this).create(PostInterface.class), this).getCommissions();
        mRecyclerView = findViewById(R.id.recyclerPaymentModes);
        // An empty-state adapter is placed now so the list has an adapter before the commissions
        // response replaces it.
        adapterPaymentModes = new AdapterPaymentModes(this, modalData, object36, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapterPaymentModes);
        edtAmountPG.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The line is hidden when the field is empty, when balance is empty, or when only
                // "." is typed. Example: balance "500" and amount "120.5" give 379.5, shown as "₹
                // 379.5"; an amount of 600 shows "₹ -100.0".
                if (!editable.toString().equals("") && !balance.equals("") && !editable.toString().equals(".")) {
                    double balRem = Double.valueOf(balance) - Double.valueOf(editable.toString());
                    txtBalRemPG.setText("₹ " + balRem);
                    txtBalRemPG.setVisibility(View.VISIBLE);
                } else {
                    txtBalRemPG.setVisibility(View.GONE);
                }
            }
        });
        imgBankSlip = findViewById(R.id.txtSlipImg);
        imgBankSlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens only when all three permissions are already held; otherwise
                // onRequestPermissionsResult opens it after they are granted.
                if (!checkPermission()) {
                    requestPermission();
                } else {
                    dialogChoosePhoto();
                }
            }
        });
    }

    private void setListner() {

        spibankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the selected position and indexes the same banks list the adapter was built
                // from, so topupBank holds the displayed string.
                topupBank = modalBankAadTransferType.getBank_detail().getBanks().get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spiTransferTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                transferType = modalBankAadTransferType.getBank_detail().getTransfer_types().get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button acts only with the UPI option checked; with the gateway option
                // checked it does nothing, and payment goes through the payment-mode list instead.
                if (radioGroup.getCheckedRadioButtonId() == R.id.rbUPIAddMoneyPg) {
                    showLoadingProgressBar();
                    // imageFilePath is set by a camera capture or a gallery pick. topupBank and
                    // transferType stay null until a spinner item is selected.
                    platformV2Presenter1.sendBalanceTopupRequest(imageFilePath, topupBank, transferType,
                            editTransactionId.getText().toString(), edtBranchName.getText().toString(),
                            edtBranchCode.getText().toString(), edtAmountPG.getText().toString());
                }
            }
        });
        rdogpTopUp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // All three branches strip the "₹ " prefix that getResult put on the button
                // labels, so "₹ 1000" becomes "1000". Setting the field then runs
                // afterTextChanged, which updates the remaining balance.
                RadioButton radioButton = findViewById(i);
                if (i == R.id.rbAmount1) {
                    edtAmountPG.setText(radioButton.getText().toString().replace("₹ ", ""));
                } else if (i == R.id.rbAmount2) {
                    edtAmountPG.setText(radioButton.getText().toString().replace("₹ ", ""));

                } else if (i == R.id.rbAmount3) {
                    edtAmountPG.setText(radioButton.getText().toString().replace("₹ ", ""));
                }
            }
        });
    }

    /**
     * True only when write storage, read storage and camera are all granted.
     */
    public boolean checkPermission() {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                READ_EXTERNAL_STORAGE);
        int ThirdPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                CAMERA);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED && SecondPermissionResult == PackageManager.PERMISSION_GRANTED && ThirdPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The order here fixes the indexes 0, 1 and 2 that onRequestPermissionsResult reads from
        // grantResults.
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE,
                READ_EXTERNAL_STORAGE, CAMERA}, RequestPermissionCode);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // The photo dialog opens only when all three results are granted; a denial leaves
                // the screen unchanged, and the user must tap the slip image again.
                if (grantResults.length > 0) {
                    boolean StoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean CameraPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    // The single & on booleans evaluates every operand but gives the same result
                    // as &&.
                    if (StoragePermission & ReadPermission & CameraPermission) {
                        dialogChoosePhoto();
                    }
                }
                break;
        }
    }

    protected void selectImage() {
        // Opens a gallery picker; onActivityResult receives the chosen item as a content URI under
        // SELECT_PICTURE.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, SELECT_PICTURE);
    }

    protected void captureImage() {

        // createTempFile appends random characters after the "IMG_<timestamp>_" prefix, so two
        // captures within the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = null;
        try {
            imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
            // If the file cannot be created, the camera is not launched and imageFilePath keeps
            // its previous value.
            return;
        }
        // Path and URI are stored before launching, because onActivityResult needs them and the
        // camera result carries no data for an EXTRA_OUTPUT capture.
        imageFilePath = imageFile.getAbsolutePath();
        // getUriForFile throws IllegalArgumentException unless this authority matches a
        // FileProvider configured for the app that covers the pictures directory.
        uri = FileProvider.getUriForFile(this, "com.dranono.pay1distributor.provider", imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK capture with a stored URI is previewed through Picasso, and the file is
        // uploaded at once by path.
        if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
            if (uri != null) {
                Picasso.get().load(uri).into(imgBankSlip);
                platformV2Presenter1.uploadBankSlip(imageFilePath);
            }
        } else if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && data != null) {
            // A gallery pick is resolved to a file path through the DATA column, previewed and
            // uploaded at once, as a capture is.
            Uri contentUri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            // The DATA column yields a file path for the picked item; a null cursor ends handling
            // with no message.
            Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null) {
                return;
            }
            String filePath = null;
            try {
                int columnIndex = cursor.getColumnIndex(proj[0]);
                // With no row or no DATA column, filePath stays null and neither the preview nor
                // the upload happens.
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    filePath = cursor.getString(columnIndex);
                }
            } finally {
                cursor.close();
            }
            if (filePath != null) {
                // decodeFile loads the image at full size for the preview.
                imgBankSlip.setImageBitmap(BitmapFactory.decodeFile(filePath));
                imageFilePath = filePath;
                platformV2Presenter1.uploadBankSlip(filePath);
            }
        }
    }

    /**
     * The adapters wrap the lists directly, so spinner positions match list indexes, which the
     * selection listeners rely on.
     */
    private void setSpiTransactionTypes(List<String> transfer_types, List<String> banks) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                transfer_types);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spiTransferTypes.setAdapter(dataAdapter);

        ArrayAdapter<String> dataAdapterBank = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, banks);
        dataAdapterBank.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spibankSpinner.setAdapter(dataAdapterBank);

    }

    /**
     * Fills the bank spinner with bank objects through SpinnerAdapter instead of plain strings.
     */
    private void setSpibankSpinner(List<ModalBanklist.DataBean.BanksBean> banks) {
        SpinnerAdapter spinnerArrayAdapter = new SpinnerAdapter(this,
                android.R.layout.simple_list_item_1, banks);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spibankSpinner.setAdapter(spinnerArrayAdapter);
    }

    @Override
    public void getResult(Object response, String method) {
        // The top-up response is not parsed; any non-error reply closes the progress bar and shows
        // "Success".
        if (method.equals("sendBalanceTopupRequest")) {
            closeLoadingProgressBar();
            Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();

        } else {
            // Any parse or UI exception in these branches is caught and printed; updates made
            // before the exception stay on screen.
            try {
                closeLoadingProgressBar();
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                if (method.equals("getLastTopups")) {
                    ModalGetLastTopups modalGetLastTopups = gson.fromJson(response.toString(), ModalGetLastTopups.class);
                    // The buttons are relabelled only when exactly three amounts come back; any
                    // other count leaves the labels from the layout.
                    if (modalGetLastTopups.getData().getTopup_amts().size() == 3) {
                        rbAmount1.setText("₹ " + String.valueOf(modalGetLastTopups.getData().getTopup_amts().get(0)));
                        rbAmount2.setText("₹ " + String.valueOf(modalGetLastTopups.getData().getTopup_amts().get(1)));
                        rbAmount3.setText("₹ " + String.valueOf(modalGetLastTopups.getData().getTopup_amts().get(2)));
                    }
                } else if (method.equals("getBanklist")) {
                    this.modalBanklist = gson.fromJson(response.toString(), ModalBanklist.class);
                } else if (method.equals("getbanksAndTransferTypes")) {
                    // Parsing the lists and filling both spinners happen together, so the model
                    // the listeners read is set before the adapters exist.
                    this.modalBankAadTransferType = gson.fromJson(response.toString(), ModalBankAndTransfereTypes.class);
                    setSpiTransactionTypes(modalBankAadTransferType.getBank_detail().getTransfer_types(), modalBankAadTransferType.getBank_detail().getBanks());
                } else if (method.equals("getCommissions")) {
                    // The same JSON is read twice: Gson builds the commission model, and org.json
                    // extracts description."36" for the adapter. A missing key throws
                    // JSONException, which is printed and leaves the previous adapter in place.
                    modalData = gson.fromJson(response.toString(), ModalGetCommission.class);
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        JSONObject descri = jsonObject.getJSONObject("description");
                        JSONObject object36 = descri.getJSONObject("36");
                        adapterPaymentModes = new AdapterPaymentModes(this, modalData, object36, this);
                        mRecyclerView.setAdapter(adapterPaymentModes);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }


    @Override
    public void getResultError(ErrorBody errorBody, String method) {
        closeLoadingProgressBar();
        // Shows the server's error message as a snackbar on the main layout.
        CommonFunction.SnackBarUI(mainView, errorBody.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String method) {
        closeLoadingProgressBar();
        CommonFunction.onFailureHandled(t, mainView);
    }

    /**
     * Each of the three choices dismisses the dialog before acting; if building the dialog throws,
     * the exception is printed and no dialog appears.
     */
    public void dialogChoosePhoto() {
        try {
            Dialog dialog_ChoosePhoto = new Dialog(this);
            dialog_ChoosePhoto.setContentView(R.layout.dialog_addphotopg);
            TextView txtTakePhoto = dialog_ChoosePhoto.findViewById(R.id.txtTakePhoto);
            TextView txtChoosePhoto = dialog_ChoosePhoto.findViewById(R.id.txtChoosePhoto);
            TextView txtCancel = dialog_ChoosePhoto.findViewById(R.id.txtCancel);
            txtTakePhoto.setOnClickListener(view -> {
                dialog_ChoosePhoto.dismiss();
                captureImage();
            });
            txtChoosePhoto.setOnClickListener(view -> {
                dialog_ChoosePhoto.dismiss();
                selectImage();
            });
            txtCancel.setOnClickListener(view -> {
                dialog_ChoosePhoto.dismiss();
            });
            // A transparent window background lets the layout's own background show, and the
            // layout stretches the dialog to full screen width.
            dialog_ChoosePhoto.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_ChoosePhoto.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog_ChoosePhoto.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemClickData(View view, ArrayList<String> data, int position) {
        // The adapter passes a code here, not a list index: 302 opens UPI with data.get(2) as the
        // VPA, 303 opens net banking, and 304 and 305 both build a gateway URL. Any other value is
        // ignored.
        if (position == 302)
            launchUPIActivity(data);
        else if (position == 303)
            launchNetBankingActivity();
        else if (position == 304)
            initTransaction(data);
        else if (position == 305)
            initTransaction(data);
    }

    private void launchUPIActivity(ArrayList<String> data) {
        Intent intent = new Intent(this, UPIChooseActivityPG.class);
        // The trimmed amount text is passed on as entered; it is not validated here.
        intent.putExtra("amount", edtAmountPG.getText().toString().trim());
        intent.putExtra("vpa_address", data.get(2));
        startActivity(intent);
    }

    private void launchNetBankingActivity() {
        Intent intent = new Intent(this, NetBankingChooseActivityPG.class);
        intent.putExtra("amount", edtAmountPG.getText().toString().trim());
        startActivity(intent);
    }

    private void initTransaction(ArrayList<String> data) {
        String urlString;
        long timeStamp = System.currentTimeMillis();
        // The query carries user id, product id from data.get(1), amount, gateway name from
        // data.get(0), token, service id and the current time in milliseconds. For example, data
        // ["UPI", "12", …] gives pg=UPI&product_id=12.
        urlString = "https://platformv2.gateway.example/web/pg/txn/init?user_id=" + Constant.UserId + "&product_id=" + data.get(1) + "&amount=" + edtAmountPG.getText().toString().trim() + "&method=initTransaction&pg=" + data.get(0) + "&token=" + Constant.token + "&service_id=38&timestamp=" + timeStamp;
        // The vpa parameter is added only when data.get(0) equals "UPI" exactly, with matching
        // case.
        if (data.get(0).equals("UPI"))
            urlString += "&vpa=sdsdzzxcxzcxzx";
        Intent intent = new Intent(getApplicationContext(), WebViewActivityPG.class);
        // WebViewActivityPG receives the built address under the "payment_url" extra.
        intent.putExtra("payment_url", urlString);
        startActivity(intent);
    }
}
