/*
 * Wraps one ExcludeItem of an ExcludesList as a row that can be modified through a dialog (request
 * 1003) or deleted after confirmation (request 1001). An EXCLUDE_NAME_NAME item is edited with
 * CommandItemItem, which also receives the domain's item names. Every other type is edited with
 * CommandExcludes. Both dialogs get a clone, so the list keeps the original until onCommandOk puts
 * the result in its place.
 */
package symeto.schikzal.central;

import android.content.Context;
import android.view.Menu;

import java.util.ArrayList;

import symeto.schikzal.R;
import symeto.schikzal.commands.CommandExcludes;
import symeto.schikzal.commands.CommandItemItem;
import symeto.schikzal.commands.ConfirmCommand;
import symeto.schikzal.model.Domain;
import symeto.schikzal.model.ExcludeItem;
import symeto.schikzal.model.ExcludesList;

public class ExcludeObject extends BaseControl
{
	public ExcludesList list;
	public ExcludeItem item;
	public Domain domain;
	
	public ExcludeObject(int uid, ExcludeItem i, ExcludesList l, Domain dom)
	{
		super(true, uid, 0);
		item = i;
		list = l;
		domain = dom;
	}

	@Override
	public int getActionTitle()
	{
		return item.getLocalisedTypeStringId();
	}
	
	@Override
	public int getLineIconId(boolean asTree)
	{
		return R.mipmap.excludes24;
	}

	@Override
	public CharSequence getText(Context ctx, boolean asTree)
	{
		return item.getDescriptor();
	}
	
	@Override
	public int getMenuId()
	{
		return R.menu.list_item_menu;
	}

	@Override
	public void executeAction(ControlsActivity context, int action)
	{
		boolean isNameName;
		ArrayList<String> descriptors;
		
		switch(action)
		{
			case R.id.item_modify:
				// Only the name-to-name type needs the domain's item names, so it gets the
				// dedicated dialog.
				isNameName = item.excludeType == ExcludeItem.EXCLUDE_NAME_NAME;
				descriptors = list.getDescriptors();
				if(!isNameName)
				{
					CommandExcludes.showBox(context, 1003, item.cloneItem(), descriptors, false);
				}
				else
				{
					CommandItemItem.showBox(context, 1003, domain.getAllItemsNames(), descriptors, item.cloneItem(), false);
				}
				break;
			case R.id.item_delete:
				String prefix = context.getString(R.string.conf_del_item) + " ";
				// labelsMap is filled on first use, so it has to be checked before the type label
				// is looked up for the confirmation text.
				if(ExcludeItem.labelsMap == null)
				{
					ExcludeItem.fillMaps();
				}
				ConfirmCommand.showConfirm(context, 1001, prefix + ExcludeItem.labelsMap.get(item.excludeType), 0);
				break;
			default:
				break;
		}
	}

	@Override
	public void onPrepareActionMenu(ControlsActivity context, Menu menu)
	{
		super.onPrepareActionMenu(context, menu);
		// Modify is visible only when hasFlag accepts the item's type against 120; all other menu
		// visibility comes from the base class.
		updateItemVisibility(menu, R.id.item_modify, ExcludeItem.hasFlag(item.excludeType, 120));
	}

	@Override
	public void onCommandOk(ControlsActivity context, int requestCode, Object value)
	{
		ExcludeItem newExclude;
		boolean result;
		int index;
		
		switch (requestCode)
		{
			case 1001:
				// Removal matches through ExcludeItem equality; if nothing matches, the list is
				// unchanged and a failure is shown.
				result = list.list.remove(item);
				if(result)
				{
					context.finishActionDeleting(this);
				}
				else
				{
					context.showRequestFailure();
					context.finishAction(0);
				}
				break;
			case 1003:
				newExclude = (ExcludeItem)value;
				// The edited item replaces the old one at the same index, so its position in the
				// list is kept. The row then points at the new object, so later actions act on it.
				// If the old item is no longer in the list, the index is -1 and nothing changes.
				index = list.list.indexOf(item);
				if(index >= 0)
				{
					list.list.set(index, newExclude);
				}
				result = index >= 0;
				if(result)
				{
					item = newExclude;
					context.finishAction(2);
				}
				else
				{
					context.showRequestFailure();
					context.finishAction(0);
				}
				break;
		}
	}

	@Override
	public boolean canDelete()
	{
		return true;
	}
}
