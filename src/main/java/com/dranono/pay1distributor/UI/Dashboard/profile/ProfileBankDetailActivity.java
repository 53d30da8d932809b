/*
 * Shows and edits a user's bank account details, and collects photos of a cancelled cheque and a
 * passbook as proof. onCreate parses the stored document info into profileData, which
 * getDocStatus, getUrls, getTextualParams and isMoreThen30Days all read. If either proof is
 * approved, the image pickers are locked and submit only opens a dialog about changing details.
 * Images come from the camera or the gallery through selectImage and onActivityResult, which
 * record their paths in file1 and file2. On a confirmed submit, uploadDoc sends any newly picked
 * files first and then calls updateBankData to post the text fields; with no new files it posts
 * the text fields directly.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.DocumentUploadTask;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.paymentgateway.network.BaseTask;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.Pay1Library;
import com.dranono.pay1distributor.Utils.UIUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives presenter callbacks through PresenterResponse; getResult reacts only to the
 * updateTextualInfo method.
 */
public class ProfileBankDetailActivity extends AppCompatActivity implements PresenterResponse {

    /**
     * Codes returned by getDocStatus. UPLOAD is also its fallback when the status is missing,
     * unreadable or not one of the three known strings.
     */
    public static final int APPROVED = 2;
    public static final int REJECTED = 1;
    public static final int INPROCESS = 3;
    public static final int UPLOAD = 4;
    private static final String IMAGE_DIRECTORY_NAME = "Pay1";
    /**
     * Camera request codes are 1001 for the cheque and 1002 for the passbook; gallery codes are
     * 1004 and 1005. 1001 is also the permission request code used by isPermissionGranted and
     * onRequestPermissionsResult, and 1002 is the code used to open the app settings screen.
     */
    private static final int PIC_ONE_REQUEST = 1001;
    private static final int PIC_TWO_REQUEST = 1002;
    private static final int PIC_GAL_ONE_REQUEST = 1004;
    private static final int PIC_GAL_TWO_REQUEST = 1005;
    PlatformV2Presenter platformV2Presenter;
    private Toolbar toolbar;
    private JSONObject profileData;
    private TextView docStatus;
    /**
     * file1 holds the cheque path and file2 the passbook path. null means nothing is chosen. An
     * empty string is set by setBankDetail when the server already has an image; validate counts
     * it as present, but uploadDoc does not send it.
     */
    private String file1, file2;
    /** Path given to the camera, kept until the capture returns RESULT_OK. */
    private String pendingPhotoPath;
    private TextView submit;
    private EditText accountNumber, confAccountNumber, accountName;
    private AutoCompleteTextView bankName;
    private EditText ifsc;
    private ImageView cheque, passbook;
    /**
     * Set in onCreate when either proof is approved. Once true, submit shows an explanation dialog
     * instead of uploading.
     */
    private boolean isBankValidated = false;
    private ProgressBar chequeProgress, passbookProgress;
    private CardView statusContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app can cause this activity to be recreated before the result arrives.
        // Restoring the path here lets onActivityResult still find the captured file instead of
        // reading null.
        if (savedInstanceState != null) {
            pendingPhotoPath = savedInstanceState.getString("pendingPhotoPath");
        }
        super.setContentView(R.layout.activity_upload_bank_details);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.bank_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        statusContainer = (CardView) findViewById(R.id.statusContainer);
        docStatus = (TextView) findViewById(R.id.docStatus);

        accountNumber = (EditText) findViewById(R.id.accountNumber);
        confAccountNumber = (EditText) findViewById(R.id.confAccountNumber);
        accountName = (EditText) findViewById(R.id.accountName);
        bankName = (AutoCompleteTextView) findViewById(R.id.input_bank_name);
        ifsc = (EditText) findViewById(R.id.ifsc);
        chequeProgress = (ProgressBar) findViewById(R.id.checkProgress);
        passbookProgress = (ProgressBar) findViewById(R.id.passbookProgress);
        cheque = (ImageView) findViewById(R.id.cheque);
        passbook = (ImageView) findViewById(R.id.passbook);
        submit = (TextView) findViewById(R.id.submit);

