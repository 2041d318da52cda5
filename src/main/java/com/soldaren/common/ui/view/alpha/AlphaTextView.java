/*
 * Gives an AppCompatTextView alpha feedback for its enabled and pressed states. Each state setter
 * calls the framework first and then reports the new value to an AlphaViewHelper owned by this
 * view. The helper is created lazily, and the AlphaViewInf switches control how it reacts to later
 * changes.
 */
package com.soldaren.common.ui.view.alpha;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 支持alpha的AppCompatTextView类
 */
public class AlphaTextView extends AppCompatTextView implements AlphaViewInf {
	/**
	 * Stays null until the getter below first creates it.
	 */
	private AlphaViewHelper alphaHelper;

	public AlphaTextView(Context context) {
		super(context);
	}

	/**
	 * Creates the single helper on first call, so switch settings and state callbacks act on the
	 * same object.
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
		// The framework applies the enabled state before the helper acts on it.
		super.setEnabled(enabled);
		getAlphaViewHelper().onEnabledChanged(this, enabled);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		getAlphaViewHelper().onPressedChanged(this, pressed);
	}

	public AlphaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
