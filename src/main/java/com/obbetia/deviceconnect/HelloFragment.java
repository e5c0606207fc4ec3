/*
 * Opening screen of the setup flow with three buttons. One goes to SearchDeviceFragment. Another
 * goes to ConfigFragment once fine location permission is held, asking for it through
 * RxPermissions if needed. The third leaves setup for ACActivity. After a choice, the two choice
 * buttons are restyled: the chosen one gets input_bg_s with white text, the other input_bg_d with
 * blue text.
 */
package com.obbetia.deviceconnect;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ACActivity;
import com.obbetia.skyairconditioning.eur.ConfigActivity;
import com.obbetia.util.MyApplication;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

@SuppressLint("NewApi")
public class HelloFragment extends CBaseFragment implements View.OnClickListener{
	
    private Button btn_yes;// 允许
    private Button btn_no;// 拒绝
    private Button btn_into;//进入家居
    private Context mContext=null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cfragment_hello, container, false);
        // 设置标题栏文字
        ((ConfigActivity) getActivity()).setTitleText(getString(R.string.cfHello_textview_title));
        ((ConfigActivity) getActivity()).showLeftWidget(false);
        // 设置字体
        MyApplication myApp = (MyApplication) getActivity().getApplication();
        myApp.setTypeface(view);
        btn_yes = (Button) view.findViewById(R.id.button_yes);
        btn_no = (Button) view.findViewById(R.id.button_no);
        btn_into = (Button) view.findViewById(R.id.button_into_home);

        btn_yes.setOnClickListener(this);
        btn_no.setOnClickListener(this);

        btn_into.setOnClickListener(this);
       
        return view;
    }
    
    /**
     * mContext is null until this is called. Nothing reads it; the permanent-denial toast in
     * startSearch uses the fragment's activity.
     */
    public void setmContext( Context mContext) {
         this.mContext=mContext;
    }

    // 按钮的单击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_yes:// 允许
                
                replaceFragment(R.id.Layout_fragment, new SearchDeviceFragment());
                // The restyle runs after the fragment call on the same click.
                btn_yes.setBackgroundResource(R.drawable.input_bg_s);
                btn_yes.setTextColor(getResources().getColor(R.color.AC_color_white));
                btn_no.setBackgroundResource(R.drawable.input_bg_d);
                btn_no.setTextColor(getResources().getColor(R.color.AC_color_blue));
                break;
                
            case R.id.button_no:// 拒绝	
            	// With permission already held, go straight on; otherwise startSearch asks and
            	// moves on only once it is granted.
            	if(checkApPermissions((ConfigActivity)getActivity())){
            		fragmentAddToBackStack(R.id.Layout_fragment, new ConfigFragment());
            		btn_no.setBackgroundResource(R.drawable.input_bg_s);
                    btn_no.setTextColor(getResources().getColor(R.color.AC_color_white));
                    btn_yes.setBackgroundResource(R.drawable.input_bg_d);
                    btn_yes.setTextColor(getResources().getColor(R.color.AC_color_blue));
            	} else {
            		startSearch();
            	}
                break;
                
                // 进入家居
            case  R.id.button_into_home:
            	// Opens the main screen and finishes the hosting activity, so going back does not
            	// return to setup.
            	Intent intent = new Intent(getActivity(), ACActivity.class);
		        startActivity(intent);
		        
            	getActivity().finish();
            	break;
            	
        }

    }
    
    //判断是否有位置权限
    public static boolean checkApPermissions(Context context){
      
       // True only for ACCESS_FINE_LOCATION granted; coarse location alone returns false.
       return  ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION
       )==PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * requestEach emits one Permission per requested name, so accept runs once here. A denial that
     * can still be re-asked calls startSearch again, so the prompt repeats until the user grants
     * it or also asks not to be asked again.
     */
    public void startSearch() {

        RxPermissions rxPermission = new RxPermissions((ConfigActivity)getActivity());
        rxPermission
              .requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
              .subscribe(new Consumer<Permission>() {
                  public void accept(Permission permission) throws Exception {
                    // Same navigation and restyle as the already-granted path in onClick.
                    if (permission.granted) {
                      //获取到了位置权限
                      fragmentAddToBackStack(R.id.Layout_fragment, new ConfigFragment());
            		btn_no.setBackgroundResource(R.drawable.input_bg_s);
                    btn_no.setTextColor(getResources().getColor(R.color.AC_color_white));
                    btn_yes.setBackgroundResource(R.drawable.input_bg_d);
                    btn_yes.setTextColor(getResources().getColor(R.color.AC_color_blue));
                    } else if (permission.shouldShowRequestPermissionRationale) {
                       //被拒绝但仍可再次申请, 重新申请
                      startSearch();
                    }else {
                      //用户禁止再询问, 这里提示, 让用户自己跳转到应用 管理设置->xxx应用->权限页面, 动态授予
                      Toast.makeText(getActivity(), "Please go to the settings interface to open location permissions", Toast.LENGTH_SHORT).show();
                    }
                  }
                });
      }

	 
    
}
