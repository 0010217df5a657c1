/*
 * Edits drawing parameters: seed mode and seed, an optional partial count, an offset and an
 * exclude list. The values start from the DrawPars in "Value", or from "Key item" after
 * recreation. Static show methods load saved parameters, use defaults when none exist, and add a
 * title and, for several drawings, "Key option". processCreateView fills only the controls present
 * in the layout, calls completeCreateView for subclasses, then clears isIniting and calls
 * enableOk, which combines the flag with checkControlsValidity. getCurrentValues serves both as
 * the Ok result and as the saved state, so a recreated dialog shows the values being edited.
 */
package symeto.schikzal.commands;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import symeto.schikzal.R;
import symeto.schikzal.adapters.SelectablesListActivity;
import symeto.schikzal.common.Settings;
import symeto.schikzal.drawing.DrawPars;
import symeto.schikzal.model.ItemsList;

public class CommandBaseDrawing extends BaseCommand
	{
	private static final int DEFAULTS_SELECTED = 0; // Default extra1 : 0 selects all
	
	/**
	 	 Dialog of command_order_panel.
	 	*/
	static public Bundle getBaseExtra(ItemsList list,DrawPars pars)
		{
		Bundle args = new Bundle();
		args.putParcelable("Value", pars);
		args.putInt("Key size", list.getUnitiesCount());
		// Marks the item as new, so the inherited cancelOnOk is false and Ok always reports, even
		// with unchanged values.
		args.putBoolean("Key new", true);
		return args;
		}
	static public void showBaseEditBox(SelectablesListActivity root,int reqCode, ItemsList list,
		String domainName)
		{
		// A null result means nothing is saved, and the defaults select all.
		DrawPars pars = Settings.getDrawPars(root, domainName, list.name, 1003);
		if(pars == null)
			pars = new DrawPars(true,0,-1,0,DEFAULTS_SELECTED,0); 
		Bundle args = getBaseExtra(list, pars);
		
		args.putInt("Key title", R.string.order_draw); 
		CommandBaseDrawing fragm = new CommandBaseDrawing();
		root.showCommandFragment(fragm,reqCode,args);
		}
	//---------------------------------------------------------------------------------------------
	//	
	@Override 
	public Object getCurData() { return getCurrentValues(); }
	
	//---------------------------------------------------------------------------------------------
	//	Several drawings
	static public void showBoxForMultiple(SelectablesListActivity root,int reqCode, ItemsList list,
		String domainName)
		{
		DrawPars pars = Settings.getDrawPars(root, domainName, list.name, 1005);
		if(pars == null)
			pars = new DrawPars(true,0,-1,0,DEFAULTS_SELECTED,0);
		
		Bundle args = getBaseExtra(list, pars);
		// Only the key's presence matters; processCreateView and getHelpName test containsKey.
		args.putBoolean("Key option", true);
		args.putInt("Key title", R.string.multiple_draw);
		CommandBaseDrawing fragm = new CommandBaseDrawing();
		root.showCommandFragment(fragm,reqCode,args);
		}
	//---------------------------------------------------------------------------------------------
	//	
	@Override
	public String getHelpName(Bundle args)
		{
		if(args.containsKey("Key option"))
			return "multiple_drawing";		
		return "order_drawing";
		}
	//---------------------------------------------------------------------------------------------
	//	Common controls
	public boolean isMultipleDrawing;
	public RadioButton radioAuto;
	/**
	 * Stays null when the layout lacks the matching field; the readers test for null.
	 */
	public NumberListener randomSeedListener = null;
	public NumberListener offsetListener = null;
	public NumberListener partialListener = null;
	public Spinner spinnerExclude;
	
	/**
	 * Subclass hook, called while isIniting is still true and after the base controls exist.
	 */
	public void completeCreateView(Bundle args, DrawPars pars) {}

	//---------------------------------------------------------------------------------------------
	//	
	@Override
	public int getChildLayout() { return R.layout.command_order_panel; }

	/**
	 * True throughout processCreateView, so enableOk skips validity checks while the listeners are
	 * still being created.
	 */
	public boolean isIniting;
	@Override
	public void processCreateView(Bundle savedState, Bundle args)
		{
		isIniting = true;
		isMultipleDrawing = args.containsKey("Key option");
		int title = args.getInt("Key title");
		if(title != 0)
			((TextView)frame.findViewById(R.id.textView_title_header)).setText(title);
		
		// A non-null savedState means recreation, and onSaveInstanceState wrote "Key item".
		final DrawPars pars = savedState == null ? args.getParcelable("Value") : savedState.getParcelable("Key item");
		int size = args.getInt("Key size",0);
		TextView tv_size = frame.findViewById(R.id.textView_size);
		if(tv_size != null)
			tv_size.setText(String.valueOf(size));
		
		final EditText editPart = frame.findViewById(R.id.edit_nb);
		if(editPart != null)  // Part of drawing
			{
			radioFull = frame.findViewById(R.id.radio_all);
			RadioButton radioPart = frame.findViewById(R.id.radio_manualpart);
			int partCount = pars.extra1;
			// Example: 12 unities with extra1 0 shows 12 in the count field.
			if(partCount == 0) // Not given : select all
				partCount = size;
			radioFull.setOnClickListener(new View.OnClickListener()
				{
				@Override
				public void onClick(View v)
					{
					editPart.setEnabled(false);
					}});
			radioPart.setOnClickListener(new View.OnClickListener()
				{
				@Override
				public void onClick(View v)
					{
					editPart.setEnabled(true);
					}});
			// Partial count allowed from 1 to 9999.
			partialListener = new NumberListener(this,editPart, partCount ,1,9999);
			// Several drawings always use a partial count, so the all choice is hidden and the
			// partial choice is forced.
			if(isMultipleDrawing) // Several drawings : no Draw all
				{
				radioFull.setVisibility(View.INVISIBLE);
				radioPart.setChecked(true);
				}
			else
				{
				if(pars.extra1 == 0)
					radioFull.setChecked(true);
				else
					radioPart.setChecked(true);
				editPart.setEnabled(pars.extra1 != 0);
				}
			}
			
		//
		final EditText seedEdit = frame.findViewById(R.id.edit3);
		// The seed field is enabled only with the manual radio.
		randomSeedListener = new NumberListener(this,seedEdit, pars.randomSeed, 0,999999999); 
		radioAuto = frame.findViewById(R.id.radio_auto);
		radioAuto.setChecked(pars.isAutoRandomSeed);
		seedEdit.setEnabled(!pars.isAutoRandomSeed);
		radioAuto.setOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(View v)
				{
				seedEdit.setEnabled(false);
				}});
		RadioButton radioManual = frame.findViewById(R.id.radio_manual);
		radioManual.setChecked(!pars.isAutoRandomSeed);
		radioManual.setOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(View v)
				{
				seedEdit.setEnabled(true);
				}});
		
		EditText nbOffsetEdit = frame.findViewById(R.id.edit_offset);
		if(nbOffsetEdit != null)
			offsetListener = new NumberListener(this,nbOffsetEdit, pars.otherIndex, -1,9999);
		
		//
		spinnerExclude = frame.findViewById(R.id.spinner_exclude);
		if(spinnerExclude != null)
			{
			int excludePosition = Math.max(0, pars.excludesListIndex+1); // data from 0 to listSize-1, maps from 1 to listSize (0=none)
			// Inserts into a copy of the list taken from the arguments, which "Key map" must
			// provide whenever spinner_exclude exists, so a view built again adds no second none.
			ArrayList<String> excludesListNames = new ArrayList<>(args.getStringArrayList("Key map"));
			// The none entry at position 0 shifts the stored index by one; saved index 1 shows at
			// position 2.
			excludesListNames.add(0, getString(R.string.none_for_spinner));
			excludePosition = Math.min(excludePosition, excludesListNames.size() - 1); // Stay inside the list
			ArrayAdapter<String> adapterExclude = new ArrayAdapter<>(getContext(), R.layout.edit_size_textview, 
				excludesListNames);
			spinnerExclude.setAdapter(adapterExclude);
			spinnerExclude.setSelection(excludePosition);
			}
		
		//
		completeCreateView(args,pars);
		
		isIniting = false;
		// First real validity check, after every control and listener exists.
		enableOk(true);
		}

	public boolean checkControlsValidity()
		{
		// Missing offset or partial fields count as valid, and the partial count is also ignored
		// when all is chosen.
		boolean isGoodNb = offsetListener == null || !offsetListener.hasError();
		boolean isGoodPart = partialListener == null || !partialListener.hasError() || radioFull.isChecked() ;
		return !randomSeedListener.hasError() && isGoodNb && isGoodPart;
		}

	@Override
	public void enableOk(boolean enable) 
		{
		if(enable && !isIniting)
			enable = checkControlsValidity();
		super.enableOk(enable);
		}

	public boolean isAutoSeed() { return radioAuto.isChecked(); }
	public int getRandomSeed()
		{
		Integer i = randomSeedListener.getEditNumber();
		// An empty seed field reads as 0.
		return i == null ? 0 : i;
		}

	public int getOffset() 
		{
		// A missing field or an invalid entry gives offset 0.
		if(offsetListener == null || offsetListener.hasError())
			return 0;
		return offsetListener.getEditNumber();
		}
	//---------------------------------------------------------------------------------------------
	//	
	public RadioButton radioFull;

	public DrawPars getCurrentValues()
		{
		boolean isAuto = isAutoSeed();
		int seed = getRandomSeed();
		// No exclude list in the base dialog, kept as -1 (none).
		int excludesListIndex = -1;
		// 0 encodes all, matching the default read in processCreateView; an empty count is kept as -1, out
		// of bounds, so that the partial choice comes back with it.
		int nb = (partialListener==null || radioFull.isChecked()) ? 0
			: partialListener.getEditNumber() == null ? -1 : partialListener.getEditNumber();
		// The offset goes into the otherIndex slot, the same slot the constructor fills from
		// pars.otherIndex.
		int offset = getOffset();
		return new DrawPars(isAuto,seed, excludesListIndex,offset, nb,0);
		}
	@Override
	public void onSaveInstanceState(Bundle savedState)
		{
		// Called before the view is destroyed; the stored values are read back in
		// processCreateView through savedState.
		super.onSaveInstanceState(savedState);
		savedState.putParcelable("Key item", getCurrentValues()); // It gives DrawPars
		}
	}
