/*
 * Shows the status of a signature document from shared profile data and lets the user upload a new
 * signature image once they have accepted a self-declaration dialog. The flow starts in
 * onViewCreated, which observes the activity's vmProfile and calls setUI on each emission. A tap
 * on the declaration card sets isAgreed, and a tap on the signature image checks permissions, then
 * opens dialogChoosePhoto, which starts the camera or the gallery. onActivityResult compresses the
 * chosen image and uploads it through UAMPresenter. getResult then asks vmProfile to refetch, so
 * the next emission redraws the status.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment.DigitalPayments;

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
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;

/**
 * Implements PresenterResponse so the UAMPresenter built in onViewCreated can report back through
 * getResult, getResultError and onFailure, each tagged with an API name.
 */
public class FragAP_Agreement extends Fragment implements View.OnClickListener, PresenterResponse {
    View view;
    SupplyChainMainActivity mainActivity;
    CardView declaration_card;
    ImageView imgSignature;
    TextView txtUpload;
    ProgressBar progressSig;
    /**
     * Set only by the agree button in dialogAdjustKhataConfirmation and never cleared here, so a
     * new fragment instance starts unagreed again.
     */
    boolean isAgreed = false;

    UAMPresenter uamPresenter;
    /**
     * Shared between captureImage and onActivityResult: the camera writes to the file prepared
     * beforehand and may return no data, so its location must already be held in these fields.
     */
    Uri uri;
    String imageFilePath;
    /**
     * These request codes tell results apart. RequestPermissionCode is also used when launching
     * the settings screen, and onActivityResult takes no action for it because it matches neither
     * picture code.
     */
    final int RequestPermissionCode = 1;
    final int TAKE_PICTURE = 2;
    final int SELECT_PICTURE = 3;
    boolean isUploading = false;

