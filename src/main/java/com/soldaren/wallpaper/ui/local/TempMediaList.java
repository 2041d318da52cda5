/*
 * Keeps a fixed, fully in-memory list of media items under the temp-media list id, so the preview
 * page can page through it like any other list. Paging always reports no more data. Alongside the
 * items it carries a reference to the current selection and its limit, which the select and
 * preview pages share.
 */
package com.soldaren.wallpaper.ui.local;

import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.BaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 内存中的临时媒体列表（本地文件、上传页的已选项等），交给预览页翻看；
 * 同时带着当前的选中列表和选择上限，在选择页和预览页之间传递。
 */
public class TempMediaList extends MelnodexList<BaseData> {
    private ArrayList<BaseData> selectDatas;
    private int selectMaxSize;

    public TempMediaList(List<? extends BaseData> datas) {
        super(WallpaperListManager.LID_TEMP_MEDIA_LIST);
        if (datas != null) {
            mData.addAll(datas);
        }
        // Everything is already loaded, so hasMore is turned off and the list never asks for a
        // further page.
        mData.hasMore = false;
    }

    /**
     * 数据全部在内存中，没有更多页
     */
    @Override
    protected MyArrayList<BaseData> onRetrieveData(boolean isRefresh) {
        // A refresh returns a page built from the held items; a load-more returns an empty page.
        // Both pages are marked as having no more data.
        MyArrayList<BaseData> page = new MyArrayList<>(isRefresh ? mData : new ArrayList<BaseData>());
        page.hasMore = false;
        return page;
    }

    public void setCurSelectDatas(ArrayList<BaseData> datas, int maxSize) {
        // The caller's list is stored as-is, so the two pages work on the same selection object.
        selectDatas = datas;
        selectMaxSize = maxSize;
    }

    public ArrayList<BaseData> getSelectDatas() {
        return selectDatas;
    }

    public int getSelectMaxSize() {
        return selectMaxSize;
    }

    /**
     * Clears the items and drops the selection reference; selectMaxSize is left as it was.
     */
    public void onDestroy() {
        mData.clear();
        selectDatas = null;
    }
}
