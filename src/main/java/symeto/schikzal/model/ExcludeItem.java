/*
 * Represents one draw rule, parses it from a split text line and writes it back to one, and
 * carries it across Android Parcels. The type is a bit set whose flags say which of field1,
 * field2, the packed subkey range and the count are meaningful, and hasFlag is the test behind
 * each of those checks. isCompatible decides whether a candidate DrawItem may be drawn, either
 * against the chosen item or, when none is chosen, through isCompatibleOther. Both paths count
 * matching lines of the results drawn so far with the four count helpers. The static label and
 * resource maps are filled on first use by createItem, excludeLine or getLocalTypeStringId.
 */
package symeto.schikzal.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;

import symeto.schikzal.R;
import symeto.schikzal.common.Debug;
import symeto.schikzal.common.Helpers;
import symeto.schikzal.common.Util;
import symeto.schikzal.results.ResultLine;

public class ExcludeItem implements Cloneable, Parcelable
{
    // Type flags: 8 = has a subkey definition, 16 = has a count, 32 = uses field1,
    // 64 = uses field1 and field2, 256 = minimum type, 512 = key inclusion type

    public static final int EXCLUDE_SAME_KEY = 1;
    /**
     * 9 is 1 plus the subkey flag 8, so it shares the SAME_KEY case in isCompatible but compares
     * only the key part picked by subKeyDef.
     */
    public static final int EXCLUDE_SAME_SUBKEY = 9;
    public static final int EXCLUDE_SAME_NAME = 2;
    /**
     * 96 sets both 32 and 64, so createItem checks both names with Util.checkItemName.
     */
    public static final int EXCLUDE_NAME_NAME = 96;

    /**
     * 145 = 128+16+1: the count flag is set but not the subkey flag, so keys are compared whole.
     */
    public static final int EXCLUDE_MAX_SAME_KEY = 145;
    public static final int EXCLUDE_MAX_SAME_SUBKEY = 153;
    public static final int EXCLUDE_MAX_SAME_NAME = 146;
    public static final int EXCLUDE_MAX_KEY_VALUE = 176;
    public static final int EXCLUDE_MAX_SUBKEY_VALUE = 184;
    public static final int EXCLUDE_MAX_NAME_VALUE = 177;

    /**
     * Each min type sets 256 (isMinType), 32 and 16; for example 312 = 256+32+16+8 also carries a
     * subkey range.
     */
    public static final int EXCLUDE_MIN_KEY_VALUE = 304;
    public static final int EXCLUDE_MIN_SUBKEY_VALUE = 312;
    public static final int EXCLUDE_MIN_NAME_VALUE = 305;

    /**
     * The 512 flag makes isCompatible accept every candidate while no item is chosen yet.
     */
    public static final int EXCLUDE_KEY_IN_KEY = 512;
    public static final int EXCLUDE_SUBKEY_IN_KEY = 520;
    public static final int EXCLUDE_KEY_CONTAINS_KEY = 513;
    public static final int EXCLUDE_KEY_CONTAINS_SUBKEY = 521;

    /**
     * Both maps stay null until fillMaps runs; readers test one of them for null and fillMaps
     * builds both at once.
     */
    public static SparseIntArray typesMap;
    public static SparseArray<String> labelsMap;


    /**
     * Meaningful only for types with flag 16, where createItem accepts 1 to 99999; the
     * one-argument constructor sets 1.
     */
    public int count;
    /**
     * Packed as start*16 + finish with both parts in 0..15; kept at 0 for types without flag 8.
     */
    public int subKeyDef;
    public int excludeType;
    /**
     * Name or key value that the name and value types compare against; empty by default.
     */
    public String field1;
    public String field2;

    public ExcludeItem(int excludeType)
    {
        this.excludeType = excludeType;
        field1 = "";
        field2 = "";
        subKeyDef = 0;
        count = 1;
    }

    /**
     * subKey is forced to 0 when the type lacks flag 8, so equals and the parcel see 0 whatever
     * the caller passed.
     */
    public ExcludeItem(int excludeType, String f1, String f2, int subKey, int count)
    {
        this.excludeType = excludeType;
        field1 = f1;
        field2 = f2;
        this.subKeyDef = hasSubKeyDef() ? subKey : 0;
        this.count = count;
    }

