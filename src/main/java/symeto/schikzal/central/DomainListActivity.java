/*
 * Base for editing one list of a domain in its own activity; subclasses choose the list kind
 * through getDomainListWithName and showAddListBox. onCreate looks up the named list, works on a
 * clone or the restored copy, and puts it into the domain via replaceList, keeping oldDomainList
 * as the baseline for isModified. OK returns the whole domain under "Domain obj", which
 * DomainActivity reads for request 202; cancel leaves RESULT_CANCELED.
 */
package symeto.schikzal.central;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import java.util.ArrayList;

import symeto.schikzal.R;
import symeto.schikzal.commands.CommandInfos;
import symeto.schikzal.commands.SimpleEditCommand;
import symeto.schikzal.model.Domain;
import symeto.schikzal.model.DomainList;

public abstract class DomainListActivity extends ControlsActivity
{
	public Domain domain;
	public DomainList domainList;
	public DomainList oldDomainList;
	
	@Override
	public int getBtnOkImage()
	{
		return R.drawable.ok_selector;
	}
	
	@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		
		Intent intent = getIntent();
		// Only the list is kept in saved state; the domain is re-read from the intent on each
		// creation and the restored list is put back into it.
		domain = intent.getParcelableExtra("Domain obj");
		oldDomainList = getDomainListWithName(intent.getStringExtra("Name"));

		if (oldDomainList != null)
		{
			domainList = (savedInstanceState == null ? oldDomainList.cloneList() : savedInstanceState.getParcelable("List"));
			// replaceList must accept the working copy, or the screen closes with a failure
			// message.
			if (domain.replaceList(domainList))
			{
				startProcessing(false);
			}
			else
			{
				finishFailure("DomainListActivity echec replaceList");
			}
		}
		else
		{
			finishFailure("DomainListActivity oldList null");
		}
	}

	public void finishFailure(String msg)
	{
		showRequestFailure(msg);
		finish();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("List", domainList);
	}

	public DomainList getDomainList()
	{
		return domainList;
	}

	public abstract DomainList getDomainListWithName(final String name);

	@Override
	public boolean isModified()
	{
		// Compares against the list as it was in the received domain.
		return !oldDomainList.equals(domainList);
	}

	@Override
	public void okClicked()
	{
		Intent intent = new Intent();
		intent.putExtra("Domain obj", domain);

		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void cancelChanges()
	{
		finish();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem item;

		// The add-list entry appears only when getCompatibleListNames returns at least one name
		// for this list.
		boolean vis = (!domain.getCompatibleListNames(getDomainList()).isEmpty());
		item = menu.findItem(R.id.item_add_list);
		if (item != null)
		{
			item.setVisible(vis);
		}

		return !hasFragmentOverlay();
	}

	public String getDomainName()
	{
		return domain.domainInfo.domainName;
	}

	public abstract void showAddListBox(final String listName);

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		// Handle item selection
		switch (id)
		{
			case R.id.item_add_list :
				ArrayList<String> existing = domain.getCompatibleListNames(getDomainList());
				// The popup, anchored on the help button, lists each compatible name; picking one
				// hands that name to the subclass's showAddListBox.
				PopupMenu popup = new PopupMenu(this, getHelpBtn());
				popup.inflate(R.menu.popup_add_list);
				for (String name : existing)
				{
					popup.getMenu().add(name);
				}
				popup.show();
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
				{
					@Override
					public boolean onMenuItemClick(MenuItem menuItem)
					{
						showAddListBox(menuItem.getTitle().toString());
						return false;
					}
				});
				break;

			case R.id.item_comments :
				// Comment edits come back as command 1101 and are written onto the working list.
				SimpleEditCommand.showEditBox(this, 1101, 3, getDomainList().comments, R.string.update_comments);
				break;

			case R.id.item_infos :
				CommandInfos.showInfos(this, domainList.getListInfo(domain.domainInfo.domainName));
				break;

			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	@Override
	public void processCommandOk(int id, Object obj, Bundle options)
	{
		switch (id)
		{
			case 1101 :
				getDomainList().comments = (String)obj;
				finishAction(0);
				break;

			default :
				finishAction(0);
				break;
		}
	}
}
