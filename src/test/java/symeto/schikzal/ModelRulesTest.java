/*
 * Model rules the list screens rely on, checked directly on Util, Domain, ItemsList and
 * ExcludesList objects built with the JobScreens helpers. They cover default name numbering, list
 * names unique within each kind, replacement in place and which lists are compatible. They also
 * cover which items of another list can be added, and the round trip of exclude lines through
 * their text form.
 */
package symeto.schikzal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import symeto.schikzal.common.Helpers;
import symeto.schikzal.common.Util;
import symeto.schikzal.model.Domain;
import symeto.schikzal.model.ExcludeItem;
import symeto.schikzal.model.ExcludesList;
import symeto.schikzal.model.Item;
import symeto.schikzal.model.ItemsList;

/** The rules the list jobs rest on: default names, the domain's lists, addable items, exclude lines. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest extends JobScreens {

    @Test
    public void defaultNameNumbersFromTwoAndSkipsTakenNames() {
        // Trace with Car-2, Car-3 and Car-5 taken: Car starts at 2 and gets Car-4. Car-3 tries 4,
        // which is free. Car-4 tries 5, which is taken, then gets Car-6. Car1, with no hyphen, and
        // Car- both give Car-2.
        TreeSet<String> taken = new TreeSet<>(Arrays.asList("Car-2", "Car-3", "Car-5"));
        assertEquals("Car-2", Util.getDefaultName("Car1", null));
        assertEquals("Car-4", Util.getDefaultName("Car", taken));
        assertEquals("Car-4", Util.getDefaultName("Car-3", taken));
        assertEquals("Car-6", Util.getDefaultName("Car-4", taken));
        assertEquals("Car-2", Util.getDefaultName("Car-", null));
    }

    @Test
    public void domainKeepsListNamesUniquePerKindAndReplacesInPlace() {
        Domain domain = domain("Family", items("A"), items("B"));
        // Names are unique within a kind only: items A is refused, while excludes A is accepted.
        assertFalse(domain.addList(items("A")));
        assertTrue(domain.addList(excludes("A")));
        ItemsList newA = items("A", item("Ann"));
        // replaceList puts the new object at the old one's index, keeping two items lists. It
        // fails for an unknown name, and for an excludes name that only an items list holds.
        assertTrue(domain.replaceList(newA));
        assertSame(newA, domain.itemsLists.get(0));
        assertEquals(2, domain.itemsLists.size());
        assertFalse(domain.replaceList(items("C")));
        assertFalse(domain.replaceList(excludes("B")));
    }

    @Test
    public void compatibleListsAreThoseOfTheSameCategoryOrTheOtherExcludesLists() {
        ItemsList gifts = items("Gifts");
        gifts.category = "Gifts";
        Domain domain = domain("Family", items("Kids"), items("Teens"), gifts, excludes("Rules"), excludes("Other"));
        // Items lists match on category and include the list itself; an excludes list gets only
        // the other excludes lists.
        assertEquals("[Kids, Teens]", domain.getCompatibleListNames(domain.itemsLists.get(0)).toString());
        assertEquals("[Gifts]", domain.getCompatibleListNames(gifts).toString());
        assertEquals("[Other]", domain.getCompatibleListNames(domain.excludesLists.get(0)).toString());
    }

    @Test
    public void compatibleDescriptorsSkipNamesWithAnotherKeyAndCarryCounts() {
        ItemsList kids = items("Kids", new Item("Ann", null, 2, 0), new Item("Dan", "girl", 1, 0));
        ItemsList teens = items("Teens", new Item("Ann", "", 3, 0), item("Bob"),
                new Item("Dan", "boy", 1, 0), new Item("Eve", null, 9999, 0));
        ArrayList<String> descriptors = kids.getCompatibleDescriptors(teens);
        // Ann with an empty key matches Kids' null-key Ann, and Dan is skipped for his other key.
        // Each descriptor is a count right-aligned in four columns, left blank for 1, followed by
        // the name.
        assertEquals("[   3 Ann,      Bob, 9999 Eve]", descriptors.toString());
        assertEquals("Eve", Item.getNameFromDescriptor(descriptors.get(2)));
    }

    @Test
    public void everyExcludeKindSurvivesItsFileLine() {
        ExcludeItem.fillMaps();
        // fillMaps fills labelsMap first. Each kind is then written to a line, parsed back, and
        // must equal the original.
        for (int i = 0; i < ExcludeItem.labelsMap.size(); i++) {
            ExcludeItem exclude = new ExcludeItem(ExcludeItem.labelsMap.keyAt(i), "Ann", "Bob", 0x25, 3);
            String line = exclude.excludeLine("ITEM ", ';');
            assertEquals(line, exclude, ExcludeItem.createItem(Helpers.extractStrings(line)));
        }
    }

    @Test
    public void badExcludeLinesAreRefused() {
        String[] bad = {"ITEM ;SAME_KYE;;;(0-0);1;", "ITEM ;MAX_SAME_KEY;;;(0-0);0;",
                "ITEM ;SAME_SUBKEY;;;(2-17);1;", "ITEM ;SAME_SUBKEY;;;(5-2);1;", "ITEM ;SAME_SUBKEY;;;2-5;1;",
                "ITEM ;NAME_NAME;Ann;;(0-0);1;", "ITEM ;MIN_NAME_VALUE;;;(0-0);2;", "ITEM ;SAME_KEY;;;(0-0);"};
        // Each line must give null: a misspelt kind, MAX_SAME_KEY with count 0, the ranges 2-17,
        // 5-2 and one without parentheses, NAME_NAME with one name, MIN_NAME_VALUE with 2, and a
        // line without a count.
        for (String line : bad)
            assertNull(line, ExcludeItem.createItem(Helpers.extractStrings(line)));
        ExcludesList list = new ExcludesList("Rules");
        assertTrue(list.addExclude(ExcludeItem.createItem(Helpers.extractStrings("ITEM ;SAME_SUBKEY;;;(2-5);1;"))));
        // Range 2-5 keeps positions 2 to 5 counted from 0, so ABCDEFGH gives CDEF.
        assertEquals("CDEF", list.list.get(0).getSubKey("ABCDEFGH"));
    }
}
