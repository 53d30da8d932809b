/*
 * Runs a screen where the user enters an invoice amount for a retailer, can attach a photo from
 * the camera or the gallery, and sends it through a SupplyChainPresenter. The retailer's name and
 * phone number come in as navigation arguments in onViewCreated, and the phone number is stripped
 * of spaces and the "+91" prefix there. Tapping the image area first checks storage and camera
 * permissions and then opens a dialog to choose the photo source. The chosen file's path is kept
 * in imageFilePath and is only compressed when the user submits. The presenter reports back
 * through onResponse, onResponseErrorBody or onFailure, and each one hides the loader; a
 * successful "invoiceGeneration" reply opens the invoice details screen with the returned data.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Modals.ModalGenrateInvoice;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.ApiNetworkResponseSupplyChain;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Presenter.SupplyChainPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.SupplyChain.SupplyChainMainActivity;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.Constant;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static android.app.Activity.RESULT_OK;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class FragSendInvoices extends Fragment implements ApiNetworkResponseSupplyChain {

    SupplyChainMainActivity mainActivity;
    View                                view;
    SupplyChainPresenter                supplyChainPresenter;
    SwipeRefreshLayout                  swipeRefresh;
    LinearLayout                        mainView;
    TextView                            btnSubmit, txtName, txtDocText;
    ImageView                           imgInvDocument;
    EditText                            edtAmount;
    /**
     * onViewCreated fills these from the arguments, and phoneNo is normalised there; the submit
     * handler only proceeds when phoneNo is exactly 10 characters.
     */
    String name, phoneNo, retId;

    /**
     * Request codes: RequestPermissionCode tags the permission prompt, and TAKE_PICTURE and
     * SELECT_PICTURE tell onActivityResult which picker returned.
     */
    final int RequestPermissionCode = 1;
    final int TAKE_PICTURE = 2;
    final int SELECT_PICTURE = 3;
    /**
     * This is the path that gets compressed and uploaded on submit; while it is empty,
     * compressedFile stays null and no document is sent.
     */
    String imageFilePath = "";
    /**
     * The camera's target file is kept separately so that it is copied into imageFilePath only
     * after the camera reports success.
     */
    String captureFilePath = "";
    /**
     * This content URI is handed to the camera as its output target and later loaded into the
     * preview.
     */
    Uri uri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_send_invoice, container, false);

        txtName         = view.findViewById(R.id.txtRetailerName);
        imgInvDocument  = view.findViewById(R.id.imgInvDocument);
        txtDocText      = view.findViewById(R.id.txtDocText);
        edtAmount       = view.findViewById(R.id.edtPayableAmount);
        swipeRefresh    = view.findViewById(R.id.swipeRefresh);
        // swipeRefresh only serves as a progress spinner, so pulling is disabled except while
        // showLoader is active.
        swipeRefresh.setEnabled(false);
        btnSubmit = view.findViewById(R.id.btnSendInvoice);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFunction.onClickList(v);
                // The checks run in order: a blank amount, then an amount below 1, then the phone
                // length; for example "0" fails the second check and never reaches the phone test.
                if (edtAmount.getText().toString().trim().equals("")){
                    CommonFunction.SnackBarUI(mainActivity.getMainView(), "Invalid Amount");
                } else if (Integer.valueOf(edtAmount.getText().toString().trim()) < 1){
                    CommonFunction.SnackBarUI(mainActivity.getMainView(), "Invalid Amount");
                } else if (phoneNo.length() == 10){
                    File compressedFile = null;
                    // With no photo chosen, compressedFile stays null and the invoice is sent
                    // without a document.
                    if (!imageFilePath.equals("")){
                         compressedFile = CommonFunction.compressFile(imageFilePath, requireContext());
                    }
                    // The loader is shown before the request so that the submit button is hidden
                    // and cannot be tapped again until a callback runs dissmissLoader.
                    showLoader();
                    // The arguments are Constant.name, the retailer name, the phone, the trimmed
                    // amount and the optional file; onResponse handles the reply tagged
                    // "invoiceGeneration".
                    supplyChainPresenter.invoiceGeneration(Constant.name, name, phoneNo, edtAmount.getText().toString().trim(), compressedFile);

                } else {
                    CommonFunction.SnackBarUI(mainActivity.getMainView(), "Invalid mobile number");
                }
            }
        });
        imgInvDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three permissions must be granted before the chooser dialog opens; otherwise
                // they are requested, and onRequestPermissionsResult opens the dialog if they are
                // granted.
                if (checkPermission()){
                    dialogChoosePhoto();
                }
                else {
                    requestPermission();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host is cast to SupplyChainMainActivity; its getMainView anchors every snackbar
        // here, and the presenter below also receives it.
        mainActivity = (SupplyChainMainActivity) getActivity();
        if (getArguments() != null) {
            name = FragSendInvoicesArgs.fromBundle(getArguments()).getName();
            phoneNo = FragSendInvoicesArgs.fromBundle(getArguments()).getMobileNo();
            retId = FragSendInvoicesArgs.fromBundle(getArguments()).getRetailerId();
        }
        // The presenter is built only after the view exists, with this fragment as the callback
        // target for its replies.
        supplyChainPresenter = new SupplyChainPresenter(this, ApiClient.getSupplyChainV1().create(PostInterface.class), mainActivity);
        // For example, "+91 98765 43210" becomes "+919876543210" once spaces are removed, then
        // "9876543210" once the prefix is removed, which passes the 10-character check in the
        // submit handler.
        if (phoneNo.contains(" ")){
            phoneNo = phoneNo.replace(" ", "");
        }
        if (phoneNo.contains("+91")){
            phoneNo = phoneNo.replace("+91", "");
        }
        txtName.setText(name);
    }

    @Override
    public void onResponse(Object response, String tag) {
        // Each callback hides the loader first, so the submit button comes back whatever the
        // outcome.
        dissmissLoader();
        switch (tag) {
            case "invoiceGeneration":
                // Gson parses the reply into ModalGenrateInvoice; its message is shown as a toast,
                // and its data supplies the arguments for the details screen.
                ModalGenrateInvoice morderCreate = new GsonBuilder().create().fromJson(response.toString(), ModalGenrateInvoice.class);
                Toast.makeText(mainActivity, morderCreate.getDescription().getMsg(), Toast.LENGTH_LONG).show();
                // The action is cast back to its concrete type so each argument can be set; the
                // phone passed on is the normalised local one, and ret_id and invoice_id become
                // strings by concatenation with "".
                NavDirections action = FragSendInvoicesDirections.actionFragSendInvoicesToFragInvoiceDetails();
                ((FragSendInvoicesDirections.ActionFragSendInvoicesToFragInvoiceDetails) action).setName(morderCreate.getDescription().getData().getRetailer_name());
                ((FragSendInvoicesDirections.ActionFragSendInvoicesToFragInvoiceDetails) action).setMobileNo(phoneNo);
                ((FragSendInvoicesDirections.ActionFragSendInvoicesToFragInvoiceDetails) action).setTimeStamp(morderCreate.getDescription().getData().getInvoice_created_at());
                ((FragSendInvoicesDirections.ActionFragSendInvoicesToFragInvoiceDetails) action).setAmount(morderCreate.getDescription().getData().getInvoice_amount());
                ((FragSendInvoicesDirections.ActionFragSendInvoicesToFragInvoiceDetails) action).setType("invoice");
                ((FragSendInvoicesDirections.ActionFragSendInvoicesToFragInvoiceDetails) action).setImageUrl(morderCreate.getDescription().getData().getImage_url());
                ((FragSendInvoicesDirections.ActionFragSendInvoicesToFragInvoiceDetails) action).setRetailerId(""+morderCreate.getDescription().getData().getRet_id());
                ((FragSendInvoicesDirections.ActionFragSendInvoicesToFragInvoiceDetails) action).setInvoiceId(""+morderCreate.getDescription().getData().getInvoice_id());
                // The navigation controller is found from this fragment's root view.
                Navigation.findNavController(view).navigate(action);
                break;
        }
    }

    @Override
    public void onResponseErrorBody(Object response, String tag) {
        // An error body only hides the loader; nothing is shown to the user.
        dissmissLoader();
        new GsonBuilder().create();
    }

    @Override
    public void onFailure(Throwable t, String tag) {
        dissmissLoader();
        // CommonFunction.onFailureHandled receives the throwable together with the activity's main
        // view, which anchors what it reports.
        CommonFunction.onFailureHandled(t, mainActivity.getMainView());
    }

    /**
     * showLoader and dissmissLoader are mirror images: the photo tap and the submit button are
     * disabled or hidden while the spinner runs, and restored afterwards.
     */
    private void showLoader() {
        imgInvDocument.setEnabled(false);
        btnSubmit.setVisibility(View.GONE);
        swipeRefresh.setEnabled(true);
        swipeRefresh.setRefreshing(true);
    }

    private void dissmissLoader() {
        imgInvDocument.setEnabled(true);
        btnSubmit.setVisibility(View.VISIBLE);
        swipeRefresh.setEnabled(false);
        swipeRefresh.setRefreshing(false);
    }


    /**
     * Returns true only when write storage, read storage and camera are all granted; any one
     * missing makes it false.
     */
    public boolean checkPermission() {
        int WriteStoragePermissionResult = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int ReadStoragePermissionResult  = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int CameraPermissionResult       = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);

        return WriteStoragePermissionResult == PackageManager.PERMISSION_GRANTED &&
                ReadStoragePermissionResult == PackageManager.PERMISSION_GRANTED &&
                CameraPermissionResult      == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The order of the array (write, read, camera) is the order of the indices read back in
        // onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // Indices 0, 1 and 2 correspond to write storage, read storage and camera, in the
                // order requestPermission asked for them.
                if (grantResults.length > 0) {
                    boolean WriteStoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadStoragePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean CameraPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    if (WriteStoragePermission & ReadStoragePermission & CameraPermission) {
                        dialogChoosePhoto();
                    } else {
                        // The rationale toast shows only when every denied one can still be asked.
                        // Otherwise the app's system settings page is opened so the user can grant
                        // them there.
                        if ((WriteStoragePermission || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) &&
                                (ReadStoragePermission || shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) &&
                                (CameraPermission || shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))) {
                            Toast.makeText(getContext(), "This permission is required to Access your camera and upload your profile.", Toast.LENGTH_SHORT).show();
                        } else {
                            // This opens the app's details page in system settings; coming back
                            // from it reaches onActivityResult, which only reacts to TAKE_PICTURE
                            // and SELECT_PICTURE.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 1);
                        }
                    }
                }
                break;

        }
    }

    protected void selectImage() {
        // Opens the gallery picker; the chosen content URI arrives in onActivityResult under
        // SELECT_PICTURE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_PICTURE);
    }

    // to take picture with camera
    protected void captureImage() {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The name is "IMG_" plus the yyyyMMdd_HHmmss time and an underscore; createTempFile then
        // adds a unique part and the ".jpg" suffix.
        String imageFileName = "IMG_" + timeStamp + "_";
        // The photo is written into the shared public Pictures directory.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(imageFileName, /* prefix */  ".jpg",/* suffix */
                    storageDir      /* directory */);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Unable to create image file", Toast.LENGTH_SHORT).show();
            // If the file cannot be created, neither captureFilePath nor uri changes and the
            // camera is not opened.
            return;
        }
        // The path is kept before the camera opens, because the camera result carries no path.
        // It becomes the path compressed on submit only once the camera returns a photo.
        captureFilePath = image.getAbsolutePath();

        // FileProvider turns the file into a content URI under this authority, which must match
        // the provider the app declares; the camera writes the photo there through EXTRA_OUTPUT.
        uri = FileProvider.getUriForFile(getContext(), "com.dranono.pay1distributor.provider", image);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PICTURE) {
            if (resultCode == RESULT_OK) {
                // On success the camera's target path becomes the attachment; a cancelled capture
                // leaves the earlier attachment unchanged.
                imageFilePath = captureFilePath;
                if(uri != null) {
                    Picasso.get().load(uri).into(imgInvDocument);
                    txtDocText.setText("Replace Image");
                }
            }
        } else if (requestCode == SELECT_PICTURE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {

                    // Get the url from data
                    Uri selectedImageUri = data.getData();
                    // Get the path from the Uri
                    String[] FILE = {MediaStore.Images.Media.DATA};
                    Cursor cursor =
                            getActivity().getContentResolver().query(selectedImageUri,
                                    FILE, null, null, null);
                    String path = null;
                    // A null cursor or an empty result leaves path null; the user is told, and the
                    // earlier attachment is kept.
                    if (cursor != null) {
                        if (cursor.moveToFirst())
                            path = cursor.getString(cursor.getColumnIndex(FILE[0]));
                        cursor.close();
                    }
                    if (path == null) {
                        Toast.makeText(getContext(), "Unable to read selected image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    imageFilePath = path;
                    // The preview is loaded from the URI, while the file path is what gets
                    // uploaded.
                    Picasso.get().load(selectedImageUri).into(imgInvDocument);
                    txtDocText.setText("Replace Image");
                }
            }
        }
    }

    /**
     * Builds a dialog with take, choose and cancel options, and each option dismisses it before
     * acting; any exception while building it is printed and no dialog appears.
     */
    public void dialogChoosePhoto() {
        try {
            Dialog dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.dialog_addphotopg);

            TextView txtTakePhoto = (TextView) dialog.findViewById(R.id.txtTakePhoto);
            TextView txtChoosePhoto = (TextView) dialog.findViewById(R.id.txtChoosePhoto);
            TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);

            txtTakePhoto.setOnClickListener(v -> {
                dialog.dismiss();
                captureImage();
            });
            txtChoosePhoto.setOnClickListener(v -> {
                dialog.dismiss();
                selectImage();
            });
            txtCancel.setOnClickListener(v -> {
                dialog.dismiss();
            });

            // A transparent background and a full-width layout are applied before the dialog is
            // shown.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