    /**
     * Parses a line split the way excludeLine writes it: index 1 the type label, 2 and 3 the
     * fields, 4 the range, 5 the count; index 0 is not read. Returns null when the line has fewer
     * than six parts, the label is unknown, the range or count is out of bounds, or a required
     * name fails Util.checkItemName.
     */
    public static ExcludeItem createItem(ArrayList<String> data)
    {
        if (data.size()<6) return null;

        String typeStr = data.get(1);
        if (labelsMap==null) fillMaps();
        int type = -1;
        // Reverse lookup by value, since labelsMap is keyed by type; an unmatched label leaves
        // type at -1, which the correctness test below rejects.
        for (int i=0; i<labelsMap.size(); i++)
        {
            if (labelsMap.valueAt(i).equals(typeStr))
            {
                type = labelsMap.keyAt(i);
                break;
            }
        }

        int subKey = 0;
        if (hasFlag(type, 8))
        {
            // Subkey definition written as "(start-finish)"
            subKey = -1;
            String subKeyStr = data.get(4);
            int dashIdx = subKeyStr.indexOf('-');
            boolean dataOK =  (dashIdx>=0) && subKeyStr.startsWith("(") && subKeyStr.endsWith(")");
            if (dataOK)
            {
                int start = Helpers.positiveNumber(subKeyStr.substring(1, dashIdx));
                int finish = Helpers.positiveNumber(subKeyStr.substring(dashIdx+1, subKeyStr.length()-1));
                // Start must fit in four bits because it is packed as start*16 + finish. For
                // example "(2-5)" gives 37. The finish must fit in four bits too.
                dataOK = (start>=0)&&(start<16)&&(finish>=start)&&(finish<16);
                if (dataOK) subKey = start*16 + finish;
            }
        }

        int count = Helpers.positiveNumber(data.get(5));

        boolean correct = (type >= 0) && (subKey >= 0);
        // Only counted types check the count, so "0" passes for SAME_KEY but fails for
        // MAX_SAME_KEY.
        if (hasFlag(type, 16))
            correct &= (count > 0) && (count <= 99999);

        String field1 = data.get(2);
        String field2 = data.get(3);
        if (!correct) return null;
        // Flag 64 is tested first because NAME_NAME sets both 64 and 32 and both names must pass.
        if (hasFlag(type, 64))
            correct = Util.checkItemName(field1) && Util.checkItemName(field2);
        else if (hasFlag(type, 32))
            correct = Util.checkItemName(field1);

        return correct ? new ExcludeItem(type, data.get(2), data.get(3), subKey, count) : null;
    }

