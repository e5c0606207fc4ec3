/*
 * Stand-in for the patched com.orhanobut.logger.CsvFormatStrategy this app was written against:
 * logger 2.1.1's class plus a public static FILE_NAME naming the folder on external storage. The
 * patched logger is not served from Maven Central; the stock AAR (on the class path) gives the rest,
 * and aapt.sh removes the AAR's own CsvFormatStrategy. Written from the app's callers only
 * (MyApplication, SendEmail.sendEmail1's log folder), not from the library's code.
 */
package com.orhanobut.logger;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats each log as one CSV record — date, level, tag, message — and hands it to a
 * DiskLogStrategy whose writer thread appends it to
 * <external storage>/FILE_NAME/log/logs_yyyyMMdd.csv (one file per day).
 * Use it through a DiskLogAdapter.
 */
public class CsvFormatStrategy implements FormatStrategy {
	/** Folder on external storage that holds the log folder; set it before build(). */
	public static String FILE_NAME = "logger";

	private static final String NEW_LINE = System.getProperty("line.separator");
	private static final String SEPARATOR = ",";

	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.US);
	private final String folder;
	private final String tag;
	/** Made on the first log, so that a strategy never used starts no thread. */
	private LogStrategy logStrategy;

	private CsvFormatStrategy(Builder builder) {
		tag = builder.tag;
		folder = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + FILE_NAME + File.separator + "log";
	}

	private synchronized LogStrategy getLogStrategy() {
		if (logStrategy == null) {
			HandlerThread thread = new HandlerThread("CsvLogWriter");
			thread.start();
			logStrategy = new DiskLogStrategy(new WriteHandler(thread.getLooper(), folder));
		}
		return logStrategy;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	@Override
	public void log(int priority, String onceOnlyTag, String message) {
		String record;
		synchronized (dateFormat) {
			record = csv(dateFormat.format(new Date()));
		}
		record += SEPARATOR + csv(Utils.logLevel(priority))
				+ SEPARATOR + csv(formatTag(onceOnlyTag))
				+ SEPARATOR + csv(message) + NEW_LINE;
		getLogStrategy().log(priority, tag, record);
	}

	private String formatTag(String onceOnlyTag) {
		if (onceOnlyTag != null && onceOnlyTag.length() > 0 && !onceOnlyTag.equals(tag)) {
			return tag + "-" + onceOnlyTag;
		}
		return tag;
	}

	/** value as a CSV field: quoted, with quotes doubled, when it holds a separator, quote or line break. */
	private static String csv(String value) {
		if (value == null) {
			return "";
		}
		if (value.contains(SEPARATOR) || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
			return "\"" + value.replace("\"", "\"\"") + "\"";
		}
		return value;
	}

	public static final class Builder {
		private String tag = "PRETTY_LOGGER";

		private Builder() {
		}

		public Builder tag(String tag) {
			this.tag = tag;
			return this;
		}

		public CsvFormatStrategy build() {
			return new CsvFormatStrategy(this);
		}
	}

	/** Appends each message's text (msg.obj) to the day's file of folder. */
	private static class WriteHandler extends Handler {
		private final String folder;
		private final SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

		WriteHandler(Looper looper, String folder) {
			super(looper);
			this.folder = folder;
		}

		@Override
		public void handleMessage(Message msg) {
			File dir = new File(folder);
			if (!dir.isDirectory() && !dir.mkdirs()) {
				return;
			}
			File file = new File(dir, "logs_" + fileDateFormat.format(new Date()) + ".csv");
			FileWriter writer = null;
			try {
				writer = new FileWriter(file, true);
				writer.append((String) msg.obj);
				writer.flush();
			} catch (IOException e) {
				// the log is lost; nowhere to report it
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						// nothing to do
					}
				}
			}
		}
	}
}
