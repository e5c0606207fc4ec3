package com.obbetia.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Countdown like android.os.CountDownTimer: onTick every countDownInterval ms, then onFinish, both
 * on the main thread. cancel() may be called from inside onTick or onFinish, and start() may be
 * called again at any time; it restarts the countdown from the full length.
 */
public abstract class CountDownTimer {
	private final long mMillisInFuture;
	private final long mCountdownInterval;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mStopTimeInFuture;
	/** Raised by every start and cancel, so a pending step of an older run does nothing. */
	private volatile int mRun;

	public CountDownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	public final synchronized CountDownTimer start() {
		mHandler.removeCallbacksAndMessages(null);
		mRun++;
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
		post(mRun, 0);
		return this;
	}

	public final synchronized void cancel() {
		mRun++;
		mHandler.removeCallbacksAndMessages(null);
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	private void post(final int run, long delay) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				step(run);
			}
		}, delay);
	}

	private void step(int run) {
		if (run != mRun) {
			return;
		}
		long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
		if (millisLeft <= 0) {
			mRun++;
			onFinish();
			return;
		}
		long tickStart = SystemClock.elapsedRealtime();
		onTick(millisLeft);
		if (run != mRun) {
			// cancelled or restarted from onTick
			return;
		}
		long delay = mCountdownInterval - (SystemClock.elapsedRealtime() - tickStart);
		long untilFinish = mStopTimeInFuture - SystemClock.elapsedRealtime();
		if (untilFinish < delay) {
			delay = untilFinish;
		}
		post(run, delay < 0 ? 0 : delay);
	}
}
