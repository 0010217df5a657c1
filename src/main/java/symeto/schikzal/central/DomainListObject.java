/*
 * Represents one list of a domain as a selectable row in a ControlsActivity; the list is either an
 * items list or an excludes list. The constructor looks up the list's ListInfo once, and the row
 * text, icon and sort order are read from that ListInfo and from the list. The menu actions open
 * the matching list activity, or open a copy-name edit box (request 1002) or a delete confirmation
 * (request 1001). The activity then calls onCommandOk with that same code, which clones and adds
 * the list or removes it from the domain.
 */
package symeto.schikzal.central;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import java.util.TreeSet;

import symeto.schikzal.R;
import symeto.schikzal.commands.ConfirmCommand;
import symeto.schikzal.commands.SimpleEditCommand;
import symeto.schikzal.common.Util;
import symeto.schikzal.model.Domain;
import symeto.schikzal.model.DomainList;
import symeto.schikzal.model.ListInfo;

public class DomainListObject extends BaseControl
{
	public DomainList list;
	/**
	 * Looked up once in the constructor from the domain's name and never refreshed, so the
	 * displayed category and the sort order keep the value found at construction.
	 */
	public ListInfo listInfo;
	public Domain domain;
	
	public DomainListObject(int uid, Domain dom, DomainList l)
	{
		super(true, uid, 0);
		domain = dom;
		list = l;
		// domain, its domainInfo and l must all be non-null here, or construction throws a
		// NullPointerException.
		listInfo = list.getListInfo(domain.domainInfo.domainName);
	}
	
	@Override
	public int getLineIconId(boolean asTree)
	{
		int iconId;
		
		// Items lists take the icon of their category; every other list, which is an excludes
		// list, shares the excludes icon.
		if(list.isItemsList())
		{
			iconId = Util.getCategoryIconId(list.getCategory());
		}
		else
		{
			iconId = R.mipmap.excludes24;
		}
		
		return iconId;
	}

	@Override
	public int getLayoutLine(Context ctx, int iwidth, boolean asTree)
	{
		return R.layout.domain_list_line;
	}
	
	@Override
	public CharSequence getText(Context ctx, boolean asTree)
	{
		// Returns null because fillTexts writes the row's text straight into the views of
		// domain_list_line.
		return null;
	}
	
	@Override
	public void fillTexts(View view, boolean displayTitle)
	{
		TextView tv;
		String txt;
		int limitBefore;
		
		tv = view.findViewById(R.id.textView_hdr);
		tv.setText(listInfo.getCategoryForDisplay());
		tv = view.findViewById(R.id.textView_text);
		tv.setText(list.name);
		
		// Builds "items/unities" and cuts it to six characters at most: 12 and 345 give "12/345",
		// which is kept as is, while 1234 and 5678 give "1234/5678" (nine characters), so
		// limitBefore is 5 and the text becomes "..5678".
		txt = String.valueOf(list.getItemsCount()) + "/" + String.valueOf(list.getUnitiesCount());
		if(txt.length() > 6)
		{
			limitBefore = txt.length() - 4;
			txt = ".." + txt.substring(limitBefore);
		}
		tv = view.findViewById(R.id.textView_tot_count);
		tv.setText(txt);
	}
	
	@Override
	public void executeMainCommand(ControlsActivity context)
	{
		// Tapping the row takes the same path as the Display menu entry.
		executeAction(context, R.id.item_display);
	}

	@Override
	public int getMenuId()
	{
		return R.menu.domain_action_menu;
	}

	@Override
	public void executeAction(ControlsActivity context, int action)
	{
		TreeSet<String> listsNomsDans;
		
		switch(action)
		{
			case R.id.item_display:
				if(list.isItemsList())
				{
					domain.getItemsListWithName(list.name).getItemsCount();
					list.getItemsCount();
				}
				Intent intent;
				// The list kind picks the activity, and both activities receive the list name and
				// the domain as extras. Passing the Domain through putExtra requires Domain to be
				// Serializable or Parcelable.
				if(list.isItemsList())
				{
					intent = new Intent(context, ItemsListActivity.class);
				}
				else
				{
					intent = new Intent(context, ExcludesListActivity.class);
				}
				intent.putExtra("Name", list.name);
				intent.putExtra("Domain obj", domain);
				// Request code 202 identifies this launch when the started activity returns its
				// result.
				context.startActivityForResult(intent, 202);
				context.finishAction(0);
				break;
			case R.id.item_copy_list:
				// The domain's current list names feed both the default copy name, which is
				// derived from list.name, and the edit box opened under request 1002.
				listsNomsDans = domain.getListsNames();
				SimpleEditCommand.showEditBox(context, 1002, 2, Util.getDefaultName(list.name, listsNomsDans), R.string.copy_list_new_name, listsNomsDans, true);
				break;
			case R.id.item_delete:
				// Request 1001 comes back through onCommandOk, which performs the removal only
				// once the user confirms.
				ConfirmCommand.showConfirm(context, 1001, context.getString(R.string.conf_del_list) + " " + list.name, 0);
				break;
			default:
				break;
		}
	}

	@Override
	public void onPrepareActionMenu(ControlsActivity context, Menu menu)
	{
		// Lets the base class set up the menu first, then forces Display and Copy to be visible.
		super.onPrepareActionMenu(context, menu);
		updateItemVisibility(menu, R.id.item_display, true);
		updateItemVisibility(menu, R.id.item_copy_list, true);
	}

	@Override
	public void onCommandOk(ControlsActivity context, int requestCode, Object value)
	{
		DomainList newList;
		int unId;
		
		switch (requestCode)
		{
			case 1002:
				String nouveauNom;
				
				nouveauNom = (String)value;
				// The copy gets the name typed in the box. It becomes a new row only when
				// domain.addList accepts it; the row gets a fresh uid and is selected. A rejected
				// list is dropped and a failure is shown.
				newList = list.cloneList();
				newList.name = nouveauNom;
				newList.getItemsCount();
				if(domain.addList(newList))
				{
					unId = context.nextSequentialUid(0);
					context.putControl(new DomainListObject(unId, domain, newList));
					context.finishActionSelecting(unId);
				}
				else
				{
					context.showRequestFailure();
					context.finishAction(0);
				}
				break;
			case 1001:
				// Removes this row's own list reference from the domain and then removes the row
				// itself.
				domain.removeList(list);
				context.finishActionDeleting(this);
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
	public String getActionTitleString()
	{
		return list.name;
	}
	
	@Override
	public int compareTo(BaseControl o)
	{
		// o must be a DomainListObject, since any other BaseControl throws a ClassCastException.
		// Rows are grouped by display category, and the base ordering only breaks ties within a
		// category.
		DomainListObject other = (DomainListObject)o;
		int compare = listInfo.getCategoryForDisplay().compareTo(other.listInfo.getCategoryForDisplay());
		
		if(compare == 0)
		{
			compare = super.compareTo(o);
		}
		return compare;
	}
}
