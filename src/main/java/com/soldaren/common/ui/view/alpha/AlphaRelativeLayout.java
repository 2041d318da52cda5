/*
 * Lets a RelativeLayout alter its alpha with its enabled and pressed states. The overridden
 * setters apply each change through the framework and then forward it to a lazily created
 * AlphaViewHelper. The AlphaViewInf switches configure that same helper, so they shape how every
 * later state change is shown.
 */
package com.soldaren.common.ui.view.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * relative layout
 */
public class AlphaRelativeLayout extends RelativeLayout implements AlphaViewInf {
	/**
	 * Assigned only by getAlphaViewHelper, on first use.
	 */
	private AlphaViewHelper alphaHelper;

	public AlphaRelativeLayout(Context context) {
		super(context);
	}

	/**
	 * Builds the helper once and reuses it, so switch settings persist across every enabled and
	 * pressed update.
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
		super.setEnabled(enabled);
		getAlphaViewHelper().onEnabledChanged(this, enabled);
	}

	@Override
	public void setPressed(boolean pressed) {
		// The press is applied by the framework first; the helper then gets the new state.
		super.setPressed(pressed);
		getAlphaViewHelper().onPressedChanged(this, pressed);
	}

	public AlphaRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlphaRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
