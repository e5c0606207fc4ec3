/*
 * Wraps a plain Dialog with the MyAlertDialog style to show a tip message in blue, with the app
 * typeface applied to the inflated view. The constructor builds everything, and show() only
 * displays the result. The dismiss button closes the dialog through its own anonymous listener.
 * The class-level onClick does nothing.
 */
package com.obbetia.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.util.MyApplication;

/**
 * 类别：全屏对话框
 * */
public class MyAlertDialog implements View.OnClickListener{

	/**
	 * This is created once in the constructor and never replaced, so show() and the dismiss
	 * listener act on the same dialog.
	 */
	private Dialog myalertDialog; 
	public MyAlertDialog(Context context,String tiptext) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The view is inflated without a parent, so the MATCH_PARENT size is supplied later when
		// it is set as the dialog content.
		View v =  inflater.inflate(R.layout.myalertdialog,null);
		//修改字体
		new MyApplication().setTypeface(v);
		//linearLayout 布局视图
		LinearLayout layout=(LinearLayout)v.findViewById(R.id.myalert_dialog_view);
		//显示信息
		TextView tipTextView = (TextView)v.findViewById(R.id.tipView_myalertdialog_info);
		//取消按钮
		Button btndismiss = (Button)v.findViewById(R.id.button_dismiss);
		btndismiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The field is assigned later in the constructor, so by the time a click arrives
				// the dialog already exists.
				if(myalertDialog!=null)
					myalertDialog.dismiss();
			}
		});
		//设置提示信息
		tipTextView.setText(tiptext);
		//设置字体颜色
		int color = tipTextView.getResources().getColor(R.color.AC_color_blue);
		tipTextView.setTextColor(color);
		//设置对话框格式
		this.myalertDialog = new Dialog(context, R.style.MyAlertDialog);
		//设置视图
		this.myalertDialog.setContentView(layout,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Repeated calls show the same dialog instance again.
	 */
	public void show(){
		if(this.myalertDialog!=null)
			this.myalertDialog.show();
	}
}
