/*
 * Activity screen for one excludes list of a domain, built on DomainListActivity. fillControls
 * turns each ExcludeItem into an ExcludeObject row, and populateTree adds every row to the list
 * view. Menu entries create excludes: types that need no settings are added at once by newExclude,
 * and the others open CommandExcludes, or CommandItemItem for EXCLUDE_NAME_NAME, under request
 * 103. processCommandOk handles rename (101), create (103) and copy-from-another-list (102), and
 * hands any other code to the base class. Edits to single rows return to ExcludeObject instead.
 */
package symeto.schikzal.central;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import symeto.schikzal.R;
import symeto.schikzal.commands.CommandAddList;
import symeto.schikzal.commands.CommandExcludes;
import symeto.schikzal.commands.CommandItemItem;
import symeto.schikzal.commands.SimpleEditCommand;
import symeto.schikzal.common.Debug;
import symeto.schikzal.model.DomainList;
import symeto.schikzal.model.ExcludeItem;
import symeto.schikzal.model.ExcludesList;

public class ExcludesListActivity extends DomainListActivity
{
	@Override
	public int getLayoutId()
	{
		return R.layout.activity_actions;
	}

	@Override
	public int getMenuId()
	{
		return R.menu.domain_excludes_menu;
	}
	
	@Override
	public String getHelpName()
	{
		return "excludes";
	}
	
    /**
     * getDomainList must return an ExcludesList for this activity, otherwise the cast throws a
     * ClassCastException.
     */
    public final ExcludesList getExcludesList()
    {
    	return (ExcludesList)getDomainList();
    }
	
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	MenuItem item;
    	boolean canAdd;
    	
    	// The add entry of each of these four types is hidden while the list already holds an
    	// exclude of that type, so the menu never offers a second one. Each item is null-checked
    	// because the inflated menu may lack it.
    	canAdd = !getExcludesList().hasExcludeWithType(ExcludeItem.EXCLUDE_SAME_KEY);
		item = menu.findItem(R.id.item_add_same_key);
		if(item != null)
		{
			item.setVisible(canAdd);
		}
    	canAdd = !getExcludesList().hasExcludeWithType(ExcludeItem.EXCLUDE_SAME_NAME);
		item = menu.findItem(R.id.item_add_same_name);
		if(item != null)
		{
			item.setVisible(canAdd);
		}
    	canAdd = !getExcludesList().hasExcludeWithType(ExcludeItem.EXCLUDE_KEY_IN_KEY);
		item = menu.findItem(R.id.item_add_key_in_key);
		if(item != null)
		{
			item.setVisible(canAdd);
		}
    	canAdd = !getExcludesList().hasExcludeWithType(ExcludeItem.EXCLUDE_KEY_CONTAINS_KEY);
		item = menu.findItem(R.id.item_add_key_contains_key);
		if(item != null)
		{
			item.setVisible(canAdd);
		}
		// The base class still prepares its own entries after the visibility changes.
		return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * With boxOption false, the new exclude is added directly: finishAction(7) on success, a
     * failure message otherwise. With boxOption true, it is only shown in a CommandExcludes box
     * with the list's existing descriptors, and processCommandOk adds it under request 103.
     */
    public final void newExclude(int type, boolean boxOption)
    {
    	ExcludeItem newItem;
    	
    	newItem = new ExcludeItem(type);
    	if(!boxOption)
    	{
	    	if(getExcludesList().addExclude(newItem))
	    	{
	    		finishAction(7);
	    	}
	        else
	        {
	        	showRequestFailure();
	        }
    	}
    	else
    	{
			CommandExcludes.showBox(this, 103, newItem, getExcludesList().getDescriptors(), true);
    	}
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		// Handle presses on the action bar items
		switch (item.getItemId())
        {
            case R.id.item_list_name:
            	// Request 101 pre-fills the current list name, and the edit box also receives all
            	// list names in the domain.
            	SimpleEditCommand.showEditBox(this, 101, 2, getExcludesList().name, R.string.update_list_name, domain.getListsNames(), false);
        		return true;
            case R.id.item_add_same_key:
            	newExclude(ExcludeItem.EXCLUDE_SAME_KEY, false);
        		return true;
            case R.id.item_add_same_name:
            	newExclude(ExcludeItem.EXCLUDE_SAME_NAME, false);
        		return true;
            case R.id.item_add_subkey_in_key:
            	newExclude(ExcludeItem.EXCLUDE_SUBKEY_IN_KEY, true);
        		return true;
            case R.id.item_add_same_subkey:
            	newExclude(ExcludeItem.EXCLUDE_SAME_SUBKEY, true);
        		return true;
            case R.id.item_add_max_same_name:
            	newExclude(ExcludeItem.EXCLUDE_MAX_SAME_NAME, true);
        		return true;
            case R.id.item_add_max_same_key:
            	newExclude(ExcludeItem.EXCLUDE_MAX_SAME_KEY, true);
        		return true;
            case R.id.item_add_max_same_subkey:
            	newExclude(ExcludeItem.EXCLUDE_MAX_SAME_SUBKEY, true);
        		return true;
            case R.id.item_add_max_name_value:
            	newExclude(ExcludeItem.EXCLUDE_MAX_NAME_VALUE, true);
        		return true;
            case R.id.item_add_max_subkey_value:
            	newExclude(ExcludeItem.EXCLUDE_MAX_SUBKEY_VALUE, true);
        		return true;
            case R.id.item_add_max_key_valur:
            	newExclude(ExcludeItem.EXCLUDE_MAX_KEY_VALUE, true);
        		return true;
            case R.id.item_add_name_name:
            	ExcludeItem newItem;
            	ArrayList<String> descriptors;	

            	// Built here instead of through newExclude because this dialog also needs the
            	// domain's item names. The result still returns under request 103.
            	newItem = new ExcludeItem(ExcludeItem.EXCLUDE_NAME_NAME);
            	descriptors = getExcludesList().getDescriptors();
				CommandItemItem.showBox(this, 103, domain.getAllItemsNames(), descriptors, newItem, true);
        		return true;
            case R.id.item_add_key_in_key:
            	newExclude(ExcludeItem.EXCLUDE_KEY_IN_KEY, false);
        		return true;
            case R.id.item_add_key_contains_key:
            	newExclude(ExcludeItem.EXCLUDE_KEY_CONTAINS_KEY, false);
        		return true;
            case R.id.item_add_key_contains_subkey:
            	newExclude(ExcludeItem.EXCLUDE_KEY_CONTAINS_SUBKEY, true);
        		return true;
            case R.id.item_add_min_name_value:
            	newExclude(ExcludeItem.EXCLUDE_MIN_NAME_VALUE, true);
        		return true;
            case R.id.item_add_min_subkey_value:
            	newExclude(ExcludeItem.EXCLUDE_MIN_SUBKEY_VALUE, true);
        		return true;
            case R.id.item_add_min_key_valueé:
            	newExclude(ExcludeItem.EXCLUDE_MIN_KEY_VALUE, true);
        		return true;
			default:
				return super.onOptionsItemSelected(item);
        }
    }

