/*
 * Gives a FrameLayout alpha feedback for its enabled and pressed states. Both state setters call
 * the framework first and then forward the new value to a helper this layout owns. The helper is
 * built on first use, and the AlphaViewInf switches set its behaviour for every later state
 * change.
 */
package com.soldaren.common.ui.view.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 支持alpha的frame layout类
 */
public class AlphaFrameLayout extends FrameLayout implements AlphaViewInf {
	/**
	 * Filled in lazily by getAlphaViewHelper, never by a constructor.
	 */
	private AlphaViewHelper alphaHelper;

	public AlphaFrameLayout(Context context) {
		super(context);
	}

	/**
	 * Creates the helper once and returns the same instance, so earlier switch settings carry over
	 * to state updates.
	 */
	private AlphaViewHelper getAlphaViewHelper() {
		if (alphaHelper == null) {
			alphaHelper = new AlphaViewHelper(this);
		}
		return alphaHelper;
	}

	@Override
	public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
		getAlphaViewHelper().setChangeAlphaWhenDisable(changeAlphaWhenDisable);
	}

	@Override
	public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
		getAlphaViewHelper().setChangeAlphaWhenPress(changeAlphaWhenPress);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The framework's enabled state changes before the helper reacts.
		super.setEnabled(enabled);
		getAlphaViewHelper().onEnabledChanged(this, enabled);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		getAlphaViewHelper().onPressedChanged(this, pressed);
	}

	public AlphaFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlphaFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
