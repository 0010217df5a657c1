/*
 * A draw entry wraps an Item with its remaining units and an active flag. pickUnity maps an index
 * over all remaining active units to one entry and reserves one unit of it. It records the drawn
 * unit numbers in removed so that a unit number is never repeated. numero holds the last drawn
 * number, which getQualifiedName adds to the displayed name.
 */
package symeto.schikzal.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

import symeto.schikzal.common.Debug;

public class DrawItem
implements Parcelable
{
  public Item item;
  /**
   * Units still available to draw. It starts at the item's count and pickUnity lowers it by one
   * per draw.
   */
  public int  residualCount;
  public boolean  isActive;
  public int numero;
  /**
   * Zero-based unit numbers already drawn, kept sorted. It stays null until the first draw of an
   * item with more than one unit.
   */
  public TreeSet<Integer> removed;

  public DrawItem(Item item)
  {
    this.item = item;
    residualCount = item.count;
    isActive = true;
  }

  /**
   * Inactive entries count as zero, which gives the valid range for pickUnity's unitIndex.
   */
  public static int getUnitiesCount(Collection<DrawItem> dis)
  {
    int cnt = 0;
    for (DrawItem di : dis)
    cnt += (di.isActive)?di.residualCount:0;
    return cnt;
  }

  public static DrawItem pickUnity(ArrayList<DrawItem> dis, int unitIndex)
  {
    int indm = 0;
    int cntTot = 0;
    DrawItem di = null;
    // Walks a running total of active residual counts. With residuals [2, 3] and unitIndex 3, the
    // first entry ends at 2, so the second is chosen with unit 1.
    while (indm < dis.size())
    {
      DrawItem nd = dis.get(indm);
      int cnt = cntTot + ((nd.isActive)?nd.residualCount:0);
      if (cnt > unitIndex)
      break;
      cntTot = cnt;
      ++indm;
    }
    if (indm < dis.size()) // A priori
    {
      di = dis.get(indm);
      int unit =  unitIndex - cntTot;
      --di.residualCount;
      if (di.item.count > 1)
      {
        if (di.removed == null)
        di.removed = new TreeSet<Integer>();
        // skip the numbers already drawn for this item
        Iterator<Integer> it = di.removed.iterator();
        // Turns unit from a rank among the units not yet drawn into a real unit number. With
        // removed {0, 2} and unit 1, rem 0 lifts it to 2 and rem 2 lifts it to 3, so unit 3 is
        // drawn.
        while (it.hasNext())
        {
          int rem = it.next();
          if (unit < rem)
          break;
          ++unit;
        }
        di.removed.add(unit);
        // Unit numbers shown to users start at 1 and are shifted by the item's numOffset.
        di.numero = unit + 1 + di.item.numOffset;
      }
      else
      di.numero = -1;
    }
    else
    {
      // unitIndex was at or beyond the active total. The error is logged and null is returned,
      // with nothing changed.
      int count = getUnitiesCount(dis);
      Debug.error(String.format("DrawItem pickUnity erreur unitiesIndex %d unitiesCount %d",
                  unitIndex, count));
    }
    return di;
  }

  public String getKey()
  {
    return item.getKey();
  }
  
  public static String getQualifiedName(String name, int numero)
  {
    if (numero < 0)
    return name;
    else if (numero < 10)
    return name + " (N°  " + numero + ")";
    else
    return name + " (N° " + numero + ")";
  }
  
  public String getQualifiedName()
  {
    return getQualifiedName(item.name, numero);
  }

	public DrawItem(Parcel in)
  {
    item = in.readParcelable(Item.class.getClassLoader());
    residualCount = in.readInt();
    isActive = (in.readByte() != 0);
    numero = in.readInt();
    int nrem = in.readInt();
    // A count of 0 leaves removed null, so an empty set comes back as null after a round trip.
    if (nrem > 0)
    {
      removed = new TreeSet<>();
      for (int ih = 0; ih < nrem; ++ih)
      {
        int rem = in.readInt();
        removed.add(rem);
      }
    }
  }

	public static final Creator<DrawItem> CREATOR =
      new Creator<DrawItem>()
  {
		@Override
		public DrawItem createFromParcel(Parcel in)
    {
			return new DrawItem(in);
		}

		@Override
		public DrawItem[] newArray(int size)
    {
			return new DrawItem[size];
		}
	};

	@Override
	public int describeContents()
  {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeParcelable(item, flags);
    dest.writeInt(residualCount);
    dest.writeByte((byte)(isActive ? 1 : 0));
    dest.writeInt(numero);
    // The set is written as its size followed by each value in ascending order, which the Parcel
    // constructor reads back.
    dest.writeInt((removed == null)?0:removed.size());
    if (removed != null)
    {
      for (Integer rem : removed)
      dest.writeInt(rem);
    }
	}
}
