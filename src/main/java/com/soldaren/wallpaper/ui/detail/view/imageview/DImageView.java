/*
 * Shows one wallpaper as a zoomable image with a small animated spinner centred on top, and loads
 * it in three stages. loadImage records the wallpaper id as current, shows the spinner and, unless
 * asked to keep the current picture, sets a placeholder from the cached thumbnail or the app
 * default. LoadImageTask then picks the source on a shared thread pool: a local file, an unlocked
 * or self-uploaded original, or the regular url. loadImageUrl binds that source with Glide on the
 * main thread. The current id, dataId, is checked at every stage, so results for a wallpaper that
 * has since been replaced are dropped. A touch listener keeps an enclosing RecyclerView from
 * stealing gestures while the image is being pinched or panned.
 */
package com.soldaren.wallpaper.ui.detail.view.imageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.soldaren.common.AppExecutors;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.ui.view.imageview.TouchImageView;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.App;
import com.soldaren.wallpaper.manager.OriginManager;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.utils.ImageCacheUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DImageView extends RelativeLayout {
    static final String TAG = DImageView.class.getSimpleName();

    private Context context;
    private TouchImageView imageView;
    private ImageView loadingView;
    /**
     * Created lazily by the first instance's initViews and then shared by every DImageView, so
     * source selection for all instances runs on one cached thread pool.
     */
    private static Executor loadExecutor;
    /**
     * Written by loadImage and read by loadImageUrl, where it serves as Glide's placeholder, error
     * and fallback image, so a failed load leaves the thumbnail or default visible.
     */
    private Drawable placeholderDrawable;
    /**
     * Id of the most recently requested wallpaper; negative ids mean local wallpapers. Every
     * asynchronous step compares its own id against this and quits on mismatch.
     */
    private int dataId = 0;

    public DImageView(@NonNull Context context) {
        this(context, null);
    }

    public DImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Chooses the image source off the main thread, because the choice can involve a
     * file-existence check and an asynchronous original-URL lookup.
     */
    private class LoadImageTask implements Runnable {
        private WallpaperData wallpaper = null;
        private OnImageLoadListener listener = null;

        public LoadImageTask(WallpaperData wallpaper, OnImageLoadListener listener) {
            this.wallpaper = wallpaper;
            this.listener = listener;
        }

        public void run() {
            // If loadImage was called again for another wallpaper before this task ran, dataId no
            // longer matches and the task does nothing. For example, a wallpaper with id -3 takes
            // the local-path branch below.
            if (wallpaper != null && wallpaper.getDataid() == dataId) {
                // 本地壁纸
                if (wallpaper.getDataid() < 0) {
                    DDLog.d(TAG, "loadImage localPath: " + wallpaper.localPath);
                    loadImageUrl(wallpaper.getDataid(), wallpaper.localPath, listener);
                    return;
                }
                // 在线壁纸
                // 原图已解锁或为自己上传时优先加载原图
                if (wallpaper.original && (OriginManager.getInstance().isUnLocked(wallpaper.getDataid()) || (wallpaper.suid > 0 &&
                        wallpaper.suid == WallpaperLoginUtils.getInstance().getUserId()))) {
                    // Reached only when the wallpaper has an original that is unlocked or was
                    // uploaded by the logged-in user. The suid > 0 test stops an unset uploader id
                    // of 0 from matching. A copy already at localPath wins; otherwise the original
                    // URL is resolved asynchronously.
                    if (FileUtils.fileExists(wallpaper.localPath)) {
                        DDLog.d(TAG, "loadImage origin localPath: " + wallpaper.localPath);
                        loadImageUrl(wallpaper.getDataid(), wallpaper.localPath, listener);
                    } else {
                        OriginManager.getInstance().checkOriginalUrl(wallpaper, true, (dataId, url) -> {
                            // The callback's dataId parameter shadows the field, so the field is
                            // read through DImageView.this to drop answers that arrive after the
                            // user has moved on.
                            if (DImageView.this.dataId == dataId) {
                                DDLog.d(TAG, "loadImage origin url: " + url);
                                loadImageUrl(dataId, url, listener);
                            }
                        });
                    }
                } else {
                    // Default for online wallpapers whose original is not available to this user.
                    DDLog.d(TAG, "loadImage url: " + wallpaper.url);
                    loadImageUrl(wallpaper.getDataid(), wallpaper.url, listener);
                }
            }
        }
    }

    /**
     * Entry point for showing a wallpaper. A null wallpaper returns at once, leaving the spinner,
     * dataId and image unchanged. The listener reports the id that finished, so callers can ignore
     * late reports.
     */
    public void loadImage(WallpaperData wallpaper, boolean keepCurrent, OnImageLoadListener listener) {
        if (wallpaper == null) {
            return;
        }

        showLoading();

        DDLog.d(TAG, "loadImage id: " + wallpaper.getDataid());
        dataId = wallpaper.getDataid();

        // With keepCurrent true, the picture already on screen stays visible and
        // placeholderDrawable keeps its previous value until the new image replaces it.
        if (!keepCurrent) {
            // 设置placeholder图片
            placeholderDrawable = ImageCacheUtils.loadCacheDrawable(wallpaper.thumblink);
            if (placeholderDrawable == null) {
                placeholderDrawable = App.getLoadingDetailDrawable();
            }
            imageView.setImageDrawable(placeholderDrawable);
        }

        loadExecutor.execute(new LoadImageTask(wallpaper, listener));
    }

    public void resetZoom() {
        if (imageView != null) {
            imageView.resetZoom();
        }
    }

    public void setFitScale(boolean ifFitScale) {
        if (imageView != null) {
            imageView.setFitScale(ifFitScale);
        }
    }

    /**
     * Installs a tap handler that fires only on a confirmed single tap, so a double tap for
     * zooming does not also count as a click. A null listener returns early and leaves any earlier
     * handler in place.
     */
    public void setOnSingleClickListener(@Nullable View.OnClickListener listener) {
        if (imageView == null || listener == null) {
            return;
        }
        imageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    // The clicked view is passed as null, so receivers must not depend on the View
                    // argument.
                    listener.onClick(null);
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }

    public interface OnImageLoadListener {
        void onFail(int dataId);
        void onSuccess(int dataId);
    }

    /**
     * Binds the url into imageView. A null url returns silently: the spinner stays up and the
     * listener is not called.
     */
    private void loadImageUrl(int dataId, String url, OnImageLoadListener listener) {
        if (url == null || context == null || imageView == null) {
            return;
        }

        AppExecutors.getInstance().mainThread().execute(()-> {
            // Checked again on the main thread, because a newer loadImage may have run between the
            // background choice and this posted runnable.
            if (DImageView.this.dataId != dataId) {
                return;
            }
            try {
                if (placeholderDrawable == null) {
                    placeholderDrawable = App.getLoadingDetailDrawable();
                }
                // Caches the decoded resource on disk, and fits the whole image inside the view
                // before the TouchImageView zoom applies.
                RequestOptions options = new RequestOptions()
                        .error(placeholderDrawable)
                        .fallback(placeholderDrawable)
                        .placeholder(placeholderDrawable)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .fitCenter();
                // The id captured here travels with the listener, so completion reports name the
                // request that started it.
                GlideImageLoader.bindImage(context, url, imageView, options, new DetailImageLoadListener
                        (this, dataId, listener));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Package-private so DetailImageLoadListener can end the loading state; it also stops the
     * frame animation while hidden.
     */
    void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(INVISIBLE);
            Drawable drawable = loadingView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
            Drawable drawable = loadingView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // The image view is added first and fills the layout, so the 25 dp spinner added after it
        // draws on top. touchListener is already set here, because field initialisers run right
        // after super() and before initViews.
        imageView = new TouchImageView(context);
        imageView.setFitScale(true);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setOnTouchListener(touchListener);
        addView(imageView, layoutParams);

        loadingView = new ImageView(context);
        int size = (int) DensityUtils.dp2px(25);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(CENTER_IN_PARENT);
        loadingView.setImageResource(R.drawable.wallpaperdd_progress_animlist2);
        addView(loadingView, params);

        if (loadExecutor == null) {
            loadExecutor = Executors.newCachedThreadPool();
        }
    }

    /**
     * Lets TouchImageView keep a drag that the enclosing RecyclerView would otherwise take over as
     * a page scroll.
     */
    private final OnTouchListener touchListener = new OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            // Because && binds tighter than ||, this holds with two or more pointers (a pinch), or
            // when the zoomed image can still scroll both left and right.
            if (event.getPointerCount() >= 2 || imageView.canScrollHorizontally(1) && imageView.canScrollHorizontally(-1)) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Walks up the parent chain to the first RecyclerView; if none is found, p
                        // ends as null and nothing is requested.
                        ViewParent p = imageView.getParent();
                        while (!(p instanceof RecyclerView) && p != null) {
                            p = p.getParent();
                        }
                        if (p != null) {
                            p.requestDisallowInterceptTouchEvent(true);
                        }
                        // Returning false lets the event go on to the image view's own pan and
                        // zoom handling.
                        return false;
                    // When the gesture ends, the RecyclerView is allowed to intercept again, so
                    // normal paging resumes.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        p = imageView.getParent();
                        while (!(p instanceof RecyclerView) && p != null) {
                            p = p.getParent();
                        }
                        if (p != null) {
                            p.requestDisallowInterceptTouchEvent(false);
                        }
                }
            }
            return true;
        }
    };
}
