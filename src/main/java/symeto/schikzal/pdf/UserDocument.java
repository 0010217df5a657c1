package symeto.schikzal.pdf;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import symeto.schikzal.common.Debug;

/**
 * A PDF document of A4 pages, each with its cartouche (left and right texts, icon) drawn by
 * PdfBase.
 */
public class UserDocument {

    /**
     * A PdfDocument allows one open page at a time.
     */
    public PdfDocument document = new PdfDocument();
    public ArrayList<UserPage> pages = new ArrayList<>();
    public String cartoucheLeft = "";
    public String cartoucheRight = "";
    public Bitmap cartoucheIcon;
    public int allPagesCount;    // 0 while the total is not known

    public ArrayList<UserPage> getPages() {
        return pages;
    }

    public void finishPage(PdfDocument.Page page) {
        // Each page started must be finished here before the next page is started and before
        // writeTo.
        document.finishPage(page);
    }

    /**
     * Writes the finished pages to the file and closes the document.
     */
    public boolean writeTo(File file) {
        // No page may still be open when the document is written.
        try (FileOutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
            return true;
        } catch (IOException e) {
            Debug.error("UserDocument writeTo " + e.getLocalizedMessage());
            return false;
        } finally {
            // Closed even when the write fails, so the document cannot be written again or given
            // new pages.
            document.close();
        }
    }
}
