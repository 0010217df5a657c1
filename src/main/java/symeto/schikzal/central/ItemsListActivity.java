/*
 * Shows the items of one domain list as controls and lets the user add items, rename or
 * recategorize the list, change its options, merge in items from another list, and launch
 * drawings. Each menu entry, and showAddListBox, opens a command dialog tagged with one of the
 * private request ids. When the dialog is confirmed, processCommandOk gets the same id and applies
 * the result to the list returned by getItemsList, then calls finishAction. Drawing results build
 * a drawer from the DrawPars argument, and processDrawing runs it. populateTree lists the controls
 * sorted or unsorted, according to the list's presentation options.
 */
package symeto.schikzal.central;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

import symeto.schikzal.R;
import symeto.schikzal.commands.CommandAddList;
import symeto.schikzal.commands.CommandAttribution;
import symeto.schikzal.commands.CommandBaseDrawing;
import symeto.schikzal.commands.CommandGroupDrawing;
import symeto.schikzal.commands.CommandOptions;
import symeto.schikzal.commands.CommandSingleDraw;
import symeto.schikzal.commands.ItemCommand;
import symeto.schikzal.commands.NewListCommand;
import symeto.schikzal.common.Debug;
import symeto.schikzal.common.Settings;
import symeto.schikzal.common.Util;
import symeto.schikzal.drawing.AttributionDrawer;
import symeto.schikzal.drawing.BaseDrawer;
import symeto.schikzal.drawing.DrawPars;
import symeto.schikzal.drawing.GroupDrawer;
import symeto.schikzal.drawing.OrderDrawer;
import symeto.schikzal.model.Domain;
import symeto.schikzal.model.DomainList;
import symeto.schikzal.model.Item;
import symeto.schikzal.model.ItemsList;
import symeto.schikzal.model.ListInfo;
import symeto.schikzal.model.PresentationOptions;
import symeto.schikzal.results.ResultActivity;
import symeto.schikzal.results.ResultObject;

public class ItemsListActivity  extends DomainListActivity
{
	//-----------------------------------------------------------------------------
	//-- la liste des items control 
	@Override
	public void fillControls ()
	{
		// Existing controls are cleared first, then one ItemObject is built per item in list
		// order, each with a uid from nextSequentialUid(101).
		clearMapControls();
		
		ItemsList itemsList = getItemsList();
		for (Item item : itemsList.list)
		{
			int uid =nextSequentialUid(101);
			ItemObject itemControl = new ItemObject(uid, item, itemsList);
			putControl (itemControl);
		}
	}

	//-----------------------------------------------------------------------------
	@Override
	public DomainList getDomainListWithName(String itemListName)
	{
		// The list's index is resolved from its name, passing true as the first argument, and the
		// items list at that index is returned.
		return domain.getItemsListWithIndex(domain.getDomainListIndex(true, itemListName));
	}
	
	//-----------------------------------------------------------------------------
	public final ItemsList getItemsList()	{ return (ItemsList) getDomainList(); }
	

	//-----------------------------------------------------------------------------
	@Override
	public int getMenuId() 	{		return R.menu.items_list_options;	}
			
	
	//-----------------------------------------------------------------------------
	@Override
	public int getLayoutId() 	{ return R.layout.activity_items_list; }
				
	//-----------------------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		//-------------------------------------
		ItemsList itemsList = getItemsList();
		
