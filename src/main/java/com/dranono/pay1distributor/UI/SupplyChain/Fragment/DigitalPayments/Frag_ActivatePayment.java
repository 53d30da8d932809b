/*
 * Lets a user finish the document checks needed to activate digital payments. It shows profile
 * data, takes PAN and Aadhaar numbers, and uploads photos of the PAN card and both sides of the
 * Aadhaar card. A shared profile view model supplies a JSON response. Its observer calls setUI,
 * which fills the views and sets seven submission flags from the statuses in that response.
 * Choosing a photo runs check_DisplayPopup, then a permission request if needed, then
 * dialogChoosePhoto, the camera or gallery, and finally onActivityResult, which compresses the
 * file and uploads it under the label held in strUpoadDocLabel. A successful upload or number
 * update reported to getResult makes the view model reload, so setUI rebuilds the flags and views
 * from the new response.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment.DigitalPayments;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalKYCResponse;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.ApiNetworkResponseSupplyChain;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.SupplyChainPresenter;
import com.dranono.pay1distributor.Presenter.UAMPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.SupplyChain.SupplyChainMainActivity;
import com.dranono.pay1distributor.UI.SupplyChain.ViewModal.vmProfile;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.Constant;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;

/**
 * Handles clicks, spinner selection, presenter callbacks (getResult and getResultError) and
 * supply-chain network callbacks (onResponse, onResponseErrorBody and onFailure). The fragment
 * passes itself as the callback to both presenters built in onCreateView, so their results come
 * back to the methods at the end of this class.
 */
public class Frag_ActivatePayment extends Fragment implements AdapterView.OnItemSelectedListener, PresenterResponse, View.OnClickListener, ApiNetworkResponseSupplyChain {
    CheckBox chkTermsCondition;
    TextView btnSubmit, txtDigPayName, txtDigPayEmail, txtPanText, txtDigPayAccIfsc, txtDocText1, txtDocText2;
    ImageView imgDigPayPanCard, imgAddDocument1, imgAddDocument2, imgPanIcon, imgAddIcon1, imgAddIcon2, imgPanSubmit, imgAdharSubmit;
    LinearLayout layoutBankDetail, layoutAgreement;
    Spinner spinner;
    /**
     * spinnerId holds the text of the last chosen spinner item. imageFilePath holds either the
     * camera's temp file path or the path resolved from a gallery pick, and onActivityResult
     * compresses and uploads from it.
     */
    String spinnerId, imageFilePath;
    SupplyChainMainActivity mainActivity;
    CircleImageView imgDigPayProfileImage;
    EditText edtDigPanNo, edtDigAdharNo;
    SpannableString ss;
    /**
     * Obtained from the activity's ViewModelProviders scope in onViewCreated, so it is shared with
     * other fragments of the same activity. The refresh listener and getResult both call apiCall
     * on it to reload.
     */
    private vmProfile vmProfile;
    /**
     * Latest response emitted by the view model. It is null until the first emission, and setUI,
     * getSetTextualParams and getDocStatus all read from it.
     */
    private JSONObject responseData;
    SwipeRefreshLayout swipeRefresh;
    private int progressStatus = 0;
    /**
     * The seven flags checked by validateUploads, in that order, and by the submit-button test at
     * the end of setUI. setUI only ever sets the two number flags to true. It sets the photo, bank
     * and signature flags both ways on each response.
     */
    boolean isPanNoSub = false;
    boolean isPanSub = false;
    boolean isAdharNoSub = false;
    boolean isAdharFrontSub = false;
    boolean isAdharBackSub = false;

    /**
     * isBankValidated needs all four bank fields approved plus a cheque or passbook document.
     * isSignatueValidated needs the sign document to be approved or in process.
     */
    boolean isBankValidated = false;
    boolean isSignatueValidated = false;

    UAMPresenter uamPresenter;
    SupplyChainPresenter supplyChainPresenter;
    Uri uri;
    /**
     * Names the document that the next photo belongs to. onClick sets it before the dialog opens,
     * and onActivityResult reads it both as the upload field name and to pick which progress bar
     * to show. The default is "pan".
     */
    String strUpoadDocLabel = "pan";
    /**
     * One bar per document image. Each is shown while an upload runs or an image loads, and
     * setUI's image-load callbacks hide it.
     */
    ProgressBar progressPan, progressAdhF, progressAdhB;
View view;
    /**
     * Request codes. RequestPermissionCode tags the permission request, and the settings intent
     * also uses the value 1. TAKE_PICTURE and SELECT_PICTURE tell the two photo results apart in
     * onActivityResult.
     */
    final int RequestPermissionCode = 1, TAKE_PICTURE = 2,SELECT_PICTURE=3;
    boolean isUploading = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

