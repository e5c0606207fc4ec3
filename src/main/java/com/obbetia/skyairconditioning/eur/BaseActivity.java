/*
 * Base activity for the app's screens. onCreate records whether a navigation bar exists, applies
 * the app typeface, makes system bars translucent on KitKat and later, and gets the sensor and
 * vibrator services. While visible it listens to the accelerometer so a shake toggles power on the
 * current air conditioner when MyApplication.isShake is set. It also asks for a second Back press
 * before finishing, and selectActivity routes from a loading screen to the configuration or
 * control screen.
 */
package com.obbetia.skyairconditioning.eur;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.obbetia.data.skyac.ObbetiaAirConditioner;
import com.obbetia.skyairconditioning.cvmore.BuildConfig;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.util.MyApplication;
import com.obbetia.util.Utility;

@SuppressLint("InlinedApi")
public class  BaseActivity extends AppCompatActivity implements SensorEventListener {
	/**
	 * Public so subclasses can adjust their layout for a navigation bar.
	 */
	public boolean hasNavigationBar = false;
	private Vibrator vibrator;
	private SensorManager mSensorManager;
	private static final long UPTATE_INTERVAL_TIME = 1400;
	private static final double SPEED_SHRESHOLD = 1200;
	private float lastX;
	private float lastY;
	private float lastZ;
	private long sensorEventTime = 0;
	private MyApplication myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Utility.checkDeviceHasNavigationBar(getApplicationContext())) {
			hasNavigationBar = true;
		} else {
			hasNavigationBar = false;
		}

		myApp = (MyApplication) getApplication();
		myApp.setTypeface(getWindow().getDecorView());
		initSystemBar();
		
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered on every start and unregistered on every stop, so only the visible activity
		// gets shakes. Events are ignored unless MyApplication.isShake is set.
		mSensorManager.registerListener(this, mSensorManager
		 .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
		 SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		mSensorManager.unregisterListener(this);
	}
	
	/**
	 * Time of the last Back press that showed the warning; starts at 0, so the first press always
	 * warns.
	 */
	private long mExitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second press within 2000 ms exits. Warned at t=10000, a press at 11500 exits,
			// while one at 12500 warns again and restarts the window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "Press back again,APP will quit!",
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				// When logging is on, the log service is stopped before finishing; a failure there
				// is printed and does not stop the exit.
				if (BuildConfig.LOG) {
					try {
						Intent intent = new Intent();
						intent.setPackage(getPackageName());
						intent.setClassName(BaseActivity.this,
								"com.android.service.LogService");
						stopService(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				finish();
			}
			// Back is always reported as handled; other keys get the default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void initSystemBar() {
		// Translucent flags exist only from KitKat on; older versions keep opaque bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	public static final int type_textView = 1;
	public static final int type_imageButton = 2;
	

	/**
	 * Shows whether the service is bound, then opens ConfigActivity when the service is unbound or
	 * there are no devices, else ACActivity; the extra "from" is "LoadingActivity" in each case.
	 */
	public void selectActivity(Activity activity) {
		Intent intent = new Intent();
		if (MyApplication.isbindService()) {
			 Toast.makeText(getApplicationContext(), R.string.Initial_success_info, Toast.LENGTH_SHORT) .show();
			 if (MyApplication.list_devices == null ||
			 MyApplication.list_devices.size() <= 0) {
			 intent.setClass(activity, ConfigActivity.class);
			 intent.putExtra("from", "LoadingActivity");
			 startActivity(intent);
			 }else{
				intent.setClass(activity, ACActivity.class);
				intent.putExtra("from", "LoadingActivity");
				startActivity(intent);
			 }
		} else {
			 Toast.makeText(getApplicationContext(),
			 R.string.initialization_failed_info, Toast.LENGTH_SHORT).show();
			 intent.setClass(activity, ConfigActivity.class);
			 intent.putExtra("from", "LoadingActivity");
			 startActivity(intent);
		}
		// The passed activity is finished after the next one starts, so it is not left on the back
		// stack.
		activity.finish();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		 // Accelerometer values are in m/s² and include gravity, about 9.8 on one axis at rest, so
		 // only a reading above 16 on any axis counts as a shake.
		 if (MyApplication.isShake) {
			 int sensorType = event.sensor.getType();
			 float[] values = event.values;
			 if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				 if ((Math.abs(values[0]) > 16 || Math.abs(values[1]) > 16 || Math
				 .abs(values[2]) > 16))
				 if (Utility.isFastClick()) {
						 	// Without a current device nothing is sent, but the phone still
						 	// vibrates.
						 	if (ACActivity.currentDevice != null){
              	               try {
                                  // Sends the Power key built by ACActivity.sac to the current
                                  // device through the bound service.
                                  MyApplication.mService.sendData(ACActivity.currentDevice, ACActivity.sac.setKey(ObbetiaAirConditioner.Power));
                               } catch (RemoteException e) {
                                 e.printStackTrace();
                               }   
					     }
					 vibrator.vibrate(300);			 											     
				  }
			 }
		  }
	}
}
