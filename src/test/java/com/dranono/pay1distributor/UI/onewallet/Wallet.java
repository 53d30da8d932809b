package com.dranono.pay1distributor.UI.onewallet;

import static com.dranono.pay1distributor.UI.dhanak.Session.rows;
import static com.dranono.pay1distributor.UI.dhanak.Session.text;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.dhanak.Session;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The wallet screen as the dashboard's balance opens it, and its history entries. */
final class Wallet {
    private Wallet() {
    }

    static OneWalletHomeActivity open() throws Exception {
        Session.login(Session.DISTRIBUTOR);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneWalletHomeActivity.class).putExtra("firstTimeFlag", "true");
        OneWalletHomeActivity wallet = Robolectric.buildActivity(OneWalletHomeActivity.class, intent).setup().get();
        Session.settle();
        return wallet;
    }

    /** The history entry with this status and amount; the day it is in is unfolded first. */
    static View entry(OneWalletHomeActivity wallet, String status, int amount) {
        List<View> days = rows(wallet.findViewById(R.id.rvAccountHistory));
        for (View day : days) {
            ViewGroup entries = day.findViewById(R.id.llTodaysDetails);
            if (day != days.get(0)) {
                // a day below the first is unfolded by its total (folded first if an earlier look left it open)
                if (entries.getVisibility() == View.VISIBLE) day.findViewById(R.id.txtTodaysTotalValue).performClick();
                day.findViewById(R.id.txtTodaysTotalValue).performClick();
            }
            for (int i = 0; i < entries.getChildCount(); i++) {
                View e = entries.getChildAt(i);
                if (text(e, R.id.txtStatsuSymbol).equals(status) && text(e, R.id.txtAmount).equals("+ ₹ " + amount)) return e;
            }
        }
        throw new AssertionError("no entry " + status + " " + amount);
    }

    /** Taps the entry and returns the record screen it opens over the wallet. */
    static View openEntry(OneWalletHomeActivity wallet, String status, int amount) {
        entry(wallet, status, amount).performClick();
        Session.idle();
        return wallet.findViewById(R.id.flWalletContainer);
    }
}
