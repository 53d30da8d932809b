/*
 * Lets a user view and upload identity-document images with the card number: a PAN card needs one
 * image, an Aadhaar card needs a front and a back. onCreate reads the document-info JSON from
 * Pay1Library, fills the number field, loads any images the server already holds with Glide and
 * shows a review status. Tapping an image checks permissions and then offers camera or gallery;
 * onActivityResult stores the chosen file path in pic1Path or pic2Path and previews it. Submit
 * runs validate and then uploadDoc, which sends the files through DocumentUploadTask under group
 * key "25" and, on success, finishes with a REFRESH result. pendingCameraPath is saved across
 * activity recreation so a camera result can still find its file.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * pic1Path and pic2Path have three meanings across callbacks: null while nothing is chosen, an
 * empty string when the server already holds an image for that side, and a local file path once
 * the user picks one. validate and uploadDoc both depend on this distinction.
 */
public class ProfileDocUploadActivityBackup extends AppCompatActivity {

    /**
     * Intent extra key for the retailer whose documents are shown. Its presence does two things in
     * onCreate: it overrides the user id, and it switches to the retailer document info instead of
     * the user's own.
     */
    public static String RETAILER_ID = "";
    /**
     * Read as an int extra in onCreate. AADHAAR or PAN selects the layout; any other value,
     * including the default 0, runs neither branch and leaves the title empty.
     */
    public static String DOC_TYPE = "doc_type";
    /**
     * Key of the extra put on the result intent; the success dialog in uploadDoc sets it to
     * REFRESH.
     */
    public static String EVENT_TYPE = "doc_type";
    public static final int AADHAAR = 1;
    public static final int PAN = 2;
    /**
     * Review states produced by getDocStatus from the server's status text and consumed by
     * setDocStatus.
     */
    public static final int REJECTED = 1;
    public static final int APPROVED = 2;
    public static final int INPROCESS = 3;
    /**
     * Event codes for the result extra; uploadDoc sends REFRESH when an upload succeeds.
     */
    public static final int CLOSE = 2;
    public static final int REFRESH = 3;
    /**
     * Status for a side with no recognised review text or no entry at all. setDocStatus shows no
     * badge for it and leaves submit enabled.
     */
    public static final int UPLOAD = 4;
    private static final String IMAGE_DIRECTORY_NAME = "Pay1";
    /**
     * Request codes for startActivityForResult: camera for front or back, then gallery for front
     * or back. onActivityResult branches on these four values.
     */
    private static final int PIC_ONE_REQUEST = 1001;
    private static final int PIC_TWO_REQUEST = 1002;
    private static final int PIC_GAL_ONE_REQUEST = 1003;
    private static final int PIC_GAL_TWO_REQUEST = 1004;

    private Toolbar toolbar;
    private TextView submit;
    private EditText idName;
    private ImageView back;
    private ImageView front;
    private ProgressBar backProgress;
    private ProgressBar frontProgress;
    private TextView frontText;
    private TextView backText;
    private String pic1Path;
    private String pic2Path;
    /**
     * Absolute path of the file handed to the camera app. It is read by onActivityResult only for
     * the two camera request codes.
     */
    private String pendingCameraPath;
    private int docType;
    private String retailerID;
    public static String douUploadResponse = "";
    private TextInputLayout idNameHint;
    private TextView idLabel;
    private CardView statusContainer;
    private TextView docStatus;
    PlatformV2Presenter platformV2Presenter;

