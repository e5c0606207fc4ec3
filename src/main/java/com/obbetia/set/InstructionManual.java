/*
 * Shows the instruction manual as a web page in a WebView, with a progress dialog over the load.
 * onCreateView titles the hosting SetActivity, makes its left button return to a new SetFragment,
 * and then passes one fixed remote address to loadUrl. loadUrl shares the dialog field with its
 * page-finished callback.
 */
package com.obbetia.set;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.SetActivity;
import com.obbetia.skyairconditioning.eur.TitleBarListener;

public class InstructionManual extends SBaseFragment {

	private WebView webView;
	private final String webManualurl = "http://dl.vendor.example/air_condition/show/index.html";
	private final String webManualurl_en = "http://dl.vendor.example/air_condition/showcvmore";
	private final String localManualurl_en = "file:///android_asset/euroterm_manual/index.html";
	private ProgressDialog dialog = null;
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sfragment_instruction_manual, container, false);
		
		//获取标题栏并对其进行设置
		//标题栏文字
		((SetActivity)getActivity()).setTitleText(getString(R.string.sfSet_item_10));
		((SetActivity)getActivity()).showLeftWidget(true);
		//设置左右按钮点击事件
		((SetActivity)getActivity()).setOnClick(new TitleBarListener() {	
			@Override
			public void onClickRightButton() {
				return ;
			}			
			@Override
			public void onClickLeftButton() {
				replaceFragment(R.id.Layout_fragment, new SetFragment());
				return;
			}
		});
		
		webView = (WebView) view.findViewById(R.id.webView_instruction_manual);

		// The same remote address is used whatever the language setting.
		loadUrl(webManualurl_en, webView);
		
		return view;
	}
	
	/**
	 * The client is installed before the load starts so that the finish event reaches the
	 * callback. The dialog is then shown and the page reloaded.
	 */
	public void loadUrl(String url, WebView webView) {
		if (webView != null) {
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// Reads the dialog field at finish time, not at install time, so it sees the
					// dialog assigned after loadUrl started the load.
					dialog.dismiss();
				};
			});
			webView.loadUrl(url);
			dialog = ProgressDialog.show(getActivity(), null, getString(R.string.sfSet_item_loadtv));
			webView.reload();
		}
	}
}
