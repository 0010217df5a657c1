/*
 * Tests the rules below the screens. It checks how DrawItem.pickUnity numbers and picks units, how
 * each kind of ExcludeItem judges a candidate against a unit's gifts or a group so far, and how an
 * ExcludesList flags candidates inactive. It also checks how GroupDrawer spreads units over
 * groups, how an attribution gives every gift once, and that a result written by ResultActivity
 * reads back. u and lines build units and result lines from short "Name:Key" strings, while the
 * list, rule, rules and domain builders come from DrawJobsTest.
 */
package symeto.schikzal;

import static org.junit.Assert.*;
import static symeto.schikzal.DrawJobsTest.*;
import static symeto.schikzal.model.ExcludeItem.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;

import symeto.schikzal.drawing.*;
import symeto.schikzal.files.TextFile;
import symeto.schikzal.model.*;
import symeto.schikzal.results.*;

/** The rules the draws rest on. */
@RunWith(RobolectricTestRunner.class)
public class DrawRulesTest {

    /** A unit of one, numbered as a draw numbers it; "Name:Key". */
    private static DrawItem u(String unit) {
        // The limit of -1 keeps a trailing empty part, so "Ann:" gives the key "" while "Ann"
        // gives a null key.
        String[] parts = unit.split(":", -1);
        DrawItem item = new DrawItem(new Item(parts[0], parts.length > 1 ? parts[1] : null, 1, 0));
        item.numero = -1;
        return item;
    }

    /** Result lines "name1:key1>name2:key2" of an attribution, or "name1:key1" of a group. */
    private static ArrayList<ResultLine> lines(String... lines) {
        ArrayList<ResultLine> result = new ArrayList<>();
        for (String line : lines) {
            // ResultLine takes key, name and number for each side, so one[1] is the key and one[0]
            // the name. Every line must contain a colon or one[1] is out of bounds.
            String[] one = line.split(">")[0].split(":", -1);
            // A line without ">" gets the second side "Group 1" with an empty key, which puts all
            // such lines into one group.
            String[] two = (line.contains(">") ? line.split(">")[1] : "Group 1:").split(":", -1);
            result.add(new ResultLine(one[1], one[0], -1, two[1], two[0], -1));
        }
        return result;
    }

    private static boolean pair(ExcludeItem rule, String unit, String other, ArrayList<ResultLine> lines) {
        // The candidate other is judged against unit, with lines as what has been given so far.
        return rule.isCompatible(u(unit), u(other), lines);
    }

    private static boolean joins(ExcludeItem rule, String other, String... group) {
        // A null unit asks whether other may join the group the lines describe.
        return rule.isCompatible(null, u(other), lines(group));
    }

    @Test
    public void pickUnityCountsActiveUnitsLeftAndNumbersEachOnce() {
        // A has 3 units numbered 1 to 3, and B has 2 units from offset 10, numbered 11 and 12.
        DrawItem a = new DrawItem(new Item("A", null, 3, 0)), off = u("Off"), b = new DrawItem(new Item("B", null, 2, 10));
        off.isActive = false;
        ArrayList<DrawItem> items = new ArrayList<>(Arrays.asList(a, off, b));
        ArrayList<String> drawn = new ArrayList<>();
        // The index counts only active units still left. Of 5 units, index 4 is B N° 12; of 4,
        // index 3 is B N° 11; then index 1 gives A N° 2, index 1 again gives A N° 3, and index 0
        // gives A N° 1.
        for (int index : new int[] {4, 3, 1, 1, 0}) drawn.add(DrawItem.pickUnity(items, index).getQualifiedName());
        assertEquals("[B (N° 12), B (N° 11), A (N°  2), A (N°  3), A (N°  1)]", drawn.toString());
        // Every active unit has been taken once, so nothing is left to pick.
        assertNull(DrawItem.pickUnity(items, 0));
        off.isActive = true;
        // The reactivated single unit carries no number in its name.
        assertEquals("Off", DrawItem.pickUnity(items, 0).getQualifiedName());
    }

    @Test
    public void sameKeyAndSameNameExcludes() {
        ExcludeItem sameKey = rule(EXCLUDE_SAME_KEY, "", 1), sameName = rule(EXCLUDE_SAME_NAME, "", 1);
        ExcludeItem sameSubKey = new ExcludeItem(EXCLUDE_SAME_SUBKEY, "", "", 1 * 16 + 2, 1);    // characters 1 to 2
        ArrayList<ResultLine> none = new ArrayList<>();
        assertFalse(pair(sameKey, "Ann:X", "Toy:X", none));
        assertTrue(pair(sameKey, "Ann:X", "Toy:Y", none));
        // Two empty keys do not count as the same key.
        assertTrue(pair(sameKey, "Ann:", "Toy:", none));
        // Characters 1 to 2 are zero-based: "BC" from ABCD matches "BC" from XBC, while "BX" from
        // ABX does not.
        assertFalse(pair(sameSubKey, "Ann:ABCD", "Toy:XBC", none));
        assertTrue(pair(sameSubKey, "Ann:ABCD", "Toy:ABX", none));
        assertFalse(pair(sameName, "Ann", "Ann", none));
        assertTrue(pair(sameName, "Ann", "Bob", none));
        assertFalse(joins(sameKey, "Cid:X", "Ann:X", "Bob:Y"));
        assertTrue(joins(sameKey, "Cid:Z", "Ann:X", "Bob:Y"));
        // Bob is refused because a Bob is already in the group.
        assertFalse(joins(sameName, "Bob", "Ann:", "Bob:"));
        assertTrue(joins(sameName, "Cid", "Ann:", "Bob:"));
    }

