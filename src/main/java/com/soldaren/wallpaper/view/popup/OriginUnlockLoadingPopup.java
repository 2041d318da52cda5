/*
 * Shows a full-screen loading overlay that plays a frame animation while it is visible. The
 * constructor inflates the layout and sets up the window once. show(Activity) centers it on the
 * activity's content view and starts the progress animation, dismiss() stops that animation again,
 * and loadingTip can change the caption text in between.
 */
package com.soldaren.wallpaper.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.ui.base.popup.BasePopupWindow;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.R;

/**
 * 原图解锁loading框
 * 使用示例：
 * OriginUnlockLoadingPopup popup = new OriginUnlockLoadingPopup(activity);
 * popup.show(activity);
 * popup.dismiss();
 */
public class OriginUnlockLoadingPopup extends BasePopupWindow {

	private Context context;
	private View contentView;
	private TextView loadingTextView;
	private ImageView progressView;

	@Override
	protected boolean isDimAmount() {
		return true;
	}

	public OriginUnlockLoadingPopup(Context context) {
		super(context);
		this.context = context;
		contentView = View.inflate(context, R.layout.wallpaperdd_origin_unlock_loading_popupwindow, null);
		progressView = contentView.findViewById(R.id.progress);
		// The animation-list drawable is set here so that show and dismiss can find an
		// AnimationDrawable to start and stop.
		progressView.setImageResource(R.drawable.common_reward_progress_animlist);
		loadingTextView = contentView.findViewById(R.id.loading_tv);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// With touch and focus turned off, the popup takes no touch or key input, so the user
		// cannot close it. The owner must call dismiss.
		setTouchable(false);
		setFocusable(false);
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable());
	}

	@Override
	public void dismiss() {
		// The window closes first and then the animation stops. The null check and the instanceof
		// check cover a layout without the progress view, or a drawable of another type.
		super.dismiss();

		if(progressView != null) {
			Drawable drawable = progressView.getDrawable();
			if(drawable instanceof AnimationDrawable) {
				((AnimationDrawable) drawable).stop();
			}
		}
	}

	public void loadingTip(String tip) {
		// A null or empty tip is ignored, so the text already shown stays.
		if(loadingTextView != null && !StringUtils.isEmpty(tip)) {
			loadingTextView.setText(tip);
		}
	}

	public void show(Activity activity) {
		// The guard means a second show call neither adds the window again nor restarts the
		// animation.
		if(!isShowing()) {
			showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
			if(progressView != null) {
				Drawable drawable = progressView.getDrawable();
				if(drawable instanceof AnimationDrawable) {
					((AnimationDrawable) drawable).start();
				}
			}
		}
	}
}
