package com.dranono.pay1distributor.Utils;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the street address of a location with the Geocoder, off the main thread. Takes the
 * ResultReceiver in "add_receiver" and the Location in "add_location", and answers with result code
 * 0 when no location was given, 1 when no address was found, or 2 with the address in
 * "address_result".
 */
public class GetAddressLocationIntentService extends IntentService {

    private static final int RESULT_NO_LOCATION = 0;
    private static final int RESULT_NOT_FOUND = 1;
    private static final int RESULT_FOUND = 2;

    public GetAddressLocationIntentService() {
        super("GetAddressLocationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        ResultReceiver receiver = intent.getParcelableExtra("add_receiver");
        if (receiver == null)
            return;
        Location location = intent.getParcelableExtra("add_location");
        if (location == null) {
            receiver.send(RESULT_NO_LOCATION, new Bundle());
            return;
        }
        List<Address> addresses = null;
        try {
            addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException | IllegalArgumentException e) {
            Log.d("GetAddressLocation", "Geocoder failed: " + e.getMessage());
        }
        if (addresses == null || addresses.isEmpty()) {
            receiver.send(RESULT_NOT_FOUND, new Bundle());
            return;
        }
        Address address = addresses.get(0);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (i > 0)
                text.append(", ");
            text.append(address.getAddressLine(i));
        }
        Bundle bundle = new Bundle();
        bundle.putString("address_result", text.toString());
        receiver.send(RESULT_FOUND, bundle);
    }
}
