/*
 * Drives the settings screen and the help views through the user steps that Screens supplies, then
 * checks the outcome on the screens and in the static Settings.ptr. The two settings tests share
 * state through Settings.ptr: they write to it, rebuild it with Settings.createSetting, and read
 * the default domain name back through the launcher's add box. The help tests need no stored data.
 * One opens and closes help views with the help button and Back; the other only asks each screen
 * and box object for its help name and looks up that string resource.
 */
package symeto.schikzal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static symeto.schikzal.FilesJobsTest.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import symeto.schikzal.central.DomainActivity;
import symeto.schikzal.central.ExcludesListActivity;
import symeto.schikzal.central.ItemsListActivity;
import symeto.schikzal.central.SettingsActivity;
import symeto.schikzal.commands.*;
import symeto.schikzal.common.Settings;
import symeto.schikzal.files.DomainFilesActivity;
import symeto.schikzal.files.ResultFilesActivity;
import symeto.schikzal.results.ResultActivity;
import symeto.schikzal.root.FragmentedActivity;

/** Job 5 (settings) and job 17 (help). */
@RunWith(RobolectricTestRunner.class)
public class SettingsHelpTest extends Screens {

    /**
     * Each call builds a new launcher, so the settings screen always starts from the stored
     * settings and never from a screen left open by an earlier step.
     */
    static SettingsActivity settings() {
        DomainFilesActivity files = launcher();
        menu(files, R.id.item_options);
        return follow(files);
    }

    /** Taps the settings row of that text (0-5) or of the categories (6) and waits for its box. */
    static void edit(SettingsActivity settings, int index) {
        // Rows are recounted on every pass, and the row wanted is found by its branchUid rather
        // than its position. Index 4, for example, matches the row whose branchUid is 101 + 4 =
        // 105. The right-side tap runs that row's main command, which opens its edit box.
        for (int line = 0; line < rows(settings).size(); line++)
            if (settings.getMngr().getObjectForLine(line).branchUid == 101 + index)
                tapRow(settings, line, true);
        // The box opened by the tap lays itself out after a delay, so its views can only be typed
        // into once this settle has run.
        settle();
    }

    /**
     * Reads the name the add box proposes without confirming it, which shows the default domain
     * name setting in effect.
     */
    static String newDomainName() {
        DomainFilesActivity files = launcher();
        menu(files, R.id.item_add);
        return ((TextView) inBox(files, R.id.edit1)).getText().toString();
    }

    @Test
    public void settingsEditedInTheirBoxesAreSavedByOkAndKeptAfterARestart() {
        SettingsActivity settings = settings();
        // Nothing has changed yet, so OK starts disabled.
        assertFalse(settings.okButton.isEnabled());
        edit(settings, 1);
        type(settings, R.id.edit1, "Dom");
        ok(settings);
        edit(settings, 4);
        type(settings, R.id.edit1, "-Fam");
        ok(settings);
        edit(settings, 6);
        type(settings, R.id.edit1, "Pets");
        // The typed category only joins the list through the add button; OK alone would not add
        // it.
        inBox(settings, R.id.btn_add).performClick();
        ok(settings);
        edit(settings, 0);
        inBox(settings, R.id.radio11).performClick();
        ok(settings);
        // The leading space comes from rows(): this row's header text is empty, but rows() still
        // adds it and a space before the text.
        assertTrue(rows(settings).toString(), rows(settings).contains(" Default domain name : Dom"));
        assertTrue(settings.okButton.isEnabled());
        // The settings are stored only by this OK; the box OKs above change the screen alone.
        settings.okButton.performClick();
        assertTrue(settings.isFinishing());

        // Clearing the static pointer means the assertions below read the settings that
        // createSetting produces from storage, not the object this screen edited.
        Settings.ptr = null;
        Settings.createSetting(app());
        // Index 1 holds the name typed in box 1 and index 4 holds the text typed in box 4.
        assertEquals(Arrays.asList("LN12", "Dom", "L", "P", "-Fam", "-Res"), Arrays.asList(Settings.ptr.stringTexts));
        // The added category is expected at the end of the categories array.
        assertEquals("Pets", Settings.ptr.categories[Settings.ptr.categories.length - 1]);
        assertEquals("Dom-2", newDomainName());
    }

