/*
 * Checks that a domain named in the launcher's add box, confirmed, and then saved by OK on the
 * domain screen becomes the launcher's single row.
 */
package symeto.schikzal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import symeto.schikzal.central.DomainActivity;
import symeto.schikzal.files.DomainFilesActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends Screens {

    @Test
    public void newDomainSavedShowsInTheLauncher() {
        DomainFilesActivity files = launcher();
        // With no domain files, the list shows one placeholder row.
        assertEquals("[*** no files ***]", rows(files).toString());
        menu(files, R.id.item_add);
        type(files, R.id.edit1, "Family");
        ok(files);
        DomainActivity domain = follow(files);
        // OK on the domain screen sets the result that returnTo then hands back to the launcher.
        domain.findViewById(R.id.btn_ok).performClick();
        returnTo(files, domain, 201);
        assertEquals(1, rows(files).size());
        assertTrue(rows(files).get(0).contains("Family"));
    }
}
