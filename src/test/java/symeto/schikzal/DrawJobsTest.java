/*
 * Drives the draw boxes of an items list screen under Robolectric. Static builders assemble a
 * domain of items lists and excludes lists, open() starts the list screen with that domain in its
 * intent, and the box and field helpers fill a draw box. draw() then presses OK and follows to the
 * result screen. Each test checks the result lines, then reopens a fresh screen to see that the
 * box shows the values last used. The builders are public static so DrawRulesTest can build its
 * domains and rules the same way.
 */
package symeto.schikzal;

import static org.junit.Assert.*;
import static symeto.schikzal.model.ExcludeItem.*;
import static symeto.schikzal.results.ResultInfo.getDrawTypeString;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeMap;

import symeto.schikzal.central.ItemsListActivity;
import symeto.schikzal.common.Settings;
import symeto.schikzal.drawing.*;
import symeto.schikzal.model.*;
import symeto.schikzal.results.*;
import symeto.schikzal.root.FragmentedActivity;

/** Jobs 11-14: the draws started from an items list's menu. */
@RunWith(RobolectricTestRunner.class)
public class DrawJobsTest extends Screens {

    /** A list of the given names; "Key:Name" gives the item a key. */
    public static ItemsList list(String name, String category, String options, String... items) {
        // Each item gets 1 unit numbered from offset 0, as in the Item(name, key, units, offset)
        // use that DrawRulesTest traces.
        ItemsList list = new ItemsList(name, category, options);
        for (String item : items) {
            // Only an item with exactly one colon splits into two parts. A plain name, or one with
            // two or more colons, is kept whole with a null key.
            String[] parts = item.split(":");
            // In "Key:Name" the first part is the key and the second the name, so "Book:Atlas"
            // gives an item named Atlas with key Book.
            list.addItem(parts.length == 2 ? new Item(parts[1], parts[0], 1, 0) : new Item(item, null, 1, 0));
        }
        return list;
    }

    public static ExcludeItem rule(int type, String value, int count) {
        // The second value is empty and the fourth argument is 0. DrawRulesTest packs a character
        // range into that argument for sub-key rules.
        return new ExcludeItem(type, value, "", 0, count);
    }

    public static ExcludesList rules(String name, ExcludeItem... excludes) {
        ExcludesList list = new ExcludesList(name);
        for (ExcludeItem exclude : excludes) list.addExclude(exclude);
        return list;
    }

    /**
     * The lists come as Object so that items lists and excludes lists can be mixed in one call.
     */
    public static Domain domain(String name, Object... lists) {
        Domain domain = new Domain(name, Settings.getDefaultCategories());
        for (Object list : lists) {
            // Each kind keeps its order of arguments within its own list, and that order fixes the
            // positions the boxes' spinners show.
            if (list instanceof ItemsList) domain.itemsLists.add((ItemsList) list);
            else domain.excludesLists.add((ExcludesList) list);
        }
        return domain;
    }

    public static ItemsListActivity open(Domain domain, String listName) {
        // The domain travels under "Domain obj" and the list to show under "Name".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemsListActivity.class);
        intent.putExtra("Domain obj", domain);
        intent.putExtra("Name", listName);
        // setup() takes the activity through create, start and resume, so its menu can be used at
        // once. Each call builds a new activity, which is how the tests see what a box kept from
        // an earlier draw.
        return Robolectric.buildActivity(ItemsListActivity.class, intent).setup().get();
    }

    /** Opens a box from the menu and gives it the 100 ms it takes to lay itself out. */
    public static void box(FragmentedActivity activity, int itemId) {
        menu(activity, itemId);
        settle();
    }

    public static void click(FragmentedActivity activity, int id) {
        // The view is looked up inside the open box, and the idle that follows lets the click's
        // effects settle before the next step reads them.
        inBox(activity, id).performClick();
        idle();
    }

    static void manualSeed(FragmentedActivity activity, String seed) {
        // The manual radio is clicked before typing because the seed field edit3 is tied to that
        // choice, as the order test checks when it finds edit3 enabled with radio_manual checked.
        click(activity, R.id.radio_manual);
        type(activity, R.id.edit3, seed);
    }

    static String text(FragmentedActivity activity, int id) {
        return ((TextView) inBox(activity, id)).getText().toString();
    }

    static void select(FragmentedActivity activity, int id, int position) {
        ((Spinner) inBox(activity, id)).setSelection(position);
        idle();
    }

    /** OK in the box: the new result, or null. */
    static ResultActivity draw(ItemsListActivity items) {
        ok(items);
        // A refused or impossible draw starts no activity, so null is returned and the caller
        // checks the toast instead.
        if (Shadows.shadowOf(items).peekNextStartedActivity() == null) return null;
        ResultActivity result = follow(items);
        // A result reached through the box must be marked with the "Is new" extra.
        assertTrue(result.getIntent().getBooleanExtra("Is new", false));
        return result;
    }

