package symeto.schikzal.common;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

import symeto.schikzal.R;
import symeto.schikzal.common.Debug;
import symeto.schikzal.common.Settings;
import symeto.schikzal.common.Util;
import symeto.schikzal.files.TextFile;
import symeto.schikzal.model.Domain;
import symeto.schikzal.model.DomainInfo;
import symeto.schikzal.model.DomainList;
import symeto.schikzal.model.ExcludeItem;
import symeto.schikzal.model.ExcludesList;
import symeto.schikzal.model.Item;
import symeto.schikzal.model.ItemsList;

/**
 * The program's own static helpers: string parsing, text painters for the PDF pages, the domain
 * file format, the predefined lists and the data files. It shadows appcompat's package-private
 * class of the same name.
 */
public class Helpers {

    /** Folder of the data files, in the private and in the public storage. */
    public static final String DATA_FOLDER = "Schizkal";
    /**
     * The extension added to a domain's base name when its file is named.
     */
    public static final String DOMAIN_FILE_EXTENSION = ".txt";
    /**
     * FileProvider.getUriForFile throws IllegalArgumentException when no provider has this
     * authority or the file lies outside its paths; sendFile catches that.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "symeto.schikzal.fileprovider";

    /**
     * Each tag is four letters and a blank and is the first field of its line, so after
     * extractStrings a line "DOMN ;<SCHIKZAL>;..." gives "DOMN " with its blank.
     * DomainFilesActivity tests the same header as a literal prefix, so a change here must be made
     * there too.
     */
    public static final String DOMAIN_TAG = "DOMN ";
    public static final String DOMAIN_MARK = "<SCHIKZAL>";
    public static final String CATEGORIES_TAG = "CATS ";
    public static final String ITEMS_LIST_TAG = "ITLT ";
    public static final String EXCLUDES_LIST_TAG = "EXLT ";
    public static final String ITEM_TAG = "ITEM ";
    public static final String END_LIST_TAG = "ENDL ";
    public static final String END_DOMAIN_TAG = "ENDD ";
    /** A comment line is this prefix followed by one line of the comments, read back verbatim. */
    public static final String COMMENT_PREFIX = "COMT ;";

    // .................... Strings ....................

    public static ArrayList<String> extractStrings(String text) {
        // The domain file format separates its fields with ';'.
        return extractStrings(text, ';');
    }

    /**
     * Splits text on sep. Empty fields inside stay, the empty piece after a final separator is
     * dropped: "ITEM ;a;;3;0;" gives "ITEM ", "a", "", "3", "0". An empty or null text gives an
     * empty list.
     */
    public static ArrayList<String> extractStrings(String text, char sep) {
        ArrayList<String> strings = new ArrayList<>();
        if (text == null) {
            return strings;
        }
        int start = 0;
        int pos;
        while ((pos = text.indexOf(sep, start)) >= 0) {
            strings.add(text.substring(start, pos));
            start = pos + 1;
        }
        // So "a;" gives only "a" and "" gives nothing, but ";" gives one empty field.
        if (start < text.length()) {
            strings.add(text.substring(start));
        }
        return strings;
    }

