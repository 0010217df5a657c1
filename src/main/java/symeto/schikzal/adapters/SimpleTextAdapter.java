/*
 * Adapts a TreeMngr's line list to a ListView, taking the count and items from treeList. Each row
 * is inflated fresh, ignoring the recycled view, using a layout the line object picks for the list
 * width and expansion state; the object then fills the row itself.
 */
package symeto.schikzal.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import symeto.schikzal.R;
import symeto.schikzal.common.Debug;

public class SimpleTextAdapter extends BaseAdapter {
	public TreeMngr mngr; 
	public View list;
	public Context ctx; 

	public SimpleTextAdapter( View list, TreeMngr mngr)
	{
		this.mngr=mngr;
		this.list=list;
		ctx = list.getContext();		
	}

	public int getCount() {
		return mngr.treeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mngr.getObjectForLine(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TreeBase obj = mngr.getObjectForLine(position);
		View v = null;
		if(obj!=null)
		{
			// True when this line's uid is in the expanded set, which switches the line to its
			// tree layout and texts.
			boolean asTree = mngr.isUidExpanded(obj.branchUid);
			int iwidth = list.getWidth();
			int layoutId = obj.getLayoutLine(ctx, iwidth, asTree);

			v = View.inflate(ctx, layoutId, null);
			obj.fillView(v, asTree, mngr.isSelectedObject(obj));
		}
		else
		{
			// A missing object falls back to a plain view so the row count stays consistent with
			// getCount.
			Debug.error("SimpleTextAdapter object null position", position);
			v = View.inflate(ctx, R.layout.simple_view, null);
		}
		return v;
	}
}
