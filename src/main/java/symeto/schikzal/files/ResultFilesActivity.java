/*
 * Lists only the files whose first line is a result header of the domain named by the intent
 * extra, and opens a chosen one in the result viewer. The Open entry of the action menu is made
 * visible and sent to the same main command as a tap; other actions go to the parent class.
 */
package symeto.schikzal.files;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;

import symeto.schikzal.R;
import symeto.schikzal.results.ResultActivity;

/**
 * The result files of one domain (extra "Domain name"); a tap or Open shows the result, the other
 * actions are those of every file.
 */
public class ResultFilesActivity extends FilesListActivity {

    public String domainName;

    @Override
    public int getBtnOkImage() { return 0; }

    @Override
    public String getHelpName() { return "results_files"; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The name is read before super.onCreate and startProcessing, since the titles and the
        // header test in getFileObject build on it.
        domainName = getIntent().getStringExtra("Domain name");
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.results_files));
        setActionBarSubtitle(domainName);
        setPanelTitle();
        startProcessing();
    }

    @Override
    public void setPanelTitle() {
        setActivityTitle(domainName + " - " + getString(R.string.results_files));
    }

    /**
     * Only files whose header is a result of this domain are listed.
     */
    @Override
    public FileTreeObject getFileObject(File file, boolean isPrivateFile) {
        String line = new TextFile(file).readFirstLine();
        // The trailing separator keeps near names apart: for domain Dice, "RSLT ;Dice;..." passes
        // but "RSLT ;Dice2;..." does not; null is returned for every other file.
        if (line == null || !line.startsWith("RSLT ;" + domainName + ";"))
            return null;
        return new FileTreeObject(true, nextFileObjectUid(), file, BaseFileObject.getFileType(isPrivateFile));
    }

    @Override
    public void executeObjectMainCommand() {
        FileTreeObject that = getCurrentFileTreeObject();
        if (that != null) ResultActivity.openResultFile(this, that.file);
        else showRequestFailure("ResultFilesActivity executeMainCommand null");
    }

    @Override
    public void onObjectPrepareActionMenu(Menu menu) {
        super.onObjectPrepareActionMenu(menu);
        MenuItem item = menu.findItem(R.id.item_open);
        if (item != null) item.setVisible(true);
    }

    @Override
    public void executeObjectAction(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.item_open) executeObjectMainCommand();
        else super.executeObjectAction(menuItem);
    }
}
