/*
 * Shows one Item of an ItemsList as a row with its key, name and count, and orders rows by a
 * composite primary key. Whether the name or the key leads that key is read once from the list's
 * PresentationOptions at construction. Modify and copy open ItemCommand edit boxes (requests 1003
 * and 1002), and delete opens a confirmation (1001). onCommandOk then updates the item in place,
 * adds the copy as a new selected row, or removes the item from the list.
 */
package symeto.schikzal.central;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import symeto.schikzal.R;
import symeto.schikzal.commands.ConfirmCommand;
import symeto.schikzal.commands.ItemCommand;
import symeto.schikzal.common.Helpers;
import symeto.schikzal.common.Util;
import symeto.schikzal.model.Item;
import symeto.schikzal.model.ItemsList;
import symeto.schikzal.model.PresentationOptions;

public class ItemObject extends BaseControl
{
	public ItemsList list;
	public Item item;
	/**
	 * Cached at construction, so changing the list options later does not change the ordering of
	 * rows already built.
	 */
	public boolean isNamePrimaryKey;
	
	public ItemObject(int uid, Item i, ItemsList l)
	{
		super(true, uid, 0);
		item = i;
		list = l;
		isNamePrimaryKey = new PresentationOptions(list.listOptions).isNamePrimarySortKey();
	}

	@Override
	public int getLineIconId(boolean asTree)
	{
		return Util.getCategoryIconId(list.category);
	}

	@Override
	public CharSequence getText(Context ctx, boolean asTree)
	{
		return null;
	}
	
	@Override
	public void fillTexts(View view, boolean displayTitle)
	{
		TextView tv;
		String text;
		
		tv = view.findViewById(R.id.textView_hdr);
		tv.setText(item.getKey());
		tv = view.findViewById(R.id.textView_text);
		tv.setText(item.name);
		
		// A count above one shows "count/numOffset": count 3 with numOffset 2 gives "3/2". Any
		// other count shows the fixed text "1/--- ".
		if(item.count > 1)
		{
			text = String.valueOf(item.count);
			text += "/" + String.valueOf(item.numOffset);
		}
		else
		{
			text = "1/--- ";
		}
		tv = view.findViewById(R.id.textView_tot_count);
		tv.setText(text);
	}
	
	@Override
	public int getMenuId()
	{
		return R.menu.list_item_menu;
	}

	@Override
	public void executeAction(ControlsActivity context, int action)
	{
		Item newItem;
		String newName;
		String title;
		ArrayList<String> nomsDans;

		switch(action)
		{
			case R.id.item_modify:
				title = context.getString(R.string.update) + " " + list.category;
				nomsDans = list.getNamesArray();
				// Unlike copy, this passes the item itself, and the change is applied through
				// item.update in onCommandOk.
				ItemCommand.showEditBox(context, 1003, item, title, nomsDans, false);
				break;
			case R.id.item_delete:
				ConfirmCommand.showConfirm(context, 1001, context.getString(R.string.conf_del_item) + " " + item.name, 0);
				break;
			case R.id.item_copy_item:
				title = context.getString(R.string.copy_update) + " " + list.category;
				nomsDans = list.getNamesArray();
				// The copy is a clone renamed with a default name derived from the existing item
				// names. The true flag passes it to the box as a new item under request 1002.
				newName = Util.getDefaultName(item.name, list.getItemsNames());
				newItem = item.cloneItem();
				newItem.name = newName;
				ItemCommand.showEditBox(context, 1002, newItem, title, nomsDans, true);
				break;
			default:
				break;
		}
	}

	@Override
	public void onPrepareActionMenu(ControlsActivity context, Menu menu)
	{
		super.onPrepareActionMenu(context, menu);
		updateItemVisibility(menu, R.id.item_modify, true);
		updateItemVisibility(menu, R.id.item_copy_item, true);
	}

	/**
	 * Left empty, so tapping an item row starts no command.
	 */
	@Override
	public void executeMainCommand(ControlsActivity context)
	{
	}
	
	public final String getPrimaryKey()
	{
		String result;
		
		// For name "Ann" and key "K1", name-first gives "Ann;K1" and key-first gives "K1;Ann". An
		// empty key becomes " ", giving " ;Ann", so keyless items sort before keys that start with
		// a letter or digit.
		if(isNamePrimaryKey)
		{
			result = item.name + ";" + item.getKey();
		}
		else
		{
			result = item.getKey();
			if(Helpers.isNullOrEmpty(result))
			{
				result = " ";
			}
			result += ";" + item.name;
		}
		return result;
	}
	
	@Override
	public void onCommandOk(ControlsActivity context, int requestCode, Object value)
	{
		boolean result;
		Item newItem;
		int unId;
		
		switch (requestCode)
		{
			case 1001:
				// Removal matches through Item equality; if nothing matches, the row stays and a
				// failure is shown.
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
				newItem = (Item)value;
				// Updating in place keeps the same row and the same list entry, so no new control
				// is needed.
				item.update(newItem);
				context.finishAction(3);
				break;
			case 1002:
				newItem = (Item)value;
				// A copy rejected by addItem is dropped. An accepted copy gets a new row with a
				// fresh uid, and that row is selected.
				result = list.addItem(newItem);
				if(result)
				{
			    	unId = context.nextSequentialUid(0);
					context.putControl(new ItemObject(unId, newItem, list));
					context.finishActionSelecting(unId);
				}
				else
				{
					context.showRequestFailure();
					context.finishAction(0);
				}
				break;
			default:
		}
	}

	@Override
	public boolean canDelete()
	{
		return true;
	}

	@Override
	public int getLayoutLine(Context ctx, int iwidth, boolean asTree)
	{
		return R.layout.item_list_line;
	}

	@Override
	public String getActionTitleString()
	{
		return list.name;
	}
	
	@Override
	public int compareTo(BaseControl o)
	{
		ItemObject other;
		int compare;
		
		compare = -1;
		// Any control that is not an ItemObject compares as -1, placing this row before it; two
		// items compare by their primary-key strings.
		if(o instanceof ItemObject)
		{
			other = (ItemObject)o;
			compare = getPrimaryKey().compareTo(other.getPrimaryKey());
		}
		return compare;
	}
}
