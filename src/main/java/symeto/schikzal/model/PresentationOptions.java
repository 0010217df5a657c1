/*
 * Packs nine display and sorting flags into a string with one code character per flag that is set,
 * and reads each flag back by testing whether its character appears. An instance either wraps a
 * code string it is given or builds one from nine booleans.
 */
package symeto.schikzal.model;

public class PresentationOptions {
    public String options;

    public PresentationOptions(String options) {
        this.options = options;
    }

    public PresentationOptions(boolean sortListItems, boolean sortResults,
                               boolean sortDomainNames, boolean sortDomainNamesAlphabetically,
                               boolean backAlternate, boolean showKey1, boolean showNum1,
                               boolean showKey2, boolean showNum2) {
        // Codes are appended in a fixed order: with only sortListItems and showNum1 true the
        // result is "L1", and with all flags false it is "", for which every query returns false.
        StringBuilder builder = new StringBuilder();
        if(sortListItems) {
            builder.append("L");
        }
        if(sortResults) {
            builder.append("R");
        }
        if(sortDomainNames) {
            builder.append("F");
        }
        if(sortDomainNamesAlphabetically) {
            builder.append("N");
        }
        if(backAlternate) {
            builder.append("A");
        }
        if(showKey1) {
            builder.append("K");
        }
        if(showNum1) {
            builder.append("1");
        }
        if(showKey2) {
            builder.append("O");
        }
        if(showNum2) {
            builder.append("2");
        }
        options = builder.toString();
    }

    public boolean areItemsSorted() {
        // Each query only tests whether its character is present, so the order of codes, repeated
        // codes and other characters in a supplied string make no difference.
        return options.contains("L");
    }
    public boolean areResultsSorted() {
        return options.contains("R");
    }
    public boolean isMainDataSorted() {
        return options.contains("F");
    }
    public boolean isNamePrimarySortKey() {
        return options.contains("N");
    }
    public boolean isBackAlternate() {
        return options.contains("A");
    }
    public boolean showMainDataKey() {
        return options.contains("K");
    }
    public boolean showMainDataNumero() {
        return options.contains("1");
    }
    public boolean showOtherDataKey() {
        return options.contains("O");
    }
    public boolean showOtherDataNumero() {
        return options.contains("2");
    }
}
