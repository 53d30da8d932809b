package com.dranono.pay1distributor.UI.Dashboard.profile;

import static org.junit.Assert.assertTrue;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Session;
import com.dranono.pay1distributor.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TDSCertificateActivityTest {

    @Test
    public void downloadSavesTheCertificateAndSaysWhere() throws Exception {
        Session.logIn(Session.DISTRIBUTOR);
        TDSCertificateActivity screen = Robolectric.buildActivity(TDSCertificateActivity.class).setup().get();
        screen.findViewById(R.id.btnDownloadTds).performClick();
        Waits.until(() -> Session.alertMessage() != null && Session.alertMessage().startsWith("File Location :"), 15000);

        File saved = new File(Session.alertMessage().substring("File Location :".length()));
        String pdf = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-"));
        assertTrue(pdf.contains("Deductee: Ravi Kumar, Kumar Distributors"));
        assertTrue(pdf.contains("PAN: ABCPK1234F"));
    }
}
