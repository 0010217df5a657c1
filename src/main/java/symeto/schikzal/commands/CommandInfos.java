/*
 * Shows a read-only dialog of labelled values. Each showInfos overload turns a ListInfo,
 * DomainInfo or ResultInfo into two parallel arrays, header string ids and value strings, and
 * passes them to the first overload, which bundles them. processCreateView adds one row for each
 * non-null value, paired with the header at the same index. The dialog edits nothing: getCurData
 * returns null and cancelOnOk returns true.
 */
package symeto.schikzal.commands;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import symeto.schikzal.R;
import symeto.schikzal.common.Helpers;
import symeto.schikzal.model.DomainInfo;
import symeto.schikzal.model.ListInfo;
import symeto.schikzal.results.ResultInfo;
import symeto.schikzal.root.FragmentedActivity;

public class CommandInfos extends BaseCommand {

	/**
	 * Shared by every row: full width, wrapped height, aligned to the start and top.
	 */
	public LinearLayout.LayoutParams layoutParams;

	/**
	 * headers and values must be parallel, with headers at least as long as values. The request
	 * code is always 0.
	 */
	public static void showInfos(FragmentedActivity context, int title, int[] headers, String[] values) {
		Bundle args = new Bundle();
		args.putInt("Key title", title);
		args.putIntArray("Key list", headers);
		args.putStringArray("Key map", values);
		CommandInfos dlg = new CommandInfos();
		context.showCommandFragment(dlg, 0, args);
	}

	public static void showInfos(FragmentedActivity context, ListInfo listInfo) {
		// A null category marks an excludes list. The two header arrays differ only in their title
		// and list-name entries.
		boolean isItemsList = listInfo.category != null;
		int title = isItemsList ? R.string.items_list_infos : R.string.excludes_list_infos;
		int[] headers = isItemsList ?
				new int[]{R.string.domain_name, R.string.items_list_name, R.string.category, R.string.presentation_options, R.string.items_count, R.string.unities_of_items, R.string.comments} :
					new int[]{R.string.domain_name, R.string.excludes_list_name, R.string.category, R.string.presentation_options, R.string.items_count, R.string.unities_of_items, R.string.comments};
		String category = isItemsList ? listInfo.category : null;
		String options = isItemsList ? listInfo.options : null;
		// Any value set to null here drops its row, so empty comments, negative counts, and
		// category, options and unities for excludes lists are not shown.
		String comments = Helpers.isNullOrEmpty(listInfo.comments) ? null : listInfo.comments;
		String itemsCount = listInfo.itemsCount <  0 ? null : String.valueOf(listInfo.itemsCount);
		String unities = listInfo.unities <  0  || !isItemsList ? null : String.valueOf(listInfo.unities);
		String[] values = {listInfo.domainName, listInfo.listName, category, options, itemsCount, unities, comments};
		showInfos(context, title, headers, values);
	}

	public static void showInfos(FragmentedActivity context, DomainInfo domainInfo) {
		int[] infosTitles = domainInfo.infosTitles();
		String categories = null;
		if (domainInfo.categories != null) {
			StringBuilder buf = new StringBuilder();
			// Each category is followed by a space, so ["a","b"] gives "a b " with a trailing
			// space. Null categories give no row.
			for (String category : domainInfo.categories) {
				buf.append(category);
				buf.append(' ');
			}
			categories = buf.toString();
		}
		// There are six values, so infosTitles must supply headers in the same order.
		String[] values = new String[]{domainInfo.domainName, categories, domainInfo.options, domainInfo.getTimeString(), domainInfo.getWarningMsg(), domainInfo.getNotEmptyComments()};
		showInfos(context, R.string.domain_infos, infosTitles, values);
	}

	public static void showInfos(FragmentedActivity context, ResultInfo resultInfo) {
		showInfos(context, R.string.result_infos, resultInfo.infosTitles(), resultInfo.infosTexts());
	}

	@Override
	public int getChildLayout() {
		return R.layout.command_infos_panel;
	}

	@Override
	public void processCreateView(Bundle savedInstanceState, Bundle args) {
		int title = args.getInt("Key title");
		int[] headers = args.getIntArray("Key list");
		String[] values = args.getStringArray("Key map");
		
		TextView titreView = frame.findViewById(R.id.textView_title_header);
		titreView.setText(title);
		
		LinearLayout linearList = frame.findViewById(R.id.linear_list);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = GravityCompat.START | Gravity.TOP;

		// Null values are skipped, but i still indexes headers, so each header stays paired with
		// its value.
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null)
				continue;
			// Helpers styles the header with " : " appended, followed by the value.
			SpannableString span = Helpers.spanHeaderedText(getContext(), getString(headers[i]) + " : ", values[i]);
			// The row is inflated with no parent, so the layoutParams passed to addView decide its
			// layout.
			View rowView = View.inflate(getContext(), R.layout.info_text_view, null);
			TextView tv = rowView.findViewById(R.id.info_textView);
			tv.setText(span);
			linearList.addView(rowView, layoutParams);
		}
	}
	
	@Override
	public boolean cancelOnOk(Object rv) {
		return true;
	}

	@Override
	public Object getCurData() {
		return null;
	}

	@Override
	public String getHelpName(Bundle args) {
		return "infos";
	}

}
