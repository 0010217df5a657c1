/*
 * Robolectric tests for the result screen and the results files. A domain built with
 * DrawJobsTest's builders is drawn into a ResultActivity. Its rows are rebuilt from the view
 * adapter and compared with rows computed from the result lines. Other tests drive the options,
 * infos and comments boxes and check that OK writes a result file that reads back equal, with a
 * second save taking the next free name. They also export a PDF and open a saved result from the
 * domain screen's results files.
 */
package symeto.schikzal;

import static org.junit.Assert.*;
import static symeto.schikzal.DrawJobsTest.*;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;

import symeto.schikzal.central.DomainActivity;
import symeto.schikzal.common.Helpers;
import symeto.schikzal.files.ResultFilesActivity;
import symeto.schikzal.files.TextFile;
import symeto.schikzal.model.*;
import symeto.schikzal.results.*;

/** Jobs 15-16: the result screen, its files and the results files of a domain. */
@RunWith(RobolectricTestRunner.class)
public class ResultJobsTest extends Screens {

    /** Ann..Dan get two gifts each, some of them numbered marbles. */
    private static ResultActivity drawGifts(String options) {
        // Four people and five gifts; the Marble item has key Toy and count 4.
        ItemsList gifts = list("Gifts", "Gifts", "N12", "Book:Atlas", "Book:Novel", "Toy:Ball", "Toy:Kite");
        gifts.addItem(new Item("Marble", "Toy", 4, 0));
        // The one rule excludes same names. "5" is the random start the infos show, and two gifts
        // each for four people give eight lines.
        return attribution(domain("Family", list("People", "Persons", options, "Ann", "Bob", "Cid", "Dan"), gifts,
                rules("Rules", rule(ExcludeItem.EXCLUDE_SAME_NAME, "", 1))), "5", 2);
    }

