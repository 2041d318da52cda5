/*
 * Opens the big-image screen for one item in a group of images or videos. The builder setters
 * choose the target screen and stats name, and onMediaClick converts the items into a
 * TempMediaList and starts that screen. intoLocalWallpaper takes priority over preview: local
 * selection first, then plain preview when preview is false, otherwise the detail page.
 */
package com.soldaren.wallpaper.listeners;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.ui.detail.WpDetailActivity;
import com.soldaren.wallpaper.ui.detail.WpLocalDetailActivity;
import com.soldaren.wallpaper.ui.detail.WpPreviewActivity;
import com.soldaren.wallpaper.ui.local.TempMediaList;

import java.util.ArrayList;

/**
 * 点击一组图片/视频中的一个：把这组数据放进临时列表后打开大图。
 * 默认进详情页（可设壁纸）；setPreview(false) 只看大图；setIntoLocalWallpaper(true) 进本地选择的大图页，
 * 带着当前已选的数据，结果回到 setFragment 的 Fragment（没有时回到 Activity）。
 */
public class CommonMediaClickListener implements IMediaClickListener {
    /**
     * Sent as the parameter of the EVENT_MEDIA_CLICK statistic.
     */
    private String logName = "";
    private boolean preview = true;
    private boolean intoLocalWallpaper = false;
    private ArrayList<BaseData> curSelectDatas;
    /**
     * Only used when curSelectDatas is also set.
     */
    private int maxSelectCount;
    private Fragment fragment;

    public CommonMediaClickListener setLogName(String logName) {
        this.logName = logName;
        return this;
    }

    public CommonMediaClickListener setPreview(boolean preview) {
        this.preview = preview;
        return this;
    }

    public CommonMediaClickListener setIntoLocalWallpaper(boolean intoLocalWallpaper) {
        this.intoLocalWallpaper = intoLocalWallpaper;
        return this;
    }

    public CommonMediaClickListener setCurSelectDatas(ArrayList<BaseData> curSelectDatas, int maxSelectCount) {
        this.curSelectDatas = curSelectDatas;
        this.maxSelectCount = maxSelectCount;
        return this;
    }

    public CommonMediaClickListener setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    @Override
    public void onMediaClick(Activity activity, int position, ArrayList<? extends BaseData> mediaDatas) {
        // An out-of-range position or a missing activity or list does nothing, and no statistic is
        // sent.
        if (activity == null || mediaDatas == null || position < 0 || position >= mediaDatas.size()) {
            return;
        }
        StatisticsHelper.onEvent(activity, "EVENT_MEDIA_CLICK", logName);
        // 帖子、搜索结果给的是 MediaData，大图页只认图片和视频数据，先转换
        ArrayList<BaseData> datas = new ArrayList<>();
        for (BaseData data : mediaDatas) {
            // Non-MediaData items are passed through unchanged, so the list keeps its size and the
            // position still points at the clicked item.
            datas.add(data instanceof MediaData ? ((MediaData) data).convertToBaseData() : data);
        }
        TempMediaList list = new TempMediaList(datas);
        if (curSelectDatas != null) {
            list.setCurSelectDatas(curSelectDatas, maxSelectCount);
        }
        if (intoLocalWallpaper) {
            // 本地选择页以 "select_data" 取回选择结果
            WallpaperListManager.getInstance().setTempMediaList("select_data", list);
            if (fragment != null) {
                // Starting from the fragment sends the result to that fragment and not to the
                // activity.
                WpLocalDetailActivity.startForResult(fragment, list.getListID(), position, "select_data");
            } else {
                WpLocalDetailActivity.startForResult(activity, list.getListID(), position, "select_data");
            }
        } else if (!preview) {
            // The key is built from the list id, so different preview lists do not overwrite each
            // other.
            String key = "preview_" + list.getListID();
            WallpaperListManager.getInstance().setTempMediaList(key, list);
            WpPreviewActivity.start(activity, list.getListID(), position, key, true);
        } else {
            WpDetailActivity.start(activity, list, position);
        }
    }
}
