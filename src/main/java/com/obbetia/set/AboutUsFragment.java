/*
 * Shows a settings sub-screen that loads a remote web page into a WebView and covers the load with
 * a progress dialog. onCreateView sets up the hosting SetActivity's title bar, finds the WebView,
 * then hands one of two remote page addresses to loadUrl. The dialog field is shared by three
 * places: loadUrl creates it, and the page-finished callback and onDestroyView both dismiss it.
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
import com.obbetia.util.Utility;

public class AboutUsFragment extends SBaseFragment {
	private WebView webViewAboutUs;
	private final String web_about_us_url = "http://dl.vendor.example/air_condition/about/index.html";
	private final String web_about_us_en_url = "http://dl.vendor.example/air_condition/abouten/index.html";
	private final String local_about_us_en_url = "file:///android_asset/mabeaboutus/index.html";
	private ProgressDialog dialog = null;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sfragment_about_us, container, false);

		// 获取标题栏并对其进行设置
		// 标题栏文字
		((SetActivity) getActivity()).setTitleText(getString(R.string.sfSet_item_5));
		((SetActivity) getActivity()).showLeftWidget(true);
		// 设置左右按钮点击事件
		((SetActivity) getActivity()).setOnClick(new TitleBarListener() {
			@Override
			public void onClickRightButton() {
				return;
			}

			@Override
			public void onClickLeftButton() {
				// Going back swaps a new SetFragment into the same R.id.Layout_fragment container
				// that this fragment occupies.
				replaceFragment(R.id.Layout_fragment, new SetFragment());
				return;
			}
		});
		webViewAboutUs = (WebView) view
				.findViewById(R.id.aboutus_webView);

		// A true result from Utility.isLunarSetting() selects the first remote page, and anything
		// else selects the second.
		if (Utility.isLunarSetting())
			loadUrl(web_about_us_url, webViewAboutUs);
		else
			loadUrl(web_about_us_en_url, webViewAboutUs);
		return view;
	}

	/**
	 * The client is installed before the load starts so that the finish event reaches the callback
	 * below. The dialog is then shown and the page reloaded.
	 */
	public void loadUrl(String url, WebView webView) {
		if (webView != null) {
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// Reads the dialog field when the page finishes, so it closes whichever dialog
					// loadUrl last stored.
					dialog.dismiss();
				};
			});
			webView.loadUrl(url);
			dialog = ProgressDialog.show(getActivity(), null, getString(R.string.sfSet_item_loadtv));
			webView.reload();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A page still loading leaves the dialog open; it goes with the page.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
