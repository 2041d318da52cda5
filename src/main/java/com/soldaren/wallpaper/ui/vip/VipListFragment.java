/*
 * Content fragment of the membership page. It requests membership data from the shared
 * VipViewModel on creation rather than lazily. On the first data update it adds the open and
 * rights child fragments, and on later updates it refreshes the open fragment. It also reports
 * scroll offsets to the host activity. On the open and login events it scrolls back to the top,
 * resets the top bar through the listener, and reloads the data.
 */
package com.soldaren.wallpaper.ui.vip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;

import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.ui.base.BaseStateFragment;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.vip.viewmodel.VipViewModel;

import java.util.List;

public class VipListFragment extends BaseStateFragment<VipViewModel> implements Observer {
    private OnScrollChangeListener scrollListener;
    private NestedScrollView scrollView;

    public static VipListFragment newInstance() {
        return new VipListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_fragment_vip_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        scrollView = findViewById(R.id.scroll_view);
        // Only the vertical offset is forwarded, and the activity uses it for the top-bar fade.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (null != scrollListener) {

                    scrollListener.onScrollChange(scrollY);
                }
            }
        });

        // Registered in initView and unregistered in onDestroyView, so events only arrive while
        // this view exists.
        EventManager.getInstance().registerEvent("event_vip_open", this);
        EventManager.getInstance().registerEvent("event_login_success", this);

    }

    @Override
    protected void initViewModel() {
        // The view model comes from the activity, not this fragment.
        mViewModel = createViewModel((FragmentActivity) mActivity, VipViewModel.class);
    }

    @Override
    protected void loadData() {
        mViewModel.requestVipData();
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        mViewModel.getVipPageLiveData().observe(this, (data) -> {
            updateVipFragments();
        });
    }

    @Override
    protected boolean isLazyLoadData() {
        // Returning false makes the data load right away rather than on first visibility.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scrollView = null;
        scrollListener = null;
        EventManager.getInstance().unregisterEvent("event_vip_open", this);
        EventManager.getInstance().unregisterEvent("event_login_success", this);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void update(Observable o, EventInfo data) {
        // Event names are compared case-insensitively.
        if ("event_vip_open".equalsIgnoreCase(data.getEventName())
                || "event_login_success".equalsIgnoreCase(data.getEventName())) {
            if (null != scrollView) {
                // The reset to 0 is reported to the listener even when the view is already at the
                // top, so the top bar returns to its unscrolled style.
                if (scrollView.getScrollY() != 0) {
                    scrollView.scrollTo(0, 0);
                }

                if (null != scrollListener) {
                    scrollListener.onScrollChange(0);
                }
            }

            loadData();
        }
    }

    /**
     * The first call, made when no child fragments exist, adds both child fragments. Later calls
     * find the children and refresh VipOpenFragment. Any existing child blocks the add, so the two
     * are never added twice.
     */
    private void updateVipFragments() {
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof VipOpenFragment) {
                    ((VipOpenFragment) fragment).updateData();
                }
            }
        } else {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.container_ll, VipOpenFragment.newInstance(), "VipOpenFragment");
            transaction.add(R.id.container_ll, VipRightFragment.newInstance(), "VipRightFragment");
            // commitAllowingStateLoss lets a data update that arrives after the state is saved
            // commit without throwing an exception.
            transaction.commitAllowingStateLoss();
        }
    }


    public interface OnScrollChangeListener {
        void onScrollChange(int scrollY);
    }


}