    /** People's attribution draw of the second list, so many each, with the excludes list. */
    public static ResultActivity attribution(Domain domain, String seed, int perUnit) {
        ItemsListActivity people = open(domain, "People");
        box(people, R.id.item_attribution_draw);
        // Position 1 picks the second list in spinner1 and the Rules list in spinner_exclude,
        // counted after the spinners leave out empty lists.
        select(people, R.id.spinner1, 1);
        select(people, R.id.spinner_exclude, 1);
        type(people, R.id.edit_nb_attr, String.valueOf(perUnit));
        // The seed is set last, so the same domain, seed and count repeat the same draw.
        manualSeed(people, seed);
        return draw(people);
    }

    /**
     * It fills the per-group and group counts and the excludes choice but presses nothing, so
     * callers can still add an offset or seed before draw().
     */
    static ItemsListActivity groupBox(Domain domain, String perGroup, String groups) {
        ItemsListActivity items = open(domain, "People");
        box(items, R.id.item_team_draw);
        type(items, R.id.edit1, perGroup);
        type(items, R.id.edit2, groups);
        select(items, R.id.spinner_exclude, 1);
        return items;
    }

    /**
     * The empty lists, which the boxes' spinners leave out, set the spinners' positions apart
     * from the domain's indexes.
     */
    static Domain giftsDomain(ExcludeItem... excludes) {
        // Gifts holds 8 units: 4 with key Book, 3 with key Toy and 1 with key Game. Four people at
        // two each therefore use all eight.
        return domain("Family", list("People", "Persons", "N12", "Ann", "Bob", "Cid", "Dan"),
                list("Spare", "Gifts", "N12"),
                list("Gifts", "Gifts", "N12", "Book:Atlas", "Book:Novel", "Book:Comic", "Book:Poems",
                        "Toy:Ball", "Toy:Kite", "Toy:Yoyo", "Game:Chess"),
                rules("Draft"), rules("Rules", excludes));
    }

    @Test
    public void singleDrawShowsUnitAndPreviousDrawAndDrawsAgainAmongUnitsLeft() {
        ItemsList balls = new ItemsList("Balls", "Games", "N12");
        // One item with 3 units gives units numbered 1 to 3.
        balls.addItem(new Item("Ball", null, 3, 0));
        ItemsListActivity items = open(domain("Family", balls), "Balls");
        box(items, R.id.item_single_draw);
        String first = text(items, R.id.textView_text);
        // The pattern allows two spaces before the single digit, matching how units below 10 are
        // padded.
        assertTrue(first, first.matches("Ball \\(N°  [123]\\)"));
        assertEquals("", text(items, R.id.textView_text2));
        click(items, R.id.btn_again);
        String second = text(items, R.id.textView_text);
        click(items, R.id.btn_again);
        String third = text(items, R.id.textView_text);
        // Three draws over three units give three different texts, because a drawn unit is not
        // drawn again.
        assertEquals(3, new HashSet<>(java.util.Arrays.asList(first, second, third)).size());
        assertEquals("Last drawn : " + second, text(items, R.id.textView_text2));
        // With no unit left, drawing again is refused.
        assertFalse(inBox(items, R.id.btn_again).isEnabled());

        click(items, R.id.btn_cancel);
        box(items, R.id.item_single_draw);
        // After cancel and reopening, the box shows the third unit as the last drawn, followed by
        // a time line.
        assertEquals("Last drawn : " + third, text(items, R.id.textView_text2));
        assertTrue(text(items, R.id.textView_text3).startsWith("at "));
    }

