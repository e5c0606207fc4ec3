/*
 * Asks whether to connect other devices. Yes opens ScanFragment through fragmentAddToBackStack, no
 * replaces the page with ConfigFragment, and the back button replaces it with
 * SearchDeviceFragment. Unlike the other pages, it does not call showTitleBar, so the title bar
 * keeps whatever visibility the previous page set.
 */
package com.obbetia.deviceconnect;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ConfigActivity;
import com.obbetia.skyairconditioning.eur.TitleBarListener;
import com.obbetia.util.MyApplication;

public class ConnectOthersFragment extends CBaseFragment implements View.OnClickListener
{
	private Button btn_yes;
	private Button btn_no;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cfragment_connect_others, container, false);
		MyApplication myApp = (MyApplication)getActivity().getApplication();
		myApp.setTypeface(view);

		((ConfigActivity)getActivity()).setTitleText(getString(R.string.cfCOthers_title));
		((ConfigActivity)getActivity()).showLeftWidget(true);
		((ConfigActivity)getActivity()).setOnClick(new TitleBarListener(){

			@Override
			public void onClickRightButton() {
				
			}

			@Override
			public void onClickLeftButton() {
				replaceFragment(R.id.Layout_fragment, new SearchDeviceFragment());
			}
			
		});
		btn_yes = (Button) view.findViewById(R.id.button_yes);
		btn_no = (Button) view.findViewById(R.id.button_no);		
		btn_yes.setOnClickListener(this);
		btn_no.setOnClickListener(this);
		
		return view;
	}



	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.button_yes:
			// Only this choice uses fragmentAddToBackStack; every other navigation on this page
			// goes through replaceFragment.
			fragmentAddToBackStack(R.id.Layout_fragment, new ScanFragment());
			break;
		case R.id.button_no:
			replaceFragment(R.id.Layout_fragment, new ConfigFragment());
			break;
		default:
			break;
		}		
	}
}
