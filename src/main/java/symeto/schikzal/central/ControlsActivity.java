/*
 * Abstract list screen that keeps its controls in a map sorted by branch uid, plus a set of uids
 * flagged for display that survives instance-state saves. Selection callbacks (main command,
 * action menu, menu items, command results) cast the selected object to BaseControl and delegate
 * to it. When nothing is selected, all but command results report a failure. startProcessing has
 * the subclass rebuild the controls before the superclass starts, and finishAction turns
 * completion codes into list refreshes. When the subclass opts in, pressing back with pending
 * changes asks to confirm before cancelChanges runs.
 */
package symeto.schikzal.central;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;
import java.util.TreeSet;

import symeto.schikzal.R;
import symeto.schikzal.adapters.SelectablesListActivity;
import symeto.schikzal.adapters.TreeSelectable;
import symeto.schikzal.common.Debug;

public abstract class ControlsActivity extends SelectablesListActivity {
	public TreeMap<Integer, BaseControl> mapControls;
	public TreeSet<Integer> mustBeDisplayed; // Uid rééls

	public abstract void cancelChanges();
	public abstract void fillControls();
	public abstract boolean isModified();
	public abstract void setPanelTitle();
	
	public void processCommandOk(int commandId, Object data, Bundle extras) {
	}
	
	public boolean checkForCancelOnBack() {
		return true;
	}

	public int getConfirmCancelMsg() {
		return R.string.cancel_modifs;
	}

	@Override
	public boolean canClickOk() {
		return isModified();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mapControls = new TreeMap<Integer, BaseControl>();
        // On restore, the uids written under "Uid shown" by onSaveInstanceState are reloaded,
        // while mapControls always starts empty.
        if (savedState == null) {
        	mustBeDisplayed = new TreeSet<Integer>();
        } else {
        	mustBeDisplayed = new TreeSet<Integer>(savedState.getIntegerArrayList("Uid shown"));
        }
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putIntegerArrayList("Uid shown", new ArrayList<Integer>(mustBeDisplayed));
	}
	
	public void clearMapControls() {
		mapControls.clear();
	}
	
	/**
	 * Returns uidBase only for an empty map, otherwise one past the highest key: keys 4 and 9 give
	 * 10 whatever uidBase is.
	 */
	public int nextSequentialUid(int uidBase) {
		int uid=uidBase;
		if (!mapControls.isEmpty()) {
			uid = mapControls.lastKey()+1;
		}
		return uid;
	}

	@Override
	public void onBackPressed() {
		// Confirmation applies only when the subclass opts in and no fragment overlay is showing;
		// otherwise back goes to the default handling.
		if (checkForCancelOnBack() && !hasFragmentOverlay()) {
			if (!isModified()) {
				super.onBackPressed();
			} else {
				// Id 1030 is what onDialogOk matches to call cancelChanges.
				showConfirm(getConfirmCancelMsg(), 1030);
			}			
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDialogOk(int dialogMsgId, Object data) {
		if (dialogMsgId == 1030) {
			cancelChanges();
		}
	}

	@Override
	public void startProcessing(boolean reset) {
		// Controls are filled first so the title and panel reset see the current map, and the
		// superclass step runs last.
		fillControls();
		setPanelTitle();
		resetPanel(reset);
		super.startProcessing(reset);
	}

	public void finishAction(int actionFinished) {
		callUpdateControlsEnabling(true);
		// Codes 6 and 9 rebuild the action menu, 6 and 2 refresh lines, 3 and 9 replace the list,
		// and 7 refills then replaces; other codes only re-enable controls.
		if (actionFinished == 6) {
			invalidateActionMenu();
		}
		if (actionFinished == 6 ||
				actionFinished == 2) {
			refreshLines();
		} else if (actionFinished == 3) {
			replaceList();
		} else if (actionFinished == 7) {
			refillReplace();
		} else if (actionFinished == 9) {
			invalidateActionMenu();
			replaceList();
		}
	}
	
	public void refillReplace() {
		fillControls();
		replaceList();		
	}

	@Override
	public void executeObjectMainCommand() {
		BaseControl control = getSelectedControl();
		if (control != null) {
			control.executeMainCommand(this);
		} else {		
			showRequestFailure("ControlsActivity executeMainCommand control null");
		}
	}

	public void finishActionDeleting(BaseControl deletedControl) {
		callUpdateControlsEnabling(true);
		invalidateOptionsMenu();
		// The control leaves both the map and the display set, and the selection is cleared before
		// the list is rebuilt.
		removeControlClearing(deletedControl);
		replaceList();
	}
	
	public void finishActionSelecting(int uid) {
		callUpdateControlsEnabling(true);
		replaceListSelecting(uid);
	}

	@Override
	public void onObjectPrepareActionMenu(Menu menu) {
		BaseControl control = getSelectedControl();
		if (control != null) {
			control.onPrepareActionMenu(this, menu);
		} else {		
			showRequestFailure("ControlsActivity onObjectPrepareActionMenu control null");
		}
	}

	/**
	 * Yields null when the selected object is null or not a BaseControl; only the second case is
	 * logged.
	 */
	public final BaseControl getSelectedControl() {
		try {
			return (BaseControl) getSelectedObject();
		} catch (ClassCastException e) {
			Debug.error("ControlActivity getControlObject ClassCastExcerption "+e.getLocalizedMessage());
		}
		return null;
	}

	@Override
	public void onCommandObjectOk(int commandId, Object data, Bundle extras) {
		BaseControl control = getSelectedControl();
		if (control != null) {
			control.onCommandOk(this, commandId,  data);
		} else {
			// With no selected control, command results go to the activity-level processCommandOk
			// hook rather than reporting a failure.
			processCommandOk(commandId, data, extras);
		}
	}

	@Override
	public void executeObjectAction(MenuItem item) {
		BaseControl control = getSelectedControl();
		if (control != null) {
			control.executeAction(this, item.getItemId());
		} else {		
			showRequestFailure("ControlsActivity executeObjectAction control null");
		}
	}
	
	public void putControl(BaseControl control, boolean isShown) {
		// Null is ignored, a control with an existing uid replaces the old entry, and isShown can
		// add a uid to the display set but never removes one.
		if (control != null) {
			int uid = control.branchUid;
			mapControls.put(uid, control);
			if (isShown) {
				mustBeDisplayed.add(uid);
			}
		}
	}
	
	public void putControl(BaseControl control) {
		putControl(control, false);
	}
	
	public void removeControl(int uid) {
		mapControls.remove(uid);
		mustBeDisplayed.remove(uid);
	}
	
	public void removeControl(TreeSelectable control) {
		if (control != null) {
			removeControl(control.branchUid);
		} else {
			Debug.error("ControlsActivity removeControl control null");		
		}
	}
	
	public void removeControlClearing(TreeSelectable control) {
		removeControl(control);
		clearSelection(false);
	}

	public void addToList(int uid) {
		BaseControl control = mapControls.get(uid);
		// Uids missing from the map are skipped silently.
		if (control != null) {
			addObject(control);
		}
	}

	public TreeSet<BaseControl> sortedValuesSet() {
		TreeSet<BaseControl> sorted = new TreeSet<BaseControl>();
		// Sorted by compareTo, so by branch uid, the same order as the map keys.
		sorted.addAll(mapControls.values());
		return sorted;
	}

	public Collection<BaseControl> valuesSet() {
		// TreeMap.values is a live view, so later map changes show through it.
		return mapControls.values();
	}
}
