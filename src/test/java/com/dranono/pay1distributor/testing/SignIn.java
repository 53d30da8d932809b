package com.dranono.pay1distributor.testing;

import android.content.Context;

import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.LoginResponse;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.UAMPresenter;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.Pay1Library;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/** A session for the screens under test: a seeded account signed in through the app's own request, stored as Login does. */
public final class SignIn {
    private SignIn() {
    }

    /** Sends the app's authenticate request (UAMPresenter) and stores the reply in Constant and the DB row, as Login does. */
    public static LoginResponse as(String mobile) throws Exception {
        Harness.setUp();
        Context app = RuntimeEnvironment.getApplication();
        Object reply = request(cb -> new UAMPresenter(cb, ApiClient.getPlatformClient(app).create(PostInterface.class), null)
                .login(mobile, "1234", "test-device"));
        if (reply instanceof ErrorBody || reply instanceof Throwable) throw new AssertionError("login of " + mobile + ": " + reply);
        LoginResponse login = new Gson().fromJson(reply.toString(), LoginResponse.class);
        Constant.logoutCalled = false;
        Constant.token = login.getToken();
        Constant.UserId = login.getUser_id();
        Constant.shopname = login.getShopname();
        Constant.mobile = login.getMobile();
        Constant.profile_id = login.getProfile_id();
        Constant.group_ids = login.getGroup_ids().split(",")[0];
        Pay1Library.setUserMobileNumber(mobile);
        Database db = new Database(app);
        db.deleteDistributor();
        db.insertDistDetails(login);
        db.deleteAllRetailers();
        return login;
    }

    /** Sends one request through an app presenter and returns its reply: the result, an ErrorBody or a Throwable. */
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
}
