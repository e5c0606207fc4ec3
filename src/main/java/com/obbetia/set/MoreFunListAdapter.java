/*
 * Adapter for the three-row list built by MoreFunFragment, where each row shows a title and a
 * MySwitch, and row 2 also inflates an info text. getView binds each row and attaches a listener
 * whose position picks the feature. On a change, the listener updates the flag in MyApplication
 * and saves it through MySharedPreferences. When ACActivity.currentDevice is set, it also sends a
 * command through MyApplication.mService. Positions 0, 1 and 2 are hard-wired to heat, light and
 * temperature unit.
 */
package com.obbetia.set;

import android.content.Context;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetia.data.skyac.ObbetiaAirConditioner;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ACActivity;
import com.obbetia.util.Apis;
import com.obbetia.util.MyApplication;
import com.obbetia.util.MySharedPreferences;
import com.obbetia.views.MySwitch;

import java.util.List;
import java.util.Map;

public class MoreFunListAdapter extends BaseAdapter {

	private LayoutInflater listContainer; // 视图容器
	private List<Map<String, String>> listItems;
	private List<Boolean> listStatus;
	private MyApplication myApp;
	private Context context;
	private DisplayMetrics metrics;

	/**
	 * Each construction calls MySharedPreferences.getSharedPreferences with the name
	 * "MoreFunction". The switch handlers later save through its static saveBooleanValue.
	 */
	public MoreFunListAdapter(Context context,
			List<Map<String, String>> listItems, List<Boolean> listStatus,MyApplication myapp) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		this.listStatus = listStatus;
		metrics = new DisplayMetrics();
		// The display density taken here scales the info text size below.
		metrics = context.getResources().getDisplayMetrics();
		myApp = myapp;
		MySharedPreferences.getSharedPreferences(context,"MoreFunction");
	}

	@Override
	public int getCount() {
		return listItems.size(); // 返回列表的长度
	}

	/**
	 * Rows are read by position from listItems, so no item object or id is exposed.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;

		// A row view is inflated only when there is none to recycle. Its child views are cached in
		// a ListItemView tag so that recycled rows skip the lookups.
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.more_fun_list_item,null);
			
			myApp.setTypeface(convertView);

			// 获取控件对象
			listItemView.txtv_title = (TextView) convertView.findViewById(R.id.textView_title);
			listItemView.mySwitch = (MySwitch) convertView.findViewById(R.id.view_check);
			listItemView.viewStub = (ViewStub) convertView.findViewById(R.id.viewStub_info);
			// 第三项显示附加说明文字
			if (position == 2) {
				View vs = listItemView.viewStub.inflate();
				myApp.setTypeface(vs); 
				TextView info = (TextView) vs
						.findViewById(R.id.textview_viewstub);
				info.setText(Apis.getMapValue(listItems.get(position)));
				// getDimension returns pixels, and dividing by density converts them for
				// setTextSize(float); for example, 60 px at density 2.0 becomes 30.
				info.setTextSize(context.getResources().getDimension(
						R.dimen.set_30_textsize)
						/ metrics.density);
			}
			// 设置控件集到convertView
			convertView.setTag(listItemView);

		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.mySwitch.setStatus(listStatus.get(position));

		// When ACActivity.isHeat is true, the heat row ignores its list status and shows the live
		// MyApplication flag instead. Otherwise the switch is disabled and keeps the list status.
		if (position == 0) {
			if (ACActivity.isHeat) {
				listItemView.mySwitch.setEnable(true);
				if (myApp.getElectricalHeat()) {
					listItemView.mySwitch.setStatus(true);
				} else {
					listItemView.mySwitch.setStatus(false);
				}
			} else {
				listItemView.mySwitch.setEnable(false);
			}

		}
		
		listItemView.txtv_title.setText(Apis.getMapKey(listItems
				.get(position)));
		// A fresh listener is set on every bind, so a recycled switch acts for the row it
		// currently shows.
		listItemView.mySwitch
				.setOnSwitchChangedListener(new MySwitch.OnSwitchChangedListener() {
					@Override
					public void onSwitchChanged(MySwitch obj, int status) {
						switch (position) {
						case 0: // 电加热
							// Heat changes are ignored unless ACActivity.isHeat is set. A status
							// of 1 means on and maps to heat_flag 1.
							if (ACActivity.isHeat) {
								int heat_flag;
								if (status == 1) {
									myApp.setElectricalHeat(true);
									MySharedPreferences.saveBooleanValue("electrical_heat", true);
									heat_flag = 1;
								} else {
									myApp.setElectricalHeat(false);
									heat_flag = 0;
									MySharedPreferences.saveBooleanValue("electrical_heat", false);
								}
								// The flag is stored and saved even when there is no current
								// device; only the send is skipped. A RemoteException is printed
								// without undoing the stored state.
								if (ACActivity.currentDevice != null) {
									try {
										MyApplication.mService.sendData(
												ACActivity.currentDevice,
												ACActivity.sac
														.setAuxiliaryHeating(heat_flag));
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							}

							break;
						case 1: // 灯光
							int light_t;
							if (status == 1) {
								myApp.setLightFlag(true);
								light_t = ObbetiaAirConditioner.LIGHTON;
								MySharedPreferences.saveBooleanValue("light", true);
							} else {
								myApp.setLightFlag(false);
								light_t = ObbetiaAirConditioner.LIGHTOFF;
								MySharedPreferences.saveBooleanValue("light", false);
							}

							if (ACActivity.currentDevice != null) {
								try {
									// The light state is sent as a key code, either LIGHTON or
									// LIGHTOFF.
									MyApplication.mService.sendData(
											ACActivity.currentDevice,
											ACActivity.sac.setKey(light_t));
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
							break;
						case 2: // 摄氏度、华氏度
							int ctof;
							if (status == 1) {
								myApp.setCtoF(true);
								ctof = ObbetiaAirConditioner.CELSIUSTOFAHRENHEIT;

								MySharedPreferences.saveBooleanValue("CelsiustoFahrenheit", true);
							} else {
								myApp.setCtoF(false);
								ctof = ObbetiaAirConditioner.FAHRENHEITTOCELSIUS;
								MySharedPreferences.saveBooleanValue("CelsiustoFahrenheit", false);
							}

							if (ACActivity.currentDevice != null) {
								try {
									MyApplication.mService.sendData(
											ACActivity.currentDevice,
											ACActivity.sac.setKey(ctof));
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}

							break;
						}
						Log.d("MoreFunAdapter", ">>>  mySwitch position == " + position);

					}
				});

		return convertView;
	}

	/**
	 * View holder, cached as the row view's tag.
	 */
	public final class ListItemView { // 自定义控件集合
		TextView txtv_title;
		MySwitch mySwitch;
		ViewStub viewStub;

	}
}
