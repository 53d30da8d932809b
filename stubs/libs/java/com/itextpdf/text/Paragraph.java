// Stand-in for iText 5's com.itextpdf.text.Paragraph, handing on to OpenPDF's com.lowagie.text.Paragraph.
package com.itextpdf.text;

public class Paragraph extends com.lowagie.text.Paragraph {
    public Paragraph(String text) {
        super(text);
    }
}
