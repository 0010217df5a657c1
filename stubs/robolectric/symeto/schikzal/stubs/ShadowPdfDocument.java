package symeto.schikzal.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Stand-in for android.graphics.pdf.PdfDocument under Robolectric, which has no implementation of
 * it: each page is a real Canvas on a bitmap of the page's size, and writeTo writes, page by
 * page, what the pages drew as Robolectric records it (texts, rectangles, bitmaps). Registered in
 * robolectric.properties for the tests and the start runner; on a device the platform's
 * PdfDocument writes the real PDF.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    private final ArrayList<String> finishedPages = new ArrayList<>();

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        // No check that the previous page was finished, unlike the platform, which then throws
        // IllegalStateException.
        Bitmap bitmap = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888);
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas(bitmap)),
                ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        ShadowCanvas canvas = Shadow.extract(page.getCanvas());
        StringBuilder texts = new StringBuilder();
        // the canvas description holds the bitmaps only: the texts are added from its history
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent text = canvas.getDrawnTextEvent(i);
            texts.append("Text \"").append(text.text).append("\" at (").append(text.x).append(',')
                    .append(text.y).append(")\n");
        }
        finishedPages.add("Page " + page.getInfo().getPageNumber() + " (" + page.getInfo().getPageWidth()
                + "x" + page.getInfo().getPageHeight() + ")\n" + canvas.getDescription() + "\n" + texts);
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        // Writes text descriptions of the pages, not PDF bytes.
        for (String page : finishedPages)
            out.write(page.getBytes(StandardCharsets.UTF_8));
    }

    @Implementation
    protected void close() {
        finishedPages.clear();
    }
}
