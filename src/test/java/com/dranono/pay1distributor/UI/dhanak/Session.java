package com.dranono.pay1distributor.UI.dhanak;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dranono.pay1distributor.Modals.DashboardModal;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.Pay1Library;
import com.dranono.pay1distributor.testing.SignIn;
import com.dranono.pay1distributor.testing.Waits;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The state a phone-order or wallet screen finds after a login: the stand-in issues a token through the app's own
 * login request, which is stored in Constant and the distributor row as Login stores it; the dashboard request then
 * stores the balance and the phone-order base URL as the dashboard does.
 */
public final class Session {
    private Session() {
    }

    public static final String DISTRIBUTOR = "9876500001";
    /** A distributor of the seed with no orders, refunds or wallet history. */
    public static final String OTHER = "9876500002";

    public static void login(String mobile) throws Exception {
        SignIn.as(mobile);
        Context ctx = RuntimeEnvironment.getApplication();
        Object reply = SignIn.request(cb -> new DashboardPresenter(cb, ApiClient.getDashboardClient(ctx, "0")
                .create(PostInterface.class), null).dashboardDetails());
        DashboardModal.DashboardArrayBean dashboard =
                new Gson().fromJson(reply.toString(), DashboardModal.class).getDashboard_array();
        Constant.balance = dashboard.getCombined_balance();
        Pay1Library.setBalance(dashboard.getCombined_balance());
        Pay1Library.setStringPreference("dhankBaseUrl", "" + dashboard.getDhankBaseUrl());
        Pay1Library.setStringPreference("cartItems", "");
    }

    /** Waits until no progress dialog is showing, i.e. the screen's requests have been answered. */
    public static void settle() {
        Waits.until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return false;
            return true;
        }, 15000);
    }

    /** Runs what the main looper has queued (posted clicks, selections). */
    public static void idle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The item views of a list, all laid out. */
    public static List<View> rows(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    /** The item view of a list whose text view textId reads text. */
    public static View row(ViewGroup list, int textId, String text) {
        for (View v : rows(list)) if (text.contentEquals(((TextView) v.findViewById(textId)).getText())) return v;
        throw new AssertionError("no row " + text);
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
