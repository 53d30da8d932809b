package com.dranono.pay1distributor.Utils;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import id.zelory.compressor.Compressor;

/**
 * Helpers shared by the screens: snackbars, failure messages, dates, amounts and images.
 */
public class CommonFunction {

    private static final String DATE_yyyy_MM_dd = "yyyy-MM-dd";

    public static void SnackBarUI(View view, String message) {
        if (view == null) {
            return;
        }
        Snackbar.make(view, message == null ? "" : message, Snackbar.LENGTH_LONG).show();
    }

    public static void onFailureHandled(Throwable t, View view) {
        SnackBarUI(view, failureMessage(t));
    }

    public static void onFailureHandled(String tag, Throwable t, View view) {
        android.util.Log.e(tag, "request failed", t);
        onFailureHandled(t, view);
    }

    private static String failureMessage(Throwable t) {
        if (t instanceof SocketTimeoutException) {
            return "Request timed out. Please try again.";
        }
        if (t instanceof UnknownHostException || t instanceof ConnectException) {
            return "Unable to reach the server. Please check your internet connection.";
        }
        if (t instanceof IOException && t.getMessage() != null && !t.getMessage().isEmpty()) {
            return t.getMessage();
        }
        return "Something went wrong. Please try again.";
    }

    /** Reformats a date; returns the input unchanged when it does not match inFormat. */
    public static String DateConverter(String date, String inFormat, String outFormat) {
        if (date == null) {
            return "";
        }
        try {
            return new SimpleDateFormat(outFormat, Locale.ENGLISH)
                    .format(new SimpleDateFormat(inFormat, Locale.ENGLISH).parse(date));
        } catch (ParseException | IllegalArgumentException e) {
            return date;
        }
    }

    public static String getCurrentDate_yyyy_MM_dd() {
        return getBackDate_yyyy_MM_dd(0);
    }

    /** The date dayOffset days from today: 0 is today, -1 yesterday. */
    public static String getBackDate_yyyy_MM_dd(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return new SimpleDateFormat(DATE_yyyy_MM_dd, Locale.ENGLISH).format(calendar.getTime());
    }

    /** Scaled-down JPEG copy of the image, or null when it cannot be written. */
    public static File compressFile(String path, Context context) {
        try {
            return new Compressor(context)
                    .setMaxWidth(640)
                    .setMaxHeight(480)
                    .setQuality(75)
                    .compressToFile(new File(path));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies picked content into the app's cache, for a pick whose media path the app cannot read.
     * Gives the copy's path, or null when the content cannot be read or written.
     */
    public static String copyToCache(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) return null;
            File out = File.createTempFile("picked_", ".jpg", context.getCacheDir());
            try (FileOutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Two decimals without grouping, e.g. "1300.5" gives "1300.50"; text that is no number stays. */
    public static String formattedBalance(String balance) {
        try {
            return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
                    .format(Double.parseDouble(balance));
        } catch (NumberFormatException | NullPointerException e) {
            return balance;
        }
    }

    /** Short form with the Indian units, e.g. 1500 gives "1.5K", 250000 "2.5L", 12000000 "1.2Cr". */
    public static String shortAmount(double amount) {
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        double abs = Math.abs(amount);
        if (abs >= 10000000) {
            return format.format(amount / 10000000) + "Cr";
        } else if (abs >= 100000) {
            return format.format(amount / 100000) + "L";
        } else if (abs >= 1000) {
            return format.format(amount / 1000) + "K";
        }
        return format.format(amount);
    }

    /** Disables the clicked view for a second so a double tap is not handled twice. */
    public static void onClickList(final View view) {
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), 1000);
    }

    public static void hideKeyboardFrom(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
