/*
 * Rename dialog that puts the trimmed current name into both the title and an editable field. On
 * confirm it passes the trimmed text from the field to Yesclick. A TextWatcher caps input at 16
 * units, where each character in the range 0x4E00 to 0x9FBB counts as two units. Each time the
 * text changes, the watcher toasts and cuts the text back to the limit. getReName reads the same
 * trimmed text without closing the dialog. As with the sibling dialogs, only the three-argument
 * constructor builds the views.
 */
package com.obbetia.myview;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetia.skyairconditioning.cvmore.R;

public abstract class ReNameDialog extends Dialog implements
		View.OnClickListener {
	private Context context;
	private String name;
	private EditText et_rename;
	private TextView tv_title;
	private Button btn_yes, btn_no;

	public ReNameDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The name must be non-null because it is trimmed.
	 */
	public ReNameDialog(Context context, int theme, String name) {
		super(context, theme);
		this.context = context;
		// 去掉字符串的前后空格
		this.name = name.trim();
		initview();
	}

	private void initview() {
		setContentView(R.layout.rename_dialog_view);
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
		// The watcher is attached before setText(name), so the initial name also goes through the
		// length check and an over-long name is cut when the dialog opens.
		et_rename.addTextChangedListener(textWatcher);
		// The title is the resource string followed directly by the name and a full-width question
		// mark.
		tv_title.setText(context.getResources().getString(
				R.string.rename_dialog_title)
				+ name + "？");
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
				// The text is trimmed, so a field holding only spaces reaches Yesclick as an empty
				// string.
				Yesclick(et_rename.getText().toString().trim());
				break;
			case R.id.button_no:
				Noclick();
				break;
			default:
				break;
		}
		dismiss();
	}

	/**
	 * This reads the live field, so it can be called before the user confirms.
	 */
	public String getReName(){
		return et_rename.getText().toString().trim();
	}

	public abstract void Yesclick(String strname);

	public abstract void Noclick();

	/**
	 * 输入监听
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		// varlength and size are reset at the start of every check, so their values from a
		// previous edit never carry over.
		private int varlength = 0;// 总长度
		private int size = 0;
		private int maxLen = 16;// 最大输入长度

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// An empty field skips the check entirely.
			if (!TextUtils.isEmpty(et_rename.getText())) {

				varlength = 0;
				size = 0;
				// Leading and trailing spaces are not counted toward the limit.
				String etstring = et_rename.getText().toString().trim();
				char[] ch = etstring.toCharArray();
				for (int i = 0; i < ch.length; i++) {
					size++;
					// For example, eight such characters make 16 units, and a ninth brings the
					// count to 18.
					if (ch[i] >= 0x4E00 && ch[i] <= 0x9FBB) {
						varlength += 2;
					} else {
						varlength++;
					}
					// The loop stops at the first character that pushes the count over 16, so size
					// is that character's 1-based index and the toast is shown once per edit.
					if (varlength > maxLen) {
						Toast.makeText(context,
								context.getString(R.string.rename_length_info),
								Toast.LENGTH_SHORT).show();
						break;
					}
				}

				if (varlength > maxLen) {
					// size is the 1-based position of the character that broke the limit, in the
					// trimmed text; lead shifts it past the leading spaces. Example: 16 ASCII chars
					// plus a typed "q" gives size 17, so delete(16, 17) removes the "q". Deleting
					// re-runs this watcher, which then finds the text within the limit.
					int lead = s.toString().indexOf(etstring);
					// The cut runs to the end of the trimmed text, so any trailing spaces after it
					// stay in the field.
					s.delete(lead + size - 1, lead + etstring.length());

				}
			}

		}
	};
};
