/*
 * Activity for device setup, starting with HelloFragment in Layout_fragment. Its title bar's back
 * button forwards to whichever TitleBarListener the shown fragment registered. A scanned QR result
 * arriving with requestCode 17 is parsed into a Device, added and connected through
 * MyApplication.mService, and ConnectSucceedFragment is shown with it on the back stack. A touch
 * outside the focused EditText hides the soft keyboard.
 */
package com.obbetia.skyairconditioning.eur;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbetia.aidl.Device;
import com.obbetia.core.DeviceBuilder;
import com.obbetia.data.skyac.ObbetiaAirConditioner;
import com.obbetia.deviceconnect.ConnectSucceedFragment;
import com.obbetia.deviceconnect.HelloFragment;
import com.obbetia.set.QRCodeData;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.util.Apis;
import com.obbetia.util.LogUtil;
import com.obbetia.util.MyApplication;

@SuppressLint("NewApi")
public class ConfigActivity extends BaseActivity {
	/**
	 * Set by the fragment on screen via setOnClick; the back button calls whichever listener was
	 * set last.
	 */
	TitleBarListener titleBarListener = null;
	HelloFragment helloFragment = null;

	private ObbetiaAirConditioner sac;

	/**
	 * Request code the scan is started with, so its result can be told apart in onActivityResult.
	 */
	public final static int requestCode = 17;

	private View titlebar;
	private TextView tv_title;
	private Button btn_Left;

	public void setOnClick(TitleBarListener titleBarListener) {
		this.titleBarListener = titleBarListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		
		MyApplication myApp = (MyApplication) getApplication();
		// Applied again after setContentView has put the layout under the decor view.
		myApp.setTypeface(getWindow().getDecorView());
		
		// Must follow setContentView, because it looks up the included title bar in the inflated
		// layout.
		getTitleBarView(R.id.include_config);
		 helloFragment = new HelloFragment();
         helloFragment.setmContext(this);
         FragmentManager fm = getFragmentManager();
         // A recreated activity gets its fragments back from the saved state.
         if (savedInstanceState == null) {
             fm.beginTransaction().add(R.id.Layout_fragment, helloFragment).commit();
         }
		LogUtil.e("wkp", "ConfigActivity onCreate");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e("wkp", "ConfigActivity onActivityResult");
		System.out.println("res:" + requestCode);
		// The parameter named requestCode hides the field, so the class name is needed to reach
		// the constant.
		if (requestCode == ConfigActivity.requestCode
				&& resultCode == Activity.RESULT_OK) {
			String result = data.getStringExtra("result");
			// If the result does not give QR data, nothing else happens.
			QRCodeData qrc = Apis.AnalysisQRC(result);

			if (qrc != null) {
				sac = new ObbetiaAirConditioner();
				DeviceBuilder builder = DeviceBuilder.newBuilder();
				builder.name(qrc.getDeviceName());
				builder.type(qrc.getDeviceType());
				builder.uid(qrc.getDeviceUID());
				builder.protocol(5);
				Device device = new Device(builder);
				try {
					// The device is added to the service's list before connecting; a
					// RemoteException at either step skips showing the success screen.
					MyApplication.mService.addDeviceToList(device);
					MyApplication.mService.connectDevice(device);
					ConnectSucceedFragment csf = new ConnectSucceedFragment();
					Bundle bundle = new Bundle();
					// The new Device is passed to the success screen under the "result" key.
					bundle.putParcelable("result", device);
					csf.setArguments(bundle);
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.Layout_fragment, csf);
					// Back from the success screen returns to the previous setup fragment.
					ft.addToBackStack(null);
					ft.commit();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checked only on ACTION_DOWN, so each tap is tested once; the event still goes through
		// normal dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			// Bounds in window coordinates. For an EditText at (40,200) sized 300×50, a tap at
			// (100,220) is inside and keeps the keyboard, one at (100,300) hides it; taps on the
			// edge count as outside.
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，和用户用轨迹球选择其他的焦点
		return false;
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param token
	 */
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}

	/* 返回View */
	private void getTitleBarView(int includeID) {
		titlebar = findViewById(includeID);
		tv_title = (TextView) titlebar.findViewById(R.id.textView_titleBar);
		btn_Left = (Button) titlebar.findViewById(R.id.button_back);

		btn_Left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Forwards the click to the fragment's listener instead of handling it here.
				titleBarListener.onClickLeftButton();
			}
		});
	}

	/* 设置标题字符 */
	public void setTitleText(String str) {
		// Ignored until getTitleBarView has found the views.
		if (titlebar != null && tv_title != null) {
			tv_title.setText(str);
		}
	}

	/* 设置返回按钮显示或隐藏，true=显示/false=隐藏 */
	public void showLeftWidget(boolean bool) {
		// INVISIBLE keeps the button's space, so the title does not shift.
		if (titlebar != null) {
			if (bool)
				btn_Left.setVisibility(View.VISIBLE);
			else
				btn_Left.setVisibility(View.INVISIBLE);
		}
	}

	/* 设置标题栏显示或隐藏 */
	public void showTitleBar(boolean bool) {
		// Hidden with INVISIBLE, so the title bar keeps its space in the layout.
		if (titlebar != null) {
			if (bool)
				titlebar.setVisibility(View.VISIBLE);
			else
				titlebar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Lifecycle logs under the tag "wkp" trace the activity's state changes.
		LogUtil.e("wkp", "ConfigActivity onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.e("wkp", "ConfigActivity onResume");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.e("wkp", "ConfigActivity onRestart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.e("wkp", "ConfigActivity onStop");
	}
}