    @Test
    public void orderDrawOfSomeUnitsIsRepeatedByItsSeedAndBoxKeepsValues() {
        Domain domain = domain("Family", list("People", "Persons", "N12", "Ann", "Bob", "Cid", "Dan", "Eve"));
        ItemsListActivity items = open(domain, "People");
        box(items, R.id.item_order_draw);
        // radio_manualpart lets edit_nb draw only 3 of the 5 units.
        click(items, R.id.radio_manualpart);
        type(items, R.id.edit_nb, "3");
        type(items, R.id.edit_offset, "10");
        manualSeed(items, "1234");
        ResultActivity result = draw(items);
        assertEquals("RNOR", getDrawTypeString(result.result.resultInfo.drawingType));
        ArrayList<ResultLine> lines = result.result.lines;
        HashSet<String> names = new HashSet<>();
        // With offset 10 the numbers run from 11 to 13, so line i must show N° 11+i. add() fails
        // on a repeated name, so each person appears once.
        for (int i = 0; i < 3; i++) assertTrue(lines.get(i).name2.equals(" N° " + (11 + i)) && names.add(lines.get(i).name1));
        assertEquals(3, lines.size());

        ItemsListActivity again = open(domain, "People");
        box(again, R.id.item_order_draw);
        assertEquals("3", text(again, R.id.edit_nb));
        assertEquals("10", text(again, R.id.edit_offset));
        assertEquals("1234", text(again, R.id.edit3));
        assertTrue(((RadioButton) inBox(again, R.id.radio_manualpart)).isChecked());
        // Both manual choices come back checked, and the seed field is enabled with them.
        assertTrue(((RadioButton) inBox(again, R.id.radio_manual)).isChecked());
        assertTrue(inBox(again, R.id.edit3).isEnabled());
        // Drawing again with the stored seed and values must give equal lines, so the seed alone
        // fixes the order.
        assertEquals(lines, draw(again).result.lines);

        // an emptied count comes back after a rotation with its choice, open and refused
        ItemsListActivity cleared = open(domain, "People");
        box(cleared, R.id.item_order_draw);
        type(cleared, R.id.edit_nb, "");
        // The rotation recreates the activity, and the emptied count must survive it while OK
        // stays disabled.
        ItemsListActivity rotated = rotated(cleared);
        assertTrue(((RadioButton) inBox(rotated, R.id.radio_manualpart)).isChecked());
        assertTrue(inBox(rotated, R.id.edit_nb).isEnabled());
        assertFalse(inBox(rotated, R.id.btn_ok).isEnabled());
    }

    @Test
    public void multipleDrawDrawsEachTimeAmongAllUnits() {
        ItemsListActivity items = open(domain("Family", list("Coin", "Games", "N12", "Heads", "Tails")), "Coin");
        box(items, R.id.item_multiple_draw);
        // Seven draws from two units, each draw taken from all units.
        type(items, R.id.edit_nb, "7");
        manualSeed(items, "7");
        ResultActivity result = draw(items);
        assertEquals("MULTI", getDrawTypeString(result.result.resultInfo.drawingType));
        ArrayList<ResultLine> lines = result.result.lines;
        assertEquals(7, lines.size());
        boolean repeatedInAPair = false;
        for (int i = 0; i < 7; i++) {
            assertEquals(" N° " + (i + 1), lines.get(i).name2);
            // Only the pairs at indexes 0-1, 2-3 and 4-5 are compared, and one repeat is enough. A
            // draw that gave each unit once could never repeat a name. With seed 7 the outcome is
            // fixed; another seed might alternate in every pair.
            repeatedInAPair |= i % 2 == 1 && lines.get(i).name1.equals(lines.get(i - 1).name1);
        }
        assertTrue("an order draw gives both units in every pair", repeatedInAPair);
    }

    @Test
    public void groupDrawKeepsSameKeysApartAndBoxKeepsValues() {
        // Seven units with keys A, A, B, B, C, C, C under a same-key exclude.
        Domain domain = domain("Family", list("People", "Persons", "N12",
                "A:Ann", "A:Bob", "B:Cid", "B:Dan", "C:Eve", "C:Fay", "C:Gus"),
                rules("Rules", rule(EXCLUDE_SAME_KEY, "", 1)));
        ItemsListActivity items = groupBox(domain, "2", "3");
        // With offset 4, the three groups are numbered 5 to 7.
        type(items, R.id.edit_offset, "4");
        manualSeed(items, "7");
        ResultActivity result = draw(items);
        TreeMap<String, String> groups = new TreeMap<>();
        // Concatenating key1 per group name gives strings such as "AC", one character per member.
        for (ResultLine line : result.result.lines) groups.merge(line.name2, line.key1, String::concat);
        assertEquals("[Group N° 5, Group N° 6, Group N° 7]", groups.keySet().toString());
        for (String keys : groups.values()) {
            // Three groups of two hold six of the seven units, and the two keys in each group must
            // differ.
            assertEquals(2, keys.length());
            assertNotEquals(keys, keys.charAt(0), keys.charAt(1));
        }

        ItemsListActivity again = open(domain, "People");
        box(again, R.id.item_team_draw);
        assertEquals("2", text(again, R.id.edit1));
        assertEquals("3", text(again, R.id.edit2));
        assertEquals(1, ((Spinner) inBox(again, R.id.spinner_exclude)).getSelectedItemPosition());
        // After rotation the excludes spinner has two entries, with one non-empty excludes list in
        // the domain.
        assertEquals(2, ((Spinner) inBox(rotated(again), R.id.spinner_exclude)).getCount());
    }

