/*
 * Opens the certificate list for the seeded distributor. It checks that the screen stores a
 * profile containing a "service_info" key, and that the first row is the TDS certificate, whose
 * tap starts TDSCertificateActivity.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Session;
import com.dranono.pay1distributor.Utils.Pay1Library;
import com.dranono.pay1distributor.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertificateActivityTest {

    @Test
    public void keepsTheProfileAndItsTdsRowOpensTheTdsCertificate() throws Exception {
        Session.logIn(Session.DISTRIBUTOR);
        CertificateActivity screen = Robolectric.buildActivity(CertificateActivity.class).setup().get();
        // The profile is fetched asynchronously after the screen opens, so the stored string is
        // awaited for up to 15 s before its content is checked.
        Waits.until(() -> !Pay1Library.getProfile().isEmpty(), 15000);
        assertTrue(Pay1Library.getProfile(), Pay1Library.getProfile().contains("\"service_info\""));

        // The first child of rvReports is the first row; its txtCertificate label is both checked
        // and tapped.
        TextView row = ((RecyclerView) screen.findViewById(R.id.rvReports)).getChildAt(0).findViewById(R.id.txtCertificate);
        assertEquals("TDS Certificate", row.getText().toString());
        row.performClick();
        assertEquals(TDSCertificateActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
