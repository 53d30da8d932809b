/*
 * Shows and pre-fills the shop section of a retailer profile, with text fields for name, address,
 * number and size and spinners for turnover, area type and category. Once the view exists it reads
 * the profile model from the host ActivityRetailerProfile, selects the matching spinner entries,
 * and locks any field whose entry in the host's live JSON response has status "1". Presenter
 * callbacks close the host's loader and report errors on its main view. A sticky EventBus refresh
 * tagged "SHOP" repeats the fill, and a location flow asks for fine-location permission, then
 * hands the location to an intent service whose ResultReceiver reply can write the address field.
 */
package com.dranono.pay1distributor.UI.Dashboard.Retailers.Profile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalRetailerProfile;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.UAMPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.GetAddressLocationIntentService;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Fragment_Retailer_Shop extends Fragment implements PresenterResponse {
    /**
     * Holds the turnover labels from R.array.select_turnover; setUiData maps the profile's
     * turnover string to a spinner position through it.
     */
    List<String> arrShopTurnOvere;
    List<String> arrShopAreaType;
    List<String> arrShopCategory;
    ModalRetailerProfile modalRetailerProfile;
    ActivityRetailerProfile activityRetailerProfile;
    Spinner spiTurnOver, spiAreaOfShop, spiShopCategory;
    EditText edtShopName, edtShopAddress, edtShopNumber, edtShopSize;
    TextView txtAddressSub;
    UAMPresenter uamPresenter;
    /**
     * Gates setAddressOnUIThread: a resolved address is written into edtShopAddress only while
     * this is true.
     */
    boolean isClicked = false;
    private String mParam1;
    private String mParam2;
    private LocationCallback locationCallback;
    /**
     * Same code is checked in onRequestPermissionsResult to match the fine-location permission
     * request.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 2;
    private Location currentLocation;
    private FusedLocationProviderClient fusedLocationClient;

    public Fragment_Retailer_Shop() {
        // Required empty public constructor
    }

    /**
     * Stores both strings under "param1" and "param2"; onCreate reads them back from the same
     * keys.
     */
    public static Fragment_Retailer_Shop newInstance(String param1, String param2) {
        Fragment_Retailer_Shop fragment = new Fragment_Retailer_Shop();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_retailer_shop, container, false);

        spiShopCategory = (Spinner) view.findViewById(R.id.txtShopCategory);
        txtAddressSub = (TextView) view.findViewById(R.id.txtAddressSub);
        edtShopName = (EditText) view.findViewById(R.id.edtShopName);
        edtShopAddress = (EditText) view.findViewById(R.id.edtShopAddress);
        edtShopNumber = (EditText) view.findViewById(R.id.edtShopNumber);
        edtShopSize = (EditText) view.findViewById(R.id.edtShopSize);
        spiTurnOver = (Spinner) view.findViewById(R.id.spiTurnOver);
        spiAreaOfShop = (Spinner) view.findViewById(R.id.spiAreaOfShop);
        // The presenter reports back through this fragment's PresenterResponse methods, which is
        // why it is passed as the first argument.
        uamPresenter = new UAMPresenter(this, ApiClient.getPlatformClient(getActivity()).create(PostInterface.class), activityRetailerProfile);
        // These three calls only load the label arrays into lists for index lookup; they must run
        // here so the lists exist before onViewCreated calls setUiData.
        setSpinnerShopTurnOver();
        setSpinnerShopAreaType();
        setSpinnerShopCategory();
        return view;
    }

    /**
     * Returns the trimmed text, so a field of only spaces yields an empty string.
     */
    public String getShopName() {
        return edtShopName.getText().toString().trim();
    }

    public String geShopAddress() {
        return edtShopAddress.getText().toString().trim();
    }

    public String getShopSize() {
        return edtShopSize.getText().toString().trim();
    }

    /**
     * Returns a zero-based position into the same order as R.array.select_turnover, not the label
     * text.
     */
    public int getTurnOver() {
        return spiTurnOver.getSelectedItemPosition();
    }

    public int getShopArea() {
        return spiAreaOfShop.getSelectedItemPosition();
    }

    public int getShopCategory() {
        return spiShopCategory.getSelectedItemPosition();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so all views and label lists are in place before the profile is
        // applied; a null profile leaves the form as inflated.
        activityRetailerProfile = (ActivityRetailerProfile) getActivity();
        modalRetailerProfile = activityRetailerProfile.getDocApiData();
        if (modalRetailerProfile != null) {
            setUiData();
            setUIEnableDisable();
        }

        // The Handler is made on the thread running onViewCreated, so receiver callbacks are
        // posted to that thread's looper.
        addressResultReceiver = new LocationAddressResultReceiver(new Handler());
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());
    }

    private void setSpinnerShopTurnOver() {
        String[] spinner_Turnovers = getResources().getStringArray(R.array.select_turnover);
        // Arrays.asList gives a fixed-size list backed by the array, enough for indexOf lookups.
        arrShopTurnOvere = Arrays.asList(spinner_Turnovers);
    }

    private void setSpinnerShopAreaType() {
        String[] spinner_shop_area = getResources().getStringArray(R.array.select_shop_area_type);
        arrShopAreaType = Arrays.asList(spinner_shop_area);
    }

    private void setSpinnerShopCategory() {
        String[] spinner_shop_category = getResources().getStringArray(R.array.select_shop_category);
        arrShopCategory = Arrays.asList(spinner_shop_category);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Fills text fields straight from the profile and picks spinner rows by exact label match
     * against the loaded arrays.
     */
    private void setUiData() {
        edtShopName.setText(modalRetailerProfile.getBasic_profile_info().getShop());
        edtShopSize.setText(modalRetailerProfile.getDoc_info().getTextual().getShop_size());

        int indexCategory = arrShopCategory.indexOf(modalRetailerProfile.getDoc_info().getTextual().getBusiness_nature());
        // Only indexes above 0 are applied: -1 (label not found) and 0 (the first array entry)
        // both leave the spinner unchanged. For example, a turnover label found at position 3
        // selects row 3.
        if (indexCategory > 0)
            spiShopCategory.setSelection(indexCategory);

        int index = arrShopTurnOvere.indexOf(modalRetailerProfile.getDoc_info().getTextual().getAnnual_turnover());
        if (index > 0)
            spiTurnOver.setSelection(index);

        int indexAreaShop = arrShopAreaType.indexOf(modalRetailerProfile.getDoc_info().getTextual().getShop_area_type());
        if (indexAreaShop > 0)
            spiAreaOfShop.setSelection(indexAreaShop);
    }

    /**
     * Parses the host's raw live response and disables each shop field whose doc_info.textual_info
     * entry is an object with status "1", dimming it to alpha 0.3.
     */
    private void setUIEnableDisable() {
        Object strResponse = activityRetailerProfile.getLiveResponce();
        try {
            // Throws if the response lacks doc_info or textual_info; the catch below then swallows
            // it and every field keeps its current enabled state.
            JSONObject obj = new JSONObject(strResponse.toString()).getJSONObject("doc_info");
            JSONObject shop_info = obj.getJSONObject("textual_info");
            if (shop_info.has("shop_est_name")) {
                Object pan_no = shop_info.get("shop_est_name");
                // The string check lets a plain value without "status" be skipped before the cast
                // to JSONObject. If a cast or lookup throws, the catch ends the scan, so fields
                // later in this method are not checked.
                if (pan_no.toString().contains("status")) {
                    if (((JSONObject) pan_no).getString("status").equals("1")) {
                        // Name locking reads the "shop_est_name" key, while setUiData fills the
                        // name from the basic profile's shop value.
                        edtShopName.setEnabled(false);
                        edtShopName.setAlpha(.3f);
                    }
                }
            }

            if (shop_info.has("shop_size")) {
                Object gstin_no = shop_info.get("shop_size");
                if (gstin_no.toString().contains("status")) {
                    if (((JSONObject) gstin_no).getString("status").equals("1")) {
                        edtShopSize.setEnabled(false);
                        edtShopSize.setAlpha(.3f);
                    }
                }
            }
            if (shop_info.has("business_nature")) {
                Object business_nature = shop_info.get("business_nature");
                if (business_nature.toString().contains("status")) {
                    if (((JSONObject) business_nature).getString("status").equals("1")) {
                        spiShopCategory.setEnabled(false);
                        spiShopCategory.setAlpha(.3f);
                    }
                }
            }

            if (shop_info.has("annual_turnover")) {
                Object annual_turnover = shop_info.get("annual_turnover");
                if (annual_turnover.toString().contains("status")) {
                    if (((JSONObject) annual_turnover).getString("status").equals("1")) {
                        spiTurnOver.setEnabled(false);
                        spiTurnOver.setAlpha(.3f);
                    }
                }
            }
            if (shop_info.has("shop_area_type")) {
                Object shop_area_type = shop_info.get("shop_area_type");
                if (shop_area_type.toString().contains("status")) {
                    if (((JSONObject) shop_area_type).getString("status").equals("1")) {
                        spiAreaOfShop.setEnabled(false);
                        spiAreaOfShop.setAlpha(.3f);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void getResult(Object response, String isFor) {
        activityRetailerProfile.closeLoader();
    }

    @Override
    public void getResultError(ErrorBody errorBody, String isFor) {
        activityRetailerProfile.closeLoader();
        // The error message is shown as a snackbar on the host's main view, after the loader is
        // closed.
        CommonFunction.SnackBarUI(activityRetailerProfile.getMainView(), errorBody.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String isFor) {
        activityRetailerProfile.closeLoader();
        CommonFunction.onFailureHandled(t, activityRetailerProfile.getMainView());
    }

    /**
     * Without permission it only asks for it; with permission it requests high-accuracy updates
     * every 2000 ms, accepting them as often as every 1000 ms, into locationCallback.
     */
    private void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activityRetailerProfile,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE
            );
        } else {
            final LocationRequest locationRequest = new LocationRequest();
            locationRequest.setInterval(2000);
            locationRequest.setFastestInterval(1000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // A null looper argument makes the client deliver callbacks on the calling thread's
            // looper.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        }
    }

    /**
     * Sends the receiver and currentLocation to GetAddressLocationIntentService under the
     * "add_receiver" and "add_location" keys; the service replies through onReceiveResult.
     */
    private void getAddress() {
        // Without a Geocoder on the device, a toast is shown and no service is started.
        if (!Geocoder.isPresent()) {
            Toast.makeText(getContext(), "Can't find current address, ", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(getContext(), GetAddressLocationIntentService.class);
        intent.putExtra("add_receiver", addressResultReceiver);
        intent.putExtra("add_location", currentLocation);
        getActivity().startService(intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE:
                // On a grant this calls startLocationUpdates again, which now takes the branch
                // that starts updates; an empty or denied result only shows a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates();
                } else {
                    Toast.makeText(getContext(), "Location permission not granted, " +
                            "restart the app if you want the feature", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Turns the address service's result codes into UI actions and stops location updates after
     * each reply.
     */
    private class LocationAddressResultReceiver extends ResultReceiver {
        LocationAddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // 0: no location yet, ask again; 1: address lookup failed
            if (resultCode == 0) {
                Log.d("Address", "Location null retrying");
                // Retries by starting the service again with the same currentLocation.
                getAddress();
            }

            if (resultCode == 1) {
                Toast.makeText(getContext(), "Address not found, ", Toast.LENGTH_SHORT).show();
            }

            // The address is read for every result code, so a non-empty "address_result" is still
            // applied after code 0 or 1.
            String currentAdd = resultData.getString("address_result");

            if (currentAdd != null && !currentAdd.isEmpty()) {
                setAddressOnUIThread(currentAdd);
            }

            // Runs on every reply, including a retry, so updates stop as soon as any result
            // arrives.
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    private LocationAddressResultReceiver addressResultReceiver;

    /**
     * Posts to the main looper so edtShopAddress is always touched on the UI thread, whichever
     * thread calls this.
     */
    public void setAddressOnUIThread(final String currentAdd) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isClicked) {
                    edtShopAddress.setText(currentAdd);
                    System.out.println("Address := " + currentAdd);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unregistering in onPause, so events are only received while
        // resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Being sticky, a refresh posted while this fragment was paused is delivered as soon as
     * onResume registers it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationPayload notificationPayload) {
        // Only an onRefresh event whose message is "SHOP" is handled; other payloads are ignored
        // and stay sticky.
        if (notificationPayload.mType.equals(Constant.onRefresh) && notificationPayload.mMessage.equals("SHOP")) {
            // Re-reads the profile from the host and repeats the fill and lock steps done in
            // onViewCreated.
            modalRetailerProfile = activityRetailerProfile.getDocApiData();
            if (modalRetailerProfile != null) {
                setUiData();
                setUIEnableDisable();
            }

            // Removing the sticky event stops the same refresh from being replayed on the next
            // onResume.
            EventBus.getDefault().removeStickyEvent(notificationPayload);
        }
    }
}
