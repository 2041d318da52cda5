/*
 * The lock-screen overlay layer, holding a status-bar spacer, a calendar clock, a slide prompt, a
 * home button and a sound toggle. The three-argument constructor, which the other two call,
 * inflates the layout; initViews then finds the views and sets up the sound button, and
 * bindListeners attaches the swipe handler and the home click. Swiping up on the root view drags
 * the calendar with the finger and finishes the hosting Activity when the finger lifts more than
 * 200 px above where it went down. onActionReceived refreshes the clock on time broadcasts, and
 * the preview flag suppresses statistics events while the buttons keep working.
 */
package com.soldaren.lockscreen;

import android.app.Activity;
import android.arch.lifecycle.LifecycleObserver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.ScreenUtils;

public class LockScreenController extends FrameLayout implements LifecycleObserver {
	private static final String TAG = LockScreenController.class.getSimpleName();
	private boolean preview = false;
	private OnControllerListener listener;
	private View statusBarView;
	private ImageView slideIcon;
	private TextView slideTextView;
	private ImageView homeIcon;
	private ImageView voiceIcon;
	private LockScreenCalenderView calenderView;
	private View rootView;

	public LockScreenController(@NonNull Context context) {
		this(context, null);
	}

	/**
	 * Resolves the hosting Activity from the view's context. The result may be null, and each
	 * caller checks for that.
	 */
	public Activity getActivity() {
		return ActivityUtils.getActivityByContext(getContext());
	}

	public void onActionReceived(String action, Intent intent) {
		if (TextUtils.isEmpty(action)) {
			return;
		}

		final int SYSTEM_TIME_CHANGE = 0;
		final int SYSTEM_TIME_SET = 1;
		final int SYSTEM_TIME_ZONE_CHANGE = 2;
		final int SYSTEM_POWER_CHANGE = 3;
		final int SYSTEM_POWER_CONNECT = 4;
		final int SYSTEM_POWER_DIS_CONNECT = 5;
		final int SYSTEM_SCREEN_OFF = 6;
		final int SYSTEM_SCREEN_ON = 7;
		final int SYSTEM_CONNECTIVITY_CHANGE = 8;

		// Actions not listed keep type -1 and are ignored. Of the mapped codes, only the three
		// time codes trigger work, so power, screen and connectivity actions are recognised but
		// change nothing.
		int type = -1;
		switch (action) {
			case Intent.ACTION_TIME_TICK:
				type = SYSTEM_TIME_CHANGE;
				break;
			case Intent.ACTION_TIME_CHANGED:
				type = SYSTEM_TIME_SET;
				break;
			case Intent.ACTION_TIMEZONE_CHANGED:
				type = SYSTEM_TIME_ZONE_CHANGE;
				break;
			case Intent.ACTION_BATTERY_CHANGED:
				type = SYSTEM_POWER_CHANGE;
				break;
			case Intent.ACTION_POWER_CONNECTED:
				type = SYSTEM_POWER_CONNECT;
				break;
			case Intent.ACTION_POWER_DISCONNECTED:
				type = SYSTEM_POWER_DIS_CONNECT;
				break;
			case Intent.ACTION_SCREEN_OFF:
				type = SYSTEM_SCREEN_OFF;
				break;
			case Intent.ACTION_SCREEN_ON:
				type = SYSTEM_SCREEN_ON;
				break;
			case android.net.ConnectivityManager.CONNECTIVITY_ACTION:
				type = SYSTEM_CONNECTIVITY_CHANGE;
				break;
		}

		switch (type) {
			case SYSTEM_TIME_CHANGE:
			case SYSTEM_TIME_SET:
			case SYSTEM_TIME_ZONE_CHANGE:
				if (calenderView != null) {
					calenderView.updateTime();
				}
				break;
		}

	}

	public void setOnControllerListener(OnControllerListener listener) {
		this.listener = listener;
	}

	/**
	 * When true, both click handlers skip their statistics events and otherwise behave the same.
	 */
	public void setPreview(boolean preview) {
		this.preview = preview;
	}


