// Stand-in for iText 5's com.itextpdf.text.Element: the alignment constants the app uses, taken from
// OpenPDF's com.lowagie.text.Element.
package com.itextpdf.text;

public interface Element {
    int ALIGN_CENTER = com.lowagie.text.Element.ALIGN_CENTER;
    int ALIGN_MIDDLE = com.lowagie.text.Element.ALIGN_MIDDLE;
}
