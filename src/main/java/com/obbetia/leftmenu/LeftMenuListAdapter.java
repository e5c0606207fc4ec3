/*
 * Backs the left-menu device list, where each row shows a device name and the final row is treated
 * as an add-device entry. A tap selects a row through the activity's itemClick. A long press
 * deletes that device through the remote service. The row button either opens the configuration
 * screen or renames the selected device while it is online. A shared selection index is updated by
 * the update listener registered on the activity, by setState and by deletions, and getView reads
 * it to draw the selection marker.
 */
package com.obbetia.leftmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.aidl.Device;
import com.obbetia.data.skyac.ObbetiaAirConditioner;
import com.obbetia.myview.PromptDialog;
import com.obbetia.myview.ReNameDialog;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ACActivity;
import com.obbetia.skyairconditioning.eur.ConfigActivity;
import com.obbetia.skyairconditioning.eur.leftnemuDeviceState;
import com.obbetia.util.MyApplication;

import java.util.List;

public class LeftMenuListAdapter extends BaseAdapter implements leftnemuDeviceState {
	private Context context;
	private Activity activity;
	private LayoutInflater listContainer;
	private List<String> listItems_name;//存放设备名称
	private ReNameDialog dialog;
	/**
	 * Index of the row drawn as selected; getView pulls it back whenever it points at the final
	 * add row.
	 */
	private int select_position;

	/**
	 * Row holder stored in each view's tag, so recycled rows skip findViewById.
	 */
	public final class ListItemView {
		LinearLayout ll_device;
		TextView device_name;
		ImageButton imgbtn_modify;
		ImageView img_state;
	}

