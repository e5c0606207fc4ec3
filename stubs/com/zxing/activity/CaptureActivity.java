/*
 * Stand-in for com.zxing.activity.CaptureActivity, the camera QR scanner screen of the app's
 * original scanner module, which is not in the tree. Written from its callers (ScanFragment and
 * SetFragment start it with startActivityForResult(intent, 17); ConfigActivity and SetActivity read
 * the extra "result" on RESULT_OK).
 *
 * There is no camera here: the frame is an image file at a fixed path,
 *     <getExternalFilesDir(null)>/capture.png   (or <getCacheDir()>/capture.png when there is no
 *                                                external files folder),
 * which a test (or a user) writes before starting the scan. Any format BitmapFactory reads will do.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes the QR code in the frame file with zxing core and finishes at once: RESULT_OK with the
 * code's text in the extra "result", or RESULT_CANCELED when there is no file or no readable code.
 */
public class CaptureActivity extends Activity {
	/** Name of the frame file, in the folder getFrameFile describes. */
	private static final String FRAME_FILE_NAME = "capture.png";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = decode(getFrameFile());
		if (text != null) {
			Intent data = new Intent();
			data.putExtra("result", text);
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/** The file that stands in for the camera frame. */
	private File getFrameFile() {
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getCacheDir();
		}
		return new File(dir, FRAME_FILE_NAME);
	}

	/** Text of the QR code in the image file, or null. */
	private static String decode(File file) {
		if (!file.isFile()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		bitmap.recycle();
		LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
