/*
 * Loads the retailer list for field visits, lets the user filter it from the host activity's
 * search box, and opens the detail, invoice, payment or KYC screens through
 * FragBotFieldVisitDirections. SupplyChainPresenter.khataList() does the fetch, and onResponse
 * parses the JSON into ModalSCRetailerList. The parsed result is pushed into the activity-scoped
 * vmFieldVisit, and the observer set up in onViewCreated copies it into the two lists, refreshes
 * the adapter, and sets the KYC label and the pending banner. The adapter holds
 * arrFilteredRetailer itself, so both lists are cleared and refilled in place. A fetch starts only
 * once Constant.name is set, either right away at view creation or later when vmProfile emits.
 */
package com.dranono.pay1distributor.UI.SupplyChain.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Modals.ModalSCRetailerList;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.ApiNetworkResponseSupplyChain;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Presenter.SupplyChainPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.UI.SupplyChain.FragPieChart;
import com.dranono.pay1distributor.UI.SupplyChain.SupplyChainMainActivity;
import com.dranono.pay1distributor.UI.SupplyChain.ViewModal.vmFieldVisit;
import com.dranono.pay1distributor.UI.SupplyChain.ViewModal.vmProfile;
import com.dranono.pay1distributor.UI.SupplyChain.adapter.FieldVisitAdapter;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.Constant;

import java.util.ArrayList;

