/*
 * Shows the Aadhaar and PAN verification status for the retailer and opens the upload screen for
 * either document. displayData reads the stored doc-info JSON when the view is created. It runs
 * again when the host activity posts a sticky onRefresh "DOCUMENT" event after a new fetch. Clicks
 * start ProfileDocUploadActivity from the host activity with request code 1001, so
 * ActivityRetailerProfile.onActivityResult gets the result and fetches again. EventBus
 * registration follows onResume and onPause.
 */
package com.dranono.pay1distributor.UI.Dashboard.Retailers.Profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.profile.ProfileDocUploadActivity;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.Pay1Library;
import com.dranono.pay1distributor.Utils.UIUtility;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Retailer_Documents extends Fragment implements RecyclerOnItemClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    protected TextView aadharCard;
    protected TextView aadharStatus;
    protected TextView panCard;
    protected TextView panStatus;
    /**
     * Must equal ActivityRetailerProfile's PROFILE_REQUEST, whose onActivityResult checks for
     * 1001.
     */
    private final int PROFILE_REQUEST = 1001;
    PlatformV2Presenter platformV2Presenter;

    ActivityRetailerProfile activityRetailerProfile;

    private String mParam1;
    private String mParam2;

    public Fragment_Retailer_Documents() {
    }


    public static Fragment_Retailer_Documents newInstance(String param1, String param2) {
        Fragment_Retailer_Documents fragment = new Fragment_Retailer_Documents();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_retailer_documents, container, false);


        aadharCard = view.findViewById(R.id.aadharCard);
        aadharStatus = view.findViewById(R.id.aadharStatus);
        panCard = view.findViewById(R.id.panCard);
        panStatus = view.findViewById(R.id.panStatus);

        // This cast requires the host to be ActivityRetailerProfile; the listeners use it for the
        // retailer id.
        activityRetailerProfile = (ActivityRetailerProfile) getActivity();

        View.OnClickListener listenerAdhar = v -> {
            Intent in = new Intent(getActivity(), ProfileDocUploadActivity.class);
            in.putExtra(ProfileDocUploadActivity.DOC_TYPE, ProfileDocUploadActivity.AADHAAR);
            in.putExtra(ProfileDocUploadActivity.RETAILER_ID, activityRetailerProfile.getRetUserId());
            // Started through the activity, not the fragment, so the request code reaches the
            // activity unchanged.
            getActivity().startActivityForResult(in, PROFILE_REQUEST);
        };

        View.OnClickListener listenerPan = view1 -> {
            Intent in = new Intent(getActivity(), ProfileDocUploadActivity.class);
            in.putExtra(ProfileDocUploadActivity.DOC_TYPE, ProfileDocUploadActivity.PAN);
            in.putExtra(ProfileDocUploadActivity.RETAILER_ID, activityRetailerProfile.getRetUserId());
            getActivity().startActivityForResult(in, PROFILE_REQUEST);
        };

        // The label and the status view both open the same upload screen for their document.
        aadharCard.setOnClickListener(listenerAdhar);
        aadharStatus.setOnClickListener(listenerAdhar);
        panCard.setOnClickListener(listenerPan);
        panStatus.setOnClickListener(listenerPan);
        // Shows whatever JSON is already stored, before any refresh event arrives.
        displayData();
        return view;
    }

    private void displayData() {

        String strViewDocApiResponse = Pay1Library.getDocumentInfoRetailer();

        try {

            JSONObject js = new JSONObject(strViewDocApiResponse);
            // Each lookup uses getJSONObject/getString, so a missing key throws JSONException and
            // the catch below leaves both status views as they were.
            String aadharFront_status = js.getJSONObject("doc_info").getJSONObject("document").getJSONObject("25").getJSONObject("aadhar_front").getString("pay1_status");
            String aadharBack_status = js.getJSONObject("doc_info").getJSONObject("document").getJSONObject("25").getJSONObject("aadhar_back").getString("pay1_status");
            String pan_status = js.getJSONObject("doc_info").getJSONObject("document").getJSONObject("25").getJSONObject("pan").getString("pay1_status");

            // Priority is rejected, then in process on either side, then approved on both sides.
            // For example, front APPROVED with back REJECTED shows the rejected icon, and front
            // APPROVED with back empty shows not submitted.
            if (aadharFront_status.equals("REJECTED") || aadharBack_status.equals("REJECTED")) {
                aadharStatus.setText("");
                UIUtility.setRightDrawable(getActivity(), aadharStatus, R.drawable.ic_cancel_black_24dp);
                UIUtility.setTextViewDrawableColor(aadharStatus, R.color.colorError);
            } else if (aadharFront_status.equals("INPROCESS") || aadharBack_status.equals("INPROCESS")) {
                aadharStatus.setText("");
                UIUtility.setRightDrawable(getActivity(), aadharStatus, R.drawable.ic_info_black_16dp);
                UIUtility.setTextViewDrawableColor(aadharStatus, R.color.colorPending);
            } else if (aadharFront_status.equals("APPROVED") && aadharBack_status.equals("APPROVED")) {
                aadharStatus.setText("");
                UIUtility.setRightDrawable(getActivity(), aadharStatus, R.drawable.ic_succapproved);
            } else {
                // Covers every other mix, for example APPROVED on one side and "" on the other.
                aadharStatus.setText(R.string.not_submitted);
            }

            // PAN has one status, so its rules are the Aadhaar ones applied to a single value.
            if (pan_status.equals("REJECTED")) {
                panStatus.setText("");
                UIUtility.setRightDrawable(getActivity(), panStatus, R.drawable.ic_cancel_black_24dp);
                UIUtility.setTextViewDrawableColor(panStatus, R.color.colorError);
            } else if (pan_status.equals("INPROCESS")) {
                panStatus.setText("");
                UIUtility.setRightDrawable(getActivity(), panStatus, R.drawable.ic_info_black_16dp);
                UIUtility.setTextViewDrawableColor(panStatus, R.color.colorPending);
            } else if (pan_status.equals("APPROVED")) {
                panStatus.setText("");
                UIUtility.setRightDrawable(getActivity(), panStatus, R.drawable.ic_succapproved);
            } else {
                panStatus.setText(R.string.not_submitted);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering delivers any pending sticky refresh at once. Because of the pager's
        // resume-only-current behaviour, this happens only while the Documents tab is showing.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationPayload notificationPayload) {
        // Other payloads, including the PROFILE and SHOP refreshes, are ignored here and stay
        // sticky.
        if (notificationPayload.mType.equals(Constant.onRefresh) && notificationPayload.mMessage.equals("DOCUMENT")) {
            displayData();
            // Removed after handling so the same event is not delivered again at the next
            // onResume.
            EventBus.getDefault().removeStickyEvent(notificationPayload);
        }
    }


    /**
     * Required by RecyclerOnItemClickListener; this screen has no list, so both callbacks are
     * empty.
     */
    @Override
    public void onItemClick(View v, int position) {

    }

    @Override
    public void onItemClickData(View view, ArrayList<String> array, int position) {

    }

}