    @Override
	public void showAddListBox(String from)
	{
		ArrayList<String> descriptors;
		ExcludesList listToAdd;
		
		// The source list is found by name among the domain's excludes lists (the false argument).
		// Only descriptors that getCompatibleDescriptors accepts are offered, so an empty result
		// shows a toast instead of a box. An unknown name is only logged.
		listToAdd = domain.getExcludesListWithIndex(domain.getDomainListIndex(false, from));
		if(listToAdd != null)
		{
			descriptors = getExcludesList().getCompatibleDescriptors(listToAdd);
			if(!descriptors.isEmpty())
			{
				CommandAddList.showBox(this, 102, descriptors.toArray(new String[0]), from, R.string.adding_list_items, R.string.addable_excludes);
			}
			else
			{
				showToast(R.string.no_addable_excludes);
			}
		}
		else
		{
	    	Debug.error("ExcludesListActivity showAddListBox listToAdd null");
		}
	}

	@Override
	public void fillControls()
	{
		int unId;
		
		// The map of controls is cleared first so that refilling does not leave rows from the
		// previous contents.
		clearMapControls();
		for(ExcludeItem excl : getExcludesList().list)
		{
	    	unId = nextSequentialUid(101);
			putControl(new ExcludeObject(unId, excl, getExcludesList(), domain));
		}
	}

	@Override
    public void populateTree()
    {
    	// Each control is added to the list through its branchUid.
    	for(BaseControl control : valuesSet())
    	{
			addToList(control.branchUid);
    	}
    }

	@Override
	public void setPanelTitle()
	{
		setActionBarTitle(getString(R.string.excludes));
		setActionBarSubtitle(getDomainName());
		setActivityTitle(getExcludesList().name + " - " + getString(R.string.excludes));
	}

	@Override
	public void processCommandOk(int requestCode, Object value, Bundle extra)
	{
		ExcludeItem newExclude;
		boolean result;
		String nouveauNom;
		String[] descriptors;
		String nomListToAdd;
		ExcludesList listToAdd;
		
		switch (requestCode)
		{
			case 101:
				nouveauNom = (String)value;
				// Renaming changes only the name field, so the titles are rebuilt to show it.
				getExcludesList().name = nouveauNom;
				setPanelTitle();
				finishAction(0);
				break;
			case 103:
				newExclude = (ExcludeItem)value;
				int type = newExclude.excludeType;
				// Excludes from either dialog land here, and the list's addExclude decides whether
				// the exclude is accepted.
				result = getExcludesList().addExclude(newExclude);
				if(result)
				{
					finishAction(7);
				}
				else
				{
					showRequestFailure();
					finishAction(0);
				}
				break;
			case 102:
				// value holds the descriptors the user picked. For each one, the first exclude in
				// the source list with an equal descriptor is cloned and added. A missing match or
				// a rejected add is only logged, so the remaining descriptors are still processed.
				descriptors = (String[])value;
				nomListToAdd = CommandAddList.getListName(extra);
				listToAdd = domain.getExcludesListWithIndex(domain.getDomainListIndex(false, nomListToAdd));
				if(listToAdd != null)
				{
					for(String descriptor : descriptors)
					{
						newExclude = null;
						for(ExcludeItem item : listToAdd.list)
						{
							if(descriptor.equals(item.getDescriptor()))
							{
								newExclude = item;
								break;
							}
						}
						if(newExclude != null)
						{
							result = getExcludesList().addExclude(newExclude.cloneItem());
							if(!result)
							{
								Debug.error("ExcludesListActivity processAdd addItem null ou echec add pour " + descriptor);
							}
						}
						else
						{
					    	Debug.error("ExcludesListActivity processAdd addItem null ou echec add pour " + descriptor);
						}
					}
				}
				else
				{
			    	Debug.error("ExcludesListActivity processAdd listToAdd null pour " + nomListToAdd);
				}
				// Runs whatever the outcome, including when the source list was not found.
				finishAction(7);
				break;
			default:
				super.processCommandOk(requestCode, value, extra);
		}
	}
	
	@Override
	public DomainList getDomainListWithName(String name)
	{
		// Name lookups for this screen only search the domain's excludes lists.
		return domain.getExcludesListWithIndex(domain.getDomainListIndex(false, name));
	}
}
