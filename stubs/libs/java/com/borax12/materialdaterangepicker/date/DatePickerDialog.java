// Stand-in for com.borax12.materialdaterangepicker.date.DatePickerDialog (a library no registry here
// serves): a date-range picker built on the platform's date picker. It asks for the start date, then
// for the end date (not before the start), and hands both to the OnDateSetListener.
package com.borax12.materialdaterangepicker.date;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Calendar;

/**
 * Picks a date range through two platform date pickers shown one after the other. Setting "From"
 * opens "To", whose minimum is the chosen start day. The listener hears only when "To" is set, and
 * the max date and accent color apply to both pickers.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private OnDateSetListener listener;
    private int year;
    private int month;
    private int day;
    private Calendar maxDate;
    private Integer accentColor;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    public void setMaxDate(Calendar calendar) {
        maxDate = calendar;
    }

    public void setAccentColor(int color) {
        accentColor = color;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        android.app.DatePickerDialog from = new android.app.DatePickerDialog(activity,
                (view, y, m, d) -> pickEnd(activity, y, m, d), year, month, day);
        from.setTitle("From");
        prepare(from);
        return from;
    }

    private void pickEnd(Activity activity, int fromYear, int fromMonth, int fromDay) {
        android.app.DatePickerDialog to = new android.app.DatePickerDialog(activity,
                (view, y, m, d) -> {
                    if (listener != null)
                        listener.onDateSet(this, fromYear, fromMonth, fromDay, y, m, d);
                }, fromYear, fromMonth, fromDay);
        Calendar min = Calendar.getInstance();
        min.set(fromYear, fromMonth, fromDay, 0, 0, 0);
        min.set(Calendar.MILLISECOND, 0);
        to.getDatePicker().setMinDate(min.getTimeInMillis());
        to.setTitle("To");
        prepare(to);
        to.show();
    }

    private void prepare(android.app.DatePickerDialog dialog) {
        if (maxDate != null)
            dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        if (accentColor != null) {
            dialog.setOnShowListener(d -> {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accentColor);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(accentColor);
            });
        }
    }
}
