/*
 * Runs a dialog that edits one ExcludeItem received as a Parcelable. processCreateView keeps only
 * the panels the item uses, for sub-key start and end, count and value, removes the others from
 * the layout, and attaches a listener to each remaining field. enableOk runs on every change. It
 * checks each shown field in turn and rejects an item whose descriptor matches one of the other
 * items. It also raises the minimum of the end field when the start value changes. getCurData
 * writes the field values back into the same ExcludeItem and returns it.
 */
package symeto.schikzal.commands;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TreeSet;

import symeto.schikzal.R;
import symeto.schikzal.model.ExcludeItem;
import symeto.schikzal.root.FragmentedActivity;

public class CommandExcludes extends BaseCommand {
	
	/**
	 * descriptions holds the descriptors of the existing items. The "Key new" flag is only added
	 * when isNew is true, so processCreateView tests whether the key is present.
	 */
	public static void showBox(FragmentedActivity context, int requestCode, ExcludeItem excludeItem, ArrayList<String> descriptions, boolean isNew) {
		Bundle args = new Bundle();
		args.putParcelable("Key item", excludeItem);
		args.putStringArrayList("Key list", descriptions);
		if (isNew)
			args.putBoolean("Key new", true);
		CommandExcludes dlg = new CommandExcludes();
		context.showCommandFragment(dlg, requestCode,args);
	}

	public ExcludeItem excludeItem;
	public NumberListener countListener;
	public NumberListener startListener;
	public NumberListener endListener;
	public TextListener valueListener;
	/**
	 * The start value last used as the end field's minimum; enableOk compares against it so the
	 * range is only updated when start actually changes.
	 */
	public int curStart;
	public TreeSet<String> descriptors;
	public boolean hasSubKeyDef;
	public boolean hasCount;
	public boolean hasValue;
	public boolean initing;

	@Override
	public int getChildLayout() {
		return R.layout.command_excludes_panel;
	}

	@Override
	public void processCreateView(Bundle savedInstanceState, Bundle args) {
		initing = true;
		boolean addMode = args.containsKey("Key new");
		excludeItem = args.getParcelable("Key item");
		int type = excludeItem.excludeType;
		String curValue = excludeItem.getDescriptor();

		descriptors = new TreeSet<String>(args.getStringArrayList("Key list"));
		// When editing, the item's own descriptor is removed so an unchanged item is not reported
		// as a duplicate of itself. In add mode it is kept.
		if (!addMode)
			descriptors.remove(curValue);

		TextView titreView = frame.findViewById(R.id.textView_title);
		titreView.setText(excludeItem.getLocalisedTypeStringId());

		hasSubKeyDef = excludeItem.hasSubKeyDef();
		if (hasSubKeyDef) {
			EditText startEditText = frame.findViewById(R.id.edit_start);
			// start and end are packed as the high and low hex digit of subKeyDef
			int subKeyDef = excludeItem.subKeyDef;
			// Example: subKeyDef 58 (0x3A) gives start 58 / 16 = 3 and end 58 % 16 = 10. The end
			// field's minimum is start, so end cannot be set below start.
			curStart = subKeyDef / 0x10;
			int curEnd = subKeyDef % 0x10;
			startListener = new NumberListener(this, startEditText, curStart, 0, 15);
			EditText endEditText = frame.findViewById(R.id.edit_end);
			endListener = new NumberListener(this, endEditText, curEnd, curStart, 15);
		} else {
			// Hidden fields leave their listener null; the has* flags guard every later use of
			// those listeners.
			removePanel(R.id.subkey_panel);
		}
		hasCount = ExcludeItem.hasFlag(excludeItem.excludeType, 16);
		if (hasCount) {
			EditText countEditText = frame.findViewById(R.id.edit_count);
			countListener = new NumberListener(this, countEditText, excludeItem.count, 1, 99999);
		} else {
			removePanel(R.id.count_panel);
		}
		hasValue = ExcludeItem.hasFlag(excludeItem.excludeType, 96);
		if (hasValue) {
			EditText valueEditText = frame.findViewById(R.id.edit_value);
			valueListener = new TextListener(this, valueEditText, 2, excludeItem.field1, excludeItem.field1, null);
		} else {
			removePanel(R.id.value_panel);
		}

		initing = false;
		enableOk(true);
	}

	/**
	 * The panel id must exist in frame and its parent must be a ViewGroup, or the cast and removal
	 * fail.
	 */
	public final void removePanel(int panelId) {
		View view = frame.findViewById(panelId);
		ViewGroup parent = (ViewGroup)view.getParent();
		parent.removeView(view);
	}
	
	@Override
	public void enableOk(boolean ok) {
		if (!initing) {
			if (ok) {
				// The checks are chained: once ok is false, later checks are skipped.
				if (hasCount)
					ok = !countListener.hasError();
				if (hasValue) {
					if (ok) {
						ok = valueListener.errorCode == 0;
					}
				}
				if (hasSubKeyDef) {
					if (ok) {
						ok = !startListener.hasError() && !endListener.hasError();
					}
				}
				if (ok) {
					// getCurData writes the current field values into excludeItem, so each call
					// here updates the shared item before its descriptor is read.
					String curValue = ((ExcludeItem)getCurData()).getDescriptor();
					ok = !descriptors.contains(curValue);
					if (!ok)
						setErrorMessage(R.string.duplicate_exclude);
					else
						setErrorMessage(0);
				}
			}
			// This runs even when ok is false. Example: start changes from 3 to 5, the end minimum
			// becomes 5, and curStart is updated at once so the same value is not posted again.
			if (hasSubKeyDef) {
				Integer val = startListener.getEditNumber();
				if (val != null) {
					int ival = val.intValue();
					if (ival != curStart) {
						final NumberListener elistener = endListener;
						// setMinMax is deferred to the frame's message queue and does not run
						// inside this call.
						frame.post(new Runnable() {

							@Override
							public void run() {
								elistener.setMinMax(ival, 15);
							}
						});
						curStart = ival;
					}
				}
			}
		}
		super.enableOk(ok);
	}
	
	@Override
	public Object getCurData() {
		if (hasSubKeyDef)
			excludeItem.subKeyDef = 0x10 * startListener.getEditNumber().intValue() + endListener.getEditNumber().intValue();
		if (hasCount)
			excludeItem.count = countListener.getEditNumber();
		if (hasValue)
			excludeItem.field1 = valueListener.getEditText();
		return excludeItem;
	}

	@Override
	public String getHelpName(Bundle args) {
		return "cmd_exclude";
	}
	
}
