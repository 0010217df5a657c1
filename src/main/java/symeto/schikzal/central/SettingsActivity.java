/*
 * Edits the app-wide Settings held in Settings.ptr. On first creation the current instance is kept
 * as oldSettings and Settings.createSetting is called; on recreation oldSettings comes back from
 * the saved bundle. The controls are the categories entry (index 6) followed by texts 0 to 5. OK
 * saves Settings.ptr, Cancel puts oldSettings back, and Reset swaps in a new Settings instance.
 */
package symeto.schikzal.central;

import android.os.Bundle;
import android.view.MenuItem;

import java.util.Arrays;

import symeto.schikzal.R;
import symeto.schikzal.common.Settings;

public class SettingsActivity extends ControlsActivity 
{
	//------------
	public Settings oldSettings;
	
	//-----------------------------------------------------------------------------
	@Override
	public int getMenuId() {	return R.menu.settings_menu;	}
	
	@Override
	public int getBtnOkImage() 	{ return R.drawable.save_selector; }

	
	//-----------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		
		// Only a fresh start takes the snapshot; after recreation the snapshot is restored from
		// the bundle instead of being taken from the settings being edited.
		if (savedInstanceState == null)
		{
			oldSettings = Settings.ptr;
			Settings.createSetting (this);
		}
		else
		{
			oldSettings = savedInstanceState.getParcelable("Settings");
		}
				
		setActionBarTitle(getString(R.string.settings));

		startProcessing (false);
	}
	
	//----------------------------------------------------------------------
	@Override
	public void fillControls ()
	{
		// the categories control comes first, then one control per text
		putControl(new SettingsTextControl(6));

		// Indices 0 to 5 are the texts that SettingsTextControl maps to their headers.
		for (int i=0; i<6; i++)
			putControl(new SettingsTextControl(i));
	}

	//----------------------------------------------------------------------
	@Override
	public void setPanelTitle()
	{
	    setActivityTitle (R.string.settings);
	}
	
	
	//-----------------------------------------------------------------------------
	@Override
	public void  populateTree()
	{
		for (BaseControl control: valuesSet())
			addObject(control);
	}
	
	//---------------------------------------------------------------
	@Override
	public void	cancelChanges()
	{
		// Cancel puts the settings from before the edits back, then closes the screen.
		Settings.ptr = oldSettings;
		finish();	
	}
	
	//-----------------------------------------------------------------------
	@Override
	public void	okClicked()
	{
		Settings settings = Settings.ptr;
		// When Settings.ptr is null a failure is shown and the screen stays open.
		boolean ok = (settings!=null);
		if (ok)
		{
			settings.saveTheSettings (this);
		}

		if (!ok)
			showRequestFailure ("SettingsActivity okClicked");
		else
			finish();
	}
	

	//-----------------------------------------------------------------------------
	@Override
	public boolean  isModified ()
	{
 		// Categories are compared using getDefaultCategories, and texts using Settings.ptr, or the
 		// default texts when it is null; a difference in either counts as modified.
 		boolean equalsCategories = Arrays.equals(Settings.getDefaultCategories(), oldSettings.categories);
		String[] textTable = Settings.ptr == null ? Settings.getDefaultStringTexts() :Settings.ptr.stringTexts;
		boolean equalsTexts = Arrays.equals(textTable, oldSettings.stringTexts);
		return !equalsCategories || !equalsTexts ;
	}

	//---------------------------------------------
	@Override
	public String getHelpName() { return "settings"; }
	
	
	//---------------------------------------------
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("Settings", oldSettings);
	}
	
	//-----------------------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.item_reset)
		{
			// oldSettings is left unchanged, so Cancel after Reset still restores the settings
			// from before editing.
			Settings.ptr = new Settings();
			finishAction(2); 
			return true;
		}
		else
			return super.onOptionsItemSelected(item);	    
	}

}
