/*
 * Common base for the settings fragments. It adds only containerViewId, the R.id.Layout_fragment
 * container id, to BaseFragment.
 */
package com.obbetia.set;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.BaseFragment;

@SuppressLint("NewApi")
public class SBaseFragment extends BaseFragment {

	public static final int containerViewId = R.id.Layout_fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
