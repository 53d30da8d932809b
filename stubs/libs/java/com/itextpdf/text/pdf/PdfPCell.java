// Stand-in for iText 5's com.itextpdf.text.pdf.PdfPCell, handing on to OpenPDF's com.lowagie.text.pdf.PdfPCell.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Phrase;

public class PdfPCell extends com.lowagie.text.pdf.PdfPCell {
    public PdfPCell(Phrase phrase) {
        super(phrase);
    }

    // lets Kotlin callers write cell.useAscender
    public boolean getUseAscender() {
        return isUseAscender();
    }
}
