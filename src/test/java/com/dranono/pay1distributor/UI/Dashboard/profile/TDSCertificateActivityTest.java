/*
 * Checks certificate download. The screen's button saves a PDF and reports its path in an alert
 * beginning "File Location :", and the test reads that file to check the PDF header and the
 * deductee details. The second test runs a one-shot local HTTP server that promises more bytes
 * than it sends and then resets the connection. It expects FileDownloader.downloadFile to throw.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Session;
import com.dranono.pay1distributor.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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

        // The path is everything after the prefix, e.g. "File Location :/data/tds.pdf" gives
        // "/data/tds.pdf".
        File saved = new File(Session.alertMessage().substring("File Location :".length()));
        // ISO-8859-1 maps each byte to one char, so binary PDF content still allows startsWith and
        // contains checks on its text parts.
        String pdf = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-"));
        assertTrue(pdf.contains("Deductee: Ravi Kumar, Kumar Distributors"));
        assertTrue(pdf.contains("PAN: ABCPK1234F"));
    }

    @Test
    public void aDownloadCutOffMidwayIsNotTakenForDone() throws Exception {
        // Port 0 picks a free port, and a backlog of 1 is enough for the single connection; the
        // loopback address keeps the server local.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    s.setSoLinger(true, 0); // the close resets the connection, as a dropped network does
                    // Reads the request first so the reply is written only after the client has
                    // sent it.
                    s.getInputStream().read(new byte[4096]);
                    // The headers declare 1000 body bytes but only five follow, so the body is 995
                    // bytes short when the reset arrives.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n%PDF-".getBytes(StandardCharsets.US_ASCII));
                } catch (Exception ignored) {
                }
            }).start();
            File file = File.createTempFile("tds", ".pdf");
            // Any exception passes. Only a normal return, which would leave a truncated file
            // looking complete, fails the test.
            assertThrows(Exception.class, () -> FileDownloader.downloadFile("http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/x", file));
        }
    }
}
