/*
 * Edits the name and category of a list and returns a new ListInfo built from the original plus
 * the edited name and the chosen category. showEditBox packs the original, the title, the category
 * choices and the existing names into arguments. processCreateView restores the saved name and
 * category when there are any. It sets up a name listener that checks against the existing names
 * and fills a spinner whose first entry is the current category.
 */
package symeto.schikzal.commands;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TreeSet;

import symeto.schikzal.R;
import symeto.schikzal.model.ListInfo;
import symeto.schikzal.root.FragmentedActivity;

public class NewListCommand extends BaseCommand {
	public Spinner categorySpinner;
	public TextListener nameListener;
	public ListInfo listInfo;

	@Override
	public int getChildLayout() {
		return R.layout.command_new_list_panel;
	}

	@Override
	public String getHelpName(Bundle bundle) {
		return "new_list";
	}

	// ---------------------------------------------------------------
	public static void showEditBox(FragmentedActivity activity, int requestCode,
			ListInfo value,
			int titleId, String[] categories, TreeSet<String> fileNameSet,
			boolean isNew) {
		Bundle args = new Bundle();
		args.putParcelable("Value", value);
		args.putInt("Key title", titleId);
		args.putStringArray("Key cat array", categories);
		// The set goes into the Bundle as a list, and processCreateView turns it back into a
		// TreeSet.
		if (fileNameSet!=null) args.putStringArrayList("Key map", new ArrayList<String>(fileNameSet));	
		if (isNew) args.putBoolean("Key new", true); 

		NewListCommand cmd = new NewListCommand();
		activity.showCommandFragment(cmd, requestCode, args);
	}

	// ---------------------------------------------------------------
	@Override
	public Object getCurData() {
		// The original listInfo is passed along with the two edited values.
		return new ListInfo(listInfo,
			nameListener.getEditText(),
			(String)categorySpinner.getSelectedItem()
			);
	}

	// ---------------------------------------------------------------
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("Key name", nameListener.getEditText());
		// The saved category becomes the first spinner entry when the view is recreated.
		outState.putString("Key cat", (String)categorySpinner.getSelectedItem());
	}

	// --------------------------------------------------------------------
	@Override
	public void processCreateView(Bundle savedInstanceState, Bundle args) {
		listInfo = args.getParcelable("Value");
		// Start from the original values; a saved state replaces both.
		String curName = listInfo.listName;
		String curCat = listInfo.category;

		if (savedInstanceState != null) {
			curName = savedInstanceState.getString("Key name");
			curCat = savedInstanceState.getString("Key cat");
		}

		int titleId = args.getInt("Key title", 0);
    	if (titleId!=0) {
    		TextView tvTitle = frame.findViewById(R.id.textView_title_header);
    		if (tvTitle!=null) tvTitle.setText(titleId);
    	}

		EditText editText = frame.findViewById(R.id.edit1);
		ArrayList<String> fileNamesList = args.getStringArrayList("Key map");
		TreeSet<String> fileNamesSet;
		if (fileNamesList!=null)
			fileNamesSet = new TreeSet<String>(fileNamesList);
		else
			fileNamesSet = new TreeSet<String>();
		// The list's own name is the reference and curName the starting text, so a restored edit
		// is still compared with the original name.
		nameListener = new TextListener(this, editText, 2,
			listInfo.listName,
			curName,			
			fileNamesSet
			);

		String[] categories = args.getStringArray("Key cat array");
		ArrayList<String> realCategories = new ArrayList<String>();
		// insert current category at position 0
		if (curCat!=null)
			realCategories.add(curCat);
		// The supplied categories follow, skipping any already present. Example: current "B" with
		// choices A, B, C gives B, A, C.
		for (String cat : categories) {
			if (!realCategories.contains(cat))
				realCategories.add(cat);
		}

		categorySpinner = frame.findViewById(R.id.spinner1);
		ArrayAdapter <String>catAdapter = new ArrayAdapter<String>(getContext(),
			R.layout.edit_size_textview,
			realCategories );
		categorySpinner.setAdapter(catAdapter);
		// Position 0 holds the current category when there is one; otherwise the first supplied
		// category is selected.
		categorySpinner.setSelection(0);
	}

}
