/*
 * Yes/no prompt dialog that shows the given message at the delete-dialog size and passes the
 * user's choice to a subclass through Yesclick or Noclick, closing itself afterwards. Only the
 * three-argument constructor sets the layout, finds the views and wires the buttons. The
 * two-argument constructor only stores the text, so the button fields stay null. In that case both
 * visibility setters return without doing anything. Hiding a button uses GONE, so it takes no
 * layout space.
 */
package com.obbetia.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obbetia.skyairconditioning.cvmore.R;

/**
 * 提示对话框
 * */
public abstract class PromptDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private TextView tv_Prompt_info;
	private Button btn_yes, btn_no;
	private String promptInfo = "";

	public PromptDialog(Context context, String name) {
		super(context);
		this.context = context;
		this.promptInfo = name;
	}

	/**
	 * Content must be set before the window attributes are changed and before findViewById is
	 * called, since the views come from this layout.
	 */
	public PromptDialog(Context context, int theme, String name) {
		super(context, theme);
		this.context = context;
		this.promptInfo = name;
		setContentView(R.layout.prompt_dialog_view);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The pixel dimensions are truncated to int when they are cast.
		p.height = (int) context.getResources().getDimension(R.dimen.delete_dialog_height);
		p.width = (int) context.getResources().getDimension(R.dimen.delete_dialog_width);
		getWindow().setAttributes(p);
		tv_Prompt_info = (TextView) this.findViewById(R.id.textView_Prompt_info);
		tv_Prompt_info.setText(name);
		btn_yes = (Button) this.findViewById(R.id.button_yes);
		btn_no = (Button) this.findViewById(R.id.button_no);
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
				Yesclick();
				break;
			case R.id.button_no:
				Noclick();
				break;
			default:
				break;
		}
		// Dismissal comes after the callback, so the callback still sees an open dialog.
		dismiss();
	}

	public abstract void Yesclick();

	public abstract void Noclick();

	/**
	 * Passing true shows the yes button and false removes it from the layout. The null check makes
	 * this a no-op on a dialog built with the two-argument constructor.
	 */
	public void setYesButtonVisibility(boolean isvisibility) {
		if (btn_yes != null) {
			if (isvisibility) {
				btn_yes.setVisibility(View.VISIBLE);
			} else {
				btn_yes.setVisibility(View.GONE);
				if (btn_no != null) {
					//没有Yes按钮时候的样式更改
				}
			}
		}
	}

	/**
	 * This mirrors setYesButtonVisibility for the no button, with the same null guard.
	 */
	public void setnoButtonVisibility(boolean isvisibility) {
		if (btn_no != null) {
			if (isvisibility) {
				btn_no.setVisibility(View.VISIBLE);
			} else {
				btn_no.setVisibility(View.GONE);
				if (btn_yes != null) {
					//没有no按钮时候的样式更改
				}
			}
		}
	}
}
