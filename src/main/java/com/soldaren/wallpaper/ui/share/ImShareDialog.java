/*
 * Presents a dialog for sending a shared item to a user or a circle by private message. show()
 * checks login and stores the Parcelable in the fragment arguments; initView reads it back and
 * builds one ShareItemClickHandler. That handler goes to the recent-share strip, each tab fragment
 * and the search fragment, so a pick from any of them opens a SharePreviewDialog with the picked
 * target and the share data and then dismisses this dialog. A search fragment can be laid over the
 * tabs under a fixed tag, and the back key removes it before the dialog itself can close.
 */
package com.soldaren.wallpaper.ui.share;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.soldaren.common.ui.adapter.TabAdapter;
import com.soldaren.common.ui.adapter.TabFragmentData;
import com.soldaren.common.ui.base.dialog.BaseDialogFragment;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.commonres.userinfo.UserInfoMgr;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.ui.circles.CirclesFollowListFragment;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.view.indicator.NavigatorSubTabAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 私信分享对话框
 */
public class ImShareDialog extends BaseDialogFragment {
    private static final String KEY_SHARE_DATA = "key_share_data";
    /**
     * The same tag is used to add the search fragment and to find it again in dismissSearch.
     */
    private static final String SHARE_SEARCH_FRAGMENT_TAG = "ShareSearchFragment";

    private ImageView closeIv;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private Parcelable shareData;
    private ImageView searchUserIv;
    private OnShareItemClickListener itemClickListener;
    private List<TabFragmentData> tabDataList;

    /**
     * A logged-out caller is sent to login and no dialog is created; otherwise shareData travels
     * in the fragment arguments, which stay with the fragment if it is recreated.
     */
    public static void show(Activity context, Parcelable shareData) {
        // 如果没登录
        if (!UserInfoMgr.getInstance().isLogin()) {
            RouterManger.login(context);
            return;
        }

        Bundle args = new Bundle();
        ImShareDialog dialog = new ImShareDialog();
        args.putParcelable(KEY_SHARE_DATA, shareData);
        dialog.setArguments(args);
        dialog.show(context);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_dialog_im_share;
    }

    /**
     * Empty override, so this class adds no window setup of its own.
     */
    @Override
    protected void setWindowStyle(Dialog dialog) {

    }

    @Override
    protected int getWindowAnimations() {
        return R.style.wallpaperdd_menuPopupStyle;
    }

    @Override
    protected void initListener() {
        closeIv.setOnClickListener(v -> {
            dismiss();
        });
        // Taps that land on the root view itself, and not on a child that takes them, close the
        // dialog just as the close icon does.
        mRootView.setOnClickListener(v -> {
            dismiss();
        });
        searchUserIv.setOnClickListener(v -> {
            showSearch();
            UmengEvent.logImShareDialog("点击搜索");
        });
    }

