/*
 * Builds an alert dialog from the fragment arguments: the int under "Code" tags the request, and
 * the string under "Msg", when present, becomes the message. Pressing OK passes the code to the
 * hosting activity's onDialogOk, and cancelling passes it to onDialogsCanceled, so the host must
 * be a FragmentedActivity. Message and button text are both sized by span.
 */
package symeto.schikzal.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import androidx.fragment.app.DialogFragment;

import symeto.schikzal.R;
import symeto.schikzal.root.FragmentedActivity;

public abstract class BaseFragment extends DialogFragment
{ public FragmentedActivity getRoot()
	{ return ((FragmentedActivity) getActivity());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{ 
		// ctx must be set before any span call, because span reads the text size from its
		// resources; getArguments must not be null here.
		ctx = getActivity();
		Bundle args = getArguments();
		code = args.getInt("Code");
		msg = args.getString("Msg");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (msg!=null)
			builder.setMessage(span(msg));
		builder.setPositiveButton(span("OK"), new DialogInterface.OnClickListener()
		 { @Override public void onClick(DialogInterface dialog, int which)
			 { getRoot().onDialogOk(code, null);
			 }
		});
		return builder.create();
	}

	@Override public void onCancel(DialogInterface dialog)
	{ ((FragmentedActivity) getActivity()).onDialogsCanceled(code);
	}
  
  public final SpannableString span(CharSequence source)
	{
		if (source==null)
			return null;
		final int textSize = (int) ctx.getResources().getDimension(R.dimen.edit_text); //  pixels
		SpannableString text = new SpannableString(source);
		text.setSpan(new AbsoluteSizeSpan(textSize),0,text.length(),0);
		return text;
	}
	
	public String msg;
	public int code;
	public Context ctx;
}
