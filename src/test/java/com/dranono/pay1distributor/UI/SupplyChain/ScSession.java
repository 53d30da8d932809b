package com.dranono.pay1distributor.UI.SupplyChain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.testing.AppSession;
import com.dranono.pay1distributor.testing.Waits;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Signs the supply-chain distributor in through the login screen and opens the screen it starts. */
final class ScSession {
    static final String MOBILE = "9876500067";
    /** A supply-chain distributor with no retailers, whose KYC the tests submit. */
    static final String NEW_MOBILE = "9876500068";

    private static ActivityController<SupplyChainMainActivity> shown;

    private ScSession() {
    }

    /** Closes the screen open() opened, so its fragments leave the app-wide event bus. */
    static void close() {
        if (shown != null) shown.pause().stop().destroy();
        shown = null;
    }

    /** The open screen's controller, to pause, resume or recreate it as the system does. */
    static ActivityController<SupplyChainMainActivity> screen() {
        return shown;
    }

    /** The supply-chain home after login, its retailer list loaded. */
    static SupplyChainMainActivity open() {
        return open(MOBILE);
    }

    static SupplyChainMainActivity open(String mobile) {
        Constant.name = "";
        Intent next = AppSession.login(mobile);
        shown = Robolectric.buildActivity(SupplyChainMainActivity.class, next).setup();
        SupplyChainMainActivity main = shown.get();
        Waits.until(() -> !text(main, R.id.txtDigitalPaymentStatus).isEmpty(), 10000);
        return main;
    }

    static NavController nav(SupplyChainMainActivity main) {
        return ((NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.pendingRetailersRecyclerView);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The shown row of a list whose name is the given text, or null. */
    static View rowNamed(Activity a, String name) {
        RecyclerView list = list(a);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.name);
            if (t != null && t.getText().toString().equals(name)) return list.getChildAt(i);
        }
        return null;
    }

    /** Serves the given name/number rows as the phone book's phone rows. */
    static void contacts(String[]... rows) {
        AppSession.provide(ContactsContract.AUTHORITY, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER}, rows);
    }
}
