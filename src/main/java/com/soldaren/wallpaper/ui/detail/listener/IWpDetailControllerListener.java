package com.soldaren.wallpaper.ui.detail.listener;

/**
 * 壁纸详情 Controller 的状态监听
 */
public interface IWpDetailControllerListener {

    // 重新加载当前页面
    void reloadCurrentPage();

    // 是否正在滑动页面
    boolean isPageScrolling();

    // Pager 滑动
    void setPagerScroll(boolean scroll);

}
