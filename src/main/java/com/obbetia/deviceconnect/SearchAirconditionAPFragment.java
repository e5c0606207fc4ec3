/*
 * Scans nearby Wi-Fi during a 15-second countdown for networks whose names match PREFIX and a
 * hex-style suffix, and lists them. Tapping an entry joins that network with the fixed password
 * field, or skips joining if the phone is already on it, and then runs a TCP client on a worker
 * thread. A JSON reply that carries a "wifilist" array is saved and moves the UI to
 * ACAPFeedbackFragment. While the attempt runs, a 45-second countdown shows progress in a loading
 * dialog. If joining fails or the countdown expires, a dialog offers to open the system Wi-Fi
 * settings.
 */
package com.obbetia.deviceconnect;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.obbetia.myview.ManualConnectWiFiDialog;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ConfigActivity;
import com.obbetia.skyairconditioning.eur.TitleBarListener;
import com.obbetia.util.CountDownTimer;
import com.obbetia.util.MyApplication;
import com.obbetia.wificonnecter.WIFISSIDList;
import com.obbetia.wificonnecter.WiFiConnecter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找AirConditioning AP并连接的页面
 */
@SuppressLint("NewApi")
public class SearchAirconditionAPFragment extends CBaseFragment implements
		View.OnClickListener {
	private Animation animation;
	private TextView tv_tip;
	private ListView lisap_name;
	private LinearLayout loadingLayout;
	private ImageView imgv_loading;
	private TextView tv_time;
	/**
	 * Seconds shown in the scan countdown. Handler message 1 lowers it, and it is reset to TIME on
	 * start and on rescan. Its parity decides which ticks run a scan.
	 */
	private int wait_time = 15;
	private final int TIME = 15;
	public static final String PREFIX = "SkySAC_";
	/**
	 * A raw SSID qualifies only if its length equals APLength, it starts with PREFIX once any
	 * surrounding quotes are stripped, and its remainder is hex digits or semicolons.
	 */
	public static final int APLength = 11;
	private ArrayList<String> arrayList;
	private ArrayList<String> historyarrayList;
	private Button btn_cancel;

	private SearchACAPListAdapter searchAPAdapter;
	/**
	 * SSIDs already added to arrayList in the current scan, so a network seen on several ticks is
	 * listed once. It is cleared on rescan.
	 */
	Set<String> set = new HashSet<String>();

	private static boolean reflesh = false;

	private WiFiConnecter wificonnect;
	private WIFISSIDList wifilist;

	private String wifi_ssid;
	private String wifi_password;
	private static TextView tipTextView;

	private final String password = "88888888";

	private ManualConnectWiFiDialog dialog;

	public static int counter = 20;

	private TCPClient mTcpClient = null;
	private connectTask conctTask = null;
	private ArrayList<String> backwifilist = new ArrayList<String>();
	private Dialog dialogbar;

	/**
	 * Length of one connection attempt in seconds, which gives connect_timer 45000 ms.
	 */
	private int connect_wait_time = 45;

	/**
	 * Set when the manual-connect dialog is shown and cleared by createLoadingDialog, so each
	 * attempt shows that dialog at most once.
	 */
	private static Boolean jumptofailedBoolean = false;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_ac_ap_fragment_connecting,
				container, false);
		MyApplication myApp = (MyApplication) getActivity().getApplication();
		myApp.setTypeface(view);
		arrayList = new ArrayList<String>();
		historyarrayList = new ArrayList<String>();
		wificonnect = new WiFiConnecter(getActivity().getApplicationContext());
		wifilist = new WIFISSIDList(getActivity().getApplicationContext(),
				new WIFISSIDList.WIFISSIDListener() {
					@Override
					public void onSSIDListUpdate(List<String> wifiSsidlist) {

					}

				});
		((ConfigActivity) getActivity())
				.setTitleText(getString(R.string.cfSearchACAP_title));
		((ConfigActivity) getActivity()).showLeftWidget(true);
		((ConfigActivity) getActivity()).setOnClick(new TitleBarListener() {

			@Override
			public void onClickRightButton() {
			}

			@Override
			public void onClickLeftButton() {
				replaceFragment(R.id.Layout_fragment, new ConfigFragment());
			}

		});
		lisap_name = (ListView) view.findViewById(R.id.list_ap_devicename);
		if (getActivity() != null) {
			searchAPAdapter = new SearchACAPListAdapter(getActivity(),
					arrayList);
			lisap_name.setAdapter(searchAPAdapter);
		}
		loadingLayout = (LinearLayout) view.findViewById(R.id.ap_loading);
		tv_time = (TextView) view.findViewById(R.id.timer_time);
		tv_time.setText(wait_time + "");

		tv_tip = (TextView) view.findViewById(R.id.search_ac_ap_tv);
		int color = tv_tip.getResources().getColor(R.color.AC_color_blue);
		tv_tip.setTextColor(color);

		btn_cancel = (Button) view.findViewById(R.id.bn_search_cancel);
		btn_cancel.setOnClickListener(this);

		imgv_loading = (ImageView) view.findViewById(R.id.searchap_loading);
		animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.connect_net_loading);
		imgv_loading.startAnimation(animation);
		arrayList.clear();
		lisap_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The dialog is built before connect_timer starts because createLoadingDialog sets
				// the static tipTextView that handler message 2 writes to.
				dialogbar = createLoadingDialog(getActivity());
				dialogbar.setCancelable(true);
				// Cancelling the loading dialog ends the attempt's countdown. When onStop cancels it,
				// the countdown runs on until onDestroy.
				dialogbar.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						if (isResumed()) {
							connect_timer.cancel();
						}
					}
				});
				dialogbar.show();
				connect_timer.start();

				// The chosen SSID is kept in MyApplication and later read by the connect call, the
				// failure toast and the manual-connect message.
				MyApplication.selectACAPName = arrayList.get(position);
				final WifiManager mWifiManager = (WifiManager) getActivity()
						.getApplicationContext().getSystemService(
								Context.WIFI_SERVICE);
				if (mWifiManager != null) {
					// getSSID wraps a UTF-8 name in double quotes, so they are removed before
					// comparing with the scanned name, e.g. "\"SkySAC_1a2b\"" becomes SkySAC_1a2b.
					String currentACAP = mWifiManager.getConnectionInfo()
							.getSSID().replaceAll("\"", "");
					// If the phone is already on the chosen network, the TCP task starts at once.
					// Otherwise it disconnects and joins with the fixed password, and starts the
					// task only from onSuccess.
					if (currentACAP.equals(MyApplication.selectACAPName)) {
						conctTask = new connectTask();
						conctTask
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new String[0]);
					} else {
						mWifiManager.disconnect();
						wificonnect.connect(MyApplication.selectACAPName,
								password, new WiFiConnecter.WIFIConnectListener() {

									@Override
									public void onStarted(String ssid) {
									}

									@Override
									public void onSuccess(WifiInfo info,
											String passwd) {

										conctTask = new connectTask();
										conctTask
												.executeOnExecutor(
														AsyncTask.THREAD_POOL_EXECUTOR,
														new String[0]);

									}

									@Override
									public void onFinished(boolean bSuccess) {
										reflesh = true;
									}

									@Override
									public void onFailure() {

										if(isAdded())
										{
											showToast(getString(R.string.wifi_ap_msg)+":"+
	 									 			MyApplication.selectACAPName);
										}


										// A failed join closes the loading dialog before the
										// manual-connect dialog is offered.
										if (dialogbar != null)
										{
											if(dialogbar.isShowing())
												dialogbar.cancel();
										}

										jumpToWIFiSetting();
									}
								});

					}

				}

			}
		});

		return view;
	}

	/**
	 * Builds the spinner dialog for one connection attempt. It stores its tip view in the static
	 * tipTextView and re-arms jumptofailedBoolean, so each new attempt may show the manual dialog
	 * again.
	 */
	public static Dialog createLoadingDialog(Context context)
	{

		// 首先得到整个View
		View v = LayoutInflater.from(context).inflate(
				R.layout.loading_dialog, null);

		// 获取整个布局
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		// 获取提示TextView
		tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		// 获取ImageView
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context,
				R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		jumptofailedBoolean = false;


		// 创建自定义样式dialog
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局

		return loadingDialog;
	}

	/**
	 * Both the join failure callback and connect_timer.onFinish call this, and the flag lets only
	 * the first call per attempt show the dialog. Its Yes button opens the system Wi-Fi settings;
	 * No does nothing.
	 */
	private void jumpToWIFiSetting()
	{
		if (isAdded()&&(jumptofailedBoolean==false)) {
			jumptofailedBoolean=true;
			String message = getString(R.string.reconnect_dialog_ssid)
					+ MyApplication.selectACAPName + "\n"
					+ getString(R.string.reconnect_dialog_psd)
					+ password;
			dialog = new ManualConnectWiFiDialog(getActivity(),
					 R.style.ReNameDialog, message)
			{

				@Override
				public void Yesclick(String name) {

					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					intent.putExtra("extra_prefs_show_button_bar", true);
					intent.putExtra("wifi_enable_next_on_connect", true);
					startActivity(intent);

				}
				@Override
				public void Noclick() {
				}
			};
			dialog.show();
		}

	}
	/**
	 * Returns the result of setWifiEnabled, or false when the fragment is detached.
	 */
	public boolean toggleWiFi(boolean enable) {
		if (isAdded()) {
			WifiManager wm = (WifiManager) getActivity().getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			return wm.setWifiEnabled(enable);
		}
		return false;
	}

	void showToast(String msg) {
		if (isAdded()) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each start runs a fresh scan countdown, with the displayed seconds and scan parity
		// starting again from 15.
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
		// Stops the scan, hides the spinner, closes the loading dialog and stops the TCP client,
		// so nothing keeps updating a hidden view.
		cdtimer.cancel();
		if (animation != null) {
			animation.cancel();
			imgv_loading.clearAnimation();
			imgv_loading.setVisibility(View.INVISIBLE);
		}
		if (dialogbar != null)
			{
			if(dialogbar.isShowing())
				dialogbar.cancel();
			}
		if (mTcpClient != null) {
			mTcpClient.stopClient();
		}
	}

	@Override
	public void onDestroy() {
		// The try block also covers the case where no connection task was ever started and
		// conctTask is still null.
		connect_timer.cancel();
		try {
			System.out.println("onDestroy.");
			conctTask.cancel(true);
			conctTask = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bn_search_cancel:
			if (cdtimer != null) {
				cdtimer.cancel();
			}
			// Saves the previous results in historyarrayList, so onTick stops early only once a
			// different set of networks turns up. Clearing set lets the same SSIDs be added again.
			historyarrayList.clear();
			historyarrayList.addAll(arrayList);
			// The timer's length was fixed when it was built, so this reset only affects the
			// displayed seconds and the scan parity.
			wait_time = TIME;
			arrayList.clear();
			set.clear();

			searchAPAdapter.notifyDataSetChanged();
			tv_tip.setText(getString(R.string.cfSearchAP_textview));
			tv_time.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
			animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.connect_net_loading);
			imgv_loading.startAnimation(animation);
			cdtimer.start();
			break;
		default:
			break;
		}

	}

	/**
	 * Message 1 counts down the scan display. Message 2 writes the connect countdown's remaining
	 * seconds into the loading dialog's tip view.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				wait_time--;
				tv_time.setText("" + wait_time);
				break;
			case 2:
				tipTextView.setText("Connecting..."+msg.arg1);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Built during field initialisation, when wait_time still holds 15, so it runs 15000 ms with
	 * 1000 ms ticks.
	 */
	CountDownTimer cdtimer = new CountDownTimer(wait_time * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			handler.sendEmptyMessage(1);
			// A scan runs only on ticks where wait_time is even, which is about every other
			// second.
			if (wait_time % 2 == 0) {
				search_SKYAC();
				// compare sorts both lists in place, so the displayed list ends up sorted. History
				// [SkySAC_1a2b] against a result of [SkySAC_1a2b] keeps scanning. A result of
				// [SkySAC_1a2b, SkySAC_3c4d] differs in size, so it is shown and the countdown
				// stops. On the first scan the history is empty, so any find stops it.
				if (!compare(historyarrayList, arrayList)) {
					if (arrayList.size() > 0) {
						lisap_name.setVisibility(View.VISIBLE);
						searchAPAdapter.notifyDataSetChanged();
						cdtimer.cancel();
						if (animation != null) {
							animation.cancel();
							imgv_loading.clearAnimation();
							loadingLayout.setVisibility(View.INVISIBLE);
							btn_cancel.setVisibility(View.VISIBLE);
						}
					} 
				}
			}
		}

		@Override
		public void onFinish() {
			btn_cancel.setVisibility(View.VISIBLE);
			if (arrayList.size() > 0) {
				lisap_name.setVisibility(View.VISIBLE);
				searchAPAdapter.notifyDataSetChanged();
				cdtimer.cancel();
				if (animation != null) {
					animation.cancel();
					imgv_loading.clearAnimation();
					loadingLayout.setVisibility(View.INVISIBLE);
				}
			} else {
				Toast.makeText(getActivity(), "not found AC AP",
						Toast.LENGTH_SHORT).show();
			}

			if (isAdded()) {

			}
			if (animation != null) {
				animation.cancel();
				imgv_loading.clearAnimation();
				loadingLayout.setVisibility(View.INVISIBLE);
			}
		}
	};

	CountDownTimer connect_timer = new CountDownTimer(
			connect_wait_time * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			Message msg = handler.obtainMessage();
			msg.what=2;
			// Integer division floors the remaining time, so 44900 ms shows as 44.
			msg.arg1=(int) (millisUntilFinished/1000);
			handler.sendMessage(msg);
		}

		@Override
		public void onFinish() {
			connect_timer.cancel();
			if (dialogbar != null)
			{
				if(dialogbar.isShowing())
					dialogbar.cancel();
			}

			jumpToWIFiSetting();
		}

	};

	/**
	 * Returns true only for equal sizes and equal elements after sorting, so two empty lists
	 * compare equal. Both arguments are left sorted.
	 */
	public static <T extends Comparable<T>> boolean compare(List<T> a,
			List<T> b) {
		if (a.size() == b.size()) {
			Collections.sort(a);
			Collections.sort(b);

			for (int i = 0; i < a.size(); i++) {
				if (!a.get(i).equals(b.get(i))) {
					return false;
				}
			}
			return true;
		} else
			return false;
	}

	private void search_SKYAC() {
			// Reads the current scan results on each call. Networks found in earlier calls stay in
			// arrayList because they are filtered through set.
			List<String> ssids = wifilist.getSsidList(true);
			for (int i = 0; i < ssids.size(); i++) {
				String ssid = ssids.get(i);
				Logger.e(ssids.toString());
				stringBuilder.append(ssid).append("\n\r");
				// The length is checked before quotes are stripped. "SkySAC_1a2b" (11 chars) keeps
				// the suffix 1a2b, while a quoted "\"SkySAC_1a\"" (11 chars) becomes SkySAC_1a
				// with the suffix 1a.
				if (ssid != null && ssid.length() == APLength) {
					if (ssid.startsWith("\"")
							&& ssid.startsWith("\"", ssid.length() - 1)) {
						ssid = ssid.substring(1, ssid.length() - 1);
					}
					System.out.println("wifi:" + ssid);
					if (ssid.startsWith(PREFIX)) {
						Logger.e("" + ssid);
						if (ssid.substring(PREFIX.length())
								.toLowerCase(Locale.US)
								.matches("[0-9;a-f]+")) {
							System.err.println("search ac is:" + ssid);
							// set.add returns false for an SSID already listed, which keeps
							// duplicates out of arrayList.
							if (set.add(ssid)) {
								arrayList.add(ssid);
							}
							Logger.e("tester88520" + arrayList.toString()+"时间："+ wait_time);
						}
					}
				}
			}
	}

	StringBuilder stringBuilder = new StringBuilder();

	/**
	 * Runs the TCP client off the main thread. Replies are handled inside the client's message
	 * callback rather than in this task's result, which is always null.
	 */
	public class connectTask extends AsyncTask<String, String, TCPClient> {

		@Override
		protected TCPClient doInBackground(String... message) {
			// create the TCPClient and run it on this worker thread
			mTcpClient = new TCPClient(new TCPClient.OnMessageReceived() {
				@Override
				// here the messageReceived method is implemented
				public void messageReceived(String message) {
					// Each message goes to publishProgress and resolveJson, and exceptions are
					// printed so that one bad message does not escape the callback.
					try {
						// this method calls the onProgressUpdate
						publishProgress(message);
						resolveJson(message);

						if (message != null) {
							System.out
							.println("Return Message from Socket::::: >>>>> "
									+ message);

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			mTcpClient.run();

			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}
	}

	private void resolveJson(String message)  {

		if (message != null) {
			Log.i("tester001", message);
			// Text before the first '{' is dropped, e.g. "ok{\"wifilist\":[{\"ssid\":\"Home\"}]}"
			// gives start 2 and parses as an object whose list is [Home].
			int start = message.indexOf("{");
			if (start != -1) {

				ArrayList<String> data = new ArrayList<String>();
				String substr = message.substring(start);

				try {
					JSONObject jsonObject = new JSONObject(substr);
					JSONArray jsonArray = jsonObject.optJSONArray("wifilist");
					try {
						// Logging sits in its own try block because optJSONArray returns null when
						// "wifilist" is absent.
						Logger.e(jsonArray.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					backwifilist.clear();
					// Only a message with a "wifilist" array saves the network list, stops the
					// client and replaces this fragment. A message that fails to parse is silently
					// ignored.
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject network = (JSONObject) jsonArray
									.opt(i);
							String ssid = network.getString("ssid");
							if (ssid != null) {
								backwifilist.add(ssid);
							}
						}
					MyApplication.saveAPlist(backwifilist);
					if (mTcpClient != null) {
						mTcpClient.stopClient();
					}
					replaceFragment(R.id.Layout_fragment,
							new ACAPFeedbackFragment());

					}
					// optString returns an empty string for a missing key, so only an explicit
					// "connecting" status stops the client here.
					String status = jsonObject.optString("status");
					if (status != null) {

						if (status.equals("connecting")) {
							mTcpClient.stopClient();
						}
					}

				} catch (JSONException e) {
				}
			}

		}
	}
}
