/*
 * Holds the batch selection state: the active batch type (none, still image or video) and up to 20
 * selected items keyed by data id. addOrRemove toggles an item, refusing additions past the cap or
 * of original items not yet unlocked. Count changes and type changes are pushed to the registered
 * OnBatchSetListeners. Switching type through batchSetClick clears the selection first.
 */
package com.soldaren.wallpaper.video.batch;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.manager.OriginManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BatchSetDataManager {

    /**
     * Caps additions only; removals always go through.
     */
    private static final int MAX_SELECT_COUNT = 20;          // 最多选20个

    public static final int Batch_SET_TYPE_NONE = 100;            // none
    public static final int Batch_SET_TYPE_IMAGE = 101;      // 批量处理是对于静态图的
    public static final int Batch_SET_TYPE_VIDEO = 102;      // 批量处理是对于动态视频的

    @IntDef({
            Batch_SET_TYPE_NONE,
            Batch_SET_TYPE_IMAGE,
            Batch_SET_TYPE_VIDEO
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface BatchSetType {}

    @BatchSetType
    private int batchSetType = Batch_SET_TYPE_NONE;

    /**
     * Keyed by data id, so items toggle by id rather than by object identity.
     */
    private final HashMap<Integer, BaseData> selectedData = new HashMap<>();        // 存放选中的信息

    private final List<OnBatchSetListener> listeners = new ArrayList<>();

    public interface OnBatchSetListener {
        void onBatchBottomViewVisible(boolean visible);
        void onBatchSelectCountChange(int selectCount);
    }

    /**
     * add or remove
     * @param dataItem 壁纸或者View
     */
    public void addOrRemove(BaseData dataItem) {
        if (dataItem == null) {
            return;
        }
        if (selectedData.containsKey(dataItem.getDataid())) {
            selectedData.remove(dataItem.getDataid());
            notifyBatchSizeChange();
        } else {
            if (selectedData.size() >= MAX_SELECT_COUNT) {
                ToastUtils.showShort("最多选择" + MAX_SELECT_COUNT + "个");
                return;
            }
            boolean original = false;
            if (dataItem instanceof VideoData) {
                original = ((VideoData) dataItem).original;
            } else if (dataItem instanceof WallpaperData) {
                original = ((WallpaperData) dataItem).original;
            }
            // Only original items need unlocking; types other than video and wallpaper count as
            // not original.
            if (original && !OriginManager.getInstance().isUnLocked(dataItem.getDataid())) {
                // original 为真的时候才需要检查是否解锁
                ToastUtils.showShort("原创资源需要先解锁哦~");
                return;
            }
            selectedData.put(dataItem.getDataid(), dataItem);
            notifyBatchSizeChange();
        }
    }

    /**
     * 批量设壁纸按钮点击
     * @param newType type
     */
    public void batchSetClick(@BatchSetType int newType) {
        // Tapping the active type again leaves batch mode, any other type switches to it. Example:
        // with IMAGE active, IMAGE gives NONE and VIDEO gives VIDEO. The selection is cleared
        // either way, and setBatchSetType tells listeners the new count.
        clear();
        if (batchSetType == newType) {
            setBatchSetType(Batch_SET_TYPE_NONE);
        } else {
            setBatchSetType(newType);
        }
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Posts no notification; listeners hear of it only through setBatchSetType or
        // notifyBatchSizeChange.
        selectedData.clear();
    }

    /**
     * 是否包含
     * @param data data or wallpaperView
     * @return 是否
     */
    public boolean contains(BaseData data) {
        return data != null && selectedData.containsKey(data.getDataid());
    }

    /**
     * 销毁时候调用一下
     */
    public void destroy() {
        // Listeners are dropped before the type resets, so this last change reaches none of them.
        clear();
        listeners.clear();
        setBatchSetType(Batch_SET_TYPE_NONE);
    }

    /**
     * 获取所有的数据
     * @return 数据
     */
    public List<BaseData> get() {
        // A copy, so callers keep it after the selection changes; order follows the map, not the
        // order of selection.
        return new ArrayList<>(selectedData.values());
    }

    public int getBatchSetType() {
        return batchSetType;
    }

    /**
     * 在设置的时候使用
     * @param isVideoBatchSet 是否处于批量设置状态
     */
    public synchronized void notifyBatchSetChange(boolean isVideoBatchSet) {
        // Walks backwards so removing a null entry does not shift entries still to visit.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            OnBatchSetListener listener = listeners.get(i);
            if (listener == null) {
                listeners.remove(i);
                continue;
            }
            listener.onBatchBottomViewVisible(isVideoBatchSet);
            listener.onBatchSelectCountChange(size());
        }
    }

    public synchronized void notifyBatchSizeChange() {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            OnBatchSetListener listener = listeners.get(i);
            if (listener == null) {
                listeners.remove(i);
                continue;
            }
            listener.onBatchSelectCountChange(size());
        }
    }

    /**
     * The same listener object is kept only once; null entries met on the way are pruned.
     */
    public synchronized void addBatchSetListener(@NonNull OnBatchSetListener listener) {
        Iterator<OnBatchSetListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            OnBatchSetListener l = iterator.next();
            if (l == null) {
                iterator.remove();
                continue;
            }
            if (l == listener) {
                return;
            }
        }
        listeners.add(listener);
    }

    public synchronized void removeBatchSetListener(OnBatchSetListener listener) {
        Iterator<OnBatchSetListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            OnBatchSetListener l = iterator.next();
            if (l == null) {
                iterator.remove();
                continue;
            }
            if (l == listener) {
                iterator.remove();
            }
        }
    }

    /**
     * Unlike destroy(), keeps listeners, so they hear the switch to none with a count of zero.
     */
    public void reset() {
        clear();
        setBatchSetType(Batch_SET_TYPE_NONE);
    }

    public void setBatchSetType(@BatchSetType int batchSetType) {
        this.batchSetType = batchSetType;
        // Any type other than none means batch mode is visible.
        notifyBatchSetChange(this.batchSetType != Batch_SET_TYPE_NONE);
    }

    /**
     * 获取大小
     */
    public int size() {
        return selectedData.size();
    }
}
