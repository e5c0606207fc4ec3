/*
 * Shows the screen after a device has joined the network and lets the user give it a name. It sets
 * the configuration activity's title to the device name, fills a list with preset names from a
 * string array, and offers a custom name through a dialog when the user taps the matching row.
 * Every chosen name goes to RenameAndJump. RenameAndJump encodes the name with
 * ObbetiaAirConditioner, sends it to the device through the application-wide service, then opens
 * ACActivity for that device and finishes the host activity. The fragment must be created with the
 * Device set as the "result" parcelable argument.
 */
package com.obbetia.deviceconnect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetia.aidl.Device;
import com.obbetia.data.skyac.ObbetiaAirConditioner;
import com.obbetia.myview.ReNameDialog;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ACActivity;
import com.obbetia.skyairconditioning.eur.ConfigActivity;
import com.obbetia.skyairconditioning.eur.TitleBarListener;
import com.obbetia.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ConnectSucceedFragment extends CBaseFragment {
	private TextView tv_succeed;
	private ListView lv_name;
	private List<String> listItems;
	private ReNameDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cfragment_connect_succeed,
				container, false);

		MyApplication myApp = (MyApplication) getActivity().getApplication();
		myApp.setTypeface(view);
		// getArguments() must be non-null and carry "result". The value is final so the title-bar
		// and list listeners below can capture it.
		final Device device_connect = getArguments().getParcelable("result");
		((ConfigActivity) getActivity()).showTitleBar(true);
		((ConfigActivity) getActivity()).setTitleText(device_connect
				.getDeviceName());
		((ConfigActivity) getActivity()).showLeftWidget(true);
		((ConfigActivity) getActivity())
				.setOnClick(new TitleBarListener() {

					@Override
					public void onClickRightButton() {
						
					}

					@Override
					public void onClickLeftButton() {
						// The left title-bar button replaces this screen with the device search
						// screen; it does not go through the back stack.
						replaceFragment(R.id.Layout_fragment,
								new SearchDeviceFragment());
					}
				});
		tv_succeed = (TextView) view.findViewById(R.id.textView_succeed);
		tv_succeed.setText(getString(R.string.cfConnectNet_succeed_title)
				+ device_connect.getDeviceName()
				+ getString(R.string.cfConnectNet_succeed_title));
		lv_name = (ListView) view.findViewById(R.id.listView_name);

		listItems = new ArrayList<String>();

		// Copies each preset in array order, so a list position equals its index in the array.
		String strings[] = getResources().getStringArray(R.array.new_name);
		for (int i = 0; i < strings.length; i++) {
			listItems.add(strings[i]);
		}
		lv_name.setAdapter(new NewNameListAdapter(getActivity(), listItems));
		lv_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked row is cast straight to TextView, so each row view the adapter
				// returns must be a TextView.
				String str_name = ((TextView) view).getText().toString();
				// Only the row whose text equals the "defined" string opens the naming dialog. Any
				// other row's text is used directly as the new name.
				if (str_name != null
						&& str_name
								.equals(getString(R.string.cfConnectNet_succeed_defined))) {
					dialog = new ReNameDialog(getActivity(),
							R.style.ReNameDialog, device_connect
									.getDeviceName()) {

						@Override
						public void Yesclick(String name) {
							// Takes the name typed into the dialog. Noclick does nothing, so
							// cancelling leaves the user on this list.
							RenameAndJump(device_connect, dialog.getReName());
						}

						@Override
						public void Noclick() {

						}
					};
					dialog.show();

				} else {
					RenameAndJump(device_connect, str_name);
				}

			}

		});
		return view;
	}

	/**
	 * Sends the rename command built by set_WIFI_INFO(6, deviceName) for this device, then
	 * navigates to the control screen.
	 */
	private void RenameAndJump(Device device, String deviceName) {
		
		try {
			byte[] sendDataBytes;
			ObbetiaAirConditioner sac = new ObbetiaAirConditioner();
			sendDataBytes = sac.set_WIFI_INFO(6, deviceName);
			// A RemoteException is only printed, so navigation below happens whether or not the
			// rename reached the device.
			MyApplication.mService.sendData(device, sendDataBytes);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		//跳转到相应机型界面
		Intent intent = new Intent(getActivity(), ACActivity.class);
		// Tags the launch with this fragment's name alongside the device parcelable.
		intent.putExtra("from", "ConnectSucceedFragment");
		intent.putExtra("device", device);
		startActivity(intent);
		// Finishes the configuration activity so it is removed and does not stay behind
		// ACActivity.
		getActivity().finish();
	}

}
