package com.dranono.pay1distributor.UI.Dashboard;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.LoginResponse;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Presenter.DashboardPresenter;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.testing.SignIn;
import com.dranono.pay1distributor.testing.Waits;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The distributor's session as Login leaves it (Constant fields and the distributor row), with a token the
 * stand-in issued, plus the few lookups the area's tests share.
 */
public final class DistributorSession {
    public static final String DISTRIBUTOR = "9876500001";

    private DistributorSession() {
    }

    /** Signs a seeded account in (testing.SignIn). */
    public static LoginResponse logIn(String mobile) throws Exception {
        return SignIn.as(mobile);
    }

    public static LoginResponse logIn() throws Exception {
        return logIn(DISTRIBUTOR);
    }

    /** Sends one dashboard request as a screen would and returns its reply (an ErrorBody on failure). */
    public static Object call(Consumer<DashboardPresenter> request) {
        Application app = RuntimeEnvironment.getApplication();
        return SignIn.request(cb -> request.accept(new DashboardPresenter(cb,
                ApiClient.getDashboardClient(app, "0").create(PostInterface.class), null)));
    }

    /** Fills the retailer table as the dashboard does after a login: the list, then the balances. */
    public static void syncRetailers() {
        Database db = new Database(RuntimeEnvironment.getApplication());
        Object list = call(p -> p.retailerAndSalesmanList(Constant.retailerList_0));
        db.deleteAllRetailers();
        db.insertRetailer(new Gson().fromJson(list.toString(), com.dranono.pay1distributor.Modals.ModalRetailerData.class));
        Object details = call(p -> p.retailerAndSalesmanList(Constant.retailerDetails_6));
        db.updateRetailersData(new Gson().fromJson(details.toString(), com.dranono.pay1distributor.Modals.ModalRetailerDetailsServerList.class));
    }

    /** Lets half a second pass, so that a reply that should not come would have come. */
    public static void settle() {
        long end = System.nanoTime() + 500_000_000L;
        Waits.until(() -> System.nanoTime() > end, 2000);
    }

    public static void waitFor(java.util.function.BooleanSupplier condition) {
        Waits.until(condition, 10000);
    }

    /** The text of the snackbar shown in the activity's window, or null; lets 250 ms pass so a queued one shows. */
    public static String snackbar(Activity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        View v = activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** Every TextView text under the view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Lays the list out so that its rows exist, then returns them. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    /** The message of the dialog on screen, or null. */
    public static String dialogMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Sets the date picker on screen to the day and confirms it. */
    public static void pickDate(java.time.LocalDate day) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
