/*
 * Bottom bar for batch wallpaper mode, holding a collect button and a set-wallpaper button, and
 * owning the BatchSetDataManager that keeps the selection. While attached it listens to that
 * manager: it shows itself only while a batch type is active and labels the set button with the
 * selected count. Both buttons hand the manager's current selection and video flag to a lazily
 * created BatchSetWallpaperHelper. On success the helper's callback resets the manager, which
 * clears the selection and hides the bar.
 */
package com.soldaren.wallpaper.video.batch;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;

import java.util.Locale;

public class BatchSetBottomView extends RelativeLayout implements BatchSetDataManager.OnBatchSetListener {

    private TextView setWallpaperText;
    /**
     * Static, so shared by every instance; passed to analytics events and the helper as the source
     * of the batch action.
     */
    @BatchSetWallpaperHelper.BatchSetSrc
    public static String batchSetSrc;

    private BatchSetDataManager dataManager;
    private BatchSetWallpaperHelper wallpaperHelper;

    /**
     * Either success resets selection and type to none; the reset notifies listeners, including
     * this view, which then hides.
     */
    private final BatchSetWallpaperHelper.OnSetWallpaperListener wallpaperListener
            = new BatchSetWallpaperHelper.OnSetWallpaperListener() {
        @Override
        public void onCollectWallpaperSuccess() {
            if (dataManager != null) {
                dataManager.reset();
            }
        }

        @Override
        public void onSetWallpaperSuccess() {
            if (dataManager != null) {
                dataManager.reset();
            }
        }
    };

    public BatchSetBottomView(Context context) {
        this(context, null);
    }

    public BatchSetDataManager getBatchSetDataManager() {
        return dataManager;
    }

    /**
     * One helper per view, created on first tap.
     */
    public BatchSetWallpaperHelper getBatchSetWallpaperHelper() {
        if (wallpaperHelper == null) {
            wallpaperHelper = new BatchSetWallpaperHelper();
        }
        return wallpaperHelper;
    }

    public BatchSetBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Registration follows the window lifetime so a detached view gets no updates; re-registering
     * the same view keeps one entry.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (dataManager != null) {
            dataManager.addBatchSetListener(this);
        }
    }

    @Override
    public void onBatchBottomViewVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onBatchSelectCountChange(int selectCount) {
        if (setWallpaperText == null) {
            return;
        }
        if (selectCount > 0) {
            // Example: 3 selected gives "设壁纸 (3)"; zero shows the bare label.
            setWallpaperText.setText(String.format(Locale.getDefault(), "设壁纸 (%1$d)", selectCount));
        } else {
            setWallpaperText.setText("设壁纸");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (dataManager != null) {
            dataManager.removeBatchSetListener(this);
        }
    }

    public BatchSetBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.wallpaperdd_view_batch_set_bottom_layout, this);
        initViews();
    }

    private void initViews() {
        setWallpaperText = findViewById(R.id.set_wallpaper_tv);
        /*
         * 点击下载
         */
        findViewById(R.id.collect_tv).setOnClickListener(v -> {
            if (dataManager != null) {
                UmengEvent.logBatchSetBottomCollectBtnClick(batchSetSrc);
                BatchSetWallpaperHelper wallpaperHelper = getBatchSetWallpaperHelper();
                wallpaperHelper.setOnSetWallpaperListener(wallpaperListener);
                wallpaperHelper.collectWallpaper(dataManager.get(),
                        dataManager.getBatchSetType() == BatchSetDataManager.Batch_SET_TYPE_VIDEO);
            }
        });
        /*
         * 点击设置
         */
        findViewById(R.id.set_wallpaper_ll).setOnClickListener(v -> {
            // Setting wallpaper needs an Activity, so a tap does nothing without one; collecting
            // has no such check.
            Activity activity = ActivityUtils.getActivityByContext(getContext());
            if (activity == null) {
                return;
            }
            if (dataManager != null) {
                UmengEvent.logBatchSetBottomSetBtnClick(batchSetSrc);
                BatchSetWallpaperHelper wallpaperHelper = getBatchSetWallpaperHelper();
                wallpaperHelper.setOnSetWallpaperListener(wallpaperListener);
                wallpaperHelper.setWallpaper(activity, dataManager.get(),
                        dataManager.getBatchSetType() == BatchSetDataManager.Batch_SET_TYPE_VIDEO, batchSetSrc);
            }
        });
        // Created in the constructor so it exists before onAttachedToWindow registers with it; the
        // click listeners read it only at tap time.
        dataManager = new BatchSetDataManager();
    }
}
