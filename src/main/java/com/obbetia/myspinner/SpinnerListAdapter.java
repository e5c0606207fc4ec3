package com.obbetia.myspinner;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetia.util.MyApplication;

import java.util.List;

/**
 * Rows of the spinner dropdowns and of the other string lists: one TextView per string, built
 * in code; the row view is the TextView itself.
 */
public class SpinnerListAdapter extends BaseAdapter {
	private Context context;
	private List<String> listItems;

	public SpinnerListAdapter(Context context, List<String> listItems) {
		this.context = context;
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					context.getResources().getDisplayMetrics());
			textView.setPadding(padding, padding, padding, padding);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// the lists' backgrounds are white
			textView.setTextColor(Color.DKGRAY);
			MyApplication.getInstance().setTypeface(textView);
		}
		textView.setText(listItems.get(position));
		return textView;
	}
}
