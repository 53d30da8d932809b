/*
 * Opens the bank-account details screen and checks that it shows the account list in a dialog at
 * once, with no user action. The dialog appears after a load, so the test polls for it before
 * reading its message text, where the accounts are joined one per line.
 */
package com.dranono.pay1distributor.UI.paymentgateway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.testing.Harness;
import com.dranono.pay1distributor.testing.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Pay1AccountDetailsTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    @Test
    public void companyBankAccountsAreShownOnOpening() {
        Robolectric.buildActivity(Pay1AccountDetails.class).setup();
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        AlertDialog accounts = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(accounts.isShowing());
        assertEquals("HDFC Bank, A/c 50200012345678, IFSC HDFC0000123\nICICI Bank, A/c 123405001234, IFSC ICIC0001234",
                ((TextView) accounts.findViewById(R.id.textViewMsg)).getText().toString());
    }
}
