package com.obbetia.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	/** Null-safe equality. */
	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/** Calls the static getInstance(Context) of the named class; null when it cannot. */
	public static Object getInstance(Context context, String className) {
		try {
			return Class.forName(className).getMethod("getInstance", Context.class).invoke(null, context);
		} catch (Exception e) {
			Logger.i("no instance of " + className);
			return null;
		}
	}

	/** A new instance of the named class by its no-arg constructor; null when it cannot. */
	public static Object newInstance(String className) {
		try {
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			Logger.i("no class " + className);
			return null;
		}
	}

	/** One byte as two hex digits, upper case when upper is true. */
	public static String changByte16toString(byte b, boolean upper) {
		String s = String.format("%02x", b & 0xFF);
		return upper ? s.toUpperCase() : s;
	}

	public static String inputStream2String(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}

	public static void copyFile(File src, File dst) throws IOException {
		copyStream(new FileInputStream(src), dst);
	}

	/** Copies the stream into the file and closes it. */
	public static void copyStream(InputStream in, File dst) throws IOException {
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/** Writes the text to the file; false when it cannot. */
	public static boolean writeStringToFile(String text, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			Logger.e("write " + file + " " + e.getMessage());
			return false;
		}
	}

	/** The first file of that name on external storage, searched to the given folder depth. */
	public static File findFileOnExternalStorage(String name, int depth) {
		return findFile(Environment.getExternalStorageDirectory(), name, depth);
	}

	private static File findFile(File dir, String name, int depth) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null || depth < 0) {
			return null;
		}
		for (File f : files) {
			if (f.isFile() && f.getName().equals(name)) {
				return f;
			}
		}
		for (File f : files) {
			File found = f.isDirectory() ? findFile(f, name, depth - 1) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