         // Inflated with attachToRoot false because the fragment manager attaches the returned
         // view itself.
         view = inflater.inflate(R.layout.fragment_activatepayment, container, false);

        layoutBankDetail = view.findViewById(R.id.bankDetailLinearLayout);
        layoutAgreement = view.findViewById(R.id.agreementLayout);
        chkTermsCondition = view.findViewById(R.id.terms_txt);
        btnSubmit = view.findViewById(R.id.txtSubmit);
        spinner = view.findViewById(R.id.spinner);

        // The submit button stays hidden until setUI finds all seven checks passed and makes it
        // visible.
        chkTermsCondition.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.GONE);

        txtDigPayName = view.findViewById(R.id.txtDigPayName);
        txtDigPayEmail = view.findViewById(R.id.txtDigPayEmail);
        txtPanText = view.findViewById(R.id.txtPanText);
        txtDocText1 = view.findViewById(R.id.txtDocText1);
        txtDocText2 = view.findViewById(R.id.txtDocText2);
        imgDigPayProfileImage = view.findViewById(R.id.imgDigPayProfileImage);
        imgDigPayPanCard = view.findViewById(R.id.imgDigPayPanCard);
        imgAddDocument1 = view.findViewById(R.id.imgAddDocument1);
        imgAddDocument2 = view.findViewById(R.id.imgAddDocument2);
        imgPanIcon = view.findViewById(R.id.imgPanIcon);
        imgAddIcon1 = view.findViewById(R.id.imgAddIcon1);
        imgAddIcon2 = view.findViewById(R.id.imgAddIcon2);
        progressPan=view.findViewById(R.id.progressPan);
        progressAdhF=view.findViewById(R.id.progressAdhF);
        progressAdhB=view.findViewById(R.id.progressAdhB);
        swipeRefresh=view.findViewById(R.id.swipeRefresh);

        // Pull-to-refresh asks the view model to reload. The observer in onViewCreated turns the
        // indicator off when data arrives, and getResult also turns it off. vmProfile is assigned
        // in onViewCreated, which runs after this method returns, before the user can pull.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                vmProfile.apiCall();
            }
        });

        edtDigPanNo = view.findViewById(R.id.edtDigPanNo);
        edtDigAdharNo = view.findViewById(R.id.edtDigAdharNo);

        ss = new SpannableString("By clicking Activate, you agree to the term and conditions of the PAN CARD Services.");

        // All of these views route their clicks to onClick, which tells them apart by view id.
        layoutBankDetail.setOnClickListener(this);
        layoutAgreement.setOnClickListener(this);
        imgDigPayPanCard.setOnClickListener(this);
        imgAddDocument1.setOnClickListener(this);
        imgAddDocument2.setOnClickListener(this);

        // Both presenters get this fragment as their callback. uamPresenter uses the platform
        // client and carries the photo uploads and number updates. supplyChainPresenter uses the
        // supply-chain v1 client.
        mainActivity = (SupplyChainMainActivity) getActivity();
        uamPresenter = new UAMPresenter(this, ApiClient.getPlatformClient(mainActivity).create(PostInterface.class), mainActivity);
        supplyChainPresenter = new SupplyChainPresenter(this, ApiClient.getSupplyChainV1().create(PostInterface.class), mainActivity);
        return view;
    }

    /**
     * Sets up the number watchers, the terms checkbox and the profile observer.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned again here with the same cast, so later callbacks use the activity that is
        // current for the created view.
        mainActivity = (SupplyChainMainActivity) getActivity();
        mainActivity.setTitle("Activate Payment");

        imgPanSubmit = view.findViewById(R.id.imgPanSubmit);
        imgAdharSubmit = view.findViewById(R.id.imgAdharSubmit);
        txtDigPayAccIfsc = view.findViewById(R.id.txtDigPayAccIfsc);


        imgPanSubmit.setOnClickListener(this);
        imgAdharSubmit.setOnClickListener(this);

        // The PAN submit icon appears only when the trimmed text is exactly 10 characters long.
        // Nine or eleven characters hide it, so the number can only be sent at that length.
        edtDigPanNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                          int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length() == 10) {
                    imgPanSubmit.setVisibility(View.VISIBLE);
                } else {
                    imgPanSubmit.setVisibility(View.GONE);
                }
            }
        });
        // Same rule for Aadhaar, at exactly 12 trimmed characters. Any other length hides the
        // submit icon.
        edtDigAdharNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                          int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length() == 12) {
                    imgAdharSubmit.setVisibility(View.VISIBLE);
                } else {
                    imgAdharSubmit.setVisibility(View.GONE);
                }
            }
        });

        // Ticking the box runs validateUploads. If any check fails, that method shows its toast
        // and the box is unticked again, so it can stay ticked only when every check passes.
        // Unticking is not checked.
        chkTermsCondition.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                if (!validateUploads()) {
                    chkTermsCondition.setChecked(false);

                }
            }
        });
        btnSubmit.setOnClickListener(this);

        // Live data observer code
        vmProfile = ViewModelProviders.of(mainActivity).get(vmProfile.class);
        // Bound to the view lifecycle, so emissions stop once the view is destroyed. Each new
        // response replaces responseData, ends the refresh indicator and redraws everything
        // through setUI.
        vmProfile.getDocInfoObserver().observe(getViewLifecycleOwner(), responseData -> {
            this.responseData = responseData;
            swipeRefresh.setRefreshing(false);

            setUI();
        });


    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. The nav variable declared in the first case is reused by later
        // cases because all cases of a switch share one scope.
        switch (view.getId()) {
            case R.id.bankDetailLinearLayout:
                NavDirections nav = Frag_ActivatePaymentDirections.actionFragActivatePaymentToFragAPBankDetails();
                Navigation.findNavController(view).navigate(nav);
                break;
            case R.id.agreementLayout:
                nav = Frag_ActivatePaymentDirections.actionFragActivatePaymentToFragAPAgreement();
                Navigation.findNavController(view).navigate(nav);
                break;
            // Moves on to the account-progress screen only when validateUploads passes. Otherwise
            // its toast explains the first missing item.
            case R.id.txtSubmit:
                if (validateUploads()) {
                    nav = Frag_ActivatePaymentDirections.actionFragActivatePaymentToFragAccountProgress();
                    Navigation.findNavController(view).navigate(nav);
                }

                break;
            // The three image cases record which document is being added, then open the photo
            // source popup. The labels "pan", "aadhar_front" and "aadhar_back" are sent as the
            // upload's field name.
            case R.id.imgDigPayPanCard:
                strUpoadDocLabel = "pan";
                check_DisplayPopup();
                break;
            case R.id.imgAddDocument1:
                strUpoadDocLabel = "aadhar_front";
                check_DisplayPopup();
                break;
            case R.id.imgAddDocument2:
                strUpoadDocLabel = "aadhar_back";
                check_DisplayPopup();
                break;
            // Both number icons call the same presenter method with a different field key and the
            // trimmed text. Success returns to getResult under the tag "updateDocPersonalInfoApi",
            // which triggers a reload.
            case R.id.imgPanSubmit:
                uamPresenter.updateTextualPancard("pan_no", edtDigPanNo.getText().toString().trim());
                break;
            case R.id.imgAdharSubmit:
                uamPresenter.updateTextualPancard("aadhar_no", edtDigAdharNo.getText().toString().trim());
                break;
        }
    }

    /**
     * Opens the source dialog at once when all three permissions are held. Otherwise it requests
     * them, and onRequestPermissionsResult opens the dialog after they are granted.
     */
    private void check_DisplayPopup() {
        if (checkPermission()) {
            dialogChoosePhoto();
        } else {
            requestPermission();
        }
    }

    /**
     * Checks the flags in a fixed order and stops at the first false one, showing a toast for it;
     * for the two number fields it also moves focus to the input. For example, with the PAN number
     * and photo done but no Aadhaar number, only the third message appears and the method returns
     * false. It returns true only when all seven flags are set.
     */
    private boolean validateUploads() {
        if (!isPanNoSub) {
            Toast.makeText(getContext(), "PLease Submit PAN card number", Toast.LENGTH_LONG).show();
            edtDigPanNo.requestFocus();
            return false;
        } else if (!isPanSub) {
            Toast.makeText(getContext(), "PLease Submit PAN card photo", Toast.LENGTH_LONG).show();
            return false;
        } else if (!isAdharNoSub) {
            Toast.makeText(getContext(), "PLease Submit Aadhar card Number", Toast.LENGTH_LONG).show();
            edtDigAdharNo.requestFocus();
            return false;
        } else if (!isAdharFrontSub) {
            Toast.makeText(getContext(), "PLease Submit Aadhar card Front photo", Toast.LENGTH_LONG).show();
            return false;
        } else if (!isAdharBackSub) {
            Toast.makeText(getContext(), "PLease Submit PAN card Back photo", Toast.LENGTH_LONG).show();
            return false;
        } else if (!isBankValidated) {
            Toast.makeText(getContext(), "PLease Submit Bank Details", Toast.LENGTH_LONG).show();
            return false;

        } else if (!isSignatueValidated) {
            Toast.makeText(getContext(), "PLease Submit Agreement Details", Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }

    }

    /**
     * Name and profile image come from Constant on every call. Everything else runs only when
     * responseData is non-null, inside one try block. A missing key throws, and the catch only
     * prints, so every view and flag after the failing read keeps its previous value. For example,
     * a response without "aadhar_back" in the document group stops at the first read and updates
     * nothing below it.
     */
    private void setUI() {

        txtDigPayName.setText(Constant.name);
        // The profile image loads only for a non-empty link, resized to 60 by 60 with a
        // placeholder shown until it arrives.
        if (Constant.imgProfileLink.length() > 0) {
            Picasso.get().load(Constant.imgProfileLink).resize(60, 60).placeholder(R.drawable.ic_profile).into(imgDigPayProfileImage);

        }
        if (responseData != null) {

            try {

                String strProfilePercent = responseData.getJSONObject("doc_info").getJSONObject("personal_details").getString("profile_completion");
                // The three status strings and three URL arrays all come from the document group
                // keyed "25". Each status is matched below against REJECTED, INPROCESS and
                // APPROVED, and any other value counts as not submitted.
                String strAddharVerify = responseData.getJSONObject("doc_info").getJSONObject("document").getJSONObject("25").getJSONObject("aadhar_front").getString("pay1_status");
                String strAddharBackVerify = responseData.getJSONObject("doc_info").getJSONObject("document").getJSONObject("25").getJSONObject("aadhar_back").getString("pay1_status");
                String strPancardVerfify = responseData.getJSONObject("doc_info").getJSONObject("document").getJSONObject("25").getJSONObject("pan").getString("pay1_status");
                JSONArray panArray = responseData.getJSONObject("doc_info").getJSONObject("document").getJSONObject("25").getJSONObject("pan").getJSONArray("urls");
                JSONArray adharFrontArray = responseData.getJSONObject("doc_info").getJSONObject("document").getJSONObject("25").getJSONObject("aadhar_front").getJSONArray("urls");
                JSONArray adharBackArray = responseData.getJSONObject("doc_info").getJSONObject("document").getJSONObject("25").getJSONObject("aadhar_back").getJSONArray("urls");
                // The email is stored in the shared Constant field as well as being displayed.
                Constant.email = responseData.getJSONObject("doc_info").getJSONObject("textual").getString("email_id");
                txtDigPayEmail.setText(Constant.email);

                //Get TextualBased Params
                JSONObject object = responseData.getJSONObject("doc_info").getJSONObject("textual_info");

                // A textual entry may be an object with "status" and "value" or some other value,
                // and the text check on toString picks the object form before the cast. Status "1"
                // locks the input and icon and shows the approved drawable. Any other status tints
                // the icon with the pending colour. Either way the number counts as submitted.
                if(object.has("pan_no")){
                    Object x = object.get("pan_no");
                if(x.toString().contains("status")){
                    edtDigPanNo.setText(((JSONObject)x).getString("value"));
                    if(((JSONObject)x).getString("status").equals("1")){
                        edtDigPanNo.setAlpha(0.3f);
                        edtDigPanNo.setEnabled(false);
                        imgPanSubmit.setEnabled(false);
                        imgPanSubmit.setImageResource(R.drawable.ic_succapproved);
                    }else{
                        imgPanSubmit.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(imgPanSubmit.getContext(), R.color.colorPending), PorterDuff.Mode.SRC_IN));
                    }
                    isPanNoSub=true;
                }
                }
                // Same rules as the PAN number block: any status marks the Aadhaar number as
                // submitted, and status "1" also locks the field.
                if(object.has("aadhar_no")){
                    Object x = object.get("aadhar_no");
                    if(x.toString().contains("status")){
                        edtDigAdharNo.setText(((JSONObject)x).getString("value"));
                        if(((JSONObject)x).getString("status").equals("1")){
                            edtDigAdharNo.setAlpha(0.3f);
                            edtDigAdharNo.setEnabled(false);
                            imgAdharSubmit.setEnabled(false);
                            imgAdharSubmit.setImageResource(R.drawable.ic_succapproved);
                        }else{
                            imgAdharSubmit.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(imgAdharSubmit.getContext(), R.color.colorPending), PorterDuff.Mode.SRC_IN));
                        }
                        isAdharNoSub=true;
                    }
                }


                // Only the first URL of each array is loaded. Its progress bar stays visible until
                // Picasso reports success or error, and both outcomes hide it.
                if (panArray.length() > 0) {
                    progressPan.setVisibility(View.VISIBLE);
                    Picasso.get().load(panArray.get(0).toString()).into(imgDigPayPanCard, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressPan.setVisibility(View.GONE);
                        }
                        @Override
                        public void onError(Exception e) {
                            progressPan.setVisibility(View.GONE);
                        }
                    });
                }
                if (adharFrontArray.length() > 0) {
                    progressAdhF.setVisibility(View.VISIBLE);
                    Picasso.get().load(adharFrontArray.get(0).toString()).into(imgAddDocument1, new Callback() {
                        @Override
                        public void onSuccess() {
                        progressAdhF.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            progressAdhF.setVisibility(View.GONE);
                        }
                    });

                }
                if (adharBackArray.length() > 0) {
                    progressAdhB.setVisibility(View.VISIBLE);
                    Picasso.get().load(adharBackArray.get(0).toString()).into(imgAddDocument2, new Callback() {
                        @Override
                        public void onSuccess() {
                        progressAdhB.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            progressAdhB.setVisibility(View.GONE);
                        }
                    });
                }

                // Status mapping for the PAN image. REJECTED shows error text and clears the flag,
                // so a new photo is needed. INPROCESS shows pending text and sets the flag, so an
                // upload still under review already satisfies the check. APPROVED dims the image,
                // stops clicks and sets the flag. Any other value shows not submitted and clears
                // the flag.
                if (strPancardVerfify.equals("REJECTED")) {

                    txtPanText.setText("PAN CARD "+getString(R.string.rejected));
                    txtPanText.setTextColor(getResources().getColor(R.color.colorError));
                    isPanSub = false;


                } else if (strPancardVerfify.equals("INPROCESS")) {

                    txtPanText.setText("PAN CARD "+getString(R.string.in_process));
                    txtPanText.setTextColor(getResources().getColor(R.color.colorPending));
                    isPanSub = true;


                } else if (strPancardVerfify.equals("APPROVED")) {

                    txtPanText.setText("PAN CARD "+getString(R.string.verified));
                    txtPanText.setTextColor(getResources().getColor(R.color.pay1_green));
                    imgDigPayPanCard.setAlpha(0.5f);
                    imgDigPayPanCard.setClickable(false);
                    isPanSub = true;

                } else {
                    txtPanText.setText("PAN CARD "+getString(R.string.not_submitted));
                    isPanSub = false;
                }

                // Same four-way mapping for the Aadhaar front image, with the approved image
                // dimmed and made unclickable.
                if (strAddharVerify.equals("REJECTED")) {

                    txtDocText1.setText("ADHAR CARD FRONT " + getString(R.string.rejected));
                    txtDocText1.setTextColor(getResources().getColor(R.color.colorError));
                    isAdharFrontSub = false;

                } else if (strAddharVerify.equals("INPROCESS")) {

                    txtDocText1.setText("ADHAR CARD FRONT "+getString(R.string.in_process));
                    txtDocText1.setTextColor(getResources().getColor(R.color.colorPending));
                    isAdharFrontSub = true;


                } else if (strAddharVerify.equals("APPROVED")) {

                    txtDocText1.setText("ADHAR CARD FRONT " + getString(R.string.verified));
                    txtDocText1.setTextColor(getResources().getColor(R.color.pay1_green));
                    imgAddDocument1.setAlpha(0.5f);
                    imgAddDocument1.setClickable(false);
                    isAdharFrontSub = true;

                } else {

                    txtDocText1.setText("ADHAR CARD FRONT "+getString(R.string.not_submitted));
                    isAdharFrontSub = false;


                }


                // Same mapping for the Aadhaar back image. Here the approved image is disabled and
                // made unfocusable rather than made unclickable as for the other two.
                if (strAddharBackVerify.equals("REJECTED")) {

                    txtDocText2.setText("ADHAR CARD BACK "+getString(R.string.rejected));
                    txtDocText2.setTextColor(getResources().getColor(R.color.colorError));
                    isAdharBackSub = false;

                } else if (strAddharBackVerify.equals("INPROCESS")) {
                    txtDocText2.setText("ADHAR CARD BACK "+ getString(R.string.in_process));
                    txtDocText2.setTextColor(getResources().getColor(R.color.colorPending));
                    isAdharBackSub = true;


                } else if (strAddharBackVerify.equals("APPROVED")) {

                    txtDocText2.setText("ADHAR CARD BACK "+getString(R.string.verified));
                    txtDocText2.setTextColor(getResources().getColor(R.color.pay1_green));
                    imgAddDocument2.setAlpha(0.5f);
                    imgAddDocument2.setEnabled(false);
                    imgAddDocument2.setFocusable(false);
                    isAdharBackSub = true;

                } else {
                    txtDocText2.setText("ADHAR CARD BACK "+getString(R.string.not_submitted));
                    isAdharBackSub = false;

                }

                // Each call is true only when the field's status is "1". So bank details count
                // only when all four fields are approved, which is stricter than the two numbers,
                // which count with any status.
                boolean isAccountName = getSetTextualParams("acc_holder_name");
                boolean isAccountNo = getSetTextualParams("account_no");
                boolean isBankName = getSetTextualParams("bank_name");
                boolean isBankIfscCode = getSetTextualParams("ifsc_code");


                boolean isBankDetails=false;
                if(isAccountName && isAccountNo && isBankName && isBankIfscCode) {
                    isBankDetails = true;
                }

                boolean isAccCheque = false;
                boolean isPassbook = false;
                // Verify Bank cheque and PassBook Image.

                if (getDocStatus("25", "cancelled_cheque")) {
                    isAccCheque = true;
                } else if (getDocStatus("25", "passbook")) {
                    isPassbook = true;
                }

                // For example: all four fields have status "1", the cheque is REJECTED and the
                // passbook is INPROCESS. getDocStatus is false for the cheque, so the passbook is
                // checked and is true, and the bank check passes. The passbook is looked at only
                // when the cheque check fails.
                if(isBankDetails &&  (isAccCheque || isPassbook)){
                    isBankValidated=true;
                }else{
                    isBankValidated=false;
                }

                // Reset first so that a true value from an earlier response does not survive a
                // later one where the sign document is rejected or missing.
                isSignatueValidated=false;
                // Verify Signature for Verified Account.
                if(getDocStatus("25","sign")){
                    isSignatueValidated=true;
                }

                // The submit button is shown only when all seven checks hold at the same time.
                if(isPanNoSub && isPanSub && isAdharNoSub && isAdharFrontSub && isAdharBackSub && isBankValidated && isSignatueValidated) {
                    btnSubmit.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {

                // The exception is only printed. Views and flags set before the failing read keep
                // their new values, and later ones keep their old values.
                System.out.println(e);

            }
        }

    }
    /**
     * Looks up the field under "textual_info". It returns true only when the value is an object
     * whose status is "1". A missing field, a non-object value, any other status, or any exception
     * during the lookup all give false.
     */
    public boolean getSetTextualParams(String field){
        try {
            JSONObject object = responseData.getJSONObject("doc_info").getJSONObject("textual_info");
            if(object.has(field)){
                Object x = object.get(field);
                if(x.toString().contains("status")){
                    if(((JSONObject)x).getString("status").equals("1")){
                        return true;
                    }
                }

            }

        }catch (Exception e){
        }
        return false;
    }
    /**
     * Reads the status of one document under the given group id. APPROVED and INPROCESS give true.
     * REJECTED or any other value gives false. A JSONException, such as a missing group or key, is
     * printed and also gives false.
     */
    public boolean getDocStatus(String doc_id, String key) {

        try {

            boolean isVisible = false;
            boolean isRejected = false;
            String pay1Status = null;
            pay1Status = responseData.getJSONObject("doc_info").getJSONObject("document").getJSONObject(doc_id).getJSONObject(key).getString("pay1_status");

            if (pay1Status.equals("APPROVED") || pay1Status.equals("INPROCESS")) {
                isVisible = true;
            } else if (pay1Status.equals("REJECTED")) {
                isRejected = true;

            }

            return isVisible;

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // Stores the text of the chosen item, but only for events that come from the spinner view.
        if (adapterView.getId() == R.id.spinner) {
            spinnerId = adapterView.getItemAtPosition(i).toString();

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * True only when write-storage, read-storage and camera are all granted. Missing any one of
     * them sends check_DisplayPopup to requestPermission.
     */
    public boolean checkPermission() {

        int FirstPermissionResult = ContextCompat.checkSelfPermission(getContext(), WRITE_EXTERNAL_STORAGE);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getContext(), READ_EXTERNAL_STORAGE);
        int ThirdPermissionResult = ContextCompat.checkSelfPermission(getContext(), CAMERA);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED &&
                ThirdPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The order of this array fixes the grantResults indices read in onRequestPermissionsResult.
     * The fragment's own requestPermissions delivers the result to this fragment's callback.
     */
    private void requestPermission() {

        requestPermissions(new String[]
                {
                        WRITE_EXTERNAL_STORAGE,
                        READ_EXTERNAL_STORAGE,
                        CAMERA
                }, RequestPermissionCode);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    // Indices follow the order of the array passed in requestPermission, so index
                    // 0 is WRITE_EXTERNAL_STORAGE, index 1 is READ_EXTERNAL_STORAGE and index 2 is
                    // CAMERA.
                    boolean storagePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean CameraPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    // The non-short-circuit & on booleans gives the same result as && here: the
                    // dialog opens only if all three are granted.
                    if (storagePermission & ReadPermission & CameraPermission) {
                        dialogChoosePhoto();
                    } else {
                        boolean isStorageRationale = false;
                        boolean isReadExtnRationale = false;
                        boolean isCameraRationale = false;
                        // shouldShowRequestPermissionRationale is available only from API 23.
                        if (Build.VERSION.SDK_INT >= 23) {
                            isStorageRationale = shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE);
                            isReadExtnRationale = shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE);
                            isCameraRationale = shouldShowRequestPermissionRationale(CAMERA);
                        }
                        boolean status = (storagePermission || isStorageRationale) && (ReadPermission || isReadExtnRationale) && (CameraPermission || isCameraRationale);
                        // The rationale flags are read only on API 23 and above, and stay false
                        // below it. The result is false if any denied permission has no rationale
                        // to show, as after "don't ask again". In that case the user is sent to
                        // this app's settings page, because a new request would not show a prompt.
                        if (!status) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // Opens this app's details page in system settings. Its request code
                            // is 1, which matches neither photo branch in onActivityResult, so
                            // returning from settings uploads nothing.
                            Uri uri = Uri.fromParts("package", mainActivity.getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 1);
                        } else {
                            // Reached when every denied permission can still be requested again.
                            // The user sees only a toast, and the next tap on an image asks again
                            // through check_DisplayPopup.
                            Toast.makeText(getContext(), "This permission is required to Access your camera and upload your profile.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Opens the gallery picker over external images. The chosen item returns to onActivityResult
     * with SELECT_PICTURE.
     */
    protected void selectImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_PICTURE);
    }

    protected void captureImage() {
        // The timestamp prefix makes files easy to tell apart, and createTempFile adds its own
        // unique part, so two shots in the same second do not clash.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = mainActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = null;
        try {
            imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
            // If the file cannot be created, the method returns before launching the camera, so
            // imageFilePath and uri keep their earlier values.
            return;
        }
        imageFilePath = imageFile.getAbsolutePath();
        // A FileProvider content URI lets the camera app write into this app's file. With
        // EXTRA_OUTPUT the full image goes to that file, and onActivityResult reads it from
        // imageFilePath rather than from the result intent.
        uri = FileProvider.getUriForFile(getContext(), "com.dranono.pay1distributor.provider", imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set on every result, including cancelled ones and the return from settings.
        isUploading = true;
        // Camera branch: the photo is already at imageFilePath. It is compressed, uploaded under
        // the current label, and the matching progress bar is shown. A cancelled capture matches
        // neither branch and uploads nothing.
        if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
            File f = CommonFunction.compressFile(imageFilePath, requireContext());

            uamPresenter.uploadFMCG_PANCARD(strUpoadDocLabel, f);
            if (strUpoadDocLabel.equals("pan")) {
                progressPan.setVisibility(View.VISIBLE);
            } else if (strUpoadDocLabel.equals("aadhar_front")) {
                progressAdhF.setVisibility(View.VISIBLE);
            } else if (strUpoadDocLabel.equals("aadhar_back")) {
                progressAdhB.setVisibility(View.VISIBLE);
            }

        } else if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && data != null) {

            // Gallery branch: the content URI is turned into a file path through the DATA column.
            // The path stays null when the query returns no cursor or no row, and in that case a
            // toast is shown and no upload is made.
            uri = data.getData();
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
            File f = CommonFunction.compressFile(imageFilePath, requireContext());

            uamPresenter.uploadFMCG_PANCARD(strUpoadDocLabel, f);
            if (strUpoadDocLabel.equals("pan")) {
                progressPan.setVisibility(View.VISIBLE);
            } else if (strUpoadDocLabel.equals("aadhar_front")) {
                progressAdhF.setVisibility(View.VISIBLE);
            } else if (strUpoadDocLabel.equals("aadhar_back")) {
                progressAdhB.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a three-option dialog. Each option dismisses the dialog before acting, so the camera
     * or gallery opens over the fragment rather than over the dialog. A transparent background
     * lets the layout's own shape show, and the window spans the full width. Any exception is
     * printed and no dialog appears.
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
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogBox.dismiss();
                }
            });
            dialogBox.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialogBox.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogBox.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getResult(Object result, String tag) {
        // Stops the refresh indicator for every tag. The three upload tags and the number-update
        // tag each show a toast and reload, so setUI recomputes all flags from the server's new
        // state. Other tags only stop the indicator.
        swipeRefresh.setRefreshing(false);
        if (tag.equals("upFMCGPanCard")) {
            Toast.makeText(getContext(), "Pan Card Uploaded Successfully ", Toast.LENGTH_LONG).show();
            vmProfile.apiCall();

        } else if (tag.equals("upFMCGAdharFront")) {
            Toast.makeText(getContext(), "Adhar Front Uploaded Successfully ", Toast.LENGTH_LONG).show();
            vmProfile.apiCall();
        } else if (tag.equals("upFMCGAdharBack")) {
            Toast.makeText(getContext(), "Adhar Back Uploaded Successfully ", Toast.LENGTH_LONG).show();
            vmProfile.apiCall();
        }else if(tag.equals("updateDocPersonalInfoApi")){
            Toast.makeText(getContext(), "Pan Number Updated Successfully ", Toast.LENGTH_LONG).show();
            vmProfile.apiCall();
        }
    }

    @Override
    public void getResultError(ErrorBody errorBody, String tag) {
        // Shows the message from the error body. Nothing is reloaded, so flags and views stay as
        // the last response left them.
        Toast.makeText(getContext(),errorBody.getMessage(),Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(Object responseObject, String tag) {
        // Parses the raw response with Gson into ModalKYCResponse and reads the is_kyc flag from
        // description, then data, then dist.
        Gson gson = new GsonBuilder().create();
        ModalKYCResponse response = gson.fromJson(responseObject.toString(), ModalKYCResponse.class);
        int ekycFlag = response.getDescription().getData().getDist().getIs_kyc();
        if (ekycFlag == 0) {

        } else if (ekycFlag == 1) {

        } else if (ekycFlag == 2) {

        } else {

        }
    }

    @Override
    public void onResponseErrorBody(Object responseObject, String tag) {

    }

    @Override
    public void onFailure(Throwable throwable, String tag) {

        // Network failures are handed to CommonFunction.onFailureHandled together with the
        // activity's main view.
        CommonFunction.onFailureHandled(throwable, mainActivity.getMainView());
    }
}
