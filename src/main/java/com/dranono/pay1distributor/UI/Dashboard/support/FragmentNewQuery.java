/*
 * A fragment version of the transaction lookup: it finds a transaction by number with two chained
 * presenter requests and shows its product, phone and amount with a button to raise a complaint.
 * The search tap sends the list request; getResult keeps the first entry's service id and product
 * name and then asks for details; the detail reply is parsed as a recharge or DMT model depending
 * on that id, and the panel is filled from it. It keeps its own non-cancelable ProgressDialog,
 * finds all panel views once in onViewCreated, and drives the host activity for back navigation
 * and for opening the complaint screen.
 */
package com.dranono.pay1distributor.UI.Dashboard.support;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalTransactionDetails;
import com.dranono.pay1distributor.Modals.ModalTransactionDetailsDMT;
import com.dranono.pay1distributor.Modals.ModalTransactionList;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.UIUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNewQuery extends Fragment  implements PresenterResponse {
    PlatformV2Presenter  platformV2Presenter;
    EditText edtTransactionNo;
    LinearLayout mainView;
    LinearLayout linTransDetails;
    ModalTransactionDetails modalTransactionDetails;
    ImageView icon;
    ModalTransactionDetailsDMT modalTransactionDetailsDMT;
    /**
     * Set from the list reply; used for the detail request, the recharge-or-DMT choice, the icon
     * lookup and the complaint intent, and it starts empty, which matches no recharge id.
     */
    String serviceId ="";
    String productName ="";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    TextView txtProductName;
    ImageView imgClose;
    TextView txtMobile;
    TextView txtAmount;
    TextView txtRaiseComplaint;
    TextView txt_Activitytitle;
    /**
     * Replaced by a new dialog on each showLoadingProgressBar call, so closeLoadingProgressBar
     * only reaches the latest one.
     */
    ProgressDialog progressDialog;

    public FragmentNewQuery() {

    }

    /**
     * The two strings go into the arguments bundle, which the fragment framework keeps across
     * recreation; onCreate reads them back into mParam1 and mParam2.
     */
    public static FragmentNewQuery newInstance(String param1, String param2) {
        FragmentNewQuery fragment = new FragmentNewQuery();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was made with the plain constructor, as
        // SupportActivity does, so both params stay null then.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_query, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainView = view.findViewById(R.id.mainView);
        txt_Activitytitle = view.findViewById(R.id.txt_Activitytitle);
        txt_Activitytitle.setText("Search Transactions");
        Toolbar toolbar = view.findViewById(R.id.toolbarAcivity);
        ImageView back = toolbar.findViewById(R.id.img_backdashboard);
        // Back finishes the whole host activity instead of popping this fragment.
        back.setOnClickListener(view1 -> getActivity().finish());
        txtProductName =view.findViewById(R.id.txtTransDetProduct);
        imgClose =view.findViewById(R.id.txtTransDetClose);
        txtMobile =view.findViewById(R.id.txtTransDetMobileNo);
        txtAmount =view.findViewById(R.id.txtTransDetAmount);
        txtRaiseComplaint =view.findViewById(R.id.txtTransDetRaisComplaint);
        // The cast throws ClassCastException unless the host activity is an AppCompatActivity;
        // this fragment is passed as the receiver of every reply.
        platformV2Presenter =new PlatformV2Presenter(this,ApiClient.getPlatformV2().create(PostInterface.class),(AppCompatActivity) getActivity());
        edtTransactionNo =view.findViewById(R.id.edtNameNumber);
        linTransDetails =view.findViewById(R.id.linTransDetails);
        // The panel starts hidden and is shown only after a detail reply has been parsed.
        linTransDetails.setVisibility(View.GONE);
        icon =view.findViewById(R.id.rechargeIcon);
        ImageView searchTransaction =view.findViewById(R.id.searchTransaction);
        searchTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed number must be longer than five characters; "12345" gets the
                // snackbar and "123456" is sent.
                if(edtTransactionNo.getText().toString().trim().length()>5) {
                    showLoadingProgressBar();
                    platformV2Presenter.gettxnList(edtTransactionNo.getText().toString().trim());
                }
                else
                {
                    CommonFunction.SnackBarUI(mainView,"Please enter transaction number");
                }
            }
        });

    }
    /**
     * Not cancelable, so the user can't dismiss it; it stays until a reply, error or failure
     * closes it.
     */
    private void showLoadingProgressBar() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    /**
     * Expects showLoadingProgressBar to have run first, because progressDialog starts null.
     */
    private void closeLoadingProgressBar() {
        if(progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void getResult(Object response, String requestTag) {
        try {
  // Only txnList and getProductTxnDetail are handled; any other tag leaves the dialog open and the
  // screen as it was.
  if (requestTag.equals("txnList")) {
                closeLoadingProgressBar();
                ModalTransactionList modalTransactionList =new GsonBuilder().create().fromJson(response.toString(),ModalTransactionList.class);
                // Only entry 0 is read; an empty list throws here, and the outer catch shows
                // "Transaction details not found" without sending a detail request.
                serviceId =""+modalTransactionList.getData().get(0).getService_id();
                productName =modalTransactionList.getData().get(0).getProduct_name();
                showLoadingProgressBar();
                // Opens a second dialog for the detail request; the edit text is read again here,
                // so its current value is what gets sent.
                platformV2Presenter.getProductTxnDetail(edtTransactionNo.getText().toString().trim(),serviceId);
            } else if (requestTag.equals("getProductTxnDetail")) {
                closeLoadingProgressBar();
                // Reset on each detail reply so a failed DMT parse can't reuse an earlier search's
                // model; modalTransactionDetails gets no reset and can carry over.
                modalTransactionDetailsDMT =new ModalTransactionDetailsDMT();
                Gson gson =new GsonBuilder().create();
                // "DMT" is the default; only the service ids "1", "2", "4" and "6" switch it to
                // RECHARGE, so "6" gives RECHARGE and "5" keeps DMT.
                String TYPE ="DMT";
                try{
                if (serviceId.equals("1") || serviceId.equals("2") || serviceId.equals("4")
                        || serviceId.equals("6")) {
                    try {
                        modalTransactionDetails = gson.fromJson(response.toString(), ModalTransactionDetails.class);
                    } catch (Exception e) {
                        // A null model makes the getData call below throw, which ends in the outer
                        // catch's "not found" snackbar.
                        modalTransactionDetails = null;
                    }
                    TYPE = "RECHARGE";
                } else {
                    modalTransactionDetailsDMT = gson.fromJson(response.toString(), ModalTransactionDetailsDMT.class);
                }
                }catch (Exception e){
                }
                // Copied into an effectively final local because the anonymous listener below
                // captures it and TYPE is reassigned above.
                String finalTYPE = TYPE;
                if(TYPE.equals("RECHARGE")) {
                   txtProductName.setText(productName);
                   txtMobile.setText(modalTransactionDetails.getData().getLabels().get_$MOBILENUMBER158());
                   txtAmount.setText(modalTransactionDetails.getData().getLabels().getAMOUNT());
                    icon.setImageResource(0);
                    // The string is parsed as JSON whose "iconImage" names a drawable, resolved by
                    // name; an unknown name gives id 0, and getDrawable then throws into the empty
                    // catch.
                    String data =UIUtility.getServiceFromId(getContext(), serviceId);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // getContext() returns null once the fragment is detached. Any failure
                        // here only leaves the icon cleared.
                        icon.setImageDrawable(ContextCompat.getDrawable(getContext(), getResources().getIdentifier(jsonObject.getString("iconImage"), "drawable", getContext().getPackageName())));
                    } catch (Exception exception) {
                    }
                    linTransDetails.setVisibility(View.VISIBLE);
                }
                else {
                            txtProductName.setText(productName);
                            txtMobile.setText(modalTransactionDetailsDMT.getData().getLabels().get_$RECIPIENTPHONENUMBER66());
                            // The rupee sign is added only in the DMT branch; the recharge branch
                            // shows the amount text as it came.
                            txtAmount.setText("\u20B9"+modalTransactionDetailsDMT.getData().getLabels().getAMOUNT());
                            linTransDetails.setVisibility(View.VISIBLE);
                        icon.setImageResource(0);
                        String data =UIUtility.getServiceFromId(getContext(), serviceId);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            icon.setImageDrawable(ContextCompat.getDrawable(getContext(), getResources().getIdentifier(jsonObject.getString("iconImage"), "drawable", getContext().getPackageName())));
                        } catch (Exception exception) {
                        }
                }
                    // Replaced on each reply, so it carries the latest type, service id, product
                    // name and both models; it starts the complaint screen through the host
                    // activity and then finishes that activity, closing this fragment too.
                    txtRaiseComplaint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i =new Intent(getContext(), Activity_SupportNewComplaint.class);
                                i.putExtra("TYPE", finalTYPE);
                                i.putExtra("ServiceId", serviceId);
                                i.putExtra("product_name", productName);
                                i.putExtra("RECHARGE", modalTransactionDetails);
                                i.putExtra("DMT", modalTransactionDetailsDMT);
                                getActivity().startActivity(i);
                                getActivity().finish();
                        }
                    });
                // Only clears the input and hides the panel; the shown texts and models stay until
                // the next search replaces them.
                imgClose.setOnClickListener(view -> {
                    edtTransactionNo.setText("");
                    linTransDetails.setVisibility(View.GONE);
                });
                // The focused view comes from the host activity, because a fragment has no
                // getCurrentFocus of its own.
                CommonFunction.hideKeyboardFrom(getContext(),getActivity().getCurrentFocus());
            }
            }
            catch (Exception ex) {
            // Any failure while handling a response hides the panel and says so, instead of
            // showing partial details.
            linTransDetails.setVisibility(View.GONE);
            CommonFunction.SnackBarUI(mainView,"Transaction details not found");
    }
    }

    @Override
    public void getResultError(ErrorBody errorBody, String requestTag) {
        // Handles either request's error, closing the open dialog and showing the message from the
        // server's error body.
        closeLoadingProgressBar();
        linTransDetails.setVisibility(View.GONE);
        CommonFunction.SnackBarUI(mainView,errorBody.getMessage());

   }

    @Override
    public void onFailure(Throwable throwable, String requestTag) {
        // Leaves the message for a network failure to CommonFunction.onFailureHandled, with
        // mainView as the place to show it.
        closeLoadingProgressBar();
        linTransDetails.setVisibility(View.GONE);
        CommonFunction.onFailureHandled(throwable, mainView);
  }
}
