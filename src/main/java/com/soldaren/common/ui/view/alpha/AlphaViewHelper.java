/*
 * Sets the alpha of a weakly held target view from the pressed and enabled state of a view passed
 * in by the caller, so the helper never keeps the target alive and does nothing once it is
 * collected.
 */
package com.soldaren.common.ui.view.alpha;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 按下、禁用时改变 View 的透明度
 */
public class AlphaViewHelper {
	private static final float NORMAL_ALPHA = 1f;
	private static final float PRESSED_ALPHA = 0.5f;
	private static final float DISABLED_ALPHA = 0.5f;

	private final WeakReference<View> target;
	private boolean changeAlphaWhenPress = true;
	private boolean changeAlphaWhenDisable = true;

	public AlphaViewHelper(View target) {
		this.target = new WeakReference<>(target);
	}

	/**
	 * 可用且可点击时，按下为半透明、松开恢复；不可用时保持禁用透明度
	 */
	public void onPressedChanged(View current, boolean pressed) {
		View view = target.get();
		if (view == null) {
			return;
		}
		if (current.isEnabled()) {
			// Half alpha only when pressed, enabled, clickable and the press effect is on;
			// releasing the press, or any of these failing, restores full alpha.
			view.setAlpha(changeAlphaWhenPress && pressed && current.isClickable() ? PRESSED_ALPHA : NORMAL_ALPHA);
		} else if (changeAlphaWhenDisable) {
			view.setAlpha(DISABLED_ALPHA);
		}
	}

	public void onEnabledChanged(View current, boolean enabled) {
		View view = target.get();
		if (view == null) {
			return;
		}
		view.setAlpha(changeAlphaWhenDisable && !enabled ? DISABLED_ALPHA : NORMAL_ALPHA);
	}

	public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
		this.changeAlphaWhenPress = changeAlphaWhenPress;
	}

	/**
	 * 立即按当前可用状态刷新透明度
	 */
	public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
		this.changeAlphaWhenDisable = changeAlphaWhenDisable;
		View view = target.get();
		if (view != null) {
			onEnabledChanged(view, view.isEnabled());
		}
	}
}
