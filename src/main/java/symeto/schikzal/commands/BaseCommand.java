/*
 * Builds a shared dialog frame, places a subclass layout inside command_frame, wires the Ok,
 * Cancel and Help buttons, then calls processCreateView so the subclass can fill its controls. Ok
 * reads getCurData. If cancelOnOk reports the given value as unchanged, Ok takes the cancel path.
 * Otherwise it hands the request code, the data and the arguments to the hosting
 * FragmentedActivity through onCommandObjectOk and dismisses. Both paths clear isActive, ask the
 * root to cancel help and dismiss, so a later requestCancel does nothing. A task posted 100 ms
 * later sets a spacer's layout weight from the clicked Y position and the measured heights.
 */
package symeto.schikzal.commands;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import symeto.schikzal.R;
import symeto.schikzal.common.Debug;
import symeto.schikzal.root.FragmentInterface;
import symeto.schikzal.root.FragmentedActivity;
import symeto.schikzal.root.HelpMngr;

public abstract class BaseCommand extends DialogFragment implements FragmentInterface
	{
	/**
	 * Set in onCreateView and cleared by Ok or cancel; requestCancel and isActive() read it to act
	 * at most once.
	 */
	public boolean isActive = false;
	
	/**
	 * True only when the arguments lack "Key new" and the result equals "Value"; for example,
	 * editing an existing "A" and pressing Ok with "A" acts like Cancel.
	 */
	public boolean cancelOnOk(Object result)
		{
		Bundle args = getArguments();
		// Cancel when the item was given (not new) and its value did not change
		return (!args.containsKey("Key new") && equalsValues(result, args.get("Value")));
		}

	/**
	 * Value reported through onCommandObjectOk and tested by cancelOnOk each time Ok is pressed.
	 */
	public abstract Object getCurData();
	public abstract int getChildLayout(); // layout added into "command_frame", 0 for none
	/**
	 * Called at the end of onCreateView, after frame, tvError and the buttons are set, so
	 * subclasses may use them and call enableOk.
	 */
	public abstract void processCreateView(Bundle savedState, Bundle args);
	
	//---------------------------------------------------------------------------------------------
	//	
	public boolean equalsValues(Object result, Object oldResult)
		{
		// A null old value never matches, so with no "Value" in the arguments Ok always reports.
		return (oldResult != null && oldResult.equals(result));
		}

	public void enableOk(boolean enable) 
		{
		// okButton is null before onCreateView, so earlier calls do nothing.
		if(okButton != null)
			okButton.setEnabled(enable);
		}
	public String getHelpName(Bundle args) {return null;}
	/**
	 * Request code taken from "Code" and passed back with the Ok result; getInt yields 0 when the
	 * key is absent.
	 */
	public int code;

	//---------------------------------------------------------------------------------------------
	//	Views
	public View frame;
	/**
	 * Stays null when the layout has no textView_error; setErrorMessage checks for that.
	 */
	public TextView tvError;
	public View okButton;
	public View cancelButton;
	//---------------------------------------------------------------------------------------------
	//	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
		{
		isActive = true;
		final Bundle args = getArguments();
		code = args.getInt("Code");

		//	Inflate the frame
		frame = inflater.inflate(R.layout.command_base, container, false);

		// Inflate the subclass controls
		if(getChildLayout() != 0)
			{
			// The container supplies layout parameters without attaching the view (false); the
			// placer then adds it.
			View content = inflater.inflate(getChildLayout(), container, false);
			FrameLayout placer = frame.findViewById(R.id.command_frame);
			placer.addView(content);
			}

		tvError = frame.findViewById(R.id.textView_error);

		// Events for Ok
		okButton = frame.findViewById(R.id.btn_ok);
		if(okButton != null)
			okButton.setOnClickListener(new View.OnClickListener()
				{
				@Override
				public void onClick(View v)
					{
					Object curData = getCurData();
					if(cancelOnOk(curData)) // If item is not created (was not null) and no values changed
						onCanceled();
					else
						{
						// Cleared before the root callback, so a requestCancel arriving afterwards
						// does not report a second, cancelled outcome.
						isActive = false;
						FragmentedActivity root = getRoot();
						if(root != null) 
							{
							// Help is closed before the result goes to the root.
							root.requestHelpCancel();
							root.onCommandObjectOk(code, curData, getArguments());
							}

						dismiss();
						}
					}});

		// Events for Cancel
		cancelButton = frame.findViewById(R.id.btn_cancel);
		if(cancelButton != null)
			cancelButton.setOnClickListener(new View.OnClickListener() 
				{
				@Override
				public void onClick(View v) { onCanceled(); }});

		// Events for Help, if any
		View btn_help = frame.findViewById(R.id.btn_help);
		if(btn_help != null)
			{
			// The listener is attached only when the subclass supplies a help name; otherwise the
			// button does nothing.
			final String helpName = getHelpName(args);
			if(helpName != null)
				btn_help.setOnClickListener(new View.OnClickListener() 
					{
					@Override
					public void onClick(View v) 
						{
						HelpMngr.showHelp(getRoot(), helpName); 
						}});
			}
		
		// Runs last, so the subclass sees every base view and the stored code.
		processCreateView(savedState, args);

		//	Movable subclass controls, only for pages
		frame.postDelayed(new Runnable() 
			{
			@Override
			public void run() 
				{
				// The 100 ms delay lets the views lay out; while any height is still 0, the spacer
				// weight is left unchanged.
				View spacer = frame.findViewById(R.id.spacer2);
				int containerHeight = container.getHeight();
				
				// The density is multiplied before the cast, so on a 2.75 density screen the
				// minimum is 2.75*36 = 99 px.
				int headerHeight = 0,headMin = (int)(getResources().getDisplayMetrics().density*36); // Header height is at least 36dp
				View header = frame.findViewById(R.id.activity_title_panel);
				if(header != null)
					headerHeight = header.getHeight();
				if(headerHeight < headMin)
					headerHeight = headMin;
				
				int cmdHeight = 0;
				View command_frame = frame.findViewById(R.id.command_frame);
				if(command_frame != null) 
					cmdHeight = command_frame.getHeight();
				
				if(spacer != null && containerHeight > 0 && cmdHeight > 0) 
					{
					// Clicked Y in container coordinates, counted below the header.
					float yClick = args.getFloat("Y clicked") + headerHeight;
					float spaceBelow = containerHeight - cmdHeight - yClick;
					// Example: container 1000, command 400, Y clicked 200 plus header 100 gives
					// yClick 300, spaceBelow 300 and weight 1.0. A negative space below yields
					// 0.01, and the weight is capped at 10.
					float space = Math.max(0.01f, spaceBelow / yClick);
					space = Math.min(10,space); // Bound its max value.
					// Zero height with a weight makes the LinearLayout share leftover height by
					// weight, so a larger weight gives the spacer more room.
					LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 
						space);

					spacer.setLayoutParams(par);
					}
				}}, 100);

		return frame;
		}
	
	//---------------------------------------------------------------------------------------------
	//	
	@Override
	public void requestCancel()
		{
		// Only acts while active, so a cancel after Ok or an earlier cancel is ignored.
		if(isActive) onCanceled();
		}

	/**
	 * Final, and shared by the Cancel button, requestCancel and an unchanged Ok.
	 */
	public final void onCanceled()
		{
		isActive = false;
		FragmentedActivity root = getRoot();
		if(root != null) 
			{
			root.requestHelpCancel();
			root.onCommandCanceled();
			}
		dismiss();
		}
	//---------------------------------------------------------------------------------------------
	//	
	@Override
	public boolean isActive() { return isActive; }
	
	public final FragmentedActivity getRoot()
		{
		try
			{
			// A host that is not a FragmentedActivity gives null after logging, and callers test
			// for null.
			return (FragmentedActivity)getActivity();
			}
		catch (ClassCastException e)
			{
			Debug.error("BaseCommand getRoot ClassCastException "+e.getLocalizedMessage());
			return null;
			}
		}

	//---------------------------------------------------------------------------------------------
	//	
    public void setErrorMessage(int id)
		{
		if(tvError != null)
			{
			// INVISIBLE rather than GONE keeps the error line's space in the layout; 0 hides the
			// message and keeps the old text.
			tvError.setVisibility(id==0 ? View.INVISIBLE : View.VISIBLE);
			if(id != 0)
				tvError.setText(id);
			}
		}

	}
