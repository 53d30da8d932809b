package com.dranono.pay1distributor.UI.dhanak;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.Modals.DashboardModal;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.LoginResponse;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.Presenter.UAMPresenter;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.Pay1Library;
import com.dranono.pay1distributor.testing.Harness;
import com.dranono.pay1distributor.testing.Waits;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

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
        Harness.setUp();
        // As on a device, the public Pictures and Download folders lie under the external storage root (FileProvider's
        // external-path); Robolectric keeps them apart unless told.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // FileProvider keeps the roots it resolved in a static cache, which would still point at an earlier test's folders.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Context ctx = RuntimeEnvironment.getApplication();
        Object[] result = new Object[1];
        PresenterResponse<Object> callback = new PresenterResponse<Object>() {
            @Override
            public void getResult(Object data, String tag) {
                result[0] = data;
            }

            @Override
            public void getResultError(ErrorBody data, String tag) {
                result[0] = new AssertionError(tag + ": " + data.getMessage());
            }

            @Override
            public void onFailure(Throwable t, String tag) {
                result[0] = new AssertionError(tag, t);
            }
        };
        new UAMPresenter(callback, ApiClient.getPlatformClient(ctx).create(PostInterface.class), null)
                .login(mobile, "1234", "test-device");
        LoginResponse login = new Gson().fromJson(await(result).toString(), LoginResponse.class);
        Constant.token = login.getToken();
        Constant.UserId = login.getUser_id();
        Constant.shopname = login.getShopname();
        Constant.mobile = login.getMobile();
        Constant.profile_id = login.getProfile_id();
        Constant.group_ids = login.getGroup_ids().split(",")[0];
        Database db = new Database(ctx);
        db.deleteDistributor();
        db.insertDistDetails(login);

        new DashboardPresenter(callback, ApiClient.getDashboardClient(ctx, "0").create(PostInterface.class), null)
                .dashboardDetails();
        DashboardModal.DashboardArrayBean dashboard =
                new Gson().fromJson(await(result).toString(), DashboardModal.class).getDashboard_array();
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

    private static Object await(Object[] result) {
        result[0] = null;
        Waits.until(() -> result[0] != null, 10000);
        if (result[0] instanceof AssertionError) throw (AssertionError) result[0];
        return result[0];
    }
}
