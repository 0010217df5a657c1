/*
 * Renders one PDF page summarising a ResultInfo. It opens the page with addDocPage, writes each
 * title and text pair on a single shortened line, then wraps the comments, which are split at
 * newlines, over as many lines as fit. Every line moves curY down by 28 points, and addOneLine
 * draws "..." and reports failure once the bottom limit is reached, which stops the title loop.
 * The class declares its own curPage field, which hides PdfBase.curPage; addInfoPage sets it from
 * addDocPage's return, so both refer to the same page.
 */
package symeto.schikzal.pdf;

import android.content.res.Resources;
import android.graphics.Paint;

import symeto.schikzal.R;
import symeto.schikzal.common.Helpers;
import symeto.schikzal.common.Util;
import symeto.schikzal.results.ResultInfo;
import symeto.schikzal.root.Global;

public class ResultInfoPage extends PdfBase {
    public Resources res = Global.resources;
    public UserPage curPage;
    public Paint blackPainter = Helpers.getBlackTextPainter(14f, 0);
    public Paint headerPainter =
            Helpers.getHeaderTextPainter(res, 15.120001f, 2);
    public float curY;

    public ResultInfoPage(UserDocument doc) {
        super(doc);
    }

    public void addInfoPage(ResultInfo resultInfo) {
        curPage = addDocPage(Util.tr(R.string.result_infos));
        curY = 76;
        // The loop stops at rids.length - 1, so the last entry of the title and text arrays is not
        // drawn; texts must have at least as many entries as that.
        int[] rids = resultInfo.infosTitles();
        String[] texts = resultInfo.infosTexts();
        for(int i = 0; i < rids.length - 1; ++i) {
            // Once one entry is cut off at the page bottom, the remaining entries are skipped.
            boolean completeInfo = addLines(rids[i], texts[i], true);
            if(!completeInfo) {
                break;
            }
        }
        // Comments start only if at least one more 28-point line would still fit.
        if(curY < BOTTOM_DATA - 28) {
            String text = resultInfo.comments;
            if(!Helpers.isNullOrEmpty(text)) {
                int offset = 0;
                boolean firstLine = true;
                int loopCount = 0;
                // Each pass takes the text up to the next newline and skips past that newline;
                // "ab\ncd" yields "ab" (offset 3) and then "cd" (offset 5), and an empty line from
                // "\n\n" draws nothing because addLines ignores empty text; loopCount caps the
                // pass at 100 lines.
                while(offset < text.length()) {
                    if(loopCount++ >= 100) {
                        break;
                    }
                    int pos = text.indexOf('\n', offset);
                    String oneLine;
                    if(pos >= 0) {
                        oneLine = text.substring(offset, pos);
                    } else {
                        oneLine = text.substring(offset);
                    }
                    if(firstLine) {
                        addLines(R.string.comments, oneLine, false);
                    } else {
                        addLines(0, oneLine, false);
                    }
                    offset += oneLine.length() + 1;
                    firstLine = false;
                }
            }
        }
        // finishPage completes the page on the document once all content is drawn.
        if(curPage != null) {
            doc.finishPage(curPage.page);
        }
    }

    // si header est un tag il est suivi de " : " donc " : " ne doit pas prefixer text
    // headerRid = 0 permet de mettre des lignes additionnelles sans header prefixé devant text
    // retourne false si le texte a été tronqué en fin de page
    public final boolean addLines(int headerRid, String text, boolean oneLineOnly) {
        // Null or empty text uses no line and counts as complete.
        if(Helpers.isNullOrEmpty(text)) {
            return true;
        }
        // Text gets 485 - 14 = 471 points; the first line also loses the header's width.
        float maxWidth = MAX_DATA_WIDTH - 14;
        String header;
        if(headerRid == 0) {
            header = "";
        } else {
            header = res.getString(headerRid) + " : ";
        }
        float headerLength = 0;
        if(header.length() > 0) {
            headerLength = headerPainter.measureText(header);
        }
        if(oneLineOnly) {
            // In one-line mode the text is cut with an ellipsis to fit beside the header instead
            // of wrapping.
            return addOneLine(header, headerLength,
                    Helpers.ellipsizeTooLong(
                            text, maxWidth - headerLength, blackPainter));
        }
        // la première ligne laisse la place du header
        float lineWidth = maxWidth - headerLength;
        boolean firstLine = true;
        int loopCount = 0;
        while(text.length() > 0) {
            if(loopCount++ >= 100) {
                break;
            }
            String oneLine;
            // breakText returns how many characters fit in lineWidth; if they do not all fit, the
            // line ends after the last space at or before that point, so in "hello world foo" with
            // 10 fitting the line is "hello " and "world foo" carries on, while a prefix of only
            // spaces, or no space at all, is cut hard at n.
            int n = blackPainter.breakText(text, false, lineWidth, null);
            if(n == text.length()) {
                oneLine = text;
            } else {
                int pos = text.lastIndexOf(' ', n);
                if(pos >= 0) {
                    oneLine = text.substring(0, pos + 1);
                    if(oneLine.trim().length() <= 0) {
                        oneLine = text.substring(0, n);
                    }
                } else {
                    oneLine = text.substring(0, n);
                }
            }
            // Only the first line carries the header; later lines get the full maxWidth.
            if(headerLength > 0 && firstLine) {
                if(!addOneLine(header, headerLength, oneLine)) {
                    return false;
                }
                lineWidth = maxWidth;
                firstLine = false;
            } else {
                if(!addOneLine(null, 0, oneLine)) {
                    return false;
                }
            }
            // Drops exactly the drawn characters, keeping a break space on the previous line so
            // the next line does not start with it.
            text = text.substring(oneLine.length());
        }
        return true;
    }

    // return true si la donnée n'est pas tronquée
    public final boolean addOneLine(String header, float headerLength, String data) {
        // curY advances before the check, so starting from 76 the lines fall at 104 up to 636 (20
        // lines below 644 = BOTTOM_DATA - 56), and the 21st, at 664, draws only "..." and returns
        // false.
        curY += 28;
        if(curY < BOTTOM_DATA - 56) {
            if(headerLength > 0) {
                curPage.canvas.drawText(header, 7 + UserPage.MARGIN, curY + UserPage.MARGIN, headerPainter);
            }
            curPage.canvas.drawText(data, headerLength + 7 + UserPage.MARGIN, curY + UserPage.MARGIN, blackPainter);
            return true;
        } else {
            curPage.canvas.drawText("...", 7 + UserPage.MARGIN, curY + UserPage.MARGIN, blackPainter);
            return false;
        }
    }
}