public class FragBotFieldVisit extends Fragment implements RecyclerOnItemClickListener, ApiNetworkResponseSupplyChain {
    View view;
    FragmentActivity context;
    LinearLayout l_digital_payment;
    FloatingActionButton floatingButton;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Holds the full khata list from the latest response; each search query filters from this
     * list.
     */
    private ArrayList<ModalSCRetailerList.DescriptionBean.DataBean.KhatasBean> arrAllRetailer;
    /**
     * Holds the list the adapter displays, so item positions index into it. It is mutated in place
     * because the adapter keeps this same instance.
     */
    private ArrayList<ModalSCRetailerList.DescriptionBean.DataBean.KhatasBean> arrFilteredRetailer = new ArrayList<>();
    /**
     * Holds the latest parsed response, or null before the first response or LiveData emission.
     * The click handlers and setupTotalPending read from it.
     */
    ModalSCRetailerList supplyRetailer;
    FieldVisitAdapter fieldVisitAdapter;
    /**
     * Request code that lets onActivityResult recognise the contact picker's result.
     */
    private static final int SELECT_PHONE_NUMBER = 1400;
    TextView txtDigitalPaymentStatus, txtNoData;
    SupplyChainPresenter supplyChainPresenter;
    SearchView searchView;
    private vmFieldVisit vmFieldVisit;
    AppCompatTextView txtTPending;
    vmProfile vmProfile;
    SupplyChainMainActivity mainActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to the activity, so the last list outlives this view and is
        // delivered again to the observer when the view is recreated.
        vmFieldVisit = ViewModelProviders.of(getActivity()).get(vmFieldVisit.class);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fieldvisit, container, false);
        context = getActivity();
        swipeRefresh = view.findViewById(R.id.swipeRefresh);

        floatingButton = view.findViewById(R.id.fab);
        l_digital_payment = view.findViewById(R.id.digital_payment);
        txtDigitalPaymentStatus = view.findViewById(R.id.txtDigitalPaymentStatus);
        txtTPending = view.findViewById(R.id.txtTotalPending);
        // Stays hidden until setupTotalPending finds a positive total.
        txtTPending.setVisibility(View.GONE);
        txtTPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the chart from the total and today's collected amount of the latest
                // response.
                FragPieChart pieChart = new FragPieChart(supplyRetailer.getDescription().getData().getTotal(), supplyRetailer.getDescription().getData().getCollected_today());
                pieChart.show(getActivity().getSupportFragmentManager(), "");
            }
        });
        l_digital_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before any data arrives the tap does nothing.
                if (supplyRetailer != null) {

                    // An is_kyc value of 0, 1 or 2 opens the activate-payment screen, and 3 opens
                    // the KYC status screen. Any other value does nothing.
                    if (supplyRetailer.getDescription().getData().getIs_kyc() == 0 || supplyRetailer.getDescription().getData().getIs_kyc() == 2) {
                        NavDirections directions = FragBotFieldVisitDirections.actionFieldVisitToFragActivatePayment();
                        Navigation.findNavController(FragBotFieldVisit.this.view).navigate(directions);
                    } else if (supplyRetailer.getDescription().getData().getIs_kyc() == 1) {
                        NavDirections directions = FragBotFieldVisitDirections.actionFieldVisitToFragActivatePayment();
                        Navigation.findNavController(FragBotFieldVisit.this.view).navigate(directions);
                    } else if (supplyRetailer.getDescription().getData().getIs_kyc() == 3) {
                        NavDirections directions = FragBotFieldVisitDirections.actionFieldVisitToFragAccountKYCStatus();
                        Navigation.findNavController(FragBotFieldVisit.this.view).navigate(directions);
                    }

                }
            }
        });

        recyclerView = view.findViewById(R.id.pendingRetailersRecyclerView);
        // The lists are created before the adapter, so the adapter gets the very instance that
        // later code fills.
        arrAllRetailer = new ArrayList<>();
        arrFilteredRetailer = new ArrayList<>();
        fieldVisitAdapter = new FieldVisitAdapter(arrFilteredRetailer, getActivity(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(fieldVisitAdapter);

        floatingButton.setOnClickListener(v -> {
            // ACTION_PICK on the phone content URI opens a picker limited to phone-number entries.
            // The result comes back to onActivityResult under SELECT_PHONE_NUMBER.
            Intent intentPhoneBook = new Intent(Intent.ACTION_PICK,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(intentPhoneBook, SELECT_PHONE_NUMBER);
        });

        swipeRefresh.setOnRefreshListener(() -> {
            // The list is fetched only once Constant.name is set; until then a refresh shows an
            // error toast. The spinner is stopped in onResponse, onResponseErrorBody or onFailure.
            if (!Constant.name.equals("")) {
                swipeRefresh.setRefreshing(true);

                supplyChainPresenter.khataList();

            } else {
                Toast.makeText(getContext(), "Some Error Occured", Toast.LENGTH_LONG).show();

            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity = (SupplyChainMainActivity) getActivity();
        // This fragment is passed as the response callback. The presenter must exist before any
        // khataList call, and every such call here happens after this line.
        supplyChainPresenter = new SupplyChainPresenter(FragBotFieldVisit.this, ApiClient.getSupplyChainV1().create(PostInterface.class), mainActivity);
        // The search box belongs to the host activity, so this listener is installed again each
        // time this view is created.
        searchView = mainActivity.getMainSearchView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Rebuilds the shown list with a case-insensitive substring match on name, mobile
                // or last-updated text. For example, the query "98" keeps a retailer whose mobile
                // contains 98 even if the name does not.
                arrFilteredRetailer.clear();
                for (int i = 0; i < arrAllRetailer.size(); i++) {

                    if (arrAllRetailer.get(i).getName().toLowerCase().contains(s.toLowerCase()) || arrAllRetailer.get(i).getMobile().toLowerCase().contains(s.toLowerCase()) || arrAllRetailer.get(i).getLast_updated().toLowerCase().contains(s.toLowerCase()))
                        arrFilteredRetailer.add(arrAllRetailer.get(i));
                }
                fieldVisitAdapter.notifyDataSetChanged();
                if (arrFilteredRetailer.size() > 0) {
                    txtNoData.setVisibility(View.GONE);
                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });
        txtNoData = view.findViewById(R.id.txtNoData);
        vmFieldVisit.getFieldVisitObserver().observe(getViewLifecycleOwner(), new Observer<ModalSCRetailerList>() {
            @Override
            public void onChanged(ModalSCRetailerList retailerList) {
                // Each emission replaces both lists with the response's khatas, so any filter
                // typed earlier is dropped until the query changes again.
                supplyRetailer = retailerList;
                arrAllRetailer.clear();
                arrFilteredRetailer.clear();
                arrAllRetailer.addAll(supplyRetailer.getDescription().getData().getKhatas());
                arrFilteredRetailer.addAll(supplyRetailer.getDescription().getData().getKhatas());
                fieldVisitAdapter.notifyDataSetChanged();
                if (arrFilteredRetailer.size() > 0) {
                    txtNoData.setVisibility(View.GONE);
                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                }
                // Maps the is_kyc codes 0 to 3 to a label; any other value leaves the previous
                // text.
                if (supplyRetailer.getDescription().getData().getIs_kyc() == 0) {
                    txtDigitalPaymentStatus.setText("Kyc is Rejected");
                } else if (supplyRetailer.getDescription().getData().getIs_kyc() == 1) {
                    txtDigitalPaymentStatus.setText("Kyc is Approved");
                } else if (supplyRetailer.getDescription().getData().getIs_kyc() == 2) {
                    txtDigitalPaymentStatus.setText("Kyc is Pending");
                } else if (supplyRetailer.getDescription().getData().getIs_kyc() == 3) {
                    txtDigitalPaymentStatus.setText("Kyc in Process");
                }
                setupTotalPending();
            }
        });

        // Without a name yet, the fetch waits for the profile ViewModel. Otherwise the list is
        // fetched now and the activity title and image are updated.
        if (Constant.name.equals("")) {
            viewModalInit();
        } else {

            swipeRefresh.setRefreshing(true);
            supplyChainPresenter.khataList();
            setMainVIewData();

        }

    }

    /**
     * Each doc-info emission from the activity-scoped profile ViewModel starts a fetch if the name
     * has been set by then, and shows a toast otherwise.
     */
    private void viewModalInit() {
        vmProfile = ViewModelProviders.of(mainActivity).get(vmProfile.class);
        vmProfile.getDocInfoObserver().observe(getViewLifecycleOwner(), docInfo -> {
            if (!Constant.name.equals("")) {
                swipeRefresh.setRefreshing(true);

                supplyChainPresenter.khataList();
                setMainVIewData();

            } else {
                Toast.makeText(getContext(), "Some Error Occured", Toast.LENGTH_LONG).show();

            }
        });
    }

    private void setMainVIewData() {
        // Pushes the profile image and Constant.name into the host activity's toolbar.
        mainActivity.setProfileImage();
        mainActivity.setTitle(Constant.name);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // check whether the result is ok
        if (resultCode == Activity.RESULT_OK) {
            // Check for the request code, we might be usign multiple startActivityForReslut
            switch (reqCode) {
                case SELECT_PHONE_NUMBER:
                    Cursor cursor = null;
                    try {
                        // getData() method will have the Content Uri of the selected contact
                        Uri uri = data.getData();
                        //Query the content uri
                        cursor = mainActivity.getContentResolver().query(uri, null,
                                null, null,
                                "display_name asc");
                        // Only the first row of the picked URI is read.
                        cursor.moveToFirst();
                        // column index of the phone number
                        int phoneIndex =
                                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);
                        // column index of the contact name
                        int nameIndex =
                                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        String number = cursor.getString(phoneIndex);
                        String name = cursor.getString(nameIndex);
                        System.out.println(name + "," + number);
                        NavDirections directions = FragBotFieldVisitDirections.actionFieldVisitToFragSendInvoices();
                        ((FragBotFieldVisitDirections.ActionFieldVisitToFragSendInvoices) directions).setName(name);
                        ((FragBotFieldVisitDirections.ActionFieldVisitToFragSendInvoices) directions).setMobileNo(number);
                        ((FragBotFieldVisitDirections.ActionFieldVisitToFragSendInvoices) directions).setRetailerId("");

                        Navigation.findNavController(view).navigate(directions);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (cursor != null) cursor.close();
                    }
                    break;
            }
        } else {
            Log.e("Failed", "Not able to pick contact");
        }
    }

    @Override
    public void onItemClickData(View view, ArrayList<String> arrData, int position) {

    }

    @Override
    public void onItemClick(View view, int position) {
        Gson gson = new GsonBuilder().create();
        String data = gson.toJson(supplyRetailer.getDescription().getData().getKhatas().get(position));
        data = gson.toJson(arrFilteredRetailer.get(position));
        NavDirections actionFVRetailerDetails = FragBotFieldVisitDirections.actionFieldVisitToFragFVRetailerDetails();
        ((FragBotFieldVisitDirections.ActionFieldVisitToFragFVRetailerDetails) actionFVRetailerDetails).setData(data);
        Navigation.findNavController(view).navigate(actionFVRetailerDetails);

    }

    @Override
    public void onResponse(Object resObj, String tag) {
        // The spinner stops on every response, whatever the tag.
        swipeRefresh.setRefreshing(false);
        // Only the "RetailerList" tag is parsed. The result goes through the ViewModel, so the UI
        // is updated by the observer rather than here.
        if (tag.equals("RetailerList")) {
            Gson gson = new GsonBuilder().create();
            supplyRetailer = gson.fromJson(resObj.toString(), ModalSCRetailerList.class);
            vmFieldVisit.setFieldVisitDataValue(supplyRetailer);

        }
    }

    @Override
    public void onResponseErrorBody(Object resObj, String tag) {
        // An error body only stops the spinner; nothing is shown to the user.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onFailure(Throwable throwable, String tag) {
        swipeRefresh.setRefreshing(false);

        // Error display is delegated to CommonFunction, using the activity's main view.
        CommonFunction.onFailureHandled(throwable, mainActivity.getMainView());
    }

    /**
     * Builds the HTML banner text. For example, a total of 1500 owed by 4 retailers renders as
     * "1500 Total pending from 4 retailers" with the amount and the count in bold. The banner is
     * shown only when the total is above zero; zero or less hides it.
     */
    private void setupTotalPending() {

        String str1 = "<B>" + supplyRetailer.getDescription().getData().getTotal() + " </B>";
        String str2 = "Total pending from ";
        String str3 = "<B>";
        String name = str1 + str2 + str3 + supplyRetailer.getDescription().getData().getPending_retailers() + " <B>retailers";

        txtTPending.setText(Html.fromHtml(name));
        if (supplyRetailer.getDescription().getData().getTotal() > 0)
            txtTPending.setVisibility(View.VISIBLE);
        else txtTPending.setVisibility(View.GONE);
    }

}
