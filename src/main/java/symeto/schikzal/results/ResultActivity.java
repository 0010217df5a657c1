/*
 * Displays one drawing result as a list and lets the user save it, change its presentation options
 * and comments, or export its infos as a one-page PDF. On a first start the result and its unsaved
 * flag come from the intent extras. After a recreation they come from the saved state, under the
 * same two keys that onSaveInstanceState and openResultFile write. Results are stored as text: a
 * semicolon-separated "RSLT ;" header, one "LINE" line per result line, then comment lines.
 * readResult parses that format back, and openResultFile starts this screen on what it reads.
 */
package symeto.schikzal.results;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

import symeto.schikzal.R;
import symeto.schikzal.commands.CommandInfos;
import symeto.schikzal.commands.CommandOptions;
import symeto.schikzal.commands.SimpleEditCommand;
import symeto.schikzal.common.Debug;
import symeto.schikzal.common.Helpers;
import symeto.schikzal.common.LocalCalendar;
import symeto.schikzal.common.Settings;
import symeto.schikzal.files.TextFile;
import symeto.schikzal.pdf.ResultInfoPage;
import symeto.schikzal.pdf.UserDocument;
import symeto.schikzal.root.FragmentedActivity;

/**
 * Shows a drawing result; OK saves a new result to a result file of the program, and the menu
 * gives its infos, its presentation options, its comments and a PDF of its infos.
 */
public class ResultActivity extends FragmentedActivity {

    public ResultObject result;
    public boolean isNew;    // a result not saved yet
    public ListView list;

    @Override
    public int getLayoutId() { return R.layout.activity_result; }

    @Override
    public int getMenuId() { return R.menu.result_menu; }

    @Override
    public String getHelpName() { return "result"; }

