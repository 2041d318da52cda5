/*
 * The hub for the detail page overlay. initView builds the region controllers in a fixed order and
 * gives each the root view. onPageChange runs on each page or list change: it derives a PageMode
 * from the view model and pushes a redraw and that mode to every controller. Controllers ask this
 * object, through IWpDetailViewListener, for the data type, ids, overlay visibility and the shared
 * set-wallpaper controller. The original-work controller reports unlocks through
 * IWpDetailOriginListener.
 */
package com.soldaren.wallpaper.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.wallpaper.manager.OriginManager;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.detail.controller.BaseViewController;
import com.soldaren.wallpaper.ui.detail.controller.OriginalViewController;
import com.soldaren.wallpaper.ui.detail.listener.IWpDetailControllerListener;
import com.soldaren.wallpaper.ui.detail.listener.IWpDetailOriginListener;
import com.soldaren.wallpaper.ui.detail.listener.IWpDetailViewListener;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.video.wallpaper.SetWallpaperController;
import com.soldaren.wallpaper.video.wallpaper.SetWallpaperDownImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸详情页浮层的总控：创建各个区域的 Controller，翻页时按当前数据算出页面模式并通知它们，
 * 并为它们回答当前数据的信息（IWpDetailViewListener）。
 */
public class WpDetailController implements IWpDetailViewListener, IWpDetailOriginListener {

    public enum PageMode {
        MODE_NORMAL,    // 普通页面
        MODE_AD,        // 广告页
        MODE_UNLOCK     // 未解锁的原创
    }

    private Activity activity;
    private WpDetailViewMode viewMode;
    private IWpDetailControllerListener controllerListener;
    /**
     * Controllers are initialised, updated and destroyed in the order they are added.
     */
    private final List<BaseViewController> controllers = new ArrayList<>();
    private SetWallpaperController setWallpaperController;
    private View otherView;
    private PageMode pageMode = PageMode.MODE_NORMAL;

    public WpDetailController(Activity activity, WpDetailViewMode viewMode, IWpDetailControllerListener listener) {
        this.activity = activity;
        this.viewMode = viewMode;
        this.controllerListener = listener;
    }

    /**
     * @param otherView 单击页面时整体显示/隐藏的浮层
     */
    public void initView(View rootView, View otherView) {
        // Must run once before onPageChange; only the controllers added here receive updates.
        this.otherView = otherView;
        controllers.add(WpDetailViewFactory.getTitleViewController(activity, viewMode, this));
        controllers.add(WpDetailViewFactory.getSetWpViewController(activity, viewMode, this));
        controllers.add(WpDetailViewFactory.getRightViewController(activity, viewMode, this));
        controllers.add(WpDetailViewFactory.getUploadViewController(activity, viewMode, this));
        controllers.add(WpDetailViewFactory.getGoodsViewController(activity, viewMode, this));
        controllers.add(WpDetailViewFactory.getCirclesViewController(activity, viewMode, this));
        controllers.add(WpDetailViewFactory.getHotCmtViewController(activity, viewMode, this));
        OriginalViewController originController = WpDetailViewFactory.getOriginViewController(activity, viewMode, this);
        // Only the original-work controller gets the origin listener, which it uses for click
        // gating and unlock callbacks.
        originController.setOriginListener(this);
        controllers.add(originController);
        for (BaseViewController controller : controllers) {
            // initView runs before initListener, so the views exist before listeners are attached
            // to them.
            controller.initView(rootView);
            controller.initListener();
        }
    }

    /**
     * 当前页变化（翻页、解锁、广告页）后刷新各区域
     */
    public void onPageChange() {
        // The mode is set first, so controllers that call getCurPageMode during updateView see the
        // new value.
        pageMode = computePageMode();
        // Only updates a set-wallpaper controller that already exists; getSetWallpaperController
        // creates it lazily.
        if (setWallpaperController != null && viewMode != null && viewMode.mCurData != null) {
            setWallpaperController.changeVideo(viewMode.mCurData);
        }
        for (BaseViewController controller : controllers) {
            // updateView refreshes each region's content, then pageChange sets its visibility for
            // the mode.
            controller.updateView();
            controller.pageChange(pageMode);
        }
    }

