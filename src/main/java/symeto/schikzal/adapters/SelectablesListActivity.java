/*
 * Adds single-object selection with a contextual action bar to the tree list. Taps reach
 * onSelectableTouch through OnListTouch, which stores the object and its uid in the shared
 * TreeMngr, starts or refreshes the action mode and redraws the rows. The action menu comes from
 * the selected object's menu id, and clicks on it go to the subclass. Destroying the action mode
 * clears the selection, cancels fragments and re-enables the list. The manager's savedselectedUid
 * is what marks a selection, so a uid restored from saved state reopens the action bar in
 * startProcessing.
 */
package symeto.schikzal.adapters;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import symeto.schikzal.R;
import symeto.schikzal.common.Debug;

public abstract class SelectablesListActivity extends TreeListActivity implements OnListTouch.TouchLineProcess, ActionMode.Callback {

	public ActionMode actionMode;
	@Override
	public void onBackPressed() {
		enableList(true);
		super.onBackPressed();
	}

	public abstract void executeObjectAction(MenuItem item);
	public abstract void executeObjectMainCommand();
	public abstract void onObjectPrepareActionMenu(Menu menu);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		actionMode = null;
		// The listener registers itself on the list in its constructor, so no reference to it is
		// kept here.
		new OnListTouch(getMngr(), getList(), this, true);
	}

	@Override
	public void onResume()
	{
		callUpdateControlsEnabling(true);
		super.onResume();
	}

	@Override
	public int getLayoutId() {
		return  R.layout.activity_actions;
	}

	public void startProcessing(boolean fromMngr)
	{
		// Only after recreation: a positive saved uid means an object was selected, so its action
		// bar is reopened; the object is looked up among the current lines, so the tree must
		// already be populated or the lookup logs an error.
		if(savedState!=null)
		{
			if(getMngr().savedselectedUid>0)
				startActionMode();
		}
	}

	@Override
	public void clearSelection(boolean restore)
	{
		finishActionMode();
		// With a saved uid of 0 there is nothing to clear, and refreshLines is skipped too.
		if(hasMngrSelection())
		{
			TreeMngr m = getMngr();
			m.selectedObject=null;
			m.savedselectedUid=0;
			if(restore) refreshLines();
		}
	}
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		TreeSelectable obj =getSelectedObject();
		// Returning false cancels the action mode; a zero menu id is treated like a missing
		// object.
		if(obj!=null && obj.getMenuId()!=0) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(obj.getMenuId(), menu);
			return true;
		}
		Debug.error("SelectablesSequenceActivity onCreateActionMode currentActionObject null ou menuId 0");
		finishActionMode();
		return false;
	}

	public boolean maskActions(Menu menu)
	{
		// While a fragment overlays the list, every action item is hidden instead of letting the
		// object choose which ones to show.
		if(!hasFragmentOverlay()) return false;
		for(int i=0; i<menu.size(); i+=1)
		{
			MenuItem item = menu.getItem(i);
			if(item!=null ) item.setVisible(false);
		}
		return true;
	}

	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		if(maskActions(menu))
			return true;
		onObjectPrepareActionMenu(menu);
		return true;
	}

	public boolean onActionItemClicked(ActionMode mode, MenuItem item)
	{
		// Clicks are ignored while an overlay is shown, matching the items hidden by maskActions.
		if(hasFragmentOverlay())
			return true;
		executeObjectAction(item);		
		return true;
	}

	@Override
	public void updateControlsEnabling(boolean display, boolean hasFragmentOverlay)
	{
		invalidateActionMenu();
		// The list accepts input only when it is displayed and not covered by an overlay.
		enableList(display && !hasFragmentOverlay);
		super.updateControlsEnabling(display, hasFragmentOverlay);
	}

	public void invalidateActionMenu()
	{
		if(actionMode!=null)
			actionMode.invalidate();
	}
	
	public void finishActionMode()
	{
		if(actionMode!=null)
			actionMode.finish();
	}
	
	public void onDestroyActionMode(ActionMode mode) {
		actionMode = null;
		// actionMode is null by now, so the finishActionMode inside clearSelection does nothing and
		// does not recurse.
		clearSelection(true);
		requestFragmentsCancel();
		enableList(true);
		setYClicked(0.0F);
	}
	
	public final boolean hasMngrSelection()
	{
		// Uids are positive, so 0 means no selection.
		return(getMngr().savedselectedUid>0);
	}

	public void onSelectableTouch(boolean rightSide, float y0, TreeBase touched)
	{
		TreeBase selected = getTreeSelectable(touched);
		if(selected!=null)
		{
			// Touching the object that is already selected skips reselection; only the y position
			// and the main command apply.
			if(!getMngr().isSelectedObject(touched))
			{
				// The previous selection is dropped first, which also finishes its action mode.
				if(hasMngrSelection())
					clearSelection(false);
				TreeMngr m = getMngr(); m.selectedObject=selected; 
				m.savedselectedUid=selected.branchUid;
			
				startActionMode();
				refreshLines();
			}
			// A negative y0 means there is no touch position, as when replaceListSelecting passes
			// -1 for a selection made in code.
			if(y0>=0.0F) setYClicked(y0);
			// A tap to the right of the icon both selects the object and runs its main command.
			if(rightSide)
				executeObjectMainCommand();
		}
		else
			Debug.error("SelectablesListActivity onSelectableTouch object null");
	}

	public void replaceListSelecting(int uid)
	{
		// The list is rebuilt first because the uid lookup searches only the lines currently in
		// treeList.
		replaceList();
		TreeBase obj = getMngr().getObjectForUid(uid);
		if(obj!=null)
			onSelectableTouch(false, -1.0F, obj);
		else
			Debug.error("SelectableListActivity replaceListSelecting object null pour uid", uid);
	}
	
	public void setActionTitles(TreeSelectable itr)
	{
		if(actionMode!=null)
		{
			String title = itr.getActionTitleString();
			actionMode.setTitle(title);
			actionMode.setSubtitle(null);
		}
	}
	
	/**
	 * Resolves the object lazily from the saved uid when only the uid is known, e.g. after
	 * recreation; returns null if the uid is 0, the line is absent or it is not a TreeSelectable.
	 */
	public TreeSelectable getSelectedObject()
	{
		TreeSelectable selected = null;
		try
		{
			TreeMngr m= getMngr();
			if(m.selectedObject==null && m.savedselectedUid>0)
				m.selectedObject = m.getObjectForUid(m.savedselectedUid);
			selected = (TreeSelectable)m.selectedObject;
		}
		catch(ClassCastException ex)
		{
			Debug.error("SelectablesListActivity getCurrentObject ClassCastException " + ex.getLocalizedMessage());
		}
		return selected;
	}
	
	public TreeSelectable getTreeSelectable(TreeBase obj)
	{
		TreeSelectable select = null;
		try
		{
			select = (TreeSelectable)obj;
		}
		catch(ClassCastException ex)
		{
			Debug.error("SelectablesListActivity getTreeSelectable ClassCastException " + ex.getLocalizedMessage());
		}
		return select;
	}

	public final void startActionMode()
	{
		TreeSelectable obj =getSelectedObject();
		if(obj!=null)
		{
			// A running action mode is only invalidated, so its menu is prepared again for the new
			// object.
			if(actionMode==null)
				actionMode = startSupportActionMode(this);	
			else
				invalidateActionMenu();
			setActionTitles(obj);
		}
		else
			Debug.error("SelectablesListActivity startActionMode currentActionObject null");
	}

}
