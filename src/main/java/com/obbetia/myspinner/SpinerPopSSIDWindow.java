/*
 * A drop-down popup that lists strings. Picking one writes it into the anchoring spinner view,
 * broadcasts it as an SSID choice and closes the popup. The list and its click handling are built
 * once at construction, while showSpinWindow supplies the anchor and width each time the popup is
 * shown.
 */
package com.obbetia.myspinner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.util.MyApplication;

import java.util.List;

public class SpinerPopSSIDWindow extends PopupWindow{

	private Context context;
	private List<String> listItems;
	private ListView listView;
	private View spinner;

	public SpinerPopSSIDWindow(Context context, List<String> listItems){
		this.context = context;
		this.listItems = listItems;
		init();
	}

	@SuppressLint("InflateParams")
	private void init(){
		View view = LayoutInflater.from(context).inflate(R.layout.spinner_popwindow, null);
		setContentView(view);

		//设置字体
		MyApplication app = new MyApplication();
		app.setTypeface(view);

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT); //默认大小
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);

		// -1 is the ARGB value 0xFFFFFFFF, which is opaque white.
		ColorDrawable dw = new ColorDrawable(-1);
        setBackgroundDrawable(dw);  //消失popWindow

		listView = (ListView)view.findViewById(R.id.listView);
		SpinnerListAdapter SLAdapter = new SpinnerListAdapter(context, listItems);
		listView.setAdapter(SLAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){ //列表点击事件监听

			// spinner is set only by showSpinWindow and is cast to mySpinner here, so the popup
			// must be shown anchored on a mySpinner before an item can be picked.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				((mySpinner)spinner).setSpinnerText(listItems.get(position));
                // Receivers of action "com.obbetia.password" get the chosen name in the "ssid"
                // extra.
                Intent intent_password = new Intent("com.obbetia.password");
                intent_password.putExtra("ssid", listItems.get(position));
                context.sendBroadcast(intent_password);
				dismiss();
			}			
		});
	}

	public void showSpinWindow(View anchor, int Width){//依附在anchor下显示
		// Keeping the anchor lets the item click write the choice back into it.
		this.spinner = anchor;
		setWidth(Width);
		showAsDropDown(anchor);
	}

	/**
	 * Callback types for text updates and city selection. This class itself calls neither of them.
	 */
	public interface setSpinnerText{
		void setText(String text);
	}

    public interface initSpinnerCity{
        void init(String city);
    }
}
