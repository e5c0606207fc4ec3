/*
 * Acts as the process-wide singleton and keeps app state in static fields. onCreate stores the
 * instance, sets up Logger to write both to disk as CSV and to logcat, and loads three feature
 * flags from preferences. It then loads the asset font. Only in the process named mainProcessName
 * does it bind the smart service, on a background thread. The connection callback fills mService
 * and list_devices, points the service at the MQTT broker and broadcasts Action_ServiceConnected.
 * A screen-off receiver uses those statics to send a sleep-mode key at night.
 */
package com.obbetia.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.obbetia.aidl.Device;
import com.obbetia.aidl.ISmart;
import com.obbetia.data.skyac.ObbetiaAirConditioner;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ACActivity;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application{
	
	/**
	 * Compared with the running process's name; only a matching process binds the service.
	 */
	private static final String mainProcessName = "com.obbetia.skyairconditioning.easyhome";
	private static boolean 				iBindOk	= false;		///<绑定IBind标识

	/**
	 * Returns null if called before onCreate. The throw-and-catch only prints a stack trace that
	 * shows who called too early.
	 */
	public static MyApplication getInstance() {			///<返回创建的实例
		if (instance == null) {
			try {
				throw new Exception();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	private ServiceConnection mConnection = new ServiceConnection() {			///<连接Service
		
		// 连接要设备服务
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			
			mService = ISmart.Stub.asInterface(service);
			iBindOk=true;
			// The listener runs before the broker is set and the device list is fetched. Code in
			// bindSucceed can use mService but may still see the previous list_devices.
			if(bindListener!=null){
				bindListener.bindSucceed();
				
			}
			try {
				
				String mqtt = "tcp://" + getString(R.string.mqtt_host) + ":" + 
						                      getString(R.string.mqtt_port);
				mService.setMqttBroker(mqtt);
				// Skipped if setMqttBroker throws, so list_devices keeps its earlier value in that
				// case.
				list_devices = mService.getDevicesList();
				
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			
			// Sent even after a RemoteException, so receivers get "ready" true whenever the binder
			// connected.
			Intent intent = new Intent();
			intent.putExtra("ready", true);
			intent.setAction(Constant.AC_BROADCAST.Action_ServiceConnected);
			sendBroadcast(intent);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {			///<连接断开，清除数据
			// list_devices is not cleared here and still holds the last fetched list.
			mService = null;
			iBindOk=false;
			
		}
	};
	

	public static ISmart 				mService;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;		

			// Set before the CSV builder runs so the disk adapter uses this file name.
			CsvFormatStrategy.FILE_NAME = "sky";
			FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
			        .showThreadInfo(false)  // Whether to show thread info or not
			        .methodCount(0)         // How many method line to show
			        .methodOffset(7)        // Hides internal method calls up to offset
			        .tag("obbetia")   // Global tag for every log
			        .build();

			// With both adapters added, each Logger call is written to disk and to logcat.
			Logger.addLogAdapter(new DiskLogAdapter(CsvFormatStrategy.newBuilder()
					.tag("obbetia")
					.build()));

			Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));

		// The reads below pass only a key, so they rely on this call selecting the MoreFunction
		// file first.
		MySharedPreferences.getSharedPreferences(getApplicationContext(), Constant.MoreFunction.FilePath);
		isShake = MySharedPreferences.getBooleanValue(Constant.MoreFunction.Shake,false);
		isElectricalHeat = MySharedPreferences.getBooleanValue(Constant.MoreFunction.ElectricalHeat,true);
		smartSleepOpen = MySharedPreferences.getBooleanValue(Constant.MoreFunction.SmartSleep,false);

		//加载字体
		tf= Typeface.createFromAsset(getAssets(), fontPath);

		// A null name, for example when the pid is not listed, skips binding entirely.
		String processName = getProcessName(this, android.os.Process.myPid());
		if (processName != null) {
			boolean defaultProcess = processName.equals(mainProcessName);
			if (defaultProcess) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {				///<新开线程，绑定连接服务
						Intent intent = new Intent("com.obbetia.service.SMART_SERVICE");
						// Restricting the implicit action to this package lets bindService accept
						// it on newer Android versions.
						intent.setPackage(getBaseContext().getPackageName());
						bindService(intent, mConnection, BIND_AUTO_CREATE);	//绑定服务		
					}
				}).start();
							
			}
	
						
		}
		
		// Registered in every process. Outside the main process mService stays null, so screen-off
		// does nothing there.
		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(receiver, filter);
	}

    public void setBindListener(BindListener bindListener) {
        this.bindListener = bindListener;
    }

	/**
	 * Only one listener is kept; each set replaces the previous one, and null means no callback.
	 */
	BindListener bindListener;

	public interface BindListener{
        void bindSucceed();
    }

	/**
	 * True from onServiceConnected until onServiceDisconnected.
	 */
	public static boolean isbindService(){
		return iBindOk;
	}
	
	private IntentFilter filter;

	public static boolean isShake = false;
	/**
	 * Unlike the flags read in onCreate, these two start at fixed values each launch.
	 */
	private boolean isCelsiustoFahrenheit = false;
	private boolean isLight = true;
	/**
	 * Static although reached through instance getters, so every caller shares one value.
	 */
	private static boolean isElectricalHeat = false;
	public static boolean smartSleepOpen = false;
	public static boolean isSleepReceiver = false;
	public static boolean isSleep = false;

	public Boolean getLightFlag(){return isLight ;}

	public void setLightFlag(boolean s){
		isLight = s;
	}

		public Boolean getCtoF(){return isCelsiustoFahrenheit ;}

		public void setCtoF(boolean s){
			isCelsiustoFahrenheit = s;
		}
	
	public Boolean getElectricalHeat(){return isElectricalHeat ;}

	public void setElectricalHeat(boolean s){
		isElectricalHeat = s;
	}

	private static Typeface tf = null;

	// 夜间熄屏时开启智能睡眠
	public static BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					// Sends only when the service is bound, a device is selected, smart sleep is on
					// and the device is not already asleep.
					if (mService != null && ACActivity.currentDevice != null && MyApplication.smartSleepOpen && !MyApplication.isSleep) {
						// Time.hour is 0-23, so the window covers 22:00-23:59 and 00:00-05:59. For
						// example, 23:30 sends and 06:00 does not.
						Time time = new Time();
						time.setToNow();
						if (time.hour >= 22 || time.hour < 6) {
							try {
								// isSleep is not changed here, so every screen-off inside the
								// window sends the key again. A RemoteException is only logged.
								mService.sendData(ACActivity.currentDevice,
										ACActivity.sac.setKey(ObbetiaAirConditioner.SLEEPMODE));

							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	};

	public static int g_ResID = R.drawable.cvmore_bg;
	public static List<Device> list_devices;

	public static String mobiledefualtWIFI = null;					///<手机默认WIFI
	public static double last_fireware_info_receive_time = 0;	///<最后固件版本号获取时间
	public static boolean fireware_updated_flag = false;
	public static int firware_version = 0;	///<固件版本号
	public static int software_version = 0;	///<软件版本号
	public static int firmwareID = 0;		///< 固件升级列表每一项的ID
	private static MyApplication instance = null;	///< 创建的实例

	private static List<String> ac_ap_list;		///< WIFI AP列表数组
	public static String selectACAPName = "";	///< 当前的AC AP名称

	/**
	 * The list is copied, so later changes to mlist are not seen. getAPlist returns this internal
	 * list, or null before the first save.
	 */
	public static void saveAPlist(List<String> mlist) {				///<保存WIFI AP列表
		ac_ap_list = new ArrayList<String>();
		ac_ap_list.clear();
		ac_ap_list.addAll(mlist);
		
	}
	
	
	public static List<String> getAPlist() {			///<获取WIFI AP列表
		return ac_ap_list;
	}

    public String fontPath = "fonts/HansKendrick-Regular.ttf";

    /**
     * Walks the view tree recursively. Each TextView keeps its current style, or NORMAL when it
     * has no typeface. Each one gets a newly created Typeface rather than the tf loaded in
     * onCreate.
     */
    public void setTypeface(@NonNull  View view) {
        if (view == null || TextUtils.isEmpty(fontPath)) {
            return;
        }
        if (view instanceof TextView) {
            int style = Typeface.NORMAL;
            if (((TextView) view).getTypeface() != null) {
                style = ((TextView) view).getTypeface().getStyle();
            }
            Typeface tf = createTypeface(view.getContext(), fontPath);
            ((TextView) view).setTypeface(tf, style);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setTypeface(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private Typeface createTypeface(Context context, String path) {
        return Typeface.createFromAsset(context.getAssets(), path);
    }

	/**
	 * The font loaded in onCreate; null before onCreate has run.
	 */
	public Typeface getTypeface() {
		return tf;
	}


	/**
	 * Returns null when the system gives no process list or no entry matches pid.
	 */
	private String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	}
