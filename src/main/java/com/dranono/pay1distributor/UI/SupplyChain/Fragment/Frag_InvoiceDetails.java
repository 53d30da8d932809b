/*
 * Inflates the invoice layout and, once the view exists, titles the host activity and fills the
 * text fields and the image from the invoice arguments. Frag_InvoiceDetailsArgs supplies all eight
 * values, so each view receives a string even for arguments the sender left unset.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.SupplyChain.SupplyChainMainActivity;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.squareup.picasso.Picasso;

/**
 * Shows one invoice (destination frag_InvoiceDetails) from the eight string arguments sent by the
 * send-invoice screen, the retailer invoice list and the invoice history tab.
 */
public class Frag_InvoiceDetails extends Fragment {

    public Frag_InvoiceDetails() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_invoice_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SupplyChainMainActivity) getActivity()).setTitle(getString(R.string.sc_invoice_details));
        // When there is no arguments bundle, an empty one is read instead, so every field shows
        // the two-quote default rather than failing on null.
        Frag_InvoiceDetailsArgs args = Frag_InvoiceDetailsArgs.fromBundle(getArguments() != null ? getArguments() : new Bundle());

        ((TextView) view.findViewById(R.id.txtInvName)).setText(args.getName());
        ((TextView) view.findViewById(R.id.txtInvMobile)).setText(args.getMobileNo());
        ((TextView) view.findViewById(R.id.txtInvType)).setText(args.getType());
        ((TextView) view.findViewById(R.id.txtInvId)).setText(args.getInvoiceId());
        ((TextView) view.findViewById(R.id.txtInvAmount)).setText("₹ " + args.getAmount());
        // Timestamps arrive as "yyyy-MM-dd HH:mm:ss", as on the transaction details screen.
        ((TextView) view.findViewById(R.id.txtInvDate)).setText(
                CommonFunction.DateConverter(args.getTimeStamp(), "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy , hh:mm a"));

        ImageView imgInvoice = view.findViewById(R.id.imgInvoice);
        String imageUrl = args.getImageUrl();
        // The image URL is never null here, because the args object fills in missing keys. The
        // default value does not start with "http", so an unset URL hides the image instead of
        // handing it to Picasso, while both http and https addresses pass the check.
        if (imageUrl.startsWith("http")) {
            Picasso.get().load(imageUrl).into(imgInvoice);
        } else {
            imgInvoice.setVisibility(View.GONE);
        }
    }
}
