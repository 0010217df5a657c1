/*
 * Runs the dialog that draws items into teams. showEditBox loads saved DrawPars for this domain
 * and list, or computes defaults. It then builds the base drawing bundle and adds the exclude-list
 * names. completeCreateView adds two number fields, team size and team count, to the base
 * controls. getCurrentValues reads them back into a new DrawPars, with extra1 holding team size
 * and extra2 holding team count.
 */
package symeto.schikzal.commands;

import android.os.Bundle;
import android.widget.EditText;

import java.util.ArrayList;

import symeto.schikzal.R;
import symeto.schikzal.common.Settings;
import symeto.schikzal.drawing.DrawPars;
import symeto.schikzal.model.ItemsList;
import symeto.schikzal.root.FragmentedActivity;

public class CommandGroupDrawing extends CommandBaseDrawing {

	public static void showEditBox(FragmentedActivity activity, int requestCode, ItemsList items, ArrayList<String> excludesListNames, String domainName) {
		DrawPars pars = Settings.getDrawPars(activity, domainName, items.name, 1001);
		if (pars == null) {
			// Defaults when nothing is saved: 10 items gives teamSize = max(2, 3) = 3 and
			// teamCount = 10 / 3 = 3; teamSize never goes below 2, and teamCount can be 0 when there
			// are fewer items than teamSize.
			int teamSize = Math.max(2, (int)Math.sqrt(items.getItemsCount()));
			int teamCount = items.getItemsCount() / teamSize;
			pars = new DrawPars(true, 0, -1, 0, teamSize, teamCount);
		}
		Bundle bundle = getBaseExtra(items, pars);
			
		bundle.putStringArrayList("Key map", excludesListNames);

		CommandGroupDrawing dlg = new CommandGroupDrawing();
		activity.showCommandFragment(dlg, requestCode, bundle);
		}

	/**
	 * Both are created in completeCreateView and accept values from 1 to 9999.
	 */
	public NumberListener teamItemsListener = null;
	public NumberListener numTeamsListener = null;

	@Override
	public void completeCreateView(Bundle args, DrawPars pars) {
		EditText teamItemsEdit = frame.findViewById(R.id.edit1);
		teamItemsListener = new NumberListener(this, teamItemsEdit, pars.extra1, 1, 9999);
		EditText numTeamsEdit = frame.findViewById(R.id.edit2);
		numTeamsListener = new NumberListener(this, numTeamsEdit, pars.extra2, 1, 9999);
	}
	
	@Override
	public void enableOk(boolean ok) {
		// While the base isIniting flag is set, ok passes through unchecked. Otherwise the base
		// controls and both number fields must all be valid.
		if (ok && !isIniting)
			ok = checkControlsValidity() && !teamItemsListener.hasError() && !numTeamsListener.hasError();
		super.enableOk(ok);
	}

	@Override
	public DrawPars getCurrentValues() {
		Integer numTeamItems = teamItemsListener.getEditNumber();
		// A field with no number gives null, and each count then falls back to 2.
		int extra1 = numTeamItems == null ? 2 : numTeamItems.intValue();
		Integer numTeams = numTeamsListener.getEditNumber();
		int extra2 = numTeams == null ? 2 : numTeams.intValue();
		int randomSeed = getRandomSeed();
		boolean autoSeed = isAutoSeed();
		// List position 0 maps to -1, the same value the defaults use; position 3 maps to 2. With
		// no spinner the value is 0.
		int curExclude = spinnerExclude == null ? 0 : spinnerExclude.getSelectedItemPosition() - 1;
		int offset = getOffset();
		return new DrawPars(autoSeed, randomSeed, curExclude, offset, extra1, extra2);
	}

	@Override
	public int getChildLayout() {
		return R.layout.command_group_drawing_panel;
	}

	@Override
	public String getHelpName(Bundle args) {
		return "group_drawing";
	}
}
