/*
 * Shows a retailer's profile (mobile number, name, alternate number, email and photo) using data
 * cached by the hosting ActivityRetailerProfile, and lets the user edit and save the text fields
 * or pick, capture and upload a new photo through UAMPresenter. Presenter replies come back
 * through the PresenterResponse callbacks, which close the activity's loader. Status values in the
 * activity's live JSON response and document model decide which fields are locked and whether the
 * upload button is hidden. A sticky EventBus refresh event, received only between onResume and
 * onPause, re-reads the activity's data and redraws. imageFilePath is the shared state: it starts
 * as the server photo URL and becomes a local file path after a successful capture or gallery
 * pick, and upload runs only when the two differ.
 */
package com.dranono.pay1distributor.UI.Dashboard.Retailers.Profile;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalRetDistProfileImgUp;
import com.dranono.pay1distributor.Modals.ModalRetailerProfile;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.UAMPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The host must be an ActivityRetailerProfile, because onViewCreated and the presenter constructor
 * both cast getActivity() to it.
 */
public class Fragment_Retailer_Profile extends Fragment implements PresenterResponse {

    /**
     * Created in onViewCreated, which runs after onCreateView returns, so it is set before any
     * click listener below can fire.
     */
    ConnectionDetector connectionDetector;
    ActivityRetailerProfile activityRetailerProfile;
    /**
     * May be null when the activity has no document data yet; setUiData and setUIEnableDisable run
     * only when it is non-null.
     */
    ModalRetailerProfile modalRetailerProfile;

    TextView txtNumber,txtProfileUploaded;
    EditText edtRetailerName;
    EditText edtwhatsupNumber;
    EditText edtEmailId;
    Button btnUpload;
    ImageView icon;

    /**
     * Request codes: this one tags the permission request, while TAKE_PICTURE and SELECT_PICTURE
     * tell the two image results apart in onActivityResult.
     */
    final int RequestPermissionCode = 1;
    final int TAKE_PICTURE = 2;
    final int SELECT_PICTURE = 3;
    /**
     * Keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Empty until setUiData sets it to the server photo URL or a capture or pick sets a local
     * path; the upload click compares it with the server URL.
     */
    String imageFilePath = "";
    /**
     * Path of the temp file handed to the camera; it moves into imageFilePath only when the
     * capture returns RESULT_OK.
     */
    String capturedImagePath = "";
    /**
     * FileProvider content URI of the capture file, used for the preview after TAKE_PICTURE.
     */
    Uri uri;
    UAMPresenter uamPresenter;

    public Fragment_Retailer_Profile() {
    }

    /**
     * Arguments go into a Bundle rather than fields so they are restored when the system
     * re-creates the fragment.
     */
    public static Fragment_Retailer_Profile newInstance(String param1, String param2) {
        Fragment_Retailer_Profile fragment = new Fragment_Retailer_Profile();

        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment is built with the plain constructor and no arguments were set.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_retailer_profile,container,false);
        txtNumber = v.findViewById(R.id.txtNumber);
        edtRetailerName = v.findViewById(R.id.edtRetailerName);
        edtwhatsupNumber = v.findViewById(R.id.edtwhatsupNumber);
        edtEmailId = v.findViewById(R.id.edtEmailId);
        btnUpload = v.findViewById(R.id.btnUpload);
        txtProfileUploaded = v.findViewById(R.id.txtUploaded);
        // Hidden until setUIEnableDisable finds an APPROVED or INPROCESS photo status.
        txtProfileUploaded.setVisibility(View.GONE);
        Button btnSaveChanges = v.findViewById(R.id.btnSaveChanges);

