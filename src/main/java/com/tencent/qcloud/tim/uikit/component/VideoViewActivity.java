/*
 * Shows a full-screen player for a chat video and lets the user save it. initView looks for a
 * playable local file in this order: the intent Uri, the SDK download directory, then the save
 * path. If none exists, it asks the static mVideoElem for a remote URL and plays it through
 * MediaCacheServer's proxy. initView also fills mDownPath, mSavePath and mPlayPath, which the save
 * button's listener reads, so initListener must run after it. Saving copies an existing local file
 * to mSavePath, downloading into mDownPath first when no local copy exists, behind a progress
 * dialog that copyDownFile closes.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.soldaren.common.AppExecutors;
import com.soldaren.common.MediaCacheServer;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.component.chat.App;
import com.soldaren.videoplayer.ZVideoView;
import com.soldaren.videoplayer.controller.StandardVideoController;
import com.soldaren.videoplayer.manage.VideoPlayerManger;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.io.File;

/**
 * 视频播放Activity, 查看视频, 播放视频, 视频的下载
 */
public class VideoViewActivity extends Activity {
    private static final String TAG = VideoViewActivity.class.getSimpleName();

    private ZVideoView mVideoView;
    private StandardVideoController mVideoController;
    ImageView mDownOriginalIv;
    private String mDownPath; //下载的路径
    String mSavePath; //保存路径
    /**
     * Static so initView can read it during onCreate; without it there is no download path and no
     * remote playback, and onDestroy clears it so a later launch does not reuse it.
     */
    public static V2TIMVideoElem mVideoElem; //视频消息
    private String mPlayPath; //播放路径

    /**
     * The single progress dialog for saving; closeLoginDialog nulls it, so showLoginDialog builds
     * a fresh one next time.
     */
    ProgressDialog mLoginDialog;

