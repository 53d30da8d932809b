/*
 * Shows the signed-in distributor's name, email and profile photo from shared Constant fields, and
 * submits KYC through SupplyChainPresenter once the terms box is ticked. onCreateView inflates the
 * layout and binds the widgets, and onViewCreated, which runs after it, builds the presenter and
 * wires the button. The presenter's reply reaches onResponse, which parses it as ModalKYCResponse,
 * shows its message and moves on to the KYC status screen when is_kyc is 3. Failures are shown as
 * a message on the activity's main view.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment.DigitalPayments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Modals.ModalKYCResponse;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.ApiNetworkResponseSupplyChain;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Presenter.SupplyChainPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.SupplyChain.SupplyChainMainActivity;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.Constant;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class Frag_AccountProgress extends Fragment implements ApiNetworkResponseSupplyChain {

    /**
     * Set in onViewCreated. onFailure relies on it, so a failure cannot be reported before the
     * view is created.
     */
    SupplyChainMainActivity mainActivity;
    /**
     * Kept so onResponse can find the NavController after the reply arrives, long after
     * onCreateView returned.
     */
    View view;
    SupplyChainPresenter supplyChainPresenter;
    CircleImageView imgDigPayProfileImage;
    TextView txtDigPayName, txtDigPayEmail;
    CheckBox terms_txt;
    TextView btnSubmit;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_accountprogress, container, false);

        txtDigPayName = (TextView) view.findViewById(R.id.txtDigPayName);
        txtDigPayEmail = (TextView) view.findViewById(R.id.txtDigPayEmail);
        imgDigPayProfileImage = (CircleImageView) view.findViewById(R.id.imgDigPayProfileImage);
        terms_txt = (CheckBox) view.findViewById(R.id.terms_txt);
        btnSubmit = (TextView) view.findViewById(R.id.btnSubmit);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast means this fragment must be hosted by SupplyChainMainActivity. Any other host
        // throws ClassCastException here.
        mainActivity = (SupplyChainMainActivity) getActivity();
        mainActivity.setTitle("Activate Payment");

        // The presenter gets this fragment as its callback, so the submitKYC reply comes back to
        // onResponse, onFailure or onResponseErrorBody below.
        supplyChainPresenter = new SupplyChainPresenter(this, ApiClient.getSupplyChainV1().create(PostInterface.class), mainActivity);

        terms_txt.setOnCheckedChangeListener((buttonView, isChecked) -> {});

//        Submit the KYC only after the terms are accepted
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (terms_txt.isChecked()) {
                    supplyChainPresenter.submitKYC();
                } else {
                    Toast.makeText(getContext(), "PLease click I Agree", Toast.LENGTH_LONG).show();
                }
            }
        });


//        Set UserData Details
        txtDigPayName.setText(Constant.name);
        txtDigPayEmail.setText(Constant.email);
        // Constant.imgProfileLink must be non-null here, since length() is called on it. An empty
        // link skips loading, and the image keeps what the layout gives it.
        if (Constant.imgProfileLink.length() > 0) {
            // Picasso scales the photo to 60 by 60 pixels and shows ic_profile until it loads.
            Picasso.get().load(Constant.imgProfileLink).resize(60, 60).placeholder(R.drawable.ic_profile).into(imgDigPayProfileImage);
        }
    }

    @Override
    public void onResponse(Object response, String tag) {
        // A reply that comes after the user has left this screen is dropped: the toast needs this
        // fragment's context and the navigation its view.
        if (!isAdded()) return;
        NavDirections navDirections;
        ModalKYCResponse modalKYCResponse;
        Gson gson = new GsonBuilder().create();
        modalKYCResponse = gson.fromJson(response.toString(), ModalKYCResponse.class);

        Toast.makeText(getContext(), modalKYCResponse.getDescription().getMsg(), Toast.LENGTH_LONG).show();

        // Statuses 0, 1 and 2, and any value outside 0 to 3, only show the toast and leave the
        // user on this screen.
        if (modalKYCResponse.getDescription().getData().getDist().getIs_kyc() == 0) {
        } else if (modalKYCResponse.getDescription().getData().getDist().getIs_kyc() == 1) {
        } else if (modalKYCResponse.getDescription().getData().getDist().getIs_kyc() == 2) {
        } else if (modalKYCResponse.getDescription().getData().getDist().getIs_kyc() == 3) {
//            Only status 3 moves on to the KYC status screen
            navDirections = Frag_AccountProgressDirections.actionFragAccountProgressToFragAccountKYCStatus();
            // Navigates from the view kept in onCreateView, still attached while the fragment is
            // added.
            Navigation.findNavController(view).navigate(navDirections);
        }
    }

    @Override
    public void onFailure(Throwable t, String tag) {
        // The message is shown on the activity's main view, not on this fragment's view.
        CommonFunction.onFailureHandled(t, mainActivity.getMainView());
    }

    /**
     * Error bodies are ignored: no message is shown and no navigation happens.
     */
    @Override
    public void onResponseErrorBody(Object response, String tag) {

    }


}