        icon = v.findViewById(R.id.icon);
        // Clips the photo to the view's outline, so the image takes the shape of the view's
        // background.
        icon.setClipToOutline(true);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three permissions are needed before the chooser opens; otherwise they are
                // requested, and onRequestPermissionsResult opens the chooser once all are
                // granted.
                if (checkPermission()) {
                    dialogChoosePhoto();
                } else {
                    requestPermission();
                }
            }
        });

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(connectionDetector.isInternetOn()){
                    String imagepath = "";
                    // The server photo URL is read here so an unchanged picture is not sent again.
                    // Example: setUiData set imageFilePath to URL X; with no new pick it still
                    // equals X, so the toast shows instead of an upload.
                    if(modalRetailerProfile != null && modalRetailerProfile.getDoc_info().getPersonal_details().getPhoto().size() > 0) {
                        imagepath = modalRetailerProfile.getDoc_info().getPersonal_details().getPhoto().get(0).toString();
                    }
                    // Only upload when a new image was picked, not the one already on the server
                    if (imageFilePath.equals("") || imageFilePath.equals(imagepath)){
                        Toast.makeText(activityRetailerProfile.getApplicationContext(),"Please select profile image", Toast.LENGTH_LONG).show();
                    }else {
                        File file = new File(imageFilePath);
                        // Sends the retailer id, the document type "photo" and the local file; the
                        // reply arrives in getResult under the tag "upRetProfileImg". No loader is
                        // shown before this call, though getResult still calls closeLoader.
                        uamPresenter.uploadRetProfileImg(activityRetailerProfile.getRetUserId(), "photo", file);
                    }
                }else {
                    CommonFunction.SnackBarUI(activityRetailerProfile.getMainView(),getResources().getString(R.string.error_internet));
                }
            }
        });

        // Presenter
        uamPresenter = new UAMPresenter(
                Fragment_Retailer_Profile.this,
                ApiClient.getPlatformClient(getActivity()).create(PostInterface.class),
                (ActivityRetailerProfile) getActivity()
        );

        // The presenter above is built with this fragment as its response callback, before either
        // button can be pressed.
        btnSaveChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectionDetector.isInternetOn()) {
                    // The loader shown here is closed by whichever of getResult, getResultError or
                    // onFailure answers.
                    activityRetailerProfile.showLoader();
                    // Arguments go in the order id, name, email, alternate number, each trimmed of
                    // surrounding spaces.
                    uamPresenter.updateTextualProfileInfo(activityRetailerProfile.getRetUserId(),edtRetailerName.getText().toString().trim(),edtEmailId.getText().toString().trim(),edtwhatsupNumber.getText().toString().trim());
                } else {
                    CommonFunction.SnackBarUI(activityRetailerProfile.getMainView(),getResources().getString(R.string.error_internet));
                }

            }
        });

        return v;

    }

    /**
     * These getters return the trimmed current field text and need the view, since the fields are
     * bound in onCreateView.
     */
    public String getName(){
        return edtRetailerName.getText().toString().trim();
    }
    public String getEmail(){
        return edtEmailId.getText().toString().trim();
    }
    public String getMobileNumber(){
        return edtwhatsupNumber.getText().toString().trim();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data is taken from the activity rather than fetched; if it is still null, the fields
        // stay empty until a refresh event arrives.
        activityRetailerProfile = (ActivityRetailerProfile) getActivity();
        connectionDetector = new ConnectionDetector(activityRetailerProfile);
        modalRetailerProfile = activityRetailerProfile.getDocApiData();
        if(modalRetailerProfile != null ){
            setUiData();
            setUIEnableDisable();
        }
    }

    /**
     * onAttach and onDetach only call through to super.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The chained getters expect basic_profile_info, doc_info, its textual and personal_details
     * parts, and the photo list all to be present.
     */
    private void setUiData(){
        txtNumber.setText(modalRetailerProfile.getBasic_profile_info().getMobile());
        edtRetailerName.setText(modalRetailerProfile.getBasic_profile_info().getName());
        edtwhatsupNumber.setText(modalRetailerProfile.getDoc_info().getTextual().getAlternate_mobile_no());
        edtEmailId.setText(modalRetailerProfile.getDoc_info().getTextual().getEmail_id());


        // Only the first photo entry is used; storing its URL in imageFilePath is what makes the
        // upload check reject an unchanged photo.
        if(modalRetailerProfile.getDoc_info().getPersonal_details().getPhoto().size() > 0) {
            imageFilePath = modalRetailerProfile.getDoc_info().getPersonal_details().getPhoto().get(0).toString();
            // Picasso loads the URL off the main thread, scales it to 80x80 and shows ic_profile
            // while loading.
            Picasso.get().load(imageFilePath).resize(80, 80).placeholder(R.drawable.ic_profile).into(icon);
        }
    }

    /**
     * Each of name, alternate_mobile_no and email_id under doc_info.textual_info may be a plain
     * value or an object; the "status" text test picks out objects. Example:
     * {"name":{"status":"1"}} disables the name field and dims it to 30% opacity, while
     * {"name":"abc"} leaves it editable.
     */
    private void setUIEnableDisable(){
       Object liveResponce = activityRetailerProfile.getLiveResponce();
       Object objname,objwhatsappno,objemail;
        // Any exception, such as a missing doc_info or a null live response, ends the method
        // quietly; changes already made stay applied and later steps are skipped.
        try{
            JSONObject jsonObject = new JSONObject(liveResponce.toString());
            JSONObject jsonObjectRetProfileInfo = jsonObject.getJSONObject("doc_info").getJSONObject("textual_info");
            if(jsonObjectRetProfileInfo.has("name")){
                objname = jsonObjectRetProfileInfo.get("name");
                // A plain string value that happens to contain "status" fails the cast, and the
                // catch then skips every later check.
                if(objname.toString().contains("status")){
                    JSONObject jsonObj = (JSONObject)objname;
                    if(jsonObj.getString("status").equals("1")) {
                        edtRetailerName.setEnabled(false);
                        edtRetailerName.setAlpha((float) 0.3);
                    }
                }
            }
            if(jsonObjectRetProfileInfo.has("alternate_mobile_no")){
                objwhatsappno = jsonObjectRetProfileInfo.get("alternate_mobile_no");
                if(objwhatsappno.toString().contains("status")){
                    JSONObject jsonObj = (JSONObject)objwhatsappno;
                    if(jsonObj.getString("status").equals("1")) {
                        edtwhatsupNumber.setEnabled(false);
                        edtwhatsupNumber.setAlpha((float) 0.3);
                    }
                }
            }
            if(jsonObjectRetProfileInfo.has("email_id")){
                objemail = jsonObjectRetProfileInfo.get("email_id");
                if(objemail.toString().contains("status")){
                    JSONObject jsonObj = (JSONObject)objemail;
                    if(jsonObj.getString("status").equals("1")) {
                        edtEmailId.setEnabled(false);
                        edtEmailId.setAlpha((float) 0.3);
                    }
                }
            }

            // The photo status comes from the typed model, not the JSON above. APPROVED or
            // INPROCESS (any case) locks the photo, hides upload and shows a coloured label; any
            // other status leaves these views unchanged, and nothing here re-enables them after a
            // refresh.
            String status = modalRetailerProfile.getDoc_info().getDocument().get_$25().getPhoto().getPay1_status();
            if(status.equalsIgnoreCase("APPROVED")){
                icon.setEnabled(false);
                btnUpload.setVisibility(View.GONE);
                txtProfileUploaded.setText("Approved");
                txtProfileUploaded.setVisibility(View.VISIBLE);
                txtProfileUploaded.setTextColor(getResources().getColor(R.color.colorSuccess));
            }else if(status.equalsIgnoreCase("INPROCESS")){
                icon.setEnabled(false);
                btnUpload.setVisibility(View.GONE);
                txtProfileUploaded.setText("INPROCESS");
                txtProfileUploaded.setVisibility(View.VISIBLE);
                txtProfileUploaded.setTextColor(getResources().getColor(R.color.colorPending));
            }

        }catch (Exception e){

        }
    }

    /**
     * The loader is closed for every tag, but only the photo upload reply is parsed; a text update
     * reply only closes the loader.
     */
    @Override
    public void getResult(Object responce, String requestTag) {
        activityRetailerProfile.closeLoader();
        Gson gson = new GsonBuilder().create();
        if(requestTag.equals("upRetProfileImg")){
            // The response object is turned back into JSON text with toString and then mapped onto
            // the model by Gson.
            ModalRetDistProfileImgUp modalRetDistProfileImgUp = gson.fromJson(responce.toString(),ModalRetDistProfileImgUp.class);
            Toast.makeText(getContext(),modalRetDistProfileImgUp.getMsg(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the server's error message in a snackbar on the activity's main view.
     */
    @Override
    public void getResultError(ErrorBody errorBody, String requestTag) {
        activityRetailerProfile.closeLoader();
        CommonFunction.SnackBarUI(activityRetailerProfile.getMainView(), errorBody.getMessage());
    }

    /**
     * Handling of network or parsing failures is left to CommonFunction.onFailureHandled.
     */
    @Override
    public void onFailure(Throwable t, String requestTag) {
        activityRetailerProfile.closeLoader();
        CommonFunction.onFailureHandled(t,activityRetailerProfile.getMainView());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here delivers any sticky event posted while the fragment was paused, so a
        // refresh is not lost.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering in onPause pairs with onResume, so each register has one matching
        // unregister.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it updates views. Only an onRefresh event with message
     * "PROFILE" is handled and removed from the sticky store, so it is not delivered again on the
     * next resume; other payloads stay sticky.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationPayload payload) {
        if (payload.mType.equals(Constant.onRefresh) && payload.mMessage.equals("PROFILE")) {
            modalRetailerProfile = activityRetailerProfile.getDocApiData();
            if(modalRetailerProfile != null ){
                setUiData();
                setUIEnableDisable();
            }
            EventBus.getDefault().removeStickyEvent(payload);
        }
    }

    /**
     * True only when write storage, read storage and camera are all granted.
     */
    public boolean checkPermission() {
        final int WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final int READ_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        final int CAMERA = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA);
        return (WRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED)
                && (READ_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED)
                && (CAMERA == PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermission() {
        // Requested through the activity, so results reach the activity's
        // onRequestPermissionsResult; this fragment's override receives them only if the activity
        // passes them on.
        ActivityCompat.requestPermissions(getActivity(), new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean WRITE_EXTERNAL_STORAGE = false;
        boolean READ_EXTERNAL_STORAGE = false;
        boolean CAMERA = false;

        switch (requestCode) {
            case RequestPermissionCode: {
                // grantResults is empty when the request was interrupted, and then nothing
                // happens. Indices follow the requested order: write, read, camera.
                if (grantResults.length > 0) {
                    WRITE_EXTERNAL_STORAGE = grantResults[0]
                            == PackageManager.PERMISSION_GRANTED;
                    READ_EXTERNAL_STORAGE = grantResults[1]
                            == PackageManager.PERMISSION_GRANTED;
                    CAMERA = grantResults[2]
                            == PackageManager.PERMISSION_GRANTED;
                    if (WRITE_EXTERNAL_STORAGE &&
                            READ_EXTERNAL_STORAGE &&
                            CAMERA
                            ) {
                        dialogChoosePhoto();
                    } else {
                        // The rationale flag is false once a permission is denied with "don't ask
                        // again". Unless every denied permission still has its flag true, the user
                        // is sent to settings instead of seeing the toast.
                        boolean gotpermission = (WRITE_EXTERNAL_STORAGE || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) &&
                                (READ_EXTERNAL_STORAGE || shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) &&
                                (CAMERA || shouldShowRequestPermissionRationale(Manifest.permission.CAMERA));
                        // Example: camera denied once with its rationale flag still true and both
                        // storage permissions granted gives the toast; a camera denial with "don't
                        // ask again" opens settings.
                        if (gotpermission) {
                            Toast.makeText(getContext(), "This permission is required to Access your camera and upload your profile.", Toast.LENGTH_SHORT).show();
                        } else {
                            // Permanently denied: send the user to the app settings screen
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A "package" URI with this app's name opens its own details page,
                            // where permissions can be granted by hand.
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            // Code 1 matches neither TAKE_PICTURE nor SELECT_PICTURE, so the
                            // return from settings is ignored; the user taps the photo again to
                            // retry.
                            startActivityForResult(intent, 1);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Opens the gallery; the chosen URI comes back under SELECT_PICTURE.
     */
    protected void selectImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_PICTURE);
    }

    protected void captureImage() {
        // The name is "IMG_" plus a yyyyMMdd_HHmmss stamp; createTempFile adds random digits, so
        // two captures in the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            // If the file cannot be created, the camera is not started and both stored paths keep
            // their old values.
            e.printStackTrace();
            return;
        }
        // The path is kept aside before the camera starts. The camera writes to this file through
        // EXTRA_OUTPUT, and the path moves to imageFilePath only once the capture succeeds.
        capturedImagePath = image.getAbsolutePath();
        // The authority string must match the provider declared for the app, or getUriForFile
        // throws; the content URI lets the camera app write the file through EXTRA_OUTPUT.
        uri = FileProvider.getUriForFile(getContext(),
                "com.dranono.pay1distributor.provider", image);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case TAKE_PICTURE:
                // On cancel imageFilePath keeps its earlier value, so upload still sees the old
                // photo or server URL.
                if (resultCode == Activity.RESULT_OK) {
                    imageFilePath = capturedImagePath;
                    if (uri != null) {
                        // The preview reads the same file the camera wrote, through its content
                        // URI.
                        Picasso.get().load(uri).resize(80, 80).placeholder(R.drawable.ic_profile).into(icon);
                    }
                }
                break;

            case SELECT_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    if (imageReturnedIntent != null) {
                        Uri selectedImageUri = imageReturnedIntent.getData();
                        //MEDIA GALLERY
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                String pickedPath = cursor.getString(columnIndex);
                                // A null path leaves imageFilePath and the preview unchanged.
                                if (pickedPath != null) {
                                    imageFilePath = pickedPath;
                                    Picasso.get().load(selectedImageUri).resize(80, 80).placeholder(R.drawable.ic_profile).into(icon);
                                }
                            }
                            // Closed whether or not a row was found.
                            cursor.close();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Each option dismisses the dialog before acting; any exception while building or showing it
     * is only printed, and no chooser appears.
     */
    public void dialogChoosePhoto() {
        try {
            final Dialog dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.dialog_addphotopg);

            TextView txtTakePhoto = dialog.findViewById(R.id.txtTakePhoto);
            TextView txtChoosePhoto = dialog.findViewById(R.id.txtChoosePhoto);
            TextView txtCancel = dialog.findViewById(R.id.txtCancel);

            txtTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    captureImage();
                }
            });

            txtChoosePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    selectImage();
                }
            });

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // A transparent window background lets the layout's own shape show, and the dialog
            // spans the full width with height fitted to its content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.WRAP_CONTENT);

            dialog.show();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