	/**
	 * The activity must be an ACActivity, because it is cast here to register the update listener
	 * and later to call itemClick and getLeftMenuList.
	 */
	public LeftMenuListAdapter(Context context, Activity activity,
			List<String> listItems_name) {
		// 创建视图容器并设置上下文
		this.context = context;
		this.listItems_name = listItems_name;
		this.activity = activity;
		this.listContainer = LayoutInflater.from(context);
		((ACActivity) activity).setOnUpdateViewListener(new ACActivity.UpdateViewListener() {
			@Override
			public void UpdateView(String deviceUID) {
				try {
					if (MyApplication.mService != null) {
						List<Device> list = MyApplication.mService.getDevicesList();
						if (list != null) {
							// Every device is checked, so a UID that occurs twice selects the last
							// match; if none matches, the old selection is kept.
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getDeviceUID().equals(deviceUID)) {
									select_position = i;
								}
							}
							LeftMenuListAdapter.this.notifyDataSetChanged();
						}
					}
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	public int getCount() {
		// The count comes from the name list, whose last entry is drawn as the add row.
		return listItems_name.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Binds one row: it reuses or inflates the view, attaches listeners that capture this
	 * position, then sets the name, the button icon and the selection marker.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ListItemView listItemView;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.leftmenu_list_item,
					null);
			MyApplication app = (MyApplication) activity.getApplication();
			app.setTypeface(convertView);
			// 获取控件对象
			listItemView.ll_device = (LinearLayout) convertView.findViewById(R.id.linearLayout_device);
			listItemView.device_name = (TextView) convertView.findViewById(R.id.textView_deviceName);
			listItemView.imgbtn_modify = (ImageButton) convertView.findViewById(R.id.imageButton_modify);
			listItemView.img_state = (ImageView) convertView.findViewById(R.id.imageView_selected);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// Listeners are attached on every bind, because a recycled view would otherwise keep the
		// position of an earlier row.
		listItemView.ll_device.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Positions past the device list, such as the add row, have no device to delete,
				// so the long press is not consumed.
				if (position < MyApplication.list_devices.size()) {
					new PromptDialog(activity, R.style.DeleteDialog, context.getString(R.string.delete_dialog_text)) {
						public void Yesclick() {
							try {
								Device device = MyApplication.list_devices.get(position);
								if (MyApplication.mService.isDeviceOnline(device.getDeviceUID())) {
									MyApplication.mService.disConnectDevice(device);
								}
								MyApplication.mService.deleteDevice(device);
								MyApplication.list_devices = MyApplication.mService.getDevicesList();
								// The list is cleared in place because the adapter holds this same
								// list object, and the activity then refills it from the new
								// device list.
								listItems_name.clear();
								((ACActivity) activity).getLeftMenuList(listItems_name, MyApplication.list_devices);
								System.out.println("device:"+device+" currentDevice:"+ACActivity.currentDevice+" position:"+position+" size:"+MyApplication.list_devices.size());
								if (ACActivity.currentDevice != null&&device.getDeviceUID().equals(ACActivity.currentDevice.getDeviceUID())) {
									// The current device was the deleted one, so the device now at
									// the same index takes over, or the previous one if the
									// deleted row was last. For example, deleting position 2 of 3
									// devices leaves size 2, so index 1 is chosen.
									if(MyApplication.list_devices.size()>0){
										if(position == MyApplication.list_devices.size()){
											ACActivity.currentDevice = MyApplication.list_devices.get(position-1);
										}else{
											ACActivity.currentDevice = MyApplication.list_devices.get(position);
										}
									}else{
										ACActivity.currentDevice = null;
									}

								}
								// A row deleted above the selected one moves the selection up with it.
								if (position < select_position) {
									select_position -= 1;
								}
								// The new current device is connected if it is not already online.
								if (ACActivity.currentDevice != null && !MyApplication.mService.isDeviceOnline(ACActivity.currentDevice.getDeviceUID())) {
									MyApplication.mService.connectDevice(ACActivity.currentDevice);
									Log.d("mbyy",">>> leftmenu connectDevice");
								}
								Intent intent = new Intent("AC_BROADCAST_UPDATETITLE");
								context.sendBroadcast(intent);
								notifyDataSetChanged();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}

						public void Noclick() {
						}
					}.show();
					// Consumed, so the release is not also handled as a click on the row.
					return true;
				}
				return false;
			}
		});

		listItemView.ll_device.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ACActivity) activity).itemClick(position);
			}
		});

		// 设置文字和图片
		listItemView.device_name.setText(listItems_name.get(position));//设备名称
		// The last row is the add entry: it gets the add icon and its marker is hidden.
		if (position == listItems_name.size() - 1) {		//添加设备按钮
			listItemView.imgbtn_modify.setBackgroundResource(R.drawable.leftmenu_add_selector);
			listItemView.img_state.setVisibility(View.INVISIBLE);
		} else {
			listItemView.imgbtn_modify.setBackgroundResource(R.drawable.leftmenu_modify_selector);
		}
		// Example: a list that shrinks to 3 rows while select_position is 2 moves the selection to
		// 1, the last device row. This state change runs on every bind.
		if ((listItems_name.size() - 1) == select_position) {//设备列表数量更新，判断当前设备是否最后一个设备，进行selected位置变换
			select_position -= 1;
		}
		if(select_position == position){
			listItemView.img_state.setVisibility(View.VISIBLE);
			listItemView.img_state.setBackgroundResource(R.drawable.selected);
		}else{
			listItemView.img_state.setVisibility(View.INVISIBLE);
		}

		
		listItemView.imgbtn_modify.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (position == listItems_name.size() - 1) {
					// 跳转到添加配置界面
					Intent intent = new Intent(activity, ConfigActivity.class);
					// The activity is finished after the configuration screen is started, so it
					// does not stay beneath it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					activity.finish();
				} else {
					// Renaming is allowed only on the selected row, and only while the current
					// device is online. Otherwise a prompt is shown instead.
					if (select_position == position) {		//检查位置与选中目标是否相同
						try {
							if (MyApplication.mService.isDeviceOnline(ACActivity.currentDevice.getDeviceUID())) {	//在线才能修改名称
								// 显示修改名称的dialog
								dialog = new ReNameDialog(activity,R.style.ReNameDialog, 
										listItems_name.get(position)) {

									@Override
									public void Yesclick(String name) {
										try {
											ObbetiaAirConditioner sac = new ObbetiaAirConditioner();
											// The new name is sent to the current device as data
											// built by set_WIFI_INFO. The UPDATEVIEW broadcast
											// then carries that device's UID.
											MyApplication.mService.sendData(ACActivity.currentDevice, sac.set_WIFI_INFO(6, dialog.getReName()));
											Intent intent = new Intent("AC_BROADCAST_UPDATEVIEW");
											intent.putExtra("selected_deviceUID", ACActivity.currentDevice.getDeviceUID());
											context.sendBroadcast(intent);

										} catch (RemoteException e) {
											e.printStackTrace();
										}
									}

									public void Noclick() {
									}
								};
								dialog.show();
							} else {
								showNoReNameDialog();		//设备不在线，不能修改名称
							}
						} catch (android.os.RemoteException e) {
							e.printStackTrace();
						}
					} else {
						showNoReNameDialog();		//设备不处于选中状态
					}
				}
			}
		});
		return convertView;
	}

	public interface ItemViewListener {//内部类
		void itemClick(int position);
	}

	/**
	 * Marks the tapped row right away, then redraws so the other rows hide their markers. v must
	 * be a row view from this adapter, because its tag is cast to ListItemView.
	 */
	@Override
	public void setState(View v,int position) {
		// 将position传出,切换点击后的设备状态
		select_position = position;
		final ListItemView listItemView = (ListItemView) v.getTag();
		listItemView.img_state.setBackgroundResource(R.drawable.selected);
		notifyDataSetChanged();
	}

	/**
	 * Informational prompt in which neither button does anything.
	 */
	private void showNoReNameDialog() {
		new PromptDialog(activity, R.style.DeleteDialog, context.getString(R.string.noRename_dialog_text)) {
			public void Yesclick() {

			}

			public void Noclick() {
			}
		}.show();
	}

}
