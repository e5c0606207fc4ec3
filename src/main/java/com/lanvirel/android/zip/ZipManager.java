package com.lanvirel.android.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a folder into a zip file with java.util.zip. Runs on the calling thread.
 */
public class ZipManager {

	/**
	 * Zips every file under srcDir into destZip (replaced if it exists). Entry names start with the
	 * folder's own name, e.g. "log/logs_0.csv". The callback gets onStart, onProgress after each
	 * file (percent of the files done) and onFinish; onFinish(false) when srcDir is not a folder or
	 * writing fails.
	 */
	public static void zip(String srcDir, String destZip, IZipCallback callback) {
		if (callback != null) {
			callback.onStart();
		}
		File src = new File(srcDir);
		boolean success = false;
		if (!src.isDirectory()) {
			ZipLog.debug("zip: no folder " + srcDir);
		} else {
			List<File> files = new ArrayList<File>();
			listFiles(src, files);
			File dest = new File(destZip);
			if (dest.getParentFile() != null) {
				dest.getParentFile().mkdirs();
			}
			dest.delete();
			String base = src.getParentFile() == null ? "" : src.getParentFile().getAbsolutePath() + File.separator;
			ZipOutputStream out = null;
			try {
				out = new ZipOutputStream(new FileOutputStream(dest));
				byte[] buffer = new byte[8192];
				for (int i = 0; i < files.size(); i++) {
					File file = files.get(i);
					String name = file.getAbsolutePath().substring(base.length()).replace(File.separatorChar, '/');
					out.putNextEntry(new ZipEntry(name));
					InputStream in = new FileInputStream(file);
					try {
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
					} finally {
						in.close();
					}
					out.closeEntry();
					if (callback != null) {
						callback.onProgress((i + 1) * 100 / files.size());
					}
				}
				out.finish();
				success = true;
			} catch (IOException e) {
				ZipLog.debug("zip: " + e);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						success = false;
					}
				}
			}
			if (!success) {
				dest.delete();
			}
		}
		ZipLog.debug("zip " + srcDir + " -> " + destZip + ": " + success);
		if (callback != null) {
			callback.onFinish(success);
		}
	}

	/** Adds the files under dir, depth first, to files. */
	private static void listFiles(File dir, List<File> files) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				listFiles(child, files);
			} else {
				files.add(child);
			}
		}
	}
}
