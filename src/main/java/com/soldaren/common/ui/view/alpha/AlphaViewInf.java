/*
 * Toggles whether a view changes alpha when disabled or pressed.
 */
package com.soldaren.common.ui.view.alpha;

/**
 * alpha界面接口
 */
public interface AlphaViewInf {

	void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable);

	void setChangeAlphaWhenPress(boolean changeAlphaWhenPress);
}