    /**
     * Latest document info from the observer; setUI does nothing while it is still null.
     */
    private JSONObject responseData;
    private vmProfile vmProfile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_agreement, container, false);
        declaration_card = view.findViewById(R.id.declaration_card);
        progressSig = view.findViewById(R.id.progressSig);
        TextView submitBtn = view.findViewById(R.id.txtSubmit);
        imgSignature = view.findViewById(R.id.imgSignature);
        txtUpload = view.findViewById(R.id.txtUpload);

        // All three views share one switch in onClick. The submit view's id has no case there, so
        // tapping it falls through the switch.
        submitBtn.setOnClickListener(this::onClick);
        declaration_card.setOnClickListener(this::onClick);
        imgSignature.setOnClickListener(this::onClick);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle b) {
        super.onViewCreated(v, b);
        // The cast requires the host activity to be a SupplyChainMainActivity, otherwise it throws
        // ClassCastException.
        mainActivity = (SupplyChainMainActivity) getActivity();
        mainActivity.setTitle("Agreement");
        // Passing this as the response target routes every presenter callback back into this
        // fragment.
        uamPresenter = new UAMPresenter(this, ApiClient.getPlatformClient(mainActivity).create(PostInterface.class), mainActivity);

        // Scoped to the activity, so this is the same vmProfile instance other fragments of the
        // activity obtain. The observer is tied to the view's lifecycle rather than the
        // fragment's.
        vmProfile = ViewModelProviders.of(mainActivity).get(vmProfile.class);
        vmProfile.getDocInfoObserver().observe(getViewLifecycleOwner(), jsonObject -> {
            responseData = jsonObject;
            setUI();
        });

    }

    private void setUI() {
        if (responseData != null) {
            // Both lookups run before any view is touched, so a missing key throws before anything
            // changes and the catch leaves the screen as it was.
            try {
                // Walks doc_info, then document, then the key "25", then sign. getString throws
                // rather than returning null when pay1_status is absent.
                String pay1_status = responseData.getJSONObject("doc_info").getJSONObject("document").getJSONObject("25").getJSONObject("sign").getString("pay1_status");
                JSONArray jsonArray = responseData.getJSONObject("doc_info").getJSONObject("document").getJSONObject("25").getJSONObject("sign").getJSONArray("urls");

                // Only the first URL is shown. The spinner is hidden whether the load succeeds or
                // fails, and it keeps its layout visibility when the array is empty.
                if (jsonArray.length() > 0){
                    Picasso.get().load(jsonArray.get(0).toString()).into(imgSignature, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressSig.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            progressSig.setVisibility(View.GONE);
                        }
                    });
                }

                // APPROVED also dims the image and makes it unclickable, which blocks re-upload.
                // Any other value falls to "not submitted", including an empty string.
                if (pay1_status.equals("REJECTED")) {
                    txtUpload.setText("Signature " + getString(R.string.rejected));
                    txtUpload.setTextColor(getResources().getColor(R.color.colorError));
                } else if (pay1_status.equals("INPROCESS")) {
                    txtUpload.setText("Signature " + getString(R.string.in_process));
                    txtUpload.setTextColor(getResources().getColor(R.color.colorPending));
                } else if (pay1_status.equals("APPROVED")) {
                    txtUpload.setText("Signature " + getString(R.string.verified));
                    txtUpload.setTextColor(getResources().getColor(R.color.pay1_green));
                    imgSignature.setAlpha(0.5f);
                    imgSignature.setClickable(false);
                } else {
                    txtUpload.setText("Signature " + getString(R.string.not_submitted));
                }

            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.declaration_card:
                dialogAdjustKhataConfirmation();
                break;

            case R.id.imgSignature:
                // Permissions are checked before the agreement, so a user without them is asked
                // for permissions first.
                if (checkPermission()) {
                    if (isAgreed)
                        dialogChoosePhoto();
                    else
                        Toast.makeText(getContext(), "Self declaration not Agreed", Toast.LENGTH_LONG).show();

                } else {
                    requestPermission();
                }
                break;
        }
    }

    /**
     * The only place isAgreed becomes true. The heading and the close icon dismiss the dialog
     * without agreeing.
     */
    public void dialogAdjustKhataConfirmation() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.dialog_self_declaration_agreement);
            final TextView agreeId = dialog.findViewById(R.id.agree_id);
            final TextView txtHeading = dialog.findViewById(R.id.txtHeading);
            final ImageView imgClose = dialog.findViewById(R.id.imgClose);
            TextView content_txt = dialog.findViewById(R.id.content_txt);
            // The scroller and the movement method together let long declaration text scroll
            // inside the TextView.
            content_txt.setScroller(new Scroller(getActivity()));
            content_txt.setVerticalScrollBarEnabled(true);
            content_txt.setMovementMethod(new ScrollingMovementMethod());

            txtHeading.setOnClickListener(v -> dialog.dismiss());
            imgClose.setOnClickListener(v -> dialog.dismiss());
            agreeId.setOnClickListener(v -> {
                isAgreed = true;
                dialog.dismiss();
            });

            // The transparent window background lets the layout's own card shape show. The width
            // is widened to fill the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The dialog cannot be cancelled, so the back button does not close it and the user
            // must use one of the three views.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when all three permissions are granted. One denial is enough to trigger
     * requestPermission.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getContext(), READ_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(getContext(), CAMERA);

        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        // Fragment.requestPermissions delivers the answer to this fragment's
        // onRequestPermissionsResult with code 1. The array order fixes the grantResults indexes
        // 0, 1 and 2 read there.
        requestPermissions(new String[]
                {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // An empty result array means the request was interrupted, and nothing happens.
                if (grantResults.length > 0) {
                    boolean StoragePermission = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;
                    boolean StoragePermission1 = grantResults[1] ==
                            PackageManager.PERMISSION_GRANTED;
                    boolean CameraPermission = grantResults[2] ==
                            PackageManager.PERMISSION_GRANTED;

                    // All three results are plain booleans, so the non-short-circuit & gives the
                    // same result as &&.
                    if (StoragePermission & StoragePermission1 & CameraPermission) {
                        dialogChoosePhoto();
                    } else {
                        boolean showRationale = false;

                        // Below API 23 showRationale stays false, which always leads to the
                        // settings screen.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Each line keeps showRationale true only if that permission is
                            // granted or still eligible for the system prompt. For example, with
                            // both storage permissions granted and camera denied permanently, the
                            // third line yields false and the settings path runs.
                            showRationale = StoragePermission || shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE);
                            showRationale = showRationale && (StoragePermission1 || shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE));
                            showRationale = showRationale && (CameraPermission || shouldShowRequestPermissionRationale(CAMERA));
                        }

                        // If any denied permission has no rationale to show, as after "don't ask
                        // again", the system dialog will not appear again. The user is sent to the
                        // app's settings page instead.
                        if (!showRationale) {
                            // Permanently denied: send the user to the app settings screen
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The "package" scheme with this app's package name opens its own
                            // details page in system settings.
                            Uri uri = Uri.fromParts("package", mainActivity.getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, RequestPermissionCode);
                        } else
                            Toast.makeText(getContext(), "This permission is required to Access your camera and upload your profile.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    protected void selectImage() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_PICTURE);
    }

    protected void captureImage() {
        // The prefix is IMG_ followed by the timestamp. createTempFile adds its own unique part
        // and the .jpg suffix, so two captures in the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";

        // Files go in the app-specific external Pictures directory.
        File storageDir = mainActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Unable to create image file", Toast.LENGTH_SHORT).show();
            return;
        }
        imageFilePath = image.getAbsolutePath();
        // The authority string must match a FileProvider declared for the app, or getUriForFile
        // throws.
        uri = FileProvider.getUriForFile(getContext(), "com.dranono.pay1distributor.provider", image);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to this uri. This is why the
        // TAKE_PICTURE branch reads imageFilePath instead of the returned data.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(takePictureIntent, TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set for every result, including cancelled ones and the return from the settings screen.
        isUploading = true;
        if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
            // The compressed copy is uploaded under the key "sign". The preview loads from the
            // local uri straight away, without waiting for the upload result.
            File baseFile = CommonFunction.compressFile(imageFilePath, requireContext());
            uamPresenter.uploadFMCG_PANCARD("sign", baseFile);
            Picasso.get().load(uri).into(imgSignature);

        } else if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
            if (data != null) {
                uri = data.getData();
                // The DATA column often yields no file path for content providers that do not
                // expose one. The null checks below cover a missing cursor, an empty cursor and an
                // absent column.
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = mainActivity.getContentResolver().query(uri, filePath, null, null, null);
                imageFilePath = null;
                if (c != null) {
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    if (c.moveToFirst() && columnIndex >= 0)
                        imageFilePath = c.getString(columnIndex);
                    c.close();
                }
                // Falls back to copying the content into a cache file when no file path came back.
                // If that also fails, the method stops before uploading.
                if (imageFilePath == null)
                    imageFilePath = CommonFunction.copyToCache(mainActivity, uri);
                if (imageFilePath == null) {
                    Toast.makeText(getContext(), "Unable to read selected image", Toast.LENGTH_SHORT).show();
                    return;
                }
                File baseFile = CommonFunction.compressFile(imageFilePath, requireContext());

                uamPresenter.uploadFMCG_PANCARD("sign", baseFile);
                Picasso.get().load(uri).into(imgSignature);
            }
        }
    }

    public void dialogChoosePhoto() {
        try {
            // Each option dismisses the dialog before starting its activity, so the dialog is
            // closed when the result returns.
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

            dialogBox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogBox.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogBox.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getResult(Object result, String API_NAME) {
        // A successful upload triggers vmProfile.apiCall. When the refreshed document info reaches
        // the observer, setUI shows the new signature status.
        if (API_NAME.equals("upFMCGSign")) {
            Toast.makeText(getContext(), "Signature Uploaded Successfully ", Toast.LENGTH_LONG).show();
            vmProfile.apiCall();

        } else if (API_NAME.equals("updateDocPersonalInfoApi")) {
        }
    }

    @Override
    public void getResultError(ErrorBody error, String API_NAME) {
        // Server-side errors are shown as a snackbar on the activity's main view, whichever API
        // produced them.
        CommonFunction.SnackBarUI(mainActivity.getMainView(), error.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String API_NAME) {
        // Network or parsing failures are passed to the shared handler together with the
        // activity's main view.
        CommonFunction.onFailureHandled(t, mainActivity.getMainView());
    }
}
