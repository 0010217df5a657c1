/*
 * Shows a confirmation panel with a message and an optional icon; showConfirm packs both into the
 * arguments and processCreateView puts them on screen.
 */
package symeto.schikzal.commands;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import symeto.schikzal.R;
import symeto.schikzal.adapters.SelectablesListActivity;

public class ConfirmCommand extends BaseCommand {

	@Override
	public int getChildLayout() {
		return R.layout.command_confirm_panel;
	}

	// ---------------------------------------------------------------
	public static void showConfirm(SelectablesListActivity activity, int requestCode, String message, int iconId) {
		Bundle args = new Bundle();
		args.putString("Msg", message);
		// A zero icon id is left out; processCreateView then reads the missing key as 0 and leaves
		// the image alone.
		if (iconId!=0) args.putInt("Key icon", iconId);

		ConfirmCommand cmd = new ConfirmCommand();
		activity.showCommandFragment(cmd, requestCode, args);
	}

	@Override
	public boolean cancelOnOk(Object curData) {
		return false;
	}

	// --------------------------------------------------------------------
	@Override
	public void processCreateView(Bundle savedInstanceState, Bundle args) {
  	String msgText = args.getString("Msg");
	TextView tvMsg = frame.findViewById(R.id.textView_text);
		tvMsg.setText(msgText);
  	int iconId = args.getInt("Key icon", 0);
  	if (iconId>0) {
  		ImageView iv = frame.findViewById(R.id.imageView_line_icon);
			iv.setImageResource(iconId);
  	}
// single mode: no cancel button
  	boolean singleMode = args.containsKey("Key single");
  	// Only the presence of the "Key single" key counts, not its value; showConfirm itself never
  	// adds it.
  	if (singleMode && cancelButton!=null)
  		cancelButton.setVisibility(View.INVISIBLE);
	}

	// ---------------------------------------------------------------
	@Override
	public Object getCurData() {
		// Returns null because the panel edits no value.
		return null;
	}

}