    /**
     * Digits only give their value and "" gives 0; anything else (sign, blanks, letters, null, a
     * value beyond int) gives -1.
     */
    public static int positiveNumber(String text) {
        if (text == null) {
            return -1;
        }
        // A long, so that going past int can be seen before the cast.
        long value = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                return -1;
            }
            value = value * 10 + (c - '0');
            // Checked at each digit, so the long never exceeds Integer.MAX_VALUE * 10 + 9 and
            // cannot itself overflow.
            if (value > Integer.MAX_VALUE) {
                return -1;
            }
        }
        return (int) value;
    }

    /**
     * A signed integer, blanks around allowed ("-12", " +3 "), or null when the text is not one
     * or does not fit an int.
     */
    public static Integer number(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        // parseInt also takes digits of other scripts and refuses blanks; the trim and this
        // pattern keep ASCII digits with one optional sign.
        if (!trimmed.matches("[-+]?[0-9]+")) {
            return null;
        }
        try {
            // The pattern lets through too many digits, such as "99999999999"; parseInt rejects
            // those here.
            return Integer.parseInt(trimmed);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Null-safe: two nulls are equal, a null and a string are not.
     */
    public static boolean equals(String s1, String s2) {
        return (s1 == null) ? (s2 == null) : s1.equals(s2);
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * The header in bold followed by the text; the text keeps its own spans.
     */
    public static SpannableString spanHeaderedText(Context context, String header, CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (header != null) {
            builder.append(header);
        }
        // Taken before the text is added, so the bold span covers only the header.
        int headerLength = builder.length();
        if (text != null) {
            builder.append(text);
        }
        // An exclusive-exclusive span of zero length is refused by setSpan, hence no span for a
        // null or empty header.
        if (headerLength > 0) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, headerLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return new SpannableString(builder);
    }

    // .................... Painters ....................

    /**
     * typefaceStyle is a Typeface style: 0 normal, 1 bold, 2 italic, 3 bold italic.
     */
    public static Paint getBlackTextPainter(float size, int typefaceStyle) {
        return getTextPainter(Color.BLACK, size, typefaceStyle);
    }

    public static Paint getHeaderTextPainter(Resources res, float size, int typefaceStyle) {
        return getTextPainter(res.getColor(android.R.color.holo_blue_dark, null), size, typefaceStyle);
    }

    private static Paint getTextPainter(int color, float size, int typefaceStyle) {
        Paint p = new Paint();
        p.setColor(color);
        p.setAntiAlias(true);
        p.setTextSize(size);
        p.setTypeface(Typeface.defaultFromStyle(typefaceStyle));
        return p;
    }

    /**
     * The x where the text starts: centred between left and right, or ending at right when not
     * centred; offset is added in both cases.
     */
    public static float getXForText(int offset, String text, float left, float right, boolean centred, Paint p) {
        float width = p.measureText(text);
        if (centred) {
            // With offset 5, left 0, right 100 and a width of 40: 5 + 0 + 30 = 35 when centred, 5
            // + 100 - 40 = 65 when not. A text wider than right - left starts before left.
            return offset + left + (right - left - width) / 2;
        }
        return offset + right - width;
    }

    /**
     * The text when it fits in width, else its longest prefix that still fits once followed by
     * "...".
     */
    public static String ellipsizeTooLong(String text, float width, Paint p) {
        if (text == null || p.measureText(text) <= width) {
            return text;
        }
        final String dots = "...";
        // The whole text is already known to be too wide, so the first try drops one character.
        int n = text.length() - 1;
        // It stops at n = 0, and "..." alone is returned even when it is wider than width.
        while (n > 0 && p.measureText(text.substring(0, n) + dots) > width) {
            n--;
        }
        // n is -1 only for an empty text with a negative width.
        return text.substring(0, Math.max(n, 0)) + dots;
    }

    // .................... Domain files ....................

    /**
     * Writes one COMT line per line of the comments, nothing for null or empty comments.
     */
    public static void writeComments(TextFile file, String comments) {
        if (isNullOrEmpty(comments)) {
            return;
        }
        // A limit of -1 keeps trailing empty lines, so "a\n" writes "a" and "" and reads back as
        // "a\n" through addCommentLine.
        for (String line : comments.split("\n", -1)) {
            file.wrt.println(COMMENT_PREFIX + line);
        }
    }

    public static String addCommentLine(String comments, String line) {
        // The first line read starts the comments without a leading newline. Empty comments are
        // never written, so they read back as null.
        return (comments == null) ? line : comments + '\n' + line;
    }

    /**
     * The domain of the open file, or a fatal error domain when it is no domain file. Bad or
     * incomplete parts do not stop the reading but leave a warning: 5 bad item line, 9 bad list
     * header or unknown line, 4 incomplete file.
     */
    public static Domain getDomain(TextFile file) {
        // The file must already be open for reading; getDomain never opens or closes it. An empty
        // file gives a null line, no fields and fatal error 8.
        String line = file.readLine();
        ArrayList<String> fields = extractStrings(line);
        if (fields.size() < 2 || !DOMAIN_TAG.equals(fields.get(0)) || !DOMAIN_MARK.equals(fields.get(1))) {
            return domainFatalError(true, 8, "not a domain file " + file.getName(), null);
        }
        DomainInfo info = new DomainInfo(line, 2);
        if (info.domainName == null) {
            return domainFatalError(true, info.errorCode, "bad domain header " + line, null);
        }
        Domain domain = new Domain(info);

        DomainList curList = null;
        // Set after a bad list header, so that the lines of that list are skipped until ENDL.
        boolean skipping = false;
        boolean ended = false;
        while (!ended && (line = file.readLine()) != null) {
            // Tested before the blank-line test, so a COMT line with nothing after it still adds
            // an empty comment line. Inside a skipped list, comments are dropped.
            if (line.startsWith(COMMENT_PREFIX)) {
                String comment = line.substring(COMMENT_PREFIX.length());
                if (curList != null) {
                    curList.comments = addCommentLine(curList.comments, comment);
                } else if (!skipping) {
                    info.comments = addCommentLine(info.comments, comment);
                }
                continue;
            }
            if (line.trim().isEmpty()) {
                continue;
            }
            fields = extractStrings(line);
            // The line is not blank here, so fields always has a first entry; an unknown first
            // field falls to the default case.
            String tag = fields.isEmpty() ? "" : fields.get(0);
            switch (tag) {
                case CATEGORIES_TAG:
                    // A later CATS line replaces the earlier one. "CATS " alone gives an empty
                    // array, which is not null and so keeps the default categories out.
                    info.categories = fields.subList(1, fields.size()).toArray(new String[0]);
                    break;

                case ITEMS_LIST_TAG:
                case EXCLUDES_LIST_TAG:
                    // A new list header closes the open list: it is kept, with warning 4.
                    if (curList != null) {
                        addReadList(domain, curList);
                        domain.setError(4, "list not closed " + curList.name);
                    }
                    curList = null;
                    skipping = false;
                    if (ITEMS_LIST_TAG.equals(tag)) {
                        // An items list needs a name, a label and a third field, given to
                        // ItemsList as is.
                        if (fields.size() >= 4 && Util.checkItemName(fields.get(1)) && Util.checkLabel(fields.get(2))) {
                            curList = new ItemsList(fields.get(1), fields.get(2), fields.get(3));
                        }
                    } else if (fields.size() >= 2 && Util.checkItemName(fields.get(1))) {
                        curList = new ExcludesList(fields.get(1));
                    }
                    // From here, lines up to the next ENDL or list header are skipped and give no
                    // further warnings.
                    if (curList == null) {
                        skipping = true;
                        domain.setError(9, "bad list header " + line);
                    }
                    break;

                case ITEM_TAG:
                    if (curList instanceof ItemsList) {
                        Item item = Item.createItem(fields);
                        if (item == null || !((ItemsList) curList).addItem(item)) {
                            domain.setError(5, "bad item " + line);
                        }
                    } else if (curList instanceof ExcludesList) {
                        ExcludeItem exclude = ExcludeItem.createItem(fields);
                        if (exclude == null || !((ExcludesList) curList).addExclude(exclude)) {
                            domain.setError(5, "bad exclude " + line);
                        }
                    } else if (!skipping) {
                        domain.setError(9, "item out of list " + line);
                    }
                    break;

                case END_LIST_TAG:
                    if (curList != null) {
                        addReadList(domain, curList);
                    } else if (!skipping) {
                        domain.setError(9, "list end out of list");
                    }
                    // After ENDL no list is open and skipping is over, whatever the state was
                    // before.
                    curList = null;
                    skipping = false;
                    break;

                case END_DOMAIN_TAG:
                    // Lines after ENDD are never read.
                    ended = true;
                    break;

                // An unknown line gives warning 9 even inside a skipped list.
                default:
                    domain.setError(9, "unknown line " + line);
                    break;
            }
        }
        // At the end of the file, a list still open is kept with warning 4, as when a new header
        // closes it.
        if (curList != null) {
            addReadList(domain, curList);
            domain.setError(4, "list not closed " + curList.name);
        }
        if (!ended) {
            domain.setError(4, "no domain end " + file.getName());
        }
        if (info.categories == null) {
            // A copy, so that changes to this domain's categories do not reach the settings array.
            info.categories = Settings.getDefaultCategories().clone();
            domain.setError(4, "no categories " + file.getName());
        }
        return domain;
    }

    /**
     * A list whose name is already in the domain is dropped with warning 9.
     */
    private static void addReadList(Domain domain, DomainList list) {
        if (!domain.addList(list)) {
            domain.setError(9, "duplicate list " + list.name);
        }
    }

    /**
     * A domain whose info has the error code and no name, so that isFatalErroneous() holds.
     */
    public static Domain domainFatalError(boolean fatal, int code, String msg, Object unused) {
        // fatal only changes the wording of the log line; the domain returned is the same either
        // way.
        Debug.error("Domain " + (fatal ? "fatal error " : "error ") + code + " " + msg);
        return new Domain(new DomainInfo(code));
    }

    // .................... Predefined lists ....................

    /**
     * The fourth default category (games), taken from the resource because the settings
     * categories may have been renamed.
     */
    private static ItemsList newGamesList(int nameId) {
        ArrayList<String> cats = extractStrings(Util.tr(R.string.cats_chain));
        // With fewer than four categories the last one is taken, and with none the category is "".
        // For "a;b" this gives "b".
        String category = cats.size() >= 4 ? cats.get(3) : (cats.isEmpty() ? "" : cats.get(cats.size() - 1));
        return new ItemsList(Util.tr(nameId), category, Settings.getDefaultOptions());
    }

    public static ItemsList getHeadsOrTails() {
        ItemsList list = newGamesList(R.string.predef_heads_or_tails);
        for (String side : extractStrings(Util.tr(R.string.predef_heads_tails_chain))) {
            list.addItem(new Item(side, null, 1, 0));
        }
        return list;
    }

    /**
     * Ten straws: one short among nine long ones.
     */
    public static ItemsList getDrawingStraws() {
        ItemsList list = newGamesList(R.string.predef_drawing_straws);
        list.addItem(new Item(Util.tr(R.string.predef_long_straw), null, 9, 0));
        list.addItem(new Item(Util.tr(R.string.predef_short_straw), null, 1, 0));
        return list;
    }

    public static ItemsList get6Dices() {
        ItemsList list = newGamesList(R.string.predef_6_dices);
        for (int n = 1; n <= 6; n++) {
            list.addItem(new Item(String.valueOf(n), null, 1, 0));
        }
        return list;
    }

    /**
     * Each card has its suit as key, so a "same key" excludes list applies to suits.
     */
    public static ItemsList get52Cards() {
        ItemsList list = newGamesList(R.string.predef_52_cards);
        addSuitCards(list, extractStrings(Util.tr(R.string.predef_cards_ranks_chain)));
        return list;
    }

    /**
     * The 21 trumps (key trumps), the Fool (no key) and the 56 suit cards (key the suit).
     */
    public static ItemsList getTarots() {
        ItemsList list = newGamesList(R.string.predef_tarots);
        String trumpsKey = Util.tr(R.string.predef_trumps_key);
        // Trumps 1 to 21, each named from the trump format with its number.
        for (int n = 1; n <= 21; n++) {
            list.addItem(new Item(formatString(R.string.predef_trump_name, n), trumpsKey, 1, 0));
        }
        list.addItem(new Item(Util.tr(R.string.predef_fool), null, 1, 0));
        addSuitCards(list, extractStrings(Util.tr(R.string.predef_tarot_ranks_chain)));
        return list;
    }

    private static String formatString(int formatId, Object... args) {
        return String.format(Util.tr(formatId), args);
    }

    /**
     * Adds one card per suit and rank, suit by suit, named from the suit's name form.
     */
    private static void addSuitCards(ItemsList list, ArrayList<String> ranks) {
        ArrayList<String> suits = extractStrings(Util.tr(R.string.predef_suits_chain));
        ArrayList<String> suitsInNames = extractStrings(Util.tr(R.string.predef_suits_in_names_chain));
        for (int s = 0; s < suits.size(); s++) {
            // When the chain of name forms is shorter, the suit's own name is used in the card
            // name.
            String suitInName = s < suitsInNames.size() ? suitsInNames.get(s) : suits.get(s);
            for (String rank : ranks) {
                // The key is the suit's plain name, not its name form, so all cards of a suit
                // share one key.
                list.addItem(new Item(formatString(R.string.predef_card_name, rank, suitInName), suits.get(s), 1, 0));
            }
        }
    }

    // .................... Files ....................

    /**
     * The private folder, or the public one when it can be read and written; null when not
     * available.
     */
    public static File getExternalDir(Context context, boolean isPrivate) {
        if (isPrivate) {
            // Type 1 is the private folder and type 2 the public one, as in TextFile.getDir.
            return TextFile.getDir(context, DATA_FOLDER, 1);
        }
        // The public folder is only given out when storage is mounted and both permissions are
        // granted.
        return canReadWritePublic(context) ? TextFile.getDir(context, DATA_FOLDER, 2) : null;
    }

    public static File getExternalFile(Context context, String name, boolean isPrivate) {
        File dir = getExternalDir(context, isPrivate);
        return (dir == null) ? null : new File(dir, name);
    }

    public static boolean canReadWritePublic(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * base + the domain extension, suffixed with "-2", "-3"... when a file of either folder
     * already has that name, whatever its case.
     */
    public static String getDomainFileName(Context context, String base) {
        // Names are taken from both folders, so the name found is free in each of them. The
        // comparison ignores case.
        TreeSet<String> lowered = new TreeSet<>(getLoweredProgramFileNames(context));
        return getSuffixedFileName(base + DOMAIN_FILE_EXTENSION, lowered);
    }

    public static TreeSet<String> getLoweredDataFileNames(Context context, boolean isPrivate) {
        TreeSet<String> names = new TreeSet<>();
        File dir = getExternalDir(context, isPrivate);
        // listFiles gives null for a missing folder or a read error; that counts as no files.
        File[] files = (dir == null) ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Lowered with toLowerCase, as in lowerContains, so both sides lower the same way.
                names.add(f.getName().toLowerCase());
            }
        }
        return names;
    }

    /**
     * The lowered names of both folders, sorted, each once.
     */
    public static ArrayList<String> getLoweredProgramFileNames(Context context) {
        TreeSet<String> names = getLoweredDataFileNames(context, true);
        names.addAll(getLoweredDataFileNames(context, false));
        return new ArrayList<>(names);
    }

    public static boolean lowerContains(String name, TreeSet<String> lowered) {
        return name != null && lowered != null && lowered.contains(name.toLowerCase());
    }

    /**
     * name when its lowered form is free, else "base-2.ext", "base-3.ext"... (split at the last
     * '.') until free.
     */
    public static String getSuffixedFileName(String name, TreeSet<String> lowered) {
        // With "dice.txt" and "dice-2.txt" taken, "Dice.txt" gives "Dice-3.txt"; the case of name
        // is kept.
        if (!lowerContains(name, lowered)) {
            return name;
        }
        // A name without '.' gets its number at the end with no extension: "dice" gives "dice-2".
        String base = getFileNameWithoutSuffix(name);
        String extension = name.substring(base.length());
        String newName;
        int k = 2;
        do {
            newName = base + "-" + k++ + extension;
        } while (lowerContains(newName, lowered));
        return newName;
    }

    /**
     * The name up to its last '.', or the whole name when it has none.
     */
    public static String getFileNameWithoutSuffix(String name) {
        // "a.b.txt" gives "a.b", and ".txt" gives "".
        int pos = name.lastIndexOf('.');
        return (pos >= 0) ? name.substring(0, pos) : name;
    }

    /**
     * The suffix to put after base for a name not in excluded (lowered names): the suffix's
     * extension part when free, else "-2" + extension, "-3" + extension... A "-N" left by an
     * earlier call is dropped first, so the numbers never stack.
     */
    public static String getSuffixForFileName(String base, String suffix, TreeSet<String> excluded) {
        if (suffix == null) {
            suffix = "";
        }
        // Only a leading "-N" is removed: "-2.txt" gives ".txt", while "x-2.txt" stays whole.
        String extension = suffix.replaceFirst("^-[0-9]+", "");
        if (excluded == null) {
            // Without a set of names nothing is checked, and the extension alone is returned.
            return extension;
        }
        String newSuffix = extension;
        int k = 2;
        while (excluded.contains((base + newSuffix).toLowerCase())) {
            newSuffix = "-" + k++ + extension;
        }
        return newSuffix;
    }

    /**
     * "msg [icon] fileName", the icon a lock for a private file and an open lock for a public
     * one.
     */
    public static CharSequence getIconedFileMsg(Context context, String msg, String fileName, boolean isPrivate) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (msg != null) {
            builder.append(msg).append(' ');
        }
        int iconStart = builder.length();
        // The ImageSpan needs a character to stand on; this blank is replaced by the icon.
        builder.append(' ');
        builder.setSpan(new ImageSpan(context, isPrivate ? R.mipmap.ic_lock : R.mipmap.ic_unlock),
                iconStart, iconStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Keeps the icon apart from the file name.
        builder.append(' ');
        if (fileName != null) {
            builder.append(fileName);
        }
        return builder;
    }

    /**
     * Offers the file to other apps through the file provider; PDF files go as PDF, the others
     * as plain text.
     */
    public static void sendFile(Activity activity, File file) {
        try {
            // A content URI for the file, so that other apps read it through the provider.
            Uri uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The extension is compared without case, so ".PDF" also goes as PDF.
            intent.setType(file.getName().toLowerCase().endsWith(".pdf") ? "application/pdf" : "text/plain");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this flag the receiving app cannot read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, file.getName()));
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            // A failure is only logged; the method returns normally.
            Debug.error("Helpers sendFile " + e.getLocalizedMessage());
        }
    }
}
