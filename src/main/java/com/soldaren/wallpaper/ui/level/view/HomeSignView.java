/*
 * A home-screen sign card with two states: an unsigned layout holding the base sign controls, and
 * a success layout showing the day count and today's reward. updateSignView picks visibility from
 * login and today's sign state. The public signSuccess() switches to the success state and closes
 * the card two seconds later. Closing animates the card's height and vertical offset, hides it,
 * and records the current user id in a static map that every instance shares. While that entry
 * exists, updateSignView, signSuccess() and closeSignView keep the card hidden without animating
 * it.
 */
package com.soldaren.wallpaper.ui.level.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.skin.SkinManager;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.level.LogTaskData;
import com.soldaren.wallpaper.model.level.SignInfo;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.HashMap;

public class HomeSignView extends BaseSignView {
	private View signSuccessLayout;
	private View unSignLayout;
	private ImageView closeButton;
	private ImageView signTypeIcon;
	private TextView signDaysText;
	private TextView signRewardText;
	// User ids for which the sign view has been closed
	private static HashMap<Integer, Boolean> dismissedUserMap;
	private boolean detached;

	/**
	 * Keyed by whatever user id is current at close time, so switching users brings the card back
	 * for the other account.
	 */
	private void markClosedForCurrentUser() {
		if (dismissedUserMap != null) {
			dismissedUserMap.put(WallpaperLoginUtils.getInstance().getUserId(), true);
		}
	}

	public void clearCloseData() {
		if (dismissedUserMap != null) {
			dismissedUserMap.clear();
		}
	}

	private boolean isDismissedForCurrentUser() {
		// A user with no entry passes null to the converter, and false is given as the fallback.
		return dismissedUserMap != null && ConvertUtils.convertToBoolean(dismissedUserMap.get(WallpaperLoginUtils.getInstance().getUserId()), false);
	}

	public HomeSignView(Context context) {
		this(context, null);
	}

	public HomeSignView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeSignView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Only the first instance creates the map; later instances reuse it.
		if (dismissedUserMap == null) {
			dismissedUserMap = new HashMap<>();
		}

