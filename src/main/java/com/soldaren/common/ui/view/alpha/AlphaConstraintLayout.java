/*
 * Lets a ConstraintLayout change its alpha with its enabled and pressed states. The overridden
 * setters hand each new state to a lazily created AlphaViewHelper after the framework has applied
 * it. The AlphaViewInf switches configure that same helper, so they decide how later state changes
 * alter alpha.
 */
package com.soldaren.common.ui.view.alpha;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

/**
 * constraint layout
 */
public class AlphaConstraintLayout extends ConstraintLayout implements AlphaViewInf {
	/**
	 * Null until first needed; the getter below creates it.
	 */
	private AlphaViewHelper alphaHelper;

	public AlphaConstraintLayout(Context context) {
		super(context);
	}

	/**
	 * Lazily creates one helper per layout and reuses it, so switch settings and state callbacks
	 * always reach the same instance.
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
		// The framework handles the press first; the helper then receives the new state.
		super.setPressed(pressed);
		getAlphaViewHelper().onPressedChanged(this, pressed);
	}

	public AlphaConstraintLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlphaConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
