/*
 * A plain text line at level 1 with uid 0, so it is never selectable, never expanded and always
 * kept in the tree list, optionally with its own background.
 */
package symeto.schikzal.adapters;

import android.content.Context;
import android.view.View;

import symeto.schikzal.R;

public class TreeSimpleText extends TreeBase
	{
		public int backResource=0;
		public TreeSimpleText(String text, int idResBackColor)
		{
			super(true, 0);
			this.text=text;
			this.backResource=idResBackColor;
		}
		@Override
		public void fillView(View itm,  boolean asTree, boolean isSelected)
		{
			// Applied before super.fillView, so a selection background would override it, though
			// uid 0 lines are never marked selected.
			if(backResource!=0)
				itm.setBackgroundResource(backResource);
            super.fillView(itm, asTree, isSelected);
		}
		
		@Override
		public CharSequence getText(Context ctx, boolean asTree)
		{
			return text;
		}

		public CharSequence text;
		@Override
		public int getLayoutLine(Context ctx, int iwidth, boolean asTree)
		{	return R.layout.simple_text_line;	}
	}
