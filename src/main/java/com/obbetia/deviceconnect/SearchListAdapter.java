/*
 * Binds two index-aligned lists, device names and added flags, to search result rows. Each row
 * shows the name and a status text chosen by the flag. The adapter keeps the caller's list
 * objects, so a caller changes rows by mutating those lists and calling notifyDataSetChanged. The
 * row count follows the name list alone.
 */
package com.obbetia.deviceconnect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.util.MyApplication;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {

	public final class ListItemView {
		public TextView device_name;
		public TextView device_info;
	}

	private Context context;
	private List<String> listItems;
	private List<Boolean> listItems_info;
	private LayoutInflater listContainer;

	public SearchListAdapter(Context context, List<String> listItems,
			List<Boolean> listItems_info) {
		this.context = context;
		this.listItems = listItems;
		this.listItems_info = listItems_info;
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item object and every ID is 0, so the list's owner resolves clicks by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;

		// Inflates a new row and caches its two TextViews in a ListItemView tag. Recycled rows
		// reuse that tag instead of looking the views up again.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.search_list_item, null);
			MyApplication myApp = new MyApplication();
			myApp.setTypeface(convertView);
			listItemView.device_name = (TextView) convertView
					.findViewById(R.id.textView_device);
			listItemView.device_info = (TextView) convertView
					.findViewById(R.id.textView_info);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.device_name.setText(listItems.get(position));
		// A true flag shows the added text in gray and a false flag the addible text in red. The
		// flag list must be at least as long as the name list, since both are read at the same
		// position.
		if (listItems_info.get(position)) {
			listItemView.device_info.setText(context
					.getString(R.string.device_added));
			listItemView.device_info.setTextColor(context.getResources()
					.getColor(R.color.AC_color_gray));
		} else {
			listItemView.device_info.setText(context
					.getString(R.string.device_addible));
			listItemView.device_info.setTextColor(context.getResources()
					.getColor(R.color.AC_color_red));
		}

		return convertView;
	}
}