    @Test
    public void nameWithNameExcludeKeepsBothNamesApart() {
        ExcludeItem nameName = new ExcludeItem(EXCLUDE_NAME_NAME, "Ann", "Bob", 0, 1);
        ArrayList<ResultLine> none = new ArrayList<>();
        assertFalse(pair(nameName, "Ann", "Bob", none));
        assertTrue(pair(nameName, "Ann", "Cid", none));
        assertTrue(pair(nameName, "Cid", "Bob", none));
        // in a group, whichever of the two comes first
        assertFalse(joins(nameName, "Ann", "Bob:"));
        assertFalse(joins(nameName, "Bob", "Ann:"));
        assertTrue(joins(nameName, "Bob", "Cid:"));
    }

    @Test
    public void maxAndMinExcludesCountWhatUnitHas() {
        ExcludeItem maxSameKey = rule(EXCLUDE_MAX_SAME_KEY, "", 1), maxToys = rule(EXCLUDE_MAX_KEY_VALUE, "Toy", 2);
        ExcludeItem maxKite = rule(EXCLUDE_MAX_NAME_VALUE, "Kite", 1), minBook = rule(EXCLUDE_MIN_KEY_VALUE, "Book", 1);
        // Ann already has two Toys and Bob one Book.
        ArrayList<ResultLine> given = lines("Ann:>Ball:Toy", "Ann:>Kite:Toy", "Bob:>Atlas:Book");
        // Ann already holds a Toy, so a second is refused while a Book is accepted.
        assertFalse(pair(maxSameKey, "Ann", "Yoyo:Toy", given));
        assertTrue(pair(maxSameKey, "Ann", "Novel:Book", given));
        assertTrue(pair(maxSameKey, "Bob", "Yoyo:Toy", given));
        // Ann's two Toys reach the limit of 2 for Toy.
        assertFalse(pair(maxToys, "Ann", "Yoyo:Toy", given));
        assertTrue(pair(maxToys, "Bob", "Yoyo:Toy", given));
        assertFalse(pair(maxKite, "Ann", "Kite:Toy", given));
        assertTrue(pair(maxKite, "Bob", "Kite:Toy", given));
        // Ann has no Book yet, so only a Book is accepted.
        assertTrue(pair(minBook, "Ann", "Novel:Book", given));
        assertFalse(pair(minBook, "Ann", "Yoyo:Toy", given));
        // Bob already has his one Book, and the min rule refuses him another.
        assertFalse(pair(minBook, "Bob", "Novel:Book", given));
        ExcludeItem twoOfA = rule(EXCLUDE_MAX_SAME_KEY, "", 2);
        // The group already holds two A keys, which reaches the limit of 2.
        assertFalse(joins(twoOfA, "Cid:A", "Ann:A", "Bob:A"));
        assertTrue(joins(twoOfA, "Cid:A", "Ann:A", "Bob:B"));
        // A group holding a Book refuses another Book under the min rule; one without a Book
        // accepts it.
        assertTrue(joins(minBook, "Atlas:Book", "Ann:Toy"));
        assertFalse(joins(minBook, "Atlas:Book", "Novel:Book"));
    }

    @Test
    public void flagNotCompatiblesNeedsAMinRuleInMinPhase() {
        ArrayList<DrawItem> items = new ArrayList<>();
        for (String gift : new String[] {"Atlas:Book", "Ball:Toy", "Kite:Toy", "Chess:Game", "Novel:Book"}) items.add(u(gift));
        rules("Rules", rule(EXCLUDE_MAX_SAME_KEY, "", 1), rule(EXCLUDE_MIN_KEY_VALUE, "Book", 1),
                rule(EXCLUDE_MIN_NAME_VALUE, "Kite", 1)).flagNotCompatibles(items, u("Ann"), lines("Bob:>Novel:Book"), true);
        String actives = "";
        for (DrawItem item : items) actives += item.isActive ? "+" : "-";
        // Only the Books and the Kite stay active. Novel stays active although Bob has it, since
        // only Ann's own lines count.
        assertEquals("+-+-+", actives);

        // Novel is made inactive beforehand to show that flagging leaves it inactive.
        for (DrawItem item : items) item.isActive = !item.item.name.equals("Novel");
        rules("Rules", rule(EXCLUDE_MAX_SAME_KEY, "", 1), rule(EXCLUDE_MIN_KEY_VALUE, "Book", 1))
                .flagNotCompatibles(items, u("Ann"), lines("Ann:>Ball:Toy"), false);
        actives = "";
        for (DrawItem item : items) actives += item.isActive ? "+" : "-";
        // Outside the min phase, Ann's Toy rules out Ball and Kite under max same key, and Novel
        // stays off, giving "+--+-".
        assertEquals("+--+-", actives);
    }

