/*
 * Shows the signed-in user's support complaints in one list built from two independent loads:
 * complaints fetched through `PlatformV2Presenter` and answered in `getResult`, and reversal
 * transactions fetched directly from `ComplaintService` in `getComplaintData`. Both loads write
 * into the shared `arrComplaintList`. The adapter only ever shows `arrComplaintListFilter`, which
 * a service-name filter dialog rebuilds from the master list. The flags `dmtExecuted` and
 * `rechargeExecuted` record which load has finished, and `checkRecordsExists` waits for both
 * before choosing between the first-time support screen and the details panel. Tapping a row
 * fetches that transaction's details and opens a recharge or DMT complaint screen, and a sticky
 * EventBus refresh event reloads both sources.
 */
package com.dranono.pay1distributor.UI.Dashboard.BottomNavigation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalComplaintList;
import com.dranono.pay1distributor.Modals.ModalSupportNumbers;
import com.dranono.pay1distributor.Modals.ModalTransactionDetails;
import com.dranono.pay1distributor.Modals.ModalTransactionDetailsDMT;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.ComplaintService;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.Presenter.PlatformRechargePresenter;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.HomeFragments.Adapter.AdapterComplaintsList;
import com.dranono.pay1distributor.UI.Dashboard.support.Activity_SupportNewComplaint;
import com.dranono.pay1distributor.UI.Dashboard.support.Activity_SupportViewDMTComplaint;
import com.dranono.pay1distributor.UI.Dashboard.support.Activity_TransactionDetails;
import com.dranono.pay1distributor.UI.Dashboard.support.SupportActivity;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Fragment_BotSupportRegular#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fragment_BotSupportRegular extends Fragment implements PresenterResponse, RecyclerOnItemClickListener {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument keys for `newInstance`; they are stored in the fragment's arguments `Bundle` so the
     * values survive recreation of the fragment.
     */
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Master list holding rows from both loads. It is created in `onCreateView` and afterwards
     * only mutated in place, never reassigned, so the row references stay stable for filtering and
     * counting.
     */
    List<ModalComplaintList.DataBean> arrComplaintList;
    /**
     * The list instance handed to the adapter. It must be cleared and refilled rather than
     * replaced, otherwise the adapter would keep showing a stale list.
     */
    List<ModalComplaintList.DataBean> arrComplaintListFilter;
    /**
     * Tracks exactly the rows added by the reversal load, so a reload can remove its own old rows
     * without touching the presenter's complaint rows. The `getComplaints` reply does the opposite
     * and keeps only these rows.
     */
    List<ModalComplaintList.DataBean> arrReversalList = new ArrayList<>();
    RecyclerView mRecyclerView;
    AdapterComplaintsList adapterComplaintsList;
    DashboardPresenter dashboardPresenter;
    SupportActivity activityDashboard;
    ConnectionDetector connectionDetector;
    PlatformV2Presenter platformV2Presenter;
    PlatformRechargePresenter platformRechargePresenter;
    SearchView searchView;
    TextView txt_Activitytitle;
    LinearLayout linSupppDetailslayout;
    /**
     * Completion flags for the two loads: `dmtExecuted` for the presenter's complaint request and
     * `rechargeExecuted` for the reversal request. Both are reset to false before a reload and set
     * to true on success, error or failure.
     */
    boolean dmtExecuted = false;
    boolean rechargeExecuted = false;
    /**
     * One representative row per distinct service name, each carrying its occurrence count. It is
     * rebuilt by `checkRecordsExists` and read by the filter dialog.
     */
    List<ModalComplaintList.DataBean> optionList = new ArrayList<>();

    /**
     * Context of the last tapped row, saved in `onItemClick` so the asynchronous
     * `getProductTxnDetail` reply can decide which screen to open and fill its extras.
     */
    String  serviceId = "";
    String productName = "";
    /**
     * Index into `arrComplaintListFilter` of the last tapped row. The reply handler reads
     * complaint fields at this index, so the filtered list must still hold the same row there when
     * the reply arrives.
     */
    int position = 0;

    public Fragment_BotSupportRegular() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_BotSupportRegular.
     */
    public static Fragment_BotSupportRegular newInstance(String param1, String param2) {
        // Standard fragment factory: passing values through `setArguments` rather than a
        // constructor lets the system rebuild the fragment with the same values.
        Fragment_BotSupportRegular fragment = new Fragment_BotSupportRegular();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is created with the empty constructor instead of
        // `newInstance`, so both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the host is a `SupportActivity`; any other host would throw `ClassCastException`
        // here. The loader, snackbar view and first-time screen all come from this activity.
        activityDashboard = (SupportActivity) getActivity();
        connectionDetector = new ConnectionDetector(activityDashboard);
        // Presenters are built here, after `onCreateView` has created the lists, adapter and
        // layout views that their callbacks use.
        platformV2Presenter = new PlatformV2Presenter(this,
                ApiClient.getPlatformV2().create(PostInterface.class), activityDashboard);
        dashboardPresenter = new DashboardPresenter(this, ApiClient.getDashboardClient(getActivity(), "0").create(PostInterface.class), activityDashboard);

        // Offline, neither load starts and both flags stay false, so `checkRecordsExists` never
        // switches screens; only the snackbar is shown.
        if (connectionDetector.isInternetOn()) {
            dmtExecuted = false;
            rechargeExecuted = false;
            // A single shared loader covers both requests; `getResult`, `getResultError` and
            // `onFailure` close it, but the reversal callback does not.
            activityDashboard.showLoader();
            platformV2Presenter.getComplaints();
            getComplaintData();
        } else {
            CommonFunction.SnackBarUI(activityDashboard.getMainView(), getResources().getString(R.string.error_internet));

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_support_regularuser, container, false);

        txt_Activitytitle = view.findViewById(R.id.txt_Activitytitle);

        linSupppDetailslayout = view.findViewById(R.id.linSupppDetailslayout);
        // Hidden until `checkRecordsExists` sees both loads finished with at least one row.
        linSupppDetailslayout.setVisibility(View.GONE);

        Toolbar toolbar = view.findViewById(R.id.toolbarAcivity);
        ImageView mBackImage = toolbar.findViewById(R.id.img_backdashboard);
        mBackImage.setOnClickListener(v -> {
            // The back arrow closes the whole host activity, not just this fragment.
            getActivity().finish();
        });
        Button btnNewComplaint = view.findViewById(R.id.btnNewComplaint);
        btnNewComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), Activity_TransactionDetails.class);
                startActivity(intent);
            }
        });
        // `setCompoundDrawables` draws nothing unless the drawable has bounds, hence the explicit
        // `setBounds` to its intrinsic size before attaching it as the button's end icon.
        Drawable endIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_add);
        endIcon.setTint(getResources().getColor(R.color.colorWhite));
        endIcon.setBounds(0, 0, endIcon.getIntrinsicWidth(), endIcon.getIntrinsicHeight());
        btnNewComplaint.setCompoundDrawables(null, null, endIcon, null);
        mRecyclerView = view.findViewById(R.id.recycComplaintList);

        arrComplaintList = new ArrayList<>();
        arrComplaintListFilter = new ArrayList<>();
        // The adapter is given `arrComplaintListFilter` itself. Every later change mutates that
        // list and then calls `setAdapter` again to redraw it.
        adapterComplaintsList = new AdapterComplaintsList(getActivity(), arrComplaintListFilter, Fragment_BotSupportRegular.this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapterComplaintsList);

        ImageView imgSupportCall = view.findViewById(R.id.imgSupportCall);
        ImageView imgSupportEmail = view.findViewById(R.id.imgSupportEmail);
        ImageView imgSupportWhatsup = view.findViewById(R.id.imgSupportWhatsup);

        TextView txtSupportCallRm = view.findViewById(R.id.txtSupportCallRm);
        TextView txtSupportFilter = view.findViewById(R.id.txtSupportFilter);
        imgSupportCall.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // `ACTION_DIAL` only opens the dialer with the number filled in; it does
                        // not place the call. The number is read from `Constant` at click time, so
                        // values stored by a `supportContactDetail` reply are used.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + Constant.SupportCallNumber));
                        startActivity(callIntent);
                    }
                }
        );
        imgSupportEmail.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The recipient and subject are passed as extras. The subject picks
                        // "Distributor" when `Constant.group_ids` is "5" and "Salesman" for any
                        // other value, then appends the user's mobile.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setData(Uri.parse("mailto:"));
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Constant.SupportEmailID});
                        intent.putExtra(Intent.EXTRA_SUBJECT, (Constant.group_ids.equals("5") ? "Distributor" : "Salesman") + " Help - Mobile: " + Constant.mobile);
                        startActivity(intent);
                    }
                }
        );
        imgSupportWhatsup.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        PackageManager packageManager = getContext().getPackageManager();
                        Intent i = new Intent(Intent.ACTION_VIEW);

                        try {
                            // The link is built with a "+91" prefix and an empty encoded message
                            // text.
                            String url = "https://api.whatsapp.com/send?phone=" + "+91" + Constant.SupportWhatsupNumber + "&text=" + URLEncoder.encode("", "UTF-8");
                            // Restricting the intent to the WhatsApp package means
                            // `resolveActivity` returns null when that app is absent, and then the
                            // click does nothing. The toast appears only if building or starting
                            // the intent throws.
                            i.setPackage("com.whatsapp");
                            i.setData(Uri.parse(url));
                            if (i.resolveActivity(packageManager) != null) {
                                startActivity(i);
                            }
                        } catch (Exception e) {
                            Toast.makeText(getContext(), "Whatsapp have not been installed.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );
        txtSupportCallRm.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        // Same dial flow as the support call icon, using the number stored in
                        // `Constant.SupportRMNumber`.
                        callIntent.setData(Uri.parse("tel:" + Constant.SupportRMNumber));
                        startActivity(callIntent);
                    }
                }
        );
        txtSupportFilter.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialogFilterOption();
                    }
                }
        );

        return view;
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
    public void getResult(Object response, String tag) {
        // The loader is closed for every tag, including replies that arrive while the other load
        // is still running.
        activityDashboard.closeLoader();

        if (tag.equals("getComplaints")) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            // The presenter hands the reply as an object whose `toString` is JSON, so it is
            // re-parsed into the list model here.
            ModalComplaintList modalServiceList = gson.fromJson(response.toString(), ModalComplaintList.class);

            // Only this reply's earlier rows are replaced; the reversal rows of getComplaintData stay.
            arrComplaintList.retainAll(arrReversalList);
            // New complaint rows go in front, so complaints are listed above reversal rows. For
            // example, with 2 reversal rows already present and 3 complaints received, the list
            // becomes the 3 complaints followed by the 2 reversals.
            arrComplaintList.addAll(0, modalServiceList.getData());
            arrComplaintListFilter.clear();
            // Any active service filter is dropped here; the visible list goes back to showing
            // everything.
            arrComplaintListFilter.addAll(arrComplaintList);
            mRecyclerView.setAdapter(adapterComplaintsList);
            dmtExecuted = true;
            checkRecordsExists();
        } else if (tag.equals("supportContactDetail")) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            ModalSupportNumbers modalServiceList = gson.fromJson(response.toString(), ModalSupportNumbers.class);

            // These values are stored in shared static fields, which the call, email, WhatsApp and
            // RM click handlers read when tapped.
            Constant.SupportCallNumber = modalServiceList.getSupport_detail().getSupport_no();
            Constant.SupportEmailID = modalServiceList.getSupport_detail().getSupport_email();
            Constant.SupportWhatsupNumber = modalServiceList.getSupport_detail().getWhatsapp_no();
            Constant.SupportRMNumber = modalServiceList.getSupport_detail().getRm_mobile_no();


        } else if (tag.equals("getProductTxnDetail")) {
            // Defaults to DMT. Both model objects start as empty instances, so a parse that
            // throws, which the catch blocks swallow, leaves the empty object in place instead of
            // null.
            String type = "DMT";
            ModalTransactionDetailsDMT modelTransactionDetailDmt = new ModalTransactionDetailsDMT();
            ModalTransactionDetails modelTransactionDetail = new ModalTransactionDetails();
            Gson gson = new GsonBuilder().create();
            try {
                // services 1, 2, 4 and 6 are recharges, everything else is treated as DMT
                if (serviceId.equals("1") || serviceId.equals("2") || serviceId.equals("4") || serviceId.equals(("6"))) {
                    type = "RECHARGE";
                    try {
                        modelTransactionDetail = gson.fromJson(response.toString(), ModalTransactionDetails.class);
                    } catch (Exception ex) {

                    }
                } else {
                    modelTransactionDetailDmt = gson.fromJson(response.toString(), ModalTransactionDetailsDMT.class);
                }
            } catch (Exception ex) {

            }

            // For a recharge, `productName` is replaced by the product name from the transaction
            // details. This reads `getData()` from the parsed model, so it depends on the reply
            // having parsed with a data section.
            if (type.equals("RECHARGE")) {
                productName = modelTransactionDetail.getData().getProduct_name();
                Intent messageIntent = new Intent(getContext(),Activity_SupportNewComplaint.class);
                messageIntent.putExtra("TYPE",type);
                messageIntent.putExtra("ServiceId", serviceId);
                messageIntent.putExtra("product_name",productName);
                // Both models are attached under fixed keys whatever the type; the one not parsed
                // for this service is the empty default instance.
                messageIntent.putExtra("RECHARGE", modelTransactionDetail);
                messageIntent.putExtra("DMT", modelTransactionDetailDmt);
                startActivity(messageIntent);
            } else {
                // The DMT screen also receives the tapped complaint's own fields, taken from
                // `arrComplaintListFilter` at the index saved in `onItemClick`. For example,
                // tapping row 1 for service id "12" takes this branch and reads row 1's complaint
                // id, status, problem, docs and note.
                Intent messageIntent = new Intent(getContext(),Activity_SupportViewDMTComplaint.class);
                messageIntent.putExtra("TYPE",type);
                messageIntent.putExtra("ServiceId", serviceId);
                messageIntent.putExtra("product_name",productName);

                messageIntent.putExtra("complaint_number",""+arrComplaintListFilter.get(position).getComplaint_id());
                messageIntent.putExtra("complaint_status", arrComplaintListFilter.get(position).getComplaint_status());
                messageIntent.putExtra("problem",arrComplaintListFilter.get(position).getProblem());
                messageIntent.putExtra("docs", arrComplaintListFilter.get(position).getDocs());
                messageIntent.putExtra("note",arrComplaintListFilter.get(position).getNote());
                messageIntent.putExtra("RECHARGE", modelTransactionDetail);
                messageIntent.putExtra("DMT", modelTransactionDetailDmt);
                startActivity(messageIntent);
            }
        }
    }

    @Override
    public void getResultError(ErrorBody errorBody, String tag) {
        activityDashboard.closeLoader();
        // The message "Complaints not found" marks an empty result, not a real error, so it is not
        // shown; the screen still proceeds to `checkRecordsExists`.
        if (!errorBody.getMessage().equals("Complaints not found")) {
            CommonFunction.SnackBarUI(activityDashboard.getMainView(), errorBody.getMessage());
        }
        // Any failing presenter tag, not only `getComplaints`, marks the complaint load as
        // finished.
        dmtExecuted = true;
        checkRecordsExists();
    }

    @Override
    public void onFailure(Throwable t, String tag) {
        // Network or parsing failures from the presenter also count as a finished complaint load,
        // so the screen decision is not blocked waiting for it.
        dmtExecuted = true;
        checkRecordsExists();
        activityDashboard.closeLoader();
        CommonFunction.onFailureHandled(t, activityDashboard.getMainView());
    }

    /**
     * Requests reversal transactions directly with a form map (`method`=`reversalTransactions`,
     * `mode`=1, `top_thirty`=1) and turns each returned entry into a `DataBean`. It always sets
     * `rechargeExecuted` before calling `checkRecordsExists`, whatever the outcome.
     */
    private void getComplaintData() {
        HashMap<String, String> obj = new HashMap<String, String>();
        try {
            obj.put("method", "reversalTransactions");
            obj.put("mode", "1");
            obj.put("top_thirty", "1");
        } catch (Exception ex) {
        }


        ComplaintService.getApi(getContext()).postRequest(obj).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // An empty body is treated as "no reversals": the load is marked done and the
                // lists stay unchanged.
                if (response.body() == null) {
                    rechargeExecuted = true;
                    checkRecordsExists();
                    return;
                }
                Log.d("log", response.body().toString());
                try {

                    JSONObject obj = new JSONObject(response.body().toString());
                    Log.d("log", response.body().toString());
                    if (obj.getString("status").equalsIgnoreCase("success")) {
                        // Rows are read from the first inner array of `description`. Each entry
                        // carries nested objects keyed "0" (timing and resolve flag),
                        // "vendors_activations", "services" and "products".
                        JSONArray descriptionsArr = obj.getJSONArray("description").getJSONArray(0);
                        // Old reversal rows are taken out of both lists before the new ones are
                        // added, so repeated loads from a refresh event do not duplicate them.
                        arrComplaintList.removeAll(arrReversalList);
                        arrComplaintListFilter.removeAll(arrReversalList);
                        arrReversalList.clear();
                        for (int i = 0; i < descriptionsArr.length(); i++) {
                            JSONObject description = descriptionsArr.getJSONObject(i);
                            ModalComplaintList.DataBean dataBean = new ModalComplaintList.DataBean();
                            dataBean.setRaised_date(description.getJSONObject("0").getString("in_time"));
                            dataBean.setNote("NA");
                            // The amount arrives as a string and is parsed with `Double.valueOf`.
                            // A non-numeric value throws `NumberFormatException`, which the
                            // `JSONException` catch below does not handle.
                            dataBean.setAmount(Double.valueOf(description.getJSONObject("vendors_activations").getString("amount")));
                            // A `resolve_flag` of "0" means the complaint is still pending; any
                            // other value is shown as resolved ("SUCCESSFUL").
                            if (description.getJSONObject("0").getString("resolve_flag").equalsIgnoreCase("0")) {
                                dataBean.setComplaint_status("PENDING");
                            } else {
                                dataBean.setComplaint_status("SUCCESSFUL");
                            }
                            dataBean.setProblem(description.getJSONObject("vendors_activations").getString("cause"));
                            dataBean.setMobile_number(description.getJSONObject("vendors_activations").getString("mobile"));
                            dataBean.setResolved_date(description.getJSONObject("0").getString("resolve_time"));
                            dataBean.setService_name(description.getJSONObject("services").getString("name"));
                            // `service_id` is optional in the reply. When it is missing the bean
                            // keeps its default, and `onItemClick` sends that default as the
                            // service id.
                            if (description.getJSONObject("products").has("service_id")) {
                                dataBean.setService_id(description.getJSONObject("products").getInt("service_id"));
                            }
                            dataBean.setTxn_id(description.getJSONObject("vendors_activations").getString("ref_code"));

                            // Vendor status codes map as follows: 0 and 4 become PENDING, 1 and 5
                            // become SUCCESSFUL, and 2 and 3 become REFUNDED. Any other code
                            // leaves the transaction status unset.
                            if (description.getJSONObject("vendors_activations").getString("status").equalsIgnoreCase("0")) {
                                dataBean.setTxn_status("PENDING");
                            } else if (description.getJSONObject("vendors_activations").getString("status").equalsIgnoreCase("1")) {
                                dataBean.setTxn_status("SUCCESSFUL");
                            } else if (description.getJSONObject("vendors_activations").getString("status").equalsIgnoreCase("2")) {
                                dataBean.setTxn_status("REFUNDED");
                            } else if (description.getJSONObject("vendors_activations").getString("status").equalsIgnoreCase("3")) {
                                dataBean.setTxn_status("REFUNDED");
                            }

                            if (description.getJSONObject("vendors_activations").getString("status").equalsIgnoreCase("4")) {
                                dataBean.setTxn_status("PENDING");
                            }if (description.getJSONObject("vendors_activations").getString("status").equalsIgnoreCase("5")) {
                                dataBean.setTxn_status("SUCCESSFUL");
                            }
                            // Each row is added to the master list, to the visible list and to the
                            // tracking list, so the next reload can remove it from all of them.
                            arrComplaintList.add(dataBean);
                            arrComplaintListFilter.add(dataBean);
                            arrReversalList.add(dataBean);
                        }
                        mRecyclerView.setAdapter(adapterComplaintsList);


                    }

                } catch (JSONException e) {
                    // If parsing stops midway, the rows already added stay in the lists and the
                    // flag below is still set. Those rows are not redrawn until the next
                    // `setAdapter` call.
                    e.printStackTrace();
                }
                // Also reached when `status` is not "success"; the lists are then left as they
                // were.
                rechargeExecuted = true;
                checkRecordsExists();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("log", "response.body().toString()");
                // A transport failure counts as a finished reversal load with no new rows.
                rechargeExecuted = true;
                checkRecordsExists();
            }
        });
    }

    /**
     * Called after each load reports. With both flags true and no rows, the host switches to its
     * first-time support screen. Otherwise the option list is rebuilt even when only one load has
     * finished, and the details panel is shown once both are done and rows exist. For example,
     * complaints arriving first with 3 rows rebuild the options from those 3 and leave the panel
     * hidden until the reversal load completes.
     */
    private void checkRecordsExists() {
        if (arrComplaintList.size() == 0 && dmtExecuted && rechargeExecuted) {
            activityDashboard.setSupportFirstTime();
        } else {
            if (arrComplaintList.size() > 0 && dmtExecuted && rechargeExecuted) {
                linSupppDetailslayout.setVisibility(View.VISIBLE);

            }
            // This empties the previous option list object before the field is pointed at the
            // newly built list.
            optionList.clear();
            optionList = getAllUniqueTrancation(arrComplaintList);
        }


    }

    /**
     * Returns the first bean seen for each service name, with its `count` set to the number of
     * rows sharing that name. For example, services [A, B, A] give [first A with count "2", B with
     * count "1"]. The returned beans are the same objects as in the input list, so the counts are
     * written onto rows of the master list.
     */
    private List<ModalComplaintList.DataBean> getAllUniqueTrancation(List<ModalComplaintList.DataBean> arrComplaintList) {
        // Create a list to hold the unique DataBeans based on service_name
        List<ModalComplaintList.DataBean> uniqueArrayList = new ArrayList<>();
        // Create a list to keep track of seen service_names
        List<String> seenServiceNames = new ArrayList<>();
        // Iterate through the original arrComplaintList
        for (ModalComplaintList.DataBean dataBean : arrComplaintList) {
            // If the service_name is not already in the seenServiceNames list, add it to both the list and the uniqueArrayList
            if (!seenServiceNames.contains(dataBean.getService_name())) {
                seenServiceNames.add(dataBean.getService_name());
                uniqueArrayList.add(dataBean);
            }
        }

        // Create a map to count occurrences of service_name
        Map<String, Integer> serviceNameCountMap = new HashMap<>();
        // Iterate through the original arrComplaintList to count occurrences
        for (ModalComplaintList.DataBean dataBean : arrComplaintList) {
            // Get the current count of the service_name from the map
            Integer count = serviceNameCountMap.get(dataBean.getService_name());
            // If the count is null (not in map), set it to 1, otherwise increment it
            serviceNameCountMap.put(dataBean.getService_name(), (count == null) ? 1 : count + 1);
        }

        // Iterate through the serviceNameCountMap entries to update the getCount values in uniqueArrayList
        for (Map.Entry<String, Integer> entry : serviceNameCountMap.entrySet()) {
            // Every map entry is compared against every unique bean, so the work grows with the
            // number of distinct names squared. This is small for a list of service names.
            for (int i = 0; i < uniqueArrayList.size(); i++) {
                if (uniqueArrayList.get(i).getService_name().equalsIgnoreCase(entry.getKey())) {
                    uniqueArrayList.get(i).setCount(entry.getValue() + "");
                }
            }
        }
        // Return the list of unique DataBeans with updated getCount values
        return uniqueArrayList;
    }


    /**
     * Builds the filter dialog afresh on each open: an "All" row whose total is the sum of the
     * option counts, followed by one row per service name. Any exception, including a non-numeric
     * count, is printed and the dialog is not shown.
     */
    public void dialogFilterOption() {
        try {

            final Dialog dialogBox = new Dialog(activityDashboard);
            dialogBox.setContentView(R.layout.dialog_filter);
            TextView txtHeading = dialogBox.findViewById(R.id.txtHeading);
            txtHeading.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // a touch on the heading's end drawable closes the dialog
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Index 2 of `getCompoundDrawables` is the right-hand drawable; a press
                        // whose X falls within that drawable's width from the heading's right edge
                        // counts as a tap on it.
                        if (event.getRawX() >= (txtHeading.getRight() - txtHeading.getCompoundDrawables()[2].getBounds().width())) {
                            dialogBox.dismiss();
                            return true;
                        }
                    }
                    // Returning false for other touches lets the heading handle them normally.
                    return false;
                }
            });
            // Counts come from `getAllUniqueTrancation` as decimal strings. For example, option
            // counts "2" and "1" give "All  (3)", and with no options the dialog shows only "All
            // (0)".
            int all_count = 0;
            for (int i = 0; i < optionList.size(); i++) {
                int data = Integer.parseInt(optionList.get(i).getCount());
                all_count += data;
            }
            LayoutInflater ltInflater = getLayoutInflater();
            LinearLayoutCompat layout = dialogBox.findViewById(R.id.linearServiceNames);
            // Each row is inflated against the container for correct layout parameters but not
            // attached, then added explicitly with `addView`.
            View viewAllType_Child = ltInflater.inflate(R.layout.dialog_filtertext, layout, false);
            TextView txtAllType = viewAllType_Child.findViewById(R.id.txtServiceName);
            txtAllType.setText("All  (" + all_count + ")");
            txtAllType.setTypeface(null, Typeface.BOLD);
            txtAllType.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The "all" string is the sentinel `applyFilter` uses to show every
                            // row.
                            applyFilter("all");
                            dialogBox.dismiss();

                        }
                    });
            layout.addView(viewAllType_Child);
            for (int i = 0; i < optionList.size(); i++) {
                View viewType_Child = ltInflater.inflate(R.layout.dialog_filtertext, layout, false);
                TextView textVal = viewType_Child.findViewById(R.id.txtServiceName);
                textVal.setText(optionList.get(i).getService_name() + "  (" + optionList.get(i).getCount() + ")");
                // The row's view id is set to its index in `optionList`, so the click handler can
                // find which service was chosen.
                textVal.setId(i);
                textVal.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The index is looked up in `optionList` when the row is tapped.
                                applyFilter(optionList.get(textVal.getId()).getService_name());
                                dialogBox.dismiss();

                            }
                        });
                layout.addView(viewType_Child);
            }

            // A transparent window background plus full-screen size lets the dialog layout draw
            // its own frame over the whole screen.
            dialogBox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogBox.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialogBox.setCancelable(true);
            dialogBox.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the visible list in place from the master list: every row for "all", otherwise only
     * rows whose service name equals the value exactly, including case. Resetting the adapter then
     * redraws the list.
     */
    private void applyFilter(String filterValue) {
        arrComplaintListFilter.clear();

        if (filterValue.equals("all")) {
            arrComplaintListFilter.addAll(arrComplaintList);
        } else {
            for (int j = 0; j < arrComplaintList.size(); j++) {
                if (arrComplaintList.get(j).getService_name().equals(filterValue)) {
                    arrComplaintListFilter.add(arrComplaintList.get(j));
                }
            }
        }
        mRecyclerView.setAdapter(adapterComplaintsList);
    }

    @Override
    public void onItemClick(View view, int position) {

        this.position = position;
        // A numeric service id is turned into its string form, for example 2 becomes "2", which
        // the reply handler compares against the recharge ids.
        serviceId = "" + arrComplaintListFilter.get(position).getService_id();
        productName = arrComplaintListFilter.get(position).getService_name();
        activityDashboard.showLoader();
        // The result arrives asynchronously in `getResult` under the tag "getProductTxnDetail",
        // which uses the fields saved just above.
        platformV2Presenter.getProductTxnDetail("" + arrComplaintListFilter.get(position).getTxn_id(), serviceId);
    }

    @Override
    public void onItemClickData(View view, ArrayList<String> data, int position) {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister in `onPause`, so events are received only
        // while the fragment is resumed.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here avoids duplicate registration on the next `onResume`, which EventBus
        // rejects with an exception.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Because the subscription is sticky, a refresh posted while the fragment was paused is
     * delivered on the next `register` in `onResume`.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationPayload notification) {
        // Only the complaint-raised refresh reloads the list; any other notification is ignored
        // and left sticky.
        if (notification.mType.equals(Constant.onRefresh) && notification.mMessage.equals(Constant.SYNC_COMPLAINT_RAISED)) {
            dmtExecuted = false;
            rechargeExecuted = false;
            activityDashboard.showLoader();
            platformV2Presenter.getComplaints();
            getComplaintData();
            // Removing the sticky event stops the same reload from firing again on every later
            // resume.
            EventBus.getDefault().removeStickyEvent(notification);

        }
    }
}
