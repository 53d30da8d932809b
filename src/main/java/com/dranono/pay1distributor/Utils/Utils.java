package com.dranono.pay1distributor.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers sent with deviceInfoUpdate.
 */
public class Utils {

    /** Never empty: Build.UNKNOWN stands in when the device has no Android ID. */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null || id.isEmpty() ? Build.UNKNOWN : id;
    }

    /** IMEI of the first slot (below Android 10, with READ_PHONE_STATE); "" when unavailable. */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceIMEINo1(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(0) : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
