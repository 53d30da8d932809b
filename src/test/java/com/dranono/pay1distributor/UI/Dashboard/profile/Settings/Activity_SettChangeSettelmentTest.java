/*
 * Checks that the settlement choice is saved and shown again. open waits until the radio group has
 * the saved choice applied. choose picks an option, saves, waits for the success toast and reopens
 * the screen to confirm it. The test switches to the bank account and back, so it ends where the
 * seed data began.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile.Settings;

import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Session;
import com.dranono.pay1distributor.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Activity_SettChangeSettelmentTest {

    /** Opens the screen once it shows the saved choice. */
    private static Activity_SettChangeSettelment open() {
        Activity_SettChangeSettelment screen = Robolectric.buildActivity(Activity_SettChangeSettelment.class).setup().get();
        RadioGroup choice = screen.findViewById(R.id.radioGroupSettlement);
        // RadioGroup reports -1 when no button is checked, so this waits until the saved choice
        // has been applied.
        Waits.until(() -> choice.getCheckedRadioButtonId() != -1, 15000);
        return screen;
    }

    private static void choose(int option) {
        Activity_SettChangeSettelment screen = open();
        screen.findViewById(option).performClick();
        // Clears earlier toasts so the wait below cannot be met by the toast from a previous save.
        ShadowToast.reset();
        screen.findViewById(R.id.saveAccount).performClick();
        Waits.until(() -> "Settings updated successfully".equals(ShadowToast.getTextOfLatestToast()), 15000);
        // A new screen is opened so the check reads the saved value, not the state of the radio
        // just clicked.
        assertTrue(((RadioButton) open().findViewById(option)).isChecked());
    }

    @Test
    public void theChosenSettlementIsSavedAndShownNextTime() throws Exception {
        Session.logIn(Session.DISTRIBUTOR);
        Session.openProfile("25500", "DISTRIBUTOR");
        // to the bank account on the profile, then back to the wallet, where the seed has it
        choose(R.id.radioBankAcc);
        choose(R.id.radioPayOneAcc);
    }
}
