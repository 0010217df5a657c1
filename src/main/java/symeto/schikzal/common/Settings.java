/*
 * Keeps app preferences in one static instance: a category list and six default option strings.
 * They are stored in the "Schikzal" SharedPreferences as strings ending each entry in ';'.
 * Per-drawing parameters are kept in a separate string set there, each entry found by a prefix
 * from DrawPars. Until createSetting has run, getDefaultCategories and getDefaultOptions fall back
 * to built-in values; saveTheSettings writes the current arrays back. Instances can also be sent
 * through a Parcel.
 */
package symeto.schikzal.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import symeto.schikzal.R;
import symeto.schikzal.drawing.DrawPars;

public class Settings implements Parcelable {

    // Class containing program preferences.

    static public Settings ptr;   // pointer to settings

    // .................... General definitions ................

    public String[] categories;
    /**
     * Index 0 is what getDefaultOptions returns; createSetting pads stored lists to at least six
     * entries.
     */
    public String[] stringTexts;

    // .................... Auxiliary functions ................

    public Settings(){
        categories = getInitialCategories();
        stringTexts = new String[] {"N12","D","L","P","-Dmn","-Res"};
    }

    public final void saveTheSettings(Context context) {
        final SharedPreferences sp= context.getSharedPreferences("Schikzal", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Categories", toStringChain(categories));
        editor.putString("Default texts", toStringChain(stringTexts));
        editor.apply();
    }

    /**
     * Every entry is followed by ';', so {"A","B"} becomes "A;B;".
     */
    public final String toStringChain(String[] array) {
        StringBuilder builder = new StringBuilder();
        for (String entry: array)
            builder.append(entry + ";");
        return builder.toString();
    }

    // .................... Public calls .................

    // INITIALIZE - read the settings from the preferences
    static public void createSetting(Context context) {
        final SharedPreferences sp= context.getSharedPreferences("Schikzal", Context.MODE_PRIVATE);
        String categoryChain = sp.getString ("Categories", null);
        String textChain     = sp.getString ("Default texts", null);

        // A fresh instance with defaults is built on every call, then overwritten only where
        // stored values exist.
        ptr = new Settings();
        // Get categories vector
        if (categoryChain != null) {
            ArrayList<String> list = Helpers.extractStrings(categoryChain, ';');
            // An empty stored list keeps the default categories.
            if (list.size() > 0)
                ptr.categories = list.toArray(new String[0]);
        }
        // Get stringText vector
        if (textChain != null) {
            ArrayList<String> list = Helpers.extractStrings(textChain, ';');
            // With four stored entries, positions 4 and 5 are filled from the defaults ("-Dmn",
            // "-Res"); more than six are kept as read.
            if (list.size() < 6)
                for (int n = list.size(); n < 6; n++)
                    list.add(ptr.stringTexts[n]);
            ptr.stringTexts = list.toArray(new String[0]);
        }
    }

    /**
     * The category names come from a string resource read through Util.tr and split on ';'.
     */
    static public String[] getInitialCategories() {
        return Helpers.extractStrings(Util.tr(R.string.cats_chain), ';').toArray(new String[0]);
    }

    // GET INIT INFO
    static public String[] getDefaultCategories() {
        return (ptr == null) ? getInitialCategories() : ptr.categories;
    }

    static public String getDefaultOptions() {
        return (ptr == null) ? "N12" : ptr.stringTexts[0];
    }

    static public String[] getDefaultStringTexts() {
        // A new array is built on each call, independent of any stored settings.
        return new String[] {"N12","D","L","P","-Dmn","-Res"};
    }

    /**
     * Returns null when no drawings are stored, when no entry starts with the DrawPars prefix, or
     * when the first matching entry has fewer than ten fields. Fields 3 to 9 are read as the
     * parameters, and "Y" in field 3 means auto seed.
     */
    static public DrawPars getDrawPars(Context context, String domainName, String listName, int drawType) {
        final SharedPreferences sp= context.getSharedPreferences("Schikzal", Context.MODE_PRIVATE);
        Set<String> stringSet = sp.getStringSet("Drawings", null);
        if (stringSet == null)
            return null;

        String start = DrawPars.getStart(domainName, listName, drawType);

        for (String s: stringSet)
            if (s.startsWith(start)) {    // found if starts ok
                ArrayList<String> list = Helpers.extractStrings(s);
                if (list.size() < 10)
                    return null;
                boolean isAutoSeed = list.get(3).equals("Y");
                int randomSeed = Helpers.positiveNumber(list.get(4));
                int excludesListIndex = Helpers.positiveNumber(list.get(5));
                int otherIndex = Helpers.positiveNumber(list.get(6));
                int extra1 = Helpers.positiveNumber(list.get(7));
                int extra2 = Helpers.positiveNumber(list.get(8));
                String field = list.get(9);
                return new DrawPars(isAutoSeed, randomSeed, excludesListIndex, otherIndex, extra1, extra2, field);
            }
        return null;
    }

    /**
     * The first entry with the same prefix is replaced, so one save leaves one entry for that
     * domain, list and draw type.
     */
    static public void saveDrawPars(Context context, String domainName, String listName, int drawType, DrawPars drawPars) {
        final SharedPreferences sp= context.getSharedPreferences("Schikzal", Context.MODE_PRIVATE);
        String oldDescriptor = null;
        Set<String> set = sp.getStringSet("Drawings", null);
        if (set != null) {
            set = new TreeSet<>(set);    // the set returned by the preferences must not be modified
            String start = DrawPars.getStart(domainName, listName, drawType);
            for (String s: set)
                if (s.startsWith(start)) {
                    oldDescriptor = s;
                    break;
                }
            if (oldDescriptor != null)
                set.remove(oldDescriptor);
        }
        else
            set = new TreeSet<>();

        int maxSize = 100;
        if (set.size() >= maxSize) {    // at most 100 drawings are kept: remove one chosen from the seed
            // The random source is seeded with the drawing's seed, so the same seed always removes
            // the same sorted position. With 100 entries, ix is 0..99, and the loop counts down
            // through the sorted set. The loop stops right after the removal, so iteration never
            // continues over the changed set.
            int ix = new Random(drawPars.getRandomSeed()).nextInt(set.size());
            for (String s: set)
                if (ix-- <= 0) {
                    set.remove(s);
                    break;
                }
        }

        // The new entry is added after any eviction, so a set that starts at 100 entries stays at
        // 100.
        String descriptor = drawPars.getDescriptor(domainName, listName, drawType);
        set.add(descriptor);
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet("Drawings", set);
        editor.apply();
    }


    // PARCELABLE support

    static final public Parcelable.Creator<Settings> CREATOR =
            new Parcelable.Creator<Settings>(){
                @Override
                public Settings createFromParcel(Parcel parcel)
                {
                    return new Settings(parcel);
                }
                @Override
                public Settings[] newArray(int size)
                {
                    return new Settings[size];
                }
            };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // The write order must match the read order in Settings(Parcel): categories first, then
        // stringTexts.
        parcel.writeStringArray(categories);
        parcel.writeStringArray(stringTexts);
    }

    public Settings(Parcel parcel)
    {
        categories = parcel.createStringArray();
        stringTexts = parcel.createStringArray();
    }

}
