/*
 * Shows and edits bank account details, and uploads a cancelled cheque or passbook image for
 * verification. On view creation it builds a presenter for network calls and observes the profile
 * view model shared through the host activity. Each doc-info JSON it emits is stored in
 * responseData and drawn by setBankDetail, which fills the text fields, loads the document images,
 * and locks fields or hides the submit button once they are verified. Tapping either image checks
 * camera and storage permissions, records which document label to upload, and opens a take-or-pick
 * dialog; onActivityResult then compresses the chosen file and uploads it under that label.
 * Presenter results arrive in getResult, which refetches doc info so the observer redraws the
 * screen.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment.DigitalPayments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.UAMPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.SupplyChain.SupplyChainMainActivity;
import com.dranono.pay1distributor.UI.SupplyChain.ViewModal.vmProfile;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.UIUtility;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;

public class FragAP_BankDetails extends Fragment implements PresenterResponse {


    /**
     * Document label sent with the next upload. The image click handlers set it to
     * "cancelled_cheque" or "passbook" before the photo dialog opens, and onActivityResult reads
     * it when the camera or gallery returns.
     */
    String strUpoadDocLabel = "cancelled_cheque";

    View view;

    private TextView docStatus;
    private CardView statusContainer;
    EditText edtAccountNumber, edtConfAccountNumber, edtIfscCode, edtBankName, edtAccountName;

    private ProgressBar chequeProgress,passbookProgress;
    private ImageView imgCheque,imgPassbook;
    /**
     * Content URI of the last captured or picked image. captureImage sets it to a FileProvider URI
     * that is handed to the camera as the output target.
     */
    Uri uri;


    /**
     * Request codes: 1 tags the permission request and the settings launch, 2 the camera result
     * and 3 the gallery result. They are matched in onRequestPermissionsResult and
     * onActivityResult.
     */
    final int RequestPermissionCode = 1;
    final int TAKE_PICTURE = 2;
    final int SELECT_PICTURE = 3;

    /**
     * Path of the image to upload. captureImage sets it before launching the camera so the file
     * can be found when the photo comes back, and the gallery branch overwrites it with the path
     * read from the media store.
     */
    String imageFilePath;


    private TextView txtChequeStatus, txtPassbookStatus;
    private TextView btnSubmit;


    SupplyChainMainActivity mainActivity;
    UAMPresenter uamPresenter;
    private vmProfile vmProfile;

    /**
     * Status codes returned by getDocStatus. UPLOAD is the default when the status string is none
     * of the other three or cannot be read.
     */
    public static final int REJECTED = 1;
    public static final int APPROVED = 2;
    public static final int INPROCESS = 3;
    public static final int UPLOAD = 4;

    /**
     * Latest doc-info JSON from the view model. setBankDetail, getSetTextualParams, getDocStatus
     * and isMoreThen30Days all read it, so they only produce results after the observer has
     * delivered a value.
     */
    private JSONObject responseData;
    /**
     * Set true by setBankDetail once all five text fields are locked as verified and at least one
     * document is approved. While true, the submit button shows the change-details dialog instead
     * of sending an update.
     */
    private boolean isBankValidated = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates and binds views; listeners and data are wired in onViewCreated, which runs
        // after this returns.
        view = inflater.inflate(R.layout.fragment_bankdetail, container, false);

        statusContainer = view.findViewById(R.id.statusContainer);
        docStatus = view.findViewById(R.id.docStatus);

        edtAccountNumber = view.findViewById(R.id.accountNumber);
        edtConfAccountNumber = view.findViewById(R.id.confAccountNumber);
        edtAccountName = view.findViewById(R.id.accountName);
        edtBankName = view.findViewById(R.id.bank_Name);
        edtIfscCode = view.findViewById(R.id.ifsc);

        chequeProgress = view.findViewById(R.id.checkProgress);
        passbookProgress = view.findViewById(R.id.passbookProgress);
        imgCheque = view.findViewById(R.id.cheque);
        imgPassbook = view.findViewById(R.id.passbook);
        txtChequeStatus = view.findViewById(R.id.txtChequeStatus);
        txtPassbookStatus = view.findViewById(R.id.txtPassbookStatus);
        btnSubmit = view.findViewById(R.id.btnSubmit);


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast requires a SupplyChainMainActivity host. The activity is also the view-model
        // owner, so the profile data is shared with other fragments of that activity.
        mainActivity = (SupplyChainMainActivity) getActivity();
        mainActivity.setTitle("Bank Details");

        // The presenter reports back to this fragment through getResult, getResultError and
        // onFailure.
        uamPresenter = new UAMPresenter(FragAP_BankDetails.this, ApiClient.getPlatformClient(mainActivity).create(PostInterface.class), mainActivity);

        vmProfile = ViewModelProviders.of(mainActivity).get(vmProfile.class);

        // Observed with the view lifecycle, so updates stop when the view is destroyed. Each
        // emission replaces responseData before setBankDetail redraws from it.
        vmProfile.getDocInfoObserver().observe(getViewLifecycleOwner(), responseData -> {
            FragAP_BankDetails.this.responseData = responseData;
            setBankDetail();
        });

        // The label is set only when permission is already held. On the request path,
        // onRequestPermissionsResult opens the dialog with whichever label was set last, initially
        // "cancelled_cheque".
        imgCheque.setOnClickListener(v -> {
            if (checkPermission()) {
                strUpoadDocLabel="cancelled_cheque";
                dialogChoosePhoto();
            } else {
                requestPermission();
            }
        });

        imgPassbook.setOnClickListener(v -> {
            if (checkPermission()) {
                strUpoadDocLabel="passbook";
                dialogChoosePhoto();
            } else {
                requestPermission();
            }
        });


        btnSubmit.setOnClickListener(v -> {
            // validateBankDetails runs first on every tap, even when the details are verified.
            // Fields that are valid and not yet verified lead to a confirmation dialog; verified
            // details lead to an information dialog; invalid fields only show their errors and
            // nothing is sent.
            if (validateBankDetails() && !isBankValidated) {
                UIUtility.showAlertDialog(mainActivity, getString(R.string.confirm_update), getString(R.string.bank_details_cannot_be_change_later), getString(R.string.confirm), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only after the user confirms; the outcome arrives through getResult
                        // or the presenter's error callbacks.
                        uamPresenter.updateTextualBankDetails(edtBankName.getText().toString(), edtIfscCode.getText().toString(),
                                edtAccountNumber.getText().toString(), edtAccountName.getText().toString());
                    }
                }, null);
            } else if (isBankValidated) {
                String description;
                // isMoreThen30Days picks the message: true gives the email-details text, false
                // gives the once-in-30-days text. Because that method returns false on any missing
                // data, the 30-day text is the fallback.
                if (isMoreThen30Days()) {
                    description = getString(R.string.email_your_bank_account_details_to_activationpay1in);
                } else {
                    description = getString(R.string.you_can_only_change_your_bank_details_once_in_30_days);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle(getString(R.string.change_bank_detail));
                builder.setMessage(description);
                builder.show();
            }
        });

    }

    private boolean validateBankDetails() {
        // Every check runs instead of stopping at the first failure, so all field errors show at
        // once. Any failing check turns the flag false.
        boolean flag = true;
        flag = UIUtility.isEmpty(edtAccountName, true, "required") ? false : flag;
        // If both number fields are empty the check fails directly. If only one is empty, the else
        // branch still fails it, because an empty string never equals a non-empty one.
        if (UIUtility.isEmpty(edtAccountNumber, true, "required") && UIUtility.isEmpty(edtConfAccountNumber, true, "required")) {
            flag = false;
        } else {
            if (edtAccountNumber.getText().toString().equals(edtConfAccountNumber.getText().toString())) {
                UIUtility.setError(edtConfAccountNumber, null);
            } else {
                UIUtility.setError(edtConfAccountNumber, getString(R.string.account_number_mismatch));
                flag = false;
            }
        }
        // Only the length is checked: any 11 characters after trimming pass, and 10 or 12 fail.
        if (edtIfscCode.getText().toString().trim().length() != 11) {
            UIUtility.setError(edtIfscCode, getString(R.string.invalid_ifsc));
            flag = false;
        } else {
            UIUtility.setError(edtIfscCode, "");
        }
        flag = UIUtility.isEmpty(edtBankName, true, "required") ? false : flag;
        return flag;
    }

    /**
     * Fills the text fields, then reads the documents under category "25". Any missing key throws
     * into the catch and ends the method silently. For example, with no passbook entry no image
     * loads, no status text is set and isBankValidated stays false.
     */
    private void setBankDetail() {
        try {
            boolean accountNameValidated, accountNumberValidated, confirmAccountNumberValidated, bankNameValidated, ifscCodeValidated;
            boolean chequeValidated, passbookValidated;
            accountNameValidated = getSetTextualParams("acc_holder_name", edtAccountName);
            accountNumberValidated = getSetTextualParams("account_no", edtAccountNumber);
            // The confirm field is filled from the same account_no key, so both number fields show
            // and lock together.
            confirmAccountNumberValidated = getSetTextualParams("account_no", edtConfAccountNumber);
            bankNameValidated = getSetTextualParams("bank_name", edtBankName);
            ifscCodeValidated = getSetTextualParams("ifsc_code", edtIfscCode);


            // Each lookup walks doc_info, document, "25" and then the document name; only the
            // first URL in each array is displayed.
            JSONArray arrayCheque = responseData.getJSONObject("doc_info").getJSONObject("document").getJSONObject("25").getJSONObject("cancelled_cheque").getJSONArray("urls");
            JSONArray arrayPassbook = responseData.getJSONObject("doc_info").getJSONObject("document").getJSONObject("25").getJSONObject("passbook").getJSONArray("urls");


            if (arrayCheque.length() > 0) {
                // The progress bar is shown only while Picasso loads. Both callbacks hide it, so a
                // failed load does not leave it spinning.
                chequeProgress.setVisibility(View.VISIBLE);
                Picasso.get().load(arrayCheque.get(0).toString()).into(imgCheque, new Callback() {
                    @Override
                    public void onSuccess() {
                        chequeProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        chequeProgress.setVisibility(View.GONE);
                    }
                });
            }

            if (arrayPassbook.length() > 0) {
                passbookProgress.setVisibility(View.VISIBLE);
                Picasso.get().load(arrayPassbook.get(0).toString()).into(imgPassbook, new Callback() {
                    @Override
                    public void onSuccess() {
                        passbookProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        passbookProgress.setVisibility(View.GONE);
                    }
                });
            }




            String status1, status2;
            // Raw status strings for each document; the chains below map them to label text and
            // colour.
            status1 = responseData.getJSONObject("doc_info").getJSONObject("document").getJSONObject("25").getJSONObject("cancelled_cheque").getString("pay1_status");
            status2 = responseData.getJSONObject("doc_info").getJSONObject("document").getJSONObject("25").getJSONObject("passbook").getString("pay1_status");


            // REJECTED is shown in the error colour, INPROCESS in the pending colour, and APPROVED
            // in green. Any other value reads "not submitted" and keeps the default colour.
            if (status1.equals("REJECTED")) {
                chequeValidated = false;
                txtChequeStatus.setText("CHEQUE: " + getString(R.string.rejected));
                txtChequeStatus.setTextColor(getResources().getColor(R.color.colorError));
            } else if (status1.equals("INPROCESS")) {
                chequeValidated = false;
                txtChequeStatus.setText("CHEQUE: " + getString(R.string.in_process));
                txtChequeStatus.setTextColor(getResources().getColor(R.color.colorPending));
            } else if (status1.equals("APPROVED")) {
                chequeValidated = true;
                txtChequeStatus.setText("CHEQUE: " + getString(R.string.verified));
                txtChequeStatus.setTextColor(getResources().getColor(R.color.pay1_green));
                // Approval of either document disables both image views, so no further upload can
                // start from this screen.
                imgCheque.setEnabled(false);
                imgPassbook.setEnabled(false);

            } else {
                chequeValidated = false;
                txtChequeStatus.setText("CHEQUE: " + getString(R.string.not_submitted));
            }

            if (status2.equals("REJECTED")) {
                passbookValidated = false;
                txtPassbookStatus.setText("PASSBOOK: " + getString(R.string.rejected));
                txtPassbookStatus.setTextColor(getResources().getColor(R.color.colorError));
            } else if (status2.equals("INPROCESS")) {
                passbookValidated = false;
                txtPassbookStatus.setText("PASSBOOK: " + getString(R.string.in_process));
                txtPassbookStatus.setTextColor(getResources().getColor(R.color.colorPending));
            } else if (status2.equals("APPROVED")) {
                passbookValidated = true;
                txtPassbookStatus.setText("PASSBOOK: " + getString(R.string.verified));
                txtPassbookStatus.setTextColor(getResources().getColor(R.color.pay1_green));
                imgCheque.setEnabled(false);
                imgPassbook.setEnabled(false);
            } else {
                passbookValidated = false;
                txtPassbookStatus.setText("PASSBOOK: " + getString(R.string.not_submitted));
            }
            // Needs all five fields locked and either document approved. Nothing here sets
            // isBankValidated back to false when later data no longer qualifies.
            if (accountNameValidated && accountNumberValidated && confirmAccountNumberValidated && bankNameValidated && ifscCodeValidated && (chequeValidated || passbookValidated)) {
                isBankValidated = true;
                btnSubmit.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the value under key is an object with "value" and a "status" of "1".
     * In that case the field is filled, dimmed to 0.3 alpha and disabled. For example,
     * {"value":"X","status":"0"} fills "X" but leaves the field editable and returns false. A
     * missing key, a plain value or any exception returns false.
     */
    public boolean getSetTextualParams(String key, EditText editText) {
        try {
            JSONObject object = responseData.getJSONObject("doc_info").getJSONObject("textual_info");
            if (object.has(key)) {
                Object value = object.get(key);
                // The test looks at the value's text form. If it passes but the value is not a
                // JSON object, the cast throws and the method returns false.
                if (value.toString().contains("status")) {
                    editText.setText(((JSONObject) value).getString("value"));
                    String status = ((JSONObject) value).getString("status");
                    if (status.equals("1")) {
                        editText.setAlpha(0.3f);
                        editText.setEnabled(false);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Maps pay1_status to REJECTED/APPROVED/INPROCESS. Anything else, or a missing key, gives
     * UPLOAD.
     */
    public int getDocStatus(String category, String docName) {
        int status = UPLOAD;
        String status_pay1;
        try {
            // category and docName pick the path under doc_info and document. For example, ("25",
            // "passbook") with status "INPROCESS" returns 3.
            status_pay1 = responseData.getJSONObject("doc_info").getJSONObject("document").getJSONObject(category).getJSONObject(docName).getString("pay1_status");
            if (status_pay1.equals("APPROVED")) {
                status = APPROVED;
            } else if (status_pay1.equals("INPROCESS")) {
                status = INPROCESS;
            } else if (status_pay1.equals("REJECTED")) {
                status = REJECTED;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Uses the cheque branch if the cheque under "25" is APPROVED, otherwise the passbook branch.
     * In either case updated_at is read from the matching entry under category "8".
     * TimeUnit.DAYS.convert truncates, so 30 days and 23 hours gives 30 and returns false, while
     * 31 days returns true. A missing key, a parse failure or no approved document returns false.
     */
    private boolean isMoreThen30Days() {
        // Timestamps must match this pattern and are parsed in the device's default time zone.
        SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        try {
            Date date1 = null;
            if (getDocStatus("25", "cancelled_cheque") == APPROVED) {
                JSONObject object = responseData.getJSONObject("doc_info").getJSONObject("document").getJSONObject("8").getJSONObject("cancelled_check");
                if (object.has("updated_at")) {
                    date1 = date_format.parse(object.getString("updated_at"));
                    Date date2 = Calendar.getInstance().getTime();
                    long diff = date2.getTime() - date1.getTime();
                    return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) > 30;
                }
            } else if (getDocStatus("25", "passbook") == APPROVED) {
                JSONObject object = responseData.getJSONObject("doc_info").getJSONObject("document").getJSONObject("8").getJSONObject("passbook");
                if (object.has("updated_at")) {
                    date1 = date_format.parse(object.getString("updated_at"));
                    Date date2 = Calendar.getInstance().getTime();
                    long diff = date2.getTime() - date1.getTime();
                    return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) > 30;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void getResult(Object result, String tag) {
         // Every tag refetches doc info so the observer redraws the images, statuses and details.
         if (tag.equals("upFMCGPassbook")) {
            vmProfile.apiCall();
            Toast.makeText(getContext(), "Passbook Uploaded Successfully ",Toast.LENGTH_LONG).show();
        } else if (tag.equals("upFMCGCancelCheque")) {
            vmProfile.apiCall();
            Toast.makeText(getContext(), "Cancel Cheque Uploaded Successfully ",Toast.LENGTH_LONG).show();
        }else if(tag.equals("updateDocPersonalInfoApi")){
            vmProfile.apiCall();
            Toast.makeText(getContext(), "Bank Details Updated Successfully ",Toast.LENGTH_LONG).show();
            // After a textual update the screen is left.
            mainActivity.onBackPressed();
        }
    }

    @Override
    public void getResultError(ErrorBody error, String tag) {
        // Shows the server's message in a snackbar. No field or image state changes, so the user
        // can retry.
        CommonFunction.SnackBarUI(mainActivity.getMainView(), error.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String tag) {
        CommonFunction.onFailureHandled(t, mainActivity.getMainView());
    }



    /**
     * All three (write storage, read storage and camera) must be granted. If any one is missing,
     * the image tap goes to requestPermission instead of the dialog.
     */
    public boolean checkPermission() {
        int fourthPermissionResult = ContextCompat.checkSelfPermission(getContext(),
                WRITE_EXTERNAL_STORAGE);
        int fifthPermissionResult = ContextCompat.checkSelfPermission(getContext(),
                READ_EXTERNAL_STORAGE);
        int sixthPermissionResult = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA);


        return fourthPermissionResult == PackageManager.PERMISSION_GRANTED &&
                fifthPermissionResult == PackageManager.PERMISSION_GRANTED && sixthPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The order matters: onRequestPermissionsResult reads grantResults by index, with 0 for
        // write, 1 for read and 2 for camera.
        requestPermissions(new String[]
                {
                        WRITE_EXTERNAL_STORAGE,
                        READ_EXTERNAL_STORAGE,
                        CAMERA
                }, RequestPermissionCode);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // An empty result array comes from an interrupted request; nothing happens and the
                // user must tap again.
                if (grantResults.length > 0) {
                    boolean WritePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean Read = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean camera = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    if (WritePermission && Read && camera) {
                        dialogChoosePhoto();
                    } else {
                        boolean showRationale = false;
                        // showRationale is true only if every denied permission can still show a
                        // rationale. For example, with storage granted and camera denied but still
                        // askable, it is true and the toast shows. Below Android M it stays false,
                        // which leads to the settings screen.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            showRationale = (WritePermission || shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE))
                                    && (Read || shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE))
                                    && (camera || shouldShowRequestPermissionRationale(CAMERA));
                        }

                        if (!showRationale) {
                            // Permanently denied: send the user to the app's settings page
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", mainActivity.getPackageName(), null);
                            intent.setData(uri);
                            // Returning from settings reaches onActivityResult with code 1, which
                            // matches neither image branch, so nothing is uploaded.
                            startActivityForResult(intent, 1);

                        } else {
                            Toast.makeText(getContext(), "This permission is required to Access your camera and upload your profile.", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                break;
        }
    }

    protected void selectImage() {
        // The picked item's file path is resolved later from the media store DATA column in
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_PICTURE);
    }

    protected void captureImage() {
        // Creates a uniquely named JPEG in the app's external pictures folder: a timestamped
        // prefix plus the random suffix added by createTempFile. If creation fails, the camera is
        // not launched.
        File imageFile = null;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = mainActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        imageFilePath = imageFile.getAbsolutePath();
        // The authority string must match a FileProvider declared by the app, or getUriForFile
        // throws.
        uri = FileProvider.getUriForFile(getContext(), "com.dranono.pay1distributor.provider", imageFile);

        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(takePicture, TAKE_PICTURE);
    }

    /**
     * Set true on every activity result, whatever the request code or outcome.
     */
    boolean isUploading = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isUploading = true;
        if (requestCode == TAKE_PICTURE) {
            if (resultCode == RESULT_OK) {
                // The camera wrote the photo straight to imageFilePath through EXTRA_OUTPUT, so
                // the result intent is not read. A compressed copy is uploaded under the current
                // label.
                File file = CommonFunction.compressFile(imageFilePath, requireContext());
                uamPresenter.uploadFMCG_PANCARD(strUpoadDocLabel, file);
            }
        } else if (requestCode == SELECT_PICTURE) {
            if (resultCode == RESULT_OK && data != null) {
                uri = data.getData();
                // The DATA column yields a file path. A null cursor, an empty cursor or a null
                // value all end in the toast with no upload.
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = mainActivity.getContentResolver().query(uri, projection, null, null, null);
                imageFilePath = null;
                if (cursor != null) {
                    if (cursor.moveToFirst())
                        imageFilePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                    cursor.close();
                }
                if (imageFilePath == null) {
                    Toast.makeText(getContext(), "Unable to read selected image", Toast.LENGTH_SHORT).show();
                    return;
                }
                File file = CommonFunction.compressFile(imageFilePath, requireContext());
                uamPresenter.uploadFMCG_PANCARD(strUpoadDocLabel, file);
            }
        }
    }

    /**
     * Take Photo leads to captureImage, Choose Photo to selectImage, and Cancel only closes the
     * dialog; each button dismisses first. If building the dialog throws, the error is printed and
     * no dialog appears.
     */
    public void dialogChoosePhoto() {
        try {
            final Dialog dialogBox = new Dialog(mainActivity);
            dialogBox.setContentView(R.layout.dialog_addphotopg);
            TextView txtTakePhoto = dialogBox.findViewById(R.id.txtTakePhoto);
            TextView txtChoosePhoto = dialogBox.findViewById(R.id.txtChoosePhoto);
            TextView txtCancel = dialogBox.findViewById(R.id.txtCancel);
            txtTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBox.dismiss();
                    captureImage();
                }
            });

            txtChoosePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBox.dismiss();
                    selectImage();
                }
            });
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBox.dismiss();
                }
            });

            // The transparent window background lets the layout's own shape show, and the layout
            // stretches to full width with height wrapped to its content.
            dialogBox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogBox.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogBox.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
