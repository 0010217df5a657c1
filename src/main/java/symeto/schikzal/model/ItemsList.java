/*
 * Holds a named, categorised collection of Items with an options string, and keeps item names
 * unique when items go in through addItem. As a DomainList it reports how many items it has and
 * their summed counts, and it converts to and from ListInfo summaries, though a list built from a
 * ListInfo starts empty. Parcel support writes the items as a typed list, and cloneList copies
 * each Item as well as the list. getCompatibleDescriptors compares another list against this one
 * and produces padded display strings for the items that do not clash by key.
 */
package symeto.schikzal.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.TreeSet;

import symeto.schikzal.common.Debug;

/**
 * A list of Items.
 */
public class ItemsList extends DomainList implements Parcelable, Cloneable {

    /**
     * May be null; equals compares it null-safely.
     */
    public String category;
    public String listOptions;
    /**
     * Names are unique only for items added through addItem; code that adds to this public list
     * directly skips that check.
     */
    public ArrayList<Item> list;

    public ItemsList(String name, String category, String options) {
        super(name);
        list = new ArrayList<>();
        listOptions = options;
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    /**
     * An item of otherList is skipped when this list holds an item with the same name but a
     * different key (null and "" count as the same key); names absent here are kept. Each
     * descriptor starts with five characters: five spaces for count 1, otherwise the count
     * right-aligned in four places plus a space, so count 12 and name "Pen" give "  12 Pen".
     */
    public ArrayList<String> getCompatibleDescriptors(ItemsList otherList) {
        ArrayList<String> itemsDescriptors = new ArrayList<>();
        for(Item item:otherList.list) {
            String itemName = item.name;
            Item theItem = getItemWithName(itemName);
            if(theItem != null && !item.getKey().equals(theItem.getKey())) {
                continue;
            }
            String descriptor = item.count == 1? "     " + itemName:String.format("%4d", item.count) + " " + itemName;
            itemsDescriptors.add(descriptor);
        }
        return itemsDescriptors;
    }
    /**
     * Linear search returning the first match, or null when no item has that name.
     */
    public Item getItemWithName(String nameOfTheItem) {
        for(Item item : list) {
            if(item.name.equals(nameOfTheItem)) {
                return item;
            }
        }
        return null;
    }
    public ArrayList<String> getNamesArray() {
        ArrayList<String> namesArray = new ArrayList<>();
        for(Item item:list) {
            namesArray.add(item.name);
        }
        return namesArray;
    }
    /**
     * Unlike getNamesArray, which keeps list order and repeats, the TreeSet returns the names
     * sorted with duplicates dropped.
     */
    public TreeSet<String> getItemsNames() {
        TreeSet<String> names = new TreeSet<>();
        for(Item item:list) {
            names.add(item.name);
        }
        return names;
    }
    /**
     * A duplicate name returns false and leaves the list unchanged.
     */
    public boolean addItem(Item newItem) {
        if(getItemWithName(newItem.name) != null) {
            return false;
        }
        list.add(newItem);
        return true;
    }

    // DomainList methods
    public int getItemsCount() {
        return list.size();
    }
    public int getUnitiesCount() {
        return Item.getUnitiesCount(list);
    }

    // Parcelable interface
    public static final Creator<ItemsList> CREATOR = new Creator<ItemsList>() {
        public ItemsList createFromParcel(Parcel in) {
            return new ItemsList(in);
        }
        public ItemsList[] newArray(int size) {
            return new ItemsList[size];
        }
    };

    public int describeContents() {
        return 0;
    }
    /**
     * The ItemsList(Parcel) constructor reads fields back in this order; super(in) must consume
     * exactly name and comments for list, options and category to line up.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(comments);
        out.writeTypedList(list);
        out.writeString(listOptions);
        out.writeString(category);
    }
    public ItemsList(Parcel in) {
        super(in);
        list = in.createTypedArrayList(Item.CREATOR);
        listOptions = in.readString();
        category = in.readString();
    }
    // End of Parcelable interface

    public ListInfo getListInfo(String domainName) {
        return new ListInfo(domainName, this, listOptions);
    }
    /**
     * Only name, options and category come from the ListInfo; the item list starts empty.
     */
    public ItemsList(ListInfo info) {
        super(info.listName);
        list = new ArrayList<>();
        listOptions = info.options;
        category = info.category;
    }

    public ItemsList cloneList() {
        ItemsList newList;
        try {
            // clone copies only field references, so the list is replaced with a new one holding
            // cloned Items, which keeps edits to the copy's items from reaching the original.
            newList = (ItemsList) clone();
            newList.list = new ArrayList<>();
            for(Item item : list) {
                newList.list.add(item.cloneItem());
            }
        }
        catch(CloneNotSupportedException e) {
            Debug.error("ItemsList cloneList CloneNotSupportedException");
            // The arguments are passed here in the order category, name, so on this path the new
            // list's name receives category.
            newList = new ItemsList(category, name, "");
        }
        return newList;
    }

    public boolean equals(Object o) {
        if(!(o instanceof ItemsList)) {
            return false;
        }
        ItemsList it = (ItemsList) o;
        // Lists are compared element by element with Item.equals, so the same items in a different
        // order are not equal.
        return super.equals(it) && (category == null ? it.category == null : category.equals(it.category)) &&
                listOptions.equals(it.listOptions) && list.equals(it.list);
    }
}
