/*
 * Robolectric tests for the items list and excludes list screens. Each test builds a domain with
 * the JobScreens builders and opens the list screen of the domain's first row. It then drives that
 * screen through option menu entries, row selections and command boxes, and checks the shown rows
 * together with the list model the screen holds. The excludes tests keep the domain screen in a
 * field, so a test can send the list screen's result back to it and check the domain's copy.
 */
package symeto.schikzal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static symeto.schikzal.model.ExcludeItem.*;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import symeto.schikzal.central.DomainActivity;
import symeto.schikzal.central.ExcludesListActivity;
import symeto.schikzal.central.ItemsListActivity;
import symeto.schikzal.model.Domain;
import symeto.schikzal.model.ExcludeItem;
import symeto.schikzal.model.ExcludesList;
import symeto.schikzal.model.Item;
import symeto.schikzal.model.ItemsList;

/** Jobs 9 and 10: the items list and excludes list screens, opened from the domain screen. */
@RunWith(RobolectricTestRunner.class)
public class ListJobsTest extends JobScreens {

    // ............ job 9: items list ............

    static ItemsListActivity itemsScreen(ItemsList... lists) throws Exception {
        // Only items lists are passed, so row 0 is the first of them; the null existing names give
        // the screen an empty set.
        return openRow(domainScreen(domain("Family", lists), null));
    }

    @Test
    public void addedItemGetsTheItemPrefixNameAndADuplicateIsRefused() throws Exception {
        var list = itemsScreen(items("Kids", item("Ann")));
        // The add box proposes P-2. Typing Ann, a name already in the list, disables OK, while Bob
        // enables it and is added after Ann.
        menu(list, R.id.item_add);
        assertEquals("P-2", edit1(list));
        type(list, R.id.edit1, "Ann");
        assertFalse(okEnabled(list));
        type(list, R.id.edit1, "Bob");
        okBox(list);
        // Rows read key then name, and a null key leaves a leading blank.
        assertEquals("[ Ann,  Bob]", rows(list).toString());
    }

    @Test
    public void modifiedItemKeepsItsRowWithTheNewValues() throws Exception {
        var list = itemsScreen(items("Kids", item("Ann")));
        // false selects the row rather than opening it, which gives action() the row's action
        // menu.
        tapRow(list, 0, false);
        action(list, R.id.item_modify);
        type(list, R.id.edit2, "girl");
        type(list, R.id.edit3, "3");
        okBox(list);
        assertEquals("[girl Ann]", rows(list).toString());
        // The count lives only in the model, so it is checked there rather than in the row.
        assertEquals(3, list.getItemsList().list.get(0).count);

        tapRow(list, 0, false);
        action(list, R.id.item_modify);
        // The count is emptied and the screen recreated, to check that the box and its empty field
        // come back with OK still disabled.
        type(list, R.id.edit3, "");
        var rotated = rotated(list);
        assertEquals("", ((TextView) inBox(rotated, R.id.edit3)).getText().toString());
        assertFalse(okEnabled(rotated));
    }

    @Test
    public void copiedItemGetsAFreeName() throws Exception {
        var list = itemsScreen(items("Kids", new Item("Ann", "girl", 2, 0)));
        tapRow(list, 0, false);
        action(list, R.id.item_copy_item);
        // The copy box proposes Ann-2, and the copy keeps Ann's key and her count of 2.
        assertEquals("Ann-2", edit1(list));
        okBox(list);
        assertEquals("[girl Ann, girl Ann-2]", rows(list).toString());
        assertEquals(2, list.getItemsList().getItemWithName("Ann-2").count);
    }

    @Test
    public void deletedItemAfterConfirmLeavesTheList() throws Exception {
        var list = itemsScreen(items("Kids", item("Ann"), item("Bob")));
        tapRow(list, 0, false);
        // Delete opens a confirming box whose OK removes the selected first row, leaving Bob.
        action(list, R.id.item_delete);
        okBox(list);
        assertEquals(1, rows(list).size());
        assertEquals("Bob", list.getItemsList().list.get(0).name);
    }

