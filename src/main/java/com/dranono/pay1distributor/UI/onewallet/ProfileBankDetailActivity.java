/*
 * Lets a user enter a bank account, attach a cancelled cheque or passbook photo, and send both for
 * verification. The account details are the holder name, the account number typed twice, an IFSC
 * code and a bank picked from a fetched list. onCreate reads the intent extras, resolves the
 * server field labels and section id with getLables, and starts the bank list fetch. Submit runs
 * validate, then calls uploadDoc followed by makeAPICall, or makeAPICall alone, depending on
 * callDocUploade. Image picks go through isPermissionGranted, selectImage and onActivityResult,
 * which store local paths in file1 and file2 for the upload. profileData is the JSON shared by the
 * status, URL and textual lookups, and imtFlag "1" hides the document area and loads a secondary
 * bank section instead.
 */
package com.dranono.pay1distributor.UI.onewallet;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dranono.pay1distributor.Modals.Bank;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.AuthenticationInterceptor;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.paymentgateway.network.BaseTask;
import com.dranono.pay1distributor.UI.paymentgateway.network.DocumentUploadTask;
import com.dranono.pay1distributor.Utils.ApplicationPreference;
import com.dranono.pay1distributor.Utils.Pay1Library;
import com.dranono.pay1distributor.Utils.UIUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State gathered across callbacks (picked paths, labels, section id, upload mode) lives in fields.
 * Only pendingPhotoPath is written to the saved instance state, so everything else starts over
 * when the activity is recreated.
 */
public class ProfileBankDetailActivity extends AppCompatActivity {

    /**
     * Document states returned by getDocStatus. UPLOAD (4) is also the fallback when the status
     * text is not recognised or the JSON path is missing.
     */
    public static final int UPLOAD = 4;
    public static final int APPROVED = 2;
    public static final int INPROCESS = 3;
    public static final int REJECTED = 1;
    /**
     * Request code for the ACTION_OPEN_DOCUMENT picker used above Android 10. Unlike the gallery
     * codes it does not tell which slot to fill, so onActivityResult reads selectionFlag instead.
     */
    private static final int OPEN_FOLDER_REQUEST_CODE = 2775;
    private Toolbar toolbar;
    private EditText accountNumber;
    private EditText confAccountNumber;
    private EditText accountName;
    private EditText ifsc;
    private AutoCompleteTextView bankName;
    private TextView submit;
    private ImageView cheque;
    private ImageView passbook;
    private TextView docStatus;
    private CardView statusContainer;
    /**
     * Profile JSON read under doc_info by getDocStatus, getUrls, getTextualParams,
     * isMoreThen30Days and setBankDetail. A JSON miss in those lookups falls back to each method's
     * default (UPLOAD, null or false).
     */
    private JSONObject profileData;
    private ProgressBar chequeProgress;
    private ProgressBar passbookProgress;
    /**
     * Adapter built by loadBankData from the fetched list and attached to bankName for
     * suggestions.
     */
    private ArrayAdapter<Bank> bankAdapter;
    private List<Bank> bankList;
    /**
     * Bank last picked from the dropdown; typing a name without picking leaves it unchanged.
     */
    private Bank bank;
    /**
     * True when either document is already APPROVED. In that state submit shows a change-policy
     * message instead of sending anything. The IMT flow forces it back to false so the form can be
     * sent.
     */
    private boolean isBankValidated = false;
    /**
     * Local path of the cheque image; file2 is the same for the passbook. null means nothing
     * picked. "" means the server already holds a copy (set by setBankDetail), which satisfies
     * validate but is skipped by uploadDoc.
     */
    private String file1;
    private String file2;
    /** Path given to the camera, kept until the capture returns RESULT_OK. */
    private String pendingPhotoPath;
    private ProgressDialog progressDialog;
    private static final String IMAGE_DIRECTORY_NAME = "Pay1";
    /**
     * Camera request codes for the cheque and passbook. PIC_ONE_REQUEST is also the permission
     * request code used by both image taps. PIC_TWO_REQUEST makes isPermissionGranted skip the
     * camera permission, and it is the code used when the app settings page is opened.
     */
    private final static int PIC_ONE_REQUEST = 1001;
    private final static int PIC_TWO_REQUEST = 1002;

    /**
     * Gallery (ACTION_PICK) request codes for the cheque and passbook, used up to Android 10.
     */
    private final static int PIC_GAL_ONE_REQUEST = 1004;
    private final static int PIC_GAL_TWO_REQUEST = 1005;
    /**
     * Copied from the intent. "1" hides the document area, drops the document requirement in
     * validate and makes onCreate load a secondary bank section.
     */
    public String imtFlag = "0";

    private final static int PERMISSION_REQUEST_CODE = 5905;
    /**
     * Slot the next picked image fills: 1 for the cheque, 2 for the passbook. It is set by the
     * image taps and read by the open-document result and by the permission result for codes other
     * than PIC_ONE_REQUEST.
     */
    private int selectionFlag = 1;


    /**
     * Label array from the labelData extra. getLables scans the values of its objects for field
     * labels when no rejected fields were passed.
     */
    JSONArray add_account = new JSONArray();

    /**
     * Rejected fields from the intent. The first entry is parsed as a JSON object whose keys
     * become labels, and the first entry of the section id list is paired with it.
     */
    private ArrayList<String> arrlstBankDetailsRejcted = new ArrayList<>();
    private ArrayList<String> arrlstBankDetailsRejctedSectionID = new ArrayList<>();

