/*
 * Drives the waiting screen while a device is being put onto the user's Wi-Fi. If arguments carry
 * an SSID and password, a connectTask runs a TCPClient in the background. Each message it receives
 * reaches resolveJson on a fresh thread. A "scanning" status is answered with the credentials, and
 * a "connecting" status stops the client and rejoins the phone to that network, falling back to a
 * manual Wi-Fi dialog. Meanwhile cdtimer posts ticks to the handler, which counts down on screen,
 * triggers a device search every fifth tick, and moves to ConnectFailFragment on timeout. A
 * Receiver registered in onStart watches SDK broadcasts and opens ACActivity when a matching or
 * configured device is found or comes online; the same matching runs again after the user returns
 * from the system Wi-Fi settings.
 */
package com.obbetia.deviceconnect;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.obbetia.aidl.Device;
import com.obbetia.myview.ManualConnectWiFiDialog;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ACActivity;
import com.obbetia.skyairconditioning.eur.ConfigActivity;
import com.obbetia.skyairconditioning.eur.TitleBarListener;
import com.obbetia.util.CountDownTimer;
import com.obbetia.util.MyApplication;
import com.obbetia.util.Utility;
import com.obbetia.wificonnecter.WiFiConnecter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ConnectingFragment extends CBaseFragment implements
		View.OnClickListener {
	private TextView tv_time;

	/**
	 * Seconds left, shown in tv_time. onStart resets it to TIME and each handler tick lowers it by
	 * one.
	 */
	private int wait_time = 100;
	private final int TIME = 100;
	private ImageView imgv_loading;
	private Animation animation;
	private Button btn_cancel;
	private Receiver receiveBroadCast;
	private IntentFilter filter;
	/**
	 * Ensures the configured device is added and connected at most once, even if configure_status
	 * arrives repeatedly.
	 */
	private boolean isConfigure = false;
	/**
	 * Set by WiFiConnecter's onSuccess. Once true, a later onFailure shows no prompt.
	 */
	private boolean isAutoSuccess = false;

	private String wifi_ssid;
	private String wifi_password;
	private Device device;
	private TCPClient mTcpClient = null;
	private connectTask conctTask = null;
	private WiFiConnecter wificonnect;
	private ManualConnectWiFiDialog dialog;
	private List<Device> list_searchDevices;// 搜索到的智能设备信息
	private String user;
	private String password;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The check comes before the decrement. The first tick sees 100, searches, then
				// shows 99; searches follow at 95, 90 and so on.
				if ((wait_time % 5 == 0) && (MyApplication.mService != null)) {

					// 在SDK初始化成功之后一直再發廣播搜索
					try {
						MyApplication.mService.search();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				wait_time--;
				tv_time.setText("" + wait_time);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * The duration is read from wait_time when the field is initialised (100 × 1000 = 100000), so
	 * resetting wait_time in onStart does not change it.
	 */
	CountDownTimer cdtimer = new CountDownTimer(wait_time * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onFinish() {
			// getString needs an attached fragment, so the toast is skipped when detached. The
			// jump to the failure screen still runs.
			if (isAdded()) {
				Toast.makeText(getActivity(),
						getString(R.string.cfConnectNet_connect_timeout),
						Toast.LENGTH_SHORT).show();
			}
			jumpToFailFragment();
		}

	};

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.e("----------------ConnectingFragment----------------------");
		View view = inflater.inflate(R.layout.cfragment_connecting, container,
				false);
		MyApplication myApp = (MyApplication) getActivity().getApplication();
		myApp.setTypeface(view);
		((ConfigActivity) getActivity())
				.setTitleText(getString(R.string.cfConneting_title));
		((ConfigActivity) getActivity()).showLeftWidget(true);
		((ConfigActivity) getActivity())
				.setOnClick(new TitleBarListener() {

					@Override
					public void onClickRightButton() {

					}

					@Override
					public void onClickLeftButton() {

						replaceFragment(R.id.Layout_fragment,
								new HelloFragment());
					}
				});

		tv_time = (TextView) view.findViewById(R.id.textView_time);
		int color = tv_time.getResources().getColor(R.color.AC_color_blue);
		tv_time.setTextColor(color);
		imgv_loading = (ImageView) view.findViewById(R.id.imageView_loading);
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.connect_net_loading);
		imgv_loading.startAnimation(animation);
		btn_cancel = (Button) view.findViewById(R.id.button_cancel);
		btn_cancel.setOnClickListener(this);
		Bundle bundle = getArguments();
		// Without arguments no TCP session is started; only the timer and the broadcasts can move
		// the flow on.
		if (bundle != null) {
			wifi_ssid = bundle.getString("wifi_ssid", null);
			wifi_password = bundle.getString("wifi_password", null);
			Logger.e("devlog011" + wifi_ssid);
			conctTask = new connectTask();
			// Runs on the thread-pool executor so this long-running task does not hold up
			// AsyncTasks on the default serial executor.
			conctTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new String[0]);
		}
		// Each new view may show the manual Wi-Fi dialog once more.
		jumptowifi=false;
		return view;
	}

	/* 开始连接指定的WiFi */
	void connectToOrgWIFI(String mssid, String mpsd) {
		// Disconnects from the current network first, then asks WiFiConnecter to join mssid.
		// Nothing happens when the fragment is detached.
		if (isAdded()) {
			WifiManager mWifiManager = (WifiManager) getActivity()
					.getApplicationContext().getSystemService(
							Context.WIFI_SERVICE);
			if (mWifiManager != null) {
				mWifiManager.disconnect();
			}
			wificonnect = new WiFiConnecter(getActivity()
					.getApplicationContext());

			wificonnect.connect(mssid, mpsd,
					new WiFiConnecter.WIFIConnectListener() {

						@Override
						public void onSuccess(WifiInfo info, String password) {
							// 第一次提示自动连接成功
							isAutoSuccess = true;
						}

						@Override
						public void onStarted(String ssid) {

						}

						@Override
						public void onFinished(boolean success) {
							
							if (getActivity() != null) {
								String wifiSsid = Utility
										.getConnectWifiSsid(getActivity());
								// Prompts for a manual connection only when the phone reports a
								// known SSID that differs from the requested one; a null SSID
								// prompts nothing.
								if (wifiSsid != null
										&& !wifiSsid.equals(mssid)) {
									jumpToWIFiSetting();
								}
							}
						}

						@Override
						public void onFailure() {
							// 第一次提示自动连接失败
							boolean added = isAdded();
							// Shows the toast and dialog only if no earlier onSuccess occurred and
							// the fragment is still attached.
							if (!isAutoSuccess & added) {
								showToast(getString(R.string.wifi_ap_msg)
										+ ":" + mssid);
								jumpToWIFiSetting();
							}

						}
					});
		}

	}

	private boolean jumptowifi=false;
	private void jumpToWIFiSetting() {
		// jumptowifi limits the dialog to one showing per created view, although both onFinished
		// and onFailure can call this.
		if (isAdded()&&!jumptowifi) {
			jumptowifi=true;
			String message = getString(R.string.reconnect_dialog_ssid)
					+ wifi_ssid + "\n"
					+ getString(R.string.reconnect_dialog_psd) + wifi_password;
			dialog = new ManualConnectWiFiDialog(getActivity(),
					R.style.ReNameDialog, message) {

				@Override
				public void Yesclick(String name) {
					// Opens the system Wi-Fi settings with request code 10001, so onActivityResult
					// can repeat the device check when the user comes back.
					Intent intent = new Intent("android.settings.WIFI_SETTINGS");
					intent.putExtra("extra_prefs_show_button_bar", true);
					intent.putExtra("wifi_enable_next_on_connect", true);
					// 使用startActivityForResult启动系统设置
					startActivityForResult(intent, 10001);
				}

				@Override
				public void Noclick() {
					
				}
			};
			dialog.show();
		}
	}

	// 验证是否为官方设备
	private boolean isSmartDevice = false;
	/**
	 * The first device matched by AP suffix. Once set, onActivityResult skips the search.
	 */
	private Device deviceReceiver = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.e("---------------onActivityResult---------------");
		// 区分是哪个Activity 返回的结果
		if (requestCode == 10001) {
			if (deviceReceiver == null) {
				// 验证该机型是否为官方提供可用机型
				try {
					list_searchDevices = MyApplication.mService
							.getSearchDeviceList();
					if (MyApplication.selectACAPName != null
							&& MyApplication.selectACAPName.length() > 4
							&& list_searchDevices != null
							&& list_searchDevices.size() > 0) {
						// For example, an AP name "ABCDEF12" gives apSuffix "EF12", and a device
						// whose UID contains "EF12" matches. The length check above guarantees at
						// least five characters.
						String apSuffix = MyApplication.selectACAPName
								.substring(MyApplication.selectACAPName
										.length() - 4);
						for (Device dev : list_searchDevices) {
							// Stops at the first match through the break below, so only one device
							// is added, connected and opened.
							if (dev.getDeviceUID().contains(apSuffix)) {
								isSmartDevice = true;
								deviceReceiver = dev;
								try {
									// 添加该设备，以进行连接
									MyApplication.mService.addDeviceToList(dev);
									// 连接该设备
									MyApplication.mService.connectDevice(dev);
									Logger.e("devlog017", "验证成功跳转");
									// 跳转到控制界面 页面
									Intent intent = new Intent(getActivity(),
											ACActivity.class);
									intent.putExtra("from",
											"SearchDeviceFragment");
									intent.putExtra("device", dev);
									startActivity(intent);
									getActivity().finish();
								} catch (RemoteException e) {
									e.printStackTrace();
								}
								break;
							}
						}
					}
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			}

		}
	}

	void showToast(String msg) {

		if (isAdded()) {
			Toast.makeText(getActivity(),
					msg, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// registered once, at the first start; onDestroy unregisters it
		if (receiveBroadCast == null) {
			registerBroadCast();
		}
		// The on-screen count restarts from 100 each time the fragment starts, and the timer
		// starts again.
		wait_time = TIME;
		cdtimer.start();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		
		Logger.e("------------onStop---------------");
		// Stopping the timer here keeps the timeout from firing while the screen is not visible.
		// The TCP client is shut down too.
		cdtimer.cancel();
		if (animation != null) {
			this.animation.cancel();
			imgv_loading.clearAnimation();

		}
		if (mTcpClient != null) {
			mTcpClient.stopClient();
		}

	}

	/**
	 * Parses from the first "{", so text before it is ignored. For example,
	 * "ok{\"status\":\"scanning\"}" parses as the JSON object. optString gives "" for a missing
	 * status, which matches neither case. A JSONException is swallowed, so malformed messages are
	 * dropped silently.
	 */
	private void resolveJson(String message) {
		if (message != null) {
			int start = message.indexOf("{");
			if (start != -1) {
				String substr = message.substring(start);
				try {
					JSONObject jsonObject = new JSONObject(substr);
					String status = jsonObject.optString("status");
					Logger.e(status);
					if (status != null) {
						if (status.equals("scanning")) {
							// The credentials are escaped with JSONObject.quote, giving a reply
							// like {"SSID":"home","PW":"pw123"}.
							String msg = "{\"SSID\":"
									+ JSONObject.quote(wifi_ssid) + ",\"PW\":"
									+ JSONObject.quote(wifi_password) + "}";
							Logger.e("devlog015" + wifi_ssid);
							mTcpClient.sendMessage(msg);
						}
						if (status.equals("connecting")) {
							// The TCP session ends before the phone leaves the device's network
							// for the target Wi-Fi.
							mTcpClient.stopClient();
							connectToOrgWIFI(wifi_ssid, wifi_password);
						}
					}

				} catch (JSONException e) {

				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_cancel:
			try {
				// Cancelling stops the SDK configuration first, then returns to ConfigFragment.
				MyApplication.mService.stopConfig();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			replaceFragment(R.id.Layout_fragment, new ConfigFragment());
			break;

		default:
			break;
		}
	}

	// 注册广播接收器
	private void registerBroadCast() {
		// Creates the filter once and keeps it in a field, so the Receiver can extend it later and
		// re-register.
		receiveBroadCast = new Receiver();
		filter = new IntentFilter();
		// 设置该广播的优先级，优先级数值越大越先收到
		filter.setPriority(1000);
		// 增加一个系统配置成功广播
		filter.addAction("com.obbetia.smartsdk.broadcast.configure_status");
		filter.addAction("com.obbetia.smartsdk.broadcast.devicelist_changed");
		// 增加一个搜索广播
		filter.addAction("com.obbetia.smartsdk.broadcast.discovered_devicelist");
		filter.addAction("AC_BROADCAST_SERVICE_CONNECTED");
		getActivity().registerReceiver(receiveBroadCast, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregisters only if registration happened in onStart.
		if (receiveBroadCast != null)
			getActivity().unregisterReceiver(receiveBroadCast);

	}

	private void jumpToFailFragment() {
		try {
			// A RemoteException from stopConfig is only printed; the failure screen still opens.
			MyApplication.mService.stopConfig();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		ConnectFailFragment cff = new ConnectFailFragment();
		Bundle bundle = new Bundle();
		// Passes the same credentials on, so the failure screen can reuse them.
		bundle.putString("wifi_ssid", wifi_ssid);
		bundle.putString("wifi_password", wifi_password);
		cff.setArguments(bundle);
		replaceFragment(R.id.Layout_fragment, cff);
	}

	// 广播接收者接收到广播
	class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle b = intent.getExtras();
			Logger.e("onReceive" + action);
			Logger.e("---------------------------------");
			// 设备配置成功
			if (action
					.equals("com.obbetia.smartsdk.broadcast.configure_status")) {
				// Only a true "status" extra counts as success; a missing extra defaults to false
				// and the broadcast is ignored.
				boolean status = b.getBoolean("status", false);
				Logger.e("status" + status);
				if (status) {
					device = b.getParcelable("device");
					Logger.e("device" + (device != null ? device.getDeviceName() : null));
					if (device != null) {
						Logger.e("设备配置成功后连接设备,设备连接网络");
						if (!isConfigure) {
							try {
								// Registration is redone so the added connected_status action
								// takes effect; the filter changed after the first registration.
								getActivity().unregisterReceiver(receiveBroadCast);
								filter.addAction("com.obbetia.smartsdk.broadcast.connected_status");
								getActivity().registerReceiver(receiveBroadCast,
										filter);
								MyApplication.mService.addDeviceToList(device);
								MyApplication.mService.connectDevice(device);
								isConfigure = true;
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					} else {
						// A success report that carries no device is treated as failure.
						jumpToFailFragment();
					}
				}

			}

			// 设备被发现
			if (action
					.equals("com.obbetia.smartsdk.broadcast.discovered_devicelist")) {
				list_searchDevices = b
						.getParcelableArrayList("deviceList");
				Logger.e("deviceList长度" + (list_searchDevices != null ? list_searchDevices.size() : 0));
				// Same AP-suffix match as in onActivityResult, applied to the list carried by the
				// broadcast.
				if (MyApplication.selectACAPName != null
						&& MyApplication.selectACAPName.length() > 4
						&& list_searchDevices != null
						&& list_searchDevices.size() > 0) {
					String apSuffix = MyApplication.selectACAPName
							.substring(MyApplication.selectACAPName.length() - 4);
					for (Device dev : list_searchDevices) {
						if (dev.getDeviceUID().contains(apSuffix)) {
							isSmartDevice = true;
							deviceReceiver = dev;
							try {
								// 添加该设备，以进行连接
								MyApplication.mService.addDeviceToList(dev);
								// 连接该设备
								MyApplication.mService.connectDevice(dev);
								Logger.e("devlog017", "验证成功跳转");
								// 跳转到控制界面 页面
								Intent acIntent = new Intent(getActivity(),
										ACActivity.class);
								acIntent.putExtra("from", "SearchDeviceFragment");
								acIntent.putExtra("device", dev);
								startActivity(acIntent);
								getActivity().finish();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							break;
						}
					}
				}
			}
			// 设备连接成功
			if (action.equals("com.obbetia.smartsdk.broadcast.connected_status")) {
				// The configured device is online: open its remote control.
				if (device != null && b.getBoolean("onlineStatus")
						&& device.getDeviceUID().equals(b.getString("deviceUID"))) {
					// Acts only for the device saved from configure_status, and only when the
					// reported UID matches and onlineStatus is true.
					Intent acIntent = new Intent(getActivity(), ACActivity.class);
					acIntent.putExtra("from", "SearchDeviceFragment");
					acIntent.putExtra("device", device);
					startActivity(acIntent);
					getActivity().finish();
				}
			}
		}
	}

	/**
	 * doInBackground builds the TCPClient and calls its run() on the worker thread. Each received
	 * message goes through publishProgress to onProgressUpdate, and the task's result is always
	 * null.
	 */
	public class connectTask extends
			AsyncTask<String, String, TCPClient> {

		@Override
		protected TCPClient doInBackground(String... message) {

			// we create a TCPClient object
			mTcpClient = new TCPClient(
					new TCPClient.OnMessageReceived() {
						@Override
						// here the messageReceived method is implemented
						public void messageReceived(String message) {
							try {
								Logger.e(message);
								// this method calls the onProgressUpdate
								publishProgress(message);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
			mTcpClient.run();

			return null;
		}

		@Override
		protected void onProgressUpdate(final String... values) {
			super.onProgressUpdate(values);
			// onProgressUpdate runs on the UI thread, so resolveJson is moved to a new thread. Its
			// socket send and Wi-Fi work therefore stay off the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// parse the message received from the server
					resolveJson(values[0]);

				}
			}).start();

		}

	}

}