    public static void fillMaps()
    {
        typesMap = new SparseIntArray();
        typesMap.append(ExcludeItem.EXCLUDE_SAME_KEY, R.string.same_key);
        typesMap.append(ExcludeItem.EXCLUDE_SAME_SUBKEY, R.string.same_subkey);
        typesMap.append(ExcludeItem.EXCLUDE_SAME_NAME, R.string.same_name);
        typesMap.append(ExcludeItem.EXCLUDE_NAME_NAME, R.string.name_name);

        typesMap.append(ExcludeItem.EXCLUDE_MAX_SAME_KEY, R.string.max_same_key);
        typesMap.append(ExcludeItem.EXCLUDE_MAX_SAME_SUBKEY, R.string.max_same_subkey);
        typesMap.append(ExcludeItem.EXCLUDE_MAX_SAME_NAME, R.string.max_same_name);
        typesMap.append(ExcludeItem.EXCLUDE_MAX_KEY_VALUE, R.string.max_key_value);
        typesMap.append(ExcludeItem.EXCLUDE_MAX_SUBKEY_VALUE, R.string.max_subkey_value);
        typesMap.append(ExcludeItem.EXCLUDE_MAX_NAME_VALUE, R.string.max_name_value);

        typesMap.append(ExcludeItem.EXCLUDE_MIN_KEY_VALUE, R.string.min_key_value);
        typesMap.append(ExcludeItem.EXCLUDE_MIN_SUBKEY_VALUE, R.string.min_subkey_value);
        typesMap.append(ExcludeItem.EXCLUDE_MIN_NAME_VALUE, R.string.min_name_value);

        typesMap.append(ExcludeItem.EXCLUDE_KEY_IN_KEY, R.string.key_in_key);
        typesMap.append(ExcludeItem.EXCLUDE_SUBKEY_IN_KEY, R.string.subkey_in_key);
        typesMap.append(ExcludeItem.EXCLUDE_KEY_CONTAINS_KEY, R.string.key_contains_key);
        typesMap.append(ExcludeItem.EXCLUDE_KEY_CONTAINS_SUBKEY, R.string.key_contains_subkey);

        labelsMap = new SparseArray<>();
        labelsMap.append(ExcludeItem.EXCLUDE_SAME_KEY, "SAME_KEY");
        labelsMap.append(ExcludeItem.EXCLUDE_SAME_SUBKEY, "SAME_SUBKEY");
        labelsMap.append(ExcludeItem.EXCLUDE_SAME_NAME, "SAME_NAME");
        labelsMap.append(ExcludeItem.EXCLUDE_NAME_NAME, "NAME_NAME");

        labelsMap.append(ExcludeItem.EXCLUDE_MAX_SAME_KEY, "MAX_SAME_KEY");
        labelsMap.append(ExcludeItem.EXCLUDE_MAX_SAME_SUBKEY, "MAX_SAME_SUBKEY");
        labelsMap.append(ExcludeItem.EXCLUDE_MAX_SAME_NAME, "MAX_SAME_NAME");
        labelsMap.append(ExcludeItem.EXCLUDE_MAX_KEY_VALUE, "MAX_KEY_VALUE");
        labelsMap.append(ExcludeItem.EXCLUDE_MAX_SUBKEY_VALUE, "MAX_SUBKEY_VALUE");
        labelsMap.append(ExcludeItem.EXCLUDE_MAX_NAME_VALUE, "MAX_NAME_VALUE");

        labelsMap.append(ExcludeItem.EXCLUDE_MIN_KEY_VALUE, "MIN_KEY_VALUE");
        labelsMap.append(ExcludeItem.EXCLUDE_MIN_SUBKEY_VALUE, "MIN_SUBKEY_VALUE");
        labelsMap.append(ExcludeItem.EXCLUDE_MIN_NAME_VALUE, "MIN_NAME_VALUE");

        labelsMap.append(ExcludeItem.EXCLUDE_KEY_IN_KEY, "KEY_IN_KEY");
        labelsMap.append(ExcludeItem.EXCLUDE_SUBKEY_IN_KEY, "SUBKEY_IN_KEY");
        labelsMap.append(ExcludeItem.EXCLUDE_KEY_CONTAINS_KEY, "KEY_CONTAINS_KEY");
        labelsMap.append(ExcludeItem.EXCLUDE_KEY_CONTAINS_SUBKEY, "KEY_CONTAINS_SUBKEY");

    }


    /**
     * ExcludesList applies min types in a separate pass where one accepting rule is enough to keep
     * an item.
     */
    public boolean isMinType()
    {
        return hasFlag(excludeType, 256);
    }

    /**
     * Returns the string resource for a type, or 0 for a type not in the map.
     */
    public static int getLocalTypeStringId(int typeId)
    {
        if (typesMap==null) fillMaps();
        return typesMap.get(typeId, 0);
    }

    public int getLocalisedTypeStringId()
    {
        return getLocalTypeStringId(excludeType);
    }


    /**
     * Cuts the key by the packed range: with subKeyDef 37 (start 2, finish 5), "ABCDEFGH" gives
     * "CDEF", "ABCD" gives "CD" because finish runs past the end, and "AB" gives "" because start
     * is past it. Without flag 8 the whole key is returned.
     */
    public final String getSubKey(String key)
    {
        String result;
        if (Helpers.isNullOrEmpty(key)) result = "";
        else if (!hasSubKeyDef()) result = key;
        else
        {
            int start = subKeyDef/16;
            int finish = subKeyDef%16;
            if (start>=key.length()) result = "";
            else if (finish>=key.length()) result = key.substring(start);
            else result = key.substring(start, finish+1);
        }
        return result;
    }

    /**
     * False when either side is null or empty, so two missing keys never count as a match.
     */
    public final boolean notEmptyEquality(String str1, String str2)
    {
        return !Helpers.isNullOrEmpty(str1) &&
                !Helpers.isNullOrEmpty(str2) &&
                str1.equals(str2);
    }