    @Override
    protected void initView(View view) {
        UmengEvent.logImShareDialog("展示");
        Bundle bundle = getArguments();
        if (bundle != null) {
            shareData = bundle.getParcelable(KEY_SHARE_DATA);
        }
        // A single handler holds the share data and a weak reference to this dialog, and every
        // list below receives it, so all selections take the same path.
        itemClickListener = new ShareItemClickHandler(shareData, new WeakReference<>(this));
        closeIv = (ImageView) mRootView.findViewById(R.id.close_iv);
        magicIndicator = (MagicIndicator) mRootView.findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) mRootView.findViewById(R.id.view_pager);
        searchUserIv = (ImageView) mRootView.findViewById(R.id.search_user_iv);
        RecentShareView recentShareView = (RecentShareView) mRootView.findViewById(R.id.recent_share_view);
        recentShareView.setOnShareItemClickListener(itemClickListener);
        recentShareView.initData();
        // Tabs are built only while the list is null; onDestroyView clears and nulls it, so a
        // recreated view builds fresh fragments with the new handler.
        if (tabDataList == null) {
            tabDataList = new ArrayList<>();
            ShareUserFragment attentionFragment = ShareUserFragment.newAttentionInstance();
            attentionFragment.setOnShareItemClickListener(itemClickListener);
            tabDataList.add(new TabFragmentData(0, "关注", attentionFragment));
            ShareUserFragment fansFragment = ShareUserFragment.newFansInstance();
            fansFragment.setOnShareItemClickListener(itemClickListener);
            tabDataList.add(new TabFragmentData(1, "粉丝", fansFragment));
            // When the payload is itself a circle, the followed-circles tab is left out, which
            // leaves two tabs with ids 0 and 1.
            if (!(shareData instanceof CirclesData)) {
                CirclesFollowListFragment circlesFollowListFragment = CirclesFollowListFragment.newInstance();
                circlesFollowListFragment.setOnShareItemClickListener(itemClickListener);
                tabDataList.add(new TabFragmentData(2, "关注圈子", circlesFollowListFragment));
            }
        }

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new NavigatorSubTabAdapter(viewPager, true, tabDataList));
        commonNavigator.setLeftPadding((int)DensityUtils.dp2px(10));
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // There are at most three tabs, so a limit of 2 keeps every page alive from the first one
        // and switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        // The child fragment manager makes the tab fragments belong to this dialog, so they go
        // away with it.
        viewPager.setAdapter(new TabAdapter(getChildFragmentManager(), tabDataList));
        viewPager.setCurrentItem(0);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Back is consumed only while the search fragment is showing, and that press removes it;
        // when none is found the listener returns false and the dialog handles back as usual.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return dismissSearch();
            }
            return false;
        });
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeIv = null;
        magicIndicator = null;
        viewPager = null;
        shareData = null;
        searchUserIv = null;
        itemClickListener = null;
        // Fields are nulled and the tab list is cleared so that the views and the handler are not
        // held after the view is destroyed.
        if (tabDataList != null) {
            tabDataList.clear();
            tabDataList = null;
        }
    }

    /**
     * 取消搜索弹框
     */
    private boolean dismissSearch() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment searchFragment = fragmentManager.findFragmentByTag(SHARE_SEARCH_FRAGMENT_TAG);
        if (searchFragment != null) {
            // commitAllowingStateLoss lets the removal go through even after the state has been
            // saved, where commit() would throw.
            fragmentManager.beginTransaction().remove(searchFragment).commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * 弹出搜索对话框
     */
    private void showSearch() {
        // Rapid repeated taps are ignored; each accepted tap adds a new search fragment to
        // fragment_container under the shared tag.
        if (CommonUtils.isFastClick()) {
            return;
        }
        ShareSearchFragment shareSearchFragment = ShareSearchFragment.newInstance();
        shareSearchFragment.setOnShareItemClickListener(itemClickListener);
        ImShareDialog dialog = this;
        // The search fragment calls back into dismissSearch to remove itself, the same path the
        // back key uses.
        shareSearchFragment.setOnShareSearchListener(() -> dialog.dismissSearch());
        getChildFragmentManager().beginTransaction()
                .add(R.id.fragment_container, shareSearchFragment, SHARE_SEARCH_FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Static, with a weak reference, so the lists holding this handler do not keep the dialog
     * alive; every callback reads the reference again and skips its action once it is cleared.
     */
    private static class ShareItemClickHandler implements OnShareItemClickListener {
        private Parcelable shareData = null;
        private WeakReference<ImShareDialog> dialogRef = null;

        public ShareItemClickHandler(Parcelable data, WeakReference<ImShareDialog> ref) {
            shareData = data;
            dialogRef = ref;
        }

        @Override
        public void onUserIconClick(UserData userData) {
            ImShareDialog dialog = dialogRef.get();
            if (userData != null && dialog != null) {
                RouterManger.userDetail(dialog.mActivity, userData);
            }
        }

        @Override
        public void onUserClick(UserData userData) {
            ImShareDialog dialog = dialogRef.get();
            if (userData != null && dialog != null) {
                // The preview dialog gets the picked user together with the original payload, and
                // this dialog is dismissed right after, so only the preview remains.
                new SharePreviewDialog(dialog.mActivity, userData, shareData).show();
                dialog.dismiss();
            }
        }

        @Override
        public void onCirclesClick(CirclesData circlesData) {
            // Logged before the null checks, so the event is recorded even when nothing is opened.
            UmengEvent.logImShareDialog("点击关注圈子列表");
            ImShareDialog dialog = dialogRef.get();
            if (circlesData != null && dialog != null) {
                new SharePreviewDialog(dialog.mActivity, circlesData, shareData).show();
                dialog.dismiss();
            }
        }

        @Override
        public void dismiss() {
            BaseDialogFragment fragment = dialogRef.get();
            if (fragment != null) {
                fragment.dismiss();
            }
        }
    }
}
