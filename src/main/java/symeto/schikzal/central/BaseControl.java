/*
 * Base for the selectable tree rows of a controls screen. Its header resource id serves as both
 * header and action title, and rows sort by branch uid. It offers a modify/delete menu, with
 * delete hidden for level-one rows. The main command runs executeAction with the modify-count item
 * id, and executeAction and onCommandOk do nothing here.
 */
package symeto.schikzal.central;

import android.view.Menu;

import symeto.schikzal.R;
import symeto.schikzal.adapters.TreeSelectable;

public abstract class BaseControl extends TreeSelectable implements Comparable<BaseControl> {
	public int headerId;

	public BaseControl(boolean isLevel1, int branchUid, int headerId) {
		super(isLevel1, branchUid);
		this.headerId = headerId;
	}
	
	@Override
	public int getHeaderId() {
		return headerId;
	}
	
	@Override
	public int getMenuId() {
		return R.menu.mod_del_menu;		
	}
	
	@Override
	public int compareTo(BaseControl other) {
		// Orders by subtraction: uids 3 and 7 give -4, so 3 sorts first.
		return branchUid - other.branchUid;
	}
	
	@Override
	public int getLineIconId(boolean asTree) {
		return 0;
	}
	
	@Override
	public int getActionTitle() {
		return headerId;
	}
	
	public boolean canDelete() {
		return !isLevel1;
	}
	
	public void executeAction(ControlsActivity activity, int resourceId) {	
	}
	
	public void executeMainCommand(ControlsActivity activity) {
		executeAction(activity, R.id.item_modify_count);
	}

	public void onPrepareActionMenu(ControlsActivity activity, Menu menu) {
		updateItemVisibility(menu, R.id.item_modify_count, true);
		updateItemVisibility(menu, R.id.item_delete, canDelete());
	}

	public void onCommandOk(ControlsActivity activity, int commandId, Object data) {
	} 
}