    // Tells whether other may be drawn together with the chosen item (null when none is chosen yet),
    // given the results drawn so far.
    public boolean isCompatible(DrawItem item, DrawItem other, ArrayList<ResultLine> result)
    {
        if (item == null)
        {
            // With nothing chosen, inclusion types (flag 512) have nothing to compare against and
            // pass.
            if (hasFlag(excludeType, 512)) return true;
            return isCompatibleOther(other, result);
        }

        // excluded collects the verdict of the key cases and is turned into the return value at
        // the end.
        boolean excluded = false;
        String ak;
        switch(excludeType)
        {
            // The name rules return at once; the key rules below only set excluded.
            case EXCLUDE_SAME_NAME:
                if (item.item.name.equals(other.item.name)) return false;
                break;
            case EXCLUDE_NAME_NAME:
                if (item.item.name.equals(field1) && other.item.name.equals(field2)) return false;
                break;
            case EXCLUDE_SAME_KEY:
            case EXCLUDE_SAME_SUBKEY:
                String ak1 = getSubKey(item.getKey());
                String ak2 = getSubKey(other.getKey());
                excluded = notEmptyEquality(ak1, ak2);
                break;
            // Refused when the chosen item's (sub)key occurs anywhere in the candidate's whole
            // key, e.g. subkey "CD" inside key "ABCDE".
            case EXCLUDE_KEY_IN_KEY:
            case EXCLUDE_SUBKEY_IN_KEY:
                String subKey = getSubKey(item.getKey());
                String otherKey = other.getKey();
                excluded = !Helpers.isNullOrEmpty(subKey) && !Helpers.isNullOrEmpty(otherKey) && (otherKey.contains(subKey));
                break;
            // The reverse direction: the candidate's (sub)key must not occur inside the chosen
            // item's whole key.
            case EXCLUDE_KEY_CONTAINS_KEY:
            case EXCLUDE_KEY_CONTAINS_SUBKEY:
                String itemKey = item.getKey();
                String otherSubKey = getSubKey(other.getKey());
                excluded = !Helpers.isNullOrEmpty(itemKey) && !Helpers.isNullOrEmpty(otherSubKey) && (itemKey.contains(otherSubKey));
                break;
            // Counts earlier results drawn with the chosen item whose second key has the same
            // (sub)key; with count 2 and two such lines, 2<2 refuses the candidate. An empty
            // subkey breaks out and passes.
            case EXCLUDE_MAX_SAME_KEY:
            case EXCLUDE_MAX_SAME_SUBKEY:
                ak = getSubKey(other.getKey());
                if (Helpers.isNullOrEmpty(ak)) break;
                return getAttribCounted(item.getQualifiedName(), ak, result)<count;
            case EXCLUDE_MAX_SAME_NAME:
                return getAttribNameCounted(item.getQualifiedName(), other.item.name, result)<count;
            // Only candidates whose subkey equals field1 are limited; any other breaks out to the
            // final return and passes.
            case EXCLUDE_MAX_KEY_VALUE:
            case EXCLUDE_MAX_SUBKEY_VALUE:
                ak = getSubKey(other.getKey());
                if (Helpers.isNullOrEmpty(ak)) break;
                if (ak.equals(field1))
                {
                    return getAttribCounted(item.getQualifiedName(), ak, result)<count;
                }
                break;
            case EXCLUDE_MAX_NAME_VALUE:
                if (!other.item.name.equals(field1)) return true;
                return getAttribNameCounted(item.getQualifiedName(), other.item.name, result)<count;
            // Min types accept only a candidate matching field1 whose count is still below the
            // limit, and refuse everything else.
            case EXCLUDE_MIN_KEY_VALUE:
            case EXCLUDE_MIN_SUBKEY_VALUE:
                ak = getSubKey(other.getKey());
                return !Helpers.isNullOrEmpty(ak) && ak.equals(field1)
                        && getAttribCounted(item.getQualifiedName(), ak, result)<count;
            case EXCLUDE_MIN_NAME_VALUE:
                if (!other.item.name.equals(field1)) return false;
                return getAttribNameCounted(item.getQualifiedName(), other.item.name, result)<count;

            default:
        }

        // Reached by the key cases, by value types whose value did not match, and by types with no
        // case here, which pass.
        return !excluded;
    }

