/*
 * Holds the status shared by a domain and its lists: a name, an options string, a save time in
 * minutes, comments and an error code. The code starts at 0 and is merged through setWarning.
 * getWarningMsg turns the code into a localized message. isFatalErroneous treats an error with no
 * name as fatal. The Parcel constructor reads the five fields in the same order writeToParcel
 * writes them, so the two must change together.
 */
package symeto.schikzal.model;

import android.os.Parcel;
import android.os.Parcelable;

import symeto.schikzal.R;
import symeto.schikzal.common.Helpers;
import symeto.schikzal.common.LocalCalendar;
import symeto.schikzal.common.Util;

public class BaseInfo
				implements Cloneable, Parcelable
{
	public String  domainName;
	public String  options;
	public int		 errorCode;
	public int			time;
	public String  comments;

	public BaseInfo(
											String _domainName,
											String _options,
											int _time)
	{
		domainName = _domainName;
		options = _options;
		time = _time;
		errorCode = 0;
	}

	public BaseInfo(
											String _domainName,
											String _options)
	{
		domainName = _domainName;
		options = _options;
		errorCode = 0;
	}

	/**
	 * Leaves domainName null, so any nonzero errno makes isFatalErroneous true; with errno 0 the
	 * object is error-free but nameless.
	 */
	public BaseInfo(int errno)
	{
		domainName = null;
		errorCode = errno;		// fatal
		options = "";
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof BaseInfo))
		return false;
		BaseInfo bi = (BaseInfo)obj;
		return	   Helpers.equals(domainName, bi.domainName)
					&& Helpers.equals(options, bi.options)
					&& (errorCode == bi.errorCode)
					&& (time == bi.time)
					&& Helpers.equals(comments, bi.comments);
	}

	public String getWarningMsg()
	{
		String msg;
		// Code 0 gives null rather than a message, so callers can test for "no warning" directly.
		if (errorCode == 0)
		return null;
		switch (errorCode)
		{
		case 2:
		case 7:
			msg = Util.tr(R.string.bad_infos);
			break;
		case 4:
			msg = Util.tr(R.string.bad_incomplete);
			break;
		case 5:
		case 9:
			msg = Util.tr(R.string.bad_line);
			break;
		case 100:
			msg = Util.tr(R.string.bad_mutiple);
			break;
		case 8:
			msg = Util.tr(R.string.not_good_file);
			break;
		default:
			msg = Util.tr(R.string.bad_unknown);
			break;
		}
		return msg;
	}

	public boolean isErroneous()
	{
		return errorCode != 0;
	}

	public boolean isFatalErroneous()
	{
		// Fatal means an error was recorded and no valid name was ever set, as after the int
		// constructor or a rejected name in a parsed record.
		return isErroneous() && (domainName == null);
	}

	/**
	 * The first nonzero error is stored as is. Repeating the same code changes nothing. A
	 * different second code turns the status into 100, shown as mixed errors. msg is ignored and
	 * the result is always false.
	 */
	public boolean setWarning(int error, String msg)
	{
		if (errorCode != error)
		if (errorCode != 0)
		errorCode = 100;			// Erreur mixed
		else
		errorCode = error;
		return false;

	}

	public String getTimeString()
	{
		// A time of 0 or less means no time was set, so no date string is built.
		if (time <= 0)
		return null;
		return LocalCalendar.minuteDate(time);
	}

	public String getNotEmptyComments()
	{
		if (Helpers.isNullOrEmpty(comments))
		return null;
		else
		return comments;
	}

	public BaseInfo(Parcel in)
	{
		// Field order must match writeToParcel exactly, or every later field is misread.
		domainName = in.readString();
		options = in.readString();
		errorCode = in.readInt();
		time = in.readInt();
		comments = in.readString();
	}

	public static final Parcelable.Creator<BaseInfo> CREATOR =
	new Parcelable.Creator<BaseInfo>()
	{
		public BaseInfo createFromParcel(Parcel in)
		{
			return new BaseInfo(in);
		}

		public BaseInfo[] newArray(int size)
		{
			return new BaseInfo[size];
		}
	};

	@Override public int describeContents()
	{
		return 0;
	}

	@Override public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(domainName);
		dest.writeString(options);
		dest.writeInt(errorCode);
		dest.writeInt(time);
		dest.writeString(comments);
	}
}
