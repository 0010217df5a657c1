/*
 * Tree entry wrapping one File, with its displayed label, its action menu and its actions: delete,
 * export, move between private and public storage, and rename. Delete and rename only open a
 * confirmation or name dialog with command ids 3 and 8, and FilesListActivity.onCommandObjectOk
 * carries them out once confirmed. A move renames the file into the other storage directory,
 * adding a suffix when the name is taken, then updates this object's file and type.
 */
package symeto.schikzal.files;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.Menu;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

import symeto.schikzal.R;
import symeto.schikzal.commands.ConfirmCommand;
import symeto.schikzal.commands.FileNameCommand;
import symeto.schikzal.common.Debug;
import symeto.schikzal.common.Helpers;
import symeto.schikzal.common.Util;

public class FileTreeObject extends BaseFileObject {

    public File file;

    public FileTreeObject(boolean isLevel1, int branchUid, File file, int fileType) {
        super(isLevel1, branchUid, fileType);
        this.file = file;
    }

    public String getFileName() {
        return file.getName();
    }

    @Override
    public String getActionTitleString() {
        return getFileName();
    }

    @Override
    public CharSequence getText(Context context, boolean linkToSubPanel) {
        String fileName = getFileName();
        int bytes = (int) file.length();
        if (bytes >= 0) {
            // Size is rounded up to whole units of 1000 bytes: 1500 bytes gives (1500 + 999) /
            // 1000 = 2, and an empty file gives 0.
            bytes += 999;
            fileName += " -";
            fileName += bytes / 1000;
            fileName += "\u00a0kb";
        }
        SpannableString spannable;
        if (fileName == null) spannable = new SpannableString("");
        else {
            // A non-breaking space and a non-breaking hyphen keep the label from wrapping at those
            // points, and the slash becomes a fraction slash.
            String spaceHyphenSolidusSubstituted = fileName.replace(' ', '\u00a0').replace('-', '\u2011').replace('/','\u2044');
            // Dots become a placeholder that an image span covers below; replace swaps char for
            // char, so dot positions in the earlier string match this one.
            String bothSubstituted = spaceHyphenSolidusSubstituted.replace('.', '\u00a0');
            spannable = new SpannableString(bothSubstituted);
            if (!bothSubstituted.equals(spaceHyphenSolidusSubstituted)) { // there was point(s)
                // The smaller point image is used when the px100 dimension resolves to at most
                // 150.
                int pointResourceId = context.getResources().getDimension(R.dimen.px100) <= 150 ? R.mipmap.point14 : R.mipmap.point17;
                int index = -1;
                while (true) {
                    // Searching from index + 1 finds each dot in turn, e.g. "a.b.txt" gives 1,
                    // then 3, then -1.
                    index = spaceHyphenSolidusSubstituted.indexOf('.', index + 1);
                    if (index < 0) break;
                    else spannable.setSpan(new ImageSpan(context, pointResourceId, ImageSpan.ALIGN_BASELINE), index, index + 1, 0);
                }
            }
        }
        if (!isPrivateFile()) {
            spannable.setSpan(new StyleSpan(Typeface.ITALIC), 0, spannable.length(), 0);
        }
        return spannable;
    }

    public void onPrepareActionMenu(FilesListActivity filesActivity, Menu menu) {
        updateItemVisibility(menu, R.id.item_delete, true);
        // Make private shows only for public files; make public also needs read/write access to
        // public storage.
        updateItemVisibility(menu, R.id.item_private, !isPrivateFile());
        updateItemVisibility(menu, R.id.item_public, Helpers.canReadWritePublic(filesActivity) && isPrivateFile());
        updateItemVisibility(menu, R.id.item_rename, true);
        updateItemVisibility(menu, R.id.item_export, true);
    }

    public void executeAction(FilesListActivity filesActivity, int actionId) {
        switch (actionId) {

            case R.id.item_delete:
                ConfirmCommand.showConfirm(filesActivity, 3, deleteMsg(), 0);
                break;

            case R.id.item_export:
                File file = this.file;
                Helpers.sendFile(filesActivity, file);
                filesActivity.finishAction(0);
                break;

            case R.id.item_private:
            case R.id.item_public:
                file = this.file;
                boolean isPrivateFile = isPrivateFile();
                boolean targetIsPrivate = !isPrivateFile;
                String fileName = file.getName();
                // Names are first checked in the target directory; on a clash the current
                // directory's names are added too, so the suffixed name is new in both.
                TreeSet<String> loweredOldNames = Helpers.getLoweredDataFileNames(filesActivity, targetIsPrivate);
                if (Helpers.lowerContains(fileName, loweredOldNames)) {
                    loweredOldNames.addAll(Helpers.getLoweredDataFileNames(filesActivity, isPrivateFile));
                    fileName = Helpers.getSuffixedFileName(fileName, loweredOldNames);
                }
                File targetDir = Helpers.getExternalDir(filesActivity, targetIsPrivate);
                File targetFile = null;
                if (targetDir != null) {
                    targetFile = new File(targetDir, fileName);
                    // renameTo reports failure by returning false, and the null target then leads
                    // to the failure path below.
                    if (!file.renameTo(targetFile)) {
                        Debug.error("FilesHelpers processMoving echec rename public ?", isPrivateFile);
                        targetFile = null;
                    }
                }
                else {
                    Debug.error("FilesUtil processMoving echec nouveau dir null public ?", isPrivateFile);
                }
                if (targetFile != null) {
                    this.file = targetFile;
                    // isPrivateFile() still reads the old type here, so its negation flips it,
                    // e.g. private 1 becomes public 2.
                    fileType = getFileType(!isPrivateFile());
                    filesActivity.finishAction(3);
                }
                else {
                    filesActivity.finishActionFailure("FileTreeObject processMove");
                }
                break;

            case R.id.item_rename:
                // The lowered names of program files are passed to the rename dialog with command
                // id 8.
                ArrayList<String> programFileNames = Helpers.getLoweredProgramFileNames(filesActivity);
                FileNameCommand.showEditBox(filesActivity, 8, getFileName(), R.string.rename, programFileNames);
                break;

            default:
        }
    }

    public String deleteMsg() {
        String message = Util.tr(R.string.conf_del_file);
        message += " ";
        message += getFileName();
        return message;
    }

    /**
     * Does nothing by default; DomainFileObject overrides it to open the domain.
     */
    public void executeMainCommand(FilesListActivity filesActivity) { }

    @Override
    public int getLineIconId(boolean expanded) {
        // Lock icon for private files, open lock for public ones.
        return isPrivateFile() ? R.mipmap.ic_lock : R.mipmap.ic_unlock;
    }

    @Override
    public int getMenuId() {
        return R.menu.files_action_menu;
    }

}
