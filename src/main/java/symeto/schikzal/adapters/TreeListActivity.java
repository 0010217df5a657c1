/*
 * Hosts a ListView showing a flattened tree that the subclass's populateTree builds into a
 * TreeMngr. The manager's expanded uids and selected uid go into the instance state with the
 * list's scroll state. onCreate passes them to a new manager, and initialFillList then repopulates
 * without a reset and restores the scroll state. Later refills either keep the expansion or load
 * new data, clearing selection and expansion; getInitialExpanded applies only during an initial
 * fill.
 */
package symeto.schikzal.adapters;

import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ListView;

import symeto.schikzal.R;
import symeto.schikzal.root.FragmentedActivity;


public abstract class TreeListActivity extends FragmentedActivity {
	
	public TreeMngr mngr;
	public ListView listView;
	/**
	 * True until a fill completes; it decides whether getInitialExpanded applies and whether saved
	 * list state is restored.
	 */
	public boolean isInitialFill;
    public SimpleTextAdapter treeAdapter =null;
    public abstract void populateTree();
    public TreeMngr getMngr()
    { return mngr; }

	public void addObject(TreeBase treeObject)
	{
		if(treeObject!=null)
			mngr.add(treeObject);
	}

	public void clearSelection(boolean processChildAlso)
	{
		mngr.setSelected(null);
	}
	
	public void refreshLines()
	{
		treeAdapter.notifyDataSetChanged();
	}

	public ListView  getList()
	{
		return listView;
	}

    public void enableList(boolean enable)
    {
        listView.setEnabled(enable);
    }

	@Override
	public void onCreate(Bundle savedState)
	{
		super.onCreate(savedState);
        listView =  activityFrame.findViewById(R.id.listView1);
		isInitialFill=true;
		if(this.savedState!=null)
		{
			// These keys must match the ones written in onSaveInstanceState.
			int[] loadExpanded = this.savedState.getIntArray("Exp arr");
			int savedSelectedUid = savedState.getInt("Sel pos");
			mngr = new TreeMngr(loadExpanded, savedSelectedUid);
		} 
		else
			mngr= new TreeMngr();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("Sel pos", mngr.savedselectedUid);
		int[] savedExpanded = mngr.saveExpanded();
		outState.putIntArray("Exp arr", savedExpanded);
		outState.putParcelable("List state", listView.onSaveInstanceState());
	}

	public int[] getInitialExpanded()
	{
		return null;
	}

	public final void newPopulate(boolean newData, boolean onRestore)
	{
		// On restore the manager built in onCreate is used as it is, so its restored expansion and
		// selected uid survive.
		if(!onRestore)
		{
			int[] initialExpanded = isInitialFill? getInitialExpanded() : null;
			if(newData)
				clearSelection(false);
        	// Without newData, reset keeps only expanded uids whose lines are still listed, then
        	// adds initialExpanded.
        	mngr.reset(newData, initialExpanded);
		}

		populateTree(); 
		// A new adapter replaces the old one here, while replaceList and refreshLines notify the
		// existing one, so a fill must have run before either is called.
		treeAdapter = this.getAdapter(mngr);
		listView.setAdapter(treeAdapter);
	}
    public SimpleTextAdapter getAdapter(TreeMngr mngr)
    { return new SimpleTextAdapter(listView, mngr); }

	public final void initialFillList()
	{
		if (this.savedState==null)
			newPopulate(true, false);
		else 
		{
			newPopulate(false, true);
			Parcelable listState = savedState.getParcelable("List state");
			if(listState!=null)
				listView.onRestoreInstanceState(listState);
		}
		isInitialFill=false;
	}

	public void fillNewList()
	{
		if(isInitialFill)
			initialFillList();
		else
			newPopulate(false, false);
	}

	public void fillListWithNewData()
	{
		// Raising the flag makes newPopulate apply getInitialExpanded to the new data, as on a
		// first fill.
		isInitialFill=true;
		newPopulate(true, false);
		isInitialFill=false;
	}
		
	public void replaceList()
	{
		mngr.reset(false, null);
		populateTree();
		treeAdapter.notifyDataSetChanged();
	}

	public void resetPanel(boolean isSelfNewContent)
	{
		if(isInitialFill)
			initialFillList();
		else
		{
			if(isSelfNewContent)
			{
				replaceList();	
			}
			else
			{
				fillListWithNewData();	
			}
		}
	}

}
