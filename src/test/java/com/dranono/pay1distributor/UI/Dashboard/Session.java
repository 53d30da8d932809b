package com.dranono.pay1distributor.UI.Dashboard;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.LoginResponse;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.UAMPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.Pay1Library;
import com.dranono.pay1distributor.testing.Harness;
import com.dranono.pay1distributor.testing.Waits;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/** Test helpers of the dashboard, profile and settings screens: a signed-in session, the shown snackbar. */
public final class Session {
    public static final String DISTRIBUTOR = "9876500001";
    public static final String SALESMAN = "9876500011";
    public static final String SUPPLY_CHAIN = "9876500067";

    private Session() {
    }

    /** Sends the app's authenticate request for a seeded account and stores the reply as Login does. */
    public static LoginResponse logIn(String mobile) throws Exception {
        Harness.setUp();
        Context app = RuntimeEnvironment.getApplication();
        Object reply = request(cb -> new UAMPresenter(cb, ApiClient.getPlatformClient(app).create(PostInterface.class), null)
                .login(mobile, "1234", "test-device"));
        assertTrue("login of " + mobile + ": " + reply, reply instanceof JsonElement);
        LoginResponse login = new Gson().fromJson((JsonElement) reply, LoginResponse.class);
        Constant.logoutCalled = false;
        Constant.token = login.getToken();
        Constant.UserId = login.getUser_id();
        Constant.shopname = login.getShopname();
        Constant.mobile = login.getMobile();
        Constant.profile_id = login.getProfile_id();
        Constant.group_ids = login.getGroup_ids();
        Database db = new Database(app);
        db.deleteDistributor();
        db.insertDistDetails(login);
        db.deleteAllRetailers();
        Pay1Library.setUserMobileNumber(mobile);
        return login;
    }

    /** Sends one request through an app presenter and waits for its reply: a result, an ErrorBody or a Throwable. */
    public static Object request(Consumer<PresenterResponse> send) {
        Object[] reply = new Object[1];
        send.accept(new PresenterResponse() {
            @Override
            public void getResult(Object result, String tag) {
                reply[0] = result;
            }

            @Override
            public void getResultError(ErrorBody error, String tag) {
                reply[0] = error;
            }

            @Override
            public void onFailure(Throwable t, String tag) {
                reply[0] = t;
            }
        });
        Waits.until(() -> reply[0] != null, 15000);
        return reply[0];
    }

    /** The text of the snackbar shown in the activity, or null. */
    public static String snackbar(Activity activity) {
        TextView text = find(activity.getWindow().getDecorView());
        return text == null ? null : text.getText().toString();
    }

    private static TextView find(View view) {
        if (view.getId() == R.id.snackbar_text && view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
