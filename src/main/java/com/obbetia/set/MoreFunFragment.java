/*
 * Builds the list shown on this settings page: three rows of titles with optional info text, plus
 * a parallel list of starting switch states read from MyApplication. Both lists are passed to
 * MoreFunListAdapter. Row order is fixed and the adapter depends on it: row 0 is the
 * electrical-heat switch, row 1 the light switch, and row 2 the Celsius/Fahrenheit switch, the
 * only row with info text. The title bar's left button returns to a new SetFragment.
 */
package com.obbetia.set;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.SetActivity;
import com.obbetia.skyairconditioning.eur.TitleBarListener;
import com.obbetia.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MoreFunFragment extends SBaseFragment {

	private ListView list_more;
	private List<Map<String, String>> listItem;
	private MyApplication myApp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{

		View view = inflater.inflate(R.layout.sfragment_more_fun, container, false);

		// 获取标题栏并对其进行设置
		// 标题栏文字
		((SetActivity) getActivity()).setTitleText(getString(R.string.sfSet_item_2));
		((SetActivity) getActivity()).showLeftWidget(true);
		// 设置左右按钮点击事件
		((SetActivity) getActivity()).setOnClick(new TitleBarListener() {
			@Override
			public void onClickRightButton() {
				return;
			}

			@Override
			public void onClickLeftButton() {
				replaceFragment(R.id.Layout_fragment, new SetFragment());
				return;
			}
		});
		// MyApplication supplies both the typeface applied to the inflated view and the stored
		// on/off flags read below.
		myApp = (MyApplication) getActivity().getApplication();
		myApp.setTypeface(view);

		list_more = (ListView) view.findViewById(R.id.listView_fun);
		// lis_status stays index-aligned with listItem: entry i is the starting switch state for
		// row i.
		List<Boolean> lis_status = new ArrayList<Boolean>();
		listItem = new ArrayList<Map<String, String>>();

		// Each row map holds one entry, with the title as key and the info text as value. An empty
		// value marks a row with no info.
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put(getString(R.string.sfSet_MoreFun_item_2), "");
		listItem.add(map2);
		Log.d("MoreFun", ">>>action :" + myApp.getElectricalHeat());
		lis_status.add(myApp.getElectricalHeat());

		Map<String, String> map4 = new HashMap<String, String>();
		map4.put(getString(R.string.sfSet_MoreFun_item_4), "");
		listItem.add(map4);
		lis_status.add(myApp.getLightFlag());

		Map<String, String> map5 = new HashMap<String, String>();
		map5.put(getString(R.string.sfSet_MoreFun_item_5),
				getString(R.string.sfSet_MoreFun_item_5_info));
		listItem.add(map5);
		lis_status.add(myApp.getCtoF());

		list_more.setAdapter(new MoreFunListAdapter(getActivity(), listItem,
				lis_status, myApp));
		return view;
	}
}