    @Test
    public void nameAndCategoryChangeTheList() throws Exception {
        var list = itemsScreen(items("Kids"), items("Teens"));
        menu(list, R.id.item_nam_cat);
        // Teens is the name of the domain's other items list, so OK stays disabled until a free
        // name is typed.
        type(list, R.id.edit1, "Teens");
        assertFalse(okEnabled(list));
        type(list, R.id.edit1, "Young");
        ((Spinner) inBox(list, R.id.spinner1)).setSelection(1);
        okBox(list);
        assertEquals("Young", list.getItemsList().name);
        assertEquals("Tasks", list.getItemsList().category);
        assertEquals("Young - Items", ((TextView) list.findViewById(R.id.textView_title)).getText().toString());
    }

    @Test
    public void sortingOptionSortsTheRows() throws Exception {
        var list = itemsScreen(items("Kids", item("Bob"), item("Ann")));
        // At first the rows keep the order in which the items were given.
        assertEquals("[ Bob,  Ann]", rows(list).toString());
        menu(list, R.id.item_options);
        // The radio11 choice turns options N12 into LN12 and sorts the rows by name.
        inBox(list, R.id.radio11).performClick();
        okBox(list);
        assertEquals("LN12", list.getItemsList().listOptions);
        assertEquals("[ Ann,  Bob]", rows(list).toString());
    }

    @Test
    public void commentsAreKeptWithTheList() throws Exception {
        var list = itemsScreen(items("Kids"));
        menu(list, R.id.item_comments);
        type(list, R.id.edit1, "From school");
        okBox(list);
        assertEquals("From school", list.getItemsList().comments);
        // Changing only the comments is enough to mark the list as modified.
        assertTrue(list.isModified());
    }

    @Test
    public void infosShowTheListCounts() throws Exception {
        var list = itemsScreen(items("Kids", new Item("Ann", null, 3, 0), item("Bob")));
        menu(list, R.id.item_infos);
        // The infos show the domain, the list, the category, 2 items and their counts summed (3 +
        // 1 = 4), each line ending in "|" as infos joins them.
        assertTrue(infos(list).matches(".*Family\\|.*Kids\\|.*Persons\\|.*: 2\\|.*: 4\\|"));
    }

    @Test
    public void itemsFromAnotherListOfTheCategoryAreClonedOrCounted() throws Exception {
        ItemsList teens = items("Teens", new Item("Ann", null, 3, 0), new Item("Bob", null, 5, 0),
                item("Cid"), new Item("Dan", "boy", 1, 0));
        var list = itemsScreen(items("Kids", new Item("Ann", null, 2, 0),
                new Item("Bob", null, 9998, 0), new Item("Dan", "girl", 1, 0)), teens);
        // Add list is offered because Teens shares the Persons category with Kids; showAddListBox
        // opens its box for Teens directly.
        assertTrue(offered(list, R.id.item_add_list));
        list.showAddListBox("Teens");
        inBox(list, R.id.btn_select_all).performClick();
        okBox(list);
        ItemsList kids = list.getItemsList();
        // Trace: Ann's 2 + 3 gives 5. Bob keeps 9998 although Teens holds 5 more. Dan stays Kids'
        // girl because Teens' Dan has another key. Cid, missing from Kids, arrives with count 1.
        assertEquals(5, kids.getItemWithName("Ann").count);
        assertEquals(9998, kids.getItemWithName("Bob").count);
        assertEquals("girl", kids.getItemWithName("Dan").key);
        assertEquals(1, kids.getItemWithName("Cid").count);
        // Cid is a copy, not the object still held by the Teens list.
        assertNotSame(list.domain.getItemsListWithName("Teens").getItemWithName("Cid"), kids.getItemWithName("Cid"));
    }

