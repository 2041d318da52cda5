/*
 * Wraps a splash load listener so the subclass sees at most one outcome: the first of a load, a
 * failure or the timer expiring wins, and the handled flag drops the rest. startTimer arms an
 * optional countdown that logs a timeout event and reports a failure, and any outcome cancels the
 * timer. A load that needs no rendering also logs how long it took since construction.
 */
package com.soldaren.wallpaper.ad.splashad;

import android.os.CountDownTimer;
import android.os.SystemClock;

import com.soldaren.common.ad.EAdSource;
import com.soldaren.common.ad.splashad.ISplashAdLoadListener;
import com.soldaren.common.log.DDLog;
import com.soldaren.wallpaper.kernel.UmengEvent;

public abstract class SplashAdTimeOutListener implements ISplashAdLoadListener {
	private static final String LOG_TAG = SplashAdTimeOutListener.class.getSimpleName();

	private boolean handled;
	private CountDownTimer timer;

	// 下面的成员变量用于打点
	private String posId;
	private EAdSource adSource;
	private long startTime;

	public SplashAdTimeOutListener(EAdSource adSource, String posId) {
		handled = false;
		timer = null;
		this.posId = posId;
		this.adSource = adSource;
		this.startTime = SystemClock.elapsedRealtime();
	}

	protected abstract void adFailed(String msg);
	protected abstract void adAdLoaded();

	@Override
	public void onAdFailed(String msg) {
		if (!handled) {
			handled = true;
			cancelTimer();
			adFailed(msg);
		}
	}

	@Override
	public void onAdLoaded(boolean needRender) {
		// Duration is logged before the handled check, so a load that arrives after a timeout is
		// still logged.
		if (!needRender) {
			logLoadDuration();
		}
		if (!handled) {
			handled = true;
			cancelTimer();
			adAdLoaded();
		}
	}

	public void startTimer(int mills) {
		// Ignored when a timer already exists or mills is zero or negative, so only one countdown
		// can run.
		if (timer == null && mills > 0) {
			timer = new CountDownTimer(mills, 1000) {
				public void onTick(long millisUntilFinished) {
					// do nothing
				}

				public void onFinish() {
					UmengEvent.logSplashAdLoadTimeOut(adSource, posId);
					onAdFailed("splashTimer time out");
				}
			};
			timer.start();
		}
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void logLoadDuration() {
		if (adSource != null && startTime > 0) {
			long endTime = SystemClock.elapsedRealtime();
			// Milliseconds to seconds, rounded for the event: 2600 ms gives 2.6, which is logged
			// as 3.
			double t = (endTime - startTime) * 1.0f / 1000; // 秒
			UmengEvent.logSplashAdLoadDuration(adSource.name(), Math.round(t)); // 时长
			DDLog.d(LOG_TAG, "splash ad load src: " + adSource.name() + " duration: " + t);
		}
	}
}
