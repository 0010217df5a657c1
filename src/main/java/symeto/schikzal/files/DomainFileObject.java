/*
 * Tree entry for a domain file, shown as the bold domain name followed by the file label in
 * parentheses, all in italics when public. It sorts ahead of other file entries, and among domain
 * entries by domain name, type, file name and branch id. Opening reads the file into a Domain and
 * starts DomainActivity with the domain, file name, privacy flag and the currently listed domain
 * files, for request code 201. The info action shows the domain info, and any other action goes to
 * FileTreeObject.
 */
package symeto.schikzal.files;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Menu;

import java.io.File;

import symeto.schikzal.R;
import symeto.schikzal.central.DomainActivity;
import symeto.schikzal.commands.CommandInfos;
import symeto.schikzal.common.Helpers;
import symeto.schikzal.common.Util;
import symeto.schikzal.model.Domain;
import symeto.schikzal.model.DomainInfo;

public class DomainFileObject extends FileTreeObject {

    public DomainInfo domainInfo;
    public String domainName;

    public DomainFileObject(int branchUid, DomainInfo domainInfo, File file, int fileType) {
        super(true, branchUid, file, fileType);
        this.domainInfo = domainInfo;
        // The name is taken once from the domain info at construction.
        domainName = domainInfo.domainName;
    }

    @Override
    public String getActionTitleString() {
        return domainName;
    }

    @Override
    public CharSequence getText(Context context, boolean linkToSubPanel) {
        // Joined as spanned text, so the file name keeps the images of its dots.
        CharSequence suffix = TextUtils.concat(" (", super.getText(context, linkToSubPanel), ")");
        SpannableString spannable = new SpannableString(TextUtils.concat(domainName, suffix));
        // Bold covers only the domain name, not the parenthesised suffix.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, domainName.length(), 0);
        if (!isPrivateFile()) {
            spannable.setSpan(new StyleSpan(Typeface.ITALIC), 0, spannable.length(), 0);
        }
        return spannable;
    }

    @Override
    public int compareTo(BaseFileObject another) {
        // Returns -1 so domain entries come first, matching the 1 that BaseFileObject.compareTo
        // returns from the other side.
        if (!(another instanceof DomainFileObject)) return -1;
        DomainFileObject other = (DomainFileObject) another;
        int domainNameTest = domainName.compareTo(other.domainName);
        if (domainNameTest == 0) domainNameTest = fileType - other.fileType;
        if (domainNameTest == 0) domainNameTest = getFileName().compareTo(other.getFileName());
        // Branch id is the last tie-breaker, so two entries for the same domain and file do not
        // compare as 0, which would make a TreeSet keep only one of them.
        if (domainNameTest == 0) domainNameTest = branchUid - other.branchUid;
        return domainNameTest;
    }

    @Override
    public void executeAction(FilesListActivity filesActivity, int actionId) {
        switch (actionId) {

            case R.id.item_open:
                TextFile textFile = new TextFile(this.file);
                Domain domain;
                // If the file can't be opened, a domain is obtained from Helpers.domainFatalError
                // instead, so both branches meet at the same error check below.
                if (!textFile.openRead()) {
                    domain = Helpers.domainFatalError(true, 1, "domain file open failure", null);
                }
                else {
                    domain = Helpers.getDomain(textFile);
                    textFile.endRead();
                }
                if (domain.domainInfo.isFatalErroneous()) {
                    filesActivity.showRequestFailure("DomainFileObject domain null");
                }
                else {
                    // Non-fatal errors only raise a toast with the warning, and the domain still
                    // opens.
                    if (domain.domainInfo.isErroneous()) {
                        filesActivity.showToast(domain.domainInfo.getWarningMsg());
                    }
                    Intent editDomainIntent = new Intent(filesActivity, DomainActivity.class);
                    editDomainIntent.putExtra("Domain obj", domain);
                    editDomainIntent.putExtra("Saved file name", getFileName());
                    editDomainIntent.putExtra("Is private saved", isPrivateFile());
                    // The extra is the DomainFiles built from the entries listed now, parcelled
                    // through DomainFiles.
                    editDomainIntent.putExtra("Existing names", filesActivity.getDomainFiles());
                    filesActivity.startActivityForResult(editDomainIntent, 201);
                }
                break;

            case R.id.item_infos:
                CommandInfos.showInfos(filesActivity, domainInfo);
                break;

            default:
                super.executeAction(filesActivity, actionId);
        }
    }

    @Override
    public void executeMainCommand(FilesListActivity filesActivity) {
        // The main command (e.g. a tap on the line) opens the domain.
        executeAction(filesActivity, R.id.item_open);
    }

    @Override
    public String deleteMsg() {
        String message = Util.tr(R.string.conf_del_domain);
        message += " ";
        message += domainName;
        return message;
    }

    @Override
    public void onPrepareActionMenu(FilesListActivity filesActivity, Menu menu) {
        updateItemVisibility(menu, R.id.item_open, true);
        updateItemVisibility(menu, R.id.item_infos, true);
        // Open and info are enabled here, and the plain file items are then set by FileTreeObject.
        super.onPrepareActionMenu(filesActivity, menu);
    }

}
