package com.soldaren.common.ui.listener;

/**
 * 底部/顶部标签切换时通知页面
 */
public interface BottomFragmentSwitchInter {
    /** 切换到该页面 */
    void show();

    /** 离开该页面 */
    void hide();

    /** 在已选中的标签上再次点击 */
    void reClick();
}
