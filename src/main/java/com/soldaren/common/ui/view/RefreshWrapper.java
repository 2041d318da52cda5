/*
 * Wraps a SwipeRefreshLayout and routes its pull gesture to startRefreshing, which shows the
 * spinner and forwards to the caller's listener at most once per five seconds. The layout is held
 * weakly, so every method does nothing once the layout has been collected or release has run.
 */
package com.soldaren.common.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.soldaren.common.log.DDLog;

import java.lang.ref.WeakReference;

public class RefreshWrapper {
	private static final String TAG = "RefreshWrapper";
	private WeakReference<SwipeRefreshLayout> layoutRef;
	private SwipeRefreshLayout.OnRefreshListener refreshListener;

	private long lastRefreshTime = 0;

	public RefreshWrapper(SwipeRefreshLayout layout) {
		layoutRef = new WeakReference<>(layout);
		// A pull on the layout goes through the throttle instead of straight to the caller's
		// listener.
		layoutRef.get().setOnRefreshListener(RefreshWrapper.this::startRefreshing);
	}

	public boolean isRefreshing() {
		if (layoutRef == null || layoutRef.get() == null) {
			return false;
		}
		return layoutRef.get().isRefreshing();
	}

	/**
	 * 释放资源
	 */
	public void release() {
		stopRefreshing();
		refreshListener = null;

		if (layoutRef != null) {
			if (layoutRef.get() != null) {
				layoutRef.clear();
			}

			layoutRef = null;
		}
	}

	public void setEnabled(boolean enable) {
		if (layoutRef != null && layoutRef.get() != null) {
			layoutRef.get().setEnabled(enable);
		}
	}

	/**
	 * 注意：不要在{@link SwipeRefreshLayout.OnRefreshListener#onRefresh()}里面手动调用{@link #startRefreshing }方法
	 */
	public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		if (layoutRef == null || layoutRef.get() == null) {
			return;
		}
		layoutRef.get().setRefreshing(refreshing);
	}

	public final void startRefreshing() {
		if (layoutRef == null || layoutRef.get() == null) {
			return;
		}
		if (!isRefreshing()) {
			setRefreshing(true);
		}

		long curTime = System.currentTimeMillis();
		// lastRefreshTime starts at 0, so the first call always passes. A call 3000 ms after the
		// last forwarded one is dropped: the spinner is hidden after 1000 ms and lastRefreshTime
		// stays unchanged.
		if (curTime - lastRefreshTime < 5000) {
			// 5s 之内只会触发一次刷新，延迟一秒后收起刷新动画
			DDLog.d(TAG, "startRefreshing: Time less than 5s");
			// The handler uses the main looper, so the delayed hide runs on the UI thread.
			Handler uiHandler = new Handler(Looper.getMainLooper());
			uiHandler.postDelayed(() -> setRefreshing(false), 1000);
			return;
		}

		if (refreshListener != null) {
			refreshListener.onRefresh();
		}

		lastRefreshTime = System.currentTimeMillis();
	}

	public void stopRefreshing() {
		if (isRefreshing()) {
			setRefreshing(false);
		}
	}
}
