/*
 * Shows a full-screen level-up dialog that the back key and outside touches cannot close. initView
 * adds three twinkling star views and fills the logo, background, level name colour and button
 * background from the LogTaskData. initListener uses the levelUpButton that initView assigns, so
 * initView must run first. The star animators are built in initView, started in
 * onAttachedToWindow, and cancelled and dropped in onDetachedFromWindow. The level button opens
 * the level detail page and closes the dialog.
 */
package com.soldaren.wallpaper.view.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.ui.base.dialog.BaseDialog;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.commonres.utils.GlideRequestOptions;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.level.LogTaskData;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户等级信息view
 *
 */
public class LevelUpDialog extends BaseDialog {
	private static final String TAG = LevelUpDialog.class.getSimpleName();
	/**
	 * Length in milliseconds of one full fade cycle (alpha 1 to 0 to 1) of each star.
	 */
	private static final int STAR_ANIM_DURATION = 1500;
	/**
	 * May be null; initView then still adds the stars but leaves the logo, background, text and
	 * button at their layout defaults.
	 */
	private LogTaskData logTaskData = null;

	/**
	 * Filled only by addStar, started on attach and set to null on detach, so a second attach
	 * after a detach starts nothing.
	 */
	private List<ObjectAnimator> starAnimators;
	private TextView levelUpButton;

	public LevelUpDialog(@NonNull Context context, LogTaskData data) {
		super(context);
		logTaskData = data;
	}

	@Override
	protected void initListener() {
		findViewById(R.id.close_iv).setOnClickListener(v -> dismiss());
		// levelUpButton is assigned in initView; if this ran first it would still be null.
		levelUpButton.setOnClickListener(v -> {
			RouterManger.userLevelDetail(mActivity);
			dismiss();
		});
	}

	@Override
	protected void initView() {
		ImageView levelBgImage = findViewById(R.id.level_bg_iv);
		ImageView logoImage = findViewById(R.id.level_logo_iv);
		TextView levelNameTv = findViewById(R.id.level_up_name);
		RelativeLayout starContainer = findViewById(R.id.star_container);
		levelUpButton = findViewById(R.id.level_up_btn);
		// Must exist before the addStar calls, which append each star's animator to it.
		starAnimators = new ArrayList<>();
		// Star positions are left and top margins in dp, converted to pixels inside starContainer.
		addStar((int) DensityUtils.dp2px(110), (int) DensityUtils.dp2px(30), starContainer);
		addStar((int) DensityUtils.dp2px(70), (int) DensityUtils.dp2px(110), starContainer);
		addStar((int) DensityUtils.dp2px(202), (int) DensityUtils.dp2px(85), starContainer);

		// The stars are added before this check, so they appear and twinkle even without level
		// data.
		if (logTaskData == null) {
			return;
		}
		GlideImageLoader.bindImage(getContext(), logTaskData.getNewLevelIcon(), logoImage, GlideRequestOptions.getTransparentOptions());
		GlideImageLoader.bindImage(getContext(), logTaskData.getUpBgImage(), levelBgImage, GlideRequestOptions.getTransparentOptions());
		// The colour and the button background use the same four-level buckets, so level 10 gets
		// color3 and btn_bg3.
		levelNameTv.setTextColor(getLevelColor(logTaskData.getNewLevel()));
		levelNameTv.setText(getContext().getString(R.string.wallpaperdd_level_up_dialog_name, logTaskData.getNewLevel()));
		levelUpButton.setBackgroundResource(getLevelBackground(logTaskData.getNewLevel()));

	}

