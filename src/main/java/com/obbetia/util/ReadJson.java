package com.obbetia.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ReadJson {

	/**
	 * Shared by every method. It stays null until a parse is tried; a failed parse leaves it
	 * empty.
	 */
	private static JSONArray ja;

	public static void changeToJSONArray(String json) {

		try {
			ja = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
			ja = new JSONArray();
		}
	}

	/**
	 * @return 全国省份
	 */
	public static List<String> getProvince() {

		// The first entry is a prompt, so list index i maps to array item i - 1.
		List<String> listProv = new ArrayList<String>();

		listProv.add("请选择省份");

		try {
			for (int i = 0; i < ja.length(); i++) {
				listProv.add(ja.getJSONObject(i).getString("name"));
			} // end for()
		} catch (JSONException e) {
			e.printStackTrace();
			// One bad item makes the whole result null rather than a partial list.
			listProv = null;
		} // end try
		return listProv;
	}

	/**
	 * getCity 通过省份获取城市
	 */
	public static List<String> getCity(String selectProvince) {
		List<String> listCity;

		// Null for a null or empty province. An unmatched province gives an empty list.
		if (selectProvince == null || selectProvince.equals("")) {
			listCity = null;
		} else {
			listCity = new ArrayList<String>();
			try {
				for (int i = 0; i < ja.length(); i++) {
					if (selectProvince.equals(ja.getJSONObject(i).getString(
							"name"))) {
						// On Android, getString coerces the nested array to its JSON text, which
						// is then parsed again.
						String sub = ja.getJSONObject(i).getString("sub");
						JSONArray jarray = new JSONArray(sub);
						for (int j = 0; j < jarray.length(); j++) {
							listCity.add(jarray.get(j).toString());
						}
						// Stops at the first match, so later entries with the same name are
						// ignored.
						break;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				listCity = null;
			} // end try
		} // end if

		return listCity;

	}

}
