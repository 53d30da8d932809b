package com.dranono.pay1distributor.UI.paymentgateway.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the top-up lists: they take the server's timestamp ("yyyy-MM-dd HH:mm:ss", or a
 * bare "yyyy-MM-dd") and return one part of it for display. Text that does not parse gives "".
 */
public class TokenConstants {

    private static final String[] INPUT_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    private static Date parse(String timestamp) {
        if (timestamp == null)
            return null;
        for (String pattern : INPUT_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(timestamp.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    private static String format(String timestamp, String pattern) {
        Date date = parse(timestamp);
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /** "05 Mar" */
    public static String getDateInDDMMM(String timestamp) {
        return format(timestamp, "dd MMM");
    }

    /** ", 2024", to follow getDateInDDMMM */
    public static String getYearFromDate3(String timestamp) {
        return format(timestamp, ", yyyy");
    }

    /** "04:30 PM" */
    public static String getTimeFromDate2(String timestamp) {
        return format(timestamp, "hh:mm a");
    }

    /** "Tuesday" */
    public static String getDayFromDate(String timestamp) {
        return format(timestamp, "EEEE");
    }
}
