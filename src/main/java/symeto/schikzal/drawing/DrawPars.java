/*
 * Immutable draw parameters, passed between components as a Parcelable and written as a
 * semicolon-separated descriptor prefixed by domain, list name and draw type. writeToParcel and
 * the Parcel constructor must keep the same field order and types.
 */
package symeto.schikzal.drawing;

import android.os.Parcel;
import android.os.Parcelable;

import symeto.schikzal.common.LocalCalendar;

public class DrawPars implements Parcelable
{ public static final Creator<DrawPars> CREATOR =
		new Creator<DrawPars>()
		{
			@Override
			public DrawPars createFromParcel(Parcel in)
			{  return new DrawPars(in);
			}
			@Override
			public DrawPars[] newArray(int size)
			{  return new DrawPars[size];
			}
		};
	
	/**
	 * Builds the descriptor prefix: domain "D", list "L" and type 1001 give "D;L;1001;".
	 */
	public static String getStart(
		String domainName, String listName, int drawType)
	{ return domainName+";"+
			listName+";"+drawType+";";
	}

	public DrawPars (boolean isAuto, int randomSeed,
			 int exlist, int otherIdx, int extra1, int extra2)
	{ this (isAuto, randomSeed, exlist, otherIdx, extra1, extra2, null);
	}

	/**
	 * Appends the fields in constructor order, giving for example "D;L;1001;Y;42;-1;0;3;2;null;"
	 * when field is null, because StringBuilder writes a null String as "null".
	 */
	public String getDescriptor(String domainName, String listName, int drawType)
	{ StringBuilder sb = new StringBuilder(
			getStart(domainName, listName, drawType));
		sb.append(isAutoRandomSeed ? "Y" : "N").append(";");
		sb.append(randomSeed).append(";");
		sb.append(excludesListIndex).append(";");
		sb.append(otherIndex).append(";");
		sb.append(extra1).append(";");
		sb.append(extra2).append(";");
		sb.append(field).append(";");
		return sb.toString();
	}

	
	/**
	 * Auto seeds come from the current milliseconds, which are hashed, bit-reversed and mixed by
	 * signed divisions, then reduced modulo one billion. The seed may therefore be negative, but
	 * its magnitude stays below 1000000000.
	 */
	public int getRandomSeed()
	{ if (!isAutoRandomSeed)
			return randomSeed;
		long ms = LocalCalendar.getMilliseconds();
		int hash = Long.valueOf(ms).hashCode();
		int reverse = Integer.reverse(hash);
		reverse = (reverse/32) ^ (reverse/65536); 
		return (reverse % 1000000000);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// Stored as a byte because the Parcel constructor reads it back with readByte and treats
		// any nonzero value as true.
		out.writeByte((byte) (isAutoRandomSeed ? 1 : 0));
		out.writeInt(randomSeed);
		out.writeInt(excludesListIndex);
		out.writeInt(otherIndex);
		out.writeInt(extra1);
		out.writeInt(extra2);
		out.writeString(field);
	}

	public DrawPars (boolean autoSeed, int randomSeed, int exList,
			int index, int extra1, int extra2, String field)
	{ this.isAutoRandomSeed = autoSeed;
		this.randomSeed = randomSeed;
		this.excludesListIndex = exList;
		this.otherIndex = index;
		this.extra1 = extra1;
		this.extra2 = extra2;	
		this.field = field;	
	}

	public DrawPars (Parcel in)
	{ isAutoRandomSeed = (in.readByte()!=0);
		randomSeed = in.readInt();
		excludesListIndex = in.readInt();
		otherIndex = in.readInt();
		extra1 = in.readInt();
		extra2 = in.readInt();	
		field = in.readString();	
	}

	public final boolean isAutoRandomSeed;
	public final int randomSeed;
	public final int excludesListIndex;
	public final int otherIndex;
	public final int extra1;
	public final int extra2;
	public final String field;
}
