// Stand-in for iText 5's com.itextpdf.text.Document (not used: AGPL), handing on to OpenPDF's
// com.lowagie.text.Document (com.github.librepdf:openpdf), which writes the PDF.
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {
}
