/*
 * Hosts the settings screens in one fragment container under a title bar, starting with a
 * SetFragment that receives the intent's set_option extra. Fragments drive the bar through
 * setTitleText, the show methods and a TitleBarListener set with setOnClick. ShareQRCFragment can
 * hand over a GestureDetector that then handles the activity's own touch events. A QR scan result
 * returned from ConfigActivity is parsed into a Device, added to the service's device list and
 * opened in ACActivity. Back returns to SetFragment from any other fragment and leaves the
 * activity only from SetFragment.
 */
package com.obbetia.skyairconditioning.eur;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbetia.aidl.Device;
import com.obbetia.core.DeviceBuilder;
import com.obbetia.set.QRCodeData;
import com.obbetia.set.SetFragment;
import com.obbetia.set.ShareQRCFragment;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.util.Apis;
import com.obbetia.util.LogUtil;
import com.obbetia.util.MyApplication;

@SuppressLint("NewApi")
public class SetActivity extends BaseActivity implements ShareQRCFragment.MyGestureListener
{

	private FragmentManager fm;
	private View titlebar = null;
	private Button btn_Left;
	private Button btn_right;
	private TextView tv_title;
	TitleBarListener titleBarListener = null;
	private String set_option;// 传给SetFragment的设置选项
	private GestureDetector gestureDetector;

	protected void onPause()
	{
		super.onPause();
		LogUtil.e("wkp", "SetActivity onPause");
	}

	protected void onResume()
	{
		super.onResume();
		LogUtil.e("wkp", "SetActivity onResume");
	}

	public void setOnClick(TitleBarListener titleBarListener)
	{
		this.titleBarListener = titleBarListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		LogUtil.e("wkp", "SetActivity onCreate");

		MyApplication myApp = (MyApplication) getApplication();
		myApp.setTypeface(this.getWindow().getDecorView());

		set_option = this.getIntent().getStringExtra("set_option");

		getTitleBarView(R.id.include_set);

		fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment;
		fragment = new SetFragment();
		Bundle args = new Bundle();// 传参数给SetFragment
		args.putString("set_option", set_option);
		// The arguments are attached before the fragment is added, so SetFragment can read
		// set_option when it is created.
		fragment.setArguments(args);

		// A recreated activity gets its fragments back from the saved state.
		if (savedInstanceState == null)
		{
			ft.add(R.id.Layout_fragment, fragment);
		}

		ft.commit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// 当gesturedetector存在时 调用gd的方法 否则返回默认值
		if (gestureDetector != null)
		{
			// The detector's answer is returned as whether the event was consumed; with no
			// detector, nothing is consumed.
			return gestureDetector.onTouchEvent(event);
		}
		return false;
	}

	@Override
	public void getGestureDetector(android.view.GestureDetector gd)
	{
		// Replaces any earlier detector, and passing null turns gesture handling back off.
		gestureDetector = gd;
	}

	private void getTitleBarView(int includeID)
	{
		titlebar = findViewById(includeID);
		tv_title = (TextView) titlebar.findViewById(R.id.textView_titleBar);
		btn_Left = (Button) titlebar.findViewById(R.id.button_back);
		btn_right = (Button) titlebar.findViewById(R.id.button_right);
		// The right button starts hidden until a fragment passes true to showRightWidget.
		showRightWidget(false);

		btn_Left.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// titleBarListener must be set through setOnClick before this button is tapped.
				titleBarListener.onClickLeftButton();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				titleBarListener.onClickRightButton();
			}
		});
	}

	/** 设置标题 */
	public void setTitleText(String text)
	{
		if (titlebar != null && tv_title != null)
			tv_title.setText(text);
	}

	/** 显示或隐藏左控件 */
	public void showLeftWidget(boolean isShow)
	{
		if (titlebar != null)
		{
			if (isShow)
			{
				btn_Left.setVisibility(View.VISIBLE);
			}
			else
			{
				btn_Left.setVisibility(View.INVISIBLE);
			}
		}
	}

	/** 显示或隐藏右边控件 */
	public void showRightWidget(boolean isShow)
	{
		if (titlebar != null)
		{
			if (isShow)
			{
				btn_right.setVisibility(View.VISIBLE);
			}
			else
			{
				btn_right.setVisibility(View.INVISIBLE);
			}
		}
	}

	/** 显示或隐藏标题栏 */
	public void showTitleBar(boolean isShow)
	{
		if (titlebar != null)
		{
			if (isShow)
			{
				titlebar.setVisibility(View.VISIBLE);
			}
			else
			{
				titlebar.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("res:" + requestCode);
		// Only a successful result for ConfigActivity.requestCode is handled; other codes and
		// cancelled scans are ignored.
		if (requestCode == ConfigActivity.requestCode)
		{
			if (resultCode == RESULT_OK)
			{
				String result = data.getStringExtra("result");
				// When AnalysisQRC returns null, no device is built and nothing happens.
				QRCodeData qrc = Apis.AnalysisQRC(result);
				if (qrc != null)
				{
					DeviceBuilder deviceBuilder = DeviceBuilder.newBuilder();
					deviceBuilder.name(qrc.getDeviceName());
					deviceBuilder.type(qrc.getDeviceType());
					deviceBuilder.uid(qrc.getDeviceUID());
					// The protocol is fixed at 5 for every device added from a QR code.
					deviceBuilder.protocol(5);
					Device device = new Device(deviceBuilder);

					try
					{
						// mService is a remote service, so this call can throw RemoteException;
						// ACActivity starts only if adding succeeds, since the start follows it in
						// the same try block.
						MyApplication.mService.addDeviceToList(device);
						Intent intent = new Intent(SetActivity.this, ACActivity.class);
						intent.putExtra("from", "ConnectSucceedFragment");
						intent.putExtra("device", device);
						startActivity(intent);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{// 覆盖back键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{ // 是back键且repeatCount为0时进入
			Fragment fragment;
			// Example: on a ShareQRCFragment, back replaces it with a new SetFragment that has no
			// arguments, so no set_option; pressed again on SetFragment, back runs the default
			// handling. The event is consumed in both cases.
			if (getFragmentManager().findFragmentById(R.id.Layout_fragment) instanceof SetFragment)
			{
				super.onBackPressed();
			}
			else
			{
				fragment = new SetFragment();// 去设置界面
				fm.beginTransaction().replace(R.id.Layout_fragment, fragment).commit();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	protected void onRestart()
	{
		super.onRestart();
		LogUtil.e("wkp", "SetActivity onRestart");
	}

	protected void onStop()
	{
		super.onStop();
		LogUtil.e("wkp", "SetActivity onStop");
	}

}
