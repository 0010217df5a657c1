/*
 * Renders each string of an array as a row with a check box image. A row shows as checked, with a
 * highlighted background, when its position is in the selected set. The set is stored by
 * reference, so changes made through the same reference appear the next time a row is drawn.
 */
package symeto.schikzal.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.TreeSet;

import symeto.schikzal.R;

public class CheckedListAdapter extends ArrayAdapter<String> {
	public String[] descriptors;
	/**
	 * Holds indices into descriptors, not the strings themselves; row 2 is checked only if the set
	 * contains 2.
	 */
	public TreeSet<Integer> selecteds;

	public CheckedListAdapter(Context context, String[] descriptors, TreeSet<Integer> selecteds)
	{
		super(context, R.layout.edit_size_textview, descriptors);
		this.descriptors=descriptors;
		this.selecteds= selecteds;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if(view==null)
		{
			view = View.inflate(getContext(), R.layout.add_list_line, null);
		}
		
		TextView textv = view.findViewById(R.id.textView_add_list);
		textv.setText(descriptors[position]);
		
		boolean checked=selecteds.contains(position);
		ImageView boxv = view.findViewById(R.id.btn_ok);
		boxv.setImageResource(checked ?  R.mipmap.box_check: R.mipmap.box );

		// Unchecked rows must clear their background because a recycled view may still carry the
		// highlight of a checked row it showed before.
		if(checked)
			view.setBackgroundResource(R.color.list_selection);
		else
			view.setBackground(null);
		
		return view;
	}

}
