/*
 * The image home tab, which only chooses the TAB_IMAGE category and leaves the rest to the base
 * class.
 */
package com.soldaren.wallpaper.ui.main;

/**
 * 首页"壁纸"tab：图片和套图列表标签页
 */
public class ImageHomeFragment extends BaseHomeFragment {

    public static ImageHomeFragment newInstance() {
        return new ImageHomeFragment();
    }

    @Override
    protected int getTabCategory() {
        return HomeTabManage.TAB_IMAGE;
    }
}