        // Built with this activity as the response listener, so its results come back through
        // getResult, getResultError and onFailure.
        platformV2Presenter = new PlatformV2Presenter(this, ApiClient.getPlatformV2().create(PostInterface.class), this);
        try {
            // If the stored info is not valid JSON, the catch below skips both the lock check and
            // the prefill, so the form stays empty and editable.
            profileData = new JSONObject(Pay1Library.getDocumentInfo());

            // Approval of either document locks both image pickers. Whether each text field can be
            // edited is decided separately in setBankDetail from the per-field editable flags.
            if (getDocStatus("25", "cancelled_cheque") == APPROVED || getDocStatus("25", "passbook") == APPROVED) {
                isBankValidated = true;
                passbook.setEnabled(false);
                cheque.setEnabled(false);
                statusContainer.setVisibility(View.VISIBLE);
                docStatus.setText(R.string.verified);
                UIUtility.setRightDrawable(this, docStatus, R.drawable.ic_succapproved);
                accountName.clearFocus();
            }
            setBankDetail();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        cheque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a permission is missing, the request is sent and this tap does nothing
                // more; the user has to tap again after granting.
                if (isPermissionGranted()) {
                    selectImage(1);
                }
            }
        });

        passbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPermissionGranted()) {
                    selectImage(2);
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // validate runs before the lock is checked, so field errors can appear even on a
                // locked form. If validation fails on an unlocked form, only the field errors and
                // dialogs from validate are shown.
                if (validate() && !isBankValidated) {
                    UIUtility.showAlertDialog(ProfileBankDetailActivity.this,
                            getString(R.string.confirm_update),
                            getString(R.string.bank_details_cannot_be_change_later), getString(R.string.confirm),
                            getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    uploadDoc();
                                }
                            }, null);
                }else if(isBankValidated){

                    String message;
                    // Chooses between the two messages by how long ago the approved proof was last
                    // updated: more than 30 whole days gives the email message, otherwise the
                    // once-in-30-days message.
                    if(isMoreThen30Days()){
                         message = getString(R.string.email_your_bank_account_details_to_activationpay1in);
                    } else {
                        message = getString(R.string.you_can_only_change_your_bank_details_once_in_30_days);
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(ProfileBankDetailActivity.this);
                    builder.setTitle(getString(R.string.change_bank_detail));
                    builder.setMessage(message);

                    builder.show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks every field instead of stopping at the first failure, so all errors show at once. If
     * either account number field has text, the two must match exactly; if both are empty, the
     * form fails. The IFSC must be 11 characters after trimming, so "ABCD0123456" passes and
     * "ABCD012345" fails.
     */
    public boolean validate() {

        boolean isValid = true;

        if (UIUtility.isEmpty(accountName, true, "required")) {
            isValid = false;
        }
        if (!UIUtility.isEmpty(accountNumber, true, "required") || !UIUtility.isEmpty(confAccountNumber, true, "required")) {
            if (!accountNumber.getText().toString().equals(confAccountNumber.getText().toString())) {
                UIUtility.setError(confAccountNumber, getString(R.string.account_number_mismatch));
                isValid = false;
            } else {
                UIUtility.setError(confAccountNumber, null);
            }
        } else {
            isValid = false;
        }
        if (ifsc.getText().toString().trim().length() != 11) {
            UIUtility.setError(ifsc, getString(R.string.invalid_ifsc));
            isValid = false;
        }else{
            UIUtility.setError(ifsc,"");
        }
        if (UIUtility.isEmpty(bankName, true, "required")) {
            isValid = false;
        }

        // Reached only when every text check passed. At least one of the two documents is enough;
        // the dialog appears only when both file1 and file2 are null.
        if (file1 == null && isValid) {
            if (file2 == null) {
                UIUtility.showAlertDialog(this, getString(R.string.document_error), getString(R.string.submit_all_the_required_documents), null, null, null, null);
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * On API 23 and above, checks the storage write and camera permissions. If either is missing,
     * it requests three permissions, adding storage read, and returns false. Below API 23,
     * permissions are granted at install time, so it returns true.
     */
    private boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PIC_ONE_REQUEST);

                return false;
            }
        }
        return true;
    }

    // id: 1 for the cheque, 2 for the passbook
    private void selectImage(final int id) {


        // Options are matched by their text rather than their position, so the order of this array
        // can change without changing the handler.
        final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.choose_gallery), getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.add_photo);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals(getString(R.string.take_photo))) {
                    Intent intentPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Type 1 asks for a .jpg path. A null result, when the directory cannot be
                    // made, ends the tap silently.
                    File photoFile = getOutputMediaFile(1);
                    if (photoFile == null) {
                        return;
                    }

                    // Kept in a field because a camera result that uses EXTRA_OUTPUT writes to
                    // this file and usually carries no path back in its data.
                    pendingPhotoPath = photoFile.getAbsolutePath();

                    // The authority is the package name plus ".provider"; it must match the
                    // FileProvider authority declared in the manifest, or getUriForFile throws.
                    Uri outputFileUri = FileProvider.getUriForFile(ProfileBankDetailActivity.this,
                            getPackageName() + ".provider", photoFile);

                    // Grants read and write access on the output URI to every app that can handle
                    // the capture intent, in addition to the flags added to the intent below.
                    List<ResolveInfo> resInfoList =
                            getPackageManager().queryIntentActivities(intentPicture, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, outputFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    intentPicture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentPicture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The code stays -1 for any id other than 1 or 2. A negative request code
                    // makes startActivityForResult deliver no result, so onActivityResult never
                    // sees it.
                    int pic = -1;
                    if (id == 1) {
                        pic = PIC_ONE_REQUEST;
                    } else if (id == 2) {
                        pic = PIC_TWO_REQUEST;
                    }
                    startActivityForResult(intentPicture, pic);

                } else if (options[item].equals(getString(R.string.choose_gallery))) {
                    int pic = -1;
                    if (id == 1) {
                        pic = PIC_GAL_ONE_REQUEST;
                    } else if (id == 2) {
                        pic = PIC_GAL_TWO_REQUEST;
                    }
                    // Picks from external images; onActivityResult turns the returned content URI
                    // into a file path with getPathFromData.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    ProfileBankDetailActivity.this.startActivityForResult(intent, pic);
                } else if (options[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    // type: 1 for an image, 222 for a video
    private File getOutputMediaFile(int type) {

        // Files go under Pictures/Pay1 in the app's own external files, which other apps cannot
        // read. Returns null if the directory cannot be created or the type is not 1 or 222.
        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // The name has one-second resolution, so two captures within the same second get the same
        // file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile = null;
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else if (type == 222) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * Uses the EXIF thumbnail when the file has one. Otherwise it decodes the full image and
     * scales it to a height of 120 with the width set by aspect ratio: 1600x1200 gives 1.333 times
     * 120, so 160x120. It then re-encodes the result as JPEG at quality 100 and decodes it again.
     * Returns null if the EXIF read or the decode fails.
     */
    private Bitmap getThumbNail(String img) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(img);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        byte[] imageData = exif.getThumbnail();

        if (imageData != null) {
            return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        } else {
            try {
                Bitmap bmp = BitmapFactory.decodeStream(new FileInputStream(img));
                Float aspectRatio = new Float(bmp.getWidth()) / new Float(bmp.getHeight());
                Float width = aspectRatio * 120;
                int width1 = width.intValue();
                Bitmap resizedImage = Bitmap.createScaledBitmap(bmp, width1, 120, false);
                ByteArrayOutputStream outstr = new ByteArrayOutputStream();
                resizedImage.compress(Bitmap.CompressFormat.JPEG, 100, outstr);
                Bitmap theImage = BitmapFactory.decodeStream(new ByteArrayInputStream(outstr.toByteArray()));
                return theImage;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Reads the file path from the media store DATA column of the picked URI, using only the first
     * row. Returns null when no path can be read.
     */
    private String getPathFromData(Intent data) {
        String[] projection = {MediaStore.Images.Media.DATA};

        // The content URI of the picked image comes from the returned intent.
        Uri imageUri = data.getData();
        Cursor cursor;
        try {
            cursor = getContentResolver().query(imageUri, projection, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (cursor == null) {
            return null;
        }

        String picturePath = null;
        int columnIndex = cursor.getColumnIndex(projection[0]);
        // moveToFirst is false for an empty cursor, and the index is -1 when the provider has no
        // DATA column; either case returns null.
        if (cursor.moveToFirst() && columnIndex >= 0) {
            picturePath = cursor.getString(columnIndex);
        }
        cursor.close();

        return picturePath;
    }

    /**
     * Reads doc_info, then document, then "25", then the given key, then urls. Returns null when
     * the path is missing or the array is empty, so callers can test for null alone. A two-item
     * array gives a two-element result, but setBankDetail shows only the first item.
     */
    public String[] getUrls(String key) {
        try {
            JSONArray urlArray = profileData.getJSONObject("doc_info")
                    .getJSONObject("document").getJSONObject("25")
                    .getJSONObject(key).getJSONArray("urls");

            String[] urls = new String[urlArray.length()];
            for (int i = 0; i < urlArray.length(); i++) {
                urls[i] = urlArray.getString(i);
            }
            if (urls.length == 0) {
                return null;
            }
            return urls;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output path across recreation; onCreate reads it back.
        outState.putString("pendingPhotoPath", pendingPhotoPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled capture or pick, leaves file1, file2 and the
        // previews unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == PIC_ONE_REQUEST) {
                // Camera results read the stored path rather than data, because the image was
                // written straight to that file.
                file1 = pendingPhotoPath;
                Glide.with(this).load(Uri.fromFile(new File(file1))).into(cheque);
            } else if (requestCode == PIC_TWO_REQUEST) {
                file2 = pendingPhotoPath;
                Glide.with(this).load(Uri.fromFile(new File(file2))).into(passbook);
            } else if (requestCode == PIC_GAL_ONE_REQUEST) {

                // A gallery pick with no readable path is ignored, keeping any earlier selection.
                String path = getPathFromData(data);
                if (path != null) {
                    file1 = path;
                    Glide.with(this).load(Uri.fromFile(new File(file1))).into(cheque);
                }
            } else if (requestCode == PIC_GAL_TWO_REQUEST) {

                String path = getPathFromData(data);
                if (path != null) {
                    file2 = path;
                    Glide.with(this).load(Uri.fromFile(new File(file2))).into(passbook);
                }
            }
        }
    }

    /**
     * Adds only non-empty paths, so server images marked with "" by setBankDetail are not sent
     * again. With an empty list it goes straight to updateBankData(false). Otherwise it uploads
     * under document group "25" and, on success, posts the text fields with updateBankData(true).
     */
    private void uploadDoc() {
        List<DocumentUploadTask.DocFile> docList = new ArrayList<>();

        DocumentUploadTask.DocFile docFile = new DocumentUploadTask.DocFile();
        docFile.file = this.file1;
        docFile.label = "cancelled_cheque";

        DocumentUploadTask.DocFile docFile2 = new DocumentUploadTask.DocFile();
        docFile2.file = this.file2;
        docFile2.label = "passbook";

        if (this.file1 != null && !this.file1.isEmpty()) {
            docList.add(docFile);
        }
        if (this.file2 != null && !this.file2.isEmpty()) {
            docList.add(docFile2);
        }

        if (docList.isEmpty()) {
            try {
                updateBankData(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new DocumentUploadTask(this, Constant.UserId) {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);

                    try {
                        JSONObject resultObject = new JSONObject(result);
                        // The status is compared without regard to case. Success reads its text
                        // from "msg" and failure from "description"; a missing key or a response
                        // that is not JSON falls into the catch and shows the generic error.
                        if (resultObject.getString("status").equalsIgnoreCase("success")) {
                            String message = resultObject.getString("msg");
                            // The text update is started before the dialog is shown. Its success
                            // callback finishes this activity.
                            updateBankData(true);
                            UIUtility.showAlertDialog(ProfileBankDetailActivity.this, getString(R.string.document_upload), message, getString(R.string.ok), null, null, null);
                        } else {
                            String message = resultObject.getString("description");
                            UIUtility.showAlertDialog(ProfileBankDetailActivity.this, getString(R.string.document_upload), message, getString(R.string.ok), null, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UIUtility.showAlertDialog(ProfileBankDetailActivity.this, getString(R.string.document_upload), getString(R.string.error), getString(R.string.ok), null, null, null);
                    }

                }

            }.execute("25", docList);
        }
    }


    /**
     * Reads doc_info, then textual_info, then the key, then value. Returns null when any level is
     * missing, which leaves the matching field empty after setText.
     */
    public String getTextualParams(String key) {
        try {
            return profileData.getJSONObject("doc_info").getJSONObject("textual_info").getJSONObject(key).getString("value");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each text field is enabled only if its editable flag allows it, and locked fields are dimmed
     * to 0.3 alpha. The confirm field is filled with the same account number so the match check in
     * validate passes unchanged. For each proof already on the server, the path is marked "" and
     * the first URL is loaded while a progress bar covers the image. Any failure is caught and
     * printed, which can leave the form partly filled.
     */
    private void setBankDetail() {

        try {
            String accNumber = getTextualParams("account_no");
            String ifsc = getTextualParams("ifsc_code");
            String bankName = getTextualParams("bank_name");
            String accountHolderName = getTextualParams("acc_holder_name");

            accountName.setEnabled(Pay1Library.getTextualIsEditable(profileData, "acc_holder_name"));
            accountNumber.setEnabled(Pay1Library.getTextualIsEditable(profileData, "account_no"));
            confAccountNumber.setEnabled(Pay1Library.getTextualIsEditable(profileData, "account_no"));
            this.bankName.setEnabled(Pay1Library.getTextualIsEditable(profileData, "bank_name"));
            this.ifsc.setEnabled(Pay1Library.getTextualIsEditable(profileData, "ifsc_code"));

            if (!Pay1Library.getTextualIsEditable(profileData, "acc_holder_name")) {
                accountName.setAlpha(0.3f);
            }
            if (!Pay1Library.getTextualIsEditable(profileData, "account_no")) {
                accountNumber.setAlpha(0.3f);
            }
            if (!Pay1Library.getTextualIsEditable(profileData, "account_no")) {
                confAccountNumber.setAlpha(0.3f);
            }
            if (!Pay1Library.getTextualIsEditable(profileData, "bank_name")) {
                this.bankName.setAlpha(0.3f);
            }
            if (!Pay1Library.getTextualIsEditable(profileData, "ifsc_code")) {
                this.ifsc.setAlpha(0.3f);
            }

            accountName.setText(accountHolderName);
            this.bankName.setText(bankName);
            this.ifsc.setText(ifsc);
            accountNumber.setText(accNumber);
            confAccountNumber.setText(accNumber);

            String[] chequeImages = getUrls("cancelled_cheque");
            String[] passbookImages = getUrls("passbook");

            if (chequeImages != null && chequeImages.length > 0) {
                // The empty string marks the cheque as present for validate while keeping
                // uploadDoc from sending it.
                file1 = "";
                chequeProgress.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the image's space in the layout while the
                // progress bar shows.
                cheque.setVisibility(View.INVISIBLE);
                Glide.with(this).asBitmap().load(chequeImages[0]).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        cheque.setVisibility(View.VISIBLE);
                        cheque.setImageBitmap(resource);
                        chequeProgress.setVisibility(View.GONE);
                        chequeProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // On failure the image view is shown again with whatever it held before,
                        // and the spinner is hidden.
                        cheque.setVisibility(View.VISIBLE);
                        chequeProgress.setVisibility(View.GONE);
                    }
                });
            }

            if (passbookImages != null && passbookImages.length > 0) {
                // Same empty-string marker as the cheque, here for the passbook.
                file2 = "";
                passbookProgress.setVisibility(View.VISIBLE);
                passbook.setVisibility(View.INVISIBLE);
                Glide.with(this).asBitmap().load(passbookImages[0]).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        passbook.setVisibility(View.VISIBLE);
                        passbook.setImageBitmap(resource);
                        passbookProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        passbook.setVisibility(View.VISIBLE);
                        passbookProgress.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses updated_at with the pattern "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
     * TimeUnit.convert truncates, so 30 days and 23 hours gives 30, which is not more than 30, and
     * the result is false; 31 days gives true. The cheque is checked first and the passbook only
     * when the cheque is not approved. Returns false when updated_at is missing or on any
     * exception.
     */
    private boolean isMoreThen30Days() {
        boolean result = false;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        try {
            Date past = null, now = null;
            if(getDocStatus("25", "cancelled_cheque") == APPROVED) {
                JSONObject documentObject = profileData.getJSONObject("doc_info").getJSONObject("document").getJSONObject("8").getJSONObject("cancelled_check");
                if (documentObject.has("updated_at")) {
                    past = df.parse(documentObject.getString("updated_at"));
                    now = Calendar.getInstance().getTime();
                    long diff = now.getTime() - past.getTime();
                    // A whole-day count stored as a float; the truncation happens before the
                    // conversion.
                    float days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                    result = days > 30;
                }
            } else  if(getDocStatus("25", "passbook") == APPROVED) {
                JSONObject documentObject = profileData.getJSONObject("doc_info").getJSONObject("document").getJSONObject("8").getJSONObject("passbook");
                if (documentObject.has("updated_at")) {
                    past = df.parse(documentObject.getString("updated_at"));
                    now = Calendar.getInstance().getTime();
                    long diff = now.getTime() - past.getTime();
                    float days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                    result = days > 30;
                }
            }
        } catch (Exception jse) {
            jse.printStackTrace();
        }


        return result;
    }

    /**
     * Maps the document's status string to a code, matching case exactly. "APPROVED" gives 2,
     * "REJECTED" 1 and "INPROCESS" 3; any other value, such as "PENDING", gives UPLOAD (4), as
     * does a missing path.
     */
    public int getDocStatus(String doc, String status) {
        try {

            int result = UPLOAD;
            String pay1Status = profileData.getJSONObject("doc_info")
                    .getJSONObject("document")
                    .getJSONObject(doc)
                    .getJSONObject(status).getString("pay1_status");
            if (pay1Status.equals("APPROVED")) {
                result = APPROVED;
            } else if (pay1Status.equals("INPROCESS")) {
                result = INPROCESS;

            } else if (pay1Status.equals("REJECTED")) {
                result = REJECTED;
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return UPLOAD;
    }

    /**
     * Nothing happens when every permission is granted. When any permission is denied and a denied
     * one reports no rationale, a dialog opens. Its button goes to the app settings if the first
     * permission has no rationale; otherwise it asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {

        // Reacts only to request code 1001. Empty arrays, which are delivered when a request is
        // interrupted, are skipped.
        if (requestCode == PIC_ONE_REQUEST && permissions != null && permissions.length > 0) {
            boolean isDenied = false;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isDenied = true;
                }
            }

            if (isDenied) {
                boolean isPermanentCancel = false;
                for (int i = 0; i < permissions.length; i++) {
                    // A denial whose rationale is false usually means the user chose not to be
                    // asked again, so a new request would show nothing.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        isPermanentCancel = true;
                    }
                }
                if (isPermanentCancel) {
                    new AlertDialog.Builder(this).setTitle(R.string.permission_required).setMessage(R.string.storage_permission).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(ProfileBankDetailActivity.this, permissions[0])) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                // Launched with PIC_TWO_REQUEST, so any result from the settings
                                // screen goes through the same onActivityResult branches.
                                startActivityForResult(intent, PIC_TWO_REQUEST);
                            } else {
                                ActivityCompat.requestPermissions(ProfileBankDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PIC_ONE_REQUEST);
                            }
                        }
                    }).show();
                }
            }
        }
    }

    /**
     * Sends the four text fields as one JSON string under textual_info, with the updateTextualInfo
     * method, the user id and the token from Constant. The flag is passed on to
     * BaseTask.setBackground. On success it shows a toast and finishes the activity; a failure to
     * build the request is only printed.
     */
    private void updateBankData(final boolean isBackgroundProcess) {

        try {
            JSONObject bankData = new JSONObject();
            bankData.put("bank_name", bankName.getText().toString());
            bankData.put("ifsc_code", ifsc.getText().toString());
            bankData.put("account_no", accountNumber.getText().toString());
            bankData.put("acc_holder_name", accountName.getText().toString());

            Map<String, String> params = new HashMap<>();
            params.put("method", "updateTextualInfo");
            params.put("textual_info", bankData.toString());
            params.put("user_id", Constant.UserId);
            params.put("token", Constant.token);
            params.put("app_name", "distributor_v2");
            BaseTask baseTask = new BaseTask(this) {
                @Override
                public void successResult(JSONObject response) {
                    Toast.makeText(getContext(), ProfileBankDetailActivity.this.getString(R.string.bank_details_updated), Toast.LENGTH_LONG).show();
                    ProfileBankDetailActivity.this.finish();
                }
            };

            baseTask.setBackground(isBackgroundProcess);
            baseTask.execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does the same as the BaseTask success path when the method is updateTextualInfo; other
     * methods are ignored.
     */
    @Override
    public void getResult(Object jsonObject, String method) {
        if(method.equals("updateTextualInfo")){
            Toast.makeText(ProfileBankDetailActivity.this, getString(R.string.bank_details_updated), Toast.LENGTH_LONG).show();
            ProfileBankDetailActivity.this.finish();
        }
    }

    /**
     * Presenter errors are ignored here, so nothing is shown to the user.
     */
    @Override
    public void getResultError(ErrorBody errorBody, String method) {

    }

    /**
     * Presenter failures are likewise ignored.
     */
    @Override
    public void onFailure(Throwable t, String method) {

    }

}
