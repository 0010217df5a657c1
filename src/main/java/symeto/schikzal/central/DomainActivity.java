/*
 * Edits one domain, a named set of items lists and excludes lists with categories, options and
 * comments, and saves it as a semicolon-separated text file. onCreate builds a working copy from
 * the intent or from restored state, and keeps oldDomain as the baseline that isModified compares
 * against; each successful processSave replaces that baseline. Menu commands open dialogs whose
 * answers come back through processCommandOk by numeric id. New lists are edited in a child
 * activity, whose returned domain arrives in onActivityResult under request 202. The activity
 * result is RESULT_OK after a successful save, or on re-creation once state marked as changed was
 * saved.
 */
package symeto.schikzal.central;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import symeto.schikzal.R;
import symeto.schikzal.commands.CommandCategories;
import symeto.schikzal.commands.CommandInfos;
import symeto.schikzal.commands.CommandOptions;
import symeto.schikzal.commands.NewListCommand;
import symeto.schikzal.commands.SimpleEditCommand;
import symeto.schikzal.common.Debug;
import symeto.schikzal.common.Helpers;
import symeto.schikzal.common.LocalCalendar;
import symeto.schikzal.common.Settings;
import symeto.schikzal.common.Util;
import symeto.schikzal.dialogs.ConfirmFragment;
import symeto.schikzal.files.DomainFiles;
import symeto.schikzal.files.ResultFilesActivity;
import symeto.schikzal.files.TextFile;
import symeto.schikzal.model.Domain;
import symeto.schikzal.model.DomainList;
import symeto.schikzal.model.ExcludeItem;
import symeto.schikzal.model.ExcludesList;
import symeto.schikzal.model.Item;
import symeto.schikzal.model.ItemsList;
import symeto.schikzal.model.ListInfo;

