/*
 * Shows the Wi-Fi form used to configure an air conditioner. It prefills the SSID from the phone's
 * current connection and the password from a local SQLite table of saved networks. On connect,
 * with the service bound, it stores the SSID and password (updating a matching row or inserting a
 * new one) and calls startConfig. In every case it then opens ConnectingFragment with the SSID and
 * password. The eye icon toggles masking of the password field.
 */
package com.obbetia.deviceconnect;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.obbetia.core.TARGET_TYPE;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ConfigActivity;
import com.obbetia.skyairconditioning.eur.TitleBarListener;
import com.obbetia.util.MyApplication;
import com.obbetia.util.SQLiteHelper;
import com.obbetia.util.Utility;

@SuppressLint("NewApi")
public class ConnetNetFragment extends CBaseFragment implements View.OnClickListener {

	private EditText et_SSID;
	private EditText et_password;
	private Button btn_connect;
	private ImageView imgv_eye;
	private ViewStub vstub;
	/**
	 * Set only inside the inflate listener registered below.
	 */
	private  boolean isinflate ;
	/**
	 * Starts false, so the first tap on the eye icon masks the password, whatever the layout set.
	 */
	private  boolean  isHidden=false;
	
	/**
	 * Column order matters: getString(1) reads ssid and getString(2) reads password in both
	 * queries below.
	 */
	private  static  String CREATE_TBL="create table wifi(_id integer primary key autoincrement, ssid text, password text)";
	/**
	 * Opened in onCreateView and closed in onDestroy.
	 */
	private SQLiteHelper dbHelper;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cfragment_input_netinfo, container, false);
		// 设置字体
		MyApplication myApp = (MyApplication) getActivity().getApplication();
		myApp.setTypeface(view);
		((ConfigActivity)getActivity()).showTitleBar(true);
		((ConfigActivity)getActivity()).setTitleText(getString(R.string.cfConnectNet_title));
		((ConfigActivity)getActivity()).showLeftWidget(true);
		((ConfigActivity)getActivity()).setOnClick(new TitleBarListener() {			
			@Override
			public void onClickRightButton() {
			}
			
			@Override
			public void onClickLeftButton() {
				// The title bar's left button goes back to the access-point search screen.
				replaceFragment(R.id.Layout_fragment, new SearchAirconditionAPFragment());
			}
		});
		
		// 显示密码
		imgv_eye=(ImageView)view.findViewById(R.id.imageButton_eye);
		et_SSID = (EditText) view.findViewById(R.id.editText_ssid);//WiFi名称
		et_password = (EditText) view.findViewById(R.id.editText_password);//WiFi密码
		imgv_eye.setOnClickListener(this);
		//数据库
		
		dbHelper=new SQLiteHelper(getActivity(), CREATE_TBL, "wifi.db", "wifi", 1);

		//获取已连接wifi的SSID、Password数据库匹配
		String wifiSsid = Utility.getConnectWifiSsid(getActivity());
		et_SSID.setText(wifiSsid);
		
		// Prefill the password from the first saved row whose ssid equals the connected network's
		// SSID; later duplicates are ignored. Off Wi-Fi (no SSID) nothing is prefilled.
		Cursor cursor = dbHelper.query();
		while (cursor.moveToNext()) {
			String ssid = cursor.getString(1);
			if (wifiSsid != null && wifiSsid.equals(ssid)) {
				et_password.setText(cursor.getString(2));
				break;
			}
		}
		cursor.close();
		
		// nopassword
		if (Utility.getConnectWifiSecurity(getActivity()) == 0) {
			et_password.setFocusable(false);
			et_password.setEnabled(false);
			et_password.setHint(getString(R.string.ac_Function_nopassword));
		} else {
			et_password.setFocusable(true);
			et_password.setEnabled(true);

		}
		
		vstub=(ViewStub)view.findViewById(R.id.viewstub);
		btn_connect = (Button) view.findViewById(R.id.button_connect);
		btn_connect.setOnClickListener(this);
		
		
       // The stub is inflated only when Utility.isOpenNetwork reports false.
       if(!Utility.isOpenNetwork(getActivity())){
			if(!isinflate){
				vstub.inflate();			
			}
			vstub.setOnInflateListener(new ViewStub.OnInflateListener() {//监听是否 已经加载好布局
				
				@Override
				public void onInflate(ViewStub stub, View inflated) {
					isinflate= true;
				}
			});
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the helper created in onCreateView.
		dbHelper.close();
	}
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageButton_eye://显示密码
				// isHidden true means the field is masked, so this tap reveals the text and flips
				// the flag.
				if(isHidden){  
					//显示真实密码  
					et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					
					isHidden = false;  
				}else{  
					et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					isHidden = true;  
				} 
				break;
				
			case R.id.button_connect://开始配置
				

				// Stays null unless the service is bound, so ConnectingFragment can receive a null
				// password.
				String tmp_password=null;
				Logger.e("开始配置-------------------------");

				// Saving and startConfig happen only with the service bound; the navigation below
				// runs either way.
				if(MyApplication.isbindService()){
					Logger.e("开始配置-----------MyApplication.isbindService--------------");
					
					ContentValues values = new ContentValues();
					values.put("ssid", et_SSID.getText().toString());
					// If the typed text equals the no-password string, an empty string is stored
					// instead, so "no password" is never saved as a literal password.
					if (et_password.getText().toString() .equals(getString(R.string.ac_Function_nopassword))) {
						values.put("password", "");
					} else {
						values.put("password", et_password.getText().toString());
					}
					
					// -1 means no saved row matched; 1 means a row was updated.
					int iscontainSSID =-1;
					
					
					try {
						Cursor cursor = dbHelper.query();
						while (cursor.moveToNext()) {
							
							String ssid = cursor.getString(1);
							if (et_SSID.getText().toString().equals(ssid)) {
								// The where clause matches every row with this SSID, but the loop
								// breaks after the first match, so update runs at most once.
								dbHelper.update(values, "ssid=?", new String[]{et_SSID.getText().toString()});
								iscontainSSID =1;
								break;
							}
						}
						// Insert only when no row matched, so a given SSID is not added twice from
						// this screen.
						if(iscontainSSID==-1){
							dbHelper.insert(values);
						}

						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						// startConfig gets null for no password, unlike the empty string saved in
						// the database. An open network disables the field, showing that string as its hint.
						if (et_password.getText().toString() .equals(getString(R.string.ac_Function_nopassword))
								|| !et_password.isEnabled()) {
							tmp_password=null;
						}else{
							tmp_password=et_password.getText().toString();
						}
						
						MyApplication.mService.startConfig(
							et_SSID.getText().toString(),tmp_password,TARGET_TYPE.AIR_CONDITIONER.getName(),"airconditioner");
					} catch (RemoteException e) {
						e.printStackTrace();
					}	
				}
				
				// Navigation does not wait for startConfig; it uses the SSID field and
				// tmp_password as they stand.
				ConnectingFragment cf = new ConnectingFragment();
				Bundle bundle = new Bundle();
				bundle.putString("wifi_ssid", et_SSID.getText().toString());
				bundle.putString("wifi_password",tmp_password);
				cf.setArguments(bundle);
				replaceFragment(R.id.Layout_fragment, cf);
				
				
				
				break;
			default:
				break;
		}
	}

}
