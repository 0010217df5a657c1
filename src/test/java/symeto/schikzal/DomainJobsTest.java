/*
 * Drives the domain screen through the JobScreens helpers (menu, type, okBox, saveClicked, confirm
 * and others) and checks the files and model they leave behind. The first group covers saving,
 * overwriting, renaming, duplicating, categories, options, infos and leaving unsaved. The second
 * adds items lists and excludes lists, both typed and predefined. The third edits, copies and
 * deletes list rows. Saved files are read back as text, so the tests pin the "DOMN
 * ;<SCHIKZAL>;name;" header and the "ITLT" and "COMT" lines.
 */
package symeto.schikzal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static symeto.schikzal.model.ExcludeItem.*;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import symeto.schikzal.central.DomainActivity;
import symeto.schikzal.central.ExcludesListActivity;
import symeto.schikzal.central.ItemsListActivity;
import symeto.schikzal.common.Settings;
import symeto.schikzal.files.DomainFilesActivity;
import symeto.schikzal.model.Domain;

/** Jobs 6, 7 and 8: the domain screen, adding lists, and the list rows. */
@RunWith(RobolectricTestRunner.class)
public class DomainJobsTest extends JobScreens {

    // ............ job 6: the domain screen ............

    @Test
    public void newDomainSavesToItsNamePlusSuffixFile() throws Exception {
        // Creates "Family" from the files screen and opens it; a domain never saved goes to its
        // name plus "-Dmn.txt", and savedFileName records that name.
        DomainFilesActivity files = launcher();
        menu(files, R.id.item_add);
        type(files, R.id.edit1, "Family");
        okBox(files);
        DomainActivity domain = open(files);
        saveClicked(domain);
        assertTrue(read("Family-Dmn.txt").startsWith("DOMN ;<SCHIKZAL>;Family;"));
        assertEquals("Family-Dmn.txt", domain.savedFileName);
    }

    @Test
    public void nameOfAnExistingDomainFileAsksThenOverwritesIt() throws Exception {
        // fam.txt already holds a domain named Family, so saving a new Family must ask first. The
        // file is unchanged until the confirm is accepted, and then no Family-Dmn.txt is created
        // beside it.
        write("fam.txt", "Family");
        var domain = domainScreen(domain("Family", items("Kids")), launcher().getDomainFiles());
        saveClicked(domain);
        assertFalse(read("fam.txt").contains("Kids"));
        confirm(R.string.confirm_overwrite).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(read("fam.txt").contains("ITLT ;Kids;"));
        assertFalse(file("Family-Dmn.txt").exists());
    }

    @Test
    public void openedDomainSavesItsCommentsToItsOwnFile() throws Exception {
        DomainActivity domain = opened("old.txt", "Family");
        menu(domain, R.id.item_comments);
        type(domain, R.id.edit1, "Sunday lunch");
        okBox(domain);
        saveClicked(domain);
        assertTrue(read("old.txt").contains("COMT ;Sunday lunch"));
        // The folder must still hold only old.txt, so an opened domain is saved in place rather
        // than to a new file.
        assertEquals(1, file("old.txt").getParentFile().list().length);
    }

    @Test
    public void renameRefusesAnExistingDomainNameAndSavesUnderTheNewName() throws Exception {
        write("other.txt", "Other");
        var domain = domainScreen(domain("Family"), launcher().getDomainFiles());
        menu(domain, R.id.item_name);
        type(domain, R.id.edit1, "Other");
        // OK stays disabled while the typed name matches an existing domain.
        assertFalse(okEnabled(domain));
        type(domain, R.id.edit1, "Kin");
        okBox(domain);
        saveClicked(domain);
        assertTrue(read("Kin-Dmn.txt").startsWith("DOMN ;<SCHIKZAL>;Kin;"));
    }

    @Test
    public void duplicateGetsAUniqueNameAndSavesAsANewFile() throws Exception {
        DomainActivity domain = opened("fam.txt", "Family");
        menu(domain, R.id.item_duplicate);
        // Duplicating proposes the first free numbered name; saving writes a new file and leaves
        // the original untouched.
        assertEquals("Family-2", edit1(domain));
        okBox(domain);
        saveClicked(domain);
        assertTrue(read("Family-2-Dmn.txt").startsWith("DOMN ;<SCHIKZAL>;Family-2;"));
        assertTrue(read("fam.txt").startsWith("DOMN ;<SCHIKZAL>;Family;"));
    }

    @Test
    public void categoriesChangedOfferResetWhichRestoresTheSettings() {
        var domain = domainScreen(domain("Family"), null);
        // Reset is offered only while the categories differ from the settings defaults. "Pets"
        // lands at index 4, after the four default categories that the infos test shows.
        assertFalse(offered(domain, R.id.item_reset));
        menu(domain, R.id.item_categories);
        type(domain, R.id.edit1, "Pets");
        inBox(domain, R.id.btn_add).performClick();
        okBox(domain);
        assertEquals("Pets", domain.domain.domainInfo.categories[4]);
        assertTrue(offered(domain, R.id.item_reset));
        menu(domain, R.id.item_reset);
        assertTrue(Arrays.equals(Settings.getDefaultCategories(), domain.domain.domainInfo.categories));
        assertFalse(offered(domain, R.id.item_reset));
    }

