/*
 * Shows one money-transfer complaint: the transaction it concerns, the complaint's number, status,
 * problem and remark, the expected resolution time and any attached documents. onCreate reads all
 * of this from intent extras, with the transaction arriving as a serialized
 * ModalTransactionDetailsDMT. It then fills the fixed views, adds one row for each transaction
 * label and styles the status. setAttachment runs last and turns the documents JSON into image
 * rows.
 */
package com.dranono.pay1distributor.UI.Dashboard.support;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ModalTransactionDetailsDMT;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.ActivityDashboard;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.UIUtility;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_SupportViewDMTComplaint extends BaseClass {
    LinearLayout mainView;
    ConnectionDetector connectionDetector;
    TextView txtOrderId, txtDate, txtTime, txtOperator, txtStatus, txtComplaintContent, txtDaysTAT;
    ImageView icon;
    ModalTransactionDetailsDMT modalTransactionDetailsDMT;
    LinearLayout llParent;
    String serviceId, productName;
    Spinner spiRegisterComplaint;
    EditText edtComment;
    LinearLayout attachmentLayout;
    String txnId = "", tagId = "", tag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_view_dmt_complaint);
        Toolbar topToolBar = findViewById(R.id.toolbarAcivity);
        ImageView img_backdashboard = topToolBar.findViewById(R.id.img_backdashboard);
        img_backdashboard.setVisibility(View.VISIBLE);
        ImageView img_close = topToolBar.findViewById(R.id.img_close);
        img_close.setVisibility(View.GONE);
        TextView txt_Balance = topToolBar.findViewById(R.id.txt_Balance);
        txt_Balance.setVisibility(View.GONE);
        TextView toolBarTitle = topToolBar.findViewById(R.id.txt_Activitytitle);

        img_backdashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mainView = findViewById(R.id.mainView);
        connectionDetector = new ConnectionDetector(Activity_SupportViewDMTComplaint.this);
        // These defaults apply only when there are no extras; otherwise each is replaced by
        // getStringExtra, which gives null for an absent key.
        String ticket_number = "", enquiry_status = "", enquiry = "", document = "", remark = "";
        if (getIntent().getExtras() != null) {
            serviceId = getIntent().getStringExtra("ServiceId");
            productName = getIntent().getStringExtra("product_name");
            ticket_number = getIntent().getStringExtra("complaint_number");
            enquiry_status = getIntent().getStringExtra("complaint_status");
            enquiry = getIntent().getStringExtra("problem");
            document = getIntent().getStringExtra("docs");
            remark = getIntent().getStringExtra("note");
            modalTransactionDetailsDMT = (ModalTransactionDetailsDMT) getIntent().getSerializableExtra("DMT");
            System.out.println("");
        }
        toolBarTitle.setText(productName);
        txtOrderId = findViewById(R.id.txtOrderId);
        txtDate = findViewById(R.id.txtDate);
        txtTime = findViewById(R.id.txtTime);
        TextView txtComplaintNumber = findViewById(R.id.txtComplaint_Number);
        TextView txtcomplaintStatus = findViewById(R.id.txtcomplaintStatus);
        txtOperator = findViewById(R.id.txtOperator);
        txtStatus = findViewById(R.id.txtStatus);
        icon = findViewById(R.id.icon);
        attachmentLayout = findViewById(R.id.attachmentLayout);
        llParent = findViewById(R.id.llParentLayout);
        spiRegisterComplaint = findViewById(R.id.spiRegisterComplaint);
        TextView txtComplaint = findViewById(R.id.txtComplaintName);
        txtDaysTAT = findViewById(R.id.txtDays);
        txtComplaintContent = findViewById(R.id.txtComplaintContent);
        edtComment = findViewById(R.id.edtComment);
        // The remark box is disabled, so the remark passed in is shown but cannot be edited.
        edtComment.setEnabled(false);

        TextView txtBackToHome = findViewById(R.id.txtBackToHomes);
        txtBackToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // navigateUpTo returns to the dashboard. The event is posted sticky, so EventBus
                // keeps it and delivers the HOME refresh even to a subscriber that registers after
                // the post.
                navigateUpTo(new Intent(getApplicationContext(), ActivityDashboard.class));
                EventBus.getDefault().postSticky(new NotificationPayload(Constant.onRefresh, "HOME"));

            }
        });
        // Clearing the icon first means that if the service JSON cannot be parsed or lacks
        // iconImage, the icon stays blank rather than keeping the layout's image.
        icon.setImageResource(0);
        String serviceData = UIUtility.getServiceFromId(getApplicationContext(), serviceId);

        try {
            JSONObject jsonobject = new JSONObject(serviceData);
            // iconImage holds a drawable resource name, which getIdentifier resolves to an id in
            // this app's package.
            icon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), getResources().getIdentifier(jsonobject.getString("iconImage"), "drawable", getPackageName())));

        } catch (JSONException e) {
        }

        txtOrderId.setText(modalTransactionDetailsDMT.getData().getLabels().get_$OrderID71() + "");
        // The same timestamp, in "yyyy-MM-dd HH:mm:ss" form, is formatted twice: as day, short
        // month name and year, then as a 12-hour time with AM/PM.
        txtDate.setText(CommonFunction.DateConverter(modalTransactionDetailsDMT.getData().getTxn_timestamp(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
        txtTime.setText(CommonFunction.DateConverter(modalTransactionDetailsDMT.getData().getTxn_timestamp(), "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
        txtOperator.setText(productName);
        txtComplaintNumber.setText(ticket_number);
        txtcomplaintStatus.setText(enquiry_status);
        txtStatus.setText(modalTransactionDetailsDMT.getData().getTxn_status());

        String status = modalTransactionDetailsDMT.getData().getTxn_status();
        txtComplaint.setText(enquiry);
        edtComment.setText(remark);


        try {
            // Gson turns the labels object into JSON text, which is then parsed again so that its
            // fields can be walked by their serialized key names without knowing them in advance.
            String labels = new GsonBuilder().create().toJson(modalTransactionDetailsDMT.getData().getLabels());
            JSONObject jsonObject = new JSONObject(labels);
            Iterator<String> keys = jsonObject.keys();
            LayoutInflater layoutInflater = getLayoutInflater();
            while (keys.hasNext()) {
                String currentDynamicKey = keys.next();
                String currentDynamicValue = "";
                try {
                    currentDynamicValue = jsonObject.getString(currentDynamicKey);

                    // The "Order ID" label gets no row, since the order id is already shown in
                    // txtOrderId. Every other key becomes a label/value row appended to llParent
                    // in key order.
                    if (!currentDynamicKey.equals("Order ID")) {
                        View inflatedLayout = layoutInflater.inflate(R.layout.row_complaint_labeldetails, llParent, false);
                        TextView txtLabel;
                        txtLabel = inflatedLayout.findViewById(R.id.txtLabel);
                        txtLabel.setText(currentDynamicKey);
                        TextView txtLabelValue;
                        txtLabelValue = inflatedLayout.findViewById(R.id.txtLabelValue);
                        txtLabelValue.setText(currentDynamicValue);
                        llParent.addView(inflatedLayout);
                    }
                } catch (JSONException jsonException) {
                }
            }

        } catch (Exception e) {
            System.out.println(e);
        }


        // isDisabled is cleared only for Pending and Success, so the complaint spinner stays
        // enabled just for those two. Failed, Failure, Reversed and any other status disable it
        // and also hide the remark box.
        boolean isDisabled = true;
        if (status.equalsIgnoreCase("Pending")) {
            isDisabled = false;
            txtStatus.setTextColor(getResources().getColor(R.color.colorPending));
            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.dot_pending);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            txtStatus.setCompoundDrawables(drawable, null, null, null);
            // The status text is rewritten in a fixed form, so a server value of "pending" is
            // shown as "Pending".
            txtStatus.setText("Pending");

        } else if (status.equalsIgnoreCase("Success")) {
            isDisabled = false;
            txtStatus.setTextColor(getResources().getColor(R.color.colorSuccess));
            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.success_dot);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            txtStatus.setCompoundDrawables(drawable, null, null, null);
            txtStatus.setText("Success");
        } else if (status.equalsIgnoreCase("Failed") || status.equalsIgnoreCase("Failure")) {
            txtStatus.setTextColor(getResources().getColor(R.color.pay1Red));
            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.failure_dot);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            txtStatus.setCompoundDrawables(drawable, null, null, null);
            txtStatus.setText("Failed");
            edtComment.setVisibility(View.GONE);
        } else if (status.equalsIgnoreCase("Reversed")) {
            // Reversed reuses the failure dot but shows blue text.
            txtStatus.setTextColor(getResources().getColor(R.color.com_facebook_blue));
            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.failure_dot);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            txtStatus.setCompoundDrawables(drawable, null, null, null);
            txtStatus.setText("Reversed");
            edtComment.setVisibility(View.GONE);
        } else {
            edtComment.setVisibility(View.GONE);
            txtStatus.setText(status);
        }

        if (isDisabled == true) {
//            disable spinner
            spiRegisterComplaint.setEnabled(false);
        }

        // Each tag whose name matches the complaint's problem text, ignoring case, sets the TAT
        // and the standard response, so when several tags match, the last one wins. tat_time is
        // divided by 60 and then by 24: for example, 4320 shows "3 Days", and with integer values
        // 2000 shows "1 Days". If no tag matches, both views keep their layout text.
        for (int i = 0; i < modalTransactionDetailsDMT.getData().getTags().size(); i++) {
            if (modalTransactionDetailsDMT.getData().getTags().get(i).getTag().toLowerCase().equals(enquiry.toLowerCase())) {
                txtDaysTAT.setText((modalTransactionDetailsDMT.getData().getTags().get(i).getTat_time() / 60 / 24) + " Days");
                txtComplaintContent.setText(modalTransactionDetailsDMT.getData().getTags().get(i).getResponse());

            }
        }


        txnId = modalTransactionDetailsDMT.getData().getTxn_id() + "";
        setAttachment(document);

    }

    /**
     * Expects a JSON object that maps each attachment label to an image address that Glide can
     * load. Each entry becomes a row holding the image and its label.
     */
    private void setAttachment(String string) {

        // A null or malformed string throws, and the empty catch handles it before any row is
        // added. The container then keeps the visibility set in the layout, because the check
        // below is never reached.
        try {
            JSONObject object = new JSONObject(string);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = "";
                value = object.getString(key);


                // The row is inflated against attachmentLayout only for its layout params (attach
                // is false) and is then added explicitly below.
                View view = LayoutInflater.from(this).inflate(R.layout.complaints_attachment_layout, attachmentLayout, false);
                ImageView txtAttachmentType = view.findViewById(R.id.txtAttachmentType);
                // Glide loads the image asynchronously, so a failed or slow download leaves the
                // row without an image but does not stop the loop.
                Glide.with(this).load(value).into(txtAttachmentType);
                TextView textLabel = view.findViewById(R.id.textLabel);
                textLabel.setText(key);

                attachmentLayout.addView(view);
            }
            // The container is shown only when at least one row was added, so an empty JSON object
            // hides it.
            if (attachmentLayout.getChildCount() > 0) {
                attachmentLayout.setVisibility(View.VISIBLE);
            } else {
                attachmentLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }
}