    /**
     * OK stays enabled only until the first successful save, because okClicked clears isNew.
     */
    @Override
    public boolean canClickOk() { return isNew; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved bundle wins over the intent so that options and comments changed after the
        // start survive a recreation; the keys must match those written below and in
        // openResultFile.
        Bundle source = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        result = source.getParcelable("result obj");
        isNew = source.getBoolean("Is new");
        list = activityFrame.findViewById(R.id.listView1);
        setActionBarTitle(getString(R.string.drawing_result));
        setActionBarSubtitle(result.resultInfo.domainName);
        setActivityTitle(result.resultInfo.primaryName + " - " + ResultInfo.getDrawTypeString(result.resultInfo.drawingType));
        displayLines();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the OK button on return: it is enabled only while no command box is active
        // and the result is still unsaved.
        callUpdateControlsEnabling(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("result obj", result);
        outState.putBoolean("Is new", isNew);
    }

    public final void displayLines() {
        // A fresh adapter is built each time, so the rows are redrawn from the result's current
        // state, e.g. after the options change.
        list.setAdapter(new ResultAdapter(activityFrame, result));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ResultInfo info = result.resultInfo;
        switch (item.getItemId()) {
            case R.id.item_infos:
                CommandInfos.showInfos(this, info);
                return true;
            case R.id.item_options:
                // The codes handed to the boxes here must match the codes tested in
                // onCommandObjectOk, where 1 means options and 2 means comments.
                CommandOptions.showBoxForResult(this, 1, info.options, info.drawingType);
                return true;
            case R.id.item_comments:
                SimpleEditCommand.showEditBox(this, 2, 3, info.comments, R.string.update_comments);
                return true;
            case R.id.item_export:
                writePdf();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Command 1 gives new presentation options, command 2 new comments.
     */
    @Override
    public void onCommandObjectOk(int code, Object data, Bundle args) {
        if (code == 1) {
            result.resultInfo.options = (String) data;
            // The options change how the lines are shown, so the list is rebuilt; new comments are
            // only stored, as nothing on this screen shows them.
            displayLines();
        } else if (code == 2) {
            result.resultInfo.comments = (String) data;
        }
        // The super call refreshes the OK button now that the box has answered.
        super.onCommandObjectOk(code, data, args);
    }

    /**
     * The file is named from the domain name and the result suffix (settings text 5), kept unique
     * among the program's files.
     */
    @Override
    public void okClicked() {
        // getDomainFileName makes the name unique; in the tests, "Family-Dmn" gives
        // "Family-Dmn-3.txt" when the plain name and the -2 name are both taken.
        String fileName = Helpers.getDomainFileName(this, result.resultInfo.domainName + Settings.ptr.stringTexts[5]);
        File file = Helpers.getExternalFile(this, fileName, true);
        TextFile textFile = new TextFile(file);
        // A null file or a failed open leads to the failure toast; isNew then stays true, so OK
        // remains available for another try.
        if (file != null && textFile.openWrite()) {
            writeResult(textFile, result);
            textFile.endWrite();
            // Clearing isNew disables OK so the same result is not written to a second file, and
            // RESULT_OK tells the calling screen that a file was saved.
            isNew = false;
            setResult(RESULT_OK);
            showToast(Helpers.getIconedFileMsg(this, getString(R.string.save_success), fileName, true));
        } else {
            showRequestFailure("ResultActivity save " + fileName);
        }
        callUpdateControlsEnabling(true);
    }

    public final void writePdf() {
        ResultInfo info = result.resultInfo;
        TreeSet<String> programNames = new TreeSet<>(Helpers.getLoweredProgramFileNames(this));
        // Names are compared in lower case; when the name is taken, a number goes before the last
        // extension, as in "a.b.txt" becoming "a.b-2.txt" in the tests.
        String fileName = Helpers.getSuffixedFileName(info.domainName + Settings.ptr.stringTexts[5] + ".pdf", programNames);
        File file = Helpers.getExternalFile(this, fileName, true);
        UserDocument doc = new UserDocument();
        doc.cartoucheLeft = info.domainName;
        doc.cartoucheRight = LocalCalendar.minuteDate(LocalCalendar.getMinutesNow());
        doc.cartoucheIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.games24);
        // The document holds a single page, the infos page added on the next line.
        doc.allPagesCount = 1;
        new ResultInfoPage(doc).addInfoPage(info);
        // A null file or a failed write gives the failure toast instead of the success message.
        if (file != null && doc.writeTo(file))
            showToast(Helpers.getIconedFileMsg(this, getString(R.string.pdf_written), fileName, true));
        else
            showRequestFailure("ResultActivity pdf " + fileName);
    }

    // .................... Result files ....................

    /**
     * Writes the header "RSLT ;" read by ResultInfo(line, 1) followed by the names of the lists,
     * one "LINE" line per result line (ResultLine.resultString), then the comments.
     */
    public static void writeResult(TextFile file, ResultObject result) {
        ResultInfo info = result.resultInfo;
        // The field order is the contract with readResult, which takes the three names from fields
        // 8, 9 and 10 (field 0 is "RSLT "). Null names are written empty, and nullForEmpty turns
        // them back into null on reading.
        file.wrt.println("RSLT ;" + info.domainName + ';' + ResultInfo.getDrawTypeString(info.drawingType) + ';'
                + info.options + ';' + info.time + ';' + info.randomSeed + ';' + info.firstTitle + ';'
                + info.secondTitle + ';' + emptyForNull(info.primaryName) + ';' + emptyForNull(info.otherName) + ';'
                + emptyForNull(info.excludesName) + ';');
        // readResult recognizes these lines by their "LINE;" start; any other line that is not a
        // comment earns a warning there.
        for (ResultLine line : result.lines)
            file.wrt.println(line.resultString("LINE"));
        Helpers.writeComments(file, info.comments);
    }

    /**
     * Reads what writeResult wrote; null when the file is not a result file. A bad line is left
     * out with a warning in the result infos.
     */
    public static ResultObject readResult(TextFile file) {
        String header = file.readLine();
        // Empty files and files of another kind give null, which openResultFile reports as a
        // failure.
        if (header == null || !header.startsWith("RSLT ;"))
            return null;
        ResultInfo info = new ResultInfo(header, 1);
        // A header without a domain name is refused as a whole.
        if (info.domainName == null)
            return null;
        ArrayList<String> fields = Helpers.extractStrings(header);
        // With fewer than 11 fields the three names keep whatever ResultInfo(header, 1) gave them.
        if (fields.size() >= 11) {
            info.primaryName = nullForEmpty(fields.get(8));
            info.otherName = nullForEmpty(fields.get(9));
            info.excludesName = nullForEmpty(fields.get(10));
        }
        ResultObject result = new ResultObject(info);
        String text;
        while ((text = file.readLine()) != null) {
            // Reading goes on past bad lines: an unparsable LINE is dropped with warning 5, and an
            // unknown line is logged and flagged with warning 9.
            if (text.startsWith("LINE;")) {
                ResultLine line = ResultLine.fromArray(Helpers.extractStrings(text));
                if (line != null) result.lines.add(line);
                else info.setWarning(5, null);
            } else if (text.startsWith(Helpers.COMMENT_PREFIX)) {
                // Each comment line is added to the comments read so far, without its prefix.
                info.comments = Helpers.addCommentLine(info.comments, text.substring(Helpers.COMMENT_PREFIX.length()));
            } else {
                Debug.error("ResultActivity readResult bad line " + text);
                info.setWarning(9, null);
            }
        }
        return result;
    }

    public static String emptyForNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * An empty name and an absent one read back the same, as null.
     */
    public static String nullForEmpty(String text) {
        return Helpers.isNullOrEmpty(text) ? null : text;
    }

    /**
     * Opens the result of a result file, or shows a failure when it cannot be read.
     */
    public static void openResultFile(FragmentedActivity activity, File file) {
        TextFile textFile = new TextFile(file);
        ResultObject result = null;
        // If the file cannot be opened, result stays null and the failure branch below handles it.
        if (textFile.openRead()) {
            result = readResult(textFile);
            textFile.endRead();
        }
        if (result == null) {
            activity.showRequestFailure("ResultActivity open " + file.getName());
            return;
        }
        Intent intent = new Intent(activity, ResultActivity.class);
        intent.putExtra("result obj", result);
        // An opened result counts as saved, so OK stays disabled on the new screen.
        intent.putExtra("Is new", false);
        activity.startActivity(intent);
    }
}