    /**
     * Section id sent as the type by makeAPICall and used to choose the block in
     * getSecondaryBankInfo. Only "21" turns on the document-upload fallback after a failed
     * verification.
     */
    private String section_id;
    /**
     * Server field names used as JSON keys in makeAPICall; each stays null until getLables finds a
     * matching key or value.
     */
    private String bank_nameLable;
    private String ifsc_code;
    private String account_no;
    private String acc_holder_name;
    private LinearLayout llCheckbookLable;
    private LinearLayout llllCheckbookCard;
    private LinearLayout llLabelsBottom;
    /**
     * 0 sends the text only. 1, set after a section 21 verification fails, makes the next
     * confirmed submit upload the documents before sending the text.
     */
    int callDocUploade = 0;
    /**
     * Id of the bank picked from the dropdown, -1 until a pick is made.
     */
    private long bank_id = -1;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path, so a capture that returns after the activity was
        // recreated can still fill its slot.
        if (savedInstanceState != null) {
            pendingPhotoPath = savedInstanceState.getString("pendingPhotoPath");
        }
        super.setContentView(R.layout.activity_upload_bank_details);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.bank_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Starts the bank list fetch behind a non-cancellable progress dialog. The Retrofit
        // callback runs later on the main thread, after bankName below has been looked up.
        getAllBanks();
        statusContainer = findViewById(R.id.statusContainer);
        docStatus = findViewById(R.id.docStatus);
        accountNumber = findViewById(R.id.accountNumber);
        confAccountNumber = findViewById(R.id.confAccountNumber);
        accountName = findViewById(R.id.accountName);
        bankName = findViewById(R.id.input_bank_name);
        ifsc = findViewById(R.id.ifsc);
        chequeProgress = findViewById(R.id.checkProgress);
        passbookProgress = findViewById(R.id.passbookProgress);
        cheque = findViewById(R.id.cheque);
        passbook = findViewById(R.id.passbook);
        // The extras are read only when imtFlag is present. The two lists are assigned after
        // labelData parses, so a JSONException leaves both empty and getLables falls back to
        // add_account.
        if (getIntent().hasExtra("imtFlag")) {
            imtFlag = getIntent().getStringExtra("imtFlag");
            try {
                add_account = new JSONArray(getIntent().getStringExtra("labelData"));
                arrlstBankDetailsRejcted = getIntent().getStringArrayListExtra("rejectdFields");
                arrlstBankDetailsRejctedSectionID = getIntent().getStringArrayListExtra("rejectdFieldsSectionID");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Must run after the extras are read and before the IMT branch, which uses the section_id
        // set here.
        getLables();
        submit = (TextView) findViewById(R.id.submit);
        llCheckbookLable = findViewById(R.id.llCheckbookLable);
        llllCheckbookCard = findViewById(R.id.llCheckbookCard);
        llLabelsBottom = findViewById(R.id.llLabelsBottom);

        try {

            // Either document APPROVED under category 25 locks both image picks and shows the
            // verified badge. Any exception thrown here is swallowed and leaves the form editable.
            if (getDocStatus("25", "cancelled_cheque") == APPROVED || getDocStatus("25", "passbook") == APPROVED) {
                isBankValidated = true;
                passbook.setEnabled(false);
                cheque.setEnabled(false);
                statusContainer.setVisibility(View.VISIBLE);
                docStatus.setText(R.string.verified);
                UIUtility.setRightDrawable(this, docStatus, R.drawable.ic_success);
                accountName.clearFocus();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // IMT flow: hide the document area, clear the verified state so submit can send, and load
        // the secondary section. With no rejected fields, the id passed is whatever getLables read
        // from add_account, which may still be null.
        if (imtFlag.equals("1")) {
            llCheckbookLable.setVisibility(View.GONE);
            llllCheckbookCard.setVisibility(View.GONE);
            llLabelsBottom.setVisibility(View.GONE);
            statusContainer.setVisibility(View.GONE);
            isBankValidated = false;
            if (arrlstBankDetailsRejcted.size() > 0) {
                section_id = arrlstBankDetailsRejctedSectionID.get(0);
                getSecondaryBankInfo(section_id);
            } else {
                getSecondaryBankInfo(section_id);
            }
        } else {
            llCheckbookLable.setVisibility(View.VISIBLE);
            llllCheckbookCard.setVisibility(View.VISIBLE);
        }

        // selectionFlag is set before the permission check, so a later permission result or
        // document pick knows which slot to fill. Both taps pass PIC_ONE_REQUEST, so the camera
        // permission is asked for as well.
        cheque.setOnClickListener(view -> {
            selectionFlag = 1;
            if (isPermissionGranted(PIC_ONE_REQUEST)) {
                selectImage(1);
            }
        });

        passbook.setOnClickListener(view -> {
            selectionFlag = 2;
            if (isPermissionGranted(PIC_ONE_REQUEST)) {
                selectImage(2);
            }
        });

        // There are three outcomes. Valid and not yet verified asks for confirmation, then either
        // uploads the documents first (callDocUploade 1) or sends the text directly. Verified
        // shows a policy message. Invalid input stops here, leaving the errors validate has set.
        submit.setOnClickListener(view -> {
            if (validate() && !isBankValidated) {

                UIUtility.showAlertDialog(ProfileBankDetailActivity.this, getString(R.string.confirm_update), getString(R.string.bank_details_cannot_be_change_later), getString(R.string.confirm), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (callDocUploade == 1) {
                            uploadDoc();
                        } else {
                            if (imtFlag.equals("1")) {
                                makeAPICall();
                            } else {
                                makeAPICall();
                            }
                        }
                    }
                }, null);
            } else if (isBankValidated) {
                // More than 30 days since the approval date, the user is told to email the
                // details; otherwise the 30-day rule is shown. The dialog is built without
                // buttons.
                String message;
                if (isMoreThen30Days()) {
                    message = getString(R.string.email_your_bank_account_details_to_activationpay1in);
                } else {
                    message = getString(R.string.you_can_only_change_your_bank_details_once_in_30_days);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(ProfileBankDetailActivity.this);
                builder.setTitle(getString(R.string.change_bank_detail));
                builder.setMessage(message);
                builder.show();
            }
        });

        // Picking a bank fills IFSC with its master IFSC. The user can still edit that code, and
        // validate checks only its length.
        bankName.setOnItemClickListener((adapterView, view, i, l) -> {
            bank = (Bank) adapterView.getItemAtPosition(i);
            bank_id = bank.getId();
            ifsc.setText(bank.getMaster_ifsc());
        });

    }

    /**
     * Fills the four label fields and section_id that makeAPICall uses. Rejected fields take
     * priority, and the keys of the first rejected JSON object are matched. Otherwise every object
     * in add_account is scanned and its values are matched, with later objects overwriting earlier
     * ones. Matching uses contains, so a key or value such as "account_no_2" is stored as the
     * account_no label.
     */
    private void getLables() {

        if (arrlstBankDetailsRejcted.size() > 0) {
            try {
                JSONObject bankObject = new JSONObject(arrlstBankDetailsRejcted.get(0));
                Iterator<String> keys = bankObject.keys();
                ArrayList<String> arrLables = new ArrayList<>();
                while (keys.hasNext()) {
                    String key = keys.next();

                    try {
                        if (key.contains("acc_holder_name")) {
                            acc_holder_name = key;
                        }
                        if (key.contains("account_no")) {
                            account_no = key;
                        }
                        if (key.contains("ifsc_code")) {
                            ifsc_code = key;
                        }
                        if (key.contains("bank_name")) {
                            bank_nameLable = key;
                        }
                    } catch (Exception e) {

                    }
                }
                // Paired by position with the first rejected entry; the lists are expected to have
                // the same order.
                section_id = arrlstBankDetailsRejctedSectionID.get(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (add_account.length() > 0) {
                for (int i = 0; i < add_account.length(); i++) {
                    try {
                        JSONObject bankObject = add_account.getJSONObject(i);
                        Iterator<String> keys = bankObject.keys();
                        ArrayList<String> arrLables = new ArrayList<>();
                        while (keys.hasNext()) {
                            String key = keys.next();

                            try {
                                // In this branch the values carry the label names; only the
                                // section id is found by its key.
                                String mvalue = bankObject.get(key).toString();

                                if (mvalue.contains("acc_holder_name")) {
                                    acc_holder_name = mvalue;
                                }
                                if (mvalue.contains("account_no")) {
                                    account_no = mvalue;
                                }
                                if (mvalue.contains("ifsc_code")) {
                                    ifsc_code = mvalue;
                                }
                                if (mvalue.contains("bank_name")) {
                                    bank_nameLable = mvalue;
                                }
                                if (key.contains("section_id")) {
                                    section_id = mvalue;
                                }
                            } catch (JSONException e) {

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; the item is still passed on to super.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks every field, so all errors show at once instead of stopping at the first one.
     * UIUtility.isEmpty is read here as true when a field is empty.
     */
    public boolean validate() {
        boolean isValid = true;


        if (!UIUtility.isEmpty(accountName, true, "required")) {

        } else {
            isValid = false;
        }

        // The pair passes the empty check if either box has text. The two must then match exactly,
        // so "123" and "123 " differ.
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
        // Only the length is checked. After trimming, "ABCD0123456" (11 characters) passes and any
        // 10-character code fails.
        if (ifsc.getText().toString().trim().length()!=11) {
            UIUtility.setError(ifsc,getString(R.string.invalid_ifsc));
            isValid = false;
        }else {
            UIUtility.setError(ifsc,"");
        }
        // Typed text is enough here; no dropdown pick is required.
        if (UIUtility.isEmpty(bankName, true, "required")) {
            isValid = false;
        }

        // At least one of the two documents is required outside the IMT flow
        if (!imtFlag.equals("1") && file1 == null && isValid && file2 == null) {
            // This dialog appears only when the fields themselves are valid. An empty-string path
            // set by setBankDetail counts as a document here.
            UIUtility.showAlertDialog(ProfileBankDetailActivity.this, getString(R.string.document_error), getString(R.string.submit_all_the_required_documents), null, null, null, null);
            isValid = false;
        }

        return isValid;
    }

    /**
     * Returns true when the caller may open the picker now. Below Android 6, and from Android 10
     * on, it returns true without asking. Otherwise it collects the missing storage permission
     * and, except for PIC_TWO_REQUEST, the camera permission. If any are missing it requests them
     * with requestCode, returns false and leaves the rest to onRequestPermissionsResult.
     */
    public boolean isPermissionGranted(int requestCode) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            List<String> permissions = new ArrayList<>();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                return true;
            }

            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }


            if (requestCode != PIC_TWO_REQUEST && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }

            if (permissions.size() > 0) {
                String[] strArray = new String[permissions.size()];

                if (strArray.length > 0) {
                    for (int i = 0; i < permissions.size(); i++) {
                        strArray[i] = permissions.get(i);
                    }
                    ActivityCompat.requestPermissions(this, strArray, requestCode);
                    return false;
                }
            } else {
                return true;
            }

        } else {
            return true;
        }

        return false;
    }


    /**
     * Offers camera, gallery or cancel for slot i (1 cheque, 2 passbook). Choices are matched by
     * their localized text, so the three strings must differ.
     */
    private void selectImage(int i) {

        final CharSequence[] items = {getString(R.string.take_photo), getString(R.string.choose_gallery), getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.add_photo);
        builder.setItems(items, (dialog, item) -> {

            if (items[item].equals(getString(R.string.take_photo))) {

                int resultCode = -1;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Type 1 produces a .jpg path. The path is kept before the camera starts because
                // the result intent does not carry it back.
                File file = getOutputMediaFile(1);
                // Without a folder there is no capture, and the dialog simply closes.
                if (file == null) {
                    return;
                }

                // Kept in a field, and saved in onSaveInstanceState, so onActivityResult can
                // assign it to the slot later.
                pendingPhotoPath = file.getAbsolutePath();

                // The authority must match the FileProvider declared as the package name plus
                // ".provider". The content Uri lets the camera app write into the app's own
                // storage.
                Uri photoURI = FileProvider.getUriForFile(ProfileBankDetailActivity.this, getPackageName() + ".provider", file);

                // Grants read and write access to every app that can handle the capture intent,
                // since which camera app will run is not known in advance.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // The request code tells onActivityResult which slot receives pendingPhotoPath.
                if (i == 1) {
                    resultCode = PIC_ONE_REQUEST;
                } else if (i == 2) {
                    resultCode = PIC_TWO_REQUEST;
                }
                startActivityForResult(intent, resultCode);
            } else if (items[item].equals(getString(R.string.choose_gallery))) {
                int resultCode = -1;

                if (i == 1) {
                    resultCode = PIC_GAL_ONE_REQUEST;
                } else if (i == 2) {
                    resultCode = PIC_GAL_TWO_REQUEST;
                }


                // Up to Android 10 the MediaStore pick is used with slot-specific codes. Above it
                // the document picker is used, and its single request code carries no slot, so
                // selectionFlag decides.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) // Build.VERSION_CODES.Q for API 29
                    {
                        galleryIntent(resultCode);
                    } else {

                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.setType("image/*");

                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        startActivityForResult(intent, OPEN_FOLDER_REQUEST_CODE);

                    }
                } else {
                    galleryIntent(resultCode);
                }

            } else if (items[item].equals(getString(R.string.cancel))) {
                dialog.dismiss();
            }

        });
        builder.show();

    }

    /**
     * Opens the MediaStore image picker; resultCode selects the slot in onActivityResult.
     */
    public void galleryIntent(int resultCode) {

        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), resultCode);

    }


    /**
     * Builds a timestamped path in the app's own Pictures/Pay1 folder, named
     * IMG_yyyyMMdd_HHmmss.jpg for type 1 and VID_yyyyMMdd_HHmmss.mp4 for type 222. Any other type,
     * or a folder that cannot be created, returns null. Two captures within the same second get the
     * same name.
     */
    private File getOutputMediaFile(int type) {

        // The app's own external files, which other apps cannot read
        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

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
     * Returns a small preview. The EXIF embedded thumbnail is used when present; otherwise the
     * full image is scaled to 120 px high with its ratio kept, so 4000x3000 gives a ratio of 1.333
     * and 160x120. The scaled bitmap is JPEG-compressed at quality 100 and decoded again. Returns
     * null when EXIF cannot be read or decoding fails.
     */
    private Bitmap getThumbNail(String path) {

        Bitmap thumb;
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        byte[] thumbData;
        if ((thumbData = exifInterface.getThumbnail()) != null) {
            thumb = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
            return thumb;
        }


        try {
            Bitmap bitmap;
            // decodeStream returns null for data it cannot decode, which makes getWidth throw; the
            // catch below then returns null.
            bitmap = BitmapFactory.decodeStream(new FileInputStream(path));
            Float width = new Float(bitmap.getWidth());
            Float height = new Float(bitmap.getHeight());
            Float ratio = width / height;
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (ratio * 120f), (int) 120f, false);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] byteArrayImage = baos.toByteArray();
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayImage));
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();

        }


        return null;
    }

    /**
     * Reads the MediaStore DATA column for the returned Uri. Expects a non-null intent; returns
     * null when no path can be read.
     */
    private String getPathFromData(Intent data) {

        Uri selectedImage = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor;
        try {
            cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (cursor == null) {
            return null;
        }
        String imgDecodableString = null;
        // getColumnIndex gives -1 when the provider has no DATA column, and the path then stays
        // null.
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        if (cursor.moveToFirst() && columnIndex >= 0) {
            imgDecodableString = cursor.getString(columnIndex);
        }
        cursor.close();

        return imgDecodableString;
    }

    /**
     * Returns the stored URLs for a document label under category 25. Returns null when the array
     * is empty or any level of the path is missing.
     */
    public String[] getUrls(String label) {
        try {
            JSONArray array = this.profileData.getJSONObject("doc_info").getJSONObject("document").getJSONObject("25").getJSONObject(label).getJSONArray("urls");
            String[] docs = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                docs[i] = array.getString(i);
            }
            if (docs.length == 0)
                return null;
            return docs;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only the pending camera path is kept; picked paths and the upload mode are not saved here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pendingPhotoPath", pendingPhotoPath);
    }

    /**
     * Only RESULT_OK results are used, so a cancelled pick keeps the old path and preview. Camera
     * results read pendingPhotoPath because the capture intent returns no data. Gallery results
     * keep the old path when no path can be read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == PIC_ONE_REQUEST) {
                file1 = pendingPhotoPath;
                Glide.with(this).load(Uri.fromFile(new File(file1))).into(cheque);
            } else if (requestCode == PIC_TWO_REQUEST) {
                file2 = pendingPhotoPath;
                Glide.with(this).load(Uri.fromFile(new File(file2))).into(passbook);
            } else if (requestCode == PIC_GAL_ONE_REQUEST) {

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
            } else if (requestCode == OPEN_FOLDER_REQUEST_CODE) {

                // Keeps read access to the picked document across restarts. getPathFromData
                // returns null when no path can be read. The slot is then empty for validate and
                // uploadDoc, even though the preview shows the image through the Uri.
                Uri uri = data.getData();
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                if (selectionFlag == 1) {
                    file1 = getPathFromData(data);
                    Glide.with(this).load(uri).into(cheque);
                } else if (selectionFlag == 2) {
                    file2 = getPathFromData(data);
                    Glide.with(this).load(uri).into(passbook);
                }

            }
        }
    }

    /**
     * Uploads the picked images under category 25 with the labels cancelled_cheque and passbook,
     * skipping null or empty paths; an empty list is still sent. On a success status it sends the
     * text details through makeAPICall. Otherwise it shows the server description, or a generic
     * error when the reply is not JSON or lacks an expected key.
     */
    final void uploadDoc() {
        List<DocumentUploadTask.DocFile> docFiles = new ArrayList<>();
        DocumentUploadTask.DocFile docFile1 = new DocumentUploadTask.DocFile();
        docFile1.file = file1;
        docFile1.label = "cancelled_cheque";
        DocumentUploadTask.DocFile docFile2 = new DocumentUploadTask.DocFile();
        docFile2.file = file2;
        docFile2.label = "passbook";

        if (docFile1.file != null && !docFile1.file.isEmpty())
            docFiles.add(docFile1);
        if (docFile2.file != null && !docFile2.file.isEmpty())
            docFiles.add(docFile2);
        new DocumentUploadTask(this) {
            @Override
            protected void onPostExecute(String aVoid) {
                super.onPostExecute(aVoid);

                try {
                    JSONObject jsonObject = new JSONObject(aVoid);
                    // Only a case-insensitive "success" moves on; the msg read here is not shown.
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        String message = jsonObject.getString("msg");
                        if (imtFlag.equals("1")) {
                            makeAPICall();
                        } else {
                            makeAPICall();
                        }

                    } else {
                        String message = jsonObject.getString("description");
                        UIUtility.showAlertDialog(ProfileBankDetailActivity.this, getString(R.string.document_upload), message, getString(R.string.ok), null, null, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UIUtility.showAlertDialog(ProfileBankDetailActivity.this, getString(R.string.document_upload), getString(R.string.error), getString(R.string.ok), null, null, null);
                }
            }
        }.execute("25", docFiles);
    }

    /**
     * Returns doc_info.textual_info.<text>.value as text, or null when any key on the path is
     * missing. A JSON null value comes back as the text "null".
     */
    public String getTextualParams(String text) {
        try {
            JSONObject textual = this.profileData.getJSONObject("doc_info").getJSONObject("textual_info").getJSONObject(text);
            return textual.getString("value");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills the form from profileData and enables each field according to its editable flag, then
     * shows the stored cheque and passbook images. Text "null" becomes an empty field. A missing
     * bank name, IFSC or account value makes its equals check throw. The catch absorbs that,
     * leaving the later fields and both images unset.
     */
    private void setBankDetail() {
        try {
            String accountNo = getTextualParams("account_no");
            String ifsc_no = getTextualParams("ifsc_code");
            String bank_name = getTextualParams("bank_name");
            String accountHolderName = getTextualParams("acc_holder_name");
            accountNumber.setEnabled(Pay1Library.getTextualIsEditable(this.profileData, "account_no"));
            confAccountNumber.setEnabled(Pay1Library.getTextualIsEditable(this.profileData, "account_no"));
            accountName.setEnabled(Pay1Library.getTextualIsEditable(this.profileData, "acc_holder_name"));
            bankName.setEnabled(Pay1Library.getTextualIsEditable(this.profileData, "bank_name"));
            ifsc.setEnabled(Pay1Library.getTextualIsEditable(this.profileData, "ifsc_code"));
            accountName.setText(accountHolderName);
            if (bank_name.equals("null")) {
                bankName.setText("");
            } else {
                bankName.setText(bank_name);
            }
            ifsc.setText(ifsc_no);
            accountNumber.setText(accountNo);
            confAccountNumber.setText(accountNo);

            if (ifsc_no.equals("null")) {
                ifsc.setText("");
            } else {
                ifsc.setText(ifsc_no);
            }

            if (accountNo.equals("null")) {
                accountNumber.setText("");
                confAccountNumber.setText("");
            } else {
                accountNumber.setText(accountNo);
                confAccountNumber.setText(accountNo);
            }

            String urlsCheque[] = getUrls("cancelled_cheque");
            String urlsPassbook[] = getUrls("passbook");

            if (urlsCheque != null && urlsCheque.length > 0) {
                // A server copy sets the slot to "" so validate treats it as present while
                // uploadDoc leaves it out; the same applies to file2 below.
                file1 = "";
                chequeProgress.setVisibility(View.VISIBLE);
                cheque.setVisibility(View.INVISIBLE);
                // The progress bar stays visible and the image stays hidden until the bitmap is
                // ready or fails to load.
                Glide.with(this).asBitmap().load(urlsCheque[0]).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        cheque.setVisibility(View.VISIBLE);

                        cheque.setImageBitmap(resource);
                        chequeProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        cheque.setVisibility(View.VISIBLE);
                        chequeProgress.setVisibility(View.GONE);
                    }
                });
            }

            if (urlsPassbook != null && urlsPassbook.length > 0) {
                file2 = "";
                passbookProgress.setVisibility(View.VISIBLE);
                passbook.setVisibility(View.INVISIBLE);
                Glide.with(this).asBitmap().load(urlsPassbook[0]).into(new SimpleTarget<Bitmap>() {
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
     * Tells whether the approved document's updated_at lies more than 30 whole days in the past.
     * The status is checked under category 25, while the date is read under category 8
     * (cancelled_check or passbook). The date is parsed in the device time zone and the day count
     * is truncated: 31 days 2 hours gives 31 and true, and 30 days 23 hours gives 30 and false.
     * Missing keys or an unparsable date give false.
     */
    private boolean isMoreThen30Days() {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        try {
            // The cheque is checked first; the passbook date is used only when the cheque is not
            // approved.
            if (getDocStatus("25", "cancelled_cheque") == APPROVED) {
                JSONObject cheque = this.profileData.getJSONObject("doc_info").getJSONObject("document").getJSONObject("8").getJSONObject("cancelled_check");

                if (cheque.has("updated_at")) {
                    Date date = simpleDateFormat.parse(cheque.getString("updated_at"));
                    long diffInMilli = Calendar.getInstance().getTime().getTime() - date.getTime();
                    long difference = TimeUnit.DAYS.convert(diffInMilli, TimeUnit.MILLISECONDS);
                    if (difference > 30) {
                        return true;
                    }
                }

            } else if (getDocStatus("25", "passbook") == APPROVED) {
                JSONObject passbook = this.profileData.getJSONObject("doc_info").getJSONObject("document").getJSONObject("8").getJSONObject("passbook");

                if (passbook.has("updated_at")) {
                    Date date = simpleDateFormat.parse(passbook.getString("updated_at"));
                    long diffInMilli = Calendar.getInstance().getTime().getTime() - date.getTime();
                    long difference = TimeUnit.DAYS.convert(diffInMilli, TimeUnit.MILLISECONDS);
                    if (difference > 30) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Maps pay1_status of document <label> in category <id> to a constant. The match is
     * case-sensitive, so "approved" or any other text yields UPLOAD, as does a missing key.
     */
    public int getDocStatus(String id, String label) {
        try {
            JSONObject cheque = this.profileData.getJSONObject("doc_info")
                    .getJSONObject("document").getJSONObject(id).getJSONObject(label);

            int status = UPLOAD;
            String docStatus = cheque.getString("pay1_status");

            if (docStatus.equals("APPROVED")) {
                status = APPROVED;
            } else if (docStatus.equals("INPROCESS")) {
                status = INPROCESS;
            } else if (docStatus.equals("REJECTED")) {
                status = REJECTED;
            }
            return status;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return UPLOAD;
    }

    /**
     * Results for PIC_ONE_REQUEST, which come from the image taps, are used only to handle a
     * refusal. When every permission is granted no picker opens, and the user taps again. For any
     * other code, the picker for selectionFlag opens when the first result is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PIC_ONE_REQUEST) {
            if (permissions != null && permissions.length > 0) {
                boolean denied = false;
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        denied = true;
                    }
                }
                boolean forceDenied = false;
                if (denied) {
                    for (int i = 0; i < permissions.length; i++) {
                        // A refused permission with no rationale to show counts as permanently
                        // refused, since asking again would not bring up the system prompt.
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            forceDenied = true;
                        }
                    }

                    if (forceDenied) {
                        new AlertDialog.Builder(ProfileBankDetailActivity.this)
                                .setTitle(R.string.permission_required)
                                .setMessage(R.string.storage_permission)
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                                    // Only the first permission is checked again. With no
                                    // rationale the user is sent to the app's settings page;
                                    // otherwise all three permissions are asked for again under
                                    // PIC_ONE_REQUEST.
                                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivityForResult(intent, PIC_TWO_REQUEST);
                                    } else {
                                        ActivityCompat.requestPermissions(ProfileBankDetailActivity.this,
                                                new String[]{
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.CAMERA,
                                                }, PIC_ONE_REQUEST);
                                    }
                                }).show();
                    }
                }
            }
        } else {
            // Results for code 1, requested below, also arrive in this branch, so each refusal
            // asks again.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectImage(selectionFlag);
            } else {
                String[] permission = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                ActivityCompat.requestPermissions(this, permission, 1);
            }
        }
    }

    /**
     * Saves the four fields under the plain textual keys with the method updateTextualInfo. On
     * success it shows a toast, blanks the cached doc info stored for category 25 and closes the
     * screen. background is passed on to BaseTask unchanged.
     */
    private void updateBankData(boolean background) {
        try {
            JSONObject data = new JSONObject();
            data.put("bank_name", bankName.getText().toString());
            data.put("ifsc_code", ifsc.getText().toString());
            data.put("account_no", accountNumber.getText().toString());
            data.put("acc_holder_name", accountName.getText().toString());
            Map<String, String> params = new HashMap<>();
            params.put("method", "updateTextualInfo");
            params.put("textual_info", data.toString());

            BaseTask baseTask = new BaseTask(this) {
                @Override
                public void successResult(JSONObject jsonObject) {

                    Toast.makeText(getContext(), getString(R.string.bank_details_updated), Toast.LENGTH_LONG).show();
                    ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE)
                            .addString(Pay1Library.DOCINFO + "_" + "25", "")
                            .save();
                    finish();
                }
            };
            baseTask.setBackground(background);
            baseTask.execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same request with the _1 keys. acc_holder_name keeps its plain key, and the cached
     * doc info is left as it is.
     */
    private void updateBankData28(boolean background) {
        try {
            JSONObject data = new JSONObject();

            data.put("bank_name_1", bankName.getText().toString());
            data.put("ifsc_code_1", ifsc.getText().toString());
            data.put("account_no_1", accountNumber.getText().toString());
            data.put("acc_holder_name", accountName.getText().toString());
            Map<String, String> params = new HashMap<>();
            params.put("method", "updateTextualInfo");
            params.put("textual_info", data.toString());

            BaseTask baseTask = new BaseTask(this) {
                @Override
                public void successResult(JSONObject jsonObject) {
                    Toast.makeText(getContext(), getString(R.string.bank_details_updated), Toast.LENGTH_LONG).show();
                    finish();

                }
            };
            baseTask.setBackground(background);
            baseTask.execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the form for manual verification, using the labels from getLables as JSON keys and
     * section_id as the type. A label that is still null makes put throw, and the outer catch then
     * sends nothing.
     */
    final void makeAPICall() {

        try {
            JSONObject data = new JSONObject();

            data.put(bank_nameLable, bankName.getText().toString());
            data.put(ifsc_code, ifsc.getText().toString());
            data.put(account_no, accountNumber.getText().toString());
            data.put(acc_holder_name, accountName.getText().toString());
            Map<String, String> params = new HashMap<>();
            params.put("method", "manualVerification");
            params.put("label_value", data.toString());
            params.put("service_id", "32");
            params.put("type", section_id);
            params.put("app_name", "distributor_v2");
            params.put("super_section", "Bank details alternative");

            BaseTask baseTask = new BaseTask(this) {
                @Override
                public void successResult(JSONObject jsonObject) {
                    try {
                        // A reply without message throws, and the catch below ends the handling
                        // without a dialog.
                        String msg = jsonObject.getString("message");
                        // Only section 21 has a fallback. A non-success status switches to
                        // document mode, setting callDocUploade to 1 and showing the cheque area,
                        // so the next submit uploads documents first. Other sections show the
                        // message and finish whatever status comes back.
                        if (section_id.equalsIgnoreCase("21")) {
                            if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                                UIUtility.showAlertDialog(ProfileBankDetailActivity.this, "Success", msg, "Ok", "", (dialog, o) -> {
                                    // RESULT_OK goes back to the caller, and the cached doc info
                                    // for category 25 is blanked before the screen closes.
                                    setResult(RESULT_OK);
                                    ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE)
                                            .addString(Pay1Library.DOCINFO + "_" + "25", "")
                                            .save();
                                    finish();
                                }, null);

                            } else {
                                callDocUploade = 1;
                                llCheckbookLable.setVisibility(View.VISIBLE);
                                llllCheckbookCard.setVisibility(View.VISIBLE);
                                llLabelsBottom.setVisibility(View.VISIBLE);
                            }
                        } else {
                            UIUtility.showAlertDialog(ProfileBankDetailActivity.this, "Success", msg, "Ok", "", (dialog, o) -> {
                                setResult(RESULT_OK);
                                ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE)
                                        .addString(Pay1Library.DOCINFO + "_" + "25", "")
                                        .save();
                                finish();
                            }, null);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void failureResult(Object jsonObject) {
                    try {
                        JSONObject descriptionObj = new JSONObject(jsonObject.toString());
                        String msg = descriptionObj.getString("description");

                        UIUtility.showAlertDialog(ProfileBankDetailActivity.this, "Alert", msg, "Ok", "", (dialog, o) -> {
                            try {
                                if (section_id.equalsIgnoreCase("21")) {
                                    callDocUploade = 1;
                                    llCheckbookLable.setVisibility(View.VISIBLE);
                                    llllCheckbookCard.setVisibility(View.VISIBLE);
                                    llLabelsBottom.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, null);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            };
            // Manual verification uses the v2 API.
            baseTask.setApiVersion("v2");
            baseTask.execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads a section and, when the reply holds the block for section_id, clears and unlocks the
     * fields listed there. Sections 28, 31, 32 and 33 use the suffixes _1 to _4, and section 21
     * uses the plain keys. bank_name, ifsc_code and account_no must all be present. For each
     * listed field the description and status are read, and either status value clears and enables
     * it. The parameter shadows the section_id field.
     */
    public void getSecondaryBankInfo(String section_id) {

        Pay1Library.getSectionInfo(this, section_id, response -> {

            try {
                // get throws when section_info is absent, and JSONObject.NULL equals null, so a
                // JSON null section_info also ends the walk here.
                if (response != null && !response.get("section_info").equals(null) && response.getJSONObject("section_info").has(section_id)) {
                    if (section_id.equalsIgnoreCase("28")) {
                        if (response.getJSONObject("section_info").getJSONObject(section_id).has("bank_name_1") &&
                                response.getJSONObject("section_info").getJSONObject(section_id).has("ifsc_code_1") &&
                                response.getJSONObject("section_info").getJSONObject(section_id).has("account_no_1")) {

                            if (response.getJSONObject("section_info").getJSONObject(section_id).has("bank_name_1")) {
                                // A missing description or status throws and ends the walk,
                                // leaving the later fields as they were; the same holds in every
                                // block below.
                                String msg = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("bank_name_1").getString("description");
                                String status = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("bank_name_1").getString("status");
                                if (status.equals("1")) {

                                    bankName.setText("");
                                    bankName.setEnabled(true);
                                } else {
                                    bankName.setText("");
                                    bankName.setEnabled(true);
                                }
                            }
                            // In this branch the literal "28" is the same key as section_id.
                            if (response.getJSONObject("section_info").getJSONObject("28").has("acc_holder_name_1")) {
                                String msg = response.getJSONObject("section_info").getJSONObject("28").getJSONObject("acc_holder_name_1").getString("description");
                                String status = response.getJSONObject("section_info").getJSONObject("28").getJSONObject("acc_holder_name_1").getString("status");

                                if (status.equals("1")) {

                                    accountName.setText("");
                                    accountName.setEnabled(true);
                                } else {
                                    accountName.setText("");
                                    accountName.setEnabled(true);
                                }
                            }
                            if (response.getJSONObject("section_info").getJSONObject("28").has("ifsc_code_1")) {

                                String msg = response.getJSONObject("section_info").getJSONObject("28").getJSONObject("ifsc_code_1").getString("description");
                                String status = response.getJSONObject("section_info").getJSONObject("28").getJSONObject("ifsc_code_1").getString("status");

                                if (status.equals("1")) {

                                    ifsc.setText("");
                                    ifsc.setEnabled(true);
                                } else {
                                    ifsc.setText("");
                                    ifsc.setEnabled(true);
                                }
                            }
                            if (response.getJSONObject("section_info").getJSONObject("28").has("account_no_1")) {
                                String msg = response.getJSONObject("section_info").getJSONObject("28").getJSONObject("account_no_1").getString("description");
                                String status = response.getJSONObject("section_info").getJSONObject("28").getJSONObject("account_no_1").getString("status");

                                if (status.equals("1")) {

                                    accountNumber.setText("");
                                    confAccountNumber.setText("");
                                    accountNumber.setEnabled(true);
                                    confAccountNumber.setEnabled(true);
                                } else {
                                    accountNumber.setText("");
                                    confAccountNumber.setText("");
                                    accountNumber.setEnabled(true);
                                    confAccountNumber.setEnabled(true);
                                }
                            }
                        }
                    } else if (section_id.equalsIgnoreCase("31")) {
                        // Same steps as section 28, with the _2 keys.
                        if (response.getJSONObject("section_info").getJSONObject(section_id).has("bank_name_2") &&
                                response.getJSONObject("section_info").getJSONObject(section_id).has("ifsc_code_2") &&
                                response.getJSONObject("section_info").getJSONObject(section_id).has("account_no_2")) {

                            if (response.getJSONObject("section_info").getJSONObject(section_id).has("bank_name_2")) {
                                String msg = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("bank_name_2").getString("description");
                                String status = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("bank_name_2").getString("status");
                                if (status.equals("1")) {

                                    bankName.setText("");
                                    bankName.setEnabled(true);
                                } else {
                                    bankName.setText("");
                                    bankName.setEnabled(true);
                                }
                            }
                            if (response.getJSONObject("section_info").getJSONObject(section_id).has("acc_holder_name_2")) {
                                String msg = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("acc_holder_name_2").getString("description");
                                String status = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("acc_holder_name_2").getString("status");

                                if (status.equals("1")) {

                                    accountName.setText("");
                                    accountName.setEnabled(true);
                                } else {
                                    accountName.setText("");
                                    accountName.setEnabled(true);
                                }
                            }
                            if (response.getJSONObject("section_info").getJSONObject(section_id).has("ifsc_code_2")) {

                                String msg = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("ifsc_code_2").getString("description");
                                String status = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("ifsc_code_2").getString("status");

                                if (status.equals("1")) {

                                    ifsc.setText("");
                                    ifsc.setEnabled(true);
                                } else {
                                    ifsc.setText("");
                                    ifsc.setEnabled(true);
                                }
                            }
                            if (response.getJSONObject("section_info").getJSONObject(section_id).has("account_no_2")) {
                                String msg = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("account_no_2").getString("description");
                                String status = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("account_no_2").getString("status");

                                if (status.equals("1")) {

                                    accountNumber.setText("");
                                    confAccountNumber.setText("");
                                    accountNumber.setEnabled(true);
                                    confAccountNumber.setEnabled(true);
                                } else {
                                    accountNumber.setText("");
                                    confAccountNumber.setText("");
                                    accountNumber.setEnabled(true);
                                    confAccountNumber.setEnabled(true);
                                }
                            }
                        }
                    } else if (section_id.equalsIgnoreCase("32")) {
                        // Same steps with the _3 keys.
                        if (response.getJSONObject("section_info").getJSONObject(section_id).has("bank_name_3") &&
                                response.getJSONObject("section_info").getJSONObject(section_id).has("ifsc_code_3") &&
                                response.getJSONObject("section_info").getJSONObject(section_id).has("account_no_3")) {

                            if (response.getJSONObject("section_info").getJSONObject(section_id).has("bank_name_3")) {
                                String msg = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("bank_name_3").getString("description");
                                String status = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("bank_name_3").getString("status");
                                if (status.equals("1")) {

                                    bankName.setText("");
                                    bankName.setEnabled(true);
                                } else {
                                    bankName.setText("");
                                    bankName.setEnabled(true);
                                }
                            }
                            if (response.getJSONObject("section_info").getJSONObject(section_id).has("acc_holder_name_3")) {
                                String msg = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("acc_holder_name_3").getString("description");
                                String status = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("acc_holder_name_3").getString("status");

                                if (status.equals("1")) {

                                    accountName.setText("");
                                    accountName.setEnabled(true);
                                } else {
                                    accountName.setText("");
                                    accountName.setEnabled(true);
                                }
                            }
                            if (response.getJSONObject("section_info").getJSONObject(section_id).has("ifsc_code_3")) {

                                String msg = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("ifsc_code_3").getString("description");
                                String status = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("ifsc_code_3").getString("status");

                                if (status.equals("1")) {

                                    ifsc.setText("");
                                    ifsc.setEnabled(true);
                                } else {
                                    ifsc.setText("");
                                    ifsc.setEnabled(true);
                                }
                            }
                            if (response.getJSONObject("section_info").getJSONObject(section_id).has("account_no_3")) {
                                String msg = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("account_no_3").getString("description");
                                String status = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("account_no_3").getString("status");

                                if (status.equals("1")) {

                                    accountNumber.setText("");
                                    confAccountNumber.setText("");
                                    accountNumber.setEnabled(true);
                                    confAccountNumber.setEnabled(true);
                                } else {
                                    accountNumber.setText("");
                                    confAccountNumber.setText("");
                                    accountNumber.setEnabled(true);
                                    confAccountNumber.setEnabled(true);
                                }
                            }
                        }

                    } else if (section_id.equalsIgnoreCase("33")) {
                        // Same steps with the _4 keys.
                        if (response.getJSONObject("section_info").getJSONObject(section_id).has("bank_name_4") &&
                                response.getJSONObject("section_info").getJSONObject(section_id).has("ifsc_code_4") &&
                                response.getJSONObject("section_info").getJSONObject(section_id).has("account_no_4")) {

                            if (response.getJSONObject("section_info").getJSONObject(section_id).has("bank_name_4")) {
                                String msg = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("bank_name_4").getString("description");
                                String status = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("bank_name_4").getString("status");
                                if (status.equals("1")) {

                                    bankName.setText("");
                                    bankName.setEnabled(true);
                                } else {
                                    bankName.setText("");
                                    bankName.setEnabled(true);
                                }
                            }
                            if (response.getJSONObject("section_info").getJSONObject(section_id).has("acc_holder_name_4")) {
                                String msg = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("acc_holder_name_4").getString("description");
                                String status = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("acc_holder_name_4").getString("status");

                                if (status.equals("1")) {

                                    accountName.setText("");
                                    accountName.setEnabled(true);
                                } else {
                                    accountName.setText("");
                                    accountName.setEnabled(true);
                                }
                            }
                            if (response.getJSONObject("section_info").getJSONObject(section_id).has("ifsc_code_4")) {

                                String msg = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("ifsc_code_4").getString("description");
                                String status = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("ifsc_code_4").getString("status");

                                if (status.equals("1")) {

                                    ifsc.setText("");
                                    ifsc.setEnabled(true);
                                } else {
                                    ifsc.setText("");
                                    ifsc.setEnabled(true);
                                }
                            }
                            if (response.getJSONObject("section_info").getJSONObject(section_id).has("account_no_4")) {
                                String msg = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("account_no_4").getString("description");
                                String status = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("account_no_4").getString("status");

                                if (status.equals("1")) {

                                    accountNumber.setText("");
                                    confAccountNumber.setText("");
                                    accountNumber.setEnabled(true);
                                    confAccountNumber.setEnabled(true);
                                } else {
                                    accountNumber.setText("");
                                    confAccountNumber.setText("");
                                    accountNumber.setEnabled(true);
                                    confAccountNumber.setEnabled(true);
                                }
                            }
                        }

                    } else if (section_id.equalsIgnoreCase("21")) {
                        // Section 21 uses the plain keys.
                        if (response.getJSONObject("section_info").getJSONObject(section_id).has("bank_name") &&
                                response.getJSONObject("section_info").getJSONObject(section_id).has("ifsc_code") &&
                                response.getJSONObject("section_info").getJSONObject(section_id).has("account_no")) {

                            if (response.getJSONObject("section_info").getJSONObject(section_id).has("bank_name")) {
                                String msg = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("bank_name").getString("description");
                                String status = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("bank_name").getString("status");
                                if (status.equals("1")) {

                                    bankName.setText("");
                                    bankName.setEnabled(true);
                                } else {
                                    bankName.setText("");
                                    bankName.setEnabled(true);
                                }
                            }
                            if (response.getJSONObject("section_info").getJSONObject(section_id).has("acc_holder_name")) {
                                String msg = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("acc_holder_name").getString("description");
                                String status = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("acc_holder_name").getString("status");

                                if (status.equals("1")) {

                                    accountName.setText("");
                                    accountName.setEnabled(true);
                                } else {
                                    accountName.setText("");
                                    accountName.setEnabled(true);
                                }
                            }
                            if (response.getJSONObject("section_info").getJSONObject(section_id).has("ifsc_code")) {

                                String msg = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("ifsc_code").getString("description");
                                String status = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("ifsc_code").getString("status");

                                if (status.equals("1")) {

                                    ifsc.setText("");
                                    ifsc.setEnabled(true);
                                } else {
                                    ifsc.setText("");
                                    ifsc.setEnabled(true);
                                }
                            }
                            if (response.getJSONObject("section_info").getJSONObject(section_id).has("account_no")) {
                                String msg = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("account_no").getString("description");
                                String status = response.getJSONObject("section_info").getJSONObject(section_id).getJSONObject("account_no").getString("status");

                                if (status.equals("1")) {

                                    accountNumber.setText("");
                                    confAccountNumber.setText("");
                                    accountNumber.setEnabled(true);
                                    confAccountNumber.setEnabled(true);
                                } else {
                                    accountNumber.setText("");
                                    confAccountNumber.setText("");
                                    accountNumber.setEnabled(true);
                                    confAccountNumber.setEnabled(true);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        });

    }

    /**
     * Creates a new progress dialog on each call; hideDialog dismisses only the latest one.
     */
    public void showDialog(String message, boolean cancellable) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancellable);
        progressDialog.show();
    }

    public void hideDialog() {
        progressDialog.dismiss();
    }

    /**
     * Parses the bank list JSON with Gson into Bank objects and attaches it to bankName through
     * AutoCompleteAdapter. A parse failure throws to the caller, whose catch absorbs it.
     */
    private void loadBankData(String bankData) {
        Type listType = new TypeToken<ArrayList<Bank>>() {
        }.getType();
        bankList = new ArrayList<Bank>();
        bankList.addAll((ArrayList<Bank>) new Gson().fromJson(bankData, listType));
        bankAdapter = new AutoCompleteAdapter(this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, bankList);
        bankName.setAdapter(bankAdapter);
    }

    /**
     * Fetches the bank list. A successful reply feeds loadBankData, and a non-success HTTP reply
     * only hides the dialog, without a message. A network failure hides it and shows a timeout or
     * a connection error.
     */
    private void getAllBanks() {
        showDialog(getString(R.string.please_wait), false);
        PostInterface postInterface = ApiClient.getRemitClient11(this).create(PostInterface.class);
        Call call = postInterface.getBanks();
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    JsonElement result;
                    try {
                        result = response.body();
                        loadBankData(result.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after both branches, including a parse error, so the blocking dialog closes
                // on every response.
                hideDialog();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideDialog();
                // The timeout type comes from AuthenticationInterceptor and gets its own message.
                if (t instanceof AuthenticationInterceptor.ServerTimeOutException) {
                    showError(getString(R.string.error_add_bene));
                } else {
                    showError(getString(R.string.connection_error));
                }

            }
        });
    }

    /**
     * A null message is shown as an empty alert body.
     */
    public void showError(String error) {
        if (error == null) {
            error = "";
        }
        UIUtility.showAlertDialog(this, getString(R.string.error), error, getString(R.string.ok), null, null, null);
    }


}
