/*
 * Drives an air-conditioner remote screen for one selected device at a time. User actions
 * (temperature picker, power, mode, sleep, wind, light, PM2.5) become command frames from `sac`
 * that `MyApplication.mService` sends. Replies come back as broadcasts to `Receiver`, which parses
 * them into the static `acstatus` and posts messages to `handler`, where `changeACState` repaints
 * the controls on the main thread. A one-second `AlarmTask` feeds a watchdog in `handler` that
 * marks the device offline when replies stop. A chain of loading dialogs and countdown timers
 * shows progress while a command or the first status reply is pending.
 */
package com.obbetia.skyairconditioning.eur;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.obbetia.acremote.Command;
import com.obbetia.acremote.CurrentDeviceData;
import com.obbetia.acremote.FunctionIconState;
import com.obbetia.acremote.KeysCommand;
import com.obbetia.acremote.KeysFunction;
import com.obbetia.acremote.KeysFunction.windDirectionListener;
import com.obbetia.acremote.KeysFunction.windSpeedListener;
import com.obbetia.acremote.ModePopupWindow;
import com.obbetia.aidl.Device;
import com.obbetia.data.skyac.ObbetiaAirConditioner;
import com.obbetia.data.skyac.ObbetiaAirConditioner.AirConditionerKey;
import com.obbetia.data.skyac.ObbetiaAirConditioner.FanList;
import com.obbetia.data.skyac.ObbetiaAirConditioner.ModeList;
import com.obbetia.data.skyac.ObbetiaAirConditioner.SwingList;
import com.obbetia.leftmenu.LeftMenuListAdapter;
import com.obbetia.leftmenu.LeftMenuListAdapter.ItemViewListener;
import com.obbetia.myview.PromptDialog;
import com.obbetia.picker.PickerView;
import com.obbetia.picker.PickerView.onSelectListener;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.util.CountDownTimer;
import com.obbetia.util.LogUtil;
import com.obbetia.util.MyApplication;
import com.obbetia.util.MySharedPreferences;
import com.obbetia.util.Utility;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenu.InitData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The implemented interfaces route side-menu item taps to `itemClick`, clicks to `onClick`,
 * touches on the mode button to `onTouch`, and wind direction and speed choices from
 * `KeysFunction` to `windDirections` and `windSpeed`.
 */
