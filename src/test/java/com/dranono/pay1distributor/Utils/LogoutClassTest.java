/*
 * Checks that a stored session with an expired token is wiped when a screen that calls the server
 * runs into it. The token is cleared, the distributor table is emptied and Login is started on a
 * fresh task. The Uam helpers register the device and store the session before the report screen
 * is opened.
 */
package com.dranono.pay1distributor.Utils;

import static com.dranono.pay1distributor.UI.Uam.Uam.next;
import static com.dranono.pay1distributor.UI.Uam.Uam.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dranono.pay1distributor.Database.Database;
import com.dranono.pay1distributor.UI.Dashboard.Reports.Activity_RepoAccountHistory;
import com.dranono.pay1distributor.UI.Uam.Login;
import com.dranono.pay1distributor.UI.Uam.Uam;
import com.dranono.pay1distributor.testing.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogoutClassTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        Uam.device("a1b2c3d4e5", false);
    }

    @Test
    public void expiredSessionIsClearedAndTheUserIsSentBackToLogin() {
        Uam.storedSession("expired-token", "5001", "5");
        // The distributor details are read before the screen opens, and the count checked at the
        // end must fall to 0 afterwards.
        Database db = new Database(RuntimeEnvironment.getApplication());
        db.getDistributorDetails();

        Activity_RepoAccountHistory screen = open(Activity_RepoAccountHistory.class, new Intent());
        Intent login = next(screen, Login.class);
        // Masking with both flags checks that NEW_TASK and CLEAR_TASK are both set, while other
        // flags may also be present.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(screen.isFinishing());
        assertEquals("", Constant.token);
        assertEquals(0, db.getDistributorCount());
    }
}