    @Test
    public void attributionDrawGivesEachUnitItsNumberWithinMinAndMaxRules() {
        // The min rule requires one Book per person, and the max rule allows at most one gift of
        // any key. Two gifts each therefore means one Book plus one gift of another key.
        Domain domain = giftsDomain(rule(EXCLUDE_MIN_KEY_VALUE, "Book", 1),
                rule(EXCLUDE_MAX_SAME_KEY, "", 1));
        ResultActivity result = attribution(domain, "5", 2);
        assertEquals("ATTR", getDrawTypeString(result.result.resultInfo.drawingType));
        TreeMap<String, String> keys = new TreeMap<>();
        HashSet<String> given = new HashSet<>();
        for (ResultLine line : result.result.lines) {
            // Keys are joined with commas per person. name2 is added to a set, so any gift given
            // twice fails the test.
            keys.merge(line.name1, line.key2, (a, b) -> a + "," + b);
            assertTrue(line.name2, given.add(line.name2));
        }
        assertEquals("[Ann, Bob, Cid, Dan]", keys.keySet().toString());
        for (String pair : keys.values()) {
            String[] two = pair.split(",");
            assertEquals(2, two.length);
            assertTrue(pair, pair.contains("Book"));
            assertNotEquals(two[0], two[1]);
        }

        ItemsListActivity again = open(domain, "People");
        box(again, R.id.item_attribution_draw);
        assertEquals(1, ((Spinner) inBox(again, R.id.spinner1)).getSelectedItemPosition());
        assertEquals("2", text(again, R.id.edit_nb_attr));
        // With radio_second the count field plays no part, and the draw still succeeds.
        click(again, R.id.radio_second);
        assertNotNull(draw(again));
        ItemsListActivity shared = open(domain, "People");
        box(shared, R.id.item_attribution_draw);
        assertTrue(((RadioButton) inBox(shared, R.id.radio_second)).isChecked());
        // Reopened, the choice is kept and the count panel is hidden; INVISIBLE keeps its layout
        // space.
        assertEquals(View.INVISIBLE, inBox(shared, R.id.panel_nb_attr).getVisibility());

        // the 8 gifts shared out among the 4 people: no count fits, and none is used
        ItemsListActivity gifts = open(domain, "Gifts");
        box(gifts, R.id.item_attribution_draw);
        click(gifts, R.id.radio_second);
        assertNotNull(draw(gifts));
        ItemsListActivity giftsAgain = open(domain, "Gifts");
        box(giftsAgain, R.id.item_attribution_draw);
        // Under the kept radio_second, OK is enabled without any count.
        assertTrue(inBox(giftsAgain, R.id.btn_ok).isEnabled());
        click(giftsAgain, R.id.radio_first);
        // Switching to radio_first makes the count matter, and OK is disabled.
        assertFalse(inBox(giftsAgain, R.id.btn_ok).isEnabled());
        type(giftsAgain, R.id.edit_nb_attr, "");
        // An emptied count keeps OK disabled even after a rotation.
        assertFalse(inBox(rotated(giftsAgain), R.id.btn_ok).isEnabled());
    }

    @Test
    public void impossibleDrawsShowTheirToastAndOpenNothing() {
        // 3 groups need a unit with key A each, there are 2
        Domain noSolution = domain("Family", list("People", "Persons", "N12", "A:Ann", "A:Bob", "B:Cid", "B:Dan"),
                rules("Rules", rule(EXCLUDE_MIN_KEY_VALUE, "A", 1)));
        // Each group holds one unit, so the three groups need three units with key A from the two
        // available.
        assertNull(draw(groupBox(noSolution, "1", "3")));
        // The toast is read right after each draw, so each message is tied to its own case.
        assertEquals("No possible solution", toast());

        // all of the same key, two in a group
        Domain failure = domain("Family", list("People", "Persons", "N12", "A:Ann", "A:Bob", "A:Cid", "A:Dan"),
                rules("Rules", rule(EXCLUDE_SAME_KEY, "", 1)));
        // Two per group, all with key A, under the same-key exclude: no pair can be formed.
        assertNull(draw(groupBox(failure, "2", "2")));
        assertEquals("The drawing failed", toast());

        // each person needs two of the four books
        assertNull(attribution(giftsDomain(rule(EXCLUDE_MIN_KEY_VALUE, "Book", 2)), "3", 2));
        assertEquals("No possible solution", toast());

        // the second list has no unit
        Domain empty = domain("Family", list("People", "Persons", "N12", "Ann", "Bob"), list("Empty", "Gifts", "N12"));
        ItemsListActivity items = open(empty, "People");
        // The drawer is passed to processDrawing directly because the box's spinner leaves empty
        // lists out and could not select "Empty".
        items.processDrawing(new AttributionDrawer(items, empty, new DrawPars(false, 1, -1, 1, 1, 0), items.getItemsList()));
        assertNull(Shadows.shadowOf(items).peekNextStartedActivity());
        assertEquals("Request failed", toast());
    }
}