    private static ArrayList<Integer> groupSizes(int units, int perGroup, int groups) {
        String[] names = new String[units];
        for (int i = 0; i < units; i++) names[i] = "P" + i;
        Domain domain = domain("Family", list("People", "Persons", "N12", names));
        // The DrawPars arguments put perGroup and groups last, with 17 in the seed's place, so the
        // sizes are repeatable.
        ResultObject result = new GroupDrawer(RuntimeEnvironment.getApplication(), domain,
                domain.itemsLists.get(0), new DrawPars(false, 17, -1, 0, perGroup, groups)).draw();
        TreeMap<Integer, Integer> sizes = new TreeMap<>();
        // num2 is negated so the map keys become group numbers counted upward. The largest key
        // must equal the group count, and the values, taken in key order, are the sizes per group.
        for (ResultLine line : result.lines) sizes.merge(-line.num2, 1, Integer::sum);
        assertEquals(groups, sizes.lastKey().intValue());
        return new ArrayList<>(sizes.values());
    }

    @Test
    public void groupsShareUnitsWhenNotAllFull() {
        // 10 units in 4 groups of 3 leave 2 places empty, taken from the last groups. 10 units in
        // 3 groups of 3 leave one unit out, and 7 in 5 groups of 2 give 2, 2, 1, 1, 1.
        assertEquals(Arrays.asList(3, 3, 2, 2), groupSizes(10, 3, 4));
        assertEquals(Arrays.asList(3, 3, 3), groupSizes(10, 3, 3));
        assertEquals(Arrays.asList(2, 2, 1, 1, 1), groupSizes(7, 2, 5));
    }

    @Test
    public void attributionOfAllUnitsGivesEachOnce() {
        Domain domain = domain("Family", list("People", "Persons", "N12", "Ann", "Bob", "Cid"),
                list("Gifts", "Gifts", "N12", "Atlas", "Novel", "Ball", "Kite", "Yoyo", "Chess", "Poems"));
        ResultObject result = new AttributionDrawer(RuntimeEnvironment.getApplication(), domain,
                new DrawPars(false, 8, -1, 1, -1, 0), domain.itemsLists.get(0)).draw();
        ArrayList<String> gifts = new ArrayList<>();
        for (ResultLine line : result.lines) gifts.add(line.name2);
        gifts.sort(null);
        // The sorted names must be all seven gifts, each given exactly once.
        assertEquals("[Atlas, Ball, Chess, Kite, Novel, Poems, Yoyo]", gifts.toString());
    }

    @Test
    public void resultFileReadsBackAndLeavesOutBadLineWithWarning() throws Exception {
        ResultInfo info = new ResultInfo(1002, "Family", "RF2", 29000000, 1234);
        info.firstTitle = "Persons";
        info.primaryName = "People";
        info.otherName = "Gifts";
        info.comments = "First line\nSecond line";
        ResultObject result = new ResultObject(info);
        result.lines.addAll(Arrays.asList(new ResultLine("", "Ann", -1, "Toy", "Marble", 0),
                new ResultLine("K", "Bob", 12, "", "Atlas", -1)));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "result.txt");
        TextFile text = new TextFile(file);
        text.openWrite();
        ResultActivity.writeResult(text, result);
        text.endWrite();
        // Reading back must give an equal object, including the comments with their line break.
        assertEquals(result, read(file));

        // Opening in append mode adds a line after the written result.
        try (FileWriter writer = new FileWriter(file, true)) {
            // The third field, a number on the other lines, holds "x" here.
            writer.write("LINE;;Cid;x;;Kite;;\n");
        }
        ResultObject damaged = read(file);
        // The bad line is left out, while the good lines and the comments come through unchanged.
        assertEquals(result.lines, damaged.lines);
        assertEquals(info.comments, damaged.resultInfo.comments);
        assertNotNull(damaged.resultInfo.getWarningMsg());
    }

    private static ResultObject read(File file) {
        // Each TextFile is opened for reading and ended around a single readResult call.
        TextFile text = new TextFile(file);
        text.openRead();
        ResultObject result = ResultActivity.readResult(text);
        text.endRead();
        return result;
    }
}
