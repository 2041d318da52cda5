/*
 * An abstract RelativeLayout that shows a user's sign-in calendar and consecutive-day count, and
 * runs the sign-in request when the calendar's sign control is tapped. A tap passes a fast-click
 * guard, an Activity lookup and a login check (logged-out users go to the login route), then shows
 * a loading dialog and enqueues the sign call. On success, signSuccess updates the held SignInfo
 * in place, re-renders it, notifies the optional listener and posts a bus event. Subclasses supply
 * the layout through getLayoutId, and that layout must contain sign_in_view and
 * serial_sign_days_tv.
 */
package com.soldaren.wallpaper.ui.level.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.view.LoadingDialog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.level.LogTaskData;
import com.soldaren.wallpaper.model.level.SignData;
import com.soldaren.wallpaper.model.level.SignInfo;
import com.soldaren.wallpaper.ui.level.UserLevelManager;
import com.soldaren.wallpaper.ui.level.view.signin.SignInView;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.ArrayList;

public abstract class BaseSignView extends RelativeLayout {
	protected SignInView mSignInView;
	protected TextView mSerialSignDaysTv;
	private LoadingDialog loadingDialog;
	protected SignInfo mSignInfo;
	protected OnSignSuccessListener mSignSuccessListener;

	/**
	 * Kept as a field so both request callbacks can re-attach this same instance after it is
	 * removed while a request is in flight.
	 */
	private SignInView.OnSignClickListener signClickListener = new SignInView.OnSignClickListener() {
		@Override
		public void onSignIn() {
			if (CommonUtils.isFastClick()) {
				return;
			}
			// An Activity is needed both to open the login route and to host the loading dialog,
			// so a context with no Activity behind it makes the tap do nothing.
			Activity activity = ActivityUtils.getActivityByContext(getContext());
			if (activity == null) {
				return;
			}

			if (!WallpaperLoginUtils.getInstance().isLogin()) {
				RouterManger.login(activity);
				return;
			}

			// Block further clicks until the request finishes
			mSignInView.setSignClickListener(null);
			// The dialog is dropped to null after each request, so a fresh one is normally built
			// per tap.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog();
			}
			loadingDialog.showDialog(activity);
			AppDepend.Ins.provideDataManager().sign().enqueue(new HttpCallback<LogTaskData>() {
				@Override
				public void onSuccess(ApiResponse<LogTaskData> response) {
					// Local sign state is updated first and the click listener is restored
					// afterwards, so a second tap cannot start until this result is applied.
					signSuccess(response.getData());
					mSignInView.setSignClickListener(signClickListener);
					if (loadingDialog != null) {
						loadingDialog.dismissDialog();
						loadingDialog = null;
					}
				}

				@Override
				public void onFail(String errorMsg, int code) {
					// The server's message is preferred; a fixed fallback text is shown when it is
					// empty.
					if (!StringUtils.isEmpty(errorMsg)) {
						ToastUtils.showShort(errorMsg);
					} else {
						ToastUtils.showShort("签到失败");
					}
					mSignInView.setSignClickListener(signClickListener);
					if (loadingDialog != null) {
						loadingDialog.dismissDialog();
						loadingDialog = null;
					}
				}
			});
		}
	};

	public BaseSignView(Context context) {
		this(context, null);
	}

	public BaseSignView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseSignView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Runs inside the super constructor chain, so a subclass's getLayoutId must not rely on
		// its own instance fields, which are not yet initialized at this point.
		View.inflate(context, getLayoutId(), this);

		mSignInView = (SignInView) findViewById(R.id.sign_in_view);
		mSerialSignDaysTv = (TextView) findViewById(R.id.serial_sign_days_tv);

		mSignInView.setSignClickListener(signClickListener);
	}

	protected abstract int getLayoutId();

	/**
	 * Logged-in users get their stored SignInfo, and nothing changes if their user data is null;
	 * logged-out users get placeholder data from UserLevelManager.
	 */
	public void setSignData() {
		if (WallpaperLoginUtils.getInstance().isLogin()) {
			UserData userData = WallpaperLoginUtils.getInstance().getUserData();
			if (userData != null) {
				setSignData(userData.getSignInfo());
			}
		} else {
			setSignData(UserLevelManager.getFakeSignInfo());
		}
	}

	/**
	 * A null argument leaves the current display untouched. The object is kept by reference, and
	 * signSuccess later mutates it directly.
	 */
	public void setSignData(SignInfo signInfo) {
		if (signInfo == null) {
			return;
		}

		mSignInfo = signInfo;
		mSignInfo.updateDate();

		mSignInView.setSignDataList(mSignInfo.getSignList());

		String signDays = String.valueOf(mSignInfo.getDays());
		String showSignDays = getContext().getString(R.string.wallpaperdd_serial_sign_days, signDays);
		// The highlight covers the first place where the day digits appear in the formatted text;
		// for example, a count of 12 colours the first "12" found.
		int signDateStartIndex = showSignDays.indexOf(signDays);
		SpannableString spannableString = new SpannableString(showSignDays);
		spannableString.setSpan(new ForegroundColorSpan(
				ContextCompat.getColor(getContext(), R.color.wallpaperdd_theme_color)),
				signDateStartIndex, signDateStartIndex + signDays.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mSerialSignDaysTv.setText(spannableString);
	}

	public void setSignSuccessListener(OnSignSuccessListener l) {
		mSignSuccessListener = l;
	}

	/**
	 * Applies the sign-in locally without refetching: today's entry is marked signed and the count
	 * goes up by one, e.g. 3 to 4, then the view is redrawn. The listener and the
	 * "event_user_sign_in" event fire even when no SignInfo is held.
	 */
	protected void signSuccess(LogTaskData logTaskData) {
		if (mSignInfo != null) {
			updateSignList(mSignInfo.getSignList());
			mSignInfo.setDays(mSignInfo.getDays() + 1);
			setSignData(mSignInfo);
		}
		if (mSignSuccessListener != null) {
			mSignSuccessListener.onSignIn(logTaskData);
		}
		EventManager.getInstance().sendEvent("event_user_sign_in");
	}

	/**
	 * Marks every entry whose date type equals "today", ignoring case; null entries are skipped,
	 * and a null list is ignored.
	 */
	protected void updateSignList(ArrayList<SignData> signDataList) {
		if (signDataList != null) {
			for (int i = 0; i < signDataList.size(); i++) {
				SignData signData = signDataList.get(i);
				if (signData == null) {
					continue;
				}
				if (StringUtils.equalsIgnoreCase(signData.getDateType(), "today")) {
					signData.setSignIn(true);
				}
			}
		}
	}

	/**
	 * Receives the server's LogTaskData after a successful sign-in, once the view has already been
	 * updated.
	 */
	public interface OnSignSuccessListener {
		void onSignIn(LogTaskData data);
	}
}
