/*
 * Form for the user's name, phone, province, city and address. onCreateView reads a
 * province-to-city JSON asset, hands it to ReadJson, and fills the province spinner from it while
 * the city spinner holds only a placeholder. The static spinnerCity callback refills the city
 * spinner from ReadJson for a chosen province and enables or disables it. The JSON must be loaded
 * before either the province list or the callback is used.
 */
package com.obbetia.set;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obbetia.myspinner.SpinerPopWindow;
import com.obbetia.myspinner.mySpinner;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.SetActivity;
import com.obbetia.skyairconditioning.eur.TitleBarListener;
import com.obbetia.util.ReadJson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息
 */
public class UserCardFragment extends SBaseFragment {
	private EditText et_user;
	private EditText et_phone;
	private mySpinner spinner_Province;
	private mySpinner spinner_city;
	private EditText et_address;

	private List<String> list_Province;
	private List<String> list_city;

	/**
	 * Static so other code can reach the latest fragment's callback and pass in the chosen
	 * province text; each onCreateView replaces it.
	 */
	public static SpinerPopWindow.initSpinnerCity spinnerCity;

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sfragment_user_card, container,
				false);
		((SetActivity) getActivity()).setTitleText(getString(R.string.sfSet_item_8));
		((SetActivity) getActivity()).showLeftWidget(true);
		((SetActivity) getActivity()).showRightWidget(true);
		((SetActivity) getActivity()).setOnClick(new TitleBarListener() {

			@Override
			public void onClickRightButton() {
				String strData = et_user.getText().toString() + ";"
						+ et_phone.getText().toString() + ";"
						+ spinner_Province.getSpinnerText() + ";"
						+ spinner_city.getSpinnerText() + ";"
						+ et_address.getText().toString();
			}

			@Override
			public void onClickLeftButton() {
				replaceFragment(R.id.Layout_fragment, new SetFragment());
			}
		});

		et_user = (EditText) view.findViewById(R.id.editText_user);
		et_phone = (EditText) view.findViewById(R.id.editText_phone);
		spinner_Province = (mySpinner) view.findViewById(R.id.spinner_Province);
		spinner_city = (mySpinner) view.findViewById(R.id.spinner_city);
		et_address = (EditText) view.findViewById(R.id.editText_address);

		// Loads the whole asset at once as UTF-8 text; on an IOException the text stays null and
		// that null is what ReadJson receives.
		AssetManager assetManager = getActivity().getAssets();

		String city = null;
		try {
			InputStream is = assetManager.open("seconedlist.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			city = new String(buffer, "utf-8");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Must come before getProvince and getCity, which read from what this call parses.
		ReadJson.changeToJSONArray(city);

		list_Province = new ArrayList<String>();
		list_city = new ArrayList<String>();

		list_Province = ReadJson.getProvince();

		// Until a province is chosen the city list is just the placeholder entry.
		list_city.add(getString(R.string.Spinner_city));

		spinner_Province.setData(list_Province);
		spinner_city.setData(list_city);
		spinner_city.setSpinnerText(getString(R.string.Spinner_city));

		// Refills the city list for the given province, then decides whether the city spinner can
		// be used.
		spinnerCity = new SpinerPopWindow.initSpinnerCity() {

			@Override
			public void init(String spinnerText) {
				list_city = ReadJson.getCity(spinnerText);
				spinner_city.setData(list_city);
				// The province placeholder means nothing is chosen, so the city spinner is
				// disabled and reset to its placeholder; any other text enables it.
				if (spinnerText != null
						&& spinnerText.equals(getResources().getString(
								R.string.Spinner_Province))) {
					spinner_city.setSpinnerEnabled(R.drawable.spinner_d, false);
					spinner_city.setSpinnerText(getString(R.string.Spinner_city));
				} else
					spinner_city.setSpinnerEnabled(R.drawable.spinner_s, true);
			}
		};

		return view;
	}

}
