/*
 * Runs a dialog command that edits one trimmed text value. The static showEditBox overloads pack
 * the arguments Bundle and hand a new instance to the activity with a request code.
 * processCreateView reads those arguments, fills the title header and tag, and creates a
 * TextListener that validates the text and switches Ok. The edited text survives recreation:
 * onSaveInstanceState stores it under "Key name", and processCreateView reads it back.
 */
package symeto.schikzal.commands;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import symeto.schikzal.R;
import symeto.schikzal.root.FragmentedActivity;

public class SimpleEditCommand extends BaseCommand {

    // When called, arguments must always include the following:
    // INT Key data type
    // STRING  Value

    // OPTIONAL other arguments
    // INT Key title  (set implicit title)
    // STRING Key tag  (set tag in title)
    // STRING_ARRAY_LIST Key map  (names that must not be duplicated)
    // BOOLEAN Key new


    public TextListener listener;

    public SimpleEditCommand() { }

    /**
     * "Key title" is always stored, even as 0, and processCreateView then leaves the header alone.
     * "Key map" is only added for a non-null list, and "Key new" only when true.
     */
    public static void showEditBox(FragmentedActivity activity, int requestCode, int dataType, String value, int titleId, ArrayList<String> excluded, boolean newInstance) {
        Bundle arguments = new Bundle();
        arguments.putInt("Key data type", dataType);
        arguments.putString("Value", value);
        arguments.putInt("Key title", titleId);
        if (excluded != null)
            arguments.putStringArrayList("Key map", excluded);
        if (newInstance)
            arguments.putBoolean("Key new", true);
        SimpleEditCommand command = new SimpleEditCommand();
        activity.showCommandFragment(command, requestCode , arguments);
    }

    /**
     * The caller's bundle is filled in place, so keys already in it, such as "Key tag", are passed
     * along with the three required ones.
     */
    public static void showEditBox(FragmentedActivity activity, int requestCode, int dataType, String value, int titleId, Bundle arguments) {
        arguments.putInt("Key data type", dataType);
        arguments.putString("Value", value);
        arguments.putInt("Key title", titleId);
        SimpleEditCommand command = new SimpleEditCommand();
        activity.showCommandFragment(command, requestCode , arguments);
    }

    public static void showEditBox(FragmentedActivity activity, int requestCode, int dataType, String value, int titleId) {
        showEditBox(activity, requestCode, dataType, value, titleId, new Bundle());
    }

    public static void showEditBox(FragmentedActivity activity, int requestCode, int dataType, String value, int titleId, String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("Key tag", tag);
        showEditBox(activity, requestCode, dataType, value, titleId, bundle);
    }

    /**
     * A Bundle stores string lists rather than sets, so the set is copied into an ArrayList. A
     * null set stays null, and no "Key map" entry is written.
     */
    public static void showEditBox(FragmentedActivity activity, int requestCode, int dataType, String value, int titleId, TreeSet<String> excluded, boolean newInstance) {
        // Convert treeSet to ArrayList
        ArrayList list = (excluded == null) ? null : new ArrayList(excluded);
        showEditBox(activity, requestCode, dataType, value, titleId, list, newInstance);
    }

    public static void showEditBox(FragmentedActivity activity, int requestCode, int dataType, String value, int titleId, String[] excluded, boolean newInstance) {
        // Convert string[] to ArrayList
        ArrayList list = (excluded == null) ? null : new ArrayList(Arrays.asList(excluded));
        showEditBox(activity, requestCode, dataType, value, titleId, list, newInstance);
    }

    @Override
    public int getChildLayout() {
        // Data type 3 selects the free text layout; every other type uses the name panel.
        boolean freeText = getArguments().getInt("Key data type") == 3;    // 3: free text
        return (freeText) ? R.layout.command_free_text_panel : R.layout.command_name_panel;
    }

    @Override
    public Object getCurData() {
        // The listener only exists after processCreateView, so this returns the trimmed box text
        // from then on.
        return listener.getEditText();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current box text is saved so that processCreateView can restore it instead of the
        // original value after recreation.
        outState.putString("Key name", listener.getEditText());
    }

    @Override
    public void processCreateView(Bundle savedInstanceState, Bundle arguments) {
        // Get edited string
        String value = arguments.getString("Value");
        // The trimmed original also stays the listener's initial text, so keeping the unchanged
        // name is never reported as a duplicate, even after a restore.
        String initialText = (value != null) ? value.trim() : "";
        String text = (savedInstanceState == null) ? initialText : savedInstanceState.getString("Key name");

        // Set title
        int titleId = arguments.getInt("Key title", 0);
        if (titleId != 0) {
            TextView textViewHeader = frame.findViewById(R.id.textView_title_header);
            if (textViewHeader != null)
                textViewHeader.setText(titleId);
        }
        // Clarify title with tag
        String tag = arguments.getString("Key tag");
        if (tag != null) {
            TextView textViewTitle = frame.findViewById(R.id.textView_title);
            if (textViewTitle != null)
                textViewTitle.setText(tag);
        }

        // Get data type
        int dataType = arguments.getInt("Key data type", code);


        // Get text box
        EditText editBox = frame.findViewById(R.id.edit1);
        // Create listener, to check for error
        ArrayList<String> list = arguments.getStringArrayList("Key map");
        // Without a "Key map" list the set is empty rather than null, so the listener runs its
        // duplicate check against no names.
        TreeSet<String> set = (list != null) ? new TreeSet<String>(list) : new TreeSet<String>();
        listener = new TextListener(this, editBox, dataType, initialText, text, set);
    }

    @Override
    public String getHelpName(Bundle arguments) {
        return "edit";
    }
}
