/*
 * A domain is one DomainInfo plus two ordered lists of named lists: item lists and exclude lists.
 * Lists are found, added, replaced and removed by name within their own kind, through
 * getDomainListIndex. Several methods feed the draw boxes: they keep only lists that currently
 * hold items and map a box position back to a list index. cloneDomain gives a deep copy, and the
 * Parcel constructor mirrors writeToParcel.
 */
package symeto.schikzal.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.TreeSet;

import symeto.schikzal.common.Debug;
import symeto.schikzal.common.Settings;

public class Domain
				implements Parcelable, Cloneable
{
	public DomainInfo domainInfo;
	public ArrayList<ItemsList> itemsLists;
	public ArrayList<ExcludesList> excludesLists;

	/**
	 * A new domain starts from the default options held in Settings, with no lists of either kind.
	 */
	public Domain(String domainName, String[] categories)
	{
		domainInfo = new DomainInfo(domainName,
								Settings.getDefaultOptions(), categories);
		itemsLists = new ArrayList<>();
		excludesLists = new ArrayList<>();
	}

	public Domain(DomainInfo inf)
	{
		domainInfo = inf;
		itemsLists = new ArrayList<>();
		excludesLists = new ArrayList<>();
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof Domain))
		return false;
		Domain dom = (Domain)obj;
		// List equality compares position by position, so the same lists in a different order are
		// not equal.
		return (domainInfo.equals(dom.domainInfo))
					&& itemsLists.equals(dom.itemsLists)
					&& excludesLists.equals(dom.excludesLists);
	}

	/**
	 * Forwards to the merging rule in setWarning, so repeated different errors become the mixed
	 * code. The result is always false.
	 */
	public boolean setError(int error, String msg)
	{
		domainInfo.setWarning(error, msg);
		return false;
	}

	public void setCategories(String[] categories)
	{
		domainInfo.categories = categories;
	}

	/**
	 * clone() only copies references, so the info object and both list containers are replaced
	 * with copies of each list. Edits to the copy then leave this domain untouched. Returns null
	 * if cloning fails.
	 */
	public Domain cloneDomain()
	{
		try
		{
		Domain dm = (Domain)clone();
		dm.domainInfo = domainInfo.cloneDomainInfo();
		dm.itemsLists = new ArrayList<>();
		for (ItemsList il : itemsLists)
			dm.itemsLists.add(il.cloneList());
		dm.excludesLists = new ArrayList<>();
		for (ExcludesList el : excludesLists)
			dm.excludesLists.add(el.cloneList());
		return dm;
		}
		catch (CloneNotSupportedException err)
		{
			Debug.error("Domain cloneDomain exception");
			return null;
		}
	}

	/**
	 * left selects item lists and otherwise exclude lists. The result is the first list whose name
	 * matches, or -1 if none does.
	 */
	public final int getDomainListIndex(boolean left, String name)
	{
		if (left)
		{
			for (int ik = 0; ik < itemsLists.size(); ++ik)
			if (itemsLists.get(ik).name.equals(name))
			{
				return ik;
			}
		}
		else
		{
			for (int ik = 0; ik < excludesLists.size(); ++ik)
			if (excludesLists.get(ik).name.equals(name))
			{
				return ik;
			}
		}
		return -1;
	}

	/**
	 * Names are unique within each kind, so a list whose name is already taken is not added and
	 * the result is false. An item list and an exclude list may share a name.
	 */
	public boolean addList(DomainList list)
	{
		if (list.isItemsList())
		{
		ItemsList il = (ItemsList)list;
		if (getItemsListWithName(il.name) == null)
		{
			itemsLists.add(il);
			return true;
		}
		}
		else
		{
		ExcludesList ex = (ExcludesList)list;
		if (getExcludesListWithName(ex.name) == null)
		{
			excludesLists.add(ex);
			return true;
		}
		}
		return false;
	}

	/**
	 * Keeps the old list's position and swaps in the new object. Returns false, changing nothing,
	 * when no list of that kind has the name.
	 */
	public boolean replaceList(DomainList list)
	{
		int index = getDomainListIndex(list.isItemsList(), list.name);
		if (index < 0)
		return false;
		if (list instanceof ItemsList)
		itemsLists.set(index, (ItemsList)list);
		else
		excludesLists.set(index, (ExcludesList)list);
		return true;
	}

	/**
	 * ArrayList.remove drops the first element that equals() matches, so this relies on the lists'
	 * equals rather than on identity.
	 */
	public boolean removeList(DomainList list)
	{
		if (list.isItemsList())
		return itemsLists.remove(list);
		else
		return excludesLists.remove(list);
	}

	public boolean hasItemsListWithName(String nom)
	{
		return getDomainListIndex(true, nom) >= 0;
	}

	public ItemsList getItemsListWithName(String nom)
	{
		return getItemsListWithIndex(getDomainListIndex(true, nom));
	}

	public ItemsList getItemsListWithIndex(int numero)
	{
		if ((numero >= 0) && (numero < itemsLists.size()))
		return itemsLists.get(numero);
		else
		return null;
	}

	public ExcludesList getExcludesListWithName(String nom)
	{
		return getExcludesListWithIndex(getDomainListIndex(false, nom));
	}

	public ExcludesList getExcludesListWithIndex(int numero)
	{
		if ((numero >= 0) && (numero < excludesLists.size()))
		return excludesLists.get(numero);
		else
		return null;
	}

	/**
	 * For an item list the result holds every item list of the same category, including the given
	 * list itself if it belongs to the domain. For an exclude list it holds every other exclude
	 * list.
	 */
	public ArrayList<String> getCompatibleListNames(DomainList listr)
	{
		ArrayList<String> noms = new ArrayList<String>();
		if (listr.isItemsList())
		{
		String categ = ((ItemsList)listr).category;
		for (ItemsList lst : itemsLists)
		if (lst.category.equals(categ))
		noms.add(lst.name);
		}
		else
		{
		String nom = listr.name;
		for (ExcludesList lst : excludesLists)
		if (!nom.equals(lst.name))
		noms.add(lst.name);
		}
		return noms;
	}

	/**
	 * The TreeSet removes repeats across lists and sorts the names, so an item named in two lists
	 * appears once.
	 */
	public ArrayList<String> getAllItemsNames()
	{
		TreeSet<String> nset = new TreeSet<String>();
		for (ItemsList lstr : itemsLists)
		for (Item ii : lstr.list)
		nset.add(ii.name);
		return new ArrayList<String>(nset);
	}

	public ArrayList<String> getItemsListNamesWithUnities()
	{
		ArrayList<String> unities = new ArrayList<String>();
		for (ItemsList il : itemsLists)
		if (il.getItemsCount() > 0)
		unities.add(il.getNameWithUnities());
		return unities;
	}

	/**
	 * The index in the domain of the list at position index among the lists with items of that
	 * kind, as the draw boxes show them, or -1.
	 */
	public int getIndexAmongUnities(boolean left, int index)
	{
		// index counts down only on lists that hold items, thanks to the && short-circuit. With
		// item counts [0, 3, 2] and index 1, list 1 brings index to 0 and list 2 matches, giving
		// 2.
		ArrayList<? extends DomainList> lists = left ? itemsLists : excludesLists;
		for (int ik = 0; ik < lists.size(); ++ik)
		if ((lists.get(ik).getItemsCount() > 0) && (index-- == 0))
		return ik;
		return -1;
	}

	public ArrayList<String> getExcludesListNamesWithUnities()
	{
		ArrayList<String> unities = new ArrayList<String>();
		for (ExcludesList el : excludesLists)
		if (el.getItemsCount() > 0)
		unities.add(el.getNameWithUnities());
		return unities;
	}

	/**
	 * Names from both kinds are merged and sorted. A name used by an item list and an exclude list
	 * appears once.
	 */
	public TreeSet<String> getListsNames()
	{
		ArrayList<String> noms = new ArrayList<String>();
		for (ItemsList il : itemsLists)
		noms.add(il.name);
		for (ExcludesList el : excludesLists)
		noms.add(el.name);
		return new TreeSet<String>(noms);
	}

	/**
	 * Reads the info, then the item lists, then the exclude lists: the order writeToParcel uses.
	 */
	public Domain(Parcel in)
	{
		domainInfo = in.readParcelable(DomainInfo.class.getClassLoader());
		itemsLists = in.createTypedArrayList(ItemsList.CREATOR);
		excludesLists = in.createTypedArrayList(ExcludesList.CREATOR);
	}

	public static final Creator<Domain> CREATOR =
	new Creator<Domain>()
	{
		@Override
		public Domain createFromParcel(Parcel in)
		{
			return new Domain(in);
		}

		@Override
		public Domain[] newArray(int size)
		{
			return new Domain[size];
		}
	};

	@Override public int describeContents()
	{
		return 0;
	}

	@Override public void writeToParcel(Parcel dest, int flags)
	{
			dest.writeParcelable(domainInfo, flags);
			dest.writeTypedList(itemsLists);
			dest.writeTypedList(excludesLists);
	}
}
