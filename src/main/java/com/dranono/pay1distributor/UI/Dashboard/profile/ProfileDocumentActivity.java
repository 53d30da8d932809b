/*
 * Shows the verification state of the user's Aadhaar and PAN documents and lets the user open the
 * upload screen for either. displayData reads the stored document info once in onCreate. It sets
 * an icon or a not-submitted text on each status view. Tapping a document's label or status starts
 * ProfileDocUploadActivity for that type with PROFILE_REQUEST. A RESULT_OK reply whose event is
 * REFRESH closes this screen too.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.Pay1Library;
import com.dranono.pay1distributor.Utils.UIUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileDocumentActivity extends AppCompatActivity {
    protected Toolbar toolbar;
    protected TextView aadharCard;
    protected TextView aadharStatus;
    protected TextView panCard;
    protected TextView panStatus;
    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult to
     * recognise replies from the upload screen.
     */
    private final int PROFILE_REQUEST = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_document);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        aadharCard = findViewById(R.id.aadharCard);
        aadharStatus = findViewById(R.id.aadharStatus);
        panCard = findViewById(R.id.panCard);
        panStatus = findViewById(R.id.panStatus);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The label and the status of a document share one listener, so both open the upload
        // screen with the same DOC_TYPE.
        View.OnClickListener aadharClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileDocumentActivity.this, ProfileDocUploadActivity.class);
                intent.putExtra(ProfileDocUploadActivity.DOC_TYPE, ProfileDocUploadActivity.AADHAAR);
                startActivityForResult(intent, PROFILE_REQUEST);
            }
        };
        View.OnClickListener panClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileDocumentActivity.this, ProfileDocUploadActivity.class);
                intent.putExtra(ProfileDocUploadActivity.DOC_TYPE, ProfileDocUploadActivity.PAN);
                startActivityForResult(intent, PROFILE_REQUEST);
            }
        };

        aadharCard.setOnClickListener(aadharClick);
        aadharStatus.setOnClickListener(aadharClick);
        panCard.setOnClickListener(panClick);
        panStatus.setOnClickListener(panClick);
        // Status is drawn only here, once per creation. Coming back from the upload screen without
        // finishing does not redraw it.
        displayData();

    }

    /**
     * Reads pay1_status for aadhar_front, aadhar_back and pan under doc_info, document and 25
     * before changing any view. Because all three are read first, one missing key throws
     * JSONException and leaves both status views as the layout defines them. For example, document
     * info that lacks pan leaves the Aadhaar status undrawn as well.
     */
    private void displayData() {
        String docInfo = Pay1Library.getDocumentInfo();
        try {
            JSONObject docInfoJO = new JSONObject(docInfo);

            String aadhar_front_status = docInfoJO.getJSONObject("doc_info")
                    .getJSONObject("document")
                    .getJSONObject("25")
                    .getJSONObject("aadhar_front")
                    .getString("pay1_status");

            String aadhar_back_status = docInfoJO.getJSONObject("doc_info")
                    .getJSONObject("document")
                    .getJSONObject("25")
                    .getJSONObject("aadhar_back")
                    .getString("pay1_status");

            String pan_status = docInfoJO.getJSONObject("doc_info")
                    .getJSONObject("document")
                    .getJSONObject("25")
                    .getJSONObject("pan")
                    .getString("pay1_status");

            // Aadhaar combines front and back sides: REJECTED on either side wins, then INPROCESS,
            // then APPROVED on both sides. For example, front APPROVED with back INPROCESS shows
            // pending. Any other values show not submitted.
            if (aadhar_front_status.equals("REJECTED") || aadhar_back_status.equals("REJECTED")) {
                // The text is cleared so only the drawable shows. A rejection uses the cancel icon
                // tinted with the error colour.
                aadharStatus.setText("");
                UIUtility.setRightDrawable(this, aadharStatus, R.drawable.ic_cancel_black_24dp);
                UIUtility.setTextViewDrawableColor(aadharStatus, R.color.colorError);
            } else if (aadhar_front_status.equals("INPROCESS") || aadhar_back_status.equals("INPROCESS")) {
                aadharStatus.setText("");
                UIUtility.setRightDrawable(this, aadharStatus, R.drawable.ic_info_black_16dp);
                UIUtility.setTextViewDrawableColor(aadharStatus, R.color.colorPending);
            } else if (aadhar_front_status.equals("APPROVED") && aadhar_back_status.equals("APPROVED")) {
                aadharStatus.setText("");
                // Approval shows the success icon with no tint call, unlike the rejected and
                // pending cases.
                UIUtility.setRightDrawable(this, aadharStatus, R.drawable.ic_succapproved);
            } else {
                aadharStatus.setText(R.string.not_submitted);
            }
            // PAN has a single status, checked in the same order: REJECTED, then INPROCESS, then
            // APPROVED, and otherwise not submitted. For example, an empty status shows not
            // submitted.
            if (pan_status.equals("REJECTED")) {
                panStatus.setText("");
                UIUtility.setRightDrawable(this, panStatus, R.drawable.ic_cancel_black_24dp);
                UIUtility.setTextViewDrawableColor(panStatus, R.color.colorError);
            } else if (pan_status.equals("INPROCESS")) {
                panStatus.setText("");
                UIUtility.setRightDrawable(this, panStatus, R.drawable.ic_info_black_16dp);
                UIUtility.setTextViewDrawableColor(panStatus, R.color.colorPending);
            } else if (pan_status.equals("APPROVED")) {
                panStatus.setText("");
                UIUtility.setRightDrawable(this, panStatus, R.drawable.ic_succapproved);
            } else {
                panStatus.setText(R.string.not_submitted);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow closes this screen and returns to whatever started it.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies with another request code or a result code other than OK are ignored.
        if (requestCode==PROFILE_REQUEST && resultCode== Activity.RESULT_OK){
            // EVENT_TYPE REFRESH from the upload screen closes this screen as well, so the profile
            // reloads. Any other value, or a missing extra (default 0), keeps it open.
            if (data.getIntExtra(ProfileDocUploadActivity.EVENT_TYPE, 0)==ProfileDocUploadActivity.REFRESH){
                finish();
            }
        }
    }
}
