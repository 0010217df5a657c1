package symeto.schikzal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import symeto.schikzal.adapters.SelectablesListActivity;
import symeto.schikzal.commands.BaseCommand;
import symeto.schikzal.files.DomainFilesActivity;
import symeto.schikzal.root.FragmentedActivity;

/**
 * What the tests do on the app's screens, as a user would: start the launcher, choose menu items,
 * fill and confirm the command boxes, tap rows and follow the screens they open.
 */
public abstract class Screens {

    /**
     * setup() takes the screen through create, start and resume, so its views and menu exist when
     * this returns.
     */
    public static DomainFilesActivity launcher() {
        return Robolectric.buildActivity(DomainFilesActivity.class).setup().get();
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Gives a box just shown the time a user takes, so its delayed (100 ms) layout step runs. */
    public static void settle() {
        // 200 ms is twice the 100 ms delay; a plain idle() runs only tasks already due and would
        // leave that step waiting.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** The screen built again from the state it saved, as after a rotation. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T rotated(T activity) {
        Bundle state = new Bundle();
        // The state is saved from the old instance and handed to setup(state), and the same intent
        // is reused, so the new screen sees the old extras and saved values.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state);
        T again = (T) Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state).get();
        settle();
        return again;
    }

    public static void menu(Activity activity, int itemId) {
        Shadows.shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    /** A view of the command box shown over the screen. */
    public static <V extends View> V inBox(FragmentedActivity activity, int id) {
        // Looks only inside the overlay frame, so views of the same id in the list underneath are
        // never found.
        return activity.overlayFrame.findViewById(id);
    }

    public static void type(FragmentedActivity activity, int id, String text) {
        EditText edit = inBox(activity, id);
        edit.setText(text);
    }

    /** Confirms the command box shown (its own OK: list rows may hold views of the same id). */
    public static void ok(FragmentedActivity activity) {
        // Only BaseCommand fragments that report isActive are clicked; with none active, nothing
        // is clicked and the looper is still idled.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof BaseCommand && ((BaseCommand) fragment).isActive())
                ((BaseCommand) fragment).okButton.performClick();
        idle();
    }

    /** Taps a row of the list: on its right side a tap runs the row's main command. */
    public static void tapRow(SelectablesListActivity activity, int position, boolean rightSide) {
        activity.onSelectableTouch(rightSide, 10, activity.getMngr().getObjectForLine(position));
        idle();
    }

    /** Chooses an item of the selected row's action menu. */
    public static void action(SelectablesListActivity activity, int itemId) {
        activity.onActionItemClicked(activity.actionMode, new RoboMenuItem(itemId));
        idle();
    }

    /** Starts the screen that the activity asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        // Peeking reads the intent and the next call consumes it, so a later follow gets the start
        // after this one. With no start recorded the intent is null and this throws.
        Intent intent = Shadows.shadowOf(from).peekNextStartedActivity();
        Shadows.shadowOf(from).getNextStartedActivity();
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the finished screen's result back to the screen that started it. */
    public static void returnTo(Activity caller, Activity finished, int requestCode) {
        Intent request = new Intent(caller, finished.getClass());
        Shadows.shadowOf(caller).receiveResult(request, Shadows.shadowOf(finished).getResultCode(),
                Shadows.shadowOf(finished).getResultIntent());
        idle();
    }

    public static String toast() {
        // Null when no toast has been shown in this test.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    /** The texts of the list's rows, header and text joined. */
    public static ArrayList<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.listView1);
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build every row afresh, so rows off the screen
            // are read too.
            View row = list.getAdapter().getView(i, null, list);
            TextView header = row.findViewById(R.id.textView_hdr);
            TextView text = row.findViewById(R.id.textView_text);
            // A missing view adds nothing, and a header adds a trailing space: an empty header and
            // the text "Default domain name : Dom" give " Default domain name : Dom".
            rows.add((header != null ? header.getText() + " " : "") + (text != null ? text.getText() : ""));
        }
        return rows;
    }
}