		// Each dialog opened here returns its confirmed result through processCommandOk under the
		// id passed to it, so each id must match a case there.
		switch (item.getItemId())
		{
			case R.id.item_add:               
				   {
					TreeSet<String> names = itemsList.getItemsNames();
					Settings settings = Settings.ptr;
					// The default name is built from settings text 3, which SettingsTextControl
					// edits as the item prefix, or from "P" when no settings are loaded, together
					// with the list's current item names.
					String defaultName = Util.getDefaultName((settings==null) ? "P" : settings.stringTexts[3], names);
					Item newItem = Item.createItem(defaultName);
					if (newItem != null)
					{
						// The new item is only shown in an edit box here; it is added to the list
						// later, in the NEW_ITEM_ID case of processCommandOk.
						ArrayList<String> namesList = new ArrayList<String>(names);
						String category =  itemsList.category;			
						String title = getString(R.string.add_new) + " " + category;
						ItemCommand.showEditBox (this,NEW_ITEM_ID, newItem, title, namesList, true);
					}
					else
					{
						showRequestFailure ("DomainListAcxtivity add Item null");
					}
					return true;
				   }
			case R.id.item_team_draw:
				CommandGroupDrawing.showEditBox(this, GROUP_DRAW_ID, itemsList, 
												domain.getExcludesListNamesWithUnities(), domain.domainInfo.domainName);
				return true;
			case R.id.item_attribution_draw:
				CommandAttribution.showEditBox(this, ATTRIBUTION_DRAW_ID, itemsList,  
												domain.getItemsListNamesWithUnities(), 
												domain.getExcludesListNamesWithUnities(),domain.domainInfo.domainName);
				return true;
				
			case R.id.item_order_draw:
				CommandBaseDrawing.showBaseEditBox(this, ORDER_DRAW_ID, itemsList, domain.domainInfo.domainName);
				return true;
				
			case R.id.item_multiple_draw:
				CommandBaseDrawing.showBoxForMultiple(this, MULTIPLE_DRAW_ID, itemsList, getDomainName());
				return true;

			case R.id.item_single_draw:
				// Id 0 is passed here instead of one of the request ids declared below.
				CommandSingleDraw.showBox(this, 0, domain.domainInfo.domainName, getItemsList());
				return true;
				
			case R.id.item_nam_cat:
				// The names of all lists in the domain go to the dialog along with the list's
				// current info and the domain's categories.
				TreeSet<String> names = domain.getListsNames();
				ListInfo listInfo = itemsList.getListInfo(domain.domainInfo.domainName);
				NewListCommand.showEditBox (this, UPDATE_NAME_CAT_ID, listInfo, R.string.update_name_category, domain.domainInfo.categories, names, false);
				return true;

			case R.id.item_options:
				CommandOptions.showBox (this, CHANGE_OPTIONS_ID, R.string.items, getItemsList().listOptions);
				return true;
				
			default:               return super.onOptionsItemSelected(item); 
		}
	}

	//-----------------------------------------------------------------------------
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		ItemsList itemsList = getItemsList();
		
		// The drawing menu is shown only when the list has more than one unity, so a count of 1
		// hides it.
		boolean drawingEnabled = (itemsList.getUnitiesCount() > 1);
		MenuItem item = menu.findItem(R.id.item_drawing);
		if (item != null)
			item.setVisible(drawingEnabled);

		return super.onPrepareOptionsMenu(menu);
	}

	//-------------------------------------------
	private static final int	NEW_ITEM_ID  		= 201;
	private static final int	GROUP_DRAW_ID  		= 202;
	private static final int 	ATTRIBUTION_DRAW_ID	= 203;   
	private static final int 	ORDER_DRAW_ID		= 204;   
	private static final int 	UPDATE_NAME_CAT_ID	= 205;   
	private static final int 	ADD_LIST_ID			= 206;   
	private static final int	CHANGE_OPTIONS_ID  	= 207;
	private static final int	MULTIPLE_DRAW_ID  	= 208;
	
		
	@Override
	public void processCommandOk (int resultId, Object arg, Bundle bundle)
	{
		ItemsList itemsList = getItemsList();

		switch (resultId)
		{
			case NEW_ITEM_ID:               
				{
				Item item = (Item) arg;
				// The control is created only when addItem returns true; a null item or a refused
				// add reports a failure instead.
				if ((item != null) && itemsList.addItem(item))
				{
					int uid =nextSequentialUid(101);
					ItemObject itemControl = new ItemObject(uid,item, itemsList);
					putControl (itemControl);
					finishAction(9);
				}
				else
				{
					showRequestFailure ("DomainListActivity NEW_ITEM erreur add");
					finishAction(0);
				}
				break; 
				}
			case GROUP_DRAW_ID:
				{
				DrawPars parameters = (DrawPars) arg;
				GroupDrawer drawer  = new GroupDrawer(this, domain, itemsList, parameters);
				processDrawing (drawer);
				break;
				}
			case ATTRIBUTION_DRAW_ID:
			{
				DrawPars parameters = (DrawPars) arg;
				AttributionDrawer drawer = new AttributionDrawer(this, domain, parameters, itemsList); 
				processDrawing (drawer);
				break;
			}
			case MULTIPLE_DRAW_ID:
			case ORDER_DRAW_ID:
				{
				DrawPars parameters = (DrawPars) arg;
				// ORDER and MULTIPLE requests share OrderDrawer, and its last argument is true
				// only for ORDER_DRAW_ID.
				OrderDrawer drawer = new OrderDrawer(this, domain, parameters, itemsList, (resultId == ORDER_DRAW_ID)); 
				processDrawing (drawer);
				break;
				}
			case UPDATE_NAME_CAT_ID:               
				{
				ListInfo listInfo = (ListInfo) arg;
				// The list is renamed and recategorized in place, then the title is refreshed so
				// the new name appears.
				itemsList.name = listInfo.listName;
				itemsList.category =  listInfo.category;
				setPanelTitle ();
				finishAction(2);
				break;
				}
			case ADD_LIST_ID:               
			{
				// The descriptors are the entries chosen in the add-list box, and each one is
				// mapped to an item name in the source list.
				String[] descriptors = (String[]) arg;
				String listToAddName = CommandAddList.getListName(bundle);
			    int listToAddIndex =  domain.getDomainListIndex(true, listToAddName);
			    ItemsList listToAdd = domain.getItemsListWithIndex(listToAddIndex);
			    if (listToAdd != null)
			    {
			    //--- parcours des items a ajouter: toutes leurs occurrences sont ajoutees
						for (String descriptor: descriptors)
						{
							String name = Item.getNameFromDescriptor(descriptor);
							Item itemToAdd = listToAdd.getItemWithName(name);
							if (itemToAdd != null)
							{
								Item itemInList = getItemsList().getItemWithName(name);
								if (itemInList == null)		// il n'existait pas, cree et ajoute le
								{
									// A missing item is added as the copy returned by cloneItem,
									// not as the source list's own instance.
									getItemsList().addItem(itemToAdd.cloneItem());
								}
								else	// il existait deja, augmente son count
								{
									// For an existing item the counts are summed and applied only
									// if checkCount accepts the total; for example 3 + 4 gives 7,
									// and if 7 is rejected the count stays 3.
									int newCount = itemToAdd.count + itemInList.count;
									if (Item.checkCount (newCount))
										itemInList.count += itemToAdd.count;
								}
							}
							else
							{
								Debug.error ("ItemsListActivity processAdd addItem null pour " + name);
							}
						}
			    }
			    else // ne devrait pas arriver
			    {
					Debug.error ("ItemsListActivity processAdd listToAdd null pour " + listToAddName);
			    }
					
				// The menu is invalidated so onPrepareOptionsMenu checks the drawing entry again
				// against the changed list.
				invalidateOptionsMenu();
				finishAction(7);
				break;
			}
			case CHANGE_OPTIONS_ID:
				// The whole options string is replaced; populateTree reads it again to decide
				// whether to sort.
				itemsList.listOptions = (String) arg;
				finishAction(7);
				break;
			default :
				super.processCommandOk (resultId, arg, bundle);
		}
	}
	
	
	//-----------------------------------------------------------------------------
	public final void  processDrawing (BaseDrawer drawer)
	{
		//---------------
		ResultObject resultObject = drawer.draw();
		// A nonzero error code shows a toast and opens no result screen. Zero starts
		// ResultActivity with the result under "result obj" and "Is new" set to true.
		// finishAction(0) runs in both cases.
		int errorCode = resultObject.drawingErrorCode;
		if (errorCode != 0)
			showToast(errorCode);
		
		if (errorCode == 0)
		{
			Intent intent = new Intent(this, ResultActivity.class);
			intent.putExtra("result obj", resultObject);
			intent.putExtra("Is new", true);
			startActivity(intent);  		
		}
		finishAction(0);
	}


	//-----------------------------------------------------------------------------
	@Override
	public void populateTree()
	{
		ItemsList itemsList = getItemsList();
		
		Collection<BaseControl> controlsList;
		
		// Sorting is decided on each call from the list's current options string.
		if (new PresentationOptions(itemsList.listOptions).areItemsSorted())
			controlsList = sortedValuesSet();
		else
			controlsList = valuesSet();
		
		for (BaseControl baseControl: controlsList)
		{
			addToList(baseControl.branchUid);
		}
	}
	
	//-----------------------------------------------------------------------------
	@Override
	public void setPanelTitle()
	{	    
		setActionBarTitle(getString(R.string.items));
		setActionBarSubtitle(getDomainName());

		ItemsList itemsList = getItemsList();
		// For a list named "Team A" the title becomes "Team A - " followed by the items string.
		String title = itemsList.name + " - " + getString(R.string.items);
		setActivityTitle (title);
	}
	

	//-----------------------------------------------------------------------------
	@Override
	public void  showAddListBox (String listToAddName)
	{
	    int listToAddIndex =  domain.getDomainListIndex(true, listToAddName);
	    ItemsList listToAdd = domain.getItemsListWithIndex(listToAddIndex);
	    if (listToAdd != null)
	    {
			// Only descriptors that getCompatibleDescriptors finds compatible with this list are
			// offered, and an empty result shows a toast instead of a dialog.
			ArrayList<String> addableItemsDescriptors = getItemsList().getCompatibleDescriptors(listToAdd);
			if (!addableItemsDescriptors.isEmpty())
			{
				String[] descriptors = addableItemsDescriptors.toArray(new String[0]);
		    	// The source list name is handed to the box so the ADD_LIST_ID case can read it
		    	// back from the bundle with CommandAddList.getListName.
		    	CommandAddList.showBox (this, ADD_LIST_ID, descriptors, listToAddName, R.string.adding_list_items, R.string.addable_items);
			}
			else
				showToast(R.string.no_addable_items);
		}
		else
		{
			Debug.error("ItemsListActivity showAddListBox listToAdd null");
		}
	}

	//-----------------------------------------------------------------------------
	@Override
	public String getHelpName() { return "items"; }
}
