/*
 * Runs a timed device search and shows the air conditioners found as a tappable list. onCreateView
 * asks the bound service to search, takes its current result list and starts a ten-second
 * countdown. Each tick, each discovered_devicelist broadcast and onResume pass that list through
 * getData, which drops other device types and appends rows for UIDs not yet seen, then refresh the
 * adapter. The countdown searches once more midway. When it ends, it moves to
 * ConnectOthersFragment if it holds no list or an empty one. Tapping a row registers that device
 * with the service and opens ACActivity for it.
 */
package com.obbetia.deviceconnect;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetia.aidl.Device;
import com.obbetia.core.TARGET_TYPE;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ACActivity;
import com.obbetia.skyairconditioning.eur.ConfigActivity;
import com.obbetia.skyairconditioning.eur.TitleBarListener;
import com.obbetia.util.MyApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The three row lists must stay the same length and index-aligned: the adapter reads a row's name
 * and its added flag, and a tap its device, by the same position.
 */
@SuppressLint("NewApi")
public class SearchDeviceFragment extends CBaseFragment {
	private ListView listv_name;
	private SearchListAdapter slAdapter;
	/**
	 * Row names. The adapter holds this same list object, so changes here show after
	 * notifyDataSetChanged.
	 */
	private List<String> list_deviceName;
	/**
	 * UIDs already given a row. onResume empties it together with the rows.
	 */
	private Set<String> set = new HashSet<String>();
	private List<Boolean> list_info;
	private Receiver receive;
	/**
	 * Latest device list from the service or a broadcast. getData removes non-AC entries from this
	 * list itself, not from a copy.
	 */
	private List<Device> list_searchDevices;
	private List<Device> list_rowDevices = new ArrayList<Device>();
	private ImageView imgv_loading;
	private TextView tv_result;
	private Animation anim;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cfragment_search_device,
				container, false);
		MyApplication myApp = (MyApplication) getActivity().getApplication();
		myApp.setTypeface(view);
		((ConfigActivity) getActivity()).showTitleBar(true);
		((ConfigActivity) getActivity())
				.setTitleText(getString(R.string.cfSearchDevice_textview));
		((ConfigActivity) getActivity()).showLeftWidget(true);
		((ConfigActivity) getActivity()).setOnClick(new TitleBarListener() {

			@Override
			public void onClickRightButton() {
			}

			@Override
			public void onClickLeftButton() {
				replaceFragment(R.id.Layout_fragment, new HelloFragment());
			}
		});
		listv_name = (ListView) view.findViewById(R.id.listView_devicename);
		list_deviceName = new ArrayList<String>();
		list_info = new ArrayList<Boolean>();
		list_deviceName.add("");
		list_info.add(false);
		if (getActivity() != null) {
			slAdapter = new SearchListAdapter(getActivity(), list_deviceName,
					list_info);
			listv_name.setAdapter(slAdapter);
		}

		listv_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The device that getData put in this row.
				Device whichDevice = list_rowDevices.get(position);
				// The device is registered with the service before ACActivity starts. A
				// RemoteException is only logged, so the activity still opens.
				try {
					MyApplication.mService.addDeviceToList(whichDevice);
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				Intent intent = new Intent(getActivity(), ACActivity.class);
				intent.putExtra("from", "SearchDeviceFragment");
				intent.putExtra("device", whichDevice);

				startActivity(intent);
				// Finishing the host activity means leaving ACActivity does not return to this
				// search.
				getActivity().finish();
			}
		});

		tv_result = (TextView) view.findViewById(R.id.textView_result);
		imgv_loading = (ImageView) view.findViewById(R.id.imageView_loading);
		anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.connect_net_loading);
		imgv_loading.startAnimation(anim);

		try {

			// Without a bound service no search is sent, and list_searchDevices stays null unless
			// a broadcast fills it. The countdown then ends in ConnectOthersFragment.
			if (MyApplication.mService != null) {
				MyApplication.mService.search();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Its first tick is handled on the main thread after onCreateView returns, so it already
		// sees the list fetched below.
		cdtimer.start();
		try {
			list_deviceName.clear();
			list_info.clear();
			if (MyApplication.mService != null) {
				list_searchDevices = MyApplication.mService.getSearchDeviceList();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return view;
	}

	/**
	 * 10000 ms at a 1000 ms interval: about ten ticks, then onFinish.
	 */
	CountDownTimer cdtimer = new CountDownTimer(10000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			if (list_searchDevices != null && list_searchDevices.size() >= 0) {
				listv_name.setVisibility(View.VISIBLE);
				getData();
				slAdapter.notifyDataSetChanged();

			}
			// search again halfway through the countdown
			if (millisUntilFinished / 1000 == 5) {
				// Integer division maps 5000 to 5999 ms left to 5. With one-second ticks the
				// repeat search is therefore sent on a single tick, about halfway through.
				try {
					if (MyApplication.mService != null) {
						MyApplication.mService.search();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFinish() {
			// The loading animation stops only here, whatever the search found.
			anim.cancel();
			imgv_loading.clearAnimation();
			imgv_loading.setVisibility(View.INVISIBLE);
			// A null list means no list was ever obtained, and an empty one (the service never
			// hands over null) that nothing was found: either way the user is sent on to
			// ConnectOthersFragment.
			if (list_searchDevices != null) {
				if (list_searchDevices.size() == 0) {
					fragmentAddToBackStack(R.id.Layout_fragment, new ConnectOthersFragment());
				} else {
					listv_name.setVisibility(View.VISIBLE);
				}
				getData();
				slAdapter.notifyDataSetChanged();
			} else {

				fragmentAddToBackStack(R.id.Layout_fragment,
						new ConnectOthersFragment());
			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the seen UIDs and the rows together lets getData list every device again,
		// at once, without repeating the rows already shown.
		set.clear();
		list_deviceName.clear();
		list_info.clear();
		list_rowDevices.clear();
		if (list_searchDevices != null) {
			getData();
			slAdapter.notifyDataSetChanged();
		}
		// The receiver is registered here and unregistered in onPause, so broadcasts update rows
		// only while the fragment is resumed.
		registerBroadCast();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (receive != null) {
			getActivity().unregisterReceiver(receive);
		}
	}

	/**
	 * Does nothing unless the service is bound. Callers must ensure list_searchDevices is not
	 * null, since size() is called on it directly.
	 */
	private void getData() {
		if (MyApplication.isbindService()) {
			// keep only air conditioners
			if (list_searchDevices.size() > 0) {
				// After a removal, index shrinks and i steps back so the element that moved into
				// slot i is checked. For example, with [AC, TV, AC], TV is removed at i=1, i
				// returns to 0 and then advances to 1, and the second AC is kept.
				for (int i = 0, index = list_searchDevices.size(); i < index; i++) {
					if (!list_searchDevices.get(i).getDeviceType()
							.equals(TARGET_TYPE.AIR_CONDITIONER.getName())) {
						list_searchDevices.remove(i);
						index--;
						i--;
					}
				}
			}
			// add each device only once
			for (int i = 0; i < list_searchDevices.size(); i++) {
				// Set.add returns false for a UID already seen, so two devices with one name
				// get a row each.
				if (set.add(list_searchDevices.get(i).getDeviceUID())) {
					// All three row lists gain one entry together, which keeps them aligned.
					list_deviceName.add(list_searchDevices.get(i)
							.getDeviceName());
					list_info.add(list_searchDevices.get(i).isAdded());
					list_rowDevices.add(list_searchDevices.get(i));
				}
			}
		}
	}

	private void registerBroadCast() {
		receive = new Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obbetia.smartsdk.broadcast.discovered_devicelist");
		filter.addAction("com.obbetia.smartsdk.broadcast.devicelist_changed");
		getActivity().registerReceiver(receive, filter);
	}

	private class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle b = intent.getExtras();
			// Only this action updates rows. The broadcast's deviceList replaces the held list,
			// and getData then adds rows only for UIDs not seen before.
			if (action.equals("com.obbetia.smartsdk.broadcast.discovered_devicelist")) {
				list_searchDevices = b
						.getParcelableArrayList("deviceList");
				listv_name.setVisibility(View.VISIBLE);
				getData();
				slAdapter.notifyDataSetChanged();
			}
		}
	}
}