    /** The rows shown: "+" on the alternate back, the second key when shown, text 1 | text 2. */
    private static ArrayList<String> shown(ResultActivity screen) {
        ListView list = screen.findViewById(R.id.listView1);
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row view is made for each position rather than read from the ListView, so
            // its text and background are the ones the adapter gives.
            View row = list.getAdapter().getView(i, null, list);
            TextView key2 = row.findViewById(R.id.textView_hdr2);
            // "+" is used only for a ColorDrawable in the help_back color; key2 text is added only
            // when the row has that view.
            boolean back = row.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) row.getBackground()).getColor() == screen.getColor(R.color.help_back);
            rows.add((back ? "+" : "-") + (key2 == null ? "" : key2.getText() + " ")
                    + ((TextView) row.findViewById(R.id.textView_text)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.textView_text2)).getText());
        }
        return rows;
    }

    private static ArrayList<String> expected(ArrayList<ResultLine> lines, boolean alternateAndKey2) {
        ArrayList<String> rows = new ArrayList<>();
        boolean back = false;
        for (int i = 0; i < lines.size(); i++) {
            ResultLine line = lines.get(i);
            // back flips on the first row and each time the first name changes, but only when
            // alternation is on: names Ann, Ann, Bob give +, +, -.
            back ^= alternateAndKey2 && (i == 0 || !line.name1.equals(lines.get(i - 1).name1));
            rows.add((back ? "+" : "-") + (alternateAndKey2 ? line.key2 + " " : "") + line.name1 + "|"
                    + DrawItem.getQualifiedName(line.name2, line.num2));
        }
        return rows;
    }

    private static File programFile(String name) {
        return Helpers.getExternalFile(RuntimeEnvironment.getApplication(), name, true);
    }

    private static ResultObject read(String name) {
        // openRead must succeed before readResult, and endRead closes the file.
        TextFile text = new TextFile(programFile(name));
        assertTrue(text.openRead());
        ResultObject result = ResultActivity.readResult(text);
        text.endRead();
        return result;
    }

    @Test
    public void resultShowsLinesAsOptionsSayAndItsInfos() {
        ResultActivity screen = drawGifts("RFNAO2");    // sorted by first name, alternate, key 2, number 2
        assertEquals("Persons", ((TextView) screen.findViewById(R.id.textView_title1)).getText().toString());
        assertEquals("Gifts", ((TextView) screen.findViewById(R.id.textView_title2)).getText().toString());
        ArrayList<ResultLine> drawn = screen.result.lines, sorted = new ArrayList<>(drawn);
        // List.sort is stable, so rows with the same first name keep their drawn order, and the
        // screen's rows must match that order.
        sorted.sort(Comparator.comparing(line -> line.name1));
        assertEquals(expected(sorted, true), shown(screen));

        box(screen, R.id.item_options);
        // After these three choices the rows come back in drawn order, without key2 and without
        // alternate backs.
        for (int no : new int[] {R.id.radio22, R.id.radio52, R.id.radio82}) click(screen, no);
        ok(screen);
        assertEquals(expected(drawn, false), shown(screen));

        box(screen, R.id.item_infos);
        ViewGroup infos = inBox(screen, R.id.linear_list);
        // Info lines are joined with line breaks so the first and last lines can be checked by
        // prefix and suffix.
        String text = "";
        for (int i = 0; i < infos.getChildCount(); i++)
            text += ((TextView) infos.getChildAt(i).findViewById(R.id.info_textView)).getText() + "\n";
        assertTrue(text, text.startsWith("Domain name : Family\nDrawing type : ATTR\n"));
        assertTrue(text, text.endsWith("Random start : 5\nMain list : People\nOther list : Gifts\nExcludes list : Rules\n"));
    }

    @Test
    public void okSavesResultAndCommentsToUniqueFileReadBackEqual() {
        ResultActivity screen = drawGifts("N12");
        box(screen, R.id.item_comments);
        type(screen, R.id.edit1, "For Christmas");
        ok(screen);
        // The box's OK only stores the comments. The screen's OK saves the result, then stays
        // disabled.
        screen.okButton.performClick();
        assertFalse(screen.okButton.isEnabled());
        assertTrue(toast(), toast().endsWith("Family-Res.txt"));
        ResultObject saved = read("Family-Res.txt");
        assertEquals("For Christmas", saved.resultInfo.comments);
        assertEquals(8, saved.lines.size());
        // What is read back equals the in-memory result, comments and eight lines included.
        assertEquals(screen.result, saved);

        ResultActivity second = drawGifts("N12");
        second.okButton.performClick();
        // Family-Res.txt now exists, so the second result gets Family-Res-2.txt.
        assertEquals(second.result, read("Family-Res-2.txt"));
    }

    @Test
    public void pdfExportWritesTheResultInfos() throws Exception {
        menu(drawGifts("N12"), R.id.item_export);
        assertTrue(toast(), toast().endsWith("Family-Res.pdf"));
        // The PDF bytes are read as UTF-8 text and searched for the info words.
        String pdf = new String(Files.readAllBytes(programFile("Family-Res.pdf").toPath()), StandardCharsets.UTF_8);
        assertTrue(pdf, pdf.contains("Result infos") && pdf.contains("Family") && pdf.contains("ATTR") && pdf.contains("People"));
    }

    @Test
    public void resultsFilesListDomainResultsAndTapShowsIt() throws Exception {
        ResultObject family = drawGifts("N12").result, other = new ResultObject(new ResultInfo(1002, "Other", "N12", 1000, 3));
        other.lines.add(new ResultLine("", "Zoe", -1, "", "Pen", -1));
        // Both results are written as results files, but only Family's belongs to the domain
        // opened below.
        for (ResultObject result : new ResultObject[] {family, other}) {
            TextFile text = new TextFile(programFile(result.resultInfo.domainName + "-Res.txt"));
            assertTrue(text.openWrite());
            ResultActivity.writeResult(text, result);
            text.endWrite();
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DomainActivity.class);
        intent.putExtra("Domain obj", domain("Family", list("People", "Persons", "N12", "Ann")));
        // Unlike JobScreens.domainScreen, this intent is not passed through a Parcel.
        DomainActivity domainScreen = Robolectric.buildActivity(DomainActivity.class, intent).setup().get();
        menu(domainScreen, R.id.item_results_files);
        ResultFilesActivity files = follow(domainScreen);
        // Other-Res.txt is not listed, so the screen shows one row.
        assertEquals(1, rows(files).size());
        // the row shows the name with unbreakable hyphens and spaces, its dot as an image
        String row = rows(files).get(0).replace('\u2011', '-').replace('\u00a0', ' ');
        assertTrue(row, row.contains("Family-Res txt"));

        tapRow(files, 0, true);
        ResultActivity shown = follow(files);
        // A result opened from a file is not new, so its OK is disabled, and it equals the result
        // that was written.
        assertFalse(shown.getIntent().getBooleanExtra("Is new", true));
        assertFalse(shown.okButton.isEnabled());
        assertEquals(family, shown.result);
    }
}