    /**
     * The order of steps matters: the saved camera path is restored first, then the extras are
     * read and the views bound, and only then is the JSON filled in, which needs those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target if the activity was recreated while the camera app was in
        // front, so the coming result can still be matched to its file.
        if (savedInstanceState != null) {
            pendingCameraPath = savedInstanceState.getString("pendingCameraPath");
        }
        super.setContentView(R.layout.activity_profile_doc_upload);
        // With the default 0, neither document branch below runs and the number field keeps only
        // the empty-check in validate.
        docType = getIntent().getIntExtra(DOC_TYPE, 0);
        // Defaults to the logged-in user's id; the uploader receives whichever id is left here.
        retailerID = Constant.UserId;
        if (getIntent().hasExtra(RETAILER_ID)) {
            retailerID = getIntent().getStringExtra(RETAILER_ID);
        }
        toolbar = findViewById(R.id.toolbar);
        idName = findViewById(R.id.idName);
        idLabel = findViewById(R.id.idLabel);
        statusContainer = findViewById(R.id.statusContainer);
        docStatus = findViewById(R.id.docStatus);
        idNameHint = findViewById(R.id.idNameHint);
        backProgress = findViewById(R.id.backProgress);
        frontProgress = findViewById(R.id.frontProgress);
        front = findViewById(R.id.front);
        back = findViewById(R.id.back);
        frontText = findViewById(R.id.frontText);
        backText = findViewById(R.id.backText);
        submit = findViewById(R.id.submit);
        String title = "";
        if (docType == AADHAAR)
            title = getString(R.string.aadhaar_card);
        else if (docType == PAN)
            title = getString(R.string.pan_card);
        try {
            JSONObject jsonObject;
            // Both sources are parsed the same way below; only the stored JSON string differs.
            if (getIntent().hasExtra(RETAILER_ID))
                jsonObject = new JSONObject(Pay1Library.getDocumentInfoRetailer());
            else
                jsonObject = new JSONObject(Pay1Library.getDocumentInfo());
            if (docType == PAN) {
                String idNumber = Pay1Library.getTextualValue(jsonObject, "pan_no");
                // The server marks whether the number may be changed. A locked field is disabled
                // and dimmed to 30% opacity so it reads as fixed.
                idName.setEnabled(Pay1Library.getTextualIsEditable(jsonObject, "pan_no"));
                if (!Pay1Library.getTextualIsEditable(jsonObject, "pan_no")) {
                    idName.setAlpha(0.3f);
                }
                idName.setText(idNumber);

                String[] images = getUrls(jsonObject, "pan");
                if (images != null) {
                    if (images.length > 0) {
                        // An empty path records that the server already has this side. validate
                        // then accepts it without a new pick.
                        pic1Path = "";
                        frontProgress.setVisibility(View.VISIBLE);
                        // The image stays hidden with the spinner shown until Glide delivers the
                        // bitmap. A failed load shows the image view again so it can be tapped.
                        front.setVisibility(View.GONE);
                        Glide.with(this).asBitmap().load(images[0]).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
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
                }

                // PAN has a single entry under group key "25", so its status is shown directly
                // without combining.
                int docStatus = getDocStatus(jsonObject, "25", "pan");
                setDocStatus(docStatus);
            } else if (docType == AADHAAR) {
                idNameHint.setHint(getString(R.string.aadhaar_card_number));
                // Aadhaar entry is limited to digits and to 12 characters at the keyboard level;
                // validate checks the same rule again on submit.
                idName.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                idName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                String idNumber = Pay1Library.getTextualValue(jsonObject, "aadhar_no");
                idName.setEnabled(Pay1Library.getTextualIsEditable(jsonObject, "aadhar_no"));
                if (!Pay1Library.getTextualIsEditable(jsonObject, "aadhar_no")) {
                    idName.setAlpha(0.3f);
                }
                idName.setText(idNumber);

                int frontStatus = getDocStatus(jsonObject, "25", "aadhar_front");
                int backStatus = getDocStatus(jsonObject, "25", "aadhar_back");

                // Both sides must be approved for APPROVED, and either side rejected wins over
                // in-process. For example, front APPROVED and back INPROCESS gives INPROCESS,
                // while front REJECTED and back APPROVED gives REJECTED. If both sides are UPLOAD,
                // no status is shown.
                if (frontStatus == APPROVED && backStatus == APPROVED)
                    setDocStatus(APPROVED);
                else if (frontStatus == REJECTED || backStatus == REJECTED)
                    setDocStatus(REJECTED);
                else if (frontStatus == INPROCESS || backStatus == INPROCESS)
                    setDocStatus(INPROCESS);

                String[] images = getUrls(jsonObject, "aadhar_front");
                if (images != null) {
                    if (images.length > 0) {
                        // Same empty-path marker as for PAN, here for the front side.
                        pic1Path = "";
                        frontProgress.setVisibility(View.VISIBLE);
                        front.setVisibility(View.INVISIBLE);
                        Glide.with(this).asBitmap().load(images[0]).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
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
                }

                // The back image is handled independently of the front, so one side can be on the
                // server while the other still needs a pick.
                images = getUrls(jsonObject, "aadhar_back");
                if (images != null) {
                    if (images.length > 0) {
                        // Marks the back side as present on the server, so validate accepts an
                        // Aadhaar card whose two sides already exist.
                        pic2Path = "";
                        backProgress.setVisibility(View.VISIBLE);
                        back.setVisibility(View.GONE);
                        Glide.with(this).asBitmap().load(images[0]).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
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
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // PAN has no back side, so the back image's whole container and its caption are hidden
        // rather than just the image.
        if (docType == PAN) {
            ((View) back.getParent()).setVisibility(View.INVISIBLE);
            backText.setVisibility(View.INVISIBLE);
            idNameHint.setHint(getString(R.string.pan_card_number));
        }

        idLabel.setText(title);

        // The toolbar becomes the action bar before its title and up arrow are set;
        // getSupportActionBar would return null otherwise.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);

        // On API 23 and above without permissions, the first tap only triggers the permission
        // request. The user must tap again after granting to reach the picker.
        front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPermissionGranted())
                    selectImage(1);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPermissionGranted())
                    selectImage(2);
            }
        });

        // Upload runs only when validate passes; validate has already shown any error to the user.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate())
                    uploadDoc();
            }
        });
    }

    /**
     * Reads doc_info.document."25".<key>.urls into a string array. A missing level at any depth or
     * an empty array gives null, so callers only need the null check before using element 0.
     */
    public String[] getUrls(JSONObject jsonObject, String key) {
        try {
            JSONArray jsonArray = jsonObject.getJSONObject("doc_info").getJSONObject("document").getJSONObject("25").
                    getJSONObject(key).getJSONArray("urls");
            String[] strings = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                strings[i] = jsonArray.getString(i);
            }
            if (strings != null && strings.length == 0)
                strings = null;
            return strings;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows a badge for APPROVED, REJECTED or INPROCESS. Any other value, such as UPLOAD, changes
     * nothing and leaves the status container as the layout sets it. Only APPROVED hides submit
     * and disables both image taps, so an approved document cannot be replaced from this screen.
     */
    private void setDocStatus(int status) {
        if (status == APPROVED) {
            statusContainer.setVisibility(View.VISIBLE);
            docStatus.setText(R.string.verified);
            UIUtility.setRightDrawable(this, docStatus, R.drawable.ic_succapproved);
            submit.setVisibility(View.GONE);
            front.setEnabled(false);
            back.setEnabled(false);
        } else if (status == REJECTED) {
            statusContainer.setVisibility(View.VISIBLE);
            docStatus.setText(R.string.rejected);
            UIUtility.setRightDrawable(this, docStatus, R.drawable.ic_cancel_black_24dp);
            UIUtility.setTextViewDrawableColor(docStatus, R.color.colorError);
        } else if (status == INPROCESS) {
            statusContainer.setVisibility(View.VISIBLE);
            docStatus.setText(R.string.in_process);
            UIUtility.setRightDrawable(this, docStatus, R.drawable.ic_info_black_16dp);
            UIUtility.setTextViewDrawableColor(docStatus, R.color.colorPending);
        }
    }

    /**
     * Maps pay1_status under doc_info.document.<keyId>.<key> to a status code. Matching is exact
     * and case-sensitive, so "approved" in lower case gives UPLOAD, as does any unknown text or a
     * missing path.
     */
    public int getDocStatus(JSONObject jsonObject, String keyId, String key) {
        try {
            String status = jsonObject.getJSONObject("doc_info").getJSONObject("document").getJSONObject(keyId).
                    getJSONObject(key).getString("pay1_status");
            int value;
            if (status.equals("APPROVED"))
                value = APPROVED;
            else if (status.equals("INPROCESS"))
                value = INPROCESS;
            else if (status.equals("REJECTED"))
                value = REJECTED;
            else
                value = UPLOAD;
            return value;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return UPLOAD;
    }

    /**
     * The up arrow closes the screen without setting a result, so the caller receives no REFRESH
     * event.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows at most one alert dialog per call. The first picture check alerts unconditionally and
     * sets ok to false; every later alert is guarded by ok, so nothing else pops up after a
     * failure. The field check through UIUtility.isEmpty also clears ok, which suppresses the
     * later alerts.
     */
    private boolean validate() {
        boolean ok = true;
        if (docType == AADHAAR) {
            // A non-null path passes, including the empty server marker. For Aadhaar, both sides
            // must be either picked or already on the server.
            if (pic1Path != null && pic2Path != null)
                ok = true;
            else {
                ok = false;
                UIUtility.showAlertDialog(this, getString(R.string.error), getString(R.string.submit_all_required_documents), null, null, null, null);
            }
            if (UIUtility.isEmpty(idName, true, getString(R.string.required)))
                ok = false;
            // The Aadhaar number needs exactly 12 digits. For example, "12345678901" with 11
            // characters fails here and shows the invalid-number alert, but only if the images and
            // empty-field checks passed first.
            if (!(idName.getText().length() == 12 && (TextUtils.isDigitsOnly(idName.getText())))) {
                if (ok) {
                    UIUtility.showAlertDialog(this, getString(R.string.error), getString(R.string.invalid_aadhaar_number), null, null, null, null);
                    ok = false;
                }
            }
        }
        if (docType == PAN) {
            // Reassigns ok to true, but since only one document branch runs and ok starts true,
            // this never overrides an earlier failure.
            if (pic1Path != null)
                ok = true;
            else {
                ok = false;
                UIUtility.showAlertDialog(this, getString(R.string.error), getString(R.string.submit_all_required_documents), null, null, null, null);
            }
            if (UIUtility.isEmpty(idName, true, getString(R.string.required)))
                ok = false;
            // For PAN only the length of 10 is checked; letters and digits are not validated here.
            if (!(idName.getText().length() == 10)) {
                if (ok) {
                    UIUtility.showAlertDialog(this, getString(R.string.error), getString(R.string.invalid_pan_number), null, null, null, null);
                    ok = false;
                }
            }
        }
        // Last guard for an empty number. It also covers a docType that matches neither branch,
        // where this is the only check made.
        if (idName.getText().toString().isEmpty()) {
            if (ok) {
                UIUtility.showAlertDialog(this, getString(R.string.error), getString(R.string.submit_all_required_documents), null, null, null, null);
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Packs the paths into DocFile entries labelled with the same server keys that getUrls and
     * getDocStatus read. docName names the number field the server should update.
     */
    private void uploadDoc() {
        List<DocumentUploadTask.DocFile> files = new ArrayList<>();
        String docName = null;
        String number = null;
        if (docType == PAN) {
            DocumentUploadTask.DocFile docFile = new DocumentUploadTask.DocFile();
            docFile.file = pic1Path;
            docFile.label = "pan";
            docName = "pan_no";
            number = idName.getText().toString();
            files.add(docFile);
        } else if (docType == AADHAAR) {
            DocumentUploadTask.DocFile docFile = new DocumentUploadTask.DocFile();
            docFile.file = pic1Path;
            docFile.label = "aadhar_front";
            DocumentUploadTask.DocFile docFile2 = new DocumentUploadTask.DocFile();
            docFile2.file = pic2Path;
            docFile2.label = "aadhar_back";
            docName = "aadhar_no";
            // A side with an empty path is already on the server, so it is left out. Replacing
            // only the back sends one file. Both paths are non-null here because validate required
            // them.
            if (!pic1Path.isEmpty())
                files.add(docFile);
            if (!pic2Path.isEmpty())
                files.add(docFile2);
            number = idName.getText().toString();
        }
        // onPostExecute receives the response body. A "success" status, in any letter case, shows
        // msg; pressing OK returns RESULT_OK with REFRESH so the caller can reload, then closes.
        // Any other status shows description and keeps the screen open for another try.
        DocumentUploadTask task = new DocumentUploadTask(this, retailerID) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        final String msg = jsonObject.getString("msg");
                        UIUtility.showAlertDialog(ProfileDocUploadActivityBackup.this,
                                getString(R.string.document_upload), msg,
                                getString(R.string.ok), null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.putExtra(EVENT_TYPE, REFRESH);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }, null);
                    } else {
                        final String msg = jsonObject.getString("description");
                        UIUtility.showAlertDialog(ProfileDocUploadActivityBackup.this,
                                getString(R.string.document_upload), msg,
                                getString(R.string.ok), null, null, null);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or one that lacks status, msg or description, ends
                    // here and gets a generic error dialog.
                    e.printStackTrace();
                    UIUtility.showAlertDialog(ProfileDocUploadActivityBackup.this,
                            getString(R.string.document_upload), getString(R.string.error),
                            getString(R.string.ok), null, null, null);
                }
            }
        };
        // The arguments are, in order: the document group key "25", the file list, the server name
        // of the number field and the number text.
        task.execute("25", files, docName, number);

    }

    /**
     * target 1 means the front image and 2 the back. The tapped option is identified by comparing
     * its label with the string resources, so all three labels must be distinct.
     */
    private void selectImage(final int target) {
        final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.choose_gallery), getString(R.string.cancel)};
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.add_photo);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getString(R.string.take_photo))) {
                    int requestCode = -1;
                    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // Type 1 asks for a .jpg name. If the Pictures subfolder cannot be created,
                    // the tap ends here without starting the camera.
                    File capturedFile = getOutputMediaFile(1);
                    if (capturedFile == null)
                        return;

                    // The path is kept before the camera starts because, when EXTRA_OUTPUT is
                    // given, the result intent carries no path. onActivityResult copies it into
                    // the side's field once a photo is taken.
                    pendingCameraPath = capturedFile.getAbsolutePath();
                    // The authority is the package name plus ".provider".
                    // FileProvider.getUriForFile throws if no provider with this authority covers
                    // the file's folder.
                    Uri uri = FileProvider.getUriForFile(ProfileDocUploadActivityBackup.this, getPackageName() + ".provider", capturedFile);
                    List<ResolveInfo> resInfoList =
                            getPackageManager()
                                    .queryIntentActivities(intent,
                                            PackageManager.MATCH_DEFAULT_ONLY);
                    // Read and write access on the content URI is granted to every activity that
                    // can handle the capture intent, so whichever camera app answers can write
                    // into the file.
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, uri,
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    // place the photo uri in the intent as an extra
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // The request code carries the side through the camera app, since the result
                    // intent does not say which image was tapped.
                    if (target == 1) {
                        requestCode = PIC_ONE_REQUEST;
                    } else if (target == 2) {
                        requestCode = PIC_TWO_REQUEST;
                    }
                    startActivityForResult(intent, requestCode);
                } else if (options[item].equals(getString(R.string.choose_gallery))) {
                    int requestCode = -1;
                    if (target == 1) {
                        requestCode = PIC_GAL_ONE_REQUEST;
                    } else if (target == 2) {
                        requestCode = PIC_GAL_TWO_REQUEST;
                    }
                    // The gallery returns a content URI in the result data, which getPathFromData
                    // turns into a file path.
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, requestCode);
                } else if (options[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Returns true on API 23 and above only when both storage write and camera are granted.
     * Otherwise it requests write, read and camera under code 1001 and returns false so the caller
     * skips the picker; read is requested but not checked. Below API 23 it always returns true.
     */
    private boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        1001);
                return false;
            } else {
                return true;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Handles only the answer to request 1001. When every permission is granted, nothing
        // further happens, so the user taps the image again to pick.
        if (requestCode == 1001) {
            if (permissions != null && permissions.length > 0) {
                boolean requested = false;
                for (int r : grantResults) {
                    if (r != PackageManager.PERMISSION_GRANTED)
                        requested = true;
                }
                // A plain denial does nothing. The dialog only appears when some denied permission
                // can no longer show a rationale, which means "don't ask again" or a device policy.
                if (requested) {
                    boolean neverAskAgain = false;
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                                && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))
                            neverAskAgain = true;
                    }

                    if (neverAskAgain) {
                        android.app.AlertDialog alertDialog =
                                new android.app.AlertDialog.Builder(this)
                                        .setTitle(R.string.permission_required)
                                        .setMessage(R.string.storage_permission)
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Only the first permission in the array decides
                                                // between opening the app's settings page and asking
                                                // again.
                                                if (!ActivityCompat.shouldShowRequestPermissionRationale(ProfileDocUploadActivityBackup.this, permissions[0])) {
                                                    //Never ask again selected, or device policy prohibits the app from having that permission.
                                                    Intent intent = new Intent();
                                                    intent.setAction(
                                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                                    intent.setData(uri);
                                                    // Opens this app's details page in system settings,
                                                    // where the user can grant a permission that can no
                                                    // longer be requested from the app.
                                                    startActivityForResult(intent, 1002);
                                                } else {
                                                    ActivityCompat.requestPermissions(ProfileDocUploadActivityBackup.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                                            1001);
                                                }
                                            }
                                        })
                                        .show();
                    }
                }
            }
        }
    }

    /**
     * Builds a name in the public Pictures folder's Pay1 subfolder as IMG_yyyyMMdd_HHmmss.jpg for
     * type 1 or VID_yyyyMMdd_HHmmss.mp4 for type 222. Any other type, or a folder that cannot be
     * made, gives null. The file itself is not created here, and two calls in the same second
     * return the same name.
     */
    private static File getOutputMediaFile(int type) {

        //make a new file directory inside the public pictures folder
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

        //if this folder does not exist
        if (!mediaStorageDir.exists()) {
            //if you cannot make this folder return
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        //take the current timeStamp
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile = null;
        //and make a media file:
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
     * Returns the EXIF thumbnail when the image has one. Otherwise it decodes the full file,
     * re-encodes it as JPEG at quality 100 and decodes the result again. It returns null if EXIF
     * cannot be read or any step of the fallback throws.
     */
    private Bitmap getThumbNail(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        byte[] thumb = exif.getThumbnail();
        if (thumb != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
            return bitmap;
        } else {
            try {
                FileInputStream inputStream = new FileInputStream(path);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                Float width = new Float(bitmap.getWidth());
                Float height = new Float(bitmap.getHeight());
                Float ratio = width / height;
                // Scaling to the bitmap's own width and height keeps its size unchanged.
                bitmap = Bitmap.createScaledBitmap(bitmap, width.intValue(), height.intValue(), false);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                Bitmap compressedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray));
                return compressedBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Resolves the picked content URI to a file path through the MediaStore DATA column, reading
     * only the first row of the result.
     */
    private String getPathFromData(Intent data) {
        // Returns null when the query fails or gives no cursor, no row or no MediaStore DATA
        // column.
        Uri uri = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor;
        try {
            cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The cursor is closed on every path that opened one; returning here is safe because
        // nothing was opened.
        if (cursor == null)
            return null;
        String path = null;
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (columnIndex >= 0)
                path = cursor.getString(columnIndex);
        }
        cursor.close();
        return path;
    }

    /**
     * Pairs with the restore in onCreate. Without it, a recreated activity would lose the camera
     * target and the camera result would have no file to point at.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pendingCameraPath", pendingCameraPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the preview as it was. Camera paths are copied from
        // pendingCameraPath, and gallery results read a path from the data.
        if (resultCode == RESULT_OK) {
            if (requestCode == PIC_ONE_REQUEST) {
                // This also replaces the empty server marker, so uploadDoc will send the new photo
                // for this side.
                pic1Path = pendingCameraPath;
                Glide.with(this).load(Uri.fromFile(new File(pic1Path))).into(front);
            } else if (requestCode == PIC_TWO_REQUEST) {
                pic2Path = pendingCameraPath;
                Glide.with(this).load(Uri.fromFile(new File(pic2Path))).into(back);
            } else if (requestCode == PIC_GAL_ONE_REQUEST) {
                // A gallery pick that cannot be resolved to a path leaves both the preview and the
                // stored path unchanged.
                String path = getPathFromData(data);
                if (path != null) {
                    pic1Path = path;
                    Glide.with(this).load(Uri.fromFile(new File(pic1Path))).into(front);
                }
            } else if (requestCode == PIC_GAL_TWO_REQUEST) {
                String path = getPathFromData(data);
                if (path != null) {
                    pic2Path = path;
                    Glide.with(this).load(Uri.fromFile(new File(pic2Path))).into(back);
                }
            }
        }
    }
}
