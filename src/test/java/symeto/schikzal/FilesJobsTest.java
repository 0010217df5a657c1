/*
 * Drives the launcher's file list under Robolectric. Domain and other text files are written
 * straight into the private or public external folder, then the launcher is started. The tests
 * check the listed rows, the new-domain box, opening a domain, and the row actions for infos,
 * delete, rename, moving between folders and export. FAMILY is a small domain file in the tagged,
 * semicolon-separated line format the app reads. grantPublicAccess must run before writing into
 * the public folder and before launching, or public files and the public move stay out of reach.
 */
package symeto.schikzal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import symeto.schikzal.central.DomainActivity;
import symeto.schikzal.common.Helpers;
import symeto.schikzal.files.DomainFilesActivity;

/** Jobs 1-4: the launcher's list, a new domain, opening a domain file and the file actions. */
@RunWith(RobolectricTestRunner.class)
public class FilesJobsTest extends Screens {

    /**
     * One domain with two categories and the items list Kids. Its ITEM lines give name, empty key,
     * units and offset, so Ann has 1 unit and Bob 2.
     */
    static final String FAMILY = "DOMN ;<SCHIKZAL>;Family;N12;1000;\nCATS ;Persons;Tasks;\n"
            + "ITLT ;Kids;Persons;N12;\nITEM ;Ann;;1;0;\nITEM ;Bob;;2;0;\nENDL ;\nENDD ;\n";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static File write(boolean isPrivate, String name, String text) throws IOException {
        // isPrivate chooses the folder, and an existing file of that name is overwritten.
        File file = new File(Helpers.getExternalDir(app(), isPrivate), name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }

    static void grantPublicAccess() {
        // The external storage must be mounted and both storage permissions granted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Chooses a row action that shows a box and gives the box the time a user takes. */
    static void box(DomainFilesActivity files, int itemId) {
        action(files, itemId);
        settle();
    }

    static String boxTexts(DomainFilesActivity files) {
        LinearLayout lines = inBox(files, R.id.linear_list);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < lines.getChildCount(); i++)
            all.append(((TextView) lines.getChildAt(i).findViewById(R.id.info_textView)).getText()).append('|');
        return all.toString();
    }

    @Test
    public void launcherListsDomainAndOtherFilesWithSizesPrivateBeforePublic() throws IOException {
        grantPublicAccess();
        // The same domain is written in both folders, so the rows must show where each copy lives.
        write(true, "Family-Dmn.txt", FAMILY);
        write(false, "Family-Dmn.txt", FAMILY);
        char[] text = new char[1500];
        Arrays.fill(text, 'x');
        File notes = write(true, "notes.txt", new String(text));
        DomainFilesActivity files = launcher();
        // Three rows: the private domain, the public domain and notes.
        assertEquals(3, rows(files).size());
        assertTrue(rows(files).get(0).trim().startsWith("Family (Family"));
        assertTrue(files.allFileObjects.first().isPrivateFile());
        // The 1500 bytes show as "2 kb". The row uses no-break spaces and a non-breaking hyphen so
        // it does not wrap inside the name or size.
        assertTrue(rows(files).get(2).contains("notes\u00a0txt\u00a0\u20112\u00a0kb"));

        File zed = write(true, "Zed-Dmn.txt", FAMILY.replace("Family", "Zed"));
        // Adding the two files in both orders must still put notes.txt last, so the order does not
        // follow the input.
        for (File[] read : new File[][] {{zed, notes}, {notes, zed}}) {
            files.allFileObjects.clear();
            files.addFiles(read, true);
            assertEquals("notes.txt", files.allFileObjects.last().getLoweredFileName());
        }
    }

    @Test
    public void newDomainBoxRefusesEmptyOrInvalidNameThenOpensTheDomainScreen() throws IOException {
        write(true, "Family-Dmn.txt", FAMILY);
        DomainFilesActivity files = launcher();
        menu(files, R.id.item_add);
        TextView name = inBox(files, R.id.edit1);
        // A domain file already exists when the box proposes "D-2".
        assertEquals("D-2", name.getText().toString());
        TextView ok = inBox(files, R.id.btn_ok);
        // Empty and blank names, names with "/" or ":", and the name of an existing domain are all
        // refused.
        for (String refused : new String[] {"", "  ", "a/b", "a:b", "Family"}) {
            type(files, R.id.edit1, refused);
            assertFalse(refused, ok.isEnabled());
        }
        type(files, R.id.edit1, "Friends");
        assertTrue(ok.isEnabled());
        ok(files);
        DomainActivity domain = follow(files);
        assertEquals("Friends", domain.domain.domainInfo.domainName);
        assertTrue(domain.domain.itemsLists.isEmpty());
    }

    @Test
    public void tapOpensTheDomainWithItsListsAndTheRowShowsItsInfos() throws IOException {
        write(true, "Family-Dmn.txt", FAMILY);
        DomainFilesActivity files = launcher();
        tapRow(files, 0, true);
        DomainActivity domain = follow(files);
        assertEquals("Family", domain.domain.domainInfo.domainName);
        assertEquals(1, rows(domain).size());
        assertTrue(rows(domain).get(0).contains("Kids"));
        // Ann's 1 unit plus Bob's 2 units make 3.
        assertEquals(3, domain.domain.itemsLists.get(0).getUnitiesCount());
        action(files, R.id.item_infos);
        String infos = boxTexts(files);
        assertTrue(infos, infos.contains(": Family|") && infos.contains(": N12|"));
    }

    @Test
    public void damagedFileOpensWithWarningWhileUnreadableOrForeignFileFails() throws IOException {
        // Bob's unit count of 0 makes that line bad.
        File file = write(true, "Family-Dmn.txt", FAMILY.replace("ITEM ;Bob;;2;0;", "ITEM ;Bob;;0;0;"));
        DomainFilesActivity files = launcher();
        tapRow(files, 0, true);
        assertEquals(app().getString(R.string.bad_line), toast());
        DomainActivity domain = follow(files);
        // The bad line is left out and the rest still opens, with Ann alone.
        assertEquals(1, domain.domain.itemsLists.get(0).getItemsCount());

        // The file is overwritten with text that is not a domain file.
        write(true, "Family-Dmn.txt", "Family;notes\n");
        while (Shadows.shadowOf(files).getNextStartedActivity() != null) ;
        tapRow(files, 0, true);
        assertEquals(app().getString(R.string.request_failure), toast());
        assertNull(Shadows.shadowOf(files).getNextStartedActivity());

        assertTrue(file.delete());
        // A file deleted after listing fails the same way.
        tapRow(files, 0, true);
        assertEquals(app().getString(R.string.request_failure), toast());
        assertNull(Shadows.shadowOf(files).getNextStartedActivity());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheFile() throws IOException {
        File file = write(true, "Family-Dmn.txt", FAMILY);
        DomainFilesActivity files = launcher();
        tapRow(files, 0, false);
        box(files, R.id.item_delete);
        // Deleting waits for the confirm box, and the file is still there until OK.
        assertEquals("Delete the domain Family", ((TextView) inBox(files, R.id.textView_text)).getText().toString());
        assertTrue(file.exists());
        ok(files);
        assertFalse(file.exists());
        assertEquals("[*** no files ***]", rows(files).toString());
    }

    @Test
    public void renameChangesTheSuffixToKeepTheNameUnique() throws IOException {
        File file = write(true, "Family-Dmn.txt", FAMILY);
        // Other.txt takes the name that "other" will ask for.
        write(true, "Other.txt", "");
        DomainFilesActivity files = launcher();
        tapRow(files, 0, false);
        box(files, R.id.item_rename);
        TextView suffix = inBox(files, R.id.textView_suffix);
        assertEquals("Family-Dmn", ((TextView) inBox(files, R.id.edit1)).getText().toString());
        assertEquals(".txt", suffix.getText().toString());
        type(files, R.id.edit1, "other");
        // The suffix turns to "-2.txt" for "other" although the taken file is "Other.txt", so
        // names are compared without case.
        assertEquals("-2.txt", suffix.getText().toString());
        type(files, R.id.edit1, "Kin");
        // A free name keeps the plain suffix.
        assertEquals(".txt", suffix.getText().toString());
        type(files, R.id.edit1, "other");
        ok(files);
        assertFalse(file.exists());
        assertTrue(new File(file.getParentFile(), "other-2.txt").exists());
        assertEquals(app().getString(R.string.file_renamed) + " other-2.txt", toast());
    }

    @Test
    public void moveToPublicNeedsAccessAndKeepsTheNameUniqueThere() throws IOException {
        File privateFile = write(true, "Family-Dmn.txt", FAMILY);
        RoboMenu menu = new RoboMenu(app());
        DomainFilesActivity files = launcher();
        tapRow(files, 0, false);
        // One RoboMenu is inflated once and prepared again for each launcher.
        files.getMenuInflater().inflate(R.menu.files_action_menu, menu);
        files.onObjectPrepareActionMenu(menu);
        // Without public access the move to public is hidden.
        assertFalse(menu.findItem(R.id.item_public).isVisible());

        grantPublicAccess();
        // The lowercase file "family-dmn.txt" already takes the name in the public folder.
        write(false, "family-dmn.txt", "taken");
        // The launcher is started again so its list includes the public folder.
        files = launcher();
        tapRow(files, 0, false);
        files.onObjectPrepareActionMenu(menu);
        assertTrue(menu.findItem(R.id.item_public).isVisible());
        assertFalse(menu.findItem(R.id.item_private).isVisible());
        action(files, R.id.item_public);
        File publicDir = Helpers.getExternalDir(app(), false);
        assertFalse(privateFile.exists());
        // The moved file gets "-2" because the public name is taken regardless of case.
        assertTrue(new File(publicDir, "Family-Dmn-2.txt").exists());

        tapRow(files, 0, false);
        action(files, R.id.item_private);
        // Moving back keeps "Family-Dmn-2.txt", since that name is free in the private folder.
        assertTrue(new File(privateFile.getParentFile(), "Family-Dmn-2.txt").exists());
        assertFalse(new File(publicDir, "Family-Dmn-2.txt").exists());
    }

    @Test
    public void exportOffersTheFileToOtherApps() throws IOException {
        write(true, "Family-Dmn.txt", FAMILY);
        DomainFilesActivity files = launcher();
        tapRow(files, 0, false);
        action(files, R.id.item_export);
        Intent chooser = Shadows.shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent of plain text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The stream's text must end with the file name, so the send points at that file.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("Family-Dmn.txt"));
    }
}
