package com.obbetia.deviceconnect;

import android.content.Context;

import com.obbetia.myspinner.SpinnerListAdapter;

import java.util.ArrayList;

/**
 * Rows of the access points found. The list is kept by reference, so the caller changes it and
 * calls notifyDataSetChanged.
 */
public class SearchACAPListAdapter extends SpinnerListAdapter {

	public SearchACAPListAdapter(Context context, ArrayList<String> listItems) {
		super(context, listItems);
	}
}
