/*
 * Shows a static settings page from the sfragment_fun_introduce layout. Its only logic titles the
 * hosting SetActivity and wires the title bar, where the left button replaces this page with a new
 * SetFragment in the R.id.Layout_fragment container.
 */
package com.obbetia.set;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.SetActivity;
import com.obbetia.skyairconditioning.eur.TitleBarListener;

public class FunIntroduce extends SBaseFragment  {

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sfragment_fun_introduce, container, false);
		
		//获取标题栏并对其进行设置
		//标题栏文字
		((SetActivity)getActivity()).setTitleText(getString(R.string.sfSet_item_3));
		((SetActivity)getActivity()).showLeftWidget(true);
		//设置左右按钮点击事件
		((SetActivity)getActivity()).setOnClick(new TitleBarListener() {	
			// The right title-bar button has no action on this page.
			@Override
			public void onClickRightButton() {
				return ;
			}			
			@Override
			public void onClickLeftButton() {
				replaceFragment(R.id.Layout_fragment, new SetFragment());
				return;
			}
		});
		return view;
	}
}
