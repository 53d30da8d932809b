/*
 * Reaches the price list through the home screen's share sheet with its first preset, then checks
 * the prices with the margin added, the PDF that Share sends and the Edit Margin sheet. sharedPdf
 * taps Share and reads the recorded ACTION_SEND Intent. It then rebuilds the file path in the
 * public Downloads/Pay1 folder from the stream Uri and extracts the text of page 1 with the
 * com.lowagie PDF reader, so that prices can be checked in both the list and the PDF.
 */
package com.dranono.pay1distributor.UI.dhanak;

import static com.dranono.pay1distributor.UI.dhanak.Session.row;
import static com.dranono.pay1distributor.UI.dhanak.Session.settle;
import static com.dranono.pay1distributor.UI.dhanak.Session.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.dranono.pay1distributor.R;
import com.google.android.material.textfield.TextInputLayout;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SharePhoneListActivityTest {
    /**
     * A fresh price list for each test, built in setUp.
     */
    private SharePhoneListActivity screen;

    /** Opens the price list as the home screen's share sheet does with its first preset, a ₹500 margin. */
    @Before
    public void setUp() throws Exception {
        Session.login(Session.DISTRIBUTOR);
        DhanakHomeActivity home = Robolectric.buildActivity(DhanakHomeActivity.class).setup().get();
        settle();
        home.findViewById(R.id.btnShare).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.radio_button_1).performClick();
        sheet.findViewById(R.id.btnGo).performClick();
        // The price list is built from the Intent the home screen recorded, so it starts with the
        // preset margin.
        screen = Robolectric.buildActivity(SharePhoneListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private View phone(String model) {
        // Throws an AssertionError when no row shows this model.
        return row(screen.findViewById(R.id.recyclerSharePhone), R.id.txtName, model);
    }

    /** The text of the PDF that Share hands to the chosen app. */
    private String sharedPdf() throws Exception {
        screen.findViewById(R.id.txtShareList).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity();
        // The share Intent must be a send of a PDF stream, and the extracted text depends on that.
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The path is rebuilt from the Downloads folder, the Pay1 subfolder and the Uri's last
        // segment, so the test reads the file the screen wrote.
        File file = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Pay1"),
                pdf.getLastPathSegment());
        return new PdfTextExtractor(new PdfReader(file.getPath())).getTextFromPage(1);
    }

    @Test
    public void listsThePricesWithTheMarginAndSharesThemAsAPdf() throws Exception {
        assertEquals("₹500 Margin Added", text(screen, R.id.txtMargin));
        // The ₹500 margin is added to each price: a base of 9999 becomes 10499, and a defect price
        // of 10999 becomes 11499.
        assertEquals("₹10499", text(phone("Galaxy M14"), R.id.txtPrice));
        assertEquals("₹11499", text(phone("Redmi Note 12"), R.id.txtDefectPrice));

        String pdf = sharedPdf();
        assertTrue(pdf, pdf.contains("Galaxy M14"));
        assertTrue(pdf, pdf.contains("10499"));
        assertTrue(pdf, pdf.contains("11499"));
        // The defect text also appears in the PDF, not only the adjusted prices.
        assertTrue(pdf, pdf.contains("Minor scratches"));
    }

    @Test
    public void editMarginAsksForAnAmountThenRepricesTheListAndThePdf() throws Exception {
        screen.findViewById(R.id.txtEditMargin).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Go with an empty amount shows a field error on the sheet instead of repricing the list.
        sheet.findViewById(R.id.btnGo).performClick();
        assertEquals("Please Enter Margin Amount", ((TextInputLayout) sheet.findViewById(R.id.textInputLayout)).getError());

        sheet.findViewById(R.id.rbPercentage).performClick();
        assertEquals("5", ((EditText) sheet.findViewById(R.id.edtAmount)).getText().toString());
        sheet.findViewById(R.id.btnGo).performClick();
        assertTrue(!sheet.isShowing());
        assertEquals("5% Margin Added", text(screen, R.id.txtMargin));
        // Five percent of 9999 is 499.95, giving 10498.95, which is shown as ₹10498, so the
        // fractional part is dropped rather than rounded.
        assertEquals("₹10498", text(phone("Galaxy M14"), R.id.txtPrice));
        assertTrue(sharedPdf().contains("10498"));

        screen.findViewById(R.id.txtEditMargin).performClick();
        sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edtAmount)).getText().append("7.5");
        sheet.findViewById(R.id.btnGo).performClick();
        assertEquals("₹75 Margin Added", text(screen, R.id.txtMargin));
    }
}