    private PageMode computePageMode() {
        // An ad page takes priority over everything else; a controller with no view model after
        // onDestroy also reports MODE_AD.
        if (viewMode == null || viewMode.isAdPos) {
            return PageMode.MODE_AD;
        }
        // The item is locked only when it is original, has a positive resId, is not in
        // OriginManager's unlocked set, and viewMode.userId is not the logged-in user. For
        // example, resId 42 not unlocked with viewMode.userId 7 gives MODE_UNLOCK when logged in
        // as 9 and MODE_NORMAL when logged in as 7.
        if (viewMode.isOrigin && viewMode.resId > 0 && !OriginManager.getInstance().isUnLocked(viewMode.resId)
                && !(viewMode.userId > 0 && viewMode.userId == WallpaperLoginUtils.getInstance().getUserId())) {
            return PageMode.MODE_UNLOCK;
        }
        return PageMode.MODE_NORMAL;
    }

    /**
     * 单击页面：浮层在显示和隐藏之间切换
     */
    public void toggleOtherView() {
        if (otherView != null) {
            // INVISIBLE keeps the overlay's layout space while it is hidden.
            otherView.setVisibility(otherView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseViewController controller : controllers) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Passes each event to every controller without filtering.
     */
    public void update(Observable observable, EventInfo info) {
        for (BaseViewController controller : controllers) {
            controller.update(observable, info);
        }
    }

    public void onDestroy() {
        for (BaseViewController controller : controllers) {
            controller.onDestroy();
        }
        // Cleared so later onPageChange or forwarding calls reach no controller.
        controllers.clear();
        activity = null;
        viewMode = null;
        controllerListener = null;
        // After this, the getters return false or 0, and getSetWallpaperController returns null
        // because activity is null.
        setWallpaperController = null;
    }

    //======================== IWpDetailViewListener ========================//

    @Override
    public PageMode getCurPageMode() {
        return pageMode;
    }

    @Override
    public boolean isImageData() {
        return viewMode != null && viewMode.mCurData instanceof WallpaperData;
    }

    @Override
    public boolean isVideoData() {
        return viewMode != null && viewMode.mCurData instanceof VideoData;
    }

    /**
     * 设置和下载共用一个控制器，第一次用到时创建；它随页面的生命周期释放
     */
    @Override
    public SetWallpaperController getSetWallpaperController() {
        if (setWallpaperController == null && activity != null) {
            // Created once and shared by every caller until onDestroy.
            setWallpaperController = new SetWallpaperController(activity);
            setWallpaperController.setSetWallpaperDownImpl(new SetWallpaperDownImpl());
            setWallpaperController.bindLifecycle();
            // Given the current item straight away, because earlier onPageChange calls skipped it
            // while it did not exist.
            if (viewMode != null && viewMode.mCurData != null) {
                setWallpaperController.changeVideo(viewMode.mCurData);
            }
        }
        return setWallpaperController;
    }

    @Override
    public int getResId() {
        return viewMode == null ? 0 : viewMode.resId;
    }

    @Override
    public boolean isOriginal() {
        return viewMode != null && viewMode.isOrigin;
    }

    @Override
    public boolean isShowOtherView() {
        // If there is no overlay view, the overlay counts as shown.
        return otherView == null || otherView.getVisibility() == View.VISIBLE;
    }

    @Override
    public int getUserId() {
        return viewMode == null ? 0 : viewMode.userId;
    }

    //======================== IWpDetailOriginListener ========================//

    @Override
    public boolean isCanClick() {
        // Refuses clicks while a page is scrolling, and after onDestroy when the listener is gone.
        return controllerListener != null && !controllerListener.isPageScrolling();
    }

    /**
     * 解锁后改为普通模式，并重新加载当前页以显示原图
     */
    @Override
    public void onUnLockSuccess() {
        // Recomputing the mode reads the unlock already saved in OriginManager, so MODE_UNLOCK
        // becomes MODE_NORMAL.
        onPageChange();
        if (controllerListener != null) {
            controllerListener.reloadCurrentPage();
        }
    }
}
