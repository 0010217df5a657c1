/*
 * Helpers that the job tests build on. Small builders assemble a Domain from items and excludes
 * lists. domainScreen and open start screens from intents sent through a Parcel round trip, as a
 * real launch does. The other helpers read a screen's menu, its info lines, its active command box
 * and the app's external files. A test usually builds a domain, starts its screen, follows each
 * screen it starts with open, and drives boxes with box, okBox and okEnabled, which call settle or
 * idle before they look.
 */
package symeto.schikzal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import symeto.schikzal.central.DomainActivity;
import symeto.schikzal.commands.BaseCommand;
import symeto.schikzal.common.Helpers;
import symeto.schikzal.common.Settings;
import symeto.schikzal.files.DomainFiles;
import symeto.schikzal.files.DomainFilesActivity;
import symeto.schikzal.model.Domain;
import symeto.schikzal.model.DomainList;
import symeto.schikzal.model.ExcludeItem;
import symeto.schikzal.model.ExcludesList;
import symeto.schikzal.model.Item;
import symeto.schikzal.model.ItemsList;
import symeto.schikzal.root.FragmentedActivity;

/** Shared by the domain and list tests: data, screens started as the app does, boxes, files. */
public abstract class JobScreens extends Screens {

    /**
     * Categories come from the settings defaults. addList's result is dropped, so a list whose
     * name its kind already holds is left out without failing, as ModelRulesTest shows.
     */
    static Domain domain(String name, DomainList... lists) {
        Domain domain = new Domain(name, Settings.getDefaultCategories());
        for (DomainList list : lists) domain.addList(list);
        return domain;
    }

    static ItemsList items(String name, Item... items) {
        // Every list built here has category Persons and options N12; a test that wants another
        // category changes it afterwards.
        ItemsList list = new ItemsList(name, "Persons", "N12");
        list.list.addAll(Arrays.asList(items));
        return list;
    }

    static Item item(String name) {
        // Key null and count 1; such an item shows as " Ann", with a blank where the key goes.
        return new Item(name, null, 1, 0);
    }

    static ExcludesList excludes(String name, int... types) {
        ExcludesList list = new ExcludesList(name);
        // Each type becomes a bare ExcludeItem. addExclude's boolean is ignored, so if it returns
        // false the type is simply missing from the list.
        for (int type : types) list.addExclude(new ExcludeItem(type));
        return list;
    }

    /** The domain screen, started with the extras the launcher gives to a domain never saved. */
    static DomainActivity domainScreen(Domain domain, DomainFiles existing) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DomainActivity.class);
        intent.putExtra("Domain obj", domain);
        // A null DomainFiles becomes an empty one, so the screen gets an existing-names extra on
        // every call.
        intent.putExtra("Existing names", existing == null ? new DomainFiles() : existing);
        // The intent goes through parceled first, so a domain that can't be written to and read
        // back from a Parcel fails here as it would on a device.
        return Robolectric.buildActivity(DomainActivity.class, parceled(intent)).setup().get();
    }

    /** Follows the screen started last, its extras passed through a parcel as Android does. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from) throws Exception {
        // Robolectric hands out each started intent once, so two calls follow two successive
        // launches. With none pending the intent is null and the next line throws.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // The class is looked up from the intent's component, so the caller's T is checked only by
        // the cast where the result is used.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, parceled(intent)).setup().get();
    }

    static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it must be rewound to 0 before
        // the intent is read back.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    /** Opens the first row's list, as a tap on its right side does. */
    static <T extends Activity> T openRow(DomainActivity domain) throws Exception {
        tapRow(domain, 0, true);
        return open(domain);
    }

    static boolean offered(Activity activity, int itemId) {
        Menu menu = Shadows.shadowOf(activity).getOptionsMenu();
        // Calling onPrepareOptionsMenu first makes visibility match the screen's current state. An
        // id missing from the menu makes findItem return null and the next line throw.
        activity.onPrepareOptionsMenu(menu);
        return menu.findItem(itemId).isVisible();
    }

    static String infos(FragmentedActivity activity) {
        LinearLayout lines = inBox(activity, R.id.linear_list);
        // Each info line's text is followed by "|", so lines "Family" and "Kids" give
        // "Family|Kids|", which the tests match with patterns ending in \|.
        String text = "";
        for (int i = 0; i < lines.getChildCount(); i++)
            text += ((TextView) lines.getChildAt(i).findViewById(R.id.info_textView)).getText() + "|";
        return text;
    }

    static File file(String name) {
        return Helpers.getExternalFile(RuntimeEnvironment.getApplication(), name, true);
    }

    static String read(String name) throws Exception {
        return Files.readString(file(name).toPath());
    }

    static void write(String name, String domainName) throws Exception {
        // Files.writeString replaces any earlier content, so each call leaves a one-domain file
        // holding the given name and four categories.
        Files.writeString(file(name).toPath(), "DOMN ;<SCHIKZAL>;" + domainName + ";N12;5;\nCATS ;Persons;Tasks;Gifts;Games;\nENDD ;\n");
    }

    static AlertDialog confirm(int messageId) {
        // Pending work runs first so the dialog exists. The cast fails unless the latest dialog is
        // an AlertDialog, and the assertion fails unless its message equals the given string
        // resource.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(messageId), Shadows.shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /** The box shown, once its delayed (100 ms) layout step has run, as before a user's tap. */
    static BaseCommand box(FragmentedActivity activity) {
        // settle lets the delayed layout step run. The first active BaseCommand fragment is
        // returned, and with none an AssertionError reports the missing box.
        settle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof BaseCommand && ((BaseCommand) fragment).isActive) return (BaseCommand) fragment;
        throw new AssertionError("no command box");
    }

    /** Taps the box's own OK (rows of its lists have views with the same id). */
    static void okBox(FragmentedActivity activity) {
        // Calling idle afterwards lets what OK starts finish before the test looks at rows or the
        // model.
        box(activity).okButton.performClick();
        idle();
    }

    static boolean okEnabled(FragmentedActivity activity) {
        // Nothing is tapped, so a test can check that a value is refused and then type another
        // into the same box.
        return box(activity).okButton.isEnabled();
    }

    static String edit1(FragmentedActivity activity) {
        // The box's first edit field, where add and rename boxes show their proposed name, such as
        // P-2.
        return ((TextView) inBox(activity, R.id.edit1)).getText().toString();
    }

    /** The domain screen of a domain file opened from the launcher. */
    static DomainActivity opened(String fileName, String domainName) throws Exception {
        // The launcher must list this file as its first row, since the tap below opens row 0.
        write(fileName, domainName);
        DomainFilesActivity files = launcher();
        tapRow(files, 0, true);
        return open(files);
    }

    static void saveClicked(Activity screen) {
        // This is the screen's own OK button, outside any box; idle lets what it starts finish.
        screen.findViewById(R.id.btn_ok).performClick();
        idle();
    }
}
