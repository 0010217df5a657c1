/*
 * Shows a checkable list of names and returns the chosen ones as a String array. showBox packs the
 * names, the list name and the title and label string ids into the arguments. processCreateView
 * reads them back, creates the adapter over the shared selecteds set and wires the toggling. Every
 * change to selecteds is followed by enableButtons and notifyDataSetChanged, so the button states
 * and the adapter follow the set. cancelOnOk always returns false, so Ok always reports.
 */
package symeto.schikzal.commands;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TreeSet;

import symeto.schikzal.R;
import symeto.schikzal.adapters.CheckedListAdapter;
import symeto.schikzal.root.FragmentedActivity;

public class CommandAddList extends BaseCommand
	{
	/**
	 	 Dialog of command_add_list_panel.
	 	*/
	static public void showBox(FragmentedActivity root,int reqCode, String[] names,String selectName, int titleId, int selectTextId)
		{
		Bundle args = new Bundle();
		args.putStringArray("Key list", names);
		args.putString("Key name", selectName);
		args.putInt("Key title", titleId);
		args.putInt("Key tag", selectTextId);
		CommandAddList fragm = new CommandAddList();
		root.showCommandFragment(fragm,reqCode,args);
		}
	//---------------------------------------------------------------------------------------------
	//	
    static public String getListName(Bundle args)
		{
		// Reads the list name from a bundle built by showBox, such as the arguments handed back
		// with the Ok result.
		return args.getString("Key name");
		}
	//---------------------------------------------------------------------------------------------
	//	
    //---------------------------------------------------------------------------------------------
	//	Lists
	public TreeSet<Integer> selecteds;
	public View btn_select_all;
	public View btn_deselect_all;
    public String[] descriptors;
	/**
	 * Built over the same selecteds set that the click handlers change, so only
	 * notifyDataSetChanged is needed after each change.
	 */
	public CheckedListAdapter adapter;
	//---------------------------------------------------------------------------------------------
	//	
	@Override
	public Object getCurData()
		{
		ArrayList<String> result = new ArrayList<>();
		// TreeSet iterates indices in ascending order, so the result follows list order;
		// selections {2, 0} give descriptors[0], then descriptors[2].
		for(Integer index : selecteds)
			result.add(descriptors[index]);
		return result.toArray(new String[0]);
		}
	@Override
	public void processCreateView(Bundle savedState, Bundle args)
		{
		int title = args.getInt("Key title");
		((TextView)frame.findViewById(R.id.textView_title_header)).setText(title);
		String listName = args.getString("Key name");
		((TextView)frame.findViewById(R.id.textView_title)).setText(listName);
		int tag = args.getInt("Key tag");
		((TextView)frame.findViewById(R.id.textViewSelect)).setText(tag);
		
		// A fresh empty set on each view creation; savedState is not read here, so a recreated
		// dialog starts with nothing selected.
		selecteds = new TreeSet<>();
		descriptors = args.getStringArray("Key list");
		btn_select_all = frame.findViewById(R.id.btn_select_all);
		btn_select_all.setOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(View v)
				{
				// Adds every index, and indices already present are ignored by the set.
				for( int index = 0; index<descriptors.length; index++)
					selecteds.add(index);
				enableButtons();
				adapter.notifyDataSetChanged();
				}});
		btn_deselect_all = frame.findViewById(R.id.btn_deselect_all);
		btn_deselect_all.setOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(View v)
				{
				selecteds.clear();
				enableButtons();
				adapter.notifyDataSetChanged();
				}});

		ListView lv = frame.findViewById(R.id.listView1);
		adapter = new CheckedListAdapter(getContext(), descriptors, selecteds);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
			@Override
			public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) 
				{
				// remove returns false when the index was absent, so one call either deselects or
				// falls through to select.
				if(!selecteds.remove(position)) // toggle the selection
					selecteds.add(position); 
				enableButtons();
				adapter.notifyDataSetChanged();
				}});

		// Initial state with nothing selected: select all is enabled, while deselect all and Ok
		// are disabled.
		enableButtons();
		}
	public final void enableButtons() 
		{
		// Select all stays enabled until every index is in the set.
		btn_select_all.setEnabled(selecteds.size() < descriptors.length);
		btn_deselect_all.setEnabled(!selecteds.isEmpty());
		// Ok requires at least one selected name.
		enableOk(!selecteds.isEmpty());
		}
	//---------------------------------------------------------------------------------------------
	//	
	@Override
	public boolean cancelOnOk(Object result)
		{
		// Always false, so even an unchanged selection is reported.
		return false;
		}

	@Override
	public String getHelpName(Bundle args) {return "add_list";}
	@Override
	public int getChildLayout() { return R.layout.command_add_list_panel; }
	}
