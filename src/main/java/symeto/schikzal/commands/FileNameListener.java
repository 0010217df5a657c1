/*
 * Splits a file name into an editable base and a suffix label, and swaps the suffix when the
 * edited name would clash with an excluded one.
 */
package symeto.schikzal.commands;

import android.widget.EditText;
import android.widget.TextView;

import java.util.TreeSet;

import symeto.schikzal.common.Helpers;

public class FileNameListener extends TextListener {

	public String initialFileName;
	public TreeSet<String> excluded;
	public TextView suffixTv;
  public String suffix;

	public FileNameListener(BaseCommand cmd,
			EditText editText,
			TextView suffixTextView,
			String initialFileName,
			String fileName,
			TreeSet<String> excluded
			) {
		super(cmd, editText, 1, null, Helpers.getFileNameWithoutSuffix(fileName), null);
		this.initialFileName = initialFileName;
		this.excluded = excluded;
		suffixTv = suffixTextView;
    // The suffix is whatever follows the base returned by getFileNameWithoutSuffix, so base plus
    // suffix rebuilds fileName; fileName must not be null here.
    suffix = fileName.substring(Helpers.getFileNameWithoutSuffix(fileName).length());
		suffixTv.setText(suffix);
	}

	// never reports a duplicate: the suffix is changed instead so the name stays unique
	@Override
	public boolean hasNameDuplicate(String value) {
		if (suffix==null) return false;
		if (excluded!=null) {
			String editedFileName = value + suffix;
			// The comparison ignores case, so the original name in any casing keeps its current
			// suffix.
			if (!editedFileName.toLowerCase().equals(initialFileName.toLowerCase()))
			{
				String newSuffix = Helpers.getSuffixForFileName(value, suffix, excluded);
				suffixTv.setText(newSuffix);
				suffix = newSuffix;
			}
		}
		return false;
	}

}
