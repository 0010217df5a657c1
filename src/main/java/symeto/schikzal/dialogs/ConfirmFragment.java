/*
 * Shows a confirmation dialog: resolves the message resource to text, stores it under "Msg" and
 * gives a new fragment with the request code to showDialog.
 */
package symeto.schikzal.dialogs;

import android.os.Bundle;

import symeto.schikzal.root.FragmentedActivity;

public class ConfirmFragment extends BaseFragment
{ 
	public static void showConfirm(
		FragmentedActivity calling,
		int messageId, int requestCode)
	{
		String msg = calling.getString(messageId);
		Bundle args = new Bundle();
		args.putString("Msg", msg);
		calling.showDialog(new ConfirmFragment(), requestCode, args);
}	}
