/*
 * Writes error messages to the Android log under the "Schikzal" tag. Its overloads append an int
 * or boolean value; for example, ("Count", 5) logs "Count : 5".
 */
package symeto.schikzal.common;

import android.util.Log;

public class Debug {
    static public void error(String text) {
        Log.e("Schikzal", "Error :" + text);
    }

    static public void error(String s, int i) {
        String placeholder = "%1$d";
        // A text that already holds the placeholder gets the number in place, so "Got %1$d items"
        // with 3 becomes "Got 3 items".
        String suffix = s.contains(placeholder) ? "" : " : " + placeholder;
        String format = s + suffix;            // if text does not specify number, add ": %1$d"
        String message = String.format(format, i);
        error(message);
    }

    static public void error(String s, boolean b) {
        error(s + " : " + b);
    }
}
