/*
 * Hosts a storage-permission-gated page that shows one of two child fragments: a media collection
 * list or an auto-change list. Lazy loading runs the permission check. If access is granted, it
 * builds the children and wires the listeners. If access is denied, it inflates a retry prompt
 * that runs the check again. The expand toggle flips isCollectPage and calls switchFragment, which
 * hides the old child and shows the new one. Edit and back actions go to whichever child
 * isCollectPage selects, and edit-mode changes from both children are passed on to the single
 * outer listener.
 */
package com.soldaren.wallpaper.user.collect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.ui.base.BaseLazyFragment;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.user.autochange.AutoChangeListFragment;
import com.soldaren.wallpaper.user.autochange.AutoChangeOptionsView;
import com.soldaren.wallpaper.utils.AndroidRPathCompat;
import com.soldaren.wallpaper.utils.CommonUtils;

/**
 * 收藏管理页面
 * 图片管理
 * 视频管理
 * Fragment中包含，UserMediaFragment和AutoChangeListFragment
 */
public class UserCollectFragment extends BaseLazyFragment {
    private static final String keyIsVideoList = "key_is_video_list";
    private static final String keyIsCollectPage = "key_is_collect_page";
    private View permissionView;
    private UserMediaFragment mediaFragment;
    private AutoChangeListFragment autoChangeListFragment;
    /**
     * Child shown by the last switchFragment call; it is hidden on the next switch and is null
     * until the first one.
     */
    private Fragment currentFragment = null;
    private boolean isVideoList = false;
    /**
     * True selects mediaFragment and false selects autoChangeListFragment; onCreate overwrites
     * this whenever arguments exist.
     */
    private boolean isCollectPage = true;
    private LinearLayout expandLayout;
    private ImageView expandIcon;
    private TextView expandText;
    private AutoChangeOptionsView autoChangeOptionsView;
    private OnEditModeChangeListener editModeListener;

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_fragment_media_collect;
    }

    @Override
    protected boolean isLazyLoadData() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    // 加载数据，加载之前，需要先做一些权限的检查
    @Override
    protected void loadData() {
        // Either callback may arrive after the view is gone, so both return early when
        // isDestroyView() is true.
        AndroidRPathCompat.checkPathCompat(
            mActivity,
            new AndroidRPathCompat.OnCheckPermissionListener() {
                @Override
                public void onAction() {
                    if (isDestroyView()) {
                        return;
                    }
                    initView();
                    initListener();
                }

                @Override
                public void onDeniedPermission() {
                    if (isDestroyView()) {
                        return;
                    }
                    // A ViewStub can only be inflated once, so the inflated view is cached and
                    // reused on later denials.
                    if (permissionView == null) {
                        ViewStub viewStub = findViewById(R.id.requestPermissionStub);
                        permissionView = viewStub.inflate();
                    }
                    TextView rationaleView = permissionView.findViewById(R.id.permissionRationale);
                    rationaleView.setText("开启存储权限才能正常使用");
                    View openButton = permissionView.findViewById(R.id.openButton);
                    openButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retrying runs the whole check again; on success initView hides this
                            // prompt.
                            loadData();
                        }
                    });
                }
            }
        );
    }

    /**
     * Must run after initView, because it dereferences expandLayout and both child fragments
     * created there.
     */
    private void initListener() {
        // 点击展开
        expandLayout.setOnClickListener(v -> {
            if (CommonUtils.isFastClick()) {
                return;
            }
            StatisticsHelper.onEvent(mActivity, "EVENT_MINE_PAGE_CLICK_SWITCH_USING", isVideoList ? "video" : "image");
            // exitEditMode consults isCollectPage, so it must run before the flip to close edit
            // mode on the page being left.
            exitEditMode();
            isCollectPage = !isCollectPage;
            switchFragment(isCollectPage ? mediaFragment : autoChangeListFragment);
        });
        // 编辑模式change
        mediaFragment.setOnEditModeChangeListener(mode -> {
            if (editModeListener != null) {
                editModeListener.onEditModeChange(mode);
            }
        });
        autoChangeListFragment.setOnEditModeChangeListener(mode -> {
            if (editModeListener != null) {
                editModeListener.onEditModeChange(mode);
            }
        });
    }

    private void initView() {
        if (permissionView != null) {
            permissionView.setVisibility(View.GONE);
        }
        findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
        // 更多玩法
        expandLayout = findViewById(R.id.more_expend_ll);
        expandIcon = findViewById(R.id.more_expend_iv);
        expandText = findViewById(R.id.more_expend_tv);
        // 自动切换相关选项
        autoChangeOptionsView = findViewById(R.id.auto_change_options_view);
        autoChangeOptionsView.initView(isVideoList);
        // UserMedia和AutoChangeList
        FragmentTransaction removeTransaction = getChildFragmentManager().beginTransaction();
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child != null) {
                removeTransaction.remove(child);
            }
        }
        removeTransaction.commitAllowingStateLoss();
        // The argument depends only on isVideoList; the other fragment gets the flag directly.
        mediaFragment = UserMediaFragment.newInstance(isVideoList ? 103 : 102);
        autoChangeListFragment = AutoChangeListFragment.newInstance(isVideoList);
        // On this first call currentFragment is null, so nothing is hidden and
        // notifyDownloadStatus is skipped.
        switchFragment(isCollectPage ? mediaFragment : autoChangeListFragment);
    }

    public static UserCollectFragment newInstance(boolean isVideo, boolean isCollect) {
        UserCollectFragment userCollectFragment = new UserCollectFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(keyIsVideoList, isVideo);
        bundle.putBoolean(keyIsCollectPage, isCollect);
        userCollectFragment.setArguments(bundle);
        return userCollectFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isVideoList = bundle.getBoolean(keyIsVideoList, false);
            // With arguments present but the key missing, this yields false, which shows the
            // auto-change list rather than the field's default true.
            isCollectPage = bundle.getBoolean(keyIsCollectPage, false);
        }
    }

    // 返回按钮
    public void clickBack() {
        // When the current child's exitEditMode returns true, the press is consumed; otherwise the
        // activity finishes unless it is already destroyed.
        if (!exitEditMode()) {
            if (!ActivityUtils.isDestroy(mActivity)) {
                mActivity.finish();
            }
        }
    }

    // 编辑按钮
    public void clickEdit() {
        // Debounces rapid taps before forwarding to the child selected by isCollectPage.
        if (CommonUtils.isFastClick()) {
            return;
        }
        if (isCollectPage) {
            if (mediaFragment != null) {
                mediaFragment.onEditBtnClick();
            }
        } else {
            if (autoChangeListFragment != null) {
                autoChangeListFragment.onEditBtnClick();
            }
        }
    }

    // 是否退出编辑模式
    public boolean exitEditMode() {
        // Returns false when the selected child is null, as before permission is granted or after
        // onDestroyView.
        if (isCollectPage) {
            if (mediaFragment != null) {
                return mediaFragment.exitEditMode();
            }
        } else {
            if (autoChangeListFragment != null) {
                return autoChangeListFragment.exitEditMode();
            }
        }
        return false;
    }

    // 切换Fragment 收藏/自动切换
    private void switchFragment(Fragment fragment) {
        // The labels follow isCollectPage: "更多玩法" with a down arrow on the collect page, and "收起"
        // with an up arrow plus the visible options view on the auto-change page.
        if (expandText != null) {
            expandText.setText(isCollectPage ? "更多玩法" : "收起");
        }
        if (expandIcon != null) {
            expandIcon.setImageResource(isCollectPage ? R.drawable.wallpaperdd_arrow_down : R.drawable.wallpaperdd_arrow_up);
        }
        if (autoChangeOptionsView != null) {
            autoChangeOptionsView.setVisibility(isCollectPage ? View.GONE : View.VISIBLE);
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Each child is added only once; later switches just hide and show, so both instances keep
        // their state.
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.content_fl, fragment);
        }
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
            // Runs only when returning to the media list after another child was shown, so its
            // download state is refreshed.
            if (fragment instanceof UserMediaFragment) {
                // UserMediaFragment下载状态更新
                ((UserMediaFragment)fragment).notifyDownloadStatus();
            }
        }
        fragmentTransaction.show(fragment);
        currentFragment = fragment;
        // Allows committing after state is saved without an exception, at the cost of this
        // transaction possibly not being restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view-bound references; edit calls then fall through to their null checks
        // until loadData rebuilds them.
        currentFragment = null;
        permissionView = null;
        mediaFragment = null;
        autoChangeListFragment = null;
    }

    public void setOnEditModeChangeListener(OnEditModeChangeListener editModeListener) {
        this.editModeListener = editModeListener;
    }

    /**
     * Receives edit-mode changes relayed from either child fragment.
     */
    public interface OnEditModeChangeListener {
        void onEditModeChange(boolean isEditMode);
    }
}
