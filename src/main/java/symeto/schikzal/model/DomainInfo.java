/*
 * Extends the base status with a category array and can be built by parsing a semicolon-separated
 * record. Parsing problems become warnings instead of exceptions, so a partly bad record still
 * yields an object. Cloning copies the category array so copies do not share it. Parceling writes
 * the parent's fields first, then the categories.
 */
package symeto.schikzal.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

import symeto.schikzal.R;
import symeto.schikzal.common.Debug;
import symeto.schikzal.common.Helpers;
import symeto.schikzal.common.Util;

public class DomainInfo
				extends BaseInfo
				implements Parcelable, Cloneable
{
	public String[] categories;

	/**
	 * The categories array is kept as given, not copied.
	 */
	public DomainInfo(String domainName, String options, String[] _categs)
	{
		super(domainName, options);
		categories = _categs;
	}

	public DomainInfo(int errno)
	{
		super(errno);
	}

	/**
	 * Parses a semicolon-separated record whose fields start at index firstField: name, options,
	 * then save time. For "x;Dom;opt;42" with firstField 1, the name is Dom, options opt and time
	 * 42. A bad name gives warning 2, a missing or negative time warning 7; time stays 0 in that
	 * case.
	 */
	public DomainInfo(String line, int firstField)
	{
		// Starts with a null name, empty options and no error. A rejected name keeps the null, so
		// the result is fatal. Both a bad name and a bad time end as code 100 through setWarning.
		super(0);
		ArrayList<String> infos = Helpers.extractStrings(line, ';');
		if ((infos.size() > firstField) && Util.checkDomainName(infos.get(firstField)))
		domainName = infos.get(firstField);
		else
		setWarning(2, null);
		if (infos.size() >= firstField + 3)
		{
		options = infos.get(firstField + 1);
		// A negative result is taken as an unreadable time and flagged, leaving time at its
		// default 0.
		int savedTime = Helpers.positiveNumber(infos.get(firstField + 2));
		if (savedTime >= 0)
								this.time = savedTime;

		else
								setWarning(7, null);
		}
		else
		setWarning(7, null);
	}

	public DomainInfo cloneDomainInfo()
	{
		try
		{
		DomainInfo di = (DomainInfo)clone();
		// clone() would share the categories array, so it is copied here.
		di.categories = Arrays.copyOf(categories, categories.length);
		return di;
		}
		catch (CloneNotSupportedException err)
		{
			Debug.error("DomainInfo clone exception");
			return null;
		}
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof DomainInfo))
		return false;
		DomainInfo di = (DomainInfo)obj;
		// Arrays.equals compares the categories element by element, in order.
		return	   super.equals(di)
					&& Arrays.equals(categories, di.categories);
	}

	public static final Parcelable.Creator<DomainInfo> CREATOR =
	new Parcelable.Creator<DomainInfo>()
	{
		@Override
		public DomainInfo createFromParcel(Parcel in)
		{
			return new DomainInfo(in);
		}

		@Override
		public DomainInfo[] newArray(int size)
		{
			return new DomainInfo[size];
		}
	};

	protected DomainInfo(Parcel in)
	{
		super(in);
		categories = in.createStringArray();
	}

	/**
	 * Resource ids for the labels of the info fields, in the order they are shown.
	 */
	public int[] infosTitles()
	{
		final int[] dinfos =
		{
			R.string.domain_name,
			R.string.categories,
			R.string.presentation_options,
			R.string.save_time,
			R.string.warning_msg,
			R.string.comments
		};
		return dinfos;
	}

	@Override public int describeContents()
	{
		return 0;
	}

	@Override public void writeToParcel(Parcel dest, int flags)
	{
		// The parent's fields come first, then categories, matching the Parcel constructor.
		super.writeToParcel(dest, flags);
		dest.writeStringArray(categories);
	}
}