    @Test
    public void drawingIsOfferedFromTwoUnits() throws Exception {
        var list = itemsScreen(items("Kids", item("Ann")));
        // With one item of count 1 the drawing entry is hidden; once a second item is added it is
        // offered.
        assertFalse(offered(list, R.id.item_drawing));
        menu(list, R.id.item_add);
        okBox(list);
        assertTrue(offered(list, R.id.item_drawing));
    }

    // ............ job 10: excludes list ............

    DomainActivity domain;

    /** The first excludes list's screen (the domain has Kids: Ann, Bob). */
    ExcludesListActivity excludesScreen(ExcludesList... lists) throws Exception {
        // Kids is added after the excludes lists. openRow opens row 0, which these tests expect to
        // be the first excludes list passed.
        Domain family = domain("Family", lists);
        family.addList(items("Kids", item("Ann"), item("Bob")));
        // The domain screen is kept so that a test can return the list screen's result to it.
        domain = domainScreen(family, null);
        return openRow(domain);
    }

    static ExcludeItem exclude(ExcludesListActivity screen, int index) {
        return screen.getExcludesList().list.get(index);
    }

    @Test
    public void renameRefusesAnotherListName() throws Exception {
        var screen = excludesScreen(excludes("Rules"));
        menu(screen, R.id.item_list_name);
        // Kids already names the domain's items list, and the box refuses that name for an
        // excludes list too.
        type(screen, R.id.edit1, "Kids");
        assertFalse(okEnabled(screen));
        type(screen, R.id.edit1, "Never");
        okBox(screen);
        assertEquals("Never", screen.getExcludesList().name);
    }

    @Test
    public void eachDirectKindIsAddedOnce() throws Exception {
        var screen = excludesScreen(excludes("Rules"));
        int[] kinds = {R.id.item_add_same_key, R.id.item_add_same_name, R.id.item_add_key_in_key, R.id.item_add_key_contains_key};
        // Each of the four kinds is added straight from the menu, with no box, and its entry is
        // hidden once the list holds it. Rows keep the order of adding, so the last kind is at
        // index 3.
        for (int id : kinds) {
            assertTrue(offered(screen, id));
            menu(screen, id);
            assertFalse(offered(screen, id));
        }
        assertEquals(4, rows(screen).size());
        assertEquals(EXCLUDE_KEY_CONTAINS_KEY, exclude(screen, 3).excludeType);
    }

    @Test
    public void boxedKindIsAddedAndItsDuplicateRefused() throws Exception {
        var screen = excludesScreen(excludes("Rules"));
        menu(screen, R.id.item_add_max_same_key);
        // Max same key asks for a count. A second rule with the same count, 2, is refused, while
        // one with 3 is added after it.
        type(screen, R.id.edit_count, "2");
        okBox(screen);
        menu(screen, R.id.item_add_max_same_key);
        type(screen, R.id.edit_count, "2");
        assertFalse(okEnabled(screen));
        type(screen, R.id.edit_count, "3");
        okBox(screen);
        assertEquals(2, rows(screen).size());
        assertEquals(2, exclude(screen, 0).count);
        assertEquals(3, exclude(screen, 1).count);
    }

    @Test
    public void nameNameExcludeIsPickedFromTheItemsAndItsDuplicateRefused() throws Exception {
        var screen = excludesScreen(excludes("Rules"));
        // Pass 0 picks the first two names, Ann and Bob, and saves the rule. Pass 1 picks them
        // again and leaves the box open, whose OK must then be disabled.
        for (int pass = 0; pass < 2; pass++) {
            menu(screen, R.id.item_add_name_name);
            ListView names = inBox(screen, R.id.listView1);
            names.performItemClick(null, 0, 0);
            names.performItemClick(null, 1, 1);
            if (pass == 0) okBox(screen);
        }
        assertFalse(okEnabled(screen));
        box(screen).cancelButton.performClick();
        // Changing a picked name and cancelling must leave the saved rule as it was, with Ann and
        // Bob.
        tapRow(screen, 0, false);
        action(screen, R.id.item_modify);
        ((ListView) inBox(screen, R.id.listView1)).performItemClick(null, 1, 1);
        box(screen).cancelButton.performClick();
        ExcludeItem added = exclude(screen, 0);
        assertEquals(EXCLUDE_NAME_NAME, added.excludeType);
        assertEquals("Ann Bob", added.field1 + " " + added.field2);
    }

