/*
 * Hosts a ReservationFragment below a title bar and offers methods to set the title text and to
 * show or hide the bar and its two buttons. getTitleBarView wires both buttons so their clicks go
 * to the TitleBarListener registered through setOnClick.
 */
package com.obbetia.skyairconditioning.eur;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbetia.reservation.ReservationFragment;
import com.obbetia.skyairconditioning.cvmore.R;

public class ReservationActivity extends BaseActivity
{
	private FragmentManager fm;
	private View titlebar = null;
	private Button btn_Left;
	private Button btn_right;
	private TextView tv_title;
	TitleBarListener titleBarListener = null;

	/**
	 * Clicks go to the listener set most recently; it must be set before either button is tapped,
	 * because the handlers call it directly.
	 */
	public void setOnClick(TitleBarListener titleBarListener)
	{
		this.titleBarListener = titleBarListener;
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		// Runs first, so titlebar and the button fields are filled in before the fragment is
		// added.
		getTitleBarView(R.id.include_reservation);

		fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		Fragment fragment = new ReservationFragment(); /* 预约的fragment */

		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null)
		{
			ft.add(R.id.Layout_fragment, fragment);
		}

		ft.commit();
	}

	private void getTitleBarView(int includeID)
	{
		titlebar = findViewById(includeID);
		tv_title = (TextView) titlebar.findViewById(R.id.textView_titleBar);
		btn_Left = (Button) titlebar.findViewById(R.id.button_back);
		btn_right = (Button) titlebar.findViewById(R.id.button_right);
		// The right button starts hidden until a caller passes true to showRightWidget.
		showRightWidget(false);

		btn_Left.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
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
		// Before getTitleBarView has run, titlebar is null and these methods do nothing.
		if (titlebar != null)
		{
			if (isShow)
			{
				btn_Left.setVisibility(View.VISIBLE);
			}
			else
			{
				// INVISIBLE keeps the button's space in the layout, unlike GONE.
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

}
