/*
 * Adds an attribution choice to the drawing dialog. The first mode is a count per first-list unity
 * entered in a field; the second mode is stored as -1. A spinner picks a second list, and the
 * count field's maximum follows from that list's unity count divided by the first list's size.
 * showEditBox loads saved parameters, falling back to defaults, and adds the exclude and second
 * list names to the base arguments. The base processCreateView calls completeCreateView and then
 * enableOk, which here recomputes validity from the count field and the base controls once
 * initialisation is over. getCurrentValues packs the seed mode, seed, exclude index, second list
 * index and count into a DrawPars.
 */
package symeto.schikzal.commands;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.ArrayList;

import symeto.schikzal.R;
import symeto.schikzal.adapters.SelectablesListActivity;
import symeto.schikzal.common.Settings;
import symeto.schikzal.drawing.DrawPars;
import symeto.schikzal.model.DomainList;
import symeto.schikzal.model.ItemsList;

public class CommandAttribution extends CommandBaseDrawing
	{
	/**
	 	 Dialog of command_attribution_panel.
	 	*/
	static public void showEditBox(	SelectablesListActivity root,int reqCode, ItemsList list,
		ArrayList<String> itemsListNames,ArrayList<String> excludesListNames,
		String domainName)
		{
		DrawPars pars = Settings.getDrawPars(root, domainName, list.name, 1002);
		// Defaults used when nothing is saved for this domain and list.
		if(pars == null)
			pars = new DrawPars(true,0,-1,0,1,0);
		// The "Key new" flag set there makes the inherited cancelOnOk false, so Ok always reports.
		Bundle args = getBaseExtra(list, pars);
		// "Key map" feeds spinnerExclude in the base class and "Key list" feeds secondListSpinner here.
		args.putStringArrayList("Key map", excludesListNames);
		args.putStringArrayList("Key list", itemsListNames);
		CommandAttribution fragm = new CommandAttribution();
		root.showCommandFragment(fragm,reqCode,args);
		}

	
	//---------------------------------------------------------------------------------------------
	//	
	public int firstListSize;
	public View nbAttrPanel;
	public NumberListener nbAttrListener;
	public RadioButton radioFirst;
	public Spinner secondListSpinner;
	
	@Override
	public void completeCreateView(Bundle args, DrawPars pars)
		{
		// Unity count of the first list stored by getBaseExtra; 0 if absent.
		firstListSize = args.getInt("Key size",0);
		nbAttrPanel = frame.findViewById(R.id.panel_nb_attr);
		EditText nbAttrEdit = frame.findViewById(R.id.edit_nb_attr);
		// The count range starts at 1..9999 and is narrowed when a second list is selected.
		nbAttrListener = new NumberListener(this,nbAttrEdit, pars.extra1, 1,9999);

		radioFirst = frame.findViewById(R.id.radio_first);
		RadioButton radioSecond = frame.findViewById(R.id.radio_second);
		// A negative saved count selects the second mode and hides the count panel; INVISIBLE
		// keeps its space.
		if(pars.extra1 < 0)
			radioSecond.setChecked(true);
		else
			radioFirst.setChecked(true);
		nbAttrPanel.setVisibility(pars.extra1 < 0 ? View.INVISIBLE : View.VISIBLE);
		radioFirst.setOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(View v)
				{
				nbAttrPanel.setVisibility(View.VISIBLE);
				// The passed flag is ignored after initialisation; the override recomputes it.
				enableOk(true);
				}});
		frame.findViewById(R.id.radio_second).setOnClickListener(new View.OnClickListener()
			{
			public void onClick(View v)
				{
				nbAttrPanel.setVisibility(View.INVISIBLE);
				enableOk(true);
				}});

		secondListSpinner = frame.findViewById(R.id.spinner1);
		// A negative saved index falls back to the first entry.
		int secondListPosition = Math.max(0, pars.otherIndex);
		final ArrayList<String> secondListNames = args.getStringArrayList("Key list");
		ArrayAdapter<String> secondListAdapter = new ArrayAdapter<>(getContext(), R.layout.edit_size_textview, 
			secondListNames);
		secondListSpinner.setAdapter(secondListAdapter);
		secondListSpinner.setSelection(secondListPosition);
		secondListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
			{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
				{
				int nbSecUnities = DomainList.getUnities(secondListNames.get(pos));
				// Integer division: a second list of 25 unities over a first list of 4 allows at
				// most 6 per first unity.
				int maxPerFirst = nbSecUnities/firstListSize;
				nbAttrListener.setMinMax(1, maxPerFirst);
				}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
			});
		}
	
	@Override
	public void enableOk(boolean enable)
		{
		// During initialisation the flag passes through unchanged, so controls not yet created are
		// never read.
		if(!isIniting)
			{
			// A count error is ignored while the panel is hidden, that is, in the second mode.
			enable = (!nbAttrListener.hasError() || nbAttrPanel.getVisibility() == View.INVISIBLE); 
			if(enable)
				enable = checkControlsValidity() ;
			}
		super.enableOk(enable);
		}
	//---------------------------------------------------------------------------------------------
	//	
	@Override
	public DrawPars getCurrentValues()
		{
		boolean isAuto = isAutoSeed();
		int seed = getRandomSeed();
		// -1 marks the all-unities mode, read back as radioSecond in completeCreateView.
		int nb = -1;
		// An empty count reads as 0, out of bounds, which keeps the first choice.
		if(radioFirst.isChecked())
			nb = nbAttrListener.getEditNumber() == null ? 0 : nbAttrListener.getEditNumber();
		int otherIndex = secondListSpinner.getSelectedItemPosition();
		// Spinner position 0 is the inserted none entry, so position 3 gives index 2 and none
		// gives -1; with no spinner the index is 0.
		int excludesListIndex = spinnerExclude == null ? 0 : spinnerExclude.getSelectedItemPosition()-1;
		return new DrawPars(isAuto,seed,excludesListIndex,otherIndex, nb,0);
		}
	//---------------------------------------------------------------------------------------------
	//	

	@Override
	public int getChildLayout() { return R.layout.command_attribution_panel; }
	@Override
	public String getHelpName(Bundle args) {return "attribution";}
	}
