/*
 * Loads the support contact details and wires the contact rows that use them. When online,
 * onViewCreated requests the details through DashboardPresenter, and getResult copies them into
 * the shared Constant.Support* fields. setContactActions is static so that other fragments, such
 * as Fragment_BotSupport, can attach the same handlers to their own layout. Each handler reads
 * Constant at tap time, so numbers that arrive after the views are wired are still used.
 */
package com.dranono.pay1distributor.UI.Dashboard.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalSupportNumbers;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;

import java.net.URLEncoder;

/**
 * First tab of SupportActivity. Loads the support contacts into the Constant.Support* fields that
 * every support screen dials, mails or messages.
 */
public class FragmentMainMenu extends Fragment implements PresenterResponse {
    /**
     * Set in onViewCreated and used by every callback. The cast assumes the host is a
     * SupportActivity and fails otherwise.
     */
    SupportActivity supportActivity;

    public FragmentMainMenu() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_menu, container, false);
        // Handlers are attached before the contacts load, so a tap before the reply arrives uses
        // whatever the Constant fields already hold.
        setContactActions(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        supportActivity = (SupportActivity) getActivity();
        if (new ConnectionDetector(supportActivity).isInternetOn()) {
            supportActivity.showLoader();
            // The loader shown here is closed by whichever of the three callbacks answers.
            new DashboardPresenter(this, ApiClient.getDashboardClient(supportActivity, "0").create(PostInterface.class), supportActivity)
                    .getsupportContactDetail();
        } else {
            CommonFunction.SnackBarUI(supportActivity.getMainView(), getResources().getString(R.string.error_internet));
        }
    }

    /**
     * Wires the rows of layout_support_contacts inside root to the dialer, mail and messaging apps.
     */
    public static void setContactActions(Fragment fragment, View root) {
        // Each dial row opens the dialer with the number filled in, without placing the call.
        root.findViewById(R.id.txtSupportCall).setOnClickListener(v -> {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + Constant.SupportCallNumber));
            fragment.startActivity(callIntent);
        });
        root.findViewById(R.id.txtSupportCallRm).setOnClickListener(v -> {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + Constant.SupportRMNumber));
            fragment.startActivity(callIntent);
        });
        root.findViewById(R.id.txtSupportEmail).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setData(Uri.parse("mailto:"));
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Constant.SupportEmailID});
            // Group "5" gets a Distributor subject and every other group a Salesman subject,
            // followed by the user's mobile number.
            intent.putExtra(Intent.EXTRA_SUBJECT, (Constant.group_ids.equals("5") ? "Distributor" : "Salesman") + " Help - Mobile: " + Constant.mobile);
            fragment.startActivity(intent);
        });
        root.findViewById(R.id.txtSupportWhatsup).setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            try {
                // The number is prefixed with +91, the message text is empty, and the intent is
                // limited to that messaging app's package.
                String url = "https://api.whatsapp.com/send?phone=" + "+91" + Constant.SupportWhatsupNumber + "&text=" + URLEncoder.encode("", "UTF-8");
                i.setPackage("com.whatsapp");
                i.setData(Uri.parse(url));
                // When no installed app handles the intent, the tap does nothing; the toast
                // appears only if building or starting the intent throws.
                if (i.resolveActivity(fragment.requireContext().getPackageManager()) != null) {
                    fragment.startActivity(i);
                }
            } catch (Exception e) {
                Toast.makeText(fragment.getContext(), "Whatsapp have not been installed.", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void getResult(Object response, String tag) {
        supportActivity.closeLoader();
        // Only the supportContactDetail reply updates the contacts; any other tag just closes the
        // loader.
        if (tag.equals("supportContactDetail")) {
            // All four contact fields are overwritten together from the parsed support_detail
            // block.
            ModalSupportNumbers numbers = new GsonBuilder().create().fromJson(response.toString(), ModalSupportNumbers.class);
            Constant.SupportCallNumber = numbers.getSupport_detail().getSupport_no();
            Constant.SupportEmailID = numbers.getSupport_detail().getSupport_email();
            Constant.SupportWhatsupNumber = numbers.getSupport_detail().getWhatsapp_no();
            Constant.SupportRMNumber = numbers.getSupport_detail().getRm_mobile_no();
        }
    }

    @Override
    public void getResultError(ErrorBody errorBody, String tag) {
        supportActivity.closeLoader();
        CommonFunction.SnackBarUI(supportActivity.getMainView(), errorBody.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String tag) {
        supportActivity.closeLoader();
        CommonFunction.onFailureHandled(t, supportActivity.getMainView());
    }
}
