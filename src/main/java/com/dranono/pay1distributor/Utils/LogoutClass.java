package com.dranono.pay1distributor.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.dranono.pay1distributor.Database.Database;

/**
 * Ends the session that the login stored (the distributor row, the login preference store and the
 * session fields of Constant) and returns to the login screen with a fresh task.
 */
public class LogoutClass {

    // By name, so that this class does not depend on the screen's class.
    private static final String LOGIN_SCREEN = "com.dranono.pay1distributor.UI.Uam.Login";

    public static void getLogoutResponse(AppCompatActivity activity) {
        if (activity == null)
            return;
        // Presenters skip further logouts while this is set, e.g. for the other 403s of requests
        // that were running together; it is cleared once the queued callbacks have run.
        Constant.logoutCalled = true;

        // Deletes the row of Constant.UserId, so this runs before the fields are cleared.
        new Database(activity).deleteDistributor();
        activity.getSharedPreferences(Pay1Library.LOGIN_PREFERENCE, Context.MODE_PRIVATE).edit().clear().apply();

        Constant.token = "";
        Constant.UserId = "";
        Constant.group_ids = "";
        Constant.shopname = "";
        Constant.mobile = "";
        Constant.profile_id = "";
        Constant.passflag = "";
        Constant.name = "";
        Constant.email = "";
        Constant.balance = "0";
        Constant.imgProfileLink = "";

        Intent intent = new Intent().setClassName(activity, LOGIN_SCREEN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();

        new Handler(Looper.getMainLooper()).post(() -> Constant.logoutCalled = false);
    }
}
