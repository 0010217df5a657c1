/*
 * Base for one tree line, holding its uid and level-1 flag and filling an inflated row view.
 * fillView sets the optional icon and gives the icon frame a background when the line is
 * selectable. It then passes the texts to fillTexts and paints the selection background.
 * Subclasses supply the layout and text, and may override the header, icon and selectability.
 */
package symeto.schikzal.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import symeto.schikzal.R;
import symeto.schikzal.common.Helpers;

public abstract class TreeBase
	{
		public int branchUid;
		public boolean isLevel1;
		public TreeBase(boolean level1, int branchUid)
		{
			this.isLevel1=level1;
			this.branchUid=branchUid;
		}
		public int getHeaderId()
		{
			return 0;
		}

        public int getLineIconId(boolean asTree)
        {
            return 0;
        }

        /**
         * In flat mode the header and text are merged into one styled text; in tree mode the
         * header goes to a separate header view and the text is fetched with asTree true.
         */
        public void fillTexts(View itm, boolean asTree)
		{
			if(!asTree)
			{
				TextView tv = itm.findViewById(R.id.textView_text);
                if(tv!=null) {
					Context context = tv.getContext();
					String hdr = null;
			        int hId = getHeaderId();
          			// A resource id of 0 means the line has no header.
          			if(hId>0)
        			        hdr= context.getString(hId);
        			CharSequence text = getText(context, false);
        			if(hdr!=null)
        			{
        	           	tv.setText(Helpers.spanHeaderedText(context, hdr+" : ", text));
        			}
        			else
                        tv.setText(text);
                }
			}
			else
            {
	            	TextView tv = itm.findViewById(R.id.textView_text);
		            Context context = itm.getContext();
		            String hdr = null;
		            int hId = getHeaderId();
          	        if(hId>0)
         	           hdr= context.getString(hId);
        	   		    if(hdr!=null)
              		    {
                  			hdr = hdr+" : " ;

				                TextView tvh = itm.findViewById(R.id.textView_hdr);
                        if(tvh!=null)
                            tvh.setText(hdr);
				        }

                        if(tv!=null)
                            tv.setText(getText(tv.getContext(), true));
            }
        }

		public void fillView(View itm,  boolean asTree, boolean isSelected)
		{
			ImageView iv = itm.findViewById(R.id.imageView_line_icon);
			if(iv!=null)
            {
            	    int imageId =getLineIconId(asTree);

	                // An icon id of 0 leaves whatever image the layout already holds.
	                if(imageId!=0)
	                	    iv.setImageResource(imageId);
			    boolean canSelect=isSelectable();
                int iconBackId= canSelect? R.drawable.line_icon_back : 0;
               
                // Selectable lines need R.id.line_icon_frame in their layout whenever the icon
                // view exists, because the frame is used without a null check.
                if(iconBackId!=0)
                {
    	       		    View iconFrame = itm.findViewById(R.id.line_icon_frame);
       	         	    iconFrame.setBackgroundResource(iconBackId);
               	 }
	    	}

            fillTexts(itm, asTree);
					
            // Only the selected state is painted; nothing is cleared, since SimpleTextAdapter
            // inflates a new view for every row.
            if(isSelected)
                itm.setBackgroundResource(R.drawable.selection_back);
		}

		public boolean isSelectable()
		{	return false;	}

		abstract public int getLayoutLine(Context ctx, int iwidth, boolean asTree);

		abstract public CharSequence getText(Context ctx, boolean asTree);
	}
