/*
 * Static helpers for Android screens: dp/pixel conversion, HTML parsing, showing or clearing
 * errors on a TextInputLayout, non-cancelable alert dialogs, rendering a view to a bitmap, a regex
 * input filter, compound-drawable setup and tinting, hiding the soft keyboard, and looking up
 * entries in bundled JSON assets. UIUtility keeps no static state, so each call depends only on
 * its arguments and the device. The two error-dialog shortcuts go through showAlertDialog, which
 * asks isVisible whether the app process is foreground or visible before showing. The two asset
 * lookups re-read the whole file through readAsset on every call and scan it in order.
 */
package com.dranono.pay1distributor.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.dranono.pay1distributor.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UIUtility {

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the scale factor, and 160f keeps the division in floating point; at
        // 480 dpi the factor is 3, so 16 dp becomes 48 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel: at 480 dpi, 48 px divides by 3 to give 16 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        Spanned result;
        // FROM_HTML_MODE_LEGACY on API 24 and later gives the same block handling as the
        // one-argument overload used on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Text is trimmed first, so whitespace-only input counts as empty. The returned flag is the
     * same whether or not setError is true; setError only decides whether the surrounding
     * TextInputLayout is updated.
     */
    public static boolean isEmpty(TextView textView, boolean setError, String msg) {

        boolean isempty = TextUtils.isEmpty(textView.getText().toString().trim());

        if (setError) {
            try {
                // The grandparent is taken as the TextInputLayout because the edit text normally
                // sits inside the layout's inner frame; any other hierarchy fails the instanceof
                // check and nothing is shown.
                View tilLayout = (View) textView.getParent().getParent();
                if (tilLayout instanceof TextInputLayout) {
                    if (isempty) {
                        // A non-empty String tag on the layout is the default message; a non-empty
                        // msg set next replaces it. A tag of another type throws
                        // ClassCastException, caught below.
                        if ((String) tilLayout.getTag() != null && !((String) tilLayout.getTag()).isEmpty()) {
                            ((TextInputLayout) tilLayout).setError("" + tilLayout.getTag());
                        }
                        if (msg != null && !msg.isEmpty()) {
                            ((TextInputLayout) tilLayout).setError(msg);
                        }
                    } else {
                        ((TextInputLayout) tilLayout).setErrorEnabled(false);
                    }
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            } catch (NullPointerException e1) {
                e1.printStackTrace();
            }
        }
        return isempty;
    }

    /**
     * A non-empty msg is shown on the grandparent TextInputLayout, replacing any tag text set
     * first; a null or empty msg turns the error off.
     */
    public static void setError(TextView textView, String msg) {

        try {
            View tilLayout = (View) textView.getParent().getParent();
            if (tilLayout instanceof TextInputLayout) {
                if (msg != null && !msg.isEmpty()) {
                    if ((String) tilLayout.getTag() != null && !((String) tilLayout.getTag()).isEmpty()) {
                        ((TextInputLayout) tilLayout).setError("" + tilLayout.getTag());
                    }
                    if (msg != null && !msg.isEmpty()) {
                        ((TextInputLayout) tilLayout).setError(msg);
                    }
                } else {
                    ((TextInputLayout) tilLayout).setErrorEnabled(false);
                }


            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (NullPointerException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so it closes only through a
     * button. It always gets a positive button; the negative one is added only when its label is
     * given. The created dialog is returned even when it was not shown, so a caller may show it
     * later.
     */
    public static AlertDialog showAlertDialog(
            Context context,
            String title, String msg,
            String positiveButtonLabel,
            String negativeButtonLabel,
            DialogInterface.OnClickListener positiveButton,
            DialogInterface.OnClickListener negativeButtonBtnListener) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(false);
        if (title != null) {
            dialog.setTitle(title);
        }
        if (msg != null) {
            // The message goes through the msg_textview layout rather than setMessage, so its look
            // comes from that layout.
            View view1 = LayoutInflater.from(context).inflate(R.layout.msg_textview, null);
            TextView textViewMsg = (TextView) view1.findViewById(R.id.textViewMsg);
            textViewMsg.setText(msg);
            dialog.setView(view1);
        }
        // A null listener is allowed; the button then just dismisses the dialog.
        dialog.setPositiveButton(positiveButtonLabel != null ? positiveButtonLabel : context.getString(R.string.ok), positiveButton);

        if (negativeButtonLabel != null) {
            dialog.setNegativeButton(negativeButtonLabel, negativeButtonBtnListener);
        }

        AlertDialog alertDialog = dialog.create();
        // When the app process is neither foreground nor visible the dialog is built but not
        // shown.
        if (isVisible(context)) {
            alertDialog.show();
        }
        return alertDialog;
    }

    /**
     * Only a process whose name equals the package name counts, so a secondary process such as one
     * named with a ":suffix" is never matched. Any exception, including a null process list,
     * yields false.
     */
    public static boolean isVisible(Context ctx) {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            try {
                List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
                final String myPackage = ctx.getPackageName();
                for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                    if (processInfo.processName.equals(myPackage)) {
                        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                                processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }
        return false;
    }

    public static Bitmap loadBitmapFromView(View v) {
        v.refreshDrawableState();
        v.setDrawingCacheEnabled(true);
        // UNSPECIFIED lets the view take its own preferred size; the size argument is ignored in
        // that mode.
        v.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
        // Layout at the origin with the measured size is needed before a view that was never
        // attached can be drawn into the cache.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache(true);
        v.setDrawingCacheEnabled(false);
        v.buildDrawingCache(false);

        // The result is the view's drawing cache rather than a separate copy made here.
        return v.getDrawingCache();
    }

    /**
     * Shows a single OK button; a null title leaves the dialog without one.
     */
    public static void showErrorDialgo(Context context, String title, String message) {
        showAlertDialog(context, title, message, null, null, null, null);
    }

    /**
     * Falls back to the app's generic failure title and retry message.
     */
    public static void showErrorDialgo(Context context) {
        showAlertDialog(context, context.getString(R.string.failure), context.getResources().getString(R.string.some_error_has_occurred_try_again), null, null, null, null);
    }

    /**
     * Each inserted chunk is kept only if that chunk alone fully matches the pattern, not the
     * resulting field text. With "[0-9]*", typing "5" is kept and "a" is dropped by returning an
     * empty string; null means accept unchanged.
     */
    public static class RegexInputFilter implements InputFilter {

        private static final String CLASS_NAME = RegexInputFilter.class.getSimpleName();
        private Pattern mPattern;

        public RegexInputFilter(String regex) {
            // An invalid regex throws PatternSyntaxException here, before the null check below.
            this(Pattern.compile(regex));
        }

        public RegexInputFilter(Pattern pattern) {
            if (pattern == null) {
                throw new IllegalArgumentException(CLASS_NAME + " requires a regex.");
            }
            mPattern = pattern;
        }

        @Override
        public CharSequence filter(
                CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A deletion arrives as an empty source, so it is kept only if the pattern matches the
            // empty string; "[0-9]+" would block deleting.
            Matcher matcher = mPattern.matcher(source);
            if (!matcher.matches()) {
                return "";
            }
            return null;
        }
    }

    public static void setLeftDrawable(Context context, int drawable, TextView textView) {
        // Setting the left drawable this way clears any top, right or bottom compound drawable
        // already on the view.
        Drawable d = VectorDrawableCompat.create(context.getResources(), drawable, null);
        textView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
    }

    public static void setRightDrawable(Context context, TextView textView, int drawable) {
        Drawable d = VectorDrawableCompat.create(context.getResources(), drawable, null);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
    }

    public static void setRightDrawablePng(Context context, TextView textView, int drawable) {
        // For bitmap resources, which VectorDrawableCompat cannot inflate.
        Drawable d = context.getResources().getDrawable(drawable);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
    }

    /**
     * color is a color resource id, resolved on each call, not an ARGB value. SRC_IN keeps each
     * drawable's alpha shape and fills it with that color, across all four compound slots that are
     * set.
     */
    public static void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(textView.getContext().getResources().getColor(color), PorterDuff.Mode.SRC_IN));
            }
        }

    }

    /**
     * Shows the empty-state view when the list has no items and removes it from layout otherwise.
     */
    public static void toggleList(View textViewNoFund, List txnList) {
        if (txnList.isEmpty()) {

            textViewNoFund.setVisibility(View.VISIBLE);
        } else {

            textViewNoFund.setVisibility(View.GONE);
        }
    }

    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The view must be attached to a window, since its window token identifies which window's
        // keyboard to hide.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns the first entry whose "id" equals serviceId ignoring case, as a JSON string. If no
     * entry matches, the asset cannot be parsed, or an entry lacks "id", the loop ends and an
     * empty string is returned.
     */
    public static String getServiceFromId(Context context, String serviceId) {
        String serviceListJson = readAsset(context, "service_icons.json");
        try {
            JSONArray jsonArray = new JSONArray(serviceListJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.getString("id").equalsIgnoreCase(serviceId)){
                    return jsonObject.toString();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getIconFromId(Context context, String serviceId) {
        // Same lookup as getServiceFromId, over a different asset file.
        String serviceListJson = readAsset(context, "recharge_icons.json");
        try {
            JSONArray jsonArray = new JSONArray(serviceListJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.getString("id").equalsIgnoreCase(serviceId)){
                    return jsonObject.toString();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static long daysBetween(Date startDate, Date endDate) {
        // toDays truncates toward zero, so 36 hours apart gives 1 and an end before the start
        // gives a negative count.
        return TimeUnit.MILLISECONDS.toDays(endDate.getTime() - startDate.getTime());
    }


    /**
     * Lines are joined with "\n", so line endings are normalised and no trailing newline is kept.
     * A file that cannot be opened gives an empty string, while an empty file gives null because
     * the first readLine returns null.
     */
    public static String readAsset(Context ctx, String asset) {

        InputStream inputStream = null;
        BufferedReader in = null;
        String line = "";
        try {
            try {
                inputStream = ctx.getAssets().open(asset);
                in = new BufferedReader(new InputStreamReader(inputStream));
                line = in.readLine();
                String nextLine;
                while ((nextLine = in.readLine()) != null) {

                    line = line + "\n" + nextLine;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } finally {

            // Both the stream and its reader are closed, and close failures are ignored so that
            // the text read so far is still returned.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // do nothing
                }
            }

        }
        return line;
    }


    public static void hideKeyboard(Activity activity) {
        InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        // With nothing focused, a new View is created just so getWindowToken has an object to be
        // called on.
        if (focusedView == null) {
            focusedView = new View(activity);
        }
        mgr.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }


}
