/*
 * Opens one PDF page on a UserDocument's PdfDocument and adds itself to the document's page list.
 * Its drawing helpers then shift coordinates by the margin, so callers measure from inside that
 * margin.
 */
package symeto.schikzal.pdf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;

/**
 * One A4 page of a UserDocument; drawText and offsetted add the 48-unit page margin.
 */
public class UserPage {

    public static final int MARGIN = 48;

    public PdfDocument.Page page;
    public Canvas canvas;

    public UserPage(UserDocument doc, int pageNumber) {
        page = doc.document.startPage(new PdfDocument.PageInfo.Builder(595, 842, pageNumber).create());
        canvas = page.getCanvas();
        doc.pages.add(this);
    }

    public void drawText(String text, float x, float y, Paint paint) {
        canvas.drawText(text, x + MARGIN, y + MARGIN, paint);
    }

    /**
     * Returns a new rectangle and leaves the given one unchanged; for example (0, 0, 100, 20)
     * becomes (48, 48, 148, 68).
     */
    public RectF offsetted(RectF rect) {
        return new RectF(rect.left + MARGIN, rect.top + MARGIN, rect.right + MARGIN, rect.bottom + MARGIN);
    }
}
