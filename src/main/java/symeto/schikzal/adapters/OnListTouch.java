/*
 * Listens for both touches and item clicks on one list. The touch listener records the x of each
 * finger-down, and the click that follows uses it to decide whether the tap landed beyond the icon
 * width. The click then resolves the row through the tree manager: selectable objects go to the
 * callback, and anything else clears the selection.
 */
package symeto.schikzal.adapters;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import symeto.schikzal.R;

public class OnListTouch implements AdapterView.OnItemClickListener, View.OnTouchListener
{
	public TreeMngr mngr;
	public TouchLineProcess touch;
	/**
	 * Set in onTouch on ACTION_DOWN and read later in onItemClick; onTouch returns false so the
	 * list still handles the event and produces the click.
	 */
	public int xClicked;
	public int y;
	public boolean canSelect;
	public int imageSize;

	public interface TouchLineProcess {
		public void clearSelection(boolean refresh);
		public void onSelectableTouch(boolean right, float y0, TreeBase obj);
	}

	public OnListTouch(TreeMngr mngr, ListView list, TouchLineProcess tp, boolean canSelect)
	{
		super();
		this.mngr = mngr;
		this.touch = tp;
		this.canSelect = canSelect;
		xClicked = 0;
		y=0;
		list.setOnItemClickListener(this);
		list.setOnTouchListener(this);
		// The touch_size dimension in pixels, truncated; with 48, a tap at x=60 counts as the
		// right side and x=30 does not.
		imageSize = (int) list.getContext().getResources().getDimension(R.dimen.touch_size);
	}

	@Override
	public void onItemClick(AdapterView<?> list, View v, int position, long id)
	{
		if(position==ListView.INVALID_POSITION)
		{
			touch.clearSelection(false);
			return;
		}
		int bottom = v.getBottom();
		int top = v.getTop();
		// Vertical centre of the tapped row in list coordinates, e.g. top 100 and bottom 180 give
		// 140.
		y = (bottom+top)/2;
		TreeBase obj = mngr.getObjectForLine(position);
		if(obj!=null)
		{	
			if(canSelect && obj.isSelectable())
				touch.onSelectableTouch(xClicked>imageSize, y, obj);
			else
				touch.clearSelection(false);
		}		
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		if(e.getAction()==MotionEvent.ACTION_DOWN)
			xClicked=(int)e.getX();
		return false;
	}

}
