package com.alvizo.klicktodoX;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of the category drawer: a header row, then one row per category with its icon and task
 * counter.
 */
public class NsMenuAdapter extends ArrayAdapter<NsMenuItemModel> {

	public NsMenuAdapter(Context context) {
		// Resource 0 is never inflated, since getView builds every row itself.
		super(context, 0);
	}

	public void addHeader(String title) {
		add(new NsMenuItemModel(title, 0, true));
	}

	public void addItem(NsMenuItemModel itemModel) {
		add(itemModel);
	}

	@Override
	public int getViewTypeCount() {
		// Two types let the list recycle headers and category rows separately, so a convertView
		// always has the layout for its item's type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).isHeader ? 0 : 1;
	}

	// A header is not clickable, so drawer clicks only ever reach the categories.
	@Override
	public boolean isEnabled(int position) {
		return !getItem(position).isHeader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NsMenuItemModel item = getItem(position);
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(item.isHeader ? R.layout.ns_menu_row_header
					: R.layout.ns_menu_row_counter, parent, false);
		}
		((TextView) view.findViewById(R.id.menurow_title)).setText(item.title);
		// A header row has no icon or counter views to fill.
		if (!item.isHeader) {
			((ImageView) view.findViewById(R.id.menurow_icon)).setImageResource(item.iconRes);
			((TextView) view.findViewById(R.id.menurow_counter)).setText(String.valueOf(item.counter));
		}
		return view;
	}
}
