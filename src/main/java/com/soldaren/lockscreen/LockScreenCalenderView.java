/*
 * A lock-screen clock that shows the date, the 24-hour time and the weekday in three text views
 * inflated from its layout. The constructor builds the formatters, finds the views, applies the
 * lock-screen font if it loads and fills in the text once. After that the text changes only when
 * updateTime is called again, which LockScreenController does on time broadcasts. It also
 * broadcasts ACTION_CLOSE_SYSTEM_DIALOGS whenever its window loses focus.
 */
package com.soldaren.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LockScreenCalenderView extends RelativeLayout {
	private SimpleDateFormat dateFormat = null;
	private SimpleDateFormat timeFormat = null;
	private SimpleDateFormat weekFormat = null;
	private Context context;
	private TextView timeView;
	private TextView dateView;
	private TextView weekView;

	public LockScreenCalenderView(Context context) {
		this(context, null);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Losing focus means something such as the notification shade or a system dialog came to
		// the front, so it asks the system to close those dialogs.
		if (!hasFocus) {

			Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			getContext().sendBroadcast(closeDialog);
		}
	}

	public void updateTime() {
		// Returns silently if the layout lacks any of the three views. All three texts come from
		// one timestamp, so they cannot disagree across a minute or day boundary.
		if (dateFormat == null || timeFormat == null || weekFormat == null) {
			return;
		}
		if (dateView == null || timeView == null || weekView == null) {
			return;
		}
		long sysTime = System.currentTimeMillis();
		Date date = new Date(sysTime);
		dateView.setText(dateFormat.format(date));
		timeView.setText(timeFormat.format(date));
		weekView.setText(weekFormat.format(date));
	}

	public LockScreenCalenderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LockScreenCalenderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		// The formatters take the default locale once, at construction. For example, 5 March at
		// 09:07 gives "03月05日", "09:07" and that locale's short weekday name.
		dateFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
		timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		weekFormat = new SimpleDateFormat("E", Locale.getDefault());

		View.inflate(context, R.layout.lockscreen_contorller_calender_layout, this);
		timeView = findViewById(R.id.time_tv);
		dateView = findViewById(R.id.date_tv);
		weekView = findViewById(R.id.week_tv);
		Typeface appTypeface = LockScreenHelper.getLockScreenFont(getContext());
		if (appTypeface != null) {
			timeView.setTypeface(appTypeface);
			dateView.setTypeface(appTypeface);
			weekView.setTypeface(appTypeface);
		}
		updateTime();
	}
}