	// Swiping up far enough closes the lock screen; otherwise the calendar view snaps back
	private class TouchHandler implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Raw Y is measured on the screen, so the drag distance is not affected by the
					// calendar moving under the finger. The calendar's starting left and top are
					// saved so it can be put back.
					downY = event.getRawY();
					if (calenderView != null) {
						startX = calenderView.getLeft();
						startY = calenderView.getTop();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					int dy = (int) (event.getRawY() - downY);
					// Clamping positive dy to 0 lets the calendar move only upward. A finger going
					// from 800 to 650 gives dy = -150 and lifts it 150 px, while moving down to
					// 900 leaves it in place.
					if (dy > 0) {
						dy = 0;
					}
					if (calenderView != null) {
						calenderView.layout(startX, startY + dy, startX + calenderView.getWidth(), startY + dy + calenderView.getHeight());
					}
					break;
				case MotionEvent.ACTION_UP:
					// Calling performClick keeps click semantics for accessibility, since this
					// listener consumes all touches itself.
					v.performClick();
					upY = event.getRawY();
					// The threshold is in raw pixels. Going down at 800 and up at 550 gives 250 >
					// 200, so the Activity finishes; up at 650 gives 150, so the calendar snaps
					// back to its start position.
					if (downY - upY > 200) {
						Activity activity = getActivity();
						if (activity != null) {
							activity.finish();
						}
					} else {
						if (calenderView != null) {
							calenderView.layout(startX, startY, startX + calenderView.getWidth(),
									startY + calenderView.getHeight());
						}
					}
					break;
			}
			// Consuming every event, including ACTION_DOWN, is what keeps ACTION_MOVE and
			// ACTION_UP arriving for the gesture.
			return true;
		}

		private float downY;
		private int startX;
		private int startY;
		private float upY;
	}


	public LockScreenController(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void setupVoiceButton() {
		// The button is shown only when the stored display type is video. Its selected state is
		// read from the LockScreenParamsData singleton, and each tap writes back to it.
		if (LockScreenParamsData.getInstance().getDisplayType() != LockScreenHelper.DISPLAY_TYPE_VIDEO) {
			voiceIcon.setVisibility(GONE);
			return;
		}
		voiceIcon.setVisibility(VISIBLE);
		voiceIcon.setSelected(LockScreenParamsData.getInstance().isHasVoice());
		voiceIcon.setOnClickListener(v -> {
			if (!preview) {
				StatisticsHelper.onEvent(getContext(), "EVENT_LOCK_SCREEN_VOICE_CLICK");
			}
			// The stored flag is flipped first and then copied to the icon and the listener, so
			// the singleton holds the current value.
			boolean hasVoice = !LockScreenParamsData.getInstance().isHasVoice();
			LockScreenParamsData.getInstance().setHasVoice(hasVoice);
			voiceIcon.setSelected(hasVoice);
			if (listener != null) {
				listener.onHasVoice(hasVoice);
			}
		});
	}

	public LockScreenController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(context, R.layout.lockscreen_controller_layout, this);
		initViews();
		bindListeners();
	}

	private void bindListeners() {
		// The swipe handler sits on rootView rather than on the calendar, so the gesture can start
		// anywhere on the overlay.
		rootView.setOnTouchListener(new TouchHandler());
		homeIcon.setOnClickListener(v -> {
			if (!preview) {
				StatisticsHelper.onEvent(getContext(), "EVENT_LOCK_SCREEN_HOME_CLICK");
			}
			if (getActivity() != null) {
				Util.startWallpaperApp(getActivity());
			}
		});
	}

	private void initViews() {
		rootView = findViewById(R.id.root_view);
		statusBarView = findViewById(R.id.control_status_bar);
		slideIcon = findViewById(R.id.slide_iv);
		slideTextView = findViewById(R.id.slide_prompt_tv);
		homeIcon = findViewById(R.id.home_iv);
		voiceIcon = findViewById(R.id.voice_iv);
		calenderView = findViewById(R.id.calender_control_view);
		setupVoiceButton();
		Typeface appTypeface = LockScreenHelper.getLockScreenFont(getContext());
		if (appTypeface != null) {
			slideTextView.setTypeface(appTypeface);
		}
		// From KitKat on, the spacer is given the status bar's height so the controls start below
		// it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
			lp.height = ScreenUtils.getStatusBarHeight();
			statusBarView.setLayoutParams(lp);
		}
	}

	/**
	 * Notified after each sound toggle with the new value.
	 */
	public interface OnControllerListener {
		void onHasVoice(boolean hasVoice);

	}

}