    // Compatibility of other when no item is chosen yet, checked against the whole results list.
    private boolean isCompatibleOther(DrawItem other, ArrayList<ResultLine> result)
    {
        String ak;
        switch(excludeType)
        {
            // Refused when the first key of any result line has the same non-empty subkey.
            case EXCLUDE_SAME_KEY:
            case EXCLUDE_SAME_SUBKEY:
                ak = getSubKey(other.getKey());
                for (ResultLine line: result)
                    if (notEmptyEquality(ak, getSubKey(line.key1))) return false;
                return true;
            case EXCLUDE_SAME_NAME:
                for (ResultLine line: result)
                    if (other.item.name.equals(line.getName1(false))) return false;
                return true;
            case EXCLUDE_NAME_NAME:
                // other named field1 is refused with field2 in the group, and other named field2
                // with field1 in it, whichever of the two came first.
                if (!other.item.name.equals(field1) && !other.item.name.equals(field2)) return true;
                for (ResultLine line: result)
                {
                    if (other.item.name.equals(field1) && line.getName1(false).equals(field2)) return false;
                    if (other.item.name.equals(field2))
                    {
                        for (ResultLine line2: result)
                            if (line2.getName1(false).equals(field1)) return false;
                    }
                }
                return true;
            // A candidate with an empty subkey is never limited.
            case EXCLUDE_MAX_SAME_KEY:
            case EXCLUDE_MAX_SAME_SUBKEY:
                ak = getSubKey(other.getKey());
                return Helpers.isNullOrEmpty(ak) || getGroupKeyCounted(ak, result)<count;
            case EXCLUDE_MAX_SAME_NAME:
                return getGroupNameCounted(other.item.name, result)<count;
            case EXCLUDE_MAX_KEY_VALUE:
            case EXCLUDE_MAX_SUBKEY_VALUE:
                ak = getSubKey(other.getKey());
                // Refused only when the subkey equals field1 and the number of results with that
                // first key has reached the limit.
                return !(!Helpers.isNullOrEmpty(ak) && ak.equals(field1)
                        && getGroupKeyCounted(ak, result)>=count);
            case EXCLUDE_MAX_NAME_VALUE:
                return !other.item.name.equals(field1) || getGroupNameCounted(field1, result)<count;
            // Same acceptance rule as the min case in isCompatible, but counting first keys over
            // all results.
            case EXCLUDE_MIN_KEY_VALUE:
            case EXCLUDE_MIN_SUBKEY_VALUE:
                ak = getSubKey(other.getKey());
                return !Helpers.isNullOrEmpty(ak) && ak.equals(field1)
                        && getGroupKeyCounted(ak, result)<count;
            case EXCLUDE_MIN_NAME_VALUE:
                return other.item.name.equals(field1) && getGroupNameCounted(field1, result)<count;
            default:
                return true;
        }
    }

    /**
     * Counts lines whose qualified first name is itemName and whose second key, cut with this
     * rule's range, equals subKey.
     */
    public final int getAttribCounted(String itemName, String subKey, ArrayList<ResultLine> result)
    {
        int count = 0;
        for(ResultLine line: result)
            if (itemName.equals(line.getName1(true)) && notEmptyEquality(subKey, getSubKey(line.key2)))
                { count++; }
        return count;
    }

    /**
     * Matches the qualified first name together with the plain second name.
     */
    public final int getAttribNameCounted(String name1, String name2, ArrayList<ResultLine> result)
    {
        int count = 0;
        for(ResultLine line: result)
            if (name1.equals(line.getName1(true)) && name2.equals(line.getName2(false)))
                {count++;}
        return count;
    }

    /**
     * Counts by first key alone, the measure used when no item is chosen yet.
     */
    public final int getGroupKeyCounted(String subKey, ArrayList<ResultLine> result)
    {
        int count = 0;
        for(ResultLine line: result)
            if (notEmptyEquality(subKey, getSubKey(line.key1)))
                { count++; }
        return count;
    }

    /**
     * Compares the plain first name, as isCompatibleOther does.
     */
    public final int getGroupNameCounted(String name, ArrayList<ResultLine> result)
    {
        int count = 0;
        for(ResultLine line: result)
            if (name.equals(line.getName1(false)))
                { count++; }
        return count;
    }



