/*
 * Edits an item's name, key, count and offset through four listeners and allows OK only when all
 * four report no error. processCreateView builds the listeners from the original item and from the
 * current values, which come from the saved state when there is one. enableOk combines the
 * listeners' error codes and enables the offset field only for counts above one. getCurData and
 * onSaveInstanceState both read the fields back into a new Item.
 */
package symeto.schikzal.commands;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TreeSet;

import symeto.schikzal.R;
import symeto.schikzal.adapters.SelectablesListActivity;
import symeto.schikzal.model.Item;

public class ItemCommand extends BaseCommand {

	public TextListener nameListener = null;
	public TextListener keyListener = null;
	public NumberListener countListener = null;
	public NumberListener offsetListener = null;
	public EditText offsetEdit;
	/**
	 * True while processCreateView builds the listeners; during that time enableOk passes the
	 * given flag through without reading any listener.
	 */
	public boolean initing;

	@Override
	public int getChildLayout() {
		return R.layout.command_item_panel;
	}

	@Override
	public String getHelpName(Bundle bundle) {
		return "item";
	}

	public ItemCommand() {
	}

	// ---------------------------------------------------------------
	public static void showEditBox(SelectablesListActivity activity, int requestCode,
			Item value,
			String title, ArrayList<String> fileNamesList,
			boolean isNew) {
		Bundle args = new Bundle();
		args.putParcelable("Value", value);
		args.putString("Key title", title);
		if (fileNamesList!=null) args.putStringArrayList("Key map", fileNamesList);	

		if (isNew) args.putBoolean("Key new", true); 

		ItemCommand cmd = new ItemCommand();
		activity.showCommandFragment(cmd, requestCode, args);
	}

	@Override
	public void enableOk(boolean valid) {
		if (!initing) {
			// OK is allowed only when all four listeners exist and each has error code 0.
			valid = nameListener!=null && keyListener!=null && countListener!=null
					&& offsetListener!=null // so gently avoid null pointer
					&& nameListener.errorCode == 0
					&& keyListener.errorCode == 0
					&& countListener.errorCode == 0
					&& offsetListener.errorCode == 0;
			Integer num = countListener.getEditNumber();
			// Example: a count of 1, or an empty count, disables the offset field; 2 or more
			// enables it.
			offsetEdit.setEnabled(num!=null && num.intValue()>1);
		}
		super.enableOk(valid);
	}

	// ---------------------------------------------------------------
	@Override
	public Object getCurData() {
		return getCurrentItem();
	}
	// ---------------------------------------------------------------
	public final Item getCurrentItem() {
		return new Item(
		nameListener.getEditText(),
		keyListener.getEditText(),
		// An empty field reads as 0, and the field itself comes back empty with its error.
		countListener.getEditNumber() == null ? 0 : countListener.getEditNumber(),
		offsetListener.getEditNumber() == null ? 0 : offsetListener.getEditNumber()
		);
	}

	// ---------------------------------------------------------------
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("Key item", getCurrentItem());
	}

	// --------------------------------------------------------------------
	@Override
	public void processCreateView(Bundle savedInstanceState, Bundle args) {
		initing = true;
		Item originalItem = args.getParcelable("Value");
		// The original item stays the reference the listeners compare against, while the restored
		// one supplies the starting text.
		Item curItem = savedInstanceState==null ? originalItem : savedInstanceState.getParcelable("Key item");

		String title = args.getString("Key title");
		TextView tvTitle = frame.findViewById(R.id.textView_title_header);
		if (tvTitle!=null) tvTitle.setText(title);

		EditText editText = frame.findViewById(R.id.edit1);
		ArrayList<String> fileNamesList = args.getStringArrayList("Key map");
		TreeSet<String> fileNamesSet;
		// Falls back to an empty set when no list was passed, so the name listener here always
		// receives a set.
		if (fileNamesList!=null)
			fileNamesSet = new TreeSet<String>(fileNamesList);
		else
			fileNamesSet = new TreeSet<String>();
		nameListener = new TextListener(this, editText, 2,
			originalItem.name,
			curItem.name,			
			fileNamesSet
			);

		EditText keyEdit = frame.findViewById(R.id.edit2);
		keyListener = new TextListener(this, keyEdit, 4,
			originalItem.getKey(),
			curItem.getKey(),			
			null
			);

		EditText countEdit = frame.findViewById(R.id.edit3);
		// The count is accepted from 1 to 9999 and the offset, below, from -1 to 9999.
		countListener = new NumberListener(this, countEdit,
			curItem.count,
			1, 9999
			);

		offsetEdit = frame.findViewById(R.id.edit4);
		offsetListener = new NumberListener(this, offsetEdit,
			curItem.numOffset,
			-1, 9999
			);
		// Cleared only once all four listeners exist; enableOk then runs with every listener in
		// place to set the starting OK and offset state.
		initing = false;
		enableOk(true);
	}

}
