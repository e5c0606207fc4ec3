/*
 * A compound view that shows a selected text and an arrow image. Clicking it opens a
 * SpinerPopSSIDWindow as wide as the view, filled with the list given to setData. The chosen item
 * comes back through setSpinnerText.
 */
package com.obbetia.myspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.skyairconditioning.cvmore.R;

import java.util.List;

public class mySpinner extends LinearLayout implements SpinerPopWindow.setSpinnerText{

	private TextView tv_spinner;
	private ImageView imgv_spinner;
	private View view;
	private List<String> list_items;
	
	/**
	 * This constructor inflates nothing, so the text and image fields stay unset with it.
	 */
	public mySpinner(Context context) {
		super(context);
	}
	
	public mySpinner(final Context context, AttributeSet attributeSet){
		super(context, attributeSet);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the layout and returns the root, so view
		// refers to the widget itself.
		view = inflater.inflate(R.layout.myspinner_view, this);
		tv_spinner = (TextView)findViewById(R.id.textView_spinner);
		imgv_spinner = (ImageView)findViewById(R.id.imageButton_spinner);
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new popup is built on every click, so it always shows the current list_items.
				SpinerPopSSIDWindow popWin = new SpinerPopSSIDWindow(context, list_items);  //用于下拉
				popWin.showSpinWindow(view, view.getWidth());
			}
		});
	}
	
	public void setData(List<String> list_data){
		this.list_items = list_data;
	}

	@Override
	public void setText(String text) {
		tv_spinner.setText(text);
	}
	
	public void setSpinnerText(String text){
		// A null text keeps the current value, unlike setText.
		if(text != null)
			tv_spinner.setText(text); //设Spinner显示值
	}
	
	public String getSpinnerText(){
		return tv_spinner.getText().toString();
	}

    public void setSpinnerEnabled(int resId, boolean isenabled){
        imgv_spinner.setImageResource(resId);
        view.setEnabled(isenabled);
    }
}
