/*
 * Hosts the ringtone tab. initView sizes the top spacer so the layout leaves room for the home
 * title bar. loadData then either embeds the list fragment supplied by the ringtone component
 * service or, when that service returns no fragment, reveals an empty-state text. The content
 * container is filled at most once per child fragment manager.
 */
package com.soldaren.wallpaper.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.melnodex.componentbase.ringtone.RingtoneComponent;
import com.melnodex.componentbase.ringtone.config.DDListFragmentConfig;
import com.soldaren.common.ui.base.BaseLazyFragment;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.utils.CommonUtils;

/**
 * 铃声tab：显示铃声模块提供的列表页；没有铃声模块时（空服务不提供列表）显示提示
 */
public class RingtoneHomeFragment extends BaseLazyFragment {

    public static RingtoneHomeFragment newInstance() {
        return new RingtoneHomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_fragment_ringtone_home;
    }

    @Override
    protected boolean isLazyLoadData() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 顶部留出首页标题栏（含状态栏）的高度
        CommonUtils.setStatusBarPaddingAndHeight(findViewById(R.id.home_title_space));
    }

    @Override
    protected void loadData() {
        // A child already in the container means the list was added before, for example when the
        // fragment manager restored it after recreation. Adding again would stack a second list on
        // top.
        if (getChildFragmentManager().findFragmentById(R.id.ringtone_content_fl) != null) {
            return;
        }
        Fragment fragment = RingtoneComponent.Ins.service().newDDListFragment(mActivity,
                new DDListFragmentConfig.Builder()
                        .setFrom("wallpaper")
                        .setListType("home")
                        .build());
        // A null fragment is how the service reports that no ringtone module is present, so the
        // empty hint is shown in place of a list.
        if (fragment == null) {
            findViewById(R.id.ringtone_empty_tv).setVisibility(View.VISIBLE);
            return;
        }
        // commitAllowingStateLoss lets the add go through even after state was saved. If that
        // transaction is lost, the container is empty again and the check above allows a later
        // call to add it.
        getChildFragmentManager().beginTransaction()
                .add(R.id.ringtone_content_fl, fragment)
                .commitAllowingStateLoss();
    }
}
