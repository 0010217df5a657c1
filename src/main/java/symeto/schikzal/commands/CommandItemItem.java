/*
 * Runs a dialog that picks two names from a list to form a pair-type ExcludeItem. Each tap on a
 * row fills the slot whose radio button is checked, then checks the other radio button, so taps
 * fill the first and second slots in turn. The chosen positions are kept in a set that
 * CheckedListAdapter reads to mark rows. enableOk accepts the pair only when both names are
 * non-empty and its descriptor differs from every other item's descriptor.
 */
package symeto.schikzal.commands;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TreeSet;

import symeto.schikzal.R;
import symeto.schikzal.adapters.CheckedListAdapter;
import symeto.schikzal.model.ExcludeItem;
import symeto.schikzal.root.FragmentedActivity;

public class CommandItemItem extends BaseCommand {


	/**
	 * map holds the names to choose from; descriptions holds the descriptors of the existing
	 * items.
	 */
	public static void showBox(FragmentedActivity context, int requestCode, ArrayList<String> map, ArrayList<String> descriptions, ExcludeItem excludeItem, boolean isNew) {
		CommandItemItem dlg = new CommandItemItem();
		Bundle args = new Bundle();
		args.putStringArrayList("Key map", map);
		args.putStringArrayList("Key list", descriptions);
		args.putParcelable("Key item", excludeItem);
		if (isNew)
			args.putBoolean("Key new", true);
		context.showCommandFragment(dlg, requestCode, args);
	}

	/**
	 * Both are -1 until the user taps a row. The item's starting names are not matched to
	 * positions, so no row is marked at first.
	 */
	public int curFirstPosition;
	public int curSecondPosition;
	/**
	 * The adapter shares this set; it is cleared, refilled and the adapter notified after each
	 * tap.
	 */
	public TreeSet<Integer> selecteds;
	public RadioButton radioFirst;
	public RadioButton radioSecond;
	public TextView tvFirst;
	public TextView tvSecond;
	public ExcludeItem excludeItem;
	public TreeSet<String> descriptors;
	public ArrayList<String> names;

	@Override
	public int getChildLayout() {
		return R.layout.command_exclude_items_panel;
	}

	@Override
	public void processCreateView(Bundle savedInstanceState, Bundle args) {
		curFirstPosition = -1;
		curSecondPosition = -1;
		selecteds = new TreeSet<Integer>();
		radioFirst = frame.findViewById(R.id.radio_first);
		radioSecond = frame.findViewById(R.id.radio_second);
		tvFirst = frame.findViewById(R.id.textViewFirst);
		tvSecond = frame.findViewById(R.id.textViewSecond);

		TextView titreView = frame.findViewById(R.id.textView_title_header);
		boolean addMode = args.containsKey("Key new");
		titreView.setText(addMode ? R.string.adding_name_name_exclude : R.string.updating_name_name_exclude);

		excludeItem = args.getParcelable("Key item");
		String curValue = excludeItem.getDescriptor();
		tvFirst.setText(excludeItem.field1);
		tvSecond.setText(excludeItem.field2);
		descriptors = new TreeSet<String>(args.getStringArrayList("Key list"));
		// Removed in both add and edit mode, so the starting descriptor is never reported as a
		// duplicate.
		descriptors.remove(curValue);

		names = args.getStringArrayList("Key map");
		ListView listView = frame.findViewById(R.id.listView1);
		final CheckedListAdapter adapter = new CheckedListAdapter(getContext(), names.toArray(new String[0]), selecteds);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String currentName = names.get(position);
				if (radioFirst.isChecked()) {
					tvFirst.setText(currentName);
					excludeItem.field1 = currentName;
					curFirstPosition = position;
					radioSecond.setChecked(true);
				} else {
					tvSecond.setText(currentName);
					excludeItem.field2 = currentName;
					curSecondPosition = position;
					radioFirst.setChecked(true);
				}
				// Example: first at 2 and second at 5 gives {2, 5}. If the same row is picked
				// twice, the set holds one entry.
				selecteds.clear();
				if (curFirstPosition >= 0)
					selecteds.add(curFirstPosition);
				if (curSecondPosition >= 0)
					selecteds.add(curSecondPosition);
				adapter.notifyDataSetChanged();
				enableOk(true);
			}
		});
		enableOk(true);
	}

	@Override
	public Object getCurData() {
		return excludeItem;
	}

	@Override
	public void enableOk(boolean ok) {
		// The ok argument is ignored, and field1 and field2 must be non-null because length() is
		// called on them. Example: "A" and "" gives the empty_name message and OK stays disabled.
		String firstName = excludeItem.field1;
		String secondName = excludeItem.field2;
		boolean result = firstName.length() > 0 && secondName.length() > 0;
		int msgId = result ? 0 : R.string.empty_name;
		if (result) {
			// getDescriptor reflects the names just picked, since the click handler writes them
			// into excludeItem.
			result = !descriptors.contains(excludeItem.getDescriptor());
			if (!result)
				msgId = R.string.duplicate_exclude;
		}
		setErrorMessage(msgId);
		super.enableOk(result);
	}

	@Override
	public String getHelpName(Bundle args) {
		return "item_item";
	}
}
