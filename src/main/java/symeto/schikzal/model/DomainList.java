/*
 * Base of the two kinds of domain list: it holds a name and comments and leaves counting, category
 * and cloning to subclasses. getNameWithUnities builds the label "name (N)" and getUnities reads N
 * back from such a label. Subclasses must parcel these two strings first through the shared
 * constructor and writeToParcel.
 */
package symeto.schikzal.model;

import android.os.Parcel;
import android.os.Parcelable;

import symeto.schikzal.common.Helpers;

abstract public class DomainList
				implements Parcelable, Cloneable
{
		public String name;
		public String comments;

		public DomainList(String name)
		{
			this.name = name;
		}

		/**
		 * Reads the text between the last '(' and the final character. "Fruits (12)" gives "12"
		 * and so 12; a label with no '(' gives -1.
		 */
		public static int getUnities(String nameWithUnities)
		{
			int pos = nameWithUnities.lastIndexOf('(');
			if (pos < 0)
			return -1;
			return Helpers.positiveNumber(nameWithUnities.substring(pos + 1, nameWithUnities.length() - 1));
		}

		public boolean isItemsList()
		{
			return this instanceof ItemsList;
		}

		public boolean equals(Object obj)
		{
		if (!(obj instanceof DomainList))
		return false;
		DomainList di = (DomainList)obj;
		// Compares only name and comments; the list contents are left to subclasses.
		return	   name.equals(di.name)
					&& Helpers.equals(comments, di.comments);
		}

		public String getNameWithUnities()
		{
			return name + " (" + getUnitiesCount() + ")";
		}

		abstract public DomainList cloneList();

		abstract public String getCategory();

		abstract public int getItemsCount();

		abstract public int getUnitiesCount();

		abstract public ListInfo getListInfo(String domainName);

		public DomainList(Parcel in)
		{
			name = in.readString();
			comments = in.readString();
		}

		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			out.writeString(name);
			out.writeString(comments);
		}
}
