/*
 * Base activity hosting one fragment under a top bar. onCreate runs initVariables first, then
 * inflates getLayoutId and lets initTopBar set up the bar. Finally it places the fragment from
 * createFragment into fragment_container, unless the FragmentManager has already restored one
 * there.
 */
package com.soldaren.commonres.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.commonres.R;
import com.soldaren.commonres.view.DDTopBar;

/**
 * 顶部标题栏加一个 Fragment 的页面。initVariables 返回 false 时直接关闭
 */
public abstract class SingleFragmentActivity<F extends Fragment> extends BaseActivity {
    protected F mFragment;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so invalid launch arguments close the page without
        // inflating it or creating a fragment.
        if (!initVariables()) {
            finish();
            return;
        }
        setContentView(getLayoutId());
        initTopBar((DDTopBar) findViewById(R.id.top_bar));

        FragmentManager fm = getSupportFragmentManager();
        // After rotation or process restore the FragmentManager has already re-added the fragment,
        // and adding a new one would stack a second copy; the unchecked cast assumes whatever sits
        // in the container is an F.
        mFragment = (F) fm.findFragmentById(R.id.fragment_container);
        if (mFragment == null) {
            mFragment = createFragment();
            fm.beginTransaction().add(R.id.fragment_container, mFragment).commit();
        }
    }

    /**
     * 读取启动参数
     *
     * @return 参数不合法时返回 false，页面关闭
     */
    protected boolean initVariables() {
        return true;
    }

    protected abstract F createFragment();

    /**
     * 页面布局，需含 top_bar（DDTopBar）和 fragment_container
     */
    protected int getLayoutId() {
        return R.layout.commonres_activity_single_fragment;
    }

    /**
     * 设置标题栏，默认点击返回关闭页面
     */
    protected void initTopBar(DDTopBar topBar) {
        topBar.setLeftBackClickListener(v -> finish());
    }
}