	@Override
	protected void initWindow() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.wallpaperdd_menuPopupStyle);
		// Neither the back key nor an outside tap closes the dialog; only the close icon or the
		// level button does.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		DDLog.d(TAG, "onAttachedToWindow");
		// The list is null after a detach, so this guard prevents a NullPointerException if the
		// window attaches again.
		if (starAnimators != null) {
			for (ObjectAnimator starAnimator : starAnimators) {
				if (starAnimator != null) {
					starAnimator.start();
				}
			}
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		DDLog.d(TAG, "onDetachedFromWindow");
		if (starAnimators != null) {
			for (ObjectAnimator starAnimator : starAnimators) {
				if (starAnimator != null && starAnimator.isRunning()) {
					starAnimator.cancel();
				}
			}
			// Clearing and nulling releases the animators, which hold the star views, once the
			// dialog leaves the window.
			starAnimators.clear();
			starAnimators = null;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.wallpaperdd_dialog_user_level_up;
	}

	/**
	 * Adds a 16dp star at the given pixel margins and queues its animator; nothing starts here.
	 */
	private void addStar(int marginStart, int marginTop, RelativeLayout starContainer) {
		ImageView starIv = new ImageView(getContext());
		starIv.setScaleType(ImageView.ScaleType.FIT_XY);
		starIv.setImageResource(R.drawable.wallppaerdd_icon_level_up_dialog_star);
		int starSize = (int) DensityUtils.dp2px(16.0f);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(starSize, starSize);
		lp.leftMargin = marginStart;
		lp.topMargin = marginTop;
		starIv.setLayoutParams(lp);
		starContainer.addView(starIv);
		// Fades the star out and back in over 1500 ms, repeating without end until cancelled on
		// detach.
		ObjectAnimator starAnim = ObjectAnimator.ofFloat(starIv, "alpha", 1f, 0f, 1f);
		starAnim.setDuration(STAR_ANIM_DURATION);
		// Math.random() * 800 truncates to 0..799, so the delay is 200..999 ms; this staggers the
		// stars, and it applies only before the first cycle.
		starAnim.setStartDelay((int) (Math.random() * 800) + 200);
		starAnim.setRepeatCount(ObjectAnimator.INFINITE);
		starAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				starIv.setAlpha(value);
			}
		});
		starAnimators.add(starAnim);
	}

	/**
	 * Buckets of four levels: 4 or below (including zero and negatives) gives color1, 5 to 8 gives
	 * color2, and so on up to 25 to 28 for color7; anything above 28 gives color8.
	 */
	private int getLevelColor(int level) {
		if (level <= 4) {
			return ContextCompat.getColor(getContext(), R.color.wallpaperdd_level_up_dialog_color1);
		}
		if (level <= 8) {
			return ContextCompat.getColor(getContext(), R.color.wallpaperdd_level_up_dialog_color2);
		}
		if (level <= 12) {
			return ContextCompat.getColor(getContext(), R.color.wallpaperdd_level_up_dialog_color3);
		}
		if (level <= 16) {
			return ContextCompat.getColor(getContext(), R.color.wallpaperdd_level_up_dialog_color4);
		}
		if (level <= 20) {
			return ContextCompat.getColor(getContext(), R.color.wallpaperdd_level_up_dialog_color5);
		}
		if (level <= 24) {
			return ContextCompat.getColor(getContext(), R.color.wallpaperdd_level_up_dialog_color6);
		}
		if (level <= 28) {
			return ContextCompat.getColor(getContext(), R.color.wallpaperdd_level_up_dialog_color7);
		}
		return ContextCompat.getColor(getContext(), R.color.wallpaperdd_level_up_dialog_color8);
	}

	/**
	 * Uses the same thresholds as getLevelColor; change both together so the button matches the
	 * text colour.
	 */
	private int getLevelBackground(int level) {
		if (level <= 4) {
			return R.drawable.wallpaperdd_shape_level_up_dialog_btn_bg1;
		}
		if (level <= 8) {
			return R.drawable.wallpaperdd_shape_level_up_dialog_btn_bg2;
		}
		if (level <= 12) {
			return R.drawable.wallpaperdd_shape_level_up_dialog_btn_bg3;
		}
		if (level <= 16) {
			return R.drawable.wallpaperdd_shape_level_up_dialog_btn_bg4;
		}
		if (level <= 20) {
			return R.drawable.wallpaperdd_shape_level_up_dialog_btn_bg5;
		}
		if (level <= 24) {
			return R.drawable.wallpaperdd_shape_level_up_dialog_btn_bg6;
		}
		if (level <= 28) {
			return R.drawable.wallpaperdd_shape_level_up_dialog_btn_bg7;
		}
		return R.drawable.wallpaperdd_shape_level_up_dialog_btn_bg8;
	}

}
