package com.obbetia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obbetia.util.MyApplication;

import java.util.concurrent.Callable;

/**
 * Waits as a device does: the main looper keeps running while the SDK's threads and the
 * stand-ins work on the network.
 */
public class TestSupport {

	/** Runs the main looper until the condition holds; fails after the timeout. */
	public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	/** Waits until MyApplication has bound SmartService. */
	public static void waitForService() throws Exception {
		waitFor("service bound", 10000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MyApplication.isbindService();
			}
		});
	}
}