    @Test
    public void modifiedExcludeKeepsItsRow() throws Exception {
        ExcludesList rules = new ExcludesList("Rules");
        rules.addExclude(new ExcludeItem(EXCLUDE_MAX_SAME_KEY, "", "", 0, 2));
        var screen = excludesScreen(rules);
        tapRow(screen, 0, false);
        // The row's action menu hides copy for excludes.
        assertFalse(screen.actionMode.getMenu().findItem(R.id.item_copy_item).isVisible());
        action(screen, R.id.item_modify);
        type(screen, R.id.edit_count, "5");
        // Cancel discards the typed 5, so the count stays 2. The same edit confirmed with OK gives
        // 5, which the row shows, and no toast appears.
        box(screen).cancelButton.performClick();
        assertEquals(2, exclude(screen, 0).count);
        tapRow(screen, 0, false);
        action(screen, R.id.item_modify);
        type(screen, R.id.edit_count, "5");
        okBox(screen);
        assertEquals(5, exclude(screen, 0).count);
        assertTrue(rows(screen).get(0).contains("5"));
        assertNull(toast());
    }

    @Test
    public void deletedExcludeAfterConfirmLeavesTheList() throws Exception {
        var screen = excludesScreen(excludes("Rules", EXCLUDE_SAME_KEY, EXCLUDE_SAME_NAME));
        tapRow(screen, 0, false);
        // Deleting the first of two rows after confirmation leaves SAME_NAME at index 0.
        action(screen, R.id.item_delete);
        okBox(screen);
        assertEquals(1, rows(screen).size());
        assertEquals(EXCLUDE_SAME_NAME, exclude(screen, 0).excludeType);
    }

    @Test
    public void excludesFromAnotherListAreClonedWhenAbsent() throws Exception {
        ExcludesList other = excludes("Other", EXCLUDE_SAME_KEY, EXCLUDE_SAME_NAME);
        var screen = excludesScreen(excludes("Rules", EXCLUDE_SAME_KEY), other);
        assertTrue(offered(screen, R.id.item_add_list));
        screen.showAddListBox("Other");
        // Rules already holds SAME_KEY, so the box lists only Other's SAME_NAME; selecting all
        // adds it as a second exclude.
        assertEquals(1, ((ListView) inBox(screen, R.id.listView1)).getAdapter().getCount());
        inBox(screen, R.id.btn_select_all).performClick();
        okBox(screen);
        assertEquals(2, screen.getExcludesList().getItemsCount());
        assertEquals(EXCLUDE_SAME_NAME, exclude(screen, 1).excludeType);
        // The added exclude is a copy, not the object held by Other.
        assertNotSame(screen.domain.getExcludesListWithName("Other").list.get(1), exclude(screen, 1));
    }

    @Test
    public void commentsComeBackToTheDomainOnOk() throws Exception {
        var screen = excludesScreen(excludes("Rules", EXCLUDE_SAME_KEY));
        menu(screen, R.id.item_comments);
        type(screen, R.id.edit1, "Not with a sibling");
        okBox(screen);
        // After OK in the box, the screen is saved and returned to the domain screen, whose domain
        // then holds the comments in its Rules list.
        saveClicked(screen);
        returnTo(domain, screen, 202);
        assertEquals("Not with a sibling", domain.domain.getExcludesListWithName("Rules").comments);
    }

    @Test
    public void infosShowTheListAndItsCount() throws Exception {
        var screen = excludesScreen(excludes("Rules", EXCLUDE_SAME_KEY, EXCLUDE_SAME_NAME));
        menu(screen, R.id.item_infos);
        // The infos show the domain, the list and its 2 excludes, each line ending in "|".
        assertTrue(infos(screen).matches(".*Family\\|.*Rules\\|.*: 2\\|"));
    }
}
