package symeto.schikzal.model;

import android.os.Parcel;
import android.os.Parcelable;

import symeto.schikzal.R;
import symeto.schikzal.common.Util;

/**
 * Summary of a list used without loading its items; -1 in itemsCount and unities means unknown.
 */
public class ListInfo extends BaseInfo implements Parcelable {
    public final String listName;
    public final String category;
    public final int itemsCount;
    public final int unities;

    // utilisation de list comme source de listName category itemsCount unities et comments
    // les autres infos viennent en param
    public ListInfo(String domainName, DomainList list, String options) {
        super(domainName, options);
        listName = list.name;
        category = list.getCategory();
        itemsCount = list.getItemsCount();
        unities = list.getUnitiesCount();
        comments = list.comments;
    }

    // infos sans liste : itemsCount et unities inconnus (-1)
    public ListInfo(String domainName, String options, String listName, String category) {

        // The -1 passed to the base class is the time, not an error code; errorCode stays 0.
        super(domainName, options, -1);
        this.listName = listName;
        this.category = category;
        itemsCount = -1;
        unities = -1;
    }

    /**
     * Copies counts and comments from source but renames and recategorises; the base is rebuilt
     * with time -1 and errorCode 0 instead of copying source's time and error code.
     */
    public ListInfo(ListInfo source, String listName, String category) {
        super(source.domainName, source.options, -1);
        this.listName = listName;
        this.category = category;
        itemsCount = source.itemsCount;
        unities = source.unities;
        comments = source.comments;
    }

    public String getCategoryForDisplay() {
        if(category != null) {
            return category;
        }
        // A null category is shown as the translated "excludes" label in angle brackets.
        return "<" + Util.tr(R.string.excludes) + ">";
    }


    // Parcelable interface
    public static final Parcelable.Creator<ListInfo> CREATOR = new Parcelable.Creator<ListInfo>() {
        public ListInfo createFromParcel(Parcel in) {
            return new ListInfo(in);
        }
        public ListInfo[] newArray(int size) {
            return new ListInfo[size];
        }
    };

    public int describeContents() {
        return 0;
    }
    /**
     * The first five writes must match the order BaseInfo(Parcel) reads them in, followed by the
     * four fields read below.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(domainName);
        out.writeString(options);
        out.writeInt(errorCode);
        out.writeInt(time);
        out.writeString(comments);
        out.writeString(listName);
        out.writeString(category);
        out.writeInt(itemsCount);
        out.writeInt(unities);
    }
    public ListInfo(Parcel in) {
        super(in);
        listName = in.readString();
        category = in.readString();
        itemsCount = in.readInt();
        unities = in.readInt();
    }
    // End of Parcelable interface

    public boolean equals(Object o) {
        if(! (o instanceof ListInfo)) {
            return false;
        }
        ListInfo listinfo = (ListInfo) o;
        // Counts and unities do not take part in equality.
        return super.equals(o) && listName.equals(listinfo.listName) &&
                (category == null ? listinfo.category == null : category.equals(listinfo.category));
    }
}