    @Test
    public void optionsBoxSetsTheDomainOptions() {
        var domain = domainScreen(domain("Family"), null);
        menu(domain, R.id.item_options);
        inBox(domain, R.id.radio11).performClick();
        okBox(domain);
        // The chosen radio button sets the options text that is checked here.
        assertEquals("LN12", domain.domain.domainInfo.options);
    }

    @Test
    public void infosShowTheDomain() {
        Domain family = domain("Family");
        family.domainInfo.comments = "Sunday";
        var domain = domainScreen(family, null);
        menu(domain, R.id.item_infos);
        // In the infos text each field ends with '|', and the categories are joined by spaces.
        assertTrue(infos(domain).matches("Domain.*Family\\|.*Persons Tasks Gifts Games .*Sunday\\|"));
    }

    @Test
    public void backOnANeverSavedDomainAsksBeforeLeaving() {
        var domain = domainScreen(domain("Family"), null);
        // Back on a domain that was never saved opens the confirm, and the screen finishes only
        // after the positive button.
        domain.onBackPressed();
        AlertDialog dialog = confirm(R.string.confirm_no_save);
        assertFalse(domain.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(domain.isFinishing());
    }

    // ............ job 7: adding lists ............

    @Test
    public void addedItemsListAndExcludesListOpenTheirScreens() throws Exception {
        var domain = domainScreen(domain("Family"), null);
        menu(domain, R.id.item_add_items_list);
        type(domain, R.id.edit1, "Kids");
        okBox(domain);
        // OK on the add box opens the new list's screen directly.
        ItemsListActivity items = open(domain);
        assertEquals("Kids", items.getItemsList().name);
        domain.finishActionMode(); // the new row is selected: its action bar covers the menu
        menu(domain, R.id.item_add_excludes_list);
        type(domain, R.id.edit1, "Rules");
        okBox(domain);
        ExcludesListActivity excludes = open(domain);
        assertEquals("Rules", excludes.getExcludesList().name);
        // Rows show the category then the name; excludes lists show "<Excludes>" instead of a
        // category.
        assertTrue(rows(domain).containsAll(Arrays.asList("Persons Kids", "<Excludes> Rules")));
    }

    @Test
    public void eachPredefinedListIsOfferedWhileAbsent() {
        var domain = domainScreen(domain("Family"), null);
        int[] predefined = {R.id.item_heads_or_tails, R.id.item_drawing_straws, R.id.item_6_dices,
                R.id.item_52_cards, R.id.item_tarots, R.id.item_same_key_excludes};
        // Each predefined entry disappears once its list exists. After all six are added, the
        // predefined submenu itself is no longer offered.
        for (int id : predefined) {
            assertTrue(offered(domain, id));
            menu(domain, id);
            assertFalse(offered(domain, id));
        }
        assertFalse(offered(domain, R.id.item_predefined_lists));
        // The five items lists follow the order they were added in, so index 3 is the 52 cards.
        assertEquals(5, domain.domain.itemsLists.size());
        assertEquals(52, domain.domain.itemsLists.get(3).getItemsCount());
        assertTrue(domain.domain.excludesLists.get(0).hasExcludeWithType(EXCLUDE_SAME_KEY));
    }

    // ............ job 8: list rows ............

    @Test
    public void openedListComesBackEditedOnOk() throws Exception {
        var domain = domainScreen(domain("Family", items("Kids")), null);
        ItemsListActivity list = openRow(domain);
        menu(list, R.id.item_add);
        type(list, R.id.edit1, "Ann");
        okBox(list);
        saveClicked(list);
        // Saving on the list screen does not touch the domain yet; only after returnTo hands back
        // the list screen's result does the domain hold Ann and count as modified.
        assertEquals(0, domain.domain.itemsLists.get(0).getItemsCount());
        returnTo(domain, list, 202);
        assertEquals("Ann", domain.domain.itemsLists.get(0).list.get(0).name);
        assertTrue(domain.isModified());
    }

    @Test
    public void rowCopyGetsAUniqueName() {
        var domain = domainScreen(domain("Family", items("Kids", item("Ann"))), null);
        tapRow(domain, 0, false);
        action(domain, R.id.item_copy_list);
        // Copy proposes a unique name and copies the items with the list.
        assertEquals("Kids-2", edit1(domain));
        okBox(domain);
        assertEquals("[Persons Kids, Persons Kids-2]", rows(domain).toString());
        assertEquals("Ann", domain.domain.getItemsListWithName("Kids-2").list.get(0).name);
    }

    @Test
    public void rowDeleteAsksThenRemovesTheList() {
        var domain = domainScreen(domain("Family", excludes("Rules")), null);
        tapRow(domain, 0, false);
        action(domain, R.id.item_delete);
        // Delete asks first: the row stays until the box is confirmed with OK.
        assertEquals(1, rows(domain).size());
        okBox(domain);
        assertEquals(0, rows(domain).size());
        assertTrue(domain.domain.excludesLists.isEmpty());
    }
}
