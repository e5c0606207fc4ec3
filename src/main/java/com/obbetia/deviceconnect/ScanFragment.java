/*
 * Setup screen with one scan button. Tapping it requests camera permission through RxPermissions
 * and then opens CaptureActivity for a result, with the result delivered to the hosting activity
 * under ConfigActivity.requestCode. The title bar's left button goes back to
 * ConnectOthersFragment.
 */
package com.obbetia.deviceconnect;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ConfigActivity;
import com.obbetia.skyairconditioning.eur.TitleBarListener;
import com.obbetia.util.MyApplication;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zxing.activity.CaptureActivity;

import io.reactivex.functions.Consumer;

@SuppressLint("NewApi")
public class ScanFragment extends CBaseFragment implements View.OnClickListener {

	private Button btn_scan;
	private Activity activity;
	/**
	 * Created in onCreateView; onClick and the consumer's re-request both use it, so they rely on
	 * the view having been created.
	 */
	RxPermissions rxPermission = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cfragment_scan, container, false);
		rxPermission = new RxPermissions((FragmentActivity) getActivity());
		
		// 设置字体
		MyApplication myApp = (MyApplication) getActivity().getApplication();
		myApp.setTypeface(view);
		
		((ConfigActivity)getActivity()).setTitleText(getString(R.string.cfScan_title));
		((ConfigActivity)getActivity()).showLeftWidget(true);
		((ConfigActivity)getActivity()).setOnClick(new TitleBarListener() {			
			@Override
			public void onClickRightButton() {
			}
				
			@Override
			public void onClickLeftButton() {
				replaceFragment(R.id.Layout_fragment, new ConnectOthersFragment());
			}
		});
		
		btn_scan = (Button) view.findViewById(R.id.button_scan);
		btn_scan.setOnClickListener(this);

		return view;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_scan:// 扫码
			rxPermission
					.requestEach(Manifest.permission.CAMERA)
					.subscribe(permissionConsumer);
			break;
		}

	}


	/**
	 * A field, so it can subscribe itself again: each denial that may still be re-asked triggers a
	 * new request handled by this same consumer.
	 */
	Consumer<Permission> permissionConsumer = new Consumer<Permission>() {
		@Override
		public void accept(Permission permission) throws Exception {
			if (permission.granted) {
				//启动扫码Activity

				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				// Started from the activity, not the fragment, so the scan result arrives in the
				// activity's onActivityResult under ConfigActivity.requestCode.
				getActivity().startActivityForResult(intent, ConfigActivity.requestCode);
			} else if (permission.shouldShowRequestPermissionRationale) {
				//被拒绝但仍可再次申请, 重新申请
				rxPermission.requestEach(Manifest.permission.CAMERA)
						.subscribe(permissionConsumer);
			} else {
				//用户禁止再询问, 仍启动扫码Activity
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				getActivity().startActivityForResult(intent, ConfigActivity.requestCode);
			}
		}
	};
}
