/*
 * Abstract list screen showing the files of a private directory and, when external storage access
 * is granted, of a public directory, as sorted tree entries. startProcessing asks for storage
 * permission while Global.permsRequired is still false, loads both directories into a sorted set
 * through the subclass's getFileObject, and builds the list; a later grant reloads it. Actions on
 * the selected entry go to its FileTreeObject, and confirmed dialog commands return to
 * onCommandObjectOk, which deletes or renames the file. The finishAction codes choose how the list
 * is redrawn.
 */
package symeto.schikzal.files;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.util.SortedSet;
import java.util.TreeSet;

import symeto.schikzal.R;
import symeto.schikzal.adapters.SelectablesListActivity;
import symeto.schikzal.adapters.TreeSimpleText;
import symeto.schikzal.common.Debug;
import symeto.schikzal.common.Helpers;
import symeto.schikzal.root.Global;

/////////////////////////////////////////////////////////////////
//                        File Activity                        //
/////////////////////////////////////////////////////////////////

public abstract class FilesListActivity extends SelectablesListActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

	public File privateDirectory;
	public File publicDirectory;
	public boolean canAccessPublic;
	/**
	 * Ordered by BaseFileObject.compareTo, so domain entries come first; entries comparing as 0
	 * are kept only once.
	 */
	public TreeSet<BaseFileObject> allFileObjects;
	/**
	 * Reset to 100000 on each reload; the first id handed out is 100001.
	 */
	public int nextFileUid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkPublicAccess();
		// The private directory is fetched with type 1, matching the private file type.
		privateDirectory = TextFile.getDir(this, "Schizkal", 1);
	}

	public void checkPublicAccess() {
		canAccessPublic = Helpers.canReadWritePublic(this);
		if (canAccessPublic) {
			publicDirectory = TextFile.getDir(this, "Schizkal", 2);
		}
	}

	@Override
	public void executeObjectMainCommand() {
		FileTreeObject that = getCurrentFileTreeObject();
		if (that != null) that.executeMainCommand(this);
		else showRequestFailure("FileTreeActivity executeMainCommand control null");
	}

	@Override
	public void executeObjectAction(MenuItem menuItem) {
		FileTreeObject that = getCurrentFileTreeObject();
		if (that != null) that.executeAction(this, menuItem.getItemId());
		else showRequestFailure("FileTreeActivity executeObjectAction control null");
	}

	public abstract FileTreeObject getFileObject(File file, boolean isPrivateFile);

	@Override
	public void onObjectPrepareActionMenu(Menu menu) {
		FileTreeObject that = getCurrentFileTreeObject();
		if (that != null) that.onPrepareActionMenu(this, menu);
		else showRequestFailure("FileTreeActivity onObjectPrepareActionMenu control null");
	}

	public void fillFilesMaps(boolean detach) {
		allFileObjects = new TreeSet<>();
		nextFileUid = 100000;
		// Selection is cleared before the set is rebuilt, since the old entries are discarded.
		if (detach) clearSelection(false);
        if (canAccessExtFiles()) {
            addFiles(privateDirectory.listFiles(), true);
            if (hasPublicAccess()) {
                // With access granted but no public directory, only private files are listed.
                if (publicDirectory == null) return;
                addFiles(publicDirectory.listFiles(), false);
            }
        }
        else showToast(R.string.no_files_access);
	}

	public void setPanelTitle() { }

    public boolean canAccessExtFiles() {
        return privateDirectory != null;
    }

	public void startProcessing() {
		if (!Global.permsRequired) {
			checkPublicAccess();
			if (!hasPublicAccess()) {
				ActivityCompat.requestPermissions(
						this,
						new String[] {
								Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE},
						1
				);
			}
		}
		// Set after the first pass, so later calls skip the permission request.
		Global.permsRequired = true;
        // Selection is cleared only without saved state, so a restored selection survives
        // recreation.
        fillFilesMaps(savedState == null);
        fillNewList();
		super.startProcessing(false);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)  {
        // Both requested permissions must be granted; the length of 2 matches the two asked for.
        if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            checkPublicAccess();
            setPanelTitle();
            fillFilesMaps(false);
            replaceList();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean hasPublicAccess() { return canAccessPublic; }

	public void addFiles(File[] files, boolean isPrivateFile) {
		// listFiles gives null when a directory can't be listed, and getFileObject may return null
		// to skip a file.
		if (files == null) return;
		for (File file : files) {
            if (file == null) continue;
            FileTreeObject fto = getFileObject(file, isPrivateFile);
			if (fto != null) addToMap(fto);
		}
	}

	public void addToMap(FileTreeObject fto) {
		allFileObjects.add(fto);
	}

	public boolean hasFileObjects() {
		return allFileObjects != null && !allFileObjects.isEmpty();
	}

	public SortedSet<BaseFileObject> getObjectSet() {
		return allFileObjects;
	}

	public void processCommandOk(int commandId, Object commandData, Bundle commandInputs) { }
	
	@Override
	public void onCommandObjectOk(int commandId, Object commandData, Bundle commandInputs) {
		FileTreeObject that = getCurrentFileTreeObject();
		if (that != null) {
			switch (commandId) {
			
			// Confirmed delete, issued by FileTreeObject with id 3.
			case 3:
				File file = that.file;
				boolean fileDeleted = file.delete();
				if (fileDeleted) finishActionDeleting(that);
				else finishActionFailure("file delete non ok");
				break;
				
			// Confirmed rename from the edit box with id 8; commandData holds the new name.
			case 8:
				String newFileName = (String) commandData;
				file = that.file;
				File parentDir = file.getParentFile();
				// The file is renamed within its own directory.
				File newFile = new File(parentDir, newFileName);
				File targetFile = file.renameTo(newFile) ? newFile : null;
				if (targetFile == null) Debug.error("FileHelpers processRename echec ");
				if (targetFile != null) {
					// that.file still holds the old file here, so this compares the old and new
					// names, and the toast shows only if they differ.
					boolean nameUnchanged = that.getFileName().equals(targetFile.getName());
					that.file = targetFile;
					if (!nameUnchanged) showToast(getString(R.string.file_renamed) + " " + that.getFileName());
					// Code 7 reloads from disk, because the entry's sort key in the set changed in
					// place.
					finishAction(7);
				}
				else finishActionFailure("file rename non ok");
				break;
			
			default:
				finishAction(0);
			}
		}
		else processCommandOk(commandId, commandData, commandInputs);
	}

	public int getNoFileMsgId() { return R.string.no_files; }

	@Override
	public void populateTree() {
		SortedSet<BaseFileObject> objects = getObjectSet();
		if (!objects.isEmpty()) {
            for (BaseFileObject fto : objects) {
                addObject(fto);
            }
        }
		else {
			// An empty set shows one placeholder line instead.
			addObject(new TreeSimpleText("*** " + getString(getNoFileMsgId()) + " ***", 0));
		}
	}

	public TreeSet<String> getExistingDomainNames() {
		return getDomainFiles().getExistingDomainNames();
	}

	public DomainFiles getDomainFiles() {
		DomainFiles domainFiles = new DomainFiles();
		// Walks the set in sort order, so domain entries come out sorted by domain name.
		for (BaseFileObject fileObject : getObjectSet()) {
			if (!(fileObject instanceof DomainFileObject)) continue;
			DomainFileObject domainFileObject = (DomainFileObject) fileObject;
			String domainName = domainFileObject.domainName;
			String fileName = domainFileObject.getFileName();
			boolean isPrivateFile = domainFileObject.isPrivateFile();
			domainFiles.domains.add(domainName);
			String prefix = isPrivateFile ? "L" : "U";
			domainFiles.prefixedFileNames.add(prefix + fileName);
		}
		return domainFiles;
	}

	public int nextFileObjectUid() {
		// Pre-increment, so each call returns a new id.
		return ++nextFileUid;
	}

	public void finishAction(int resultCode) {
        switch (resultCode) {

            // 3 rebuilds the list from the current set, 2 only refreshes the lines, 7 reloads
            // files from disk first; other codes only re-enable controls.
            case 3:
                replaceList();
                break;

			case 2:
				refreshLines();
				break;

            case 7:
            	fillFilesMaps(true);
                replaceList();
                break;

            default:
        }
		callUpdateControlsEnabling(true);
	}

	public void finishActionFailure(String dialogTitle) {
		showRequestFailure(dialogTitle);
		callUpdateControlsEnabling(true);
	}
	
	public void finishActionDeleting(FileTreeObject fto) {
		// The entry is removed from the set and the selection cleared before redrawing.
		allFileObjects.remove(fto);
		clearSelection(false);
		replaceList();
		callUpdateControlsEnabling(true);
	}

	public FileTreeObject getCurrentFileTreeObject() {
		FileTreeObject fto = null;
		// A selected object that is not a FileTreeObject is logged and gives null, which callers
		// report as a request failure.
		try {
			fto = (FileTreeObject) getSelectedObject();
		}
		catch (ClassCastException e) {
			Debug.error("FileListActivity getFileObject ClassCastException " + e.getLocalizedMessage());
		}
		return fto;
	}

}
