/*
 * Edits nine yes/no presentation options as pairs of radio buttons and hands them back as the
 * options string of PresentationOptions. The static openers put the starting string, a title and,
 * for result lists, a mode into a Bundle. processCreateView reads these, fills both button arrays
 * and checks one button in each pair. It then wires the first two rows so that turning sorting on
 * or off enables or disables the rows that depend on it. getCurData rebuilds the string from the
 * nine yes buttons, and onSaveInstanceState stores it so a recreated view starts from the user's
 * edits.
 */
package symeto.schikzal.commands;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import symeto.schikzal.R;
import symeto.schikzal.model.PresentationOptions;
import symeto.schikzal.root.FragmentedActivity;

public class CommandOptions extends BaseCommand {

	/**
	 * Yes buttons of the nine rows; index i feeds the i-th argument of the PresentationOptions
	 * constructor in getCurData. Filled only in processCreateView.
	 */
	public RadioButton[] radios = new RadioButton[9];
	/**
	 * No buttons of the same rows, used to show the unchecked state and to enable or disable a row
	 * together with its yes button.
	 */
	public RadioButton[] radiosNo = new RadioButton[9];
	/**
	 * Set from the "Key option" argument: -1 when opened through showBox, 1 or 2 when opened
	 * through showBoxForResult.
	 */
	public int resultOption;
	/**
	 * Mirror the state of rows 0 and 1 and are kept current by their listeners, so the enable
	 * methods never read those buttons.
	 */
	public boolean areItemsSorted;
	public boolean areResultsSorted;

	public CommandOptions() {
	}

	// ---------------------------------------------------------------
	public static void showBox(FragmentedActivity activity,
			int requestCode,
			int titleId,
			String defOptions) {
		Bundle args = new Bundle();
		args.putString("Value", defOptions);
		args.putInt("Key title", titleId);

		CommandOptions cmd = new CommandOptions();
		activity.showCommandFragment(cmd, requestCode, args);
	}

	public static void showBoxForResult(FragmentedActivity activity,
			int requestCode,
			String defValue,
			int typeList) {
		Bundle args = new Bundle();
		args.putString("Value", defValue);
		args.putInt("Key title", R.string.drawing_result);
		// Example: typeList 1002 gives 2 and any other value gives 1, so resultOption is never
		// negative here, which locks row 0 in processCreateView.
		args.putInt("Key option", typeList == 1002 ? 2 : 1);

		CommandOptions cmd = new CommandOptions();
		activity.showCommandFragment(cmd, requestCode, args);
	}

	@Override
	public int getChildLayout() {
		return R.layout.command_options_panel;
	}

	@Override
	public String getHelpName(Bundle bundle) {
		return "options";
	}

	// --------------------------------------------------------------------
	public final void enablePrimaryKey() {
		// Row 3 stays usable while at least one of rows 0 and 1 is on; with both off it is
		// disabled but keeps its checked button.
		boolean enableSortbyActivePrimaryKey = areItemsSorted || areResultsSorted;
		radios[3].setEnabled(enableSortbyActivePrimaryKey);
		radiosNo[3].setEnabled(enableSortbyActivePrimaryKey);
	}

	// --------------------------------------------------------------------
	public final void enableResultSortOptions() {
		// Row 2 follows row 1 alone, while row 3 depends on both flags, so a change to row 1 has
		// to refresh both rows.
		enablePrimaryKey();
		radios[2].setEnabled(areResultsSorted);
		radiosNo[2].setEnabled(areResultsSorted);
	}

	// ---------------------------------------------------------------
	@Override
	public Object getCurData() {
		// Only the yes buttons are read; a row whose no button is checked passes false, whether or
		// not the row is disabled.
		PresentationOptions newOptions = new PresentationOptions(
				radios[0].isChecked(),
				radios[1].isChecked(),
				radios[2].isChecked(),
				radios[3].isChecked(),
				radios[4].isChecked(),
				radios[5].isChecked(),
				radios[6].isChecked(),
				radios[7].isChecked(),
				radios[8].isChecked()
				);
				return newOptions.options;
	}

