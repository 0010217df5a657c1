/*
 * Validates the trimmed text of an EditText according to a data type and reports the result to its
 * BaseCommand. The constructor writes the current text, registers itself as a watcher and
 * validates once; each later edit reruns textChange. That method sets errorCode, shows or clears
 * the error on the box and enables Ok only when no error was found. Duplicate checks compare
 * against the excluded names but ignore the initial text.
 */
package symeto.schikzal.commands;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.TreeSet;

import symeto.schikzal.R;
import symeto.schikzal.common.Helpers;
import symeto.schikzal.common.Util;

public class TextListener implements TextWatcher, ListenerInterface {

    // Checks for text errors (including duplicates for names).
    // Requires BaseCommand parent to receive enable Ok.

    public int errorCode;
    public int dataType;
    public BaseCommand command;
    public EditText editBox;
    public String initialText;
    public TreeSet<String> excluded;

    public TextListener(BaseCommand command, EditText editBox, int dataType, String initialText, String currentText, TreeSet<String> excluded) {
        this.command = command;
        this.editBox = editBox;
        this.dataType = dataType;
        this.initialText = initialText;
        this.excluded = excluded;

        // Setting the text before registering keeps this setText from triggering validation, which
        // is why textChange is called explicitly below.
        editBox.setText(currentText);
        editBox.addTextChangedListener(this);
        textChange();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        textChange();
    }

    public String getEditText() {
        return editBox.getText().toString().trim();
    }

    public boolean hasNameDuplicate(String name) {
        // With initial "Car" and excluded {"Car","Bus"}, "Car" passes because it is unchanged,
        // while "Bus" is reported as a duplicate.
        boolean changed = excluded != null && !Helpers.equals(name, initialText);
        return changed && excluded.contains(name);
    }

    public final void textChange() {
        // Types 1 and 2 are checked in order: empty, then invalid characters, then duplicate. Type
        // 4 only checks characters, and any other type, such as 3, never reports an error.
        String editText = getEditText();

        // Data types: 1 domain name, 2 item name, 4 label
        errorCode =
            (dataType == 2 || dataType == 1) ?
                (editText == null || editText.trim().length() == 0) ? R.string.empty_name :
                    (dataType == 1 && !Util.checkDomainName(editText)
                        || dataType == 2 && !Util.checkItemName(editText)) ? R.string.invalid_text :
                            hasNameDuplicate(editText) ? R.string.duplicate_name : 0 :

                (dataType == 4 && !Util.checkLabel(editText)) ? R.string.invalid_text : 0;

        String message = (errorCode != 0) ? editBox.getContext().getString(errorCode) : null;
        editBox.setError(message);
        command.enableOk(message == null);
    }

}
