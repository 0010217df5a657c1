/*
 * Represents one entry with a name, an optional key, a count and a number offset, and moves it
 * between forms: built from a bare name or a spreadsheet row, written as a separator-delimited
 * text line, and carried across Android Parcels. Equality treats a null key as the empty string,
 * while ordering compares names only. Static helpers validate the count range, sum counts over a
 * collection and strip the display prefix that ItemsList puts in front of names.
 */
package symeto.schikzal.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;

import symeto.schikzal.common.Debug;
import symeto.schikzal.common.Helpers;
import symeto.schikzal.common.Util;

/**
 * A named item with its key, count and number offset.
 */

public class Item implements Cloneable, Parcelable, Comparable {
    public String name;
    public String key; // can be null
    public int    count; // in [1;9999]
    public int    numOffset; // in [-1;9999]

    public Item(String iName, String key, int iCount, int iOffset) {
        name = iName;
        this.key = key;
        count = iCount;
        numOffset = iOffset;
    }

    /**
     * Shallow copy of all four fields through Object.clone; because Item implements Cloneable the
     * catch branch is not expected to run, but if it did the method would log and return null.
     */
    public Item cloneItem() {
        Item newItem = null;
        try {
            newItem = (Item) clone();
        }
        catch(CloneNotSupportedException e) {
            Debug.error("Item cloneItem cloneNotSupported");
        }
        return newItem;
    }

    // Comparable interface
    public int compareTo(Object t) {
        // Casts without checking, so a non-Item argument throws ClassCastException; two items that
        // differ only in key, count or offset compare as 0 even though equals returns false.
        Item it = (Item) t;
        return name.compareTo(it.name);
    }
    public boolean equals(Object o) {
        if(! (o instanceof Item)) {
            return false;
        }
        Item it = (Item) o;
        // Comparing through getKey makes a null key equal to an empty key.
        return name.equals(it.name) && getKey().equals(it.getKey()) &&
              count == it.count && numOffset == it.numOffset;
    }

    public String getKey() {
        if(key == null) {
            return "";
        }
        return key;
    }
    /**
     * Every field, including the last, is followed by the separator; for tag "I", sepLine ';',
     * name "Pen", null key, count 2, offset 0 the result is "I;Pen;;2;0;".
     */
    public String itemLine(String tag, char sepLine) {
        return tag + sepLine + name + sepLine + getKey() + sepLine + count + sepLine + numOffset + sepLine;
    }
    /**
     * Overwrites this object in place, so any collection or caller holding this reference sees the
     * new values.
     */
    public void update(Item newItem) {
        name = newItem.name;
        key = newItem.key;
        count = newItem.count;
        numOffset = newItem.numOffset;
    }

    // Parcelable interface
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    public int describeContents() {
        return 0;
    }
    public void writeToParcel(Parcel out, int flags) {
        // Field order must match the Parcel constructor below; writeString accepts null, so a null
        // key comes back as null.
        out.writeString(name);
        out.writeString(key);
        out.writeInt(count);
        out.writeInt(numOffset);
    }
    public Item(Parcel in) {
        name = in.readString();
        key = in.readString();
        count = in.readInt();
        numOffset = in.readInt();
    }
    // End of Parcelable interface

    public static Item createItem(String itemLine) {
        // A bare name gets no key, count 1 and offset 0.
        if(!Util.checkItemName(itemLine)) {
            return null;
        }
        return new Item(itemLine, null, 1, 0);
    }
    public static Item createItem(ArrayList<String> excelLine) {
        // Cell 0 is not read; cells 1 to 4 hold name, key, count and offset, so rows shorter than
        // five cells are rejected with null.
        if(excelLine.size() < 5) {
            return null;
        }
        int count = Helpers.positiveNumber(excelLine.get(3));
        Integer numOffset = Helpers.number(excelLine.get(4));
        // A null from Helpers.number counts as invalid, and the ranges match the field rules:
        // count 1..9999, offset -1..9999.
        if(count < 1 || count > 9999 || numOffset == null || numOffset < -1 || numOffset > 9999 ||
                !Util.checkItemName(excelLine.get(1)) ||
                !Util.checkLabel(excelLine.get(2))) {
            return null;
        }
        return new Item(excelLine.get(1), excelLine.get(2), count, numOffset);
    }
    public static int getUnitiesCount(Collection<Item> liste) {
        int sumUnities = 0;
        for(Item item:liste) {
            sumUnities += item.count;
        }
        return sumUnities;
    }

    public static boolean checkCount(int count) {
        return count >= 1 && count <= 9999;
    }

    // descriptor de l'item préparé pour affichage : 5 caractères (nombre ou espaces) suivis du nom de l'item
    public static String getNameFromDescriptor(String descriptor) {
        // The descriptor's first five characters are the count prefix built by
        // ItemsList.getCompatibleDescriptors, so "  12 Pen" gives "Pen"; a string shorter than
        // five characters throws StringIndexOutOfBoundsException.
        return descriptor.substring(5);
    }
}
