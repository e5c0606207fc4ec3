package com.obbetia.deviceconnect;

import android.content.Context;

import com.obbetia.myspinner.SpinnerListAdapter;

import java.util.List;

/**
 * Rows of the name choices. Each row view is the TextView itself (ConnectSucceedFragment casts
 * the clicked view to TextView).
 */
public class NewNameListAdapter extends SpinnerListAdapter {

	public NewNameListAdapter(Context context, List<String> listItems) {
		super(context, listItems);
	}
}