    /**
     * Object.clone copies each field, so the strings are shared; null is returned if cloning
     * throws.
     */
    public ExcludeItem cloneItem()
    {
        ExcludeItem clon = null;
        try {
            clon = (ExcludeItem) clone();
        }
        catch (CloneNotSupportedException e)
        {
            Debug.error("ExcludeItem cloneItem CloneNotSupportedException");
        }
        return clon;
    }

    /**
     * Compares all five fields, so ExcludesList.addExclude sees two rules as duplicates only when
     * type, both fields, range and count all match.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (! (obj instanceof ExcludeItem)) return false;
        ExcludeItem other = (ExcludeItem) obj;

        return (excludeType == other.excludeType) &&
                (Helpers.equals(field1, other.field1)) &&
                (Helpers.equals(field2, other.field2)) &&
                (subKeyDef == other.subKeyDef) &&
                (count == other.count);
    }


    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * The write order here must match the read order of the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(excludeType);
        dest.writeString(field1);
        dest.writeString(field2);
        dest.writeInt(subKeyDef);
        dest.writeInt(count);
    }
    public static final Creator<ExcludeItem> CREATOR = new Creator<ExcludeItem>()
    {
        @Override
        public ExcludeItem createFromParcel(Parcel p) {
            return new ExcludeItem(p);
        }

        @Override
        public ExcludeItem[] newArray(int size) {
            return new ExcludeItem[size];
        }
    };

    /**
     * Reads in writeToParcel's order; subKeyDef is taken as stored, without the flag-8 reset of
     * the other constructor.
     */
    public ExcludeItem(Parcel p)
    {
        excludeType = p.readInt();
        field1 = p.readString();
        field2 = p.readString();
        subKeyDef = p.readInt();
        count = p.readInt();
    }

    /**
     * Produces what createItem reads: intro, label, both fields, range and count, each followed by
     * c. Null or empty fields become empty text, and the range is always written, as "(0-0)" for a
     * type without flag 8, which createItem then ignores.
     */
    public String excludeLine(String intro, char c)
    {
        String typeStr;
        if (labelsMap==null) fillMaps();
        typeStr = labelsMap.get(excludeType);
        StringBuilder line = new StringBuilder();
        return line.append(intro).append(c)
          .append(typeStr).append(c)
          .append(Helpers.isNullOrEmpty(field1) ? "" : field1).append(c)
          .append(Helpers.isNullOrEmpty(field2) ? "" : field2).append(c)
          .append(subKeyDefString()).append(c)
          .append(String.valueOf(count)).append(c).toString();
    }

    /**
     * Builds the display text from the localised label, the range when flag 8 is set, quoted
     * fields for flags 32 and 64, then the count for flag 16. For MAX_SUBKEY_VALUE (184) with
     * field1 "AB", range 37 and count 3 this gives the label, "(2-5) - ", then "AB" in quotes and
     * 3.
     */
    public String getDescriptor()
    {
        StringBuilder descr = new StringBuilder();
        String typeString = Util.tr(getLocalTypeStringId(excludeType));
        if (hasSubKeyDef()) typeString += subKeyDefString();
        descr.append(typeString).append(" - ");

        StringBuilder detail = new StringBuilder();
        if (hasFlag(excludeType, 32))
        { detail.append('"').append(field1).append('"').append(' '); }
        if (hasFlag(excludeType, 64))
        { detail.append('"').append(field2).append('"').append(' '); }
        if (hasCount())
            detail.append(count);
        descr.append(detail.toString());

        return descr.toString();
    }


    /**
     * Unpacks subKeyDef in the form createItem parses, e.g. 37 gives "(2-5)".
     */
    public final String subKeyDefString()
    {
        return '(' + String.valueOf(subKeyDef/16) +
                '-' + String.valueOf(subKeyDef%16) + ')';
    }

    public boolean hasSubKeyDef()
    {
        return hasFlag(excludeType, 8);
    }
    public boolean hasCount()
    {
        return hasFlag(excludeType, 16);
    }

    /**
     * True when any bit of test is set in value; every caller here passes a single-bit test.
     */
    public static boolean hasFlag(int value, int test)
    {
        return (value & test) != 0;
    }



}
