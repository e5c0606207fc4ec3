/*
 * Builds the reservation menu screen. On view creation it sets the host activity's title bar
 * (title text, visible left button, click handling), then finds six included rows and gives each
 * its label and a grey text colour. The host must be a ReservationActivity, because the activity
 * is cast to that type three times before any view is set up; any other host fails with a
 * ClassCastException. Rows are only configured here; no row is given a click handler in this file.
 */
package com.obbetia.reservation;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.BaseFragment;
import com.obbetia.skyairconditioning.eur.ReservationActivity;
import com.obbetia.skyairconditioning.eur.TitleBarListener;

public class ReservationFragment extends BaseFragment implements
		View.OnClickListener {

	private LinearLayout ll_install;
	private LinearLayout ll_repair;
	private LinearLayout ll_knowledge;
	private LinearLayout ll_mailbox;
	private LinearLayout ll_progress;
	private LinearLayout ll_policy;
	
	private TextView tv_install;
	private TextView tv_repair;
	private TextView tv_knowledge;
	private TextView tv_mailbox;
	private TextView tv_progress;
	private TextView tv_policy;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Passing false for attachToRoot leaves adding the view to the fragment framework, which
		// attaches the returned view to the container itself.
		View view = inflater.inflate(R.layout.rfragment_reservation, container,
				false);

		((ReservationActivity) getActivity())
				.setTitleText(getString(R.string.leftmenu_reservation_text));
		((ReservationActivity) getActivity()).showLeftWidget(true);
		((ReservationActivity) getActivity())
				.setOnClick(new TitleBarListener() {

					// Right button taps reach this empty handler, so they have no effect on this
					// screen.
					@Override
					public void onClickRightButton() {

					}

					@Override
					public void onClickLeftButton() {
						// The left button finishes the whole host activity, not only this
						// fragment, so the user leaves the reservation screen entirely.
						getActivity().finish();
					}
				});

		// Each id names an included row layout, and the lookup returns that row's root, so each
		// included root must be a LinearLayout or the cast fails.
		ll_install = (LinearLayout) view.findViewById(R.id.include_install);
		ll_repair = (LinearLayout) view.findViewById(R.id.include_repair);
		ll_knowledge = (LinearLayout) view.findViewById(R.id.include_knowledge);
		ll_mailbox = (LinearLayout) view.findViewById(R.id.include_mailbox);
		ll_progress = (LinearLayout) view.findViewById(R.id.include_progress);
		ll_policy = (LinearLayout) view.findViewById(R.id.include_policy);
		
		// All six rows reuse the same child id textView, so the lookup is scoped to each row;
		// searching from the fragment's root view would return the first row's label every time.
		tv_install = (TextView) ll_install.findViewById(R.id.textView);
		tv_repair = (TextView) ll_repair.findViewById(R.id.textView);
		tv_knowledge = (TextView) ll_knowledge.findViewById(R.id.textView);
		tv_mailbox = (TextView) ll_mailbox.findViewById(R.id.textView);
		tv_progress = (TextView) ll_progress.findViewById(R.id.textView);
		tv_policy = (TextView) ll_policy.findViewById(R.id.textView);

		// Labels map in order: install gets item 1, repair item 2, and so on to policy with item
		// 6.
		tv_install.setText(getString(R.string.reservation_item_1));
		tv_repair.setText(getString(R.string.reservation_item_2));
		tv_knowledge.setText(getString(R.string.reservation_item_3));
		tv_mailbox.setText(getString(R.string.reservation_item_4));
		tv_progress.setText(getString(R.string.reservation_item_5));
		tv_policy.setText(getString(R.string.reservation_item_6));

		// Every label gets the same grey colour, set after its text.
		tv_install.setTextColor(getResources().getColor(R.color.grgray));
		tv_repair.setTextColor(getResources().getColor(R.color.grgray));
		tv_knowledge.setTextColor(getResources().getColor(R.color.grgray));
		tv_mailbox.setTextColor(getResources().getColor(R.color.grgray));
		tv_progress.setTextColor(getResources().getColor(R.color.grgray));
		tv_policy.setTextColor(getResources().getColor(R.color.grgray));

		return view;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}
}
