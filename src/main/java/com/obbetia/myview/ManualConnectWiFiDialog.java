/*
 * Shows a fixed-size confirmation dialog with a reconnect title and the given name in a read-only
 * text field, then reports the user's choice through Yesclick or Noclick and dismisses itself.
 * Only the three-argument constructor builds the layout and wires the buttons. The one-argument
 * constructor stores the context and nothing else. Yesclick is given an empty string here, not the
 * text that is shown.
 */
package com.obbetia.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbetia.skyairconditioning.cvmore.R;

public abstract class ManualConnectWiFiDialog extends Dialog implements
		View.OnClickListener {
	private Context context;
	private String name;
	private EditText et_rename;
	private TextView tv_title;
	private Button btn_yes, btn_no;

	public ManualConnectWiFiDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The name must not be null because it is trimmed before the layout is built.
	 */
	public ManualConnectWiFiDialog(Context context, int theme, String name) {
		super(context, theme);
		this.context = context;
		// 去掉字符串的前后空格
		this.name = name.trim();
		initview();
	}

	private void initview() {
		setContentView(R.layout.rename_dialog_view);
		// The height and width come from pixel dimension resources, and the cast to int drops any
		// fractional pixel.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.height = (int) context.getResources().getDimension(
				R.dimen.rename_dialog_height);
		p.width = (int) context.getResources().getDimension(
				R.dimen.rename_dialog_width);
		getWindow().setAttributes(p);
		tv_title = (TextView) this.findViewById(R.id.textView_title);
		et_rename = (EditText) this.findViewById(R.id.editText_rename);
		btn_yes = (Button) this.findViewById(R.id.button_yes);
		btn_no = (Button) this.findViewById(R.id.button_no);
		tv_title.setText(context.getResources().getString(
				R.string.reconnect_dialog_title));
		// The field is both disabled and not clickable, so the name is only displayed and cannot
		// be edited.
		et_rename.setClickable(false);
		et_rename.setEnabled(false);
		et_rename.setText(name);
		btn_yes.setOnClickListener(this);
		btn_no.setOnClickListener(this);
	}

	/**
	 * 点击按钮后消失
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_yes:
			// The argument is always the empty string, whatever the field holds.
			Yesclick("");
			break;
		case R.id.button_no:
			Noclick();
			break;
		default:
			break;
		}
		// This runs after either callback and also for any other view id, so the callback runs
		// while the dialog is still showing.
		dismiss();
	}

	public abstract void Yesclick(String mac_wifi_ap);

	public abstract void Noclick();
}
