/*
 * A drop-down popup like the SSID one, but a picked string goes to the anchoring spinner and to
 * the static UserCardFragment.spinnerCity callback instead of a broadcast. The list is wired once
 * in the constructor, and showSpinWindow sets the anchor and width on each show.
 */
package com.obbetia.myspinner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obbetia.set.UserCardFragment;
import com.obbetia.skyairconditioning.cvmore.R;

import java.util.List;

public class SpinerPopWindow extends PopupWindow{

	private Context context;
	private List<String> listItems;
	private ListView listView;
	private View spinner;

	public SpinerPopWindow(Context context, List<String> listItems){
		this.context = context;
		this.listItems = listItems;
		init();
	}

	@SuppressLint("InflateParams")
	private void init(){
		View view = LayoutInflater.from(context).inflate(R.layout.spinner_popwindow, null);
		setContentView(view);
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

			// The anchor stored by showSpinWindow is cast to mySpinner, so this popup works only
			// when it is anchored on a mySpinner.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				((mySpinner)spinner).setSpinnerText(listItems.get(position));
				// This goes through a static field, so spinnerCity must be assigned before any
				// item is clicked.
				UserCardFragment.spinnerCity.init(listItems.get(position));
				dismiss();
			}			
		});
	}

	public void showSpinWindow(View anchor, int Width){//依附在anchor下显示
		this.spinner = anchor;
		setWidth(Width);
		showAsDropDown(anchor);
	}

	public interface setSpinnerText{
		void setText(String text);
	}

    public interface initSpinnerCity{
        void init(String city);
    }
}