    /**
     * Runs the copy on the disk executor. On success it asks the media scanner to index mSavePath,
     * then toasts and switches the icon on the main thread. The dialog is closed on the main
     * thread whether or not the copy succeeded, so a failed copy ends without a message.
     */
    final void copyDownFile(String videoPath) {
        AppExecutors.getInstance().diskIO().execute(() -> {
            if (FileUtils.fileCopy(new File(videoPath), new File(mSavePath))) {
                App.getConfig().config().sysMediaScanFile(mSavePath, true);
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLong("已保存到" + mSavePath);
                        if (mDownOriginalIv != null) {
                            mDownOriginalIv.setImageResource(R.drawable.chat_icon_downed);
                        }
                    }
                });
            }
            AppExecutors.getInstance().mainThread().execute(() -> closeLoginDialog());
        });
    }

    private void initListener() {
        mDownOriginalIv.setOnClickListener(v -> {
            // Without a message element mDownPath stays null, so the button does nothing.
            if (mDownPath == null) return;

            //已经下载过了, 判断是否已经下载, 如果已经下载直接显示
            if (FileUtils.fileExists(mSavePath)) {
                ToastUtils.showLong("已保存到" + mSavePath);
                return;
            }
            //检查存储权限
            PhotoViewActivity.checkStoragePermission(this, () -> {
                // The save path is derived again from mDownPath once storage permission has been
                // granted.
                mSavePath = App.getConfig().config().getSavePath(mDownPath, true);

                // The dialog opens before the branches so both the copy path and the download path
                // have a dialog to close.
                showLoginDialog(this);

                // A playable local file, whichever of the three candidates it was, is reused as
                // the copy source without downloading.
                if (FileUtils.fileExists(mPlayPath)) {  //播放的路径存在
                    copyDownFile(mPlayPath);
                } else {
                    File file = new File(mDownPath);
                    if (!file.exists()) {
                        //不存在的时候需要下载
                        mVideoElem.downloadVideo(mDownPath, new V2TIMDownloadCallback() {
                            @Override
                            public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                                TUIKitLog.i("downloadVideo progress current:", progressInfo.getCurrentSize() + ", total:" + progressInfo.getTotalSize());
                                if (mLoginDialog != null) {
                                    // Percentage of bytes received; for example 512 of 2048 bytes
                                    // gives 0.25 × 100 = 25.
                                    int progress = (int) (progressInfo.getCurrentSize() * 1.0f / progressInfo.getTotalSize() * 100);
                                    mLoginDialog.setMessage("已下载" + progress + "%，请稍候...");
                                }
                            }

                            @Override
                            public void onError(int code, String msg) {
                                // A failed download closes the dialog here, because copyDownFile,
                                // which normally closes it, is never reached.
                                closeLoginDialog();
                                ToastUtils.showShort("下载失败");
                            }

                            @Override
                            public void onSuccess() {
                                copyDownFile(file.getPath());
                            }
                        });
                    } else {
                        copyDownFile(file.getPath());
                    }
                }
            });
        });
    }

    /**
     * Looks up views, resolves paths, wires the controller, loads a thumbnail, starts playback and
     * sets the save icon; onCreate calls it after setContentView so findViewById can resolve the
     * views.
     */
    private void initView() {
        mVideoView = (ZVideoView) findViewById(R.id.video_play_view);
        mDownOriginalIv = (ImageView) findViewById(R.id.down_original);

        String imagePath = getIntent().getStringExtra("camera_image_path");
        Uri videoPath = getIntent().getParcelableExtra("camera_video_path");

        if (mVideoElem != null) {
            // The download file is named by the video UUID inside the SDK download directory, and
            // the save path is derived from that file path.
            mDownPath = TUIKitConstants.VIDEO_DOWNLOAD_DIR + mVideoElem.getVideoUUID();
            mSavePath = App.getConfig().config().getSavePath(mDownPath, true);
        }

        String path = FileUtil.getPathFromUri(videoPath);

        // Playback prefers the file the intent points at, then the SDK download, then the saved
        // copy; if none exists mPlayPath stays null.
        if (FileUtils.fileExists(path)) {
            mPlayPath = path;
        } else if (FileUtils.fileExists(mDownPath)) {
            mPlayPath = mDownPath;
        } else if (FileUtils.fileExists(mSavePath)) {
            mPlayPath = mSavePath;
        }

        mVideoController = new StandardVideoController(this);
        mVideoController.setOnVideoBackListener(() -> finish());
        mVideoController.setFullBtnVisible(false);
        mVideoController.setCenterPauseBtnVisible(false);
        mVideoController.setBottomPauseBtnVisible(true);

        mVideoView.setController(mVideoController);

        // An explicit thumbnail from the intent wins over the message snapshot, which is fetched
        // asynchronously and skipped once onDestroy has nulled the controller.
        if (!StringUtils.isEmpty(imagePath)) {
            Glide.with(this)
                    .load(imagePath)
                    .into(mVideoController.getThumbImage());

        } else if (mVideoElem != null) {
            mVideoElem.getSnapshotUrl(new V2TIMValueCallback<String>() {
                @Override
                public void onSuccess(String url) {
                    if (mVideoController != null) {
                        Glide.with(VideoViewActivity.this)
                                .load(url)
                                .into(mVideoController.getThumbImage());
                    }
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
        }

        // With no local file the remote URL is requested and wrapped by
        // MediaCacheServer.getProxyUrl before playback; an error leaves the player without a
        // source.
        if (FileUtils.fileExists(mPlayPath)) {
            playVideo(mPlayPath);
        } else if (mVideoElem != null) {
            mVideoElem.getVideoUrl(new V2TIMValueCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    playVideo(MediaCacheServer.getProxyUrl(s));
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }

        // The icon shows whether a saved copy already exists at mSavePath.
        if (FileUtils.fileExists(mSavePath)) {
            mDownOriginalIv.setImageResource(R.drawable.chat_icon_downed);
        } else {
            mDownOriginalIv.setImageResource(R.drawable.chat_icon_down);
        }
    }

    /**
     * Callbacks may arrive after the activity is gone, so playback starts only while it is not
     * destroyed; the view is then registered with VideoPlayerManger, which the lifecycle and back
     * handlers drive.
     */
    private void playVideo(String path) {
        if (!ActivityUtils.isDestroy(this)) {
            mVideoView.setVideoPath(path);
            mVideoView.start();
            VideoPlayerManger.getInstance().setVideoPlayer(mVideoView);
        }
    }

    public void closeLoginDialog() {
        if (ActivityUtils.isDestroy(this)) return;
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            // The field is cleared before dismissing so a later showLoginDialog creates a new
            // dialog rather than reusing the dismissed one.
            ProgressDialog dialog = mLoginDialog;
            mLoginDialog = null;
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The player manager may consume the back press; only otherwise does the activity close.
        if (VideoPlayerManger.getInstance().onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TUIKitLog.i(TAG, "onCreate start");
        // requestWindowFeature has to precede setContentView, so the title bar is removed first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_view);

        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // The registered player is released before the activity is torn down.
        VideoPlayerManger.getInstance().releaseVideoPlayer();
        super.onDestroy();

        mVideoController = null;
        mVideoElem = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoPlayerManger.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoPlayerManger.getInstance().onResume();
    }

    /**
     * Creates the non-cancelable dialog once and shows it if hidden, so repeated calls during a
     * save keep a single dialog on screen.
     */
    public void showLoginDialog(Activity activity) {
        if (ActivityUtils.isDestroy(activity)) return;
        if (mLoginDialog == null) {
            mLoginDialog = new ProgressDialog(activity);
            mLoginDialog.setCancelable(false);
            mLoginDialog.setIndeterminate(false);
            mLoginDialog.setTitle("");
            mLoginDialog.setMessage("下载中，请稍候...");
        }
        if (!mLoginDialog.isShowing()) {
            mLoginDialog.show();
        }
    }
}
