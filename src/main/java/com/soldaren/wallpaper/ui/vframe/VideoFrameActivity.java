/*
 * Screen for picking one frame of a local video as its cover image. The caller launches it with
 * startForResult and a video path. The video loads without autoplay. Once the player reports state
 * 3, the seek bar's range is set to the duration and VideoFrameHelper decodes evenly spaced
 * preview frames on a background thread. It hands them back one at a time on the main thread to
 * fill a fixed strip drawn by VideoFrameAdapter. Dragging the seek bar moves the video. Saving
 * extracts the frame at the current position into the cache directory, and ThumbSaveResultRunnable
 * returns the resulting path.
 */
package com.soldaren.wallpaper.ui.vframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.ui.view.recycler.FixLinearLayoutManager;
import com.soldaren.common.utils.BitmapUtils;
import com.soldaren.common.utils.CacheUtils;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.SimpleLoadingUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.videoplayer.ZVideoView;
import com.soldaren.videoplayer.listener.OnStateChangeListener;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EExternalCacheDir;
import com.soldaren.wallpaper.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选取视频帧作为封面并保存
 */
public class VideoFrameActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = VideoFrameActivity.class.getSimpleName();

    /**
     * Number of preview frames, and also the divisor that gives each strip cell its width.
     */
    private static final int THUMB_COUNT = 11;

    private static final String EXTRA_KEY_VIDEO_PATH = "extra_key_video_path";

    /**
     * Result extra holding the absolute path of the saved cover file.
     */
    public static final String EXTRA_KEY_VIDEO_THUMB_PATH = "extra_key_video_thumb_path";

    private String videoPath;

    private RecyclerView frameRecyclerView;
    private VideoFrameAdapter frameAdapter;
    private SeekBar seekBar;
    private ZVideoView videoView;
    /**
     * Backing list shared with frameAdapter: FrameProgressListener appends to it and the adapter
     * draws from it.
     */
    private List<Bitmap> bitmaps;
    private VideoFrameHelper frameHelper;
    /**
     * Package-private so ThumbSaveResultRunnable can read it. It is written on the disk thread in
     * saveThumb and read on the main thread afterwards.
     */
    String thumbPath;


    /**
     * Returns false when the extra is missing or names no existing file, and onCreate then closes
     * the screen.
     */
    private boolean initVariables() {
        videoPath = getIntent().getStringExtra(EXTRA_KEY_VIDEO_PATH);
        return FileUtils.fileExists(videoPath);
    }

    public static void startForResult(Activity activity, int requestCode, String videoPath) {
        Intent intent = new Intent(activity, VideoFrameActivity.class);
        intent.putExtra(EXTRA_KEY_VIDEO_PATH, videoPath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initStatusBar() {
        // do nothing
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_tv:
                // isFastClick filters repeated taps so one save doesn't start several extractions.
                if (!CommonUtils.isFastClick()) {
                    saveThumb();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs before setContentView, so a bad path never builds views or touches the
        // player.
        if (!initVariables()) {
            ToastUtils.showShort("获取数据失败");
            finish();
            return;
        }

        setContentView(R.layout.wallpaperdd_activity_video_thumb_select);
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frames still being decoded post their results to the main thread after this point.
        // Clearing the listeners makes those posts find null and do nothing, so nothing is added
        // to a destroyed screen.
        SimpleLoadingUtils.dismiss();
        if (bitmaps != null) {
            bitmaps.clear();
            bitmaps = null;
        }

        if (frameHelper != null) {
            frameHelper.setOnCompletedListener(null);
            frameHelper.setOnProgressListener(null);
            frameHelper = null;
        }

    }

    private void initListeners() {
        findViewById(R.id.title_back_iv).setOnClickListener((v) -> {
            finish();
        });

        findViewById(R.id.save_tv).setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. Programmatic progress changes are ignored, so the seek bar
                // and the player don't drive each other.
                if (fromUser && videoView != null) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Builds the frame strip and the player. Frame loading is deferred until the player reports
     * state 3, because only then is the duration known.
     */
    private void initViews() {
        frameRecyclerView = findViewById(R.id.seek_bar_rv);
        seekBar = findViewById(R.id.seek_bar_line);
        videoView = findViewById(R.id.video_view);
        TextView mTitleTv = findViewById(R.id.title_name_tv);
        mTitleTv.setText("选封面");


        bitmaps = new ArrayList<>();
        frameAdapter = new VideoFrameAdapter(bitmaps);

        // Horizontal scrolling is disabled, so all eleven frames have to fit across the strip's
        // width.
        FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };

        frameRecyclerView.setLayoutManager(layoutManager);
        frameRecyclerView.setAdapter(frameAdapter);


        // The width is read in a posted task because it is only known after layout. For example, a
        // 1080 px wide strip gives 1080 / 11 = 98 px per cell, and integer division leaves 2 px
        // unused.
        frameRecyclerView.post(() -> {
            if (frameAdapter != null) {
                frameAdapter.setItemWidth(frameRecyclerView.getWidth() / THUMB_COUNT);
            }
        });

        frameHelper = new VideoFrameHelper();
        frameHelper.setOnProgressListener(new FrameProgressListener());

        videoView.setVideoPath(videoPath);
        videoView.setBgColor(Color.TRANSPARENT);
        videoView.setPlayOnPrepared(false);
        videoView.setOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                super.onPlayStateChanged(playState);
                // Both the seek bar's range and the frame spacing use the same duration value, so
                // a seek bar position maps directly onto the video timeline.
                if (playState == 3) {
                    int duration = (int) videoView.getDuration();
                    if (seekBar != null) {
                        if (null != frameHelper) {
                            seekBar.setMax(duration);
                            // The last argument is the thumbnail height: 50 dp converted to
                            // pixels.
                            frameHelper.loadThumbs(videoPath, duration, THUMB_COUNT, (int) DensityUtils.dp2px(50));
                        }
                    }
                }
            }
        });
        videoView.start();

    }

    /**
     * Shows a loading dialog, then extracts the frame at the player's current position on the disk
     * thread. The result is handed back to the main thread through ThumbSaveResultRunnable.
     */
    private void saveThumb() {
        SimpleLoadingUtils.show(this, "封面图获取中...");
        AppExecutors.getInstance().diskIO().execute(() -> {
            String dir = DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.VIDEO_THUMB);
            if (!FileUtils.fileExists(dir)) {
                FileUtils.createDir(dir);
            }

            // A timestamp-based key gives each save its own file name, so earlier covers aren't
            // overwritten.
            String fileName = CacheUtils.generateCacheKey(System.currentTimeMillis() + ".jpg", false);
            String absPath = dir + fileName;
            // The path is reset first, so the result runnable only sees the value returned by this
            // extraction.
            thumbPath = null;
            // The 1000L factor keeps the multiplication in long arithmetic. It is the same scaling
            // VideoFrameHelper applies to its frame times.
            thumbPath = BitmapUtils.getVideoThumbnail(videoPath, absPath, videoView.getCurrentPosition() * 1000L, 640);
            AppExecutors.getInstance().mainThread().execute(new ThumbSaveResultRunnable(this));
        });
    }

    /**
     * Receives frames one by one on the main thread and redraws the strip after each frame.
     */
    private class FrameProgressListener implements VideoFrameHelper.OnProgressListener {

        @Override
        public void onProgress(Bitmap bitmap, long duration) {
            // bitmaps becomes null in onDestroy. The check drops frames that arrive late.
            if (bitmaps != null) {
                bitmaps.add(bitmap);
            }

            frameAdapter.notifyDataSetChanged();
        }
    }

}