public class ACActivity extends BaseActivity implements InitData,
		 OnClickListener, windDirectionListener,
		windSpeedListener, ItemViewListener, OnTouchListener {

	/**
	 * `what` codes dispatched by `handler`; each must stay distinct, because `handler` switches on
	 * them and `removeMessages` drops pending messages by code.
	 */
	private final int MESSAGE_INIT = 0x108;
	private final int MESSAGE_INIT_STATUS = 0x109;
	private final int MESSAGE_STATUS = 0x110;
	private final int MESSAGE_ONLINE = 0x111;
	private final int MESSAGE_RENAME = 0x112;
	private final int MESSAGE_UpdateView = 0x113;
	private final int MESSAGE_UpdateTITLE = 0x114;
	private final int MESSAGE_DeviceNameChanged = 0x115;
	private final int MESSAGE_UpdateWeather = 0x116;
	private final int MESSAGE_UpdateTemperatureMode = 0x117;
	private final int MESSAGE_FORCEOFFLINE = 0x201;


	/**
	 * Posted once per second by `AlarmTask`; `handler` counts these ticks in `Timecount1s` to
	 * detect a silent device.
	 */
	private final int MESSAGE_DEVICE_ONLINE_ST = 0x202;

	private final static String TAG = "devD";
	private TextView tb_tvTitle, tb_tvOnline, tb_tvLeft, tb_tvRight;
	private ImageButton tb_ibLeft, tb_ibRight;

	private ImageView imgv_mode_auto, imgv_mode_cooling, imgv_mode_heating,
			imgv_mode_supplyAir, imgv_mode_dehumidify, imgv_sleep, imgv_wd_UpDown,
			imgv_wd_LeftRight, imgv_windspeed, imgv_PM;
	private ImageView imgv_day_weather, imgv_night_weather;

	private TextView  tv_indoor_T; 
	
	private TextView tv_T, tv_versions, tv_versionsFlg;

	private Button btn_mode, btn_sleep, btn_windDirection, btn_windspeed,btn_light;
	private TextView tv_PM;

	private PickerView picker_T;

	private LinearLayout ll_day, ll_night, ll_PM;
	private TextView tv_day_weather, tv_night_weather;
	private View v_day, v_night;

	private ResideMenu resideMenu;
	private LeftMenuListAdapter lm_adapter;
	private List<String> list_deviceNames;
	/**
	 * Static, so it keeps its value across instances of this activity; it is written by
	 * `itemClick` and `init` and only printed in this class.
	 */
	private static int select_position = 0;

	/**
	 * Codes taken from the last status frame in `changeACState`. `mode_type` is 0 auto, 1 cool, 2
	 * dehumidify, 3 air supply or 4 heat, and is passed to `ModePopupWindow`. `speed_type` and
	 * `swing_type` hold `Command` constants that are passed to `KeysFunction`.
	 */
	private int mode_type, speed_type, swing_type;
	/**
	 * True while the reported mode is DEHUMIDITY; it is passed to `keysFunction.windspeed`.
	 */
	private boolean isDehumidity;

	private KeysCommand keysCommand;
	private KeysFunction keysFunction;

	/**
	 * Builds each outgoing frame (temperature, keys, status request, Wi-Fi info). It is static and
	 * created in `onCreate`, so a later instance replaces it.
	 */
	public static ObbetiaAirConditioner sac;

	/**
	 * UID of `currentDevice`, kept so that `MESSAGE_RENAME` can find the device again in a freshly
	 * fetched list.
	 */
	public static String currentDeviceUID;
	/**
	 * Static, so other screens can read them. `selectDevice` is the device last tapped in the side
	 * menu, and `currentDevice` is the one every command is sent to.
	 */
	public static Device currentDevice, selectDevice;

	/**
	 * Set by `changeACState` from the reported mode: true only while the mode is HEAT.
	 */
	public static boolean isHeat = false;

	private TextView tv_indoor_info;

	/**
	 * Movement threshold in pixels for `onTouch`, read from the function-key width dimension.
	 */
	private float range;

	/**
	 * Mirrors `auxiliary_heating == 1` from the latest state frame and is copied into `myApp`.
	 */
	private static boolean nowAuxiliaryHeat = true;

	private MyApplication myApp;

	private TimerTask alarmTask;
	private Timer timer;

	/**
	 * Seconds since the device last proved alive. `MESSAGE_STATUS` and an online `MESSAGE_ONLINE`
	 * reset it to 0, and each `MESSAGE_DEVICE_ONLINE_ST` adds one.
	 */
	private int Timecount1s;
	private Receiver receiveBroadCast;

	/**
	 * True from `onStart` until the first state frame is handled, so that frame is posted as
	 * `MESSAGE_INIT_STATUS` and later ones as `MESSAGE_STATUS`.
	 */
	private boolean init_statusUI;

	/**
	 * Unit flag from the previous state frame (true selects the Fahrenheit list). A change
	 * rebuilds the picker list and the unit labels.
	 */
	private Boolean lastTempertureMode = false;

	private long mExitTime;

	/**
	 * Called with a device UID whenever the shown device changes. `init`,
	 * `onRestoreInstanceState`, `itemClick` and `MESSAGE_UpdateView` call it without a null check,
	 * so a listener must be registered before they run.
	 */
	public interface UpdateViewListener {
		void UpdateView(String deviceUID);
	}

	private UpdateViewListener updateViewListener;

	public void setOnUpdateViewListener(UpdateViewListener updateViewListener) {
		this.updateViewListener = updateViewListener;
	}

	/**
	 * Finds this app's entry among the running processes by package name. It returns true only
	 * when that entry's importance is IMPORTANCE_BACKGROUND, and false for any other importance or
	 * when no entry matches.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.d("devC", appProcess.processName);
					return true;
				} else {
					Log.d("devC", appProcess.processName);
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Order matters here: views must be found before listeners, `KeysFunction` and the side menu
	 * use them. The side menu creates `list_deviceNames` and `lm_adapter`, which `init` later
	 * clears and refills. The timer is scheduled last, so its first tick finds the UI ready.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ac);

		LogUtil.e(TAG, "ACActivity onCreate");

		myApp = (MyApplication) getApplication();
		myApp.setTypeface(getWindow().getDecorView());

		registerBroadCast();
		range = getResources().getDimension(
				R.dimen.ACRemote_function_keys_width);

		getWeather();
		
		tv_indoor_T = (TextView) findViewById(R.id.textView_Indoor_T);
		tv_indoor_info = (TextView)findViewById(R.id.textView_Indoor_info);
		
		picker_T = (PickerView) findViewById(R.id.pickerview_T);
		// Fills the picker before any frame of this instance arrives; the unit comes from the
		// static `acstatus` left by an earlier instance, or Celsius when none exists.
		setInitTemperture();

		/****************** 通过SDK发送AC命令 *******************/
		sac = new ObbetiaAirConditioner();
		/*********************************************************/
		tv_T = (TextView) findViewById(R.id.textView_pickerview);
		// Sends a temperature only when a device is selected and the value differs from `old_T`.
		// `old_T` changes only when a status frame reports a new temperature, so picking the last
		// reported value sends nothing.
		picker_T.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {

				if (currentDevice != null
						&& old_T != Integer.valueOf(text).intValue()) {

					try {

						
						MyApplication.mService.sendData(currentDevice,
								sac.setTemperatureInt(Integer.valueOf(text)));
						

						System.out.println("wendu:"+text);
						// Rebuilds the frame only for the log. `(mess & 0xff) + 0x100` lies in
						// 0x100..0x1ff, so the base-16 text always has three digits and
						// `substring(1)` leaves a zero-padded pair. Byte 0x0A gives 266, "10a",
						// then "0a"; byte -1 gives 511, "1ff", then "ff".
						byte[] s = sac.setTemperatureInt(Integer.valueOf(text));
						ArrayList<String> temlist = new ArrayList<String>();
						for (int i = 0; i < s.length; i++) {
							byte mess=s[i];
							String temname = Integer.toString((mess & 0xff) + 0x100, 16).substring(1);
							temlist.add(temname);
						}

						Logger.e("devA303", "手机上当前温度显示："+text+"\n手机APP空调温度发送数据："+temlist.toString());

						// The waiting dialog is shown unless the offline prompt is on screen, so
						// the prompt takes precedence. The same check follows every command in
						// `onClick`.
						if (promptdialog == null){
							Showbtndialogbar();
						}
						else if(promptdialog!=null) {
							if(promptdialog.isShowing()==false) {
								Showbtndialogbar();
							}
						}

					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}

			}
		});
		picker_T.setPickerViewEnabled(true);
		// `old_T` starts at 9, so this selects index 9, which is "25" in the Celsius list.
		picker_T.setSelected(old_T);

		// Each title-bar stub is inflated exactly once here; a `ViewStub` cannot be inflated again
		// after it has been replaced by its layout.
		View titlebar = findViewById(R.id.include_acremote);
		ViewStub vs_left = (ViewStub) titlebar
				.findViewById(R.id.viewstub_left);
		ViewStub vs_right = (ViewStub) titlebar
				.findViewById(R.id.viewstub_right);
		ViewStub vs_online = (ViewStub) titlebar
				.findViewById(R.id.viewstub_online);

		View titleBar_left = vs_left.inflate();
		View titleBar_right = vs_right.inflate();
		View titleBar_online = vs_online.inflate();

		myApp.setTypeface(titleBar_online);
		myApp.setTypeface(titleBar_right);
		myApp.setTypeface(titleBar_left);

		tb_ibLeft = (ImageButton) titleBar_left
				.findViewById(R.id.imageButton_left);
		tb_tvLeft = (TextView) titleBar_left
				.findViewById(R.id.textView_left);
		tb_ibRight = (ImageButton) titleBar_right
				.findViewById(R.id.imageButton_right);
		tb_tvRight = (TextView) titleBar_right
				.findViewById(R.id.textView_right);
		tb_tvTitle = (TextView) titlebar
				.findViewById(R.id.textView_titleBar);
		tb_tvOnline = (TextView) titleBar_online
				.findViewById(R.id.textview_viewstub_online);

		// The title bar uses only the image buttons; both text labels stay hidden.
		tb_tvLeft.setVisibility(View.GONE);
		tb_tvRight.setVisibility(View.GONE);

		tb_ibLeft.setBackgroundResource(R.drawable.titlebar_menu_selector);
		tb_ibRight.setBackgroundResource(R.drawable.titlebar_switch_on_selector);

		ll_day = (LinearLayout) findViewById(R.id.linearLayout_weather_day);
		imgv_day_weather = (ImageView) findViewById(R.id.imageView_weather_day);
		v_day = findViewById(R.id.include_weather_day);
		tv_day_weather = (TextView) v_day
				.findViewById(R.id.textView_weather_day);

		ll_night = (LinearLayout) findViewById(R.id.linearLayout_weather_night);
		tv_night_weather = (TextView) findViewById(R.id.textView_weather_night);
		v_night = findViewById(R.id.include_weather_night);
		imgv_night_weather = (ImageView) v_night
				.findViewById(R.id.imageView_weather_night);

		ll_PM = (LinearLayout) findViewById(R.id.linearLayout_pm);
		tv_PM = (TextView) findViewById(R.id.textView_pm);
		imgv_PM = (ImageView) findViewById(R.id.imageView_pm);

		btn_mode = (Button) findViewById(R.id.button_mode);
		btn_sleep = (Button) findViewById(R.id.button_sleep);
		btn_windDirection = (Button) findViewById(R.id.button_windDirection);
		btn_windspeed = (Button) findViewById(R.id.button_windspeed);
		btn_light=(Button)findViewById(R.id.button_light);

		imgv_mode_auto = (ImageView) findViewById(R.id.imageView_mode_auto);
		imgv_mode_cooling = (ImageView) findViewById(R.id.imageView_mode_cooling);
		imgv_mode_heating = (ImageView) findViewById(R.id.imageView_mode_heating);
		imgv_mode_dehumidify = (ImageView) findViewById(R.id.imageView_mode_desiccant);
		imgv_mode_supplyAir = (ImageView) findViewById(R.id.imageView_mode_supplyAir);
		imgv_sleep = (ImageView) findViewById(R.id.imageView_sleep);
		imgv_wd_LeftRight = (ImageView) findViewById(R.id.imageView_wd_LeftRight);
		imgv_wd_UpDown = (ImageView) findViewById(R.id.imageView_wd_UpDown);
		imgv_windspeed = (ImageView) findViewById(R.id.imageView_windspeed);

		tb_ibLeft.setOnClickListener(this);
		tb_ibRight.setOnClickListener(this);
		ll_PM.setOnClickListener(this);
		btn_sleep.setOnClickListener(this);
		btn_windDirection.setOnClickListener(this);
		btn_windspeed.setOnClickListener(this);
		btn_light.setOnClickListener(this);

		// The mode button uses a touch listener, not a click listener, so `onTouch` together with
		// `dispatchTouchEvent` can skip the popup when the finger is dragged.
		btn_mode.setOnTouchListener(this);

		/****************** 调用功能方法 *******************/
		keysCommand = new KeysCommand(new FunctionIconState());
		keysFunction = new KeysFunction();
		keysFunction.setKeysCommand(this, keysCommand);
		/*************************************************/

		setResideMenu();

		MySharedPreferences.getSharedPreferences(
				getApplicationContext(), "weather");

		UpdateWeather();

		// A fresh `Timer` runs `AlarmTask` at once and then every 1000 ms; the screen-off and
		// screen-on broadcasts stop and recreate it.
		timer = new Timer();
		alarmTask = new AlarmTask();
		timer.schedule(alarmTask, 0, 1 * 1000);// 每1s更新一次UI
	}

	/**
	 * Set true on each ACTION_DOWN and false on each ACTION_MOVE in `dispatchTouchEvent`, so by
	 * default any drag suppresses the mode popup; `onTouch` may set it back to true.
	 */
	private boolean openPopupWin = true;


	/**
	 * Hides the keyboard when a press lands outside the focused `EditText`. From `onCreate` on,
	 * every event is then handed to `resideMenu`, so it can detect the menu swipe.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				openPopupWin = true;
				View v = getCurrentFocus();
				if (isShouldHideInput(v, ev)) {
					hideSoftInput(v.getWindowToken());
				}
				break;
			case MotionEvent.ACTION_MOVE:
				openPopupWin = false;
				break;
		}
		return resideMenu != null ? resideMenu.dispatchTouchEvent(ev) : super
				.dispatchTouchEvent(ev);
	}

	/**
	 * Builds the focused view's bounds in window coordinates and returns true when the touch lies
	 * outside them. The edges count as outside: with left 100 and width 200, x = 150 returns false
	 * and x = 300 returns true. A view that is not an `EditText` always returns false.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left&&event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
		return false;
	}

	/**
	 * A null window token means the view is detached; in that case nothing is hidden.
	 */
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}




	/**
	 * Every UI change runs here on the main thread, because `AlarmTask` posts from the `Timer`
	 * thread and the receiver and countdown timers post as well. The no-argument `Handler` binds
	 * to the looper of the thread that builds this activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_INIT:

					init();

					break;

				// First state frame after `onStart`: pending duplicates are dropped, and
				// `init_statusUI` is cleared so later frames use `MESSAGE_STATUS`. Unlike that
				// case, `Timecount1s` is not reset here.
				case MESSAGE_INIT_STATUS:

					handler.removeMessages(MESSAGE_INIT_STATUS);
					init_statusUI = false;

					// A state reply ends every pending wait, so the loading, waiting and reconnect
					// dialogs are all closed before the state is drawn.
					if (dialogbar != null && dialogbar.isShowing()) {
						dialogbar.cancel();

					}
					if (dialogbarbtn != null && dialogbarbtn.isShowing()) {
						dialogbarbtn.cancel();

					}
					if (dialogbarbtntimeout != null && dialogbarbtntimeout.isShowing()) {
						dialogbarbtntimeout.cancel();

					}

					changeACState(msg);

					break;
				case MESSAGE_STATUS:

					if (dialogbar != null && dialogbar.isShowing()) {
						dialogbar.cancel();

					}
					if (dialogbarbtn != null && dialogbarbtn.isShowing()) {
						dialogbarbtn.cancel();

					}
					if (dialogbarbtntimeout != null && dialogbarbtntimeout.isShowing()) {
						dialogbarbtntimeout.cancel();

					}

					changeACState(msg);
					// A handled state frame proves the device is alive, so the watchdog count
					// starts over.
					Timecount1s = 0;

					break;

				// Bundle keys are "deviceUID" and "status". A message for a UID other than the
				// current device is shown as offline. Once per `onStart` (`isconnect` is reset
				// there), the first such message with a current device requests the device status,
				// whatever the status flag says.
				case MESSAGE_ONLINE:
					if (currentDevice == null) {
						closeACState();
					} else {

						if (currentDevice.getDeviceUID().equals(
								msg.getData().getString("deviceUID"))) {//online

							boolean onlineStatus = msg.getData().getBoolean("status");
							if (onlineStatus) {
								tb_tvOnline.setText(getString(R.string.titleBar_online_textview));
								Timecount1s = 0;


							} else {
								tb_tvOnline.setText(getString(R.string.titleBar_offline_textview));
								closeACState();
							}
						} else {
							tb_tvOnline.setText(getString(R.string.titleBar_offline_textview));
							closeACState();
						}

						if(isconnect==false) {
							isconnect=true;
							try {
								MyApplication.mService.sendData(currentDevice, sac.getStatusData());
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}


					}

					break;
				// Reloads the device list from the service, rebuilds the menu names, and finds
				// `currentDevice` again through `currentDeviceUID`, so the title shows the
				// service's latest name.
				case MESSAGE_RENAME:

					try {
						List<Device> list_devices = MyApplication.mService.getDevicesList();
						list_deviceNames.clear();
						getLeftMenuList(list_deviceNames, list_devices);
						lm_adapter.notifyDataSetChanged();

						currentDevice = Utility.findDevice(list_devices,
								currentDeviceUID).getDevice();

						if (currentDevice != null) {
							tb_tvTitle.setText(currentDevice.getDeviceName());

						} else {

							tb_tvTitle.setText(getString(R.string.cfSearchDevice_ac_textview_default));
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}

					break;

				case MESSAGE_UpdateView:

					updateViewListener.UpdateView(msg.getData().getString(
							"deviceUID"));
					break;
				// With a device selected it refreshes the title and asks for its status; with none
				// it blanks both title labels.
				case MESSAGE_UpdateTITLE:


					if (currentDevice != null) {

						tb_tvTitle.setText(currentDevice.getDeviceName());
						try {
							MyApplication.mService.sendData(currentDevice,
									sac.getStatusData());
						} catch (RemoteException e) {
							e.printStackTrace();
						}

					} else {
						tb_tvTitle.setText("");
						tb_tvOnline.setText("");
					}

					break;

				case MESSAGE_DeviceNameChanged:

					// Posted only after the receiver matched the broadcast UID to a non-null
					// `currentDevice`.
					tb_tvTitle.setText(currentDevice.getDeviceName());

					break;

				case MESSAGE_UpdateWeather:

					UpdateWeather();

					break;

				case MESSAGE_UpdateTemperatureMode:
					// `msg.obj` carries the frame's unit flag; true shows the Fahrenheit suffix,
					// and the weather text is rewritten in the same unit.
					Boolean temperatureMode = (Boolean) msg.obj;
					if (temperatureMode) {
						tv_T.setText(getResources().getString(R.string.ac_temperature_Fahrenheit_textview));
					}else {
						tv_T.setText(getResources().getString(R.string.ac_temperature_textview));
					}
					UpdateWeather_CF();
					break;
				case MESSAGE_FORCEOFFLINE:
					ForceOffLinecloseACState();
					break;
				// Watchdog. After a reset, the first tick requests the status. Ticks 2 to 6 only
				// count. From tick 7 onward, each tick marks the device offline, greys the
				// controls and asks again, until a state frame or an online message resets the
				// count. So a device that replies within about six seconds stays online.
				case MESSAGE_DEVICE_ONLINE_ST:
					Timecount1s++;
					if(Timecount1s==1) {
						getACstatus();
					}
					if (Timecount1s>6) {
						if (currentDevice == null) {
							closeACState();
						}
						else
						{
							tb_tvOnline.setText(getString(R.string.titleBar_offline_textview));
							ForceOffLinecloseACState();
							getACstatus();
						}

					}
					break;
				default:
					break;
			}
		}
	};



	/**
	 * True when no release of the picker is pending. `changeACState` sets it false when it
	 * schedules message 10001, and `pickerHandler` sets it back to true.
	 */
	boolean pickerReleased = true;

	/**
	 * Handles only message 10001, which calls `setIsDown(false)` on the picker and marks the
	 * release as done.
	 */
	Handler pickerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e("handler1","-----------");
			switch (msg.what) {
				case 10001:
				{
					pickerReleased = true;
					if (picker_T != null) {

						picker_T.setIsDown(false);
					}
				}
				break;
			}

		}
	};



	/**
	 * Chooses `currentDevice` from the intent's "from" extra. With no extra, or "LoadingActivity",
	 * it reads the UID saved under "SelectDevice" and looks it up in `MyApplication.list_devices`.
	 * "SearchDeviceFragment" takes the parcelable device and also connects to it.
	 * "ConnectSucceedFragment" takes the device without connecting. Any other value leaves
	 * `currentDevice` as it was.
	 */
	private void init() {
		Intent intent_device = getIntent();
		String str = intent_device.getStringExtra("from");
		if (str == null
				|| (str != null && str.equals("LoadingActivity"))) {

			MySharedPreferences.getSharedPreferences(
					getApplicationContext(), "SelectDevice");
			String deviceUID = MySharedPreferences.getStringValue(
					"DeviceUID", null);

			if (deviceUID != null) {
				CurrentDeviceData data = Utility.findDevice(
						MyApplication.list_devices, deviceUID);
				currentDevice = data.getDevice();
				select_position = data.getPosition();
				updateViewListener.UpdateView(data.getDeviceUID());
			}
		} else if (str.equals("SearchDeviceFragment")) {
			currentDevice = intent_device.getParcelableExtra("device");
			updateViewListener.UpdateView(currentDevice.getDeviceUID());

			if (currentDevice != null) {
				try {
					MyApplication.mService.connectDevice(currentDevice);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

		} else if (str.equals("ConnectSucceedFragment")) {
			currentDevice = intent_device.getParcelableExtra("device");
			updateViewListener.UpdateView(currentDevice.getDeviceUID());

		}
		// Clearing first matters, because `getLeftMenuList` appends and would otherwise duplicate
		// every name and the trailing add entry.
		list_deviceNames.clear();
		getLeftMenuList(list_deviceNames, MyApplication.list_devices);
		lm_adapter.notifyDataSetChanged();
		// The online flag is asked from the service, not taken from the cached device, before the
		// title labels are set. Without a device, the controls are greyed instead.
		if (currentDevice != null) {
			currentDeviceUID = currentDevice.getDeviceUID();
			try {
				boolean status = MyApplication.mService
						.isDeviceOnline(currentDeviceUID);
				currentDevice.setStatusOnline(status);

			} catch (RemoteException e) {
				e.printStackTrace();
			}
			tb_tvTitle.setText(currentDevice.getDeviceName());// chang title
			if (currentDevice.isStatusOnline()) {
				tb_tvOnline.setText(getString(R.string.titleBar_online_textview));
			} else {
				tb_tvOnline.setText(getString(R.string.titleBar_offline_textview));
			}
		} else {

			Log.e("devD", "on:"+Thread.currentThread().getStackTrace()[2].getMethodName()+":close");

			closeACState();
		}

		getACstatus();

		tv_versions.setText(Utility.getVersion(getApplicationContext()));

		if (currentDevice != null) {
			tb_tvTitle.setText(currentDevice.getDeviceName());
		}
	}

	/**
	 * Reset in `onStart`, so the first `MESSAGE_ONLINE` after each start sends one status request.
	 */
	private boolean isconnect = false;

	/**
	 * Refreshes the device list, dismisses any leftover offline prompt, and shows the "Data
	 * loading..." dialog while starting `connect_timer`, then runs `init`. `onStop` sets
	 * `dialogbar` to null, so every start shows the dialog again. Without a bound service, the app
	 * goes to the guide page and this activity finishes.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.e(TAG, "ACActivity onStart");
		isconnect=false;

		init_statusUI = true;

		if (MyApplication.mService != null) {

			try {
				MyApplication.list_devices = MyApplication.mService.getDevicesList();// update device list
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			if (promptdialog != null) {
				if (promptdialog.isShowing()) {
					promptdialog.dismiss();
					promptdialog = null;
				}
			}

			if (MyApplication.list_devices!= null) {
				if (dialogbar == null) {

					dialogbar = createLoadingDialog(ACActivity.this,
							"Data loading...");
					dialogbar.setCancelable(true);
					dialogbar.show();
					connect_timer.start();
				}

			}

			init();

		} else {

			LogUtil.e(TAG, "MyApplication.mService==null");
			Intent intent = new Intent();
			intent.setClass(ACActivity.this, GuidePageActivity.class);
			startActivity(intent);
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.e(TAG, "ACActivity onResume");
		// Dropping "from" means that on the next `onStart`, `init` takes its no-extra branch and
		// restores the device saved in preferences.
		getIntent().removeExtra("from");

		if (currentDevice != null) {
			tb_tvTitle.setText(currentDevice.getDeviceName());// chang title
			MySharedPreferences
					.getSharedPreferences(getApplicationContext(),
							"SelectDevice");
			MySharedPreferences.saveStringValue(
					"DeviceUID",
					currentDevice.getDeviceUID());
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		LogUtil.e(TAG, "ACActivity onSaveInstanceState");
		if (currentDevice != null) {
			// Only the UID is saved; `onRestoreInstanceState` looks it up again in
			// `MyApplication.list_devices`.
			savedInstanceState.putString(
					"DeviceUID",
					currentDevice.getDeviceUID());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LogUtil.e(TAG, "ACActivity onRestoreInstanceState");
		CurrentDeviceData data = Utility.findDevice(
				MyApplication.list_devices,
				savedInstanceState
						.getString("DeviceUID"));
		currentDevice = data.getDevice();
		updateViewListener.UpdateView(data.getDeviceUID());
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The UID saved here under "SelectDevice" is what `init` and the preferences branch read
		// back on the next start.
		if (currentDevice != null) {
			MySharedPreferences
					.getSharedPreferences(getApplicationContext(),
							"SelectDevice");
			MySharedPreferences.saveStringValue(
					"DeviceUID",
					currentDevice.getDeviceUID());
		}

		LogUtil.e(TAG, "ACActivity onPause");

	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.e(TAG, "ACActivity onStop");
		if (promptdialog != null) {
			if (promptdialog.isShowing()) {
				promptdialog.dismiss();
				promptdialog = null;
			}
		}
		// `dialogbar` is set to null so that the next `onStart` creates and shows a new loading
		// dialog.
		if (dialogbar != null) {
			dialogbar.dismiss();
			dialogbar = null;
		}
	}
	/**
	 * Does nothing without a current device. When the service reports the device offline, it posts
	 * an offline `MESSAGE_ONLINE` and asks for a connection. It then always sends a status
	 * request, whose answer comes back as a receive-data broadcast.
	 */
	private void getACstatus(){
		if (currentDevice != null) {
			try {
				if (!MyApplication.mService.isDeviceOnline(currentDevice.getDeviceUID())) {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putBoolean("status", false);
					bundle.putString("deviceUID", currentDevice.getDeviceUID());
					msg.what = MESSAGE_ONLINE;
					msg.setData(bundle);
					handler.sendMessage(msg);
					MyApplication.mService.connectDevice(currentDevice);

				}
				if (sac != null) {
					try {
						MyApplication.mService.sendData(currentDevice, sac.getStatusData());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loop ends are exclusive: Fahrenheit gives 61..88 (28 entries) and Celsius 16..31 (16
	 * entries). A picker index is therefore the temperature minus the first value, the offset that
	 * `changeACState` subtracts.
	 */
	private void setInitTemperture() {
		List<String> list_T = new ArrayList<String>();
		if (ACActivity.acstatus != null && ACActivity.acstatus.temperatureMode) {
			for (int i = 61; i < 89; i++) {//Fahrenheit
				list_T.add("" + i);
			}
		} else {
			for (int i = 16; i < 32; i++) {//Celsius
				list_T.add("" + i);
			}
		}

		picker_T.setData(list_T);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.e(TAG, "ACActivity onDestroy");
		// Stops the one-second Timer, releases the connection to the selected device when the
		// activity is destroyed, then unregisters the receiver registered in onCreate.
		if (timer != null) {
			timer.cancel();
		}
		if (currentDevice != null) {
			try {
				MyApplication.mService.disConnectDevice(currentDevice);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (receiveBroadCast != null) {
			unregisterReceiver(receiveBroadCast);
		}

	}

	/**
	 * Both callbacks are empty; opening or closing the menu triggers no work in this class.
	 */
	private ResideMenu.OnMenuListener resideMenuListener = new ResideMenu.OnMenuListener() {
		@Override
		public void openMenu() {


		}

		@Override
		public void closeMenu() {
		}
	};

	/**
	 * Only the left menu can be swiped open, because right-direction swiping is disabled. The
	 * device list, version labels and the reservation, settings and version entries are wired
	 * here. `list_deviceNames` and `lm_adapter` are created here, and `init` and `MESSAGE_RENAME`
	 * rely on them.
	 */
	@SuppressWarnings("deprecation")
	private void setResideMenu() {
		resideMenu = new ResideMenu(this, 0.8f);
		resideMenu.setBackground(R.drawable.activity_bg);
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(resideMenuListener);
		resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

		LinearLayout leftmenu = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.leftmenu_view, null);
		resideMenu.addMenuItem(leftmenu, ResideMenu.DIRECTION_LEFT);
		ListView lv_device = (ListView) leftmenu.findViewById(R.id.listView_device);

		View include_setting = leftmenu
				.findViewById(R.id.include_setting);
		View include_versions = leftmenu
				.findViewById(R.id.include_versions);
		View include_reservation = leftmenu
				.findViewById(R.id.include_reservation);

		myApp.setTypeface(include_setting);
		myApp.setTypeface(include_versions);

		list_deviceNames = new ArrayList<String>();
		getLeftMenuList(list_deviceNames, MyApplication.list_devices);
		lm_adapter = new LeftMenuListAdapter(getApplicationContext(), this,
				list_deviceNames);
		lv_device.setAdapter(lm_adapter);

		tv_versions = (TextView) include_versions
				.findViewById(R.id.textView_versions);
		tv_versionsFlg = (TextView) include_versions
				.findViewById(R.id.textView_new);

		include_reservation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent=new Intent(ACActivity.this,ReservationActivity.class);
				startActivity(intent);
				resideMenu.closeMenu();

			}
		});
		include_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// When a device is selected, a Wi-Fi info request is sent before `SetActivity`
				// opens. The device extra is added even when it is null.
				if (currentDevice != null) {
					try {
						MyApplication.mService.sendData(currentDevice, sac.get_WIFI_INFO(1));
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}

				Intent intent = new Intent(ACActivity.this,
						SetActivity.class);
				intent.putExtra("device", currentDevice);
				startActivity(intent);
				resideMenu.closeMenu();

			}
		});
		include_versions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				LogUtil.e(TAG, "version code");

				String mAddress = "market://details?id=" + getPackageName();
				Intent marketIntent = new Intent("android.intent.action.VIEW");
				marketIntent.setData(Uri.parse(mAddress));
				startActivity(marketIntent);
				resideMenu.closeMenu();

			}
		});

	}

	@Override
	public void initMenuData() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.imageButton_left:
				resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
				break;
			// Power works only while the title label reads the online string. With a known power
			// state it sends the explicit off or on key; with no state it sends the toggle `Power`
			// key. When offline, it shows a prompt with only a yes button and sends nothing.
			case R.id.imageButton_right:
				if (tb_tvOnline.getText().equals(
						tb_tvOnline.getResources().getString(
								R.string.titleBar_online_textview))) {

					if (acstatus != null && acstatus.power!=null) {

						if (acstatus.power) {

							sendKeyValue(ObbetiaAirConditioner.TurnOffKey);
						} else {
							sendKeyValue( ObbetiaAirConditioner.TurnOnKey);
						}
					} else {
						sendKeyValue( ObbetiaAirConditioner.Power);
					}

					if (promptdialog == null){
						Showbtndialogbar();
					}
					else if(promptdialog!=null) {
						if(promptdialog.isShowing()==false) {
							Showbtndialogbar();
						}
					}

				} else {
					String offline=getResources().getString(R.string.tip_airconditoner_offline);
					// Stored in `promptdialog`, so while this prompt shows, later commands skip
					// the waiting dialog.
					promptdialog=new PromptDialog(ACActivity.this,R.style.MyAlertDialog,offline){
						@Override
						public void Yesclick() {

						}

						@Override
						public void Noclick() {

						}
					};
					promptdialog.setnoButtonVisibility(false);
					promptdialog.show();
				}
				break;
			case R.id.linearLayout_pm:

				sendKeyValue(ObbetiaAirConditioner.HEALTHPM2_5);
				if (promptdialog == null){
					Showbtndialogbar();
				}
				else if(promptdialog!=null) {
					if(promptdialog.isShowing()==false) {
						Showbtndialogbar();
					}
				}
				break;
			case R.id.button_sleep:

				// The command is sent, then `keysFunction.sleep` updates the sleep icon before any
				// reply arrives.
				sendKeyValue(ObbetiaAirConditioner.SLEEPMODE);
				keysFunction.sleep(imgv_sleep);

				if (promptdialog == null){

					Showbtndialogbar();
				}
				else if(promptdialog!=null) {
					if(promptdialog.isShowing()==false) {
						Showbtndialogbar();
					}
				}

				break;
			case R.id.button_windDirection:




				// Sends nothing itself. It hands the current `swing_type` to `keysFunction`, and
				// frames for wind direction are sent from `windDirections` further below.
				keysFunction.windDirection(imgv_wd_UpDown, swing_type);

				if (promptdialog == null){
					Showbtndialogbar();
				}
				else if(promptdialog!=null) {
					if(promptdialog.isShowing()==false) {
						Showbtndialogbar();
					}
				}

				break;
			case R.id.button_windspeed:

				// As with direction, the current speed and dehumidify flag go to `keysFunction`,
				// and frames are sent from `windSpeed`.
				keysFunction.windspeed(imgv_windspeed, speed_type, isDehumidity);

				if (promptdialog == null){
					Showbtndialogbar();
				}
				else if(promptdialog!=null) {
					if(promptdialog.isShowing()==false) {
						Showbtndialogbar();
					}
				}

				break;
			case R.id.button_light:
				// Chooses the key from the last reported light flag and changes the label at once.
				// The next state frame sets the label again from what the device reports.
				if(acstatus != null && acstatus.light == true){
					btn_light.setText(getResources().getString(R.string.sfSet_MoreFun_item_4_2));
					sendKeyValue(ObbetiaAirConditioner.LIGHTOFF);
				}else {
					btn_light.setText(getResources().getString(R.string.sfSet_MoreFun_item_4_1));
					sendKeyValue(ObbetiaAirConditioner.LIGHTON);

				}

				if (promptdialog == null){
					Showbtndialogbar();
				}
				else if(promptdialog!=null) {
					if(promptdialog.isShowing()==false) {
						Showbtndialogbar();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Screen on and off broadcasts reach only receivers registered at run time, so they are
	 * registered here together with the SDK and app actions. The receiver is unregistered in
	 * `onDestroy`.
	 */
	void registerBroadCast() {
		receiveBroadCast = new Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obbetia.smartsdk.broadcast.devicelist_changed");
		filter.addAction("com.obbetia.smartsdk.broadcast.transmit_receive_data");
		filter.addAction("com.obbetia.smartsdk.broadcast.connected_status");
		filter.addAction("com.obbetia.smartsdk.broadcast.discovered_devicelist");
		filter.addAction("com.obbetia.smartsdk.broadcast.devicename_changed");
		filter.addAction("AC_BROADCAST_WEATHER");
		filter.addAction("AC_BROADCAST_UPDATEVIEW");
		filter.addAction("AC_BROADCAST_UPDATETITLE");
		filter.addAction("AC_BROADCAST_SERVICE_CONNECTED");
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(receiveBroadCast, filter);
	}

	/**
	 * Runs on the main thread, since it is registered without a handler. Each action is tested
	 * independently, so one broadcast can match several of the blocks below.
	 */
	class Receiver extends BroadcastReceiver {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {


				boolean isNetwork_open = Utility.isOpenNetwork(getApplicationContext());
				String sUseType = Utility.getTypeNetwork(getApplicationContext());
				Logger.e("devA111",""+isNetwork_open+":类型："+sUseType);

				String action = intent.getAction();
				Logger.e("devA100",action);

				LogUtil.e("devB", ">>>action == " + action);
				Bundle b = intent.getExtras();

				if (Intent.ACTION_SCREEN_ON.equals(action)) {
					// Screen-off sets both `timer` and `alarmTask` to null. A cancelled `Timer`
					// cannot schedule again, so it is rebuilt here before a new task is scheduled.
					if (timer == null && alarmTask == null) {
						timer = new Timer();
					}
					alarmTask = new AlarmTask();
					timer.schedule(alarmTask, 0, 1 * 1000);// 每1s更新一次UI
				}

				// Stops the one-second watchdog ticks while the screen is off; screen-on starts
				// them again.
				if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (alarmTask != null) {
						alarmTask.cancel();
						alarmTask = null;
					}

				}


				// Only frames whose "deviceUID" matches `currentDevice` are parsed. Any frame from
				// that device closes the loading dialog and posts an online `MESSAGE_ONLINE`.
				if (action.equals("com.obbetia.smartsdk.broadcast.transmit_receive_data")) {

					byte[] recdata = b
							.getByteArray("byteArray");

					ArrayList<String> list=new ArrayList<String>();
					for (int i = 0; i < recdata.length; i++) {
						byte mess=recdata[i];
						String name = Integer.toString((mess & 0xff) + 0x100, 16)
								.substring(1);
						list.add(name);
					}

					String recUID = b.getString("deviceUID");

					if (currentDevice != null) {
						if (currentDevice.getDeviceUID().equals(recUID)) {

							try {
								// If parsing throws, acstatus keeps the previous frame's state,
								// and the code below reads that older state; before any frame
								// has parsed it is null, and the state checks below skip it.
								acstatus = ObbetiaAirConditioner.getAirConditionerState(recdata, recdata.length);
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (dialogbar != null && dialogbar.isShowing()) {
								dialogbar.dismiss();

							}

							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putBoolean("status", true);
							bundle.putString("deviceUID",
									b.getString("deviceUID"));
							msg.what = MESSAGE_ONLINE;
							msg.setData(bundle);
							handler.sendMessage(msg);

							// A frame counts as a full state when it is longer than 3 bytes, bytes
							// 0 and 1 equal 0x7a, and byte 3 equals 0x21. Any other frame longer
							// than 2 bytes triggers a new status request.
							if(acstatus != null&&recdata.length>3&&recdata[0] ==0x7a&&recdata[1] ==0x7a
									&&recdata[3] ==0x21)
							{

								// The picker list is rebuilt before the status message is posted,
								// so `changeACState` applies its index offset to the list in the
								// new unit.
								if(lastTempertureMode!=acstatus.temperatureMode) {
									setInitTemperture();
									Message msg1 = new Message();
									msg1.obj = acstatus.temperatureMode;
									msg1.what = MESSAGE_UpdateTemperatureMode;
									handler.sendMessage(msg1);
									lastTempertureMode = acstatus.temperatureMode;
								}

								if (init_statusUI) {
									handler.sendEmptyMessage(MESSAGE_INIT_STATUS);
								} else {
									handler.sendEmptyMessage(MESSAGE_STATUS);
								}

								// Auxiliary heat, light and unit flags from each state frame are
								// copied into `myApp`.
								ACActivity.nowAuxiliaryHeat = (acstatus.auxiliary_heating == 1);

								myApp.setElectricalHeat(nowAuxiliaryHeat);
								myApp.setLightFlag(acstatus.light);
								myApp.setCtoF(acstatus.temperatureMode);
								Log.d("devB",
										">>>action == SMART_BROADCAST_TRANSMIT_RECEIVE_DATA:"
												+ acstatus.temperatureMode + ":0 C ||1 F ");
							} else if(recdata.length>2){
								getACstatus();
							}
							if(acstatus != null&&(acstatus.rec_cmd & 0xff) == 0xA8&&(acstatus.wifi_cmd & 0xff) == 0x01) {
							}
							// For a frame whose `rec_cmd` is 0xA8 and `wifi_cmd` is 0x06, the
							// reported name is pushed to the service, then the device list and the
							// title are refreshed.
							if(acstatus != null&&(acstatus.rec_cmd & 0xff) == 0xA8&&(acstatus.wifi_cmd & 0xff) == 0x06){
								Logger.e("devA120", "空调的名称:"+acstatus.ac_name);
								if (currentDevice != null) {
									try {
										MyApplication.mService.updateDeviceName(currentDevice.getDeviceUID(), acstatus.ac_name);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
									handler.sendEmptyMessage(MESSAGE_RENAME);
									handler.sendEmptyMessage(MESSAGE_UpdateTITLE);
								}
							}

						}

					}
				}
				// `currentDeviceUID` is refreshed before `MESSAGE_RENAME`, so the handler can find
				// the device again in the new list.
				if (action
						.equals("com.obbetia.smartsdk.broadcast.devicelist_changed")) {
					if (currentDevice != null) {
						currentDeviceUID = currentDevice.getDeviceUID();
						handler.sendEmptyMessage(MESSAGE_RENAME);

					}
				}
				// Posted for every broadcast received, including screen on/off and data frames.
				handler.sendEmptyMessage(MESSAGE_UpdateWeather);
				if (action
						.equals("com.obbetia.smartsdk.broadcast.devicename_changed")) {
					String recUID = b.getString("deviceUID");

					if (currentDevice != null) {
						if (currentDevice.getDeviceUID().equals(recUID)) {
							handler.sendEmptyMessage(MESSAGE_DeviceNameChanged);
						}
					}

				}
				if (action.equals("AC_BROADCAST_UPDATEVIEW")) {
					if (currentDevice != null) {
						currentDeviceUID = currentDevice.getDeviceUID();
					}

					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("deviceUID",
							b.getString("selected_deviceUID"));
					msg.what = MESSAGE_UpdateView;
					msg.setData(bundle);
					handler.sendMessage(msg);

				}
				if (action.equals("AC_BROADCAST_UPDATETITLE")) {
					handler.sendEmptyMessage(MESSAGE_UpdateTITLE);
				}

				// For the current device, it requests the status and posts `MESSAGE_ONLINE` with
				// the broadcast's "onlineStatus" flag.
				if (action.equals("com.obbetia.smartsdk.broadcast.connected_status")) {

					String recUID = b.getString("deviceUID");

					if (currentDevice != null) {
						if (currentDevice.getDeviceUID().equals(recUID)) {

							getACstatus();

							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putBoolean("status",
									b.getBoolean("onlineStatus"));
							Logger.e("devA107","CONNECTED_STATUSstatus"+b.getBoolean("onlineStatus"));
							bundle.putString("deviceUID",
									b.getString("deviceUID"));
							msg.what = MESSAGE_ONLINE;
							msg.setData(bundle);
							handler.sendMessage(msg);

						}
					}

				}
			}

		}
	}

	/**
	 * Last parsed state. It stays null until a frame parses, and it is static, so it survives
	 * recreation of this activity and is read by `setInitTemperture` at start-up.
	 */
	public static AirConditionerKey acstatus;

	/**
	 * Nothing is sent without a current device. The frame is built a second time only to log it in
	 * hex.
	 */
	public void sendKeyValue( int key) {
		if (currentDevice != null) {
			try {
				MyApplication.mService.sendData(currentDevice,
						sac.setKey(key));

				byte[] s = sac.setKey(key);
				ArrayList<String> sendlist = new ArrayList<String>();
				for (int i = 0; i < s.length; i++) {
					byte mess=s[i];
					String sendname = Integer.toString((mess & 0xff) + 0x100, 16).substring(1);
					sendlist.add(sendname);
				}
				Logger.e("devA301", "APP发送的数据"+sendlist.toString());

			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Four dialogs take turns: `dialogbar` while the first reply is awaited, `dialogbarbtn` after
	 * a command, `dialogbarbtntimeout` while reconnecting, and `promptdialog` for the offline
	 * notice.
	 */
	private Dialog dialogbar;
	public PromptDialog promptdialog;
	public Dialog dialogbarbtn;
	public Dialog dialogbarbtntimeout;

	/**
	 * Creates a waiting dialog only when none is showing, so repeated taps do not restart the
	 * feedback timer. A reconnect notice still on screen is dismissed first, and both timers are
	 * cancelled, so the new wait starts from its first stage.
	 */
	private void Showbtndialogbar() {
		if (dialogbarbtn == null) {
			if(dialogbarbtntimeout != null && dialogbarbtntimeout.isShowing()){
				dialogbarbtntimeout.dismiss();
				WaitACfeedback_timer.cancel();
				Waittipdismiss_timer.cancel();
			}
			dialogbarbtn = createLoadingDialog(ACActivity.this,
					"waiting......");
			dialogbarbtn.show();
			WaitACfeedback_timer.start();
		}
		else if (dialogbarbtn != null) {
			if(dialogbarbtn.isShowing()==false) {
				if(dialogbarbtntimeout != null && dialogbarbtntimeout.isShowing()){
					dialogbarbtntimeout.dismiss();
					WaitACfeedback_timer.cancel();
					Waittipdismiss_timer.cancel();
				}
				dialogbarbtn = createLoadingDialog(ACActivity.this,
						"waiting......");
				dialogbarbtn.show();
				WaitACfeedback_timer.start();
			}
		}
	}

	/**
	 * First stage of the wait. Any state frame cancels `dialogbarbtn` through the handler, so this
	 * finish does nothing when the device has already answered.
	 */
	public CountDownTimer WaitACfeedback_timer = new CountDownTimer(
			5000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {


		}

		@Override
		public void onFinish() {
			// The waiting dialog is still up, so no reply came: it is dropped and the reconnect
			// stage starts.
			if (dialogbarbtn != null && dialogbarbtn.isShowing()) {
				dialogbarbtn.dismiss();
				dialogbarbtn = null;
				// A reconnect dialog closed since (status frame, Back or a key) is dropped, so this
				// stage shows a new one.
				if (dialogbarbtntimeout != null && !dialogbarbtntimeout.isShowing()) {
					dialogbarbtntimeout = null;
				}
				Waittipdismiss_timer.start();
			}
			WaitACfeedback_timer.cancel();
		}
	};
	/**
	 * Second stage. Each tick shows the reconnect notice if none exists. At the finish, a notice
	 * that is still showing means the device is still silent, so it is forced offline and the
	 * notice removed; a state frame in between cancels the notice and skips this.
	 */
	public CountDownTimer Waittipdismiss_timer = new CountDownTimer(
			5000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			if (dialogbarbtntimeout == null) {
				dialogbarbtntimeout = createLoadingDialog(ACActivity.this,
						"Network anomaly,waiting Reconnect....");
				dialogbarbtntimeout.setCancelable(true);
				dialogbarbtntimeout.show();
			}
		}

		@Override
		public void onFinish() {

			if (dialogbarbtntimeout != null && dialogbarbtntimeout.isShowing()
					&& currentDevice != null) {
				Message msg1 = new Message();
				Bundle bundle = new Bundle();
				bundle.putBoolean("status", false);
				bundle.putString("deviceUID", currentDevice.getDeviceUID());
				msg1.what = MESSAGE_FORCEOFFLINE;
				msg1.setData(bundle);
				handler.sendMessage(msg1);
				dialogbarbtntimeout.dismiss();
				dialogbarbtntimeout = null;
			}

			Waittipdismiss_timer.cancel();

		}
	};


	/**
	 * Limits how long the "Data loading..." dialog waits after `onStart`. Any frame from the
	 * current device dismisses `dialogbar`, so this finish acts only when nothing arrived; it then
	 * shows "timeout!" and enters the reconnect stage.
	 */
	CountDownTimer connect_timer = new CountDownTimer(10 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {


		}

		@Override
		public void onFinish() {

			connect_timer.cancel();

			if (dialogbar != null && dialogbar.isShowing()) {
				dialogbar.cancel();

				Toast.makeText(ACActivity.this, "timeout!", Toast.LENGTH_SHORT).show();
				dialogbar = null;

				if (dialogbarbtntimeout != null && !dialogbarbtntimeout.isShowing()) {
					dialogbarbtntimeout = null;
				}
				Waittipdismiss_timer.start();
			}

		}
	};

	/**
	 * Appends device names in list order and then one "add AC" entry, so the names number one more
	 * than the devices. `itemClick` relies on that last position equalling the device count. A
	 * null list yields only the add entry.
	 */
	public void getLeftMenuList(List<String> list_deviceName,
								 List<Device> list_device) {
		if (list_device != null) {
			if (list_device.size() > 0) {
				for (int i = 0; i < list_device.size(); i++) {
					list_deviceName.add(list_device.get(i).getDeviceName());
				}
			}
		}
		list_deviceName.add(getString(R.string.leftmenu_addAC_text));
	}

	/**
	 * Turns a `Command` direction code into the matching swing key; any other code sends nothing.
	 */
	@Override
	public void windDirections(int position) {
		switch (position) {
			case Command.Command_windDirection_all:

				sendKeyValue( ObbetiaAirConditioner.SWINGLeftRightUpDownKey);

				break;
			case Command.Command_windDirection_UpDown:

				sendKeyValue( ObbetiaAirConditioner.SWINGUpDownKey);

				break;
			case Command.Command_windDirection_RightLeft:

				sendKeyValue( ObbetiaAirConditioner.SWINGLeftRightKey);

				break;
			case Command.Command_windDirection_allClose:

				sendKeyValue( ObbetiaAirConditioner.SWINGOFF);

				break;
		}
	}

	/**
	 * Turns a `Command` speed code into a speed key; the no-gear code maps to `WINDSPEED6`, and
	 * unknown codes send nothing.
	 */
	@Override
	public void windSpeed(int gears) {
		switch (gears) {
			case Command.Command_windspeed_auto:

				sendKeyValue( ObbetiaAirConditioner.WINDSPEEDAUTO);
				break;
			case Command.Command_windspeed_1:

				sendKeyValue( ObbetiaAirConditioner.WINDSPEED1);
				break;
			case Command.Command_windspeed_2:

				sendKeyValue( ObbetiaAirConditioner.WINDSPEED2);
				break;
			case Command.Command_windspeed_3:

				sendKeyValue( ObbetiaAirConditioner.WINDSPEED3);
				break;
			case Command.Command_windspeed_4:

				sendKeyValue( ObbetiaAirConditioner.WINDSPEED4);
				break;
			case Command.Command_windspeed_5:

				sendKeyValue( ObbetiaAirConditioner.WINDSPEED5);
				break;
			case Command.Command_windspeed_nogear:

				sendKeyValue( ObbetiaAirConditioner.WINDSPEED6);
				break;
		}
	}


	/**
	 * Repaints every control from `acstatus`. It needs a non-null `currentDevice`, which holds
	 * because frames are parsed only for the current device. When the service reports the device
	 * offline, it posts an offline message, greys everything and stops.
	 */
	@SuppressLint("ResourceType")
	private void changeACState(Message msg) {

		if (acstatus != null) {
			try {
				boolean b_online = MyApplication.mService
						.isDeviceOnline(currentDevice.getDeviceUID());
				if (!b_online) {
					Message msg1 = new Message();
					Bundle bundle = new Bundle();
					bundle.putBoolean("status", false);
					Logger.e("devA108","changeACStatestatus");

					bundle.putString("deviceUID", currentDevice.getDeviceUID());
					msg1.what = MESSAGE_ONLINE;
					msg1.setData(bundle);
					handler.sendMessage(msg1);
					closeACState();
					return;
				}
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}

			ModeList mode = acstatus.mode;
			FanList fan = acstatus.fan;
			SwingList swing = acstatus.swing;

			if (acstatus.temperatureMode) {
				tv_indoor_T.setText(acstatus.inner_temperature + getString(R.string.ac_temperature_Fahrenheit_textview));
			} else {
				tv_indoor_T.setText(acstatus.inner_temperature + getString(R.string.ac_temperature_textview));
			}

			// The picker index is the temperature minus the list's first value. For example, 24 °C
			// gives index 24 - 16 = 8, and 75 °F gives 75 - 61 = 14. pickerHandler message 10001 clears
			// the picker's pressed state so the new selection can be applied.
			if (old_T != acstatus.temperature) {
				pickerHandler.removeMessages(10001);
				pickerHandler.sendEmptyMessage(10001);

				if (acstatus.temperatureMode) {
					picker_T.setNewSelected(acstatus.temperature - 61);
				}else {
					picker_T.setNewSelected(acstatus.temperature - 16);
				}

				old_T = acstatus.temperature;
			}else if(pickerReleased == true){
				pickerReleased = false;
				pickerHandler.removeMessages(10001);
				pickerHandler.sendEmptyMessageDelayed(10001,3000);
			}

			// `openACState` enables every control first, so the checks below can disable single
			// ones again, such as sleep in auto or air-supply mode.
			if (acstatus.power) {

				tb_ibRight
						.setBackgroundResource(R.drawable.titlebar_switch_on_selector);
				openACState();
				if (acstatus.light) {
					btn_light.setText(getResources().getString(R.string.sfSet_MoreFun_item_4_1));
				} else {
					btn_light.setText(getResources().getString(R.string.sfSet_MoreFun_item_4_2));
				}
				// Auto mode locks the picker on a fixed entry: index 16 in Fahrenheit is 61 + 16 =
				// 77, and index 9 in Celsius is 16 + 9 = 25.
				if (mode == ModeList.AUTO) {
					mode_type = 0;
					imgv_mode_auto
							.setBackgroundResource(R.drawable.mode_auto_s);
				    picker_T.setPickerViewEnabled(false);
					if (acstatus.temperatureMode) {
						picker_T.setNewSelected(16);
					}else{
						picker_T.setNewSelected(9);
					}
					tv_T.setTextColor(getResources().getColor(R.color.AC_color_close));
				} else {
					imgv_mode_auto
							.setBackgroundResource(R.drawable.mode_auto_d);
					picker_T.setPickerViewEnabled(true);
					tv_T.setTextColor(getResources().getColor(R.color.AC_color_blue));
				}
				if (mode == ModeList.AUTO || mode == ModeList.AIRSUPPLY) {
					// sleep
					btn_sleep.setEnabled(false);
					btn_sleep
							.setBackgroundResource(R.drawable.function_btn_close);
				} else {
					btn_sleep.setEnabled(true);
					btn_sleep
							.setBackgroundResource(R.drawable.function_btn_d);
				}

				if (mode == ModeList.COOL) {
					mode_type = 1;
					imgv_mode_cooling
							.setBackgroundResource(R.drawable.mode_cooling_s);
				} else {
					imgv_mode_cooling
							.setBackgroundResource(R.drawable.mode_cooling_d);
				}

				if (mode == ModeList.HEAT) {
					mode_type = 4;
					imgv_mode_heating
							.setBackgroundResource(R.drawable.mode_heating_s);
					isHeat = true;


					myApp.setElectricalHeat(acstatus.heat);

				} else {
					imgv_mode_heating
							.setBackgroundResource(R.drawable.mode_heating_d);
					isHeat = false;
				}

				if (mode == ModeList.DEHUMIDITY) {
					mode_type = 2;
					imgv_mode_dehumidify
							.setBackgroundResource(R.drawable.mode_dehumidify_s);
					isDehumidity = true;

					// Only the local `fan` is forced to Gear1, so dehumidify always draws gear 1;
					// `acstatus` itself is not changed.
					if (fan != FanList.Gear1)
						fan = FanList.Gear1;
				} else {
					imgv_mode_dehumidify
							.setBackgroundResource(R.drawable.mode_dehumidify_d);

					isDehumidity = false;
				}

				if (mode == ModeList.AIRSUPPLY) {
					mode_type = 3;
					imgv_mode_supplyAir
							.setBackgroundResource(R.drawable.mode_supplyair_s);
				} else {
					imgv_mode_supplyAir
							.setBackgroundResource(R.drawable.mode_supplyair_d);
				}

				if (acstatus.sleep) {
					MyApplication.isSleep = true;
					imgv_sleep.setBackgroundResource(R.drawable.sleep_s);
				} else {
					MyApplication.isSleep = false;
					imgv_sleep.setBackgroundResource(R.drawable.sleep_d);
				}

				/**********************************************************************/
				AnimationDrawable windspeed = null;
				// Auto and no-gear use animation drawables that start here. The fixed gears set a
				// plain drawable, which replaces the animated background.
				if (fan == FanList.AUTO) {
					speed_type = Command.Command_windspeed_auto;
					imgv_windspeed
							.setBackgroundResource(R.anim.fan_gear_anim);
					if (windspeed == null)
						windspeed = (AnimationDrawable) imgv_windspeed
								.getBackground();
					windspeed.start();
				}

				if (fan == FanList.Gear1) {
					speed_type = Command.Command_windspeed_1;
					if (windspeed != null) {
						windspeed.stop();
						imgv_windspeed.clearAnimation();
					}
					imgv_windspeed.setBackgroundResource(R.drawable.fan_gear1);
				}

				if (fan == FanList.Gear2) {
					speed_type = Command.Command_windspeed_2;
					imgv_windspeed.setBackgroundResource(R.drawable.fan_gear2);
				}

				if (fan == FanList.Gear3) {
					speed_type = Command.Command_windspeed_3;
					imgv_windspeed.setBackgroundResource(R.drawable.fan_gear3);
				}

				if (fan == FanList.Gear4) {
					speed_type = Command.Command_windspeed_4;
					imgv_windspeed.setBackgroundResource(R.drawable.fan_gear4);
				}

				if (fan == FanList.Gear5) {
					speed_type = Command.Command_windspeed_5;
					imgv_windspeed.setBackgroundResource(R.drawable.fan_gear5);
				}

				if (fan == FanList.NoGear) {
					speed_type = Command.Command_windspeed_nogear;
					imgv_windspeed
							.setBackgroundResource(R.anim.fan_nogear_anim);
					if (windspeed == null)
						windspeed = (AnimationDrawable) imgv_windspeed
								.getBackground();
					windspeed.start();
				}
				/**********************************************************************/

				if (swing == SwingList.LEFTRIGHT) {
					swing_type = Command.Command_windDirection_RightLeft;
					imgv_wd_LeftRight
							.setBackgroundResource(R.drawable.wd_leftright_s);
				} else {
					imgv_wd_LeftRight
							.setBackgroundResource(R.drawable.wd_leftright_d);
				}

				if (swing == SwingList.UPDOWN) {
					swing_type = Command.Command_windDirection_UpDown;
					imgv_wd_UpDown.setBackgroundResource(R.drawable.wd_updown_s);
				} else {
					imgv_wd_UpDown
							.setBackgroundResource(R.drawable.wd_updown_d);
				}

				if (swing == SwingList.ALLSWING) {
					swing_type = Command.Command_windDirection_all;
					imgv_wd_LeftRight
							.setBackgroundResource(R.drawable.wd_leftright_s);
					imgv_wd_UpDown.setBackgroundResource(R.drawable.wd_updown_s);
				}

				if (swing == SwingList.ALLSWINGCLOSE) {
					swing_type = Command.Command_windDirection_allClose;
					imgv_wd_LeftRight
							.setBackgroundResource(R.drawable.wd_leftright_d);
					imgv_wd_UpDown.setBackgroundResource(R.drawable.wd_updown_d);
				}

				if (acstatus.health) {
					imgv_PM.setBackgroundResource(R.drawable.ac_pm_on);
					tv_PM.setTextColor(getResources().getColor(
							R.color.AC_color_blue));
				} else {
					imgv_PM.setBackgroundResource(R.drawable.ac_pm_off);
					tv_PM.setTextColor(getResources().getColor(
							R.color.AC_color_close));
				}

			} else {

				// A powered-off unit gets the off switch icon first; `closeACState` may then
				// replace it with the offline icon.
				tb_ibRight
						.setBackgroundResource(R.drawable.titlebar_switch_off_selector);// off
				closeACState();

			}
		}
	}

	/**
	 * Greys out every function while the device is not running. The power icon stays "off" (the
	 * unit can still be switched on) when a device is selected and either the label reads "online"
	 * or the service reports it online; otherwise it shows "offline" and the light button is
	 * disabled.
	 */
	private void closeACState() {

		boolean b_online = false;
		if (currentDevice != null) {
			try {
				b_online = MyApplication.mService
						.isDeviceOnline(currentDevice.getDeviceUID());
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		}
		if (currentDevice != null
				&& (tb_tvOnline.getText().toString().equals("online") || b_online))// on and
			// device!=null
		{
			tb_ibRight.setBackgroundResource(R.drawable.titlebar_switch_off_selector);
			btn_light.setEnabled(true);
			btn_light.setBackgroundResource(R.drawable.acremote_button_enable_selector);
			System.out.println("+++++++++++++sys:on:"
					+ currentDevice.isStatusOnline());
		} else {
			tb_ibRight
					.setBackgroundResource(R.drawable.titlebar_switch_offline_selector);
			btn_light.setEnabled(false);
			btn_light.setBackgroundResource(R.drawable.acremote_button_enable_selector);


		}
		imgv_mode_auto.setBackgroundResource(R.drawable.mode_auto_d);// mode
		imgv_mode_cooling.setBackgroundResource(R.drawable.mode_cooling_d);// mode
		imgv_mode_heating.setBackgroundResource(R.drawable.mode_heating_d);// mode
		imgv_mode_dehumidify.setBackgroundResource(R.drawable.mode_dehumidify_d);// mode
		imgv_mode_supplyAir.setBackgroundResource(R.drawable.mode_supplyair_d);// mode
		imgv_sleep.setBackgroundResource(R.drawable.sleep_d);// sleep
		imgv_windspeed.setBackgroundResource(R.drawable.fan_gear_close);// wind
		imgv_wd_LeftRight.setBackgroundResource(R.drawable.wd_leftright_d);// wind
		imgv_wd_UpDown.setBackgroundResource(R.drawable.wd_updown_d);// wind
		imgv_PM.setBackgroundResource(R.drawable.ac_pm_off);// PM2.5

		btn_mode.setEnabled(false);
		btn_sleep.setEnabled(false);
		btn_windDirection.setEnabled(false);
		btn_windspeed.setEnabled(false);
		ll_PM.setEnabled(false);

		btn_mode.setBackgroundResource(R.drawable.acremote_button_enable_selector);
		btn_sleep.setBackgroundResource(R.drawable.acremote_button_enable_selector);
		btn_windDirection
				.setBackgroundResource(R.drawable.acremote_button_enable_selector);
		btn_windspeed
				.setBackgroundResource(R.drawable.acremote_button_enable_selector);
		tv_PM.setTextColor(getResources().getColor(R.color.AC_color_close));//pm

		picker_T.setPickerViewEnabled(false);
		tv_T.setTextColor(getResources().getColor(R.color.AC_color_close));//temperature
		tv_indoor_T.setTextColor(getResources().getColor(R.color.AC_color_close));//Indoor_temp
		tv_indoor_info.setTextColor(getResources().getColor(R.color.AC_color_close));
	}

	/**
	 * Same greying as `closeACState`, but without asking the service: the icon is always offline
	 * and the label is set to offline. It is used when the watchdog or the reconnect timer gives
	 * up.
	 */
	private void ForceOffLinecloseACState() {

		tb_ibRight
				.setBackgroundResource(R.drawable.titlebar_switch_offline_selector);
		btn_light.setEnabled(false);
		btn_light.setBackgroundResource(R.drawable.acremote_button_enable_selector);


		imgv_mode_auto.setBackgroundResource(R.drawable.mode_auto_d);// mode
		imgv_mode_cooling.setBackgroundResource(R.drawable.mode_cooling_d);// mode
		imgv_mode_heating.setBackgroundResource(R.drawable.mode_heating_d);// mode
		imgv_mode_dehumidify.setBackgroundResource(R.drawable.mode_dehumidify_d);// mode
		imgv_mode_supplyAir.setBackgroundResource(R.drawable.mode_supplyair_d);// mode
		imgv_sleep.setBackgroundResource(R.drawable.sleep_d);// sleep
		imgv_windspeed.setBackgroundResource(R.drawable.fan_gear_close);// wind
		imgv_wd_LeftRight.setBackgroundResource(R.drawable.wd_leftright_d);// wind
		imgv_wd_UpDown.setBackgroundResource(R.drawable.wd_updown_d);// wind
		imgv_PM.setBackgroundResource(R.drawable.ac_pm_off);// PM2.5

		btn_mode.setEnabled(false);
		btn_sleep.setEnabled(false);
		btn_windDirection.setEnabled(false);
		btn_windspeed.setEnabled(false);
		ll_PM.setEnabled(false);

		btn_mode.setBackgroundResource(R.drawable.acremote_button_enable_selector);
		btn_sleep.setBackgroundResource(R.drawable.acremote_button_enable_selector);
		btn_windDirection
				.setBackgroundResource(R.drawable.acremote_button_enable_selector);
		btn_windspeed
				.setBackgroundResource(R.drawable.acremote_button_enable_selector);
		tv_PM.setTextColor(getResources().getColor(R.color.AC_color_close));//pm

		picker_T.setPickerViewEnabled(false);
		tv_T.setTextColor(getResources().getColor(R.color.AC_color_close));//temperature
		tv_indoor_T.setTextColor(getResources().getColor(R.color.AC_color_close));//Indoor_temp
		tv_indoor_info.setTextColor(getResources().getColor(R.color.AC_color_close));

		tb_tvOnline.setText(getString(R.string.titleBar_offline_textview));
	}



	/**
	 * Enables all controls and the picker; `changeACState` calls it before applying the per-mode
	 * limits.
	 */
	private void openACState() {

		btn_mode.setEnabled(true);
		btn_sleep.setEnabled(true);
		btn_windDirection.setEnabled(true);
		btn_windspeed.setEnabled(true);
		ll_PM.setEnabled(true);
		btn_light.setEnabled(true);

		btn_mode.setBackgroundResource(R.drawable.acremote_imagebutton_selector);
		btn_sleep.setBackgroundResource(R.drawable.acremote_imagebutton_selector);
		btn_windDirection
				.setBackgroundResource(R.drawable.acremote_imagebutton_selector);
		btn_windspeed
				.setBackgroundResource(R.drawable.acremote_imagebutton_selector);
		btn_light.setBackgroundResource(R.drawable.acremote_imagebutton_selector);
		tv_PM.setTextColor(getResources().getColor(R.color.AC_color_blue));

		picker_T.setPickerViewEnabled(true);
		tv_T.setTextColor(getResources().getColor(R.color.AC_color_blue));
		tv_indoor_T.setTextColor(getResources().getColor(R.color.AC_color_blue));
		tv_indoor_info.setTextColor(getResources().getColor(R.color.AC_color_blue));
	}

	/**
	 * Fixed value shown as the outdoor temperature; nothing in this class changes it.
	 */
	private int weather_temperature = 30;

	//华氏温度转换公式:(32℃×9/5)+32=89.6℉.
	private int CentigradeToFahrenheit(int CentigradeTemperature){
		// Adding 32.5 instead of 32 before the cast rounds to the nearest degree for non-negative
		// results. 30 gives 54.0 + 32.5 = 86.5, then 86; 31 gives 55.8 + 32.5 = 88.3, then 88
		// (exactly 87.8).
		float FahrenheitTemperature=(float) (CentigradeTemperature*9/5.0+32.5);
		return (int) FahrenheitTemperature;
	}
	/**
	 * Day covers hours 7 through 17, since 6 and 18 fail the strict checks. Only the matching
	 * panel becomes visible, with a fixed sunny or clear icon.
	 */
	private void UpdateWeather() {
		Time time = new Time();

		time.setToNow();
		if (time.hour > 6 && time.hour < 18) {
			ll_day.setVisibility(View.VISIBLE);
			v_day.setVisibility(View.VISIBLE);

			ll_night.setVisibility(View.INVISIBLE);
			v_night.setVisibility(View.INVISIBLE);

			imgv_day_weather.setImageResource(R.drawable.day_sunny);

		} else {
			ll_day.setVisibility(View.INVISIBLE);
			v_day.setVisibility(View.INVISIBLE);

			ll_night.setVisibility(View.VISIBLE);
			v_night.setVisibility(View.VISIBLE);

			imgv_night_weather.setImageResource(R.drawable.night_clear);

		}

	}

	/**
	 * Writes the text only into the panel that `UpdateWeather` makes visible for the current hour,
	 * converted to Fahrenheit when the last frame reported that unit.
	 */
	private void UpdateWeather_CF() {

		Time time = new Time();
		time.setToNow();
		int tem = weather_temperature;
		String stringTempString = getResources().getString(R.string.ac_temperature_textview);
		if (ACActivity.acstatus != null && acstatus.temperatureMode) {
			tem = CentigradeToFahrenheit(weather_temperature);
			stringTempString = getResources().getString(R.string.ac_temperature_Fahrenheit_textview);

		}
		if (time.hour > 6 && time.hour < 18) {
			tv_day_weather.setText(tem + stringTempString);
		} else {
			tv_night_weather.setText(tem + stringTempString);
		}
	}

	private void getWeather() {
	}

	/**
	 * Builds the dialog but does not show it; callers call `show()`. The image runs
	 * `R.anim.loading_animation`, and the message is drawn in the blue text color.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);

		new MyApplication().setTypeface(v);

		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView loadingImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);

		Animation loadingAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		loadingImage.startAnimation(loadingAnimation);
		tipTextView.setText(msg);
		int color=tipTextView.getResources().getColor(R.color.AC_color_blue);
		tipTextView.setTextColor(color);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);

		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		return loadingDialog;

	}

	/**
	 * Starts at 9, which `onCreate` uses as a picker index. After the first frame it holds the
	 * last reported temperature, the value the picker listener and `changeACState` compare
	 * against.
	 */
	private int old_T = 9;

	/**
	 * touch
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float down_x = 0, down_y = 0, move_x, move_y;
		int id = v.getId();
		if (id == R.id.button_mode) {// mode
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					down_x = event.getX();
					down_y = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					move_x = event.getX();
					move_y = event.getY();

					if (Math.abs(move_x - down_x) < range
							|| Math.abs(move_y - down_y) < range) {
						openPopupWin = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (openPopupWin) {
						new ModePopupWindow(getApplicationContext(), this,
								btn_mode, mode_type).show();
					}
					break;
			}
		}

		return false;
	}

	/**
	 * listView item click
	 */
	@Override
	public void itemClick(final int position) {


		System.out.println("last:" + select_position + " now:" + position);


		// The add entry is the last position, equal to the device count. It saves the current UID,
		// opens `ConfigActivity` and finishes this activity.
		if (position == MyApplication.list_devices.size()) {

			if (currentDevice != null) {
				MySharedPreferences
						.getSharedPreferences(getApplicationContext(),
								"SelectDevice");
				MySharedPreferences.saveStringValue(
						"DeviceUID",
						currentDevice.getDeviceUID());
			}

			Intent intent = new Intent(this, ConfigActivity.class);
			startActivity(intent);
			resideMenu.closeMenu();
			finish();

		} else if (MyApplication.list_devices.size() > 0) {
			// Switches to the tapped device only when its UID differs, then connects, requests
			// status, notifies the listener and updates the title.
			selectDevice = MyApplication.list_devices.get(position);

			if (currentDevice == null
					|| !currentDevice.getDeviceUID().equals(
					selectDevice.getDeviceUID())) {// new
				currentDevice = selectDevice;

			}
			try {
				MyApplication.mService.connectDevice(selectDevice);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			getACstatus();
			updateViewListener.UpdateView(currentDevice.getDeviceUID());
			tb_tvTitle.setText(currentDevice.getDeviceName());// chang title
			resideMenu.closeMenu();
			select_position = position;

		}

		else {
			// Reached only with an empty device list and a position other than 0; it reconnects
			// the current device if the service reports it offline and requests its status.
			if (currentDevice != null) {
				try {
					if (!MyApplication.mService.isDeviceOnline(currentDevice.getDeviceUID())) {

						MyApplication.mService.connectDevice(currentDevice);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			getACstatus();
			resideMenu.closeMenu();
			select_position = position;
		}
	}

	/**
	 * Runs on the `Timer` thread, so it only posts to `handler`. No tick is sent without a
	 * selected device or while the app process is in the background.
	 */
	public class AlarmTask extends TimerTask {
		@Override
		public void run() {
			if (currentDevice != null) {
				if (!isBackground(ACActivity.this)) { // 不在后台工作

					Message msg1 = new Message();
					Bundle bundle = new Bundle();
					bundle.putBoolean("status", false);
					bundle.putString("deviceUID", currentDevice.getDeviceUID());
					msg1.what = MESSAGE_DEVICE_ONLINE_ST;
					msg1.setData(bundle);
					handler.sendMessage(msg1);

					Log.d("devC", "acactivity定时任务");
				}

			}

		}
	}
}
