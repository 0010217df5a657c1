/*
 * Lets the user edit a file name: the base name sits in an edit box and the suffix in a separate
 * label managed by FileNameListener. showEditBox packs the starting name, the title and the
 * existing names into arguments. processCreateView builds the listener from them. getCurData and
 * onSaveInstanceState both use the edited base joined with the listener's current suffix.
 */
package symeto.schikzal.commands;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TreeSet;

import symeto.schikzal.R;
import symeto.schikzal.root.FragmentedActivity;

public class FileNameCommand extends BaseCommand {
    public FileNameListener listener;

	public FileNameCommand() {
	}

	public static void showEditBox(FragmentedActivity activity, int requestCode, 
			String def,
			int titleId, ArrayList<String> fileNamesList
			) {
		Bundle args = new Bundle();
		args.putString("Value", def);
		args.putInt("Key title", titleId);
		if (fileNamesList!=null) args.putStringArrayList("Key map", fileNamesList);	

		FileNameCommand cmd = new FileNameCommand();
		activity.showCommandFragment(cmd, requestCode, args);
	}

	@Override
	public int getChildLayout() {
		return R.layout.command_name_panel;
	}

	@Override
	public String getHelpName(Bundle bundle) {
		return "filename";
	}

	@Override
	public Object getCurData() {
		return getCurrentText();
	}

	// ---------------------------------------------------------------
	public final String getCurrentText() {
		// Usable only after processCreateView has created the listener.
		return listener.getEditText() + listener.suffix;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the full name including the suffix; on recreation processCreateView hands it to
		// the listener, which splits it again.
		outState.putString("Key name", getCurrentText());
	}

	@Override
	public void processCreateView(Bundle savedInstanceState, Bundle args) {
    String initialName = args.getString("Value");
    // A missing name becomes empty and a given one is trimmed; this covers both the starting text
    // and the name that later edits are compared with.
    if (initialName==null) initialName = "";
    else initialName = initialName.trim();
    String dataCurrentValue;
    if (savedInstanceState == null)
    	dataCurrentValue = initialName;
    else
    	dataCurrentValue = savedInstanceState.getString("Key name");
		int titleId = args.getInt("Key title", 0);
    	if (titleId!=0) {
    		TextView tvTitle = frame.findViewById(R.id.textView_title_header);
    		if (tvTitle!=null) tvTitle.setText(titleId);
    	}
		EditText editText = frame.findViewById(R.id.edit1);

		TextView suffixView = frame.findViewById(R.id.textView_suffix);
		
		ArrayList<String> fileNamesList = args.getStringArrayList("Key map");
		TreeSet<String> fileNamesSet = null;
		if (fileNamesList!=null)
			fileNamesSet = new TreeSet<String>(fileNamesList);
		// initialName, not the restored value, is passed as the original, so after recreation the
		// comparison still uses the name the panel opened with.
		listener = new FileNameListener(this,
			editText,
			suffixView,
			initialName,
			dataCurrentValue,
			fileNamesSet);
	}

}
