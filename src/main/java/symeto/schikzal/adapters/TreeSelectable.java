/*
 * A tree line that can be selected: isSelectable returns true so OnListTouch passes it to the
 * selection callback. Subclasses supply the action menu id and title resource used by the action
 * mode, where 0 means none.
 */
package symeto.schikzal.adapters;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import symeto.schikzal.R;
import symeto.schikzal.common.Util;

public abstract class TreeSelectable extends  TreeBase
	{
		public TreeSelectable(boolean isLevel1, int uid)
		{
			super(isLevel1, uid);
		}

        @Override
        public boolean isSelectable()
        { return true; }

		public int getMenuId()
		{
			return 0;
		}
		
		public int getActionTitle()
		{
			return 0;
		}
		public String getActionTitleString()
		{
			String title=null;
			int titleId = getActionTitle();
			// A zero id gives a null title.
			if(0!=titleId)
				title=Util.tr(titleId);
			return title;
		}

		/**
		 * Lets an object adjust its action menu; items missing from the menu are ignored.
		 */
		public void updateItemVisibility(Menu menu, int itemId, boolean visible)
		{
			MenuItem item = menu.findItem(itemId);
			if(item!=null) { item.setVisible(visible); }
		}

		@Override
		public int getLayoutLine(Context ctx, int iwidth, boolean asTree)
		{	return R.layout.selectable_line;	}
	}
