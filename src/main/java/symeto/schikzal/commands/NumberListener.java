/*
 * Validates an integer typed into an EditText against an inclusive range and reports the result to
 * its BaseCommand. The constructor writes the start value, registers itself as a watcher and
 * validates once. After that, every edit runs textChange, which sets errorCode, shows or clears
 * the box error and enables Ok only when the value is valid. setMinMax swaps the range and clamps
 * the current value into it.
 */
package symeto.schikzal.commands;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import symeto.schikzal.R;
import symeto.schikzal.common.Helpers;

public class NumberListener implements TextWatcher, ListenerInterface {

    // Checks for a valid integer within bounds. Requires BaseCommand parent to receive enable Ok.

    public int errorCode;
    public BaseCommand command;
    public EditText editBox;
    public int minValue;
    public int maxValue;

    public NumberListener(BaseCommand command, EditText numberBox, int number, int minValue, int maxValue) {
        this.command = command;
        editBox = numberBox;
        this.minValue = minValue;
        this.maxValue = maxValue;

        // The text is set before the listener is registered, so this setText does not trigger
        // validation; the explicit textChange call below does it instead.
        numberBox.setText(String.valueOf(number));
        numberBox.addTextChangedListener(this);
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

    public Integer getEditNumber() {
        return Helpers.number(editBox.getText().toString());
    }

    public boolean hasError() { return errorCode != 0; }

    public void setMinMax(int min, int max) {
        minValue = min;
        maxValue = max;
        if (getEditNumber() != null) {
            int n = getEditNumber();
            n = Math.max(Math.min(n, maxValue), minValue);
            // With range 1..10 and 15 in the box, n becomes 10 and setText fires afterTextChanged.
            // An unchanged value fires no text event, so the new range is checked directly.
            if (n != getEditNumber()) {
                editBox.setText(String.valueOf(n));
            } else {
                textChange();
            }
        }
    }

    public final void textChange() {
        Integer editNumber = getEditNumber();

        // Zero means valid; any other value is the string resource shown as the error.
        errorCode =
                (editNumber == null) ? R.string.invalid_text :
                        (editNumber >= minValue && editNumber <= maxValue) ? 0 :
                                R.string.out_of_bounds;

        String message = (errorCode != 0) ? editBox.getContext().getString(errorCode) : null;
        editBox.setError(message);
        command.enableOk(message == null);
    }

}
