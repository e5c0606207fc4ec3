/*
 * Shows the settings menu: a column of included rows, each a LinearLayout holding a TextView,
 * which this fragment titles and routes through its own onClick. Most rows replace this fragment
 * in the R.id.Layout_fragment container with a sub-screen, while the guide and scan rows start
 * activities instead. The title bar's left button finishes the hosting activity, and newInstance
 * shares one static instance across calls.
 */
package com.obbetia.set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ConfigActivity;
import com.obbetia.skyairconditioning.eur.GuidePageActivity;
import com.obbetia.skyairconditioning.eur.SetActivity;
import com.obbetia.skyairconditioning.eur.TitleBarListener;
import com.obbetia.util.MyApplication;
import com.zxing.activity.CaptureActivity;

@SuppressLint("NewApi")
public class SetFragment extends SBaseFragment implements android.view.View.OnClickListener {

	private LinearLayout ll_usercard;
	private LinearLayout ll_repaircard;
	private LinearLayout ll_electronic_directions;
	private LinearLayout ll_more;
	private LinearLayout ll_introduce;
	private LinearLayout ll_about;
	private LinearLayout ll_QRC;
	private LinearLayout ll_ScanQRC;
	private LinearLayout ll_updata;
	
	private TextView tv_usercard;
	private TextView tv_repaircard;
	private TextView tv_electronic_directions;
	private TextView tv_more;
	private TextView tv_introduce;
	private TextView tv_about;
	private TextView tv_QRC;
	private TextView tv_ScanQRC;

	/**
	 * Set only by newInstance; fragments built elsewhere with new SetFragment() do not touch it.
	 */
	public static SetFragment instance;

	/**
	 * Creates the shared instance on the first call and reuses it afterwards, replacing its
	 * arguments each time with a Bundle that holds index.
	 */
	public static SetFragment newInstance(int index) {
		if (instance == null)
			instance = new SetFragment();

		Bundle args = new Bundle();
		args.putInt("index", index);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sfragment_set, container, false);
		MyApplication myApp = (MyApplication) getActivity().getApplication();
		myApp.setTypeface(view);
		// 获取标题栏并对其进行设置
		// 标题栏文字
		((SetActivity) getActivity()).setTitleText(getString(R.string.sfSet_text));
		((SetActivity) getActivity()).showLeftWidget(true);
		// 设置左右按钮点击事件
		((SetActivity) getActivity()).setOnClick(new TitleBarListener() {
			@Override
			public void onClickRightButton() {
				return;
			}

			@Override
			public void onClickLeftButton() {
				// Leaving the menu closes the hosting activity instead of returning to another
				// fragment.
				getActivity().finish();
				return;
			}
		});

		// Arguments may be absent, as for fragments made with new SetFragment(). getString returns
		// null when "set_option" is missing, hence the second check.
		if (this.getArguments() != null) {
			String setop = this.getArguments().getString("set_option");
			if (setop != null && setop.equals("update")) {

			}
		}

		ll_usercard = (LinearLayout) view.findViewById(R.id.include_usercard);
		ll_repaircard = (LinearLayout) view.findViewById(R.id.include_repaircard);
		ll_electronic_directions = (LinearLayout) view.findViewById(R.id.include_electronic_directions);
		ll_more = (LinearLayout) view.findViewById(R.id.include_more);
		ll_introduce = (LinearLayout) view.findViewById(R.id.include_introduce);
		ll_about = (LinearLayout) view.findViewById(R.id.include_about);
		ll_QRC = (LinearLayout) view.findViewById(R.id.include_QRC);
		ll_updata = (LinearLayout) view.findViewById(R.id.linearLayout_updata);
		ll_ScanQRC = (LinearLayout) view.findViewById(R.id.include_ScanQRC);

		// Every included row uses the same inner id, R.id.textView, so each lookup starts from its
		// own row layout. Searching from view would return the same first TextView for all of
		// them.
		tv_usercard = (TextView) ll_usercard.findViewById(R.id.textView);
		tv_repaircard = (TextView) ll_repaircard.findViewById(R.id.textView);
		tv_electronic_directions = (TextView) ll_electronic_directions.findViewById(R.id.textView);
		tv_more = (TextView) ll_more.findViewById(R.id.textView);
		tv_introduce = (TextView) ll_introduce.findViewById(R.id.textView);
		tv_about = (TextView) ll_about.findViewById(R.id.textView);
		tv_QRC = (TextView) ll_QRC.findViewById(R.id.textView);
		tv_ScanQRC = (TextView) ll_ScanQRC.findViewById(R.id.textView);

		// The user-card and repair-card rows are grayed here and made unclickable below.
		tv_usercard.setText(getString(R.string.sfSet_item_8));
		tv_usercard.setTextColor(Color.GRAY);
		tv_repaircard.setText(getString(R.string.sfSet_item_9));
		tv_repaircard.setTextColor(Color.GRAY);
		tv_electronic_directions.setText(getString(R.string.sfSet_item_10));
		tv_more.setText(getString(R.string.sfSet_item_2));
		tv_introduce.setText(getString(R.string.sfSet_item_3));
		tv_about.setText(getString(R.string.sfSet_item_5));
		tv_QRC.setText(getString(R.string.sfSet_item_6));
		tv_ScanQRC.setText(getString(R.string.sfSet_item_7));
		
		ll_usercard.setOnClickListener(this);
		// setClickable(false) must come after setOnClickListener, which makes a view clickable
		// again; in the other order the row would still respond.
		ll_usercard.setClickable(false);
		ll_repaircard.setOnClickListener(this);
		ll_repaircard.setClickable(false);
		ll_electronic_directions.setOnClickListener(this);
		ll_more.setOnClickListener(this);
		ll_introduce.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		ll_QRC.setOnClickListener(this);
		ll_updata.setOnClickListener(this);
		ll_ScanQRC.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches on the clicked row's view id; ids with no case here fall through with no
		// action.
		switch (v.getId()) {
		case R.id.include_usercard:
			replaceFragment(R.id.Layout_fragment, new UserCardFragment());
			break;
		case R.id.include_electronic_directions:
			replaceFragment(R.id.Layout_fragment, new InstructionManual());
			break;
		case R.id.include_more:
			replaceFragment(R.id.Layout_fragment, new MoreFunFragment());
			break;
		case R.id.include_introduce:
			// Opens the guide as a separate activity and leaves this fragment in place.
			intent = new Intent(getActivity(),GuidePageActivity.class);
			intent.putExtra("From", "set");
			getActivity().startActivity(intent);
			break;
		case R.id.include_about:
			replaceFragment(R.id.Layout_fragment, new AboutUsFragment());
			break;
		case R.id.include_QRC:
			replaceFragment(R.id.Layout_fragment, new ShareQRCFragment());
			break;
		case R.id.include_ScanQRC:
			intent = new Intent(getActivity(),
					CaptureActivity.class);
			// Started from the activity, so the scan result goes to the hosting activity's
			// onActivityResult under ConfigActivity.requestCode, not to this fragment.
			getActivity().startActivityForResult(intent, ConfigActivity.requestCode);
			break;
		}
	}
}
