/*
 * Shows one collection transaction on the supply-chain details screen. onCreateView inflates the
 * layout, and onViewCreated reads the transactionDetails string from the fragment arguments, turns
 * it into a collection bean with Gson, sets the activity title, and fills seven text views from
 * the bean's fields. The settlement status also chooses the colour of the status text.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Modals.ModalSCRetCollectionHistory;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.SupplyChain.SupplyChainMainActivity;
import com.dranono.pay1distributor.Utils.CommonFunction;

public class FragFV_TransDetails extends Fragment {

    TextView txtrecAmt, txtDateTime, txtTransAmount, txtRecAmt, txtProcessFee, txtProcessFeetxt, txtStatusValue;
    View view;
    SupplyChainMainActivity mainActivity;
    String date, amount;
    /**
     * Filled in onViewCreated from the JSON argument and read by every text-view assignment after
     * that point.
     */
    private ModalSCRetCollectionHistory.DescriptionBean.DataBean.CollectionsBean collection;

    public FragFV_TransDetails() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sc_transactiondetails, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // The argument string is parsed as JSON into the bean, so its field names must match
            // the bean's field names for values to come through.
            String status = FragFV_TransDetailsArgs.fromBundle(getArguments()).getTransactionDetails();
            collection = new GsonBuilder().create().fromJson(status, ModalSCRetCollectionHistory.DescriptionBean.DataBean.CollectionsBean.class);
        }
        // The cast means this fragment must be hosted by SupplyChainMainActivity; any other host
        // throws ClassCastException.
        mainActivity = (SupplyChainMainActivity) getActivity();
        mainActivity.setTitle("Transaction Details");
        txtrecAmt = (TextView) view.findViewById(R.id.txtrecAmt);
        txtDateTime = (TextView) view.findViewById(R.id.txtDateTime);
        txtTransAmount = (TextView) view.findViewById(R.id.txtTransAmount);
        txtProcessFeetxt = (TextView) view.findViewById(R.id.txtProcessFeetxt);
        txtProcessFee = (TextView) view.findViewById(R.id.txtProcessFee);
        txtRecAmt = (TextView) view.findViewById(R.id.txtRecAmt);
        txtStatusValue = (TextView) view.findViewById(R.id.txtStatusValue);

        txtrecAmt.setText("Received ₹ " + collection.getAmount_settled());
        // The timestamp is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and shown with the
        // pattern "dd MMMM yyyy , hh:mm a".
        txtDateTime.setText("" + CommonFunction.DateConverter(collection.getTimestamp(), "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy , hh:mm a"));
        txtTransAmount.setText("₹ " + collection.getAmount());
        // The service charge is shown as a percentage inside the label, while the commission on
        // the next line is shown as the rupee fee.
        txtProcessFeetxt.setText("Processing Fee Inc. GST ( " + collection.getService_charge() + " %)");
        txtProcessFee.setText("₹ "+collection.getCommission());
        txtRecAmt.setText("₹ "+collection.getAmount_settled());
        txtStatusValue.setText(collection.getSettlement_status());
        // The comparison is case-insensitive, so "Pending" or "SUCCESS" also match; any other
        // status keeps the layout's default text colour.
        if (collection.getSettlement_status().toLowerCase().equals("pending")) {
            txtStatusValue.setTextColor(getResources().getColor(R.color.colorPending));
        } else if (collection.getSettlement_status().toLowerCase().equals("success")) {
            txtStatusValue.setTextColor(getResources().getColor(R.color.colorSuccess));
        }
    }
}
