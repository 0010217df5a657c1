/*
 * Holds the flattened list of tree lines together with expansion and selection state. Lines are
 * appended in tree order, and children of collapsed level-1 lines are dropped as they arrive.
 * Expansion is a sorted set of uids, and the selection is an object reference plus its uid, where
 * 0 means none. Unless new data is loaded, reset drops the reference but keeps the uid, and every
 * lookup by uid searches only the kept lines.
 */
package symeto.schikzal.adapters;

import java.util.ArrayList;
import java.util.TreeSet;

import symeto.schikzal.common.Debug;

public class TreeMngr {

	public static class SortedIntList extends TreeSet<Integer>
	{
		public SortedIntList()
		{super(); }

		public SortedIntList(int vals[])
		{
			super();
			for (int id : vals)
				add(id);
		}
	}

	public static class IntList  extends ArrayList<Integer>
	{
		public IntList()
		{super();}
	}

	public ArrayList<TreeBase> treeList = new ArrayList<TreeBase>();
	public SortedIntList expanded;
	public int savedselectedUid;
	
	public void reset(boolean newData, int[] forceExpanded)
	{
		if(newData)
        {
        	expanded = new SortedIntList();
			setSelected(null);
		}
        else
        {
            selectedObject = null;
           	// Rebuilding from saveExpanded, before the list is cleared, prunes uids whose lines
           	// are no longer listed.
           	expanded = new SortedIntList(saveExpanded());
            }
		if(forceExpanded!=null)
		{
			for(int id : forceExpanded)
			{ expanded.add(id); }
		}
		treeList.clear();
	}
	
	public TreeMngr()
	{
		expanded = new SortedIntList();
		savedselectedUid =0;
	}
	
	public TreeMngr(int expArr[],  int selId)
	{
		if(expArr!=null)
			expanded = new SortedIntList(expArr);
		else
			expanded = new SortedIntList();
		savedselectedUid =selId;
	}
	
	public boolean isUidExpanded(int uid)
	{
		return expanded.contains(uid);
	}

    public TreeBase selectedObject;
	
	public void setSelected(TreeBase object)
	{
		selectedObject = object;
		if(selectedObject!=null)
            savedselectedUid= object.branchUid;
		else
			savedselectedUid=0;
	}

	public void add(TreeBase object)
	{
		if(object!=null)
		{
				// Example: level-1 A (uid 5, collapsed) followed by child B drops B; with 5
				// expanded B is kept, and a next child C sees B, not level 1, as last and is kept
				// too. The first line is always kept.
				if(object.isLevel1 || treeList.isEmpty())
					treeList.add(object);
				else
				{
					TreeBase parent = treeList.get(treeList.size()-1);

					if(!parent.isLevel1 || isUidExpanded(parent.branchUid))
            				treeList.add(object);
				}
		}
        else
		    Debug.error("TreeMngr add object null");
	}
	
	public int[] saveExpanded()
	{
		IntList uidList = new IntList();
		for(TreeBase object : treeList)
		{
			int uid = object.branchUid;
			// Lines with uid 0 are never saved as expanded.
			if(uid>0 && expanded.contains(uid))
				uidList.add(uid);
		}

		int[] uids = new int[uidList.size()];
		for(int id=0; id<uidList.size(); id+=1) uids[id]= uidList.get(id);
		return uids;
	}
	
	public TreeBase getObjectForLine(int num)
	{
        if(num>=0 && num<treeList.size())
          return treeList.get(num);
		return null;
	}
	
	public TreeBase getObjectForUid(int uid)
	{
		TreeBase object=null;
		if(uid>0)
		{
			for(TreeBase entry : treeList)
			{
				if(entry.branchUid==uid)
				{
					object=  entry;
					break;
				}
			}
		}
		return object;
	}
	
	public boolean isSelectedObject(TreeBase object)
	{
		boolean res=false;
		if(object!=null)
		{
			// Lines with uid 0 never count as selected, even though an empty selection also stores
			// 0.
			if(object.branchUid>0)
				res = object.branchUid ==savedselectedUid;
		} 
		return res;
	}
	
}
