/*
 * Builds a complaint form from a transaction passed in the intent and submits it. onCreate reads
 * the extras, sets the header icon, adds one row per transaction label and, for non-recharge
 * transactions with tags, fills a spinner whose selection drives showTag. showTag resets the
 * attachment slots for the chosen tag. Tapping a slot opens a picker, and onActivityResult reads
 * the picked file into the documents map under that slot's label. raiseComplaint validates the
 * form and sends either a reversal form or an encrypted multipart request. A successful reply
 * posts a sticky refresh event and closes the screen.
 */
package com.dranono.pay1distributor.UI.Dashboard.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalTransactionDetails;
import com.dranono.pay1distributor.Modals.ModalTransactionDetailsDMT;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.ApiNetworkResponse;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.NetworkHandler;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.AESCrypt;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.LogoutClass;
import com.dranono.pay1distributor.Utils.UIUtility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Raises a complaint on one transaction; the editable twin of Activity_SupportViewDMTComplaint.
 * TYPE tells which extra holds the transaction. A RECHARGE goes to the recharge panel as a
 * reversal request; any other service goes to platform-v2 with the chosen tag and its documents.
 */
public class Activity_SupportNewComplaint extends BaseClass implements ApiNetworkResponse {
    /**
     * Request code that ties the picker result in onActivityResult back to a tap on an attachment
     * slot.
     */
    private static final int PICK_DOCUMENT = 1;
    LinearLayout mainView, llParent, attachmentLayout;
    Spinner spiRegisterComplaint;
    TextView txtDays, txtComplaintContent;
    EditText edtComment;
    ConnectionDetector connectionDetector;
    String type, serviceId, productName;
    ModalTransactionDetails modalTransactionDetails;
    ModalTransactionDetailsDMT modalTransactionDetailsDMT;
    ModalTransactionDetailsDMT.DataBean.TagsBean selectedTag;
    /**
     * Picked documents keyed by label, kept in insertion order. Picking again for the same label
     * replaces its bytes, and showTag empties the map when the tag changes.
     */
    Map<String, byte[]> documents = new LinkedHashMap<>();
    /**
     * Label and preview of the slot most recently tapped, set just before the picker opens and
     * read when its result arrives.
     */
    String pickingLabel;
    ImageView pickingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_new_complaint);
        Toolbar topToolBar = findViewById(R.id.toolbarAcivity);
        topToolBar.findViewById(R.id.img_backdashboard).setOnClickListener(view -> onBackPressed());
        TextView toolBarTitle = topToolBar.findViewById(R.id.txt_Activitytitle);

        type = getIntent().getStringExtra("TYPE");
        serviceId = getIntent().getStringExtra("ServiceId");
        productName = getIntent().getStringExtra("product_name");
        // Both extras are read, but each later use reads only the one matching TYPE: RECHARGE uses
        // the first and any other type uses the second.
        modalTransactionDetails = (ModalTransactionDetails) getIntent().getSerializableExtra("RECHARGE");
        modalTransactionDetailsDMT = (ModalTransactionDetailsDMT) getIntent().getSerializableExtra("DMT");

        toolBarTitle.setText(productName);
        mainView = findViewById(R.id.mainView);
        llParent = findViewById(R.id.llParentLayout);
        attachmentLayout = findViewById(R.id.attachmentLayout);
        spiRegisterComplaint = findViewById(R.id.spiRegisterComplaint);
        txtDays = findViewById(R.id.txtDays);
        txtComplaintContent = findViewById(R.id.txtComplaintContent);
        edtComment = findViewById(R.id.edtComment);
        connectionDetector = new ConnectionDetector(this);
        ((TextView) findViewById(R.id.txtOperator)).setText(productName);

        ImageView icon = findViewById(R.id.icon);
        try {
            // The service entry is looked up by id and its iconImage name is resolved to a
            // drawable. An unknown name resolves to 0, which getDrawable rejects, and any failure
            // clears the icon.
            JSONObject service = new JSONObject(UIUtility.getServiceFromId(getApplicationContext(), serviceId));
            icon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), getResources().getIdentifier(service.getString("iconImage"), "drawable", getPackageName())));
        } catch (Exception e) {
            icon.setImageResource(0);
        }

        // Any TYPE other than exactly RECHARGE, including null, takes the DMT path and needs the
        // DMT extra.
        boolean recharge = "RECHARGE".equals(type);
        addLabelRows(recharge ? modalTransactionDetails.getData().getLabels() : modalTransactionDetailsDMT.getData().getLabels());

        // Recharge transactions never get tags, so their spinner is hidden and selectedTag stays
        // null. raiseComplaint then requires a written comment.
        List<ModalTransactionDetailsDMT.DataBean.TagsBean> tags = recharge ? null : modalTransactionDetailsDMT.getData().getTags();
        if (tags == null || tags.isEmpty()) {
            spiRegisterComplaint.setVisibility(View.GONE);
        } else {
            List<String> names = new ArrayList<>();
            for (ModalTransactionDetailsDMT.DataBean.TagsBean tag : tags) {
                names.add(tag.getTag());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Setting the adapter makes the spinner report its first item as selected once it is
            // laid out, so the first tag is normally shown without a tap.
            spiRegisterComplaint.setAdapter(adapter);
            spiRegisterComplaint.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    showTag(tags.get(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        findViewById(R.id.txtRaiseComplaint).setOnClickListener(view -> raiseComplaint());
    }

    /** One row per label of the transaction, named by its JSON key, as the read-only twin shows them. */
    private void addLabelRows(Object labels) {
        try {
            // Gson turns the labels object into JSON so that org.json can walk its keys. Gson
            // leaves out null fields by default, so those fields get no row. An error stops the
            // loop but keeps the rows already added.
            JSONObject jsonObject = new JSONObject(new GsonBuilder().create().toJson(labels));
            Iterator<String> keys = jsonObject.keys();
            LayoutInflater layoutInflater = getLayoutInflater();
            while (keys.hasNext()) {
                String key = keys.next();
                View row = layoutInflater.inflate(R.layout.row_complaint_labeldetails, llParent, false);
                ((TextView) row.findViewById(R.id.txtLabel)).setText(key);
                ((TextView) row.findViewById(R.id.txtLabelValue)).setText(jsonObject.getString(key));
                llParent.addView(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows the tag's turnaround and answer, and one attachment slot per document label it asks for. */
    private void showTag(ModalTransactionDetailsDMT.DataBean.TagsBean tag) {
        selectedTag = tag;
        // The turnaround value is divided by 60 and then by 24 for display, so a value of 2880
        // shows as a two-day turnaround.
        txtDays.setText((tag.getTat_time() / 60 / 24) + " Days");
        txtComplaintContent.setText(tag.getResponse());
        // Old attachments are dropped on every tag change, so the count check in raiseComplaint
        // sees only documents picked for the current tag.
        documents.clear();
        attachmentLayout.removeAllViews();
        if (tag.getDocument_config() != null && tag.getDocument_config().getLabels() != null) {
            for (String label : tag.getDocument_config().getLabels()) {
                View view = LayoutInflater.from(this).inflate(R.layout.complaints_attachment_layout, attachmentLayout, false);
                ImageView image = view.findViewById(R.id.txtAttachmentType);
                image.setImageResource(android.R.drawable.ic_menu_camera);
                // Each slot captures its own label and image and stores them in the fields just
                // before the picker opens, so the result lands in the slot that was tapped.
                image.setOnClickListener(v -> {
                    pickingLabel = label;
                    pickingView = image;
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_DOCUMENT);
                });
                ((TextView) view.findViewById(R.id.textLabel)).setText(label);
                attachmentLayout.addView(view);
            }
        }
        // The attachment area is shown only when the tag asks for at least one label.
        attachmentLayout.setVisibility(attachmentLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and empty results leave the documents unchanged.
        if (requestCode != PICK_DOCUMENT || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // The whole document is copied into memory in 8 KB chunks. Try-with-resources closes the
        // stream even when reading fails, and a failure keeps any earlier bytes for that label.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            documents.put(pickingLabel, out.toByteArray());
            pickingView.setImageURI(uri);
        } catch (Exception e) {
            CommonFunction.SnackBarUI(mainView, "Could not read the document");
        }
    }

    private void raiseComplaint() {
        if (!connectionDetector.isInternetOn()) {
            CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
            return;
        }
        String comment = edtComment.getText().toString().trim();
        // A complaint needs either a chosen tag or a comment. Recharges never have a tag, so for
        // them the comment is required.
        if (selectedTag == null && comment.isEmpty()) {
            CommonFunction.SnackBarUI(mainView, "Please describe the problem");
            return;
        }
        try {
            if ("RECHARGE".equals(type)) {
                ModalTransactionDetails.DataBean data = modalTransactionDetails.getData();
                HashMap<String, String> params = new HashMap<>();
                params.put("method", "reversal");
                params.put("ref_code", data.getTxn_id());
                params.put("service_id", serviceId);
                // The reversal form takes the mobile number and amount from the recharge labels
                // and sends the trimmed comment as the cause. All values go as plain form fields,
                // unlike the encrypted platform request below.
                params.put("mobile", data.getLabels().get_$MOBILENUMBER158());
                params.put("amount", data.getLabels().getAMOUNT());
                params.put("cause", comment);
                showLoadingProgressBar();
                ApiClient.getRechargeClient().create(PostInterface.class).getReversalRechargeComplaint(params)
                        .enqueue(new NetworkHandler(this).EnqueueRequest("reversal"));
            } else {
                // The number of required documents comes from the tag's document config. With no
                // tag, no config, or a count that is not a whole number, none are required. For
                // example, a count of "2" with one attachment stops at the check below.
                int required = 0;
                if (selectedTag != null && selectedTag.getDocument_config() != null) {
                    try {
                        required = Integer.parseInt(selectedTag.getDocument_config().getCount());
                    } catch (NumberFormatException e) {
                        required = 0;
                    }
                }
                // Only the number of documents is checked, not which labels were filled.
                if (documents.size() < required) {
                    CommonFunction.SnackBarUI(mainView, "Please attach the required documents");
                    return;
                }
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method", "raiseComplaint");
                jsonObject.addProperty("app_name", "distributor_v2");
                jsonObject.addProperty("token", Constant.token);
                jsonObject.addProperty("user_id", Constant.UserId);
                jsonObject.addProperty("txn_id", "" + modalTransactionDetailsDMT.getData().getTxn_id());
                jsonObject.addProperty("service_id", serviceId);
                jsonObject.addProperty("tag_id", selectedTag == null ? "" : "" + selectedTag.getId());
                jsonObject.addProperty("problem", selectedTag == null ? "" : selectedTag.getTag());
                jsonObject.addProperty("note", comment);
                Map<String, RequestBody> parts = new HashMap<>();
                // The encrypted JSON goes in a text part named req, and each document becomes a
                // separate image part named by its label.
                parts.put("req", RequestBody.create(MediaType.parse("text/plain"), new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(jsonObject.toString())));
                for (Map.Entry<String, byte[]> document : documents.entrySet()) {
                    parts.put(document.getKey(), RequestBody.create(MediaType.parse("image/*"), document.getValue()));
                }
                showLoadingProgressBar();
                // Both branches share the callbacks below, and none of them looks at the tag.
                ApiClient.getPlatformV2().create(PostInterface.class).uploadImage(null, parts)
                        .enqueue(new NetworkHandler(this).EnqueueRequest("raiseComplaint"));
            }
        } catch (Exception e) {
            // A failure in encryption or request building closes the progress bar, which may not
            // be showing yet, and is reported through the shared failure handler.
            closeLoadingProgressBar();
            CommonFunction.onFailureHandled(e, mainView);
        }
    }

    @Override
    public void onResponse(Object response, String tag) {
        closeLoadingProgressBar();
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            // description is preferred and msg is used when description is missing; when neither
            // is present, nothing is shown.
            String message = jsonObject.optString("description", jsonObject.optString("msg"));
            if (!message.isEmpty()) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any successful reply, even one that fails to parse, posts the sticky complaint-raised
        // refresh and closes the screen. Because the event is sticky, it still reaches a
        // subscriber that registers later.
        EventBus.getDefault().postSticky(new NotificationPayload(Constant.onRefresh, Constant.SYNC_COMPLAINT_RAISED));
        finish();
    }

    @Override
    public void onResponseErrorBody(ErrorBody errorBody, String tag) {
        closeLoadingProgressBar();
        // A 403 starts logout only while Constant.logoutCalled is unset. Other errors show the
        // server message and keep the form open for another try.
        if (errorBody.getErrorcode() == 403) {
            if (!Constant.logoutCalled) {
                LogoutClass.getLogoutResponse(this);
            }
        } else {
            CommonFunction.SnackBarUI(mainView, errorBody.getMessage());
        }
    }

    @Override
    public void onFailure(Throwable t, String tag) {
        closeLoadingProgressBar();
        CommonFunction.onFailureHandled(t, mainView);
    }
}