public class DomainActivity extends ControlsActivity
{
	/**
	 * Working copy being edited; it is passed to child list editors and replaced by the copy they
	 * return.
	 */
	public Domain domain;
	/**
	 * Set once the domain was changed or saved in this session; it decides whether oldDomain is
	 * kept across re-creation and whether onCreate reports RESULT_OK.
	 */
	public boolean isInitialModified;
	/**
	 * File name the domain was last saved under, or null when it has none; null makes isModified
	 * true and routes okClicked to the new-file path.
	 */
	public String  savedFileName;
	/**
	 * Whether savedFileName lives in private storage; passed with it to Helpers.getExternalFile.
	 */
	public boolean isPrivateSaved;
	/**
	 * Baseline for isModified: the domain as received, or as last saved.
	 */
	public Domain oldDomain;

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_domain;
	}

	@Override
	public int getMenuId()
	{
		return R.menu.domain_options_menu;
	}

	@Override
	public String getHelpName()
	{
		return "domain";
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Start cancelled; replaced below once it is known whether earlier changes must be
		// reported.
		setResult(RESULT_CANCELED);

		Intent intent = getIntent();

		// Old domain is saved only when isInitialModified was set, so the key's presence restores
		// both the flag and the baseline.
		isInitialModified = (savedInstanceState != null) && savedInstanceState.containsKey("Old domain");
		if (isInitialModified)
		{
			oldDomain = savedInstanceState.getParcelable("Old domain");
		}
		else
		{
			// First start, or a re-creation with no recorded change: the caller's domain is the
			// baseline.
			oldDomain = intent.getParcelableExtra("Domain obj");
		}

		if (savedInstanceState == null)
		{
			// Work on a clone so edits can be compared against oldDomain and dropped on cancel.
			domain = oldDomain.cloneDomain();
			savedFileName   = intent.getStringExtra("Saved file name"); // null = aucune sauvegarde
			isPrivateSaved  = intent.getBooleanExtra("Is private saved", true);
		}
		else
		{
			domain = savedInstanceState.getParcelable("Domain obj");
			savedFileName  = savedInstanceState.getString("Save file");
			// The flag is stored by key presence, because onSaveInstanceState writes the key only
			// when it is true.
			isPrivateSaved = savedInstanceState.containsKey("Is private saved");
		}
		setResult((isInitialModified ? RESULT_OK : RESULT_CANCELED));

		startProcessing(false);

		loadAds();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("Domain obj", domain);
		outState.putString("Save file"     , savedFileName);
		if (isPrivateSaved)
		{
			outState.putBoolean("Is private saved", true);
		}
		if (isInitialModified)
		{
			outState.putParcelable("Old domain", oldDomain);
		}
	}

	@Override
	public void fillControls()
	{
		// Rebuilds one control per list, items lists first and then excludes lists, each with a
		// uid from nextSequentialUid(101).
		clearMapControls();
		DomainListObject listObject;
		int uid;
		for (DomainList list : domain.itemsLists)
		{
			uid = nextSequentialUid(101);
			listObject = new DomainListObject(uid, domain, list);
			putControl(listObject);
		}
		for (DomainList list : domain.excludesLists)
		{
			uid = nextSequentialUid(101);
			listObject = new DomainListObject(uid, domain, list);
			putControl(listObject);
		}
	}

	@Override
	public void populateTree()
	{
		for (BaseControl ctrl : sortedValuesSet())
		{
			addToList(ctrl.branchUid);
		}
	}

	@Override
	public boolean isModified()
	{
		// A never-saved domain counts as modified even when identical to what was received, so
		// leaving asks for confirmation.
		return ((savedFileName == null) || (!domain.equals(oldDomain))); 
	}

	@Override
	public void cancelChanges()
	{
		finish();
	}

	@Override
	public int getConfirmCancelMsg()
	{
		// Without any save, the warning uses confirm_no_save instead of the inherited message.
		return (savedFileName != null ? super.getConfirmCancelMsg() : R.string.confirm_no_save);
	}

	@Override
	public void okClicked()
	{
		// New domains check the name against existing domain files: a clash asks to overwrite
		// (dialog 210); otherwise a private file is named from the domain name plus a suffix from
		// Settings, or "-Dmn" when Settings.ptr is null.
		final boolean isNew = (savedFileName == null);
		clearSelection(true);

		if (isNew)
		{
			DomainFiles dfs = getIntent().getParcelableExtra("Existing names");
			final String domainName = domain.domainInfo.domainName;
			if (dfs.domains.contains(domainName))
			{
				ConfirmFragment.showConfirm(this, R.string.confirm_overwrite, 210);
			}
			else
			{
				final String fileName = Helpers.getDomainFileName(this, domain.domainInfo.domainName + (Settings.ptr != null ? Settings.ptr.stringTexts[4] : "-Dmn"));
				processSave(fileName, true/*isPrivate*/);
			}
		}
		else
		{
			// Already saved: overwrite the same file in the same storage.
			processSave(savedFileName, isPrivateSaved);
		}
	}

	@Override
	public void onDialogOk(int id, Object obj)
	{
		switch (id)
		{
			case 210 :
				// Existing names map to a file name with a one-character storage prefix; the
				// prefix is stripped for saving and "L" marks private storage, so a prefixed name
				// "LFoo" saves as "Foo" in private storage.
				DomainFiles dfs = getIntent().getParcelableExtra("Existing names");
				String prefixedName = dfs.getPrefixedFileName(domain.domainInfo.domainName);
				String saveFileName = (prefixedName == null ? null : prefixedName.substring(1));
				final boolean isPrivate = (prefixedName != null) && prefixedName.startsWith("L");

				if (saveFileName != null)
				{
					processSave(saveFileName, isPrivate);
				}
				else
				{
					Debug.error("DomainActivity on,DialogOk saveFileName null");
				}
				break;

			default :
				super.onDialogOk(id, obj);
				break;
		}
	}

	public final void processSave(final String saveFileName, final boolean isPrivate)
	{
		File saveFile = Helpers.getExternalFile(this, saveFileName, isPrivate);
		if (saveFile != null)
		{
			boolean allSuccess = false;
			TextFile file = new TextFile(saveFile);
			if (file.openWrite())
			{
				// The save time is also stored in the domain, so the baseline cloned after saving
				// equals the working copy.
				int now = LocalCalendar.getMinutesNow();
				domain.domainInfo.time = now;
				// Layout: a DOMN header with name, options and time in minutes; a CATS line; each
				// items list as ITLT header, one ITEM line per item, comments, ENDL; each excludes
				// list as EXLT, ITEM lines, comments, ENDL; then domain comments and ENDD.
				file.wrt.println("DOMN ;<SCHIKZAL>;" + domain.domainInfo.domainName + ';' + domain.domainInfo.options + ';' + now + ';');

				StringBuilder cats = new StringBuilder("CATS ;");
				for (String cat : domain.domainInfo.categories)
				{
					cats.append(cat);
					cats.append(';');
				}
				file.wrt.println(cats.toString());

				for (ItemsList list : domain.itemsLists)
				{
					file.wrt.println("ITLT ;" + list.name + ';' + list.category + ';' + list.listOptions + ';');
					for (Item item : list.list)
					{
						file.wrt.println(item.itemLine("ITEM ", ';'));
					}
					Helpers.writeComments(file, list.comments);
					file.wrt.println("ENDL ;");
				}

				for (ExcludesList list : domain.excludesLists)
				{
					file.wrt.println("EXLT ;" + list.name + ';');
					for (ExcludeItem excl : list.list)
					{
						file.wrt.println(excl.excludeLine("ITEM ", ';'));
					}
					Helpers.writeComments(file, list.comments);
					file.wrt.println("ENDL ;");
				}

				Helpers.writeComments(file, domain.domainInfo.comments);
				file.wrt.println("ENDD ;");
				file.endWrite();
				allSuccess = true;
			}
			else
			{
				Debug.error("SaveRestore save echec open fileName " + file.getName());
			}

			if (!allSuccess)
			{
				showRequestFailure("echec save domain");
			}
			else
			{
				String msg = getString(R.string.save_success);
				showToast(Helpers.getIconedFileMsg(this, msg, saveFileName, isPrivate));
				// The save is reported to the caller even if the user later leaves by cancelling.
				setResult(RESULT_OK);

				savedFileName = saveFileName;
				isPrivateSaved = isPrivate;

				isInitialModified = true;
				// New baseline: isModified now stays false until the next edit.
				oldDomain = domain.cloneDomain();
				setPanelTitle();
				callUpdateControlsEnabling(true);
			}
		}
		else
		{
			showRequestFailure("saveFile null");
		}
	}

	@Override
	public void setPanelTitle()
	{
		setActivityTitle(domain.domainInfo.domainName + " - " + getString(R.string.domain_lists));
		setActionBarTitle(getString(R.string.domain));
		// The subtitle shows the save file name, blank for an unsaved domain.
		setActionBarSubtitle(savedFileName == null ? "" : savedFileName);
	}

	// =============================================================================
	// menus
	// =============================================================================

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem item;

		// Reset is offered only while the categories differ from the defaults.
		boolean hasDefaultCategories = Arrays.equals(domain.domainInfo.categories, Settings.getDefaultCategories());

		item = menu.findItem(R.id.item_reset);
		if (item != null)
		{
			item.setVisible(!hasDefaultCategories);
		}

		// Each predefined list is offered only while the domain has no items list of that name.
		boolean vis = !domain.hasItemsListWithName(Helpers.getHeadsOrTails().name);
		item = menu.findItem(R.id.item_heads_or_tails);
		if (item != null)
		{
			item.setVisible(vis);
		}

		vis = !domain.hasItemsListWithName(Helpers.getDrawingStraws().name);
		item = menu.findItem(R.id.item_drawing_straws);
		if (item != null)
		{
			item.setVisible(vis);
		}

		vis = !domain.hasItemsListWithName(Helpers.get6Dices().name);
		item = menu.findItem(R.id.item_6_dices);
		if (item != null)
		{
			item.setVisible(vis);
		}

		vis = !domain.hasItemsListWithName(Helpers.get52Cards().name);
		item = menu.findItem(R.id.item_52_cards);
		if (item != null)
		{
			item.setVisible(vis);
		}

		vis = !domain.hasItemsListWithName(Helpers.getTarots().name);
		item = menu.findItem(R.id.item_tarots);
		if (item != null)
		{
			item.setVisible(vis);
		}

		// The same-key excludes entry is hidden once getDomainListIndex(false, ...) finds a list
		// with the translated same-key name.
		vis = (domain.getDomainListIndex(false, new ExcludesList(Util.tr(R.string.same_key_list)).name) < 0);
		item = menu.findItem(R.id.item_same_key_excludes);
		if (item != null)
		{
			item.setVisible(vis);
		}

		Menu subMenu = menu.findItem(R.id.item_predefined_lists).getSubMenu();
		// The whole predefined submenu is hidden when every entry in it was hidden above.
		boolean allHidden = true;
		for (int i=0; i < subMenu.size(); i++)
		{
			item = subMenu.getItem(i);
			if (item.isVisible())
			{
				allHidden = false;
				break;
			}
		}
		item = menu.findItem(R.id.item_predefined_lists);
		if (item != null)
		{
			item.setVisible(!allHidden);
		}

		// Options are shown only while no fragment overlays the activity.
		return !hasFragmentOverlay();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int newlisttype = -1;
		int id = item.getItemId();

		switch (id)
		{
			case R.id.item_categories :
				CommandCategories.showBox(this, 206, R.string.update_domain_categories, domain.domainInfo.categories);
				break;

			case R.id.item_duplicate :
				updateName(209, R.string.update_duplicate_name, true);
				break;

			case R.id.item_reset :
				domain.setCategories(Settings.getDefaultCategories());
				finishAction(2);
				break;

			case R.id.item_infos :
				CommandInfos.showInfos(this, domain.domainInfo);
				break;

			case R.id.item_name :
				updateName(207, R.string.update_domain_name, false);
				break;

			case R.id.item_options :
				CommandOptions.showBox(this, 204, R.string.domain, domain.domainInfo.options);
				break;

			case R.id.item_comments :
				SimpleEditCommand.showEditBox(this, 205, 3, domain.domainInfo.comments, R.string.update_comments);
				break;

			case R.id.item_add_items_list :
				newlisttype = 201;
			case R.id.item_add_excludes_list :
				// The items-list case falls through with 201 set; coming here directly leaves -1,
				// which becomes 203 for an excludes list.
				newlisttype = (newlisttype == 201 ? newlisttype : 203);
				TreeSet<String> listNames = domain.getListsNames();
				// Default list name built from a prefix (a Settings text, or "L") that avoids
				// every current list name.
				String listName = Util.getDefaultName((Settings.ptr != null ? Settings.ptr.stringTexts[2] : "L") , listNames);
				if (newlisttype == 201)
				{
					// A new items list starts in the domain's first category.
					ListInfo li = new ListInfo(domain.domainInfo.domainName, domain.domainInfo.options, listName, domain.domainInfo.categories[0]);
					NewListCommand.showEditBox(this, 201, li, R.string.adding_items_list, domain.domainInfo.categories, listNames, true);
				}
				else
				{
					SimpleEditCommand.showEditBox(this, 203, 2, listName, R.string.adding_excludes_list, listNames, true);
				}
				break;

			case R.id.item_heads_or_tails :
				addDomainList(Helpers.getHeadsOrTails());
				break;

			case R.id.item_6_dices :
				addDomainList(Helpers.get6Dices());
				break;

			case R.id.item_52_cards :
				addDomainList(Helpers.get52Cards());
				break;

			case R.id.item_tarots :
				addDomainList(Helpers.getTarots());
				break;

			case R.id.item_drawing_straws :
				addDomainList(Helpers.getDrawingStraws());
				break;

			case R.id.item_same_key_excludes :
				ExcludesList lst = new ExcludesList(Util.tr(R.string.same_key_list));
				lst.addExclude(new ExcludeItem(ExcludeItem.EXCLUDE_SAME_KEY));
				addDomainList(lst);
				break;

			case R.id.item_results_files :
				Intent intent = new Intent(this, ResultFilesActivity.class);
				intent.putExtra("Domain name", domain.domainInfo.domainName);
				// Results files use request 208; an OK from it only triggers the control refill in
				// onActivityResult.
				startActivityForResult(intent, 208);
				break;

			default :
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void processCommandOk(int id, Object obj, Bundle options)
	{
		switch (id)
		{
			case 206 :
				domain.domainInfo.categories = (String[])obj;
				isInitialModified = true;
				finishAction(0);
				break;

			case 204 :
				domain.domainInfo.options = (String)obj;
				isInitialModified  = true;
				finishAction(0);
				break;

			case 205 :
				domain.domainInfo.comments = (String)obj;
				isInitialModified  = true;
				finishAction(0);
				break;

			case 209 :
				// a duplicate is not yet saved; continues like a rename
				savedFileName = null;
			// Renaming a saved domain keeps savedFileName, so the next OK rewrites the same file
			// with the new name inside, whereas a duplicate takes the new-file path.
			case 207 :
				domain.domainInfo.domainName = (String)obj;
				isInitialModified = true;
				setPanelTitle();
				finishAction(0);
				break;

			case 201 :
				addNewList(new ItemsList((ListInfo)obj));
				break;

			case 203 :
				addNewList(new ExcludesList((String)obj));
				break;

			// Nothing to do here; the overwrite is performed in onDialogOk.
			case 210 :
				break;

			default :
				finishAction(0);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request 202 is the list editor opened by addNewList; it returns the whole domain with
		// that list edited, which replaces the working copy while oldDomain stays the baseline.
		if ((resultCode == RESULT_OK) && (requestCode == 202) && (data != null))
		{
			domain = data.getParcelableExtra("Domain obj");
			isInitialModified = true;
			domain.itemsLists.size();
		}
		if (resultCode == RESULT_OK)
		{
			// Any OK result, including from the results files screen, rebuilds the controls.
			refillReplace();
		}
		setPanelTitle();
	}

	public final void addNewList(DomainList list)
	{
		// On success the list gets a control and opens at once in the matching editor, which
		// receives the whole domain and the list name to look up; the new control is then
		// selected.
		if (domain.addList(list))
		{
			isInitialModified = true;
			int uid = nextSequentialUid(101);
			DomainListObject listObj = new DomainListObject(uid, domain, list);
			putControl(listObj);

			Intent intent;
			if (list instanceof ItemsList)
			{
				intent = new Intent(this, ItemsListActivity.class);
			}
			else
			{
				intent = new Intent(this, ExcludesListActivity.class);
			}
			intent.putExtra("Domain obj", domain);
			intent.putExtra("Name", list.name);
			startActivityForResult(intent, 202);
			finishActionSelecting(uid);
		}
		else
		{
			showRequestFailure("DomainActivity echec addxxxList");
			finishAction(0);
		}
	}

	public final void addDomainList(DomainList list)
	{
		// Invalidating the menu makes onPrepareOptionsMenu hide the predefined entry just used.
		domain.addList(list);
		isInitialModified = true;
		invalidateOptionsMenu();
		finishAction(7);
	}

	public final void updateName(final int cmdId, final int questId, final boolean randomName)
	{
		DomainFiles dfs = getIntent().getParcelableExtra("Existing names");
		final String[] existingNames = dfs.domains.toArray(new String[0]);
		String name = domain.domainInfo.domainName;
		// For a duplicate, the suggestion is a default name derived from the current one that
		// avoids all existing domain names; a rename starts from the current name.
		String newname = (randomName ? Util.getDefaultName(name, new TreeSet<String>(existingNames != null ? Arrays.asList(existingNames) : null)) : name);
		SimpleEditCommand.showEditBox(this, cmdId, 1, newname, questId, existingNames, true);
	}
}
