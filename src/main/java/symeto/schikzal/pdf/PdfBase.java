/*
 * Provides the page geometry shared by the PDF printers and starts new pages of a UserDocument.
 * addDocPage creates the page, draws the framed header band through drawCartouche, writes the page
 * number below the data area and the title near the top, then records the page as the current one.
 * Subclasses call addDocPage first and draw their content between the title and BOTTOM_DATA.
 */
package symeto.schikzal.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import symeto.schikzal.common.Helpers;

/*
 * Variables et methodes communes aux printers
 *  -- config mise en page
 *  -- drawCartouche
 *  -- addDocPage
 *  -- getCurPage
 */
public class PdfBase {
    /**
     * BOTTOM_DATA is 700 and MAX_DATA_WIDTH is 485; MAX_DATA_LINES is (700 - 76) / 28 = 22.28,
     * truncated to 22, and it is not final.
     */
    public static final float BOTTOM_DATA = 721 - 21;
    public static final float RIGHT_DATA = 499;
    public static int MAX_DATA_LINES = (int)((BOTTOM_DATA - 76) / 28);
    public static final float MAX_DATA_WIDTH = RIGHT_DATA - 14;

    public UserPage curPage;
    public UserDocument doc;


    public PdfBase(UserDocument doc) {
        this.doc = doc;
    }

    public UserPage addDocPage(String title) {
        // The new page is numbered one more than the pages the document already holds.
        UserPage pg = new UserPage(doc, doc.getPages().size() + 1);
        drawCartouche(pg, doc.cartoucheLeft, doc.cartoucheRight, doc.cartoucheIcon);

        String pageText = "";
        int allPagesCount = doc.allPagesCount;
        int pageNumber = pg.page.getInfo().getPageNumber();
        // With allPagesCount 10 and page 3 the footer reads "3 / 10"; with allPagesCount 0 or less
        // it reads "3".
        if(allPagesCount > 0) { // si allPagesCount est initialisé => numero de page suivi de "/totalcount"
            pageText = pageNumber + " / " + allPagesCount;
        } else {
            pageText = String.valueOf(pageNumber);
        }
        Paint p = Helpers.getBlackTextPainter(10.5f, 2);
        float x = Helpers.getXForText(0, pageText, 0, RIGHT_DATA, true, p);
        // The number goes at y 714.7, below BOTTOM_DATA.
        pg.drawText(pageText, x, BOTTOM_DATA + 14.7f, p);

        // curPage is set before the title is drawn, so getCurPage returns this page once
        // addDocPage returns.
        curPage = pg;
        p = Helpers.getBlackTextPainter(20, 1);
        x = Helpers.getXForText(0, title, 0, RIGHT_DATA, true, p);
        curPage.canvas.drawText(title, x + UserPage.MARGIN, 112, p);

        return curPage;
    }
    public UserPage getCurPage() {
        return curPage;
    }

    /**
     * Draws a band 499 wide and 36 high, grey fill first and then a 2-point black outline so the
     * outline stays visible, plus the icon scaled to 30 by 30 at the band's top-left when icon is
     * not null; the left text sits at fixed x 85 and the right text's x is computed against
     * RIGHT_DATA - 7.
     */
    public static void drawCartouche(UserPage page, String left, String right, Bitmap icon) {
        int carHeight = 36;
        int iconSize = carHeight - 6;
        RectF rect = new RectF(0, 0, RIGHT_DATA, carHeight);
        Paint fillPaint = new Paint();
        fillPaint.setColor(Color.LTGRAY);
        fillPaint.setStyle(Paint.Style.FILL);
        page.canvas.drawRect(page.offsetted(rect), fillPaint);

        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2);
        page.canvas.drawRect(page.offsetted(rect), p);

        rect = new RectF(0, 0, iconSize, iconSize);
        if(icon != null)
            page.canvas.drawBitmap(icon, null, page.offsetted(rect), null);

        p = Helpers.getBlackTextPainter(13, 2);
        page.canvas.drawText(left, 85, 74.4f, p);
        float x = Helpers.getXForText(0, right, 0, RIGHT_DATA - 7, false, p);
        page.canvas.drawText(right, x + UserPage.MARGIN, 67.6f, p);
    }
}
