/*
 * Shows one randomly drawn entry of an item list, together with the previous draw for the same
 * domain and list. processCreateView binds the views, builds or restores the draw list and then
 * calls draw. With no saved state, draw picks a new entry, reads the earlier result from Settings
 * and stores the new one; given a saved state, it restores the shown names and time. The again
 * button calls draw with null to pick anew. onSaveInstanceState keeps the list and the shown
 * values so that recreation does not trigger a fresh pick.
 */
package symeto.schikzal.commands;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import symeto.schikzal.R;
import symeto.schikzal.common.Debug;
import symeto.schikzal.common.LocalCalendar;
import symeto.schikzal.common.Settings;
import symeto.schikzal.drawing.BaseDrawer;
import symeto.schikzal.drawing.DrawPars;
import symeto.schikzal.model.DrawItem;
import symeto.schikzal.model.ItemsList;
import symeto.schikzal.root.FragmentedActivity;

public class CommandSingleDraw extends BaseCommand {
	/**
	 * Created once per view creation and reused by every pick.
	 */
	public Random	random;
	public String  qualifiedName;
	public String  oldQualifiedName;
	public int     oldCreationTime;
	public Button  btnAgain;
	public TextView tvName;
	public TextView tvOldName;
	public TextView tvTime;
	public ArrayList<DrawItem> drawList;
	public String domainName;
	public ItemsList itemsList;

	// ----------------------------------------------------------------
	public static void showBox(FragmentedActivity activity, int requestCode,
			String domainName,
			ItemsList itemsList) {
		Bundle args = new Bundle();
		args.putString("Key name", domainName);
		args.putParcelable("Key list", itemsList);

		CommandSingleDraw cmd = new CommandSingleDraw();
		activity.showCommandFragment(cmd, requestCode, args);
	}

	@Override
	public int getChildLayout() {
		return R.layout.command_single_draw_panel;
	}

	@Override
	public String getHelpName(Bundle bundle) {
		return "single_draw";
	}

	// ---------------------------------------------------------------
	@Override
	public Object getCurData() {
		// No data goes back to the caller; the draw itself is stored through Settings inside draw.
		return null;
	}

	// --------------------------------------------------------------------
	public final void draw(Bundle savedInstanceState) {
		// Stays null unless a fresh pick produced no item; the restore branch never sets it.
		String error = null;
		if (savedInstanceState == null) {
			int unitiesCount = DrawItem.getUnitiesCount(drawList);
			DrawItem drawItem = null;
			if (unitiesCount > 0) {
				// nextInt needs a positive bound, hence the check above; pick lies in
				// 0..unitiesCount-1.
				int pick = random.nextInt(unitiesCount);
				drawItem = DrawItem.pickUnity(drawList, pick);
			}
			// Null covers both an empty draw list and pickUnity returning nothing for the index.
			if (drawItem == null)
				error = "pick error";
			else {
				qualifiedName = drawItem.getQualifiedName();
// read old
				DrawPars old = Settings.getDrawPars(getContext(), domainName, itemsList.name, 1004);
				if (old == null) {
					oldCreationTime = 0;
					oldQualifiedName = null;
				} else {
					oldCreationTime = old.extra1;
					oldQualifiedName = old.field;
				}
				// Stored with the new name so that the next draw can report when this one
				// happened.
				int now = LocalCalendar.getMinutesNow();
				DrawPars newPars = new DrawPars(true, 0, -1, -1, now, 0, qualifiedName);
				Settings.saveDrawPars(getContext(), domainName, itemsList.name, 1004, newPars);
			}
		} else {
			qualifiedName = savedInstanceState.getString("Qual name");
			oldQualifiedName = savedInstanceState.getString("Old qual name");
			oldCreationTime = savedInstanceState.getInt("Old creation");
		}
		if (error == null) {
			tvName.setText(qualifiedName);
			if (oldQualifiedName != null) {
				tvOldName.setText(getString(R.string.last_drawed) + " : " + oldQualifiedName);
				// A time of 0, set when nothing was stored, hides the date line while the previous
				// name still shows.
				if (oldCreationTime > 0) {
					String sDate = LocalCalendar.minuteDate(oldCreationTime);
					tvTime.setText(getString(R.string.at) + " " + sDate);
				}
			}
			// Counted again here because the restore branch never computed the first count.
			int unitiesCount = DrawItem.getUnitiesCount(drawList);
		// enabling button
			btnAgain.setEnabled(unitiesCount > 0);
			} else {
// trouble
		  frame.findViewById(R.id.textView_error).setVisibility(View.VISIBLE);
			btnAgain.setEnabled(false);
			Debug.error("CommandSingleDrawer draw pb de tirage");
		}
	}

	// ---------------------------------------------------------------
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("Draw list",  drawList);
		outState.putString("Qual name", qualifiedName);
		outState.putString("Old qual name", oldQualifiedName);
		outState.putInt("Old creation", oldCreationTime);
	}

	// --------------------------------------------------------------------
	@Override
	public void processCreateView(Bundle savedInstanceState, Bundle args) {
		btnAgain = frame.findViewById(R.id.btn_again);
		btnAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Null forces a fresh pick even after the view was restored from a saved state.
				draw(null);
			}
		});
		tvName = frame.findViewById(R.id.textView_text);
		tvOldName = frame.findViewById(R.id.textView_text2);
		tvTime = frame.findViewById(R.id.textView_text3);
// initing
		itemsList = args.getParcelable("Key list");
		domainName = args.getString("Key name");
// drawing
		if (savedInstanceState == null)
			drawList = BaseDrawer.getDrawList(itemsList);
		else
			drawList = savedInstanceState.getParcelableArrayList("Draw list");
		random = new Random();
		// Runs last because draw writes to the text views and the button and, on a fresh pick,
		// reads drawList, itemsList and domainName.
		draw(savedInstanceState);
	}

}
