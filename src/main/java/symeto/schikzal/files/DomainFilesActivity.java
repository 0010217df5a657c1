/*
 * Lists the program's files as rows: a file whose first line is a readable domain header becomes a
 * domain row, any other file a plain row. The menu's add entry asks for a new domain name in an
 * edit box tied to command 1. processCommandOk receives that name and opens the domain screen on a
 * new domain with the default categories, passing the existing domain files along. When that
 * screen returns RESULT_OK, finishAction(7) is run.
 */
package symeto.schikzal.files;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import java.io.File;
import java.util.TreeSet;

import symeto.schikzal.R;
import symeto.schikzal.central.DomainActivity;
import symeto.schikzal.central.SettingsActivity;
import symeto.schikzal.commands.SimpleEditCommand;
import symeto.schikzal.common.Settings;
import symeto.schikzal.common.Util;
import symeto.schikzal.model.Domain;
import symeto.schikzal.model.DomainInfo;

/**
 * The launcher: the program's files, domain files first by their domain name, and the menu that
 * makes a new domain or opens the settings.
 */
public class DomainFilesActivity extends FilesListActivity {

    @Override
    public int getBtnOkImage() { return 0; }

    @Override
    public int getMenuId() { return R.menu.files_menu; }

    @Override
    public String getHelpName() { return "files"; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.app_name));
        setPanelTitle();
        startProcessing();
    }

    @Override
    public void setPanelTitle() {
        setActivityTitle(R.string.domain_files);
    }

    /**
     * A file whose first line is a readable domain header becomes a domain row, any other file a
     * plain row.
     */
    @Override
    public FileTreeObject getFileObject(File file, boolean isPrivateFile) {
        int fileType = BaseFileObject.getFileType(isPrivateFile);
        String line = new TextFile(file).readFirstLine();
        // The prefix is the DOMN tag and the SCHIKZAL mark with their separators, as Helpers
        // writes them, so a line "DOMN ;<SCHIKZAL>;..." passes. DomainInfo then parses from the
        // third field, and a header it rejects as fatal still gives a plain row.
        if (line != null && line.startsWith("DOMN ;<SCHIKZAL>;")) {
            DomainInfo domainInfo = new DomainInfo(line, 2);
            if (!domainInfo.isFatalErroneous())
                return new DomainFileObject(nextFileObjectUid(), domainInfo, file, fileType);
        }
        return new FileTreeObject(true, nextFileObjectUid(), file, fileType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_add:
                clearSelection(false);
                // The existing names serve both to propose a default name from the settings text
                // and as the names handed to the edit box; command id 1 is the one
                // processCommandOk handles.
                TreeSet<String> names = getExistingDomainNames();
                String name = Util.getDefaultName(Settings.ptr.stringTexts[1], names);
                SimpleEditCommand.showEditBox(this, 1, 1, name, R.string.new_domain, names, true);
                return true;
            case R.id.item_options:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Command 1 is the new domain's name: the domain screen opens on that empty domain.
     */
    @Override
    public void processCommandOk(int commandId, Object commandData, Bundle commandInputs) {
        if (commandId == 1) {
            Intent intent = new Intent(this, DomainActivity.class);
            intent.putExtra("Domain obj", new Domain((String) commandData, Settings.getDefaultCategories()));
            intent.putExtra("Existing names", getDomainFiles());
            startActivityForResult(intent, 201);
        }
        // finishAction(0) runs whatever the command id, after the domain screen has been started.
        finishAction(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) finishAction(7);
    }
}
