/*
 * Holds the rules of one domain list and applies them to the DrawItem pool during a draw by
 * clearing isActive on candidates the rules refuse. Every non-min rule must accept a candidate for
 * it to stay active; when asked, min rules are applied afterwards and a candidate stays only if at
 * least one accepts it. The list also yields display descriptors, deep clones and Parcel round
 * trips, and addExclude keeps duplicates out using ExcludeItem.equals.
 */
package symeto.schikzal.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.TreeSet;

import symeto.schikzal.common.Debug;
import symeto.schikzal.common.Helpers;
import symeto.schikzal.results.ResultLine;

public class ExcludesList extends DomainList implements Parcelable, Cloneable
{
    public ArrayList<ExcludeItem> list;

    public ExcludesList(String name)
    {
        super(name);
        list = new ArrayList<ExcludeItem>();
    }

    public boolean addExclude(ExcludeItem item)
    {
        // Uses ExcludeItem.equals over all five fields and returns false without adding a
        // duplicate.
        if (list.contains(item)) return false;

        return this.list.add(item);
    }

    @Override
    public int getItemsCount() {
        return  list.size();
    }

    @Override
    public int getUnitiesCount() {
        return  getItemsCount();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (! (obj instanceof ExcludesList)) return false;
        ExcludesList other = (ExcludesList) obj;
        // Needs the inherited comparison to hold and the rules to be equal in the same order.
        return super.equals(other) && this.list.equals(other.list);
    }


    @Override
    public String getCategory() {
        return null;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Name and comments go first and the rules last; the Parcel constructor reads the rules
        // after super(p), so the two orders must stay in step.
        dest.writeString(name);
        dest.writeString(comments);
        dest.writeTypedList(list);
    }

    public static final Creator<ExcludesList> CREATOR = new Creator<ExcludesList>()
    {
        @Override
        public ExcludesList createFromParcel(Parcel p) { return new ExcludesList(p); }
        @Override
        public ExcludesList[] newArray(int size) { return new ExcludesList[size]; }
    };

    public ExcludesList(Parcel p)
    {
        super(p);
        list = p.createTypedArrayList(ExcludeItem.CREATOR);
    }


    public ArrayList<String> getDescriptors()
    {
        ArrayList<String> labels = new ArrayList<>();
        for (ExcludeItem item: list)
            labels.add(item.getDescriptor());
        return labels;
    }


    // Descriptors of the given list that this list does not have
    public ArrayList<String> getCompatibleDescriptors(ExcludesList oldList)
    {
        final ArrayList<String> result = new ArrayList<String>();
        // Own rules are compared by descriptor text, so two rules with the same descriptor count
        // as the same; a descriptor repeated in oldList is reported each time.
        TreeSet<String> ownOnes = new TreeSet<>();
        for (ExcludeItem item: list)
        {
            ownOnes.add(item.getDescriptor());
        }

        for (ExcludeItem item: oldList.list)
        {
            String descriptor = item.getDescriptor();
            if (!ownOnes.contains(descriptor)) result.add(descriptor);
        }
        return result;
    }

    @Override
    public ExcludesList cloneList()
    {
        ExcludesList clon = null;
        try
        {
            clon = (ExcludesList) clone();
            clon.list = new ArrayList<>();
            for(ExcludeItem item: list)
                clon.list.add(item.cloneItem());
        }
        catch (CloneNotSupportedException e)
        {
            Debug.error("ExcludesList cloneList CloneNotSupportedException");
            clon = new ExcludesList(name);
        }
        return clon;
    }




    /**
     * With withMinPrim, every item still active after the non-min pass must be accepted by at
     * least one min rule, so a list without any min rule deactivates every item. Items are only
     * deactivated here, never reactivated.
     */
    public void flagNotCompatibles(ArrayList<DrawItem> items, DrawItem choosed,
                                   ArrayList<ResultLine> result, boolean withMinPrim)
    {
        if (withMinPrim)
        {
            flagNotCompatiblesWithoutMin(items, choosed, result);

            for (DrawItem anItem: items)
            {
                if (!anItem.isActive) continue;
                boolean keep = false;
                for (ExcludeItem exc: list)
                {
                    if (!exc.isMinType()) continue;
                    if (exc.isCompatible(choosed, anItem, result))
                    {
                        keep = true;
                        break;
                    }
                }
                if (!keep) anItem.isActive = false;
            }
        }
        else
            flagNotCompatiblesWithoutMin(items, choosed, result);

    }


    // Deactivates the active items that fail any of the non-min excludes
    public final void flagNotCompatiblesWithoutMin(ArrayList<DrawItem> items, DrawItem choosed,
                                              ArrayList<ResultLine> result)
    {
        for (DrawItem anItem: items)
        {
            // Inactive items are skipped, so earlier deactivations stay in place.
            if (!anItem.isActive) continue;
            boolean keep = true;
            for (ExcludeItem exc: list)
            {
                if (exc.isMinType()) continue;
                if (!exc.isCompatible(choosed, anItem, result))
                {
                    keep = false;
                    break;
                }
            }
            if (!keep) anItem.isActive = false;
        }
    }



    public boolean hasExcludeWithType(int type)
    {
        for (ExcludeItem item: list)
            if (item.excludeType == type) return true;
        return false;
    }


    /**
     * Largest count among the min rules, or 0 when there is none.
     */
    public int getMaxForMinCount()
    {
        int result = 0;
        for (ExcludeItem item: list)
            if (item.isMinType()) result = Math.max(result, item.count);
        return result;
    }



    @Override
    public ListInfo getListInfo (String domainName)
    {
        return new ListInfo(domainName, this, "");
    }


    /**
     * Items of itemsList whose name or key matches at least one min rule's value, without looking
     * at counts; the break adds each item once, and the TreeSet merges items that compare equal.
     */
    public TreeSet<Item> getMinCompatiblesSet(ItemsList itemsList)
    {
        TreeSet<Item> result = new TreeSet<>();
        for (Item item: itemsList.list)
        {
            for (ExcludeItem excludeItem: list)
            {
                if (!excludeItem.isMinType()) continue;
                boolean compatible = false;
                if (excludeItem.excludeType == ExcludeItem.EXCLUDE_MIN_NAME_VALUE)
                    compatible = item.name.equals(excludeItem.field1);
                else
                {
                    // MIN_KEY_VALUE and MIN_SUBKEY_VALUE
                    String key = item.getKey();
                    compatible = !Helpers.isNullOrEmpty(key)
                            && excludeItem.getSubKey(key).equals(excludeItem.field1);
                }
                if (compatible)
                {
                    result.add(item);
                    break;
                }
            }
        }
        return result;
    }

}
