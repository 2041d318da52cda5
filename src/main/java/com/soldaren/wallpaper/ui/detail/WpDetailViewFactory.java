/*
 * Static factory that builds each detail-screen controller from the same three arguments: a
 * Context, the shared WpDetailViewMode and an IWpDetailViewListener. Every call constructs a new
 * instance and nothing is cached, so a caller that needs one controller later has to keep the
 * reference it got. Passing one WpDetailViewMode to several controllers gives them the same
 * fields, filled in by setCurData and resetData.
 */
package com.soldaren.wallpaper.ui.detail;

import android.content.Context;

import com.soldaren.wallpaper.ui.detail.controller.CirclesViewController;
import com.soldaren.wallpaper.ui.detail.controller.GoodsViewController;
import com.soldaren.wallpaper.ui.detail.controller.HotCmtViewController;
import com.soldaren.wallpaper.ui.detail.controller.OriginalViewController;
import com.soldaren.wallpaper.ui.detail.controller.RightViewController;
import com.soldaren.wallpaper.ui.detail.controller.SetWpViewController;
import com.soldaren.wallpaper.ui.detail.controller.TitleViewController;
import com.soldaren.wallpaper.ui.detail.controller.UploadViewController;
import com.soldaren.wallpaper.ui.detail.listener.IWpDetailViewListener;

public class WpDetailViewFactory {

    /**
     * Each method forwards its arguments unchanged, so adding a controller here needs a
     * constructor that takes the same three parameters in the same order.
     */
    public static CirclesViewController getCirclesViewController(Context context, WpDetailViewMode mViewMode, IWpDetailViewListener viewListener) {
        return new CirclesViewController(context, mViewMode, viewListener);
    }

    public static GoodsViewController getGoodsViewController(Context context, WpDetailViewMode mViewMode, IWpDetailViewListener viewListener) {
        return new GoodsViewController(context, mViewMode, viewListener);
    }

    public static HotCmtViewController getHotCmtViewController(Context context, WpDetailViewMode mViewMode, IWpDetailViewListener viewListener) {
        return new HotCmtViewController(context, mViewMode, viewListener);
    }

    public static OriginalViewController getOriginViewController(Context context, WpDetailViewMode mViewMode, IWpDetailViewListener viewListener) {
        return new OriginalViewController(context, mViewMode, viewListener);
    }

    public static RightViewController getRightViewController(Context context, WpDetailViewMode mViewMode, IWpDetailViewListener viewListener) {
        return new RightViewController(context, mViewMode, viewListener);
    }

    public static SetWpViewController getSetWpViewController(Context context, WpDetailViewMode mViewMode, IWpDetailViewListener viewListener) {
        return new SetWpViewController(context, mViewMode, viewListener);
    }

    public static TitleViewController getTitleViewController(Context context, WpDetailViewMode mViewMode, IWpDetailViewListener viewListener) {
        return new TitleViewController(context, mViewMode, viewListener);
    }

    public static UploadViewController getUploadViewController(Context context, WpDetailViewMode mViewMode, IWpDetailViewListener viewListener) {
        return new UploadViewController(context, mViewMode, viewListener);
    }
}
