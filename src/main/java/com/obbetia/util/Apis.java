/*
 * Converts between a device record and QR codes and reads single entries from maps. createQRCImage
 * joins a QRCodeData's UID, name and type with ';', encodes the string with ZXing and paints it
 * into an ARGB bitmap wrapped as a Drawable. AnalysisQRC reverses this: it splits a scanned string
 * on ';' into the same three fields.
 */
package com.obbetia.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obbetia.set.QRCodeData;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class Apis {

	private static final String device_uid = "UID:";
	private static final String device_name = "NAME:";
	private static final String device_type = "TYPE:";

	/**
	 * map keyset
	 */
	public static <T, V> T getMapKey(Map<T, V> map) {
		// Takes the first entry in the map's iteration order. For a HashMap that order is
		// unspecified, so this is only predictable for one-entry or ordered maps. A null or empty
		// map gives null.
		T key = null;
		if (map != null && !map.isEmpty()) {
			Iterator<Map.Entry<T, V>> it = map.entrySet().iterator();
			if (it.hasNext()) {
				Map.Entry<T, V> entry = it.next();
				key = entry.getKey();
			}
		}
		return key;
	}

	/**
	 * map values
	 */
	public static <T, V> V getMapValue(Map<T, V> map) {
		V value = null;
		if (map != null && !map.isEmpty()) {
			Iterator<Map.Entry<T, V>> it = map.entrySet().iterator();
			if (it.hasNext()) {
				Map.Entry<T, V> entry = it.next();
				value = entry.getValue();
			}
		}
		return value;
	}

	/**
	 * get map values
	 */
	public static <T, V> V getMapValueByKey(Map<T, V> map, T key) {
		// An empty map skips the lookup and returns null, just as a missing key does.
		V value = null;
		if (map != null && !map.isEmpty()) {
			value = map.get(key);
		}
		return value;
	}

	/**
	 * @param QRC_data
	 *            QRC info
	 * @param QR_width
	 * @param QR_height
	 */

	public static Drawable createQRCImage(QRCodeData QRC_data, int QR_width,
			int QR_height) {
		String qrc_info;
		Drawable obbetia_qrc;

		if (QRC_data == null) {
			return null;
		}

		try {
			// The field order UID;name;type must match the indexes AnalysisQRC reads. A ';' inside
			// any field adds a part and shifts the fields that follow it.
			qrc_info = QRC_data.getDeviceUID() + ";" + QRC_data.getDeviceName()
					+ ";" + QRC_data.getDeviceType();
			
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			// Without this hint, non-ASCII characters in the name would fall back to ZXing's
			// default character set.
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

			BitMatrix matrix = new QRCodeWriter().encode(qrc_info,
					BarcodeFormat.QR_CODE, QR_width, QR_height, hst);
			// Pixels are laid out row by row. For example, with width 200, the module at x=3, y=2
			// goes to index 2*200+3 = 403.
			int[] pixels = new int[QR_width * QR_height];
			for (int y = 0; y < QR_height; y++) {
				for (int x = 0; x < QR_width; x++) {
					if (matrix.get(x, y)) {
						// Set modules get one fully opaque colour, and unset modules get opaque
						// white.
						pixels[y * QR_width + x] = 0xff0068B7;
					} else {
						pixels[y * QR_width + x] = 0xffffffff;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_width, QR_height,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_width, 0, 0, QR_width, QR_height);
			obbetia_qrc = Bitmap2Drawable(bitmap);

		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		return obbetia_qrc;
	}

	private static Drawable Bitmap2Drawable(Bitmap bm) {
		return new BitmapDrawable(bm);
	}

	/**
	 * QR Code informations analysis
	 * 
	 * @param str
	 *            the QR_code get from the scanner
	 * @return qrcdata: qrc data.
	 */
	public static QRCodeData AnalysisQRC(String str) {
		QRCodeData qrcdata = new QRCodeData();

		if (str == null) {
			return null;
		}

		// Java's split drops trailing empty parts. "u;n;t;x" gives 4 parts and only the first 3
		// are used. "u;n;" gives 2 parts, so null is returned.
		String[] SplitedArry = str.split(";");  
		if(SplitedArry == null) {
			return null;
		} 
		if (SplitedArry.length >= 3) {
			qrcdata.setDeviceUID(SplitedArry[0]);
			qrcdata.setDeviceName(SplitedArry[1]);
			qrcdata.setDeviceType(SplitedArry[2]); 
			} else {
				return null;
			}
			
		return qrcdata;
	}

}
