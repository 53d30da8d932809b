/*
 * Shows and submits one identity document chosen by the DOC_TYPE extra: PAN, with one image and a
 * 10-character number, or AADHAAR, with front and back images and a 12-digit number. onCreate
 * fills the form from stored JSON document info: image URLs loaded with Glide, the number, whether
 * it may be edited, and the review status. It then wires the image views to a camera-or-gallery
 * chooser behind a runtime permission check, and the submit button to validate followed by
 * uploadDoc. Picked images come back through onActivityResult into pic1Path and pic2Path, which
 * onSaveInstanceState keeps, along with the pending camera file, across recreation. A successful
 * upload returns RESULT_OK with a REFRESH event to the caller and closes the screen.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile;

import android.Manifest;
import android.app.Activity;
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
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.textfield.TextInputLayout;
import com.dranono.pay1distributor.Network.DocumentUploadTask;
import com.dranono.pay1distributor.Network.DocumentUploadTask.DocFile;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.Pay1Library;
import com.dranono.pay1distributor.Utils.UIUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileDocUploadActivity extends AppCompatActivity {

    public static final int CLOSE = 2;

    /**
     * Intent extra key. Its presence switches both the ID sent with the upload and the source of
     * the stored document info to the retailer variants.
     */
    public static String RETAILER_ID = "";
    public static String douUploadResponse = "";
    /**
     * Shares its key string with DOC_TYPE. This one names the result extra that carries REFRESH
     * back to the caller, while DOC_TYPE names the incoming document-type extra.
     */
    public static String EVENT_TYPE = "doc_type";
    public static String DOC_TYPE = "doc_type";
    /**
     * Subfolder of the public Pictures directory where camera shots are written by
     * getOutputMediaFile.
     */
    private  final static String IMAGE_DIRECTORY_NAME = "Pay1";
      private ImageView front, back;
      private Toolbar toolbar;
      private CardView statusContainer;
    private TextView docStatus;
    private TextView submit;
    private String retailerID;
    private int docType;
    /**
     * Three states per side: null means nothing is there, an empty string means a stored server
     * image is shown but not replaced, and any other value is a local file path picked by the
     * user.
     */
    private String pic1Path, pic2Path;
    /**
     * Absolute path of the file handed to the camera app. It is set before the camera starts and
     * copied into pic1Path or pic2Path only when the capture returns RESULT_OK, so it is kept in
     * the saved state in case the activity is recreated while the camera is open.
     */
    private String pendingPhotoPath;
    private EditText  idName;
    private TextView  frontText, backText, idLabel;
      private ProgressBar frontProgress, backProgress;
    private TextInputLayout idNameHint;
    /**
     * Document-type, status and event codes overlap in value (PAN and APPROVED are both 2,
     * INPROCESS and REFRESH are both 3). Each is only meaningful in its own context: docType,
     * getDocStatus results, or the result extra.
     */
    public static final int PAN = 2;
    public static final int AADHAAR = 1;
    public static final int APPROVED = 2;
    public static final int REJECTED = 1;
    public static final int INPROCESS = 3;
    public static final int REFRESH = 3;
    public static final int UPLOAD = 4;
    PlatformV2Presenter platformV2Presenter;
    /**
     * The camera codes pair with pendingPhotoPath and the gallery codes with getPathFromData.
     * PIC_ONE_REQUEST is also the permission request code, and PIC_TWO_REQUEST also starts the app
     * settings screen.
     */
    private static final int PIC_ONE_REQUEST = 1001;
    private static final int PIC_TWO_REQUEST = 1002;
    private static final int PIC_GAL_ONE_REQUEST = 1003;
    private static final int PIC_GAL_TWO_REQUEST = 1004;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_doc_upload);

        // Falls back to 0 when the extra is absent, which matches neither type, so the title stays
        // empty and no fields are filled from the JSON.
        docType = getIntent().getIntExtra(DOC_TYPE, 0);
        // Defaults to the logged-in user; the RETAILER_ID extra below overrides it.
        retailerID = Constant.UserId;

        if(getIntent().hasExtra(RETAILER_ID)) {
            retailerID = getIntent().getStringExtra(RETAILER_ID);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        idName = (EditText) findViewById(R.id.idName);
        idLabel = (TextView) findViewById(R.id.idLabel);
        statusContainer = (CardView) findViewById(R.id.statusContainer);
        docStatus = (TextView) findViewById(R.id.docStatus);
        idNameHint = (TextInputLayout) findViewById(R.id.idNameHint);
        backProgress = (ProgressBar) findViewById(R.id.backProgress);
        frontProgress = (ProgressBar) findViewById(R.id.frontProgress);
        front = (ImageView) findViewById(R.id.front);
        back = (ImageView) findViewById(R.id.back);
        frontText = (TextView) findViewById(R.id.frontText);
        backText = (TextView) findViewById(R.id.backText);
        submit = (TextView) findViewById(R.id.submit);

        String title = "";
        if(docType == AADHAAR) {
            title = getString(R.string.aadhaar_card);
        } else if(docType == PAN) {
            title = getString(R.string.pan_card);
        }

        // Fill the form from the saved document info
        try {
            // The same RETAILER_ID extra picks the retailer's stored info instead of the user's. A
            // JSON parse failure skips the whole fill, leaving the form blank.
            JSONObject jsonObject = null;
            if(getIntent().hasExtra(RETAILER_ID)){
                jsonObject = new JSONObject(Pay1Library.getDocumentInfoRetailer());
            }
            else {
                jsonObject = new JSONObject(Pay1Library.getDocumentInfo());
            }
            String[] imgUrls;
            if(docType == PAN) {

                String pan_no = Pay1Library.getTextualValue(jsonObject, "pan_no");
                // The stored info says whether the number may still be changed; a locked field is
                // disabled and dimmed.
                idName.setEnabled(Pay1Library.getTextualIsEditable(jsonObject, "pan_no"));
                if(!Pay1Library.getTextualIsEditable(jsonObject, "pan_no")){
                    idName.setAlpha(0.30f);
                }
                idName.setText(pan_no);
                // Only the first URL is displayed, even if several are stored.
                imgUrls = getUrls(jsonObject, "pan");

                if(imgUrls != null && imgUrls.length > 0){
                    // An empty string, unlike null, records that a stored image exists, so
                    // validate accepts this side without a new pick.
                    pic1Path = "";
                    // The spinner covers the image until Glide reports back. On failure the view
                    // is shown without a bitmap, so the user can still tap it to pick a new image.
                    frontProgress.setVisibility(View.VISIBLE);
                    front.setVisibility(View.GONE);

                    Glide.with(this)
                            .asBitmap()
                            .load(imgUrls[0])
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource,@Nullable Transition<? super Bitmap> transition) {
                                    front.setVisibility(View.VISIBLE);
                                    front.setImageBitmap(resource);
                                    frontProgress.setVisibility(View.INVISIBLE);

                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    front.setVisibility(View.VISIBLE);
                                    frontProgress.setVisibility(View.INVISIBLE);
                                }
                            });
                }

                // Category "25" is the key under doc_info.document; uploadDoc sends the same
                // category value.
                int doc_approval_status = getDocStatus(jsonObject, "25", "pan");
                setDocStatus(doc_approval_status);

            } else if(docType == AADHAAR) {
                idNameHint.setHint(getString(R.string.aadhaar_card_number));
                // Digits-only input and a 12-character cap match the length check in validate.
                idName.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                idName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });


                String aadhar_no = Pay1Library.getTextualValue(jsonObject, "aadhar_no");
                idName.setEnabled(Pay1Library.getTextualIsEditable(jsonObject, "aadhar_no"));

                if(!Pay1Library.getTextualIsEditable(jsonObject, "aadhar_no")){
                    idName.setAlpha(0.30f);
                }
                idName.setText(aadhar_no);

                // The two sides are combined: APPROVED only if both are, otherwise REJECTED takes
                // precedence over INPROCESS. For example, front APPROVED with back INPROCESS gives
                // INPROCESS, while front APPROVED with back UPLOAD matches no case and
                // setDocStatus is not called.
                int aadhaar_front_status = getDocStatus(jsonObject, "25","aadhar_front");
                int aadhar_back_status = getDocStatus(jsonObject, "25","aadhar_back");
                if(aadhaar_front_status == APPROVED &&  aadhar_back_status == APPROVED) {
                    setDocStatus(APPROVED);
                } else if(aadhaar_front_status == REJECTED || aadhar_back_status == REJECTED) {
                    setDocStatus(REJECTED);
                } else if(aadhaar_front_status == INPROCESS || aadhar_back_status == INPROCESS) {
                    setDocStatus(INPROCESS);
                }

                imgUrls = getUrls(jsonObject, "aadhar_front");

                if(imgUrls != null && imgUrls.length > 0){
                    // uploadDoc leaves sides with an empty path out of the list, so an unchanged
                    // stored side is not sent again.
                    pic1Path = "";
                    frontProgress.setVisibility(View.VISIBLE);
                    front.setVisibility(View.INVISIBLE);

                    Glide.with(this)
                            .asBitmap()
                            .load(imgUrls[0])
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource,@Nullable Transition<? super Bitmap> transition) {
                                    front.setVisibility(View.VISIBLE);
                                    front.setImageBitmap(resource);
                                    frontProgress.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    front.setVisibility(View.VISIBLE);
                                    frontProgress.setVisibility(View.INVISIBLE);
                                }
                            });
                }

                imgUrls = getUrls(jsonObject, "aadhar_back");

                if(imgUrls != null && imgUrls.length > 0){
                    pic2Path = "";
                    backProgress.setVisibility(View.VISIBLE);
                    back.setVisibility(View.GONE);

                    Glide.with(this)
                            .asBitmap()
                            .load(imgUrls[0])
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource,@Nullable Transition<? super Bitmap> transition) {
                                    back.setVisibility(View.VISIBLE);
                                    back.setImageBitmap(resource);
                                    backProgress.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    back.setVisibility(View.VISIBLE);
                                    backProgress.setVisibility(View.INVISIBLE);
                                }
                            });
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after the JSON fill so paths picked before recreation replace the server values.
        // Bundle.getString returns the current value as the default when the saved entry is null.
        if(savedInstanceState != null) {
            pic1Path = savedInstanceState.getString("pic1Path", pic1Path);
            pic2Path = savedInstanceState.getString("pic2Path", pic2Path);
            pendingPhotoPath = savedInstanceState.getString("pendingPhotoPath");
        }

        if(docType == PAN) {
            ((View)back.getParent()).setVisibility(View.INVISIBLE);
            backText.setVisibility(View.INVISIBLE);

            idNameHint.setHint(getString(R.string.pan_card_number));
        }

        idLabel.setText(title);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);

        front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When a permission is missing, isPermissionGranted starts the request and this
                // tap does nothing more; the user taps again after granting.
                if(isPermissionGranted()) {
                    // 1 and 2 tell selectImage which side is meant, and so which request codes to
                    // use.
                    selectImage(1);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPermissionGranted()) {
                    selectImage(2);
                }
            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validate()) {
                    uploadDoc();
                }
            }
        });
    }

    /**
     * Reads doc_info.document."25".<key>.urls into an array. A missing level or an empty array
     * gives null, so a non-null result always has at least one URL.
     */
    public String[] getUrls(JSONObject jsonObject, String key){
        String[] urls = null;
        try {
            JSONArray allImageArray = jsonObject.getJSONObject("doc_info").getJSONObject("document").getJSONObject("25").getJSONObject(key).getJSONArray("urls");
            urls = new String[allImageArray.length()];
            for (int i = 0; i < allImageArray.length(); i++) {
                urls[i] = allImageArray.getString(i);
            }
            if(urls.length == 0)
                return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return urls;
    }

    /**
     * Only the three review codes change the view; UPLOAD leaves the status card as the layout
     * defines it. APPROVED also hides submit and disables both image views, which locks the form.
     */
    private void setDocStatus(int approval_status) {
        if(approval_status == APPROVED) {
            statusContainer.setVisibility(View.VISIBLE);
            docStatus.setText(R.string.verified);
            UIUtility.setRightDrawable(ProfileDocUploadActivity.this, docStatus, R.drawable.ic_succapproved);
            submit.setVisibility(View.GONE);
            front.setEnabled(false);
            back.setEnabled(false);
        } else if(approval_status == REJECTED) {
            statusContainer.setVisibility(View.VISIBLE);
            docStatus.setText(R.string.rejected);
            UIUtility.setRightDrawable(ProfileDocUploadActivity.this, docStatus, R.drawable.ic_cancel_black_24dp);
            UIUtility.setTextViewDrawableColor(docStatus, R.color.colorError);
        } else if(approval_status == INPROCESS) {
            statusContainer.setVisibility(View.VISIBLE);
            docStatus.setText(R.string.in_process);
            UIUtility.setRightDrawable(ProfileDocUploadActivity.this, docStatus, R.drawable.ic_info_black_16dp);
            UIUtility.setTextViewDrawableColor(docStatus, R.color.colorPending);
    }
    }


    /**
     * Maps the pay1_status string found at doc_info.document.<category>.<key>. Any other string,
     * or a missing level, gives UPLOAD. The match is case-sensitive, so "approved" also gives
     * UPLOAD.
     */
    public int getDocStatus(JSONObject jsonObject, String category, String key){
        try {
            String pay1_status = jsonObject.getJSONObject("doc_info").getJSONObject("document").getJSONObject(category).getJSONObject(key).getString("pay1_status");
            if(pay1_status.equals("APPROVED")){
                return APPROVED;
            } else if(pay1_status.equals("INPROCESS")){
                return INPROCESS;
            } else if(pay1_status.equals("REJECTED")){
                return REJECTED;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return UPLOAD;
        }
        return UPLOAD;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes without setting a result, so the caller gets RESULT_CANCELED; super still
        // handles the item afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when the pictures and number fit the document type, showing an error
     * dialog for the problem it finds. Later checks can overwrite status, so the order of the
     * blocks matters.
     */
    private boolean validate() {
        boolean status = true;

        if(docType == AADHAAR) {
            // Null means a side has neither a stored image nor a pick; the empty string set from
            // the server data counts as present.
            if(pic1Path == null || pic2Path == null) {
                status = false;
                UIUtility.showAlertDialog(this, getString(R.string.error), getString(R.string.submit_all_required_documents), null, null, null, null);
            }

            // The number check runs when the field is not reported empty or when a picture is
            // already missing, so it can show its own dialog after the missing-picture one.
            // Example: with both pictures set and "12345" typed, the length is 5, not 12, so
            // invalid_aadhaar_number is shown.
            if(!UIUtility.isEmpty(idName, true, getString(R.string.required)) || !status){
                if(idName.getText().length() != 12  || (!TextUtils.isDigitsOnly(idName.getText()) && status)) {
                    status = false;
                    UIUtility.showAlertDialog(this, getString(R.string.error), getString(R.string.invalid_aadhaar_number), null, null, null, null);
                }
            } else {
                status = false;
            }
        }

        if(docType == PAN) {

            // PAN sets status afresh from its single picture.
            if(pic1Path != null ) {
                status = true;
            }else {
                status = false;
                UIUtility.showAlertDialog(this, getString(R.string.error), getString(R.string.submit_all_required_documents), null, null, null, null);
            }

            if(UIUtility.isEmpty(idName, true, getString(R.string.required)) || !status){
                status = false;
            } else if(idName.getText().length() != 10 && status) {
                status = false;
                UIUtility.showAlertDialog(this, getString(R.string.error), getString(R.string.invalid_pan_number), null, null, null, null);
            }
        }

        // Final guard for both types, and for a docType matching neither, where status would still
        // be true.
        if(idName.getText().toString().isEmpty() && status) {
                status = false;
                UIUtility.showAlertDialog(this,getString(R.string.error), getString(R.string.submit_all_required_documents), null, null, null, null);
            }

        return status;
    }

    /**
     * Builds the file list and the number field for the current type, then runs the upload in the
     * background. The response decides between closing with a refresh result and staying on the
     * screen with the server's message.
     */
    private void uploadDoc() {
        List<DocFile> list = new ArrayList<>();
        String key = null;
        String value = null;

        if (docType == PAN) {
            DocFile doc = new DocFile();
            doc.file = pic1Path;
            key = "pan_no";
            value = idName.getText().toString();
            doc.label = "pan";
            list.add(doc);

        } else if (docType == AADHAAR) {
            DocFile doc1 = new DocFile();
            doc1.file = pic1Path;
            doc1.label = "aadhar_front";
            DocFile doc2 = new DocFile();
            doc2.file = pic2Path;
            doc2.label = "aadhar_back";
            key = "aadhar_no";
            value = idName.getText().toString();
            // Sides whose path is empty still show the server image and are skipped, so only newly
            // picked sides are sent; with both unchanged the list is empty. PAN always adds its
            // one entry.
            if(!pic1Path.isEmpty())
                  list.add(doc1);
            if(!pic2Path.isEmpty())
                list.add(doc2);
        }

        // Anonymous subclass so the response is handled by this activity; onPostExecute parses the
        // server reply as JSON.
        DocumentUploadTask documentUploadTask = new DocumentUploadTask(this, retailerID) {
            @Override
            protected void onPostExecute(final String output) {
                super.onPostExecute(output);

                try {
                    JSONObject response = new JSONObject(output);

                    // Accepts "success" in any letter case. The OK button returns REFRESH under
                    // EVENT_TYPE with RESULT_OK and then closes the screen.
                    if (response.getString("status").equalsIgnoreCase("success")) {

                        String msg = response.getString("msg");


                        UIUtility.showAlertDialog(ProfileDocUploadActivity.this, getString(R.string.document_upload), msg, getString(R.string.ok), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.putExtra(EVENT_TYPE, REFRESH);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }, null);

                    }
                    else {
                        // On failure the server's description is shown and the screen stays open
                        // for another try.
                        String err_msg = response.getString("description");
                        UIUtility.showAlertDialog(ProfileDocUploadActivity.this, getString(R.string.document_upload), err_msg, getString(R.string.ok), null, null, null);
                    }
                } catch (JSONException e) {
                    // A response that is not JSON, or lacks the expected fields, is logged and
                    // reported with an error dialog.
                    e.printStackTrace();
                    UIUtility.showAlertDialog(ProfileDocUploadActivity.this, getString(R.string.document_upload), getString(R.string.error), getString(R.string.ok), null, null, null);
                }
            }
        };

        // The arguments are the category, the files, and the number's field name and value.
        documentUploadTask.execute("25", list, key, value);
    }


    /**
     * Offers camera, gallery or cancel for side id (1 front, 2 back). It starts the matching
     * activity for a result that onActivityResult maps back to the side by request code.
     */
    private void selectImage(final int id) {
        final CharSequence[] options = { getString(R.string.take_photo), getString(R.string.choose_gallery),getString(R.string.cancel) };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.add_photo);

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Choices are matched by their displayed text, so the order of the options array
                // does not affect the result.
                if (options[item].equals(getString(R.string.take_photo))) {

                    Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
                    // Null when the Pictures subfolder cannot be created; the choice is then
                    // dropped without starting the camera.
                    File output = getOutputMediaFile(1);
                    if(output == null)
                        return;
                    // Stored before launching because onActivityResult reads the file location
                    // from this field, not from the result intent.
                    pendingPhotoPath = output.getAbsolutePath();

                        // The camera app gets a content Uri from the FileProvider registered under
                        // the package name plus ".provider". Each app that can handle the intent
                        // is granted read and write access to it.
                        Uri uri = FileProvider.getUriForFile(ProfileDocUploadActivity.this, getPackageName() + ".provider", output);
                        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        // Stays -1 only for an id other than 1 or 2.
                        int code = -1;
                        if (id == 1) {
                            code = PIC_ONE_REQUEST;
                        } else if (id == 2) {
                            code = PIC_TWO_REQUEST;
                        }

                        startActivityForResult(intent, code);
                    }

                 else if (options[item].equals(getString(R.string.choose_gallery))) {
                    int code = -1;
                    if (id == 1) {
                        code = PIC_GAL_ONE_REQUEST;
                    } else if (id == 2) {
                        code = PIC_GAL_TWO_REQUEST;
                    }

                    // The gallery returns a content Uri, which onActivityResult turns into a file
                    // path through getPathFromData.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, code);

                } else if (options[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Returns true right away below API 23. From API 33 only CAMERA is checked; from 23 to 32 both
     * write storage and camera are checked, and read storage is also requested. A missing
     * permission starts the request and returns false.
     */
    private boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (Build.VERSION.SDK_INT >= 33) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CAMERA }, PIC_ONE_REQUEST);
                    return false;
                }
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA }, PIC_ONE_REQUEST);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == PIC_ONE_REQUEST && null != permissions && permissions.length > 0) {
            boolean permissionGranted = false, never = false;
            // permissionGranted becomes true when any result is not PERMISSION_GRANTED.
            for (int permission : grantResults)
                permissionGranted = permissionGranted || permission != PackageManager.PERMISSION_GRANTED;
            if (permissionGranted) {
                // never ends up true when any denied permission has no rationale to show, which
                // covers the "don't ask again" case.
                for (int i = 0; i < permissions.length; i++)
                    never = never || (grantResults[i] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]));
                if (never) {
                    new android.app.AlertDialog.Builder(this)
                            .setTitle(R.string.permission_required)
                            .setMessage(R.string.storage_permission)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Only the first permission decides between opening
                                            // the app settings page and asking again.
                                            if (!ActivityCompat.shouldShowRequestPermissionRationale(ProfileDocUploadActivity.this, permissions[0])) {
                                                Intent intent = new Intent();
                                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                                startActivityForResult(intent, PIC_TWO_REQUEST);
                                            } else {
                                                ActivityCompat.requestPermissions(ProfileDocUploadActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PIC_ONE_REQUEST);
                                            }
                                        }
                                    }).show();
                }
            }
        }
    }

    /**
     * Returns the target file in the Pictures subfolder for type 1 (jpg) or 222 (mp4), and null
     * for other types or when the folder cannot be made. Only the file object is built; the file
     * itself is not created here.
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile;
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
     * Returns a small bitmap for the image at path, or null when EXIF cannot be read or decoding
     * throws.
     */
    private Bitmap getThumbNail(String path) {

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // The thumbnail embedded in the EXIF data is used when present, which avoids decoding the
        // full image.
        byte[] thumbArray = exif.getThumbnail();

        if(thumbArray != null) {
            return BitmapFactory.decodeByteArray(thumbArray, 0, thumbArray.length);
        } else {
            try {

                // Without an embedded thumbnail the full file is decoded. An undecodable file
                // makes the bitmap null, and the resulting exception ends in null.
                InputStream imageStream = new FileInputStream(path);
                Bitmap yourBitmap = BitmapFactory.decodeStream(imageStream);

                Float width = new Float(yourBitmap.getWidth());
                Float height = new Float(yourBitmap.getHeight());
                Float ratio = width / height;
                // Width and height are passed unchanged, so the scaling keeps the size; the bitmap
                // then goes through a JPEG round trip at quality 100.
                yourBitmap = Bitmap.createScaledBitmap(yourBitmap, width.intValue(), height.intValue(), false);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                yourBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                yourBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray));
                return yourBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    /**
     * Resolves a gallery Uri to a file path through the MediaStore DATA column. It reads the first
     * row of the query result, and returns null when there is no cursor, row or column.
     */
    private String getPathFromData(Intent data) {
        // Get the Uri of the selected file
        Uri uri = data.getData();

        String[] projection = new String[] {  MediaStore.Images.Media.DATA };

        Cursor cursor = getContentResolver().query( uri, projection, null, null, null);
        if (cursor == null)
            return null;
        String filePath = null;
        int columnIndex = cursor.getColumnIndex( projection[0] );
        if (cursor.moveToFirst() && columnIndex >= 0) {
            filePath = cursor.getString( columnIndex );
        }
        cursor.close();
        return filePath;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving all three paths lets a camera or gallery result that arrives after recreation
        // still land in the right field.
        outState.putString("pic1Path", pic1Path);
        outState.putString("pic2Path", pic2Path);
        outState.putString("pendingPhotoPath", pendingPhotoPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks leave the paths and images unchanged.
        if(resultCode == RESULT_OK) {

            if (requestCode == PIC_ONE_REQUEST) {
                // Camera results carry no data to read; the path comes from pendingPhotoPath, set
                // in selectImage.
                pic1Path = pendingPhotoPath;
                Glide.with(this)
                        .load(Uri.fromFile(new File(pic1Path)))
                        .into(front);
            } else if (requestCode == PIC_TWO_REQUEST) {
                pic2Path = pendingPhotoPath;
                Glide.with(this)
                        .load(Uri.fromFile(new File(pic2Path)))
                        .into(back);
            } else if (requestCode == PIC_GAL_ONE_REQUEST) {
                // A gallery result with no resolvable file path is ignored, keeping the previous
                // pick.
                String path = getPathFromData(data);
                if (path == null)
                    return;
                pic1Path = path;
                Glide.with(this)
                        .load(Uri.fromFile(new File(pic1Path)))
                        .into(front);
            } else if (requestCode == PIC_GAL_TWO_REQUEST) {
                String path = getPathFromData(data);
                if (path == null)
                    return;
                pic2Path = path;
                Glide.with(this)
                        .load(Uri.fromFile(new File(pic2Path)))
                        .into(back);
            }
        }
    }
}
