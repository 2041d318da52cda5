/*
 * Forwards batch-type button taps to a BatchSetDataManager, reporting type none and ignoring taps
 * when there is no manager.
 */
package com.soldaren.wallpaper.video.batch;

/**
 * <p>
 * 设壁纸按钮的监听
 * </p>
 */
public class BatchSetWallpaperBtnListener {

    private BatchSetDataManager dataManager = null;

    public BatchSetWallpaperBtnListener(BatchSetDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public int getBatchSetType() {
        return dataManager == null ? BatchSetDataManager.Batch_SET_TYPE_NONE : dataManager.getBatchSetType();
    }

    public void onBatchSetWallpaper(@BatchSetDataManager.BatchSetType int newType) {
        if (dataManager == null) {
            return;
        }
        // Toggling and clearing the selection happen in batchSetClick.
        dataManager.batchSetClick(newType);
    }
}
