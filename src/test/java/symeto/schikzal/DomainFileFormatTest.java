/*
 * Runs under Robolectric to check how Helpers.getDomain reads domain text files. A domain saved
 * through DomainActivity must read back equal. Files without the domain header, or with an empty
 * name, must be fatal. Damaged lines and lists are dropped with a warning message, and a file cut
 * short still keeps what was read. The test also pins the rules for unique file names and the
 * strict field and number parsers. Files are made with FilesJobsTest.write and read back through a
 * TextFile.
 */
package symeto.schikzal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static symeto.schikzal.FilesJobsTest.app;
import static symeto.schikzal.FilesJobsTest.write;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.TreeSet;

import symeto.schikzal.central.DomainActivity;
import symeto.schikzal.common.Helpers;
import symeto.schikzal.files.DomainFiles;
import symeto.schikzal.files.TextFile;
import symeto.schikzal.model.Domain;
import symeto.schikzal.model.ExcludeItem;
import symeto.schikzal.model.ExcludesList;
import symeto.schikzal.model.Item;
import symeto.schikzal.model.ItemsList;

/** The domain file format (job 3) and the file name and field helpers the file jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DomainFileFormatTest {

    /**
     * The open must succeed; whatever domain getDomain builds is returned with its warnings, even
     * when they are fatal.
     */
    static Domain read(File file) {
        TextFile textFile = new TextFile(file);
        assertTrue(textFile.openRead());
        Domain domain = Helpers.getDomain(textFile);
        textFile.endRead();
        return domain;
    }

    /**
     * Writes the text to test.txt through FilesJobsTest.write, then reads that file as a domain.
     */
    static Domain read(String text) throws IOException {
        return read(write(true, "test.txt", text));
    }

    static String msg(int id) {
        return app().getString(id);
    }

    @Test
    public void savedDomainOpensEqualWithCommentsItemsAndExcludes() {
        // The content is chosen to stress the format: a comment with an empty middle line, an item
        // with a null field, a -1, large numbers, a name with a space, and one list of each kind.
        Domain domain = new Domain("Family", new String[] {"Persons", "Tasks"});
        domain.domainInfo.comments = "first line\n\nthird line\n";
        ItemsList kids = new ItemsList("Kids", "Persons", "L12");
        kids.addItem(new Item("Ann", "A1", 1, 0));
        kids.addItem(new Item("Bob", null, 3, -1));
        kids.addItem(new Item("Cy Dee", "B2", 9999, 9999));
        kids.comments = "two\nlines";
        domain.addList(kids);
        domain.addList(new ItemsList("Chores", "Tasks", "N12"));
        ExcludesList rules = new ExcludesList("Rules");
        rules.addExclude(new ExcludeItem(ExcludeItem.EXCLUDE_SAME_SUBKEY, "", "", 2 * 16 + 5, 1));
        rules.addExclude(new ExcludeItem(ExcludeItem.EXCLUDE_NAME_NAME, "Ann", "Bob", 0, 1));
        rules.addExclude(new ExcludeItem(ExcludeItem.EXCLUDE_MAX_SUBKEY_VALUE, "A", "", 1, 3));
        rules.addExclude(new ExcludeItem(ExcludeItem.EXCLUDE_MIN_NAME_VALUE, "Cy Dee", "", 0, 2));
        rules.comments = "rule\nnote";
        domain.addList(rules);

        Intent intent = new Intent(app(), DomainActivity.class);
        intent.putExtra("Domain obj", domain);
        intent.putExtra("Existing names", new DomainFiles());
        DomainActivity screen = Robolectric.buildActivity(DomainActivity.class, intent).setup().get();
        // Saving goes through the screen itself, so the writer and the reader are tested together.
        screen.processSave("Family-Dmn.txt", true);

        Domain opened = read(Helpers.getExternalFile(app(), "Family-Dmn.txt", true));
        assertFalse(opened.domainInfo.isErroneous());
        assertEquals(screen.domain, opened);
        assertEquals("rule\nnote", opened.excludesLists.get(0).comments);
    }

    @Test
    public void fileThatIsNoDomainOrHasNoNameIsFatal() throws IOException {
        // These are an empty file, a line with no header, and a header whose second field is not
        // <SCHIKZAL>; each must be fatal with the not_good_file message.
        for (String text : new String[] {"", "Family;notes\n", "DOMN ;other;Family;N12;1;\nENDD ;\n"}) {
            Domain domain = read(text);
            assertTrue(text, domain.domainInfo.isFatalErroneous());
            assertEquals(msg(R.string.not_good_file), domain.domainInfo.getWarningMsg());
        }
        // A well-formed header with an empty name is also fatal.
        Domain noName = read("DOMN ;<SCHIKZAL>;;N12;1;\nCATS ;A;\nENDD ;\n");
        assertTrue(noName.domainInfo.isFatalErroneous());
    }

    @Test
    public void damagedPartsAreSkippedWithTheirWarning() throws IOException {
        // head and kids are a valid start and a valid list, reused by the cases below.
        String head = "DOMN ;<SCHIKZAL>;Family;N12;1000;\nCATS ;Persons;\n";
        String kids = "ITLT ;Kids;Persons;N12;\nITEM ;Ann;;1;0;\nENDL ;\n";

        // A time of "soon" only raises the infos warning; the list after it is still read.
        Domain badTime = read("DOMN ;<SCHIKZAL>;Family;N12;soon;\nCATS ;Persons;\n" + kids + "ENDD ;\n");
        assertEquals(msg(R.string.bad_infos), badTime.domainInfo.getWarningMsg());
        assertEquals(1, badTime.itemsLists.size());

        // Of the four item lines only one named Cy survives, and of the three exclude lines only
        // one; the warning is bad_line.
        Domain badItem = read(head + "ITLT ;Kids;Persons;N12;\nITEM ;Ann;;0;0;\nITEM ;Bob;;1;x;\n"
                + "ITEM ;Cy;;2;-1;\nITEM ;Cy;;1;0;\nENDL ;\nEXLT ;Rules;\nITEM ;SAME_SUBKEY;;;(5-2);1;\n"
                + "ITEM ;NOT_A_TYPE;;;(0-0);1;\nITEM ;SAME_NAME;;;(0-0);1;\nENDL ;\nENDD ;\n");
        assertEquals(msg(R.string.bad_line), badItem.domainInfo.getWarningMsg());
        assertEquals(Arrays.asList("Cy"), badItem.itemsLists.get(0).getNamesArray());
        assertEquals(1, badItem.excludesLists.get(0).getItemsCount());

        // The list with "<" in its name is dropped together with its item, the second list named
        // Kids is dropped as a duplicate name, and the JUNK line is skipped, which leaves one Kids
        // list holding Ann.
        Domain badLists = read(head + "ITLT ;Bad<name;Persons;N12;\nITEM ;Zed;;1;0;\nENDL ;\n" + kids
                + kids.replace("Ann", "Bob") + "JUNK ;\nENDD ;\n");
        assertEquals(msg(R.string.bad_line), badLists.domainInfo.getWarningMsg());
        assertEquals(Arrays.asList("Ann"), badLists.itemsLists.get(0).getNamesArray());
        assertEquals(1, badLists.itemsLists.size());

        // With no CATS line and no closing ENDL or ENDD, the message is bad_incomplete; the item
        // already read is kept, and the categories fall back to the cats_chain string split on
        // ';'.
        Domain cut = read("DOMN ;<SCHIKZAL>;Family;N12;1000;\nITLT ;Kids;Persons;N12;\nITEM ;Ann;;1;0;\n");
        assertEquals(msg(R.string.bad_incomplete), cut.domainInfo.getWarningMsg());
        assertEquals(1, cut.itemsLists.get(0).getItemsCount());
        assertEquals(Arrays.asList(msg(R.string.cats_chain).split(";")), Arrays.asList(cut.domainInfo.categories));

        // An item with 0 in its third field brings the bad_mutiple message, yet the domain stays
        // usable.
        Domain mixed = read(head + "ITLT ;Kids;Persons;N12;\nITEM ;Ann;;0;0;\nENDL ;\n");
        assertEquals(msg(R.string.bad_mutiple), mixed.domainInfo.getWarningMsg());
        assertFalse(mixed.domainInfo.isFatalErroneous());
    }

    @Test
    public void fileNamesAreMadeUniqueWhateverTheCaseAndFolder() throws IOException {
        // The taken names are lower case and matching ignores case: "Family-Dmn.txt" finds both
        // the plain name and -2 taken, so it gets -3.
        TreeSet<String> taken = new TreeSet<>(Arrays.asList("family-dmn.txt", "family-dmn-2.txt", "notes"));
        assertEquals("Kin.txt", Helpers.getSuffixedFileName("Kin.txt", taken));
        assertEquals("Family-Dmn-3.txt", Helpers.getSuffixedFileName("Family-Dmn.txt", taken));
        // A name with no extension gets its number at the end.
        assertEquals("Notes-2", Helpers.getSuffixedFileName("Notes", taken));
        // Only the last dot starts the extension.
        assertEquals("a.b-2.txt", Helpers.getSuffixedFileName("a.b.txt", new TreeSet<>(Arrays.asList("a.b.txt"))));

        // The result is the suffix to append; it starts from the plain extension and numbers only
        // while the name is taken. So "Kin" gets ".txt" even though "-4.txt" was passed, and a
        // null set takes nothing.
        assertEquals(".txt", Helpers.getSuffixForFileName("Kin", "-4.txt", taken));
        assertEquals("-3.txt", Helpers.getSuffixForFileName("Family-Dmn", "-2.txt", taken));
        assertEquals("-2", Helpers.getSuffixForFileName("NOTES", "", taken));
        assertEquals(".txt", Helpers.getSuffixForFileName("Family-Dmn", ".txt", null));

        FilesJobsTest.grantPublicAccess();
        write(true, "Family-Dmn.txt", "");
        // Files written in either place and in any case count as taken for getDomainFileName.
        write(false, "FAMILY-DMN-2.TXT", "");
        assertEquals("Family-Dmn-3.txt", Helpers.getDomainFileName(app(), "Family-Dmn"));
        assertEquals("Kin-Dmn.txt", Helpers.getDomainFileName(app(), "Kin-Dmn"));
    }

    @Test
    public void fieldsAndNumbersAreReadStrictly() {
        // The text is split on ';', empty inner fields are kept and one trailing empty field is
        // dropped: ";" gives a single empty field, while "" and null give none.
        assertEquals(Arrays.asList("ITEM ", "a", "", "3", "0"), Helpers.extractStrings("ITEM ;a;;3;0;"));
        assertEquals(Arrays.asList("", "b"), Helpers.extractStrings(";b"));
        assertEquals(Arrays.asList(""), Helpers.extractStrings(";"));
        assertEquals(Arrays.asList("x"), Helpers.extractStrings("x"));
        assertTrue(Helpers.extractStrings("").isEmpty());
        assertTrue(Helpers.extractStrings(null).isEmpty());
        // Another separator can be passed, and then ';' is ordinary text.
        assertEquals(Arrays.asList("a;b", "c"), Helpers.extractStrings("a;b,c", ','));

        // positiveNumber accepts plain digits only: "" gives 0, while a sign, a space, a letter,
        // null or a value above Integer.MAX_VALUE gives -1.
        assertEquals(0, Helpers.positiveNumber(""));
        assertEquals(7, Helpers.positiveNumber("007"));
        assertEquals(Integer.MAX_VALUE, Helpers.positiveNumber("2147483647"));
        for (String bad : new String[] {null, "-1", "+1", " 1", "1 ", "1a", "2147483648", "99999999999999999999"})
            assertEquals(bad, -1, Helpers.positiveNumber(bad));

        // number allows a sign and surrounding spaces, and gives null for anything else, including
        // overflow.
        assertEquals(Integer.valueOf(-12), Helpers.number("-12"));
        assertEquals(Integer.valueOf(3), Helpers.number(" +3 "));
        for (String bad : new String[] {null, "", "-", "1.5", "1 2", "2147483648"})
            assertNull(bad, Helpers.number(bad));
    }
}
