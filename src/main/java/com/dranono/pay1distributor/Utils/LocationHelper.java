/*
 * Runs one location request at a time for a host activity. getLocation stores the callback and
 * dialog texts, then checks permission, then whether location is on, then fetches. The permission
 * and settings steps leave the app, and the activity's forwarded results resume the flow. Every
 * path ends in deliver, which stops updates, fires the callback at most once and turns a mock fix
 * into null.
 */
package com.dranono.pay1distributor.Utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets the device's location for a screen: asks for the location permission (request code 122) and,
 * when location is switched off, sends the user to the location settings (request code 121). The
 * host activity forwards both results here. The callback gets the location, or null with a status.
 */
public class LocationHelper {

    /**
     * Codes passed to the callback; every negative code arrives with a null location.
     */
    private static final int STATUS_OK = 0;
    private static final int STATUS_PERMISSION_DENIED = -1;
    private static final int STATUS_LOCATION_OFF = -2;
    private static final int STATUS_NO_LOCATION = -3;
    private static final int STATUS_MOCK_LOCATION = -4;

    private static final int REQUEST_CHECK_SETTINGS = 121;
    private static final int REQUEST_PERMISSION = 122;

    /**
     * How long fetch listens for a fresh fix before falling back to the stale last-known one, or
     * to null.
     */
    private static final long FIX_TIMEOUT_MS = 15000;
    /**
     * A last-known fix up to two minutes old is delivered at once, without requesting updates.
     */
    private static final long MAX_LAST_KNOWN_AGE_MS = 2 * 60 * 1000;
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public interface LocationResult {
        void onLocation(Location location, int status);
    }

    private final Activity activity;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LocationListener> listeners = new ArrayList<>();
    /**
     * Set only while a request is pending; deliver clears it, and forwarded results are ignored
     * while it is null.
     */
    private LocationResult callback;
    private String settingsMessage;
    private String locationOffMessage;

    public LocationHelper(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * @param rationaleMessage   shown before asking again for a permission the user has denied
     * @param settingsMessage    shown when the permission is denied for good; OK opens the app's settings
     * @param locationOffMessage shown when location is switched off; OK opens the location settings
     */
    public void getLocation(String rationaleMessage, String settingsMessage, String locationOffMessage, LocationResult callback) {
        // Cancels any earlier request's listeners and timeout so they cannot answer the new
        // callback.
        stopUpdates();
        this.callback = callback;
        this.settingsMessage = settingsMessage;
        this.locationOffMessage = locationOffMessage;
        if (hasPermission()) {
            checkEnabledAndFetch();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            showDialog(rationaleMessage,
                    () -> ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_PERMISSION),
                    STATUS_PERMISSION_DENIED);
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_PERMISSION);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or arriving after the request has ended, are ignored.
        if (requestCode != REQUEST_PERMISSION || callback == null)
            return;
        if (hasPermission()) {
            checkEnabledAndFetch();
        } else if (grantResults.length > 0
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            showDialog(settingsMessage, () -> {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
                // Settings are opened, but this request still ends as denied; the caller must ask
                // again afterwards.
                deliver(null, STATUS_PERMISSION_DENIED);
            }, STATUS_PERMISSION_DENIED);
        } else {
            deliver(null, STATUS_PERMISSION_DENIED);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CHECK_SETTINGS || callback == null)
            return;
        // resultCode is not trusted; whether location is on is checked again directly.
        if (LocationManagerCompat.isLocationEnabled(locationManager))
            fetch();
        else
            deliver(null, STATUS_LOCATION_OFF);
    }

    private boolean hasPermission() {
        for (String permission : PERMISSIONS) {
            // Either permission is enough, so coarse-only access also counts as granted.
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED)
                return true;
        }
        return false;
    }

    private void checkEnabledAndFetch() {
        if (LocationManagerCompat.isLocationEnabled(locationManager)) {
            fetch();
        } else {
            showDialog(locationOffMessage,
                    () -> activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CHECK_SETTINGS),
                    STATUS_LOCATION_OFF);
        }
    }

    @SuppressLint("MissingPermission")
    private void fetch() {
        List<String> providers = new ArrayList<>();
        // Only GPS and network providers that exist and are enabled are used.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider))
                providers.add(provider);
        }
        Location best = null;
        for (String provider : providers) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime()))
                best = last;
        }
        if (best != null && System.currentTimeMillis() - best.getTime() <= MAX_LAST_KNOWN_AGE_MS) {
            deliver(best, STATUS_OK);
            return;
        }
        if (providers.isEmpty()) {
            // With no enabled provider no update can arrive, so a stale fix is returned instead of
            // waiting.
            deliver(best, best != null ? STATUS_OK : STATUS_NO_LOCATION);
            return;
        }
        final Location fallback = best;
        for (String provider : providers) {
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    deliver(location, STATUS_OK);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            listeners.add(listener);
            // Zero time and distance ask for every update; the first one from any provider wins,
            // because deliver removes all listeners.
            locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
        }
        // If no update comes within 15 seconds, the stale fix or null is delivered; an earlier
        // update removes this timeout through deliver.
        handler.postDelayed(() -> deliver(fallback, fallback != null ? STATUS_OK : STATUS_NO_LOCATION), FIX_TIMEOUT_MS);
    }

    private void stopUpdates() {
        handler.removeCallbacksAndMessages(null);
        for (LocationListener listener : listeners)
            locationManager.removeUpdates(listener);
        listeners.clear();
    }

    private void deliver(Location location, int status) {
        stopUpdates();
        // The callback is taken and cleared before it is called, so a late update or timeout
        // cannot call it twice.
        LocationResult result = callback;
        callback = null;
        if (result == null)
            return;
        if (location != null && isMock(location))
            result.onLocation(null, STATUS_MOCK_LOCATION);
        else
            result.onLocation(location, status);
    }

    @SuppressWarnings("deprecation")
    private static boolean isMock(Location location) {
        // isMock exists from API 31; older releases use the deprecated isFromMockProvider.
        return Build.VERSION.SDK_INT >= 31 ? location.isMock() : location.isFromMockProvider();
    }

    private void showDialog(String message, Runnable onOk, int statusOnCancel) {
        if (activity.isFinishing())
            return;
        // Not cancelable, so only OK or Cancel closes it; Cancel ends the request with the given
        // status.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onOk.run())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> deliver(null, statusOnCancel))
                .show();
    }
}