	// ---------------------------------------------------------------
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The cast holds because getCurData returns the options string; processCreateView reads it
		// back under the same key.
		outState.putString("Options",  (String)getCurData());
	}

	// --------------------------------------------------------------------
	@Override
	public void processCreateView(Bundle savedInstanceState, Bundle args) {
		  int titleId = args.getInt("Key title", 0);
    	TextView tvTitle = frame.findViewById(R.id.textView_title);
    	int[] radioIds = new int[] {R.id.radio11,
    	R.id.radio21,
    	R.id.radio31,
    	R.id.radio41,
    	R.id.radio51,
    	R.id.radio61,
    	R.id.radio71,
    	R.id.radio81,
    	R.id.radio91};
    	int[] radioIdsNo = new int[] {R.id.radio12,
    	R.id.radio22,
    	R.id.radio32,
    	R.id.radio42,
    	R.id.radio52,
    	R.id.radio62,
    	R.id.radio72,
    	R.id.radio82,
    	R.id.radio92};
    	// A zero title, which is also the default when the key is absent, keeps the layout's own
    	// title.
    	if (titleId!=0) {
    		if (tvTitle!=null) tvTitle.setText(titleId);
    	}

    	// Both loops rely on the id arrays having the same nine entries, in the same order, as the
    	// button arrays.
    	for (int index=0; index<radios.length; index++)
    		radios[index] = frame.findViewById(radioIds[index]);
    	for (int index=0; index<radiosNo.length; index++)
    		radiosNo[index] = frame.findViewById(radioIdsNo[index]);
		resultOption = args.getInt("Key option", -1);
// load data
		String optionsText = args.getString("Value");
		// A saved state wins over the opening value, so edits made before recreation survive.
		if (savedInstanceState != null)
			optionsText = savedInstanceState.getString("Options");
		PresentationOptions opt = new PresentationOptions(optionsText);

		// Row 0 is on when the options text contains "L"; the other rows come from
		// PresentationOptions queries.
		areItemsSorted = opt.options.contains("L");
		areResultsSorted = opt.areResultsSorted();
// showData
    	if (areItemsSorted)
    		radios[0].setChecked(true);
    	else
    		radiosNo[0].setChecked(true);
    	if (areResultsSorted)
    		radios[1].setChecked(true);
    	else
    		radiosNo[1].setChecked(true);
    	if (opt.isMainDataSorted())
    		radios[2].setChecked(true);
    	else
    		radiosNo[2].setChecked(true);
    	if (opt.isNamePrimarySortKey())
    		radios[3].setChecked(true);
    	else
    		radiosNo[3].setChecked(true);
    	if (opt.isBackAlternate())
    		radios[4].setChecked(true);
    	else
    		radiosNo[4].setChecked(true);
    	if (opt.showMainDataKey())
    		radios[5].setChecked(true);
    	else
    		radiosNo[5].setChecked(true);
    	if (opt.showMainDataNumero())
    		radios[6].setChecked(true);
    	else
    		radiosNo[6].setChecked(true);
    	if (opt.showOtherDataKey())
    		radios[7].setChecked(true);
    	else
    		radiosNo[7].setChecked(true);
    	if (opt.showOtherDataNumero())
    		radios[8].setChecked(true);
    	else
    		radiosNo[8].setChecked(true);
// enabling controls
		radios[0].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				areItemsSorted = isChecked;
				enablePrimaryKey();
			}
			});
		radios[1].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				areResultsSorted = isChecked;
				enableResultSortOptions();
			}
			});
		// The listeners were attached only after the buttons were checked, so loading the values
		// did not run them; this call applies the loaded flags to rows 2 and 3 once.
		enableResultSortOptions();

    	// Example: opened through showBoxForResult with a typeList other than 1002, resultOption
    	// is 1 and rows 7 and 8 are disabled; with 2 or -1 they stay enabled.
    	boolean enableOtherDataRows = resultOption != 1;
		radios[7].setEnabled(enableOtherDataRows);
		radiosNo[7].setEnabled(enableOtherDataRows);
		radios[8].setEnabled(enableOtherDataRows);
		radiosNo[8].setEnabled(enableOtherDataRows);

		// Row 0 can be changed only when no mode was given, that is when the panel was opened
		// through showBox.
		radios[0].setEnabled(resultOption < 0);
		radiosNo[0].setEnabled(resultOption < 0);
	}

}