    @Test
    public void resetIsKeptOnlyByOkAndBackWithChangesAsksFirst() {
        // Stores "Dom" as the saved default name before the screen opens, so a later "Dom-2"
        // proves the saved value survived.
        Settings.ptr.stringTexts[1] = "Dom";
        Settings.ptr.saveTheSettings(app());
        SettingsActivity settings = settings();
        // With no change made, Back finishes the screen without asking.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());

        settings = settings();
        // The reset changes Settings.ptr at once, before any OK, as the next assertion shows.
        menu(settings, R.id.item_reset);
        assertEquals("D", Settings.ptr.stringTexts[1]);
        settings.onBackPressed();
        idle();
        // After the reset, Back shows a confirmation and keeps the screen open until its positive
        // button is pressed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.cancel_modifs), Shadows.shadowOf(confirm).getMessage().toString());
        assertFalse(settings.isFinishing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(settings.isFinishing());
        // The saved name still applies, so leaving through the confirmation dropped the reset.
        assertEquals("Dom-2", newDomainName());

        settings = settings();
        menu(settings, R.id.item_reset);
        // Pressing OK after the reset stores it, so the rebuilt settings give the reset value "D".
        settings.okButton.performClick();
        Settings.createSetting(app());
        assertEquals("D", Settings.ptr.stringTexts[1]);
    }

    @Test
    public void helpButtonsShowTheHelpTextAndASecondTapOrBackClosesIt() {
        // The help button toggles the help text, and helpView is null whenever no help is shown.
        DomainFilesActivity files = launcher();
        files.helpButton.performClick();
        assertEquals(app().getString(R.string.help_files), files.helpView.getText().toString());
        files.helpButton.performClick();
        assertNull(files.helpView);

        menu(files, R.id.item_add);
        settle();
        inBox(files, R.id.btn_help).performClick();
        assertEquals(app().getString(R.string.help_edit), files.helpView.getText().toString());
        // Back with a box and its help open closes both: the help view and the overlay are gone.
        files.onBackPressed();
        assertNull(files.helpView);
        assertFalse(files.hasFragmentOverlay());

        files.helpButton.performClick();
        // Back with only the help open closes the help but does not finish the screen.
        files.onBackPressed();
        assertNull(files.helpView);
        assertFalse(files.isFinishing());
    }

    @Test
    public void everyScreenAndBoxNamesAHelpTextThatExists() {
        Bundle multiple = new Bundle();
        multiple.putBoolean("Key option", true);
        // The screens and boxes are only constructed, never started; only their getHelpName
        // methods are called.
        FragmentedActivity[] screens = {new DomainFilesActivity(), new SettingsActivity(), new DomainActivity(),
                new ItemsListActivity(), new ExcludesListActivity(), new ResultActivity(), new ResultFilesActivity()};
        BaseCommand[] boxes = {new SimpleEditCommand(), new FileNameCommand(), new CommandInfos(),
                new CommandCategories(), new CommandOptions(), new NewListCommand(), new ItemCommand(),
                new CommandAddList(), new CommandExcludes(), new CommandItemItem(), new CommandSingleDraw(),
                new CommandBaseDrawing(), new CommandGroupDrawing(), new CommandAttribution()};
        String pkg = app().getPackageName();
        // getIdentifier returns 0 when no string resource has that name, so a nonzero id proves
        // that help_<name> exists.
        for (FragmentedActivity screen : screens)
            assertNotEquals(screen.getHelpName(), 0, app().getResources().getIdentifier("help_" + screen.getHelpName(), "string", pkg));
        for (BaseCommand box : boxes)
            for (Bundle args : new Bundle[] {new Bundle(), multiple})
                assertNotEquals(box.getHelpName(args), 0, app().getResources().getIdentifier(
                        "help_" + box.getHelpName(args), "string", pkg));
    }
}