		initView();
	}

	/**
	 * Adds a statistics event tagged "home" on top of the base update, listener call and bus
	 * event.
	 */
	@Override
	protected void signSuccess(LogTaskData data) {
		super.signSuccess(data);
		StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_USER_SIGN_IN_SUCCESS", "home");
	}

	protected void initView() {
		closeButton = (ImageView) findViewById(R.id.close_iv);
		closeButton.setOnClickListener(view -> {
			closeSignView();
		});

		unSignLayout = findViewById(R.id.un_sign_ll);

		signSuccessLayout = findViewById(R.id.sign_success_layout);
		signTypeIcon = (ImageView) signSuccessLayout.findViewById(R.id.sign_type_iv);
		signDaysText = (TextView) signSuccessLayout.findViewById(R.id.sign_days_tv);
		signRewardText = (TextView) signSuccessLayout.findViewById(R.id.sign_reward_tv);

		// Starts in the unsigned state; signSuccess() and updateSignView switch between the two
		// layouts later.
		unSignLayout.setVisibility(VISIBLE);
		signSuccessLayout.setVisibility(GONE);

		// Colours come from skin keys, so they follow the active skin rather than fixed resources.
		SkinManager.getInstance().setDrawableColor(closeButton, "icon_close_color");
		SkinManager.getInstance().setViewBackgroundColor(findViewById(R.id.root_view), "home_sign_bg_color");
		SkinManager.getInstance().setTextViewColor(mSerialSignDaysTv, "home_sign_title_text_color");
		SkinManager.getInstance().setTextViewColor(signDaysText, "home_sign_title_text_color");
		SkinManager.getInstance().setTextViewColor(signRewardText, "home_sign_title_text_color");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Read by the delayed close in signSuccess() so that it does not animate a view that has
		// left the window.
		detached = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.wallpaperdd_view_home_sign_layout;
	}

	/**
	 * The base class renders the calendar and count. When today is already signed, this also fills
	 * the success layout; a coin reward and an experience reward differ only in icon and string,
	 * and both take their amount from getTodayExp.
	 */
	@Override
	public void setSignData(SignInfo signInfo) {
		super.setSignData(signInfo);
		if (signInfo != null && signInfo.isTodaySigned()) {
			signDaysText.setText(buildHighlightedText(R.string.wallpaperdd_home_sign_success_days, String.valueOf(signInfo.getDays())));
			if (signInfo.isTodayCoin()) {
				signTypeIcon.setImageResource(R.drawable.wallpaperdd_icon_home_sign_success_coin);
				signRewardText.setText(getContext().getString(R.string.wallpaperdd_home_sign_success_coin_reward, signInfo.getTodayExp()));
			} else {
				signTypeIcon.setImageResource(R.drawable.wallpaperdd_icon_home_sign_success_exp);
				signRewardText.setText(getContext().getString(R.string.wallpaperdd_home_sign_success_exp_reward, signInfo.getTodayExp()));
			}
		}
	}

	/**
	 * Formats the string with the given text and colours the first occurrence of that text with
	 * the common theme colour; a null text returns the string uncoloured, and any error while
	 * colouring is printed and the uncoloured text is returned.
	 */
	private Spannable buildHighlightedText(@StringRes int stringRes, String highlightedText) {
		String string = getContext().getString(stringRes, highlightedText);
		Spannable spannable = new SpannableString(string);
		if (highlightedText == null) {
			return spannable;
		}
		int position = string.indexOf(highlightedText);
		int length = highlightedText.length();
		try {
			int color = ContextCompat.getColor(getContext(), R.color.common_theme_color);
			spannable.setSpan(new ForegroundColorSpan(color), position, position + length,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spannable;
	}

	/**
	 * Reloads data through setSignData() so the success layout shows the latest counts before it
	 * is made visible.
	 */
	public void signSuccess() {
		if (isDismissedForCurrentUser()) {
			return;
		}
		setSignData();
		unSignLayout.setVisibility(GONE);
		signSuccessLayout.setVisibility(VISIBLE);

		CommonUtils.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the view was detached during the 2000 ms delay, the close is skipped and the
				// user is not marked as dismissed.
				if (!detached) {
					closeSignView();
				}
			}
		}, 2000);
	}

	/**
	 * The user is marked before animating, so a second call during the 300 ms animation hides the
	 * view at once. The update listener sets the height to the animated value, shrinking it to
	 * zero along with the offset; e.g. a 120 px card is 60 px high halfway through.
	 */
	public void closeSignView() {
		if (isDismissedForCurrentUser()) {
			if (getVisibility() != GONE) {
				setVisibility(GONE);
			}
			return;
		}

		markClosedForCurrentUser();

		// Captured before animating so the end listener can restore the full height after hiding,
		// leaving the layout params ready if the card is shown again.
		final int height = getHeight();
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, height, 0);
		animator.setDuration(300);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				setVisibility(GONE);
				setViewHeight(height);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		// Shrink the view height along with the animated value
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				final float value = (float) valueAnimator.getAnimatedValue();
				setViewHeight((int) value);
			}
		});

		animator.start();
	}

	/**
	 * Does nothing while the view has no layout params, for example before it is added to a
	 * parent.
	 */
	private void setViewHeight(int height) {
		final ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams != null) {
			layoutParams.height = height;
			setLayoutParams(layoutParams);
		}
	}

	/**
	 * Hidden if this user closed the card. For a logged-in user it shows the unsigned state only
	 * when sign info exists and today is not signed, and hides it otherwise. Logged-out users
	 * always see the unsigned state with placeholder data.
	 */
	public void updateSignView() {
		if (isDismissedForCurrentUser()) {
			if (getVisibility() != GONE) {
				setVisibility(GONE);
			}
			return;
		}

		if (WallpaperLoginUtils.getInstance().isLogin()) {
			SignInfo signInfo = WallpaperLoginUtils.getInstance().getUserData() != null ? WallpaperLoginUtils.getInstance().getUserData().getSignInfo() : null;
			if (signInfo != null && !signInfo.isTodaySigned()) {
				setSignData(signInfo);
				setVisibility(VISIBLE);
				unSignLayout.setVisibility(VISIBLE);
				signSuccessLayout.setVisibility(GONE);
			} else {
				setVisibility(GONE);
			}
		} else {
			setSignData();
			setVisibility(VISIBLE);
			unSignLayout.setVisibility(VISIBLE);
			signSuccessLayout.setVisibility(GONE);
		}
	}
}
