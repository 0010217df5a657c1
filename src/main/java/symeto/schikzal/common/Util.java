package symeto.schikzal.common;

import java.util.ArrayList;
import java.util.TreeSet;

import symeto.schikzal.R;
import symeto.schikzal.root.Global;

public class Util {

    static public ArrayList<String> catNames;

    // Valid names and labels, no forbidden characters
    static public boolean checkLabel(String label) {
        // Null counts as valid; otherwise ';', '<', '>', '"' and control characters are refused.
        return label == null || label.matches("[^;<>\"\\x00-\\x1F]*");
    }

    static public boolean checkItemName(String itemName) {
        return !Helpers.isNullOrEmpty(itemName) && Util.checkLabel(itemName);
    }

    static public boolean checkDomainName(String domainName) {
        // Also refuses characters not allowed in file names, such as '/', ':' and '*'.
        return !Helpers.isNullOrEmpty(domainName) && domainName.matches("[^\"\\\\/*?<>|:;\\x00-\\x1F]*");
    }

    static public String tr(int id) { return Global.resources.getString(id); }

    static public String getDefaultName(String original, TreeSet<String> excluded) {
        // Trailing digits are dropped and "-2" is appended, e.g. Car1 gives Car-2.
        // If the name already ends with '-n', the number is replaced with n+1.
        // The number is then increased until the name is not in 'excluded'.
        String endDigit = "2";
        int n = original.length();
        // Walks back over trailing digits; n ends at the last non-digit, or -1 if all are digits.
        while (--n >= 0 && Character.isDigit(original.charAt(n)))
            ;
        String base = original.substring(0, n + 1);
        if (!base.endsWith("-"))    // no repeat number yet
            base += "-";
        else
        if (n < original.length() - 1) {    // take next number, if any
            String digits = original.substring(n + 1);
            int k = Helpers.positiveNumber(digits);
            endDigit = String.valueOf(k + 1);
        }
        String newName = base + endDigit;
        if (excluded == null)
            return newName;
        // Only used when excluded is given.
        int k = Integer.valueOf(endDigit);
        while (excluded.contains(newName))  {
            k++;
            newName = base + k;
        }
        return newName;
    }

    /**
     * The first four names in cats_chain map in order to the four icons; anything else gets 0.
     */
    static public int getCategoryIconId(String category) {
        if (catNames == null)
            catNames = Helpers.extractStrings(tr(R.string.cats_chain));
        int[] iconIds = { R.mipmap.person24, R.mipmap.task24, R.mipmap.gifts24, R.mipmap.games24 };
        if (category == null)
            return 0;
        for (int n = 0; n < iconIds.length; n++)
            if (category.equals(catNames.get(n)))
                return iconIds[n];
        return 0;
    }

}
