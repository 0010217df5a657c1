/*
 * Controls one settings row: one of six texts (indices 0 to 5) or the category list (index 6). The
 * index is stored in branchUid as index + 101 and recovered by subtracting 101. The same index is
 * used as the dialog request id, so onCommandOk gets it back as retId. Values are read from and
 * written to Settings.ptr.
 */
package symeto.schikzal.central;

import android.content.Context;

import symeto.schikzal.R;
import symeto.schikzal.commands.CommandCategories;
import symeto.schikzal.commands.CommandOptions;
import symeto.schikzal.commands.SimpleEditCommand;
import symeto.schikzal.common.Settings;

public class SettingsTextControl extends BaseControl
{

	//----------------------------------------------------------------------------------------------
	public SettingsTextControl(int txtIndex) 
	{ 
		// For example, index 3 gives uid 104 and the item_prefix header.
		super(true, txtIndex+101, getTextResId(txtIndex));
	}

	//------------------------------------------------------------------------------------------
	@Override	
	public void executeAction(ControlsActivity activity, int viewId) 
	{  
		// Only the modify view triggers a dialog; other view ids are ignored.
		if (viewId == R.id.item_modify_count)
		{  
			int textIndex = branchUid - 101;
			
		    if (textIndex == 6)
		    {
				CommandCategories.showBox (activity, textIndex, R.string.update_settings_categories, Settings.getDefaultCategories());
		    }
		    else
		    {
				if (textIndex == 0)
				{	
					CharSequence name = getText(activity, true);
					// Index 0, presentation options, opens the options dialog instead of plain
					// text editing; a null text is passed as "".
					CommandOptions.showBox (activity, textIndex, R.string.settings, name!=null ? name.toString() : "");
				}
				else
				{
			  		CharSequence name = getText(activity, true);
			  		SimpleEditCommand.showEditBox(activity, textIndex, 1,
										 name!= null ? name.toString() : "", 
										 R.string.update_settings, activity.getString(headerId));
				}
		    }
		}
	}

	//------------------------------------------------------------------------------------------
	private static int getTextResId(int textIndex)
	{
		switch (textIndex)
		{
			case 0 :	return R.string.presentation_options;
			case 1 :	return R.string.domain_prefix;
			case 2 :	return R.string.list_prefix;
			case 3 :	return R.string.item_prefix;
			case 4 :	return R.string.domain_suffix;
			case 5 :	return R.string.result_suffix;
			case 6 :	return R.string.categories;
			// An unknown index gives 0 as the header resource.
			default : 	return 0;
		}			
	}
	
	@Override
	public CharSequence getText (Context context, boolean forDlg) 
	{ 
		int textIndex = branchUid - 101;
	    if (textIndex == 6)
	    {
	    	StringBuilder builder = new StringBuilder();

	    	String [] categories = Settings.getDefaultCategories();
	    		
	    	for (String category : categories)
	    	{
	    		// Each category is quoted and followed by a space; categories A and B give "A" "B"
	    		// with a space after each.
	    		String st = "\"" + category + "\" ";
	    		builder.append(st);
	    	}
			return builder.toString(); 
	    }
	    else
	    {
			Settings settings = Settings.ptr;
			// "???" is shown when settings are missing or the index is outside 0 to 5.
			String st = "???";
			if (settings!=null)
				if (textIndex>=0 && textIndex<6)
					st = settings.stringTexts[textIndex];
			
			return st;
	    }
	}

  	//------------------------------------------------------------------------------------------
    @Override
  	public void onCommandOk(ControlsActivity activity, int retId, Object arg) 
  	{
    	boolean ok = false;
  		if (retId == 6)
  		{
  			String[] categories = (String[]) arg;
  			Settings settings = Settings.ptr;
  			if (settings!=null)
  			{	
  				// The dialog's array replaces the categories array as a whole.
  				settings.categories = categories;
  				ok = true;
  			}  			
  			if (!ok)
  				activity.showRequestFailure ("SingleTextControl categories"); 
  		  }
  		else if (retId >= 0 && retId < 6)
  		{
  			String name = (String) arg;
  			Settings settings = Settings.ptr;
  			if (settings!=null)
  			{
  					settings.stringTexts[retId] = name;
  	  				ok = true;
  			}
  			if (!ok)
  				activity.showRequestFailure ("SettingsTextControl text");
  		  }
  		else 
				activity.showRequestFailure ("SettingsTextControl bad code");

  		// finishAction(2) runs on every path, failures included.
  		activity.finishAction(2);
  	}

}
