/*
 * Runs a dialog that edits a list of category strings. showBox packs a title resource and the
 * current array into a Bundle and hands a new instance to the activity. processCreateView fills an
 * ArrayList from the saved state, or from that array on first creation, and shows it in a ListView
 * through an ArrayAdapter. Tapping a row selects it and copies its text into the edit box; the
 * Delete, Replace and Add buttons then change the list in place. Each change calls enableOk, which
 * sets which buttons are enabled.
 */
package symeto.schikzal.commands;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import symeto.schikzal.R;
import symeto.schikzal.root.FragmentedActivity;

public class CommandCategories extends BaseCommand {

	/**
	 * The title is a string resource id. currDatas becomes both the starting list and
	 * initialCategories, the array that equalsValues compares.
	 */
	public static void showBox(FragmentedActivity context, int requestCode, int title, String[] currDatas) {
		Bundle args = new Bundle();
		args.putInt("Key title", title);
		args.putStringArray("Key list", currDatas);
		CommandCategories dlg = new CommandCategories();
		context.showCommandFragment(dlg, requestCode, args);
	}

	/**
	 * Always the array from args, even after recreation, so comparisons use the list as it was
	 * when the dialog opened.
	 */
	public String[] initialCategories;
	/**
	 * This is the adapter's backing list, so any change here appears in the rows once the adapter
	 * is notified or rebound.
	 */
	public ArrayList<String> categories;
	public ArrayAdapter<String> adapter;
	public ListView listView;

	/**
	 * A value of -1 means no row is chosen; Delete and Replace stay disabled until a tap sets a
	 * real position.
	 */
	public int selectedIndex;
	public TextListener listener;

	public Button btnDelete;
	public Button btnReplace;
	public Button btnAdd;
	/**
	 * While true, enableOk skips the button checks, which read listener and categories that are
	 * only assigned partway through processCreateView.
	 */
	public boolean initing;

	@Override
	public int getChildLayout() {
		return R.layout.command_categories_panel;
	}

	@Override
	public void processCreateView(Bundle savedInstanceState, Bundle args) {
		initing = true;
		int title = args.getInt("Key title");
		((TextView)frame.findViewById(R.id.textView_title_header)).setText(title);

		btnDelete = frame.findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removing an entry shifts later indexes, so the selection is cleared instead of
				// left pointing at another row; enableOk then disables Delete and Replace.
				categories.remove(selectedIndex);
				selectedIndex = -1;
				enableOk(true);
				listView.setAdapter(adapter);
				}
			});
		btnReplace = frame.findViewById(R.id.btn_replace);
		btnReplace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selection is kept, so the same row can be replaced again straight away.
				categories.set(selectedIndex, listener.getEditText());
				enableOk(true);
				adapter.notifyDataSetChanged();
				}
			});
		btnAdd = frame.findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The new text is now in the list, so enableOk finds isNew false and disables Add
				// until the text changes.
				categories.add(listener.getEditText());
				enableOk(true);
				adapter.notifyDataSetChanged();
				}
			});

		EditText nameEdit = frame.findViewById(R.id.edit1);
		listener = new TextListener(this, nameEdit, 2, "", "", null);

		listView = frame.findViewById(R.id.listView1);

		initialCategories = args.getStringArray("Key list");
		// After recreation the saved list takes priority, so edits made before a configuration
		// change are kept.
		String[] curCategories = savedInstanceState == null ? initialCategories : savedInstanceState.getStringArray("Key list");
		categories = new ArrayList<String>(Arrays.asList(curCategories));
		adapter = new ArrayAdapter<String>(getContext(), R.layout.edit_size_textview, categories);
		listView.setAdapter(adapter);
		selectedIndex = -1;

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's text becomes the edit box content and the listener's initialText.
				// Because that text is already in the list, Replace and Add stay off until the
				// user changes it.
				selectedIndex = position;
				listener.initialText = categories.get(position);
				listener.editBox.setText(listener.initialText);
				listener.textChange();
				}
		});
		
		initing = false;
		// Sets the first button states: with no selection, Delete and Replace start disabled.
		enableOk(true);
	}

	@Override
	public boolean equalsValues(Object result, Object oldResult) {
		// result is ignored; the original array is compared element by element with oldResult,
		// the stored "Value" that cancelOnOk passes, which showBox never sets.
		return Arrays.equals(initialCategories, (String[])oldResult);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that processCreateView reads back from savedInstanceState.
		outState.putStringArray("Key list", (String[])getCurData());
	}

	@Override
	public Object getCurData() {
		return categories.toArray(new String[0]);
	}

	@Override
	public String getHelpName(Bundle args) {
		return "categories";
	}

	@Override
	public void enableOk(boolean ok) {
		if (!initing) {
			boolean hasSelection = selectedIndex >= 0;
			boolean isValidText = listener.errorCode == 0;
			boolean isNew = !categories.contains(listener.getEditText());
			btnDelete.setEnabled(hasSelection);
			btnReplace.setEnabled(hasSelection && isValidText && isNew);
			btnAdd.setEnabled(isValidText && isNew);
		}
		super.enableOk(true);
	}
}
