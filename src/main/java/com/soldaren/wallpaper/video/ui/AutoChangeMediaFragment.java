/*
 * Shows one list type, videos or pictures as chosen by the newInstance flag, as two child tabs: a
 * hot list and the user's collected list. onCreateView reads the flag and wires a TabAdapter and
 * tab strip over one tabData list. It then records whether a live wallpaper is running and the
 * current media type, and fills the list. When the running wallpaper's type matches this list (1
 * for pictures, 0 for videos), the collected tab is selected and told so through its second
 * argument.
 */
package com.soldaren.wallpaper.video.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldaren.common.ui.adapter.TabAdapter;
import com.soldaren.common.ui.adapter.TabFragmentData;
import com.soldaren.common.ui.base.BaseFragment;
import com.soldaren.common.ui.view.FixViewPager;
import com.soldaren.common.ui.view.PagerSlidingTabStrip;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.list.PageListIds;
import com.soldaren.wallpaper.ui.WallpaperListFragment;
import com.soldaren.wallpaper.user.collect.UserCollectFragment;
import com.soldaren.wallpaper.video.LiveWallpaperModule;
import com.soldaren.wallpaper.video.LiveWallpaperUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮换壁纸（包含图片）
 **/

public class AutoChangeMediaFragment extends BaseFragment {
    private static final String VIDEO_LIST_KEY = "key_is_video_list";
    /**
     * These ids are used for both the picture and the video tabs.
     */
    private static final int HOT_PICTURE_TAB_ID = 402;
    private static final int MY_PICTURE_TAB_ID = 403;

    private PagerSlidingTabStrip tabStrip;
    private FixViewPager viewPager;
    private List<TabFragmentData> tabData;
    private TabAdapter tabAdapter;
    private boolean isVideoList;
    /**
     * Captured once in onCreateView before the tabs are set up, and not refreshed afterwards.
     */
    private boolean isLiveWallpaperRunning;
    private int currentMediaType;

    /**
     * 配置图片tabs
     */
    private void setupPictureTabs() {
        // tabData exists only after onCreateView, so calling this earlier does nothing.
        if (tabData == null) {
            return;
        }

        // For example, a running wallpaper with type 0 gives false here, so the picture list opens
        // on its hot tab.
        boolean wallpaperChanged = isLiveWallpaperRunning
                && currentMediaType == 1;

        // The list is refilled in place because TabAdapter holds this same instance. The adapter
        // and strip are then notified to re-read it.
        tabData.clear();
        tabData.add(new TabFragmentData(HOT_PICTURE_TAB_ID, "最热图片", () -> {
            return WallpaperListFragment.newInstance(
                    false,
                    PageListIds.LID_IMAGE_LIST_HOT,
                    "最热",
                    "桌面-最热");
        }));
        tabData.add(new TabFragmentData(MY_PICTURE_TAB_ID, "我的图片", () -> {
            // The lambda runs when the fragment is created and captures the value of
            // wallpaperChanged at setup time.
            return UserCollectFragment.newInstance(false, !wallpaperChanged);
        }));

        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
        }

        if (tabStrip != null) {
            tabStrip.notifyDataSetChanged();
        }

        // With two tabs this selects index 1, the collected list.
        if (wallpaperChanged && !ListUtils.isEmpty(tabData)) {
            viewPager.setCurrentItem(tabData.size() - 1);
        }
    }

    /**
     * 配置视频tabs
     */
    private void setupVideoTabs() {
        if (tabData == null) {
            return;
        }

        // True only for a running wallpaper whose media type is 0.
        boolean videoChanged = isLiveWallpaperRunning
                && currentMediaType == 0;

        tabData.clear();
        tabData.add(new TabFragmentData(HOT_PICTURE_TAB_ID, "最热视频",
                () -> WallpaperListFragment.newInstance(true, PageListIds.LID_VIDEO_LIST_HOT, "最热视频")));
        tabData.add(new TabFragmentData(MY_PICTURE_TAB_ID, "我的视频",
                () -> UserCollectFragment.newInstance(true, !videoChanged)));

        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
        }

        if (tabStrip != null) {
            tabStrip.notifyDataSetChanged();
        }
        // As with pictures, this selects index 1, the collected videos.
        if (videoChanged && !ListUtils.isEmpty(tabData)) {
            viewPager.setCurrentItem(tabData.size() - 1);
        }
    }

    /**
     * The flag travels in the arguments bundle, which Android restores when it recreates the
     * fragment.
     */
    public static AutoChangeMediaFragment newInstance(boolean isVideoList) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(VIDEO_LIST_KEY, isVideoList);
        AutoChangeMediaFragment fragment = new AutoChangeMediaFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wallpaperdd_fragment_autochangelivewallpaper, container, false);
        tabStrip = rootView.findViewById(R.id.tab_view);
        viewPager = rootView.findViewById(R.id.pager_vp);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments the flag stays false and the picture tabs are shown.
            isVideoList = arguments.getBoolean(VIDEO_LIST_KEY, false);
        }

        tabData = new ArrayList<>();
        // Child fragments are held by the child manager, because this fragment itself sits inside
        // the activity's pager.
        tabAdapter = new TabAdapter(getChildFragmentManager(), tabData);
        viewPager.setAdapter(tabAdapter);
        tabStrip.setShouldExpand(true);
        tabStrip.setIndicatorHeight(0);
        tabStrip.setViewPager(viewPager);

        // Both values must be read before setup, which uses them to choose the selected tab and
        // the collected tab's argument.
        isLiveWallpaperRunning = LiveWallpaperUtils.isLiveWallpaperRunning(mActivity);
        currentMediaType = LiveWallpaperModule.getCurrentMediaType();

        if (isVideoList) {
            setupVideoTabs();
        } else {
            setupPictureTabs();
        }

        return rootView;
    }
}
