/*
 * Supplies the pages of a RecyclerView detail pager from a MelnodexList of BaseData, with ad pages
 * mixed in when a WallpaperDrawAd is created at construction. Adapter positions map to list
 * positions by subtracting the ad slots before them, so getItemCount, getItemViewType and
 * getListData all change with whether drawAd exists. Binding only preloads content. The host must
 * call pageSelect when a page becomes current and pageRelease when it leaves; pageSelect records
 * the page, stops the previous video, wires clicks and starts video playback or ad display. As a
 * lifecycle observer it forwards pause and resume to the current video and frees everything on
 * destroy.
 */
package com.soldaren.wallpaper.ui.detail;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soldaren.common.ad.EAdSource;
import com.soldaren.common.ad.adutil.IADUtils;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.ad.drawad.WallpaperDrawAd;
import com.soldaren.wallpaper.ad.nativead.AbsNativeAd;
import com.soldaren.wallpaper.data.global.GlobalData;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.detail.holder.AdViewHolder;
import com.soldaren.wallpaper.ui.detail.holder.ImageViewHolder;
import com.soldaren.wallpaper.ui.detail.holder.VideoViewHolder;
import com.soldaren.wallpaper.ui.detail.view.imageview.DImageView;
import com.soldaren.wallpaper.ui.detail.view.videoplayer.AliVideoView;
import com.soldaren.wallpaper.ui.detail.view.videoplayer.DVideoView;
import com.soldaren.wallpaper.ui.detail.view.videoplayer.IVideoPlayer;
import com.soldaren.wallpaper.ui.detail.view.videoplayer.SystemVideoView;

import java.util.Arrays;
import java.util.Iterator;

public class WpDetailPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LifecycleObserver {
    private static final String TAG = WpDetailPagerAdapter.class.getSimpleName();
    /**
     * These view types are returned by getItemViewType and matched in onCreateViewHolder; a non-ad
     * position whose data is neither WallpaperData nor VideoData yields 0, which matches none of
     * them.
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_AD = 3;

    private Context context;
    /**
     * One player is created lazily on the first selected video page and then handed to every later
     * video view; only destroy releases it.
     */
    private IVideoPlayer videoPlayer;
    private MelnodexList<BaseData> dataList;
    /**
     * The holder and position last passed to pageSelect; reloadCurrentPage replays them.
     */
    private RecyclerView.ViewHolder currentHolder;
    private int curPosition = 0;
    /**
     * The video view of the selected page; releaseVideoView stops it before another page takes
     * over, so only one view is driven at a time.
     */
    private DVideoView currentVideoView;
    /**
     * Read only when ImageViewHolder.create runs, so a change affects holders created afterwards,
     * not ones already built.
     */
    private boolean fitScale = true;

    private DImageView.OnImageLoadListener imageLoadListener;
    private DVideoView.OnVideoPlayListener videoPlayListener;

    private OnSingleClickListener singleClickListener;

    /**
     * Stays null when fetchAd is false, which switches off every ad-slot calculation below.
     */
    private WallpaperDrawAd drawAd;

    /**
     * The Activity type matters because pageSelect casts context back to Activity for showDrawAd.
     */
    public WpDetailPagerAdapter(Activity context, MelnodexList<BaseData> data, boolean fetchAd) {
        this.context = context;
        dataList = data;
        initDrawAd(fetchAd);
    }


    private IVideoPlayer createVideoPlayer() {
        // Reads the server-set "video_player" value, defaulting to the Ali player name; a
        // case-insensitive match picks AliVideoView and any other value picks SystemVideoView,
        // both built on the application context rather than the Activity.
        final String player = ServerConfig.getString("video_player", GlobalData.VideoPlayer.Ali.getPlayer());
        DDLog.d(TAG, "video_player == " + player);

        if (StringUtils.equalsIgnoreCase(GlobalData.VideoPlayer.Ali.getPlayer(), player)) {
            return new AliVideoView(context.getApplicationContext());
        } else {
            return new SystemVideoView(context.getApplicationContext());
        }
    }

    private void releaseVideoView() {
        if (null != currentVideoView) {
            currentVideoView.stop();
            currentVideoView = null;
        }
    }

    /**
     * Converts an adapter position to a list position. For example, if drawAd.frontAdNum(5, 1)
     * returns 1, adapter position 5 reads list item 4; ad positions return null.
     */
    private BaseData getListData(int pos) {
        if (dataList == null) {
            return null;
        }
        if (null == drawAd) {
            return dataList.getListData(pos);
        }

        if (isAdPos(pos)) {
            return null;
        } else {
            return dataList.getListData(pos - drawAd.frontAdNum(pos, 1));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // Once dataList is null, getItemCount reports 0 and getListData returns null for every
        // position.
        dataList = null;
        context = null;
        currentHolder = null;
        curPosition = 0;
        imageLoadListener = null;
        videoPlayListener = null;
        singleClickListener = null;
        // The current view is stopped first, then the shared player that was handed to it is
        // released.
        releaseVideoView();
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }

        if (drawAd != null) {
            drawAd.onDestroy();
            drawAd = null;
        }
    }

    /**
     * Returns how many ad slots lie before an adapter position, so a caller can get the list index
     * as pos minus this value; 0 when ads are off.
     */
    public int frontAdNum(int pos) {
        if (null != drawAd) {
            return drawAd.frontAdNum(pos, 1);
        }
        return 0;
    }

    /**
     * The list-position counterpart of frontAdNum, also 0 when ads are off.
     */
    public int frontAdNumForListPos(int pos) {
        if (null != drawAd) {
            return drawAd.frontAdNumForListPos(pos, 1);
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        if (dataList == null) {
            return 0;
        }
        if (drawAd == null) {
            return dataList.getListSize();
        } else {
            // Page count is list size plus the ad slots that size allows; with 10 items and
            // getAdCount returning 2, the pager shows 12 pages.
            return drawAd.getAdCount(dataList.getListSize(), 1) + dataList.getListSize();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The ad check comes first because getListData returns null at ad positions.
        if (isAdPos(position)) {
            return TYPE_AD;
        } else {
            BaseData data = getListData(position);
            if (data instanceof WallpaperData) {
                return TYPE_IMAGE;
            } else if (data instanceof VideoData) {
                return TYPE_VIDEO;
            }
        }
        return 0;
    }

    public boolean isAdPos(int pos) {
        return (null != drawAd) && drawAd.isAdPos(pos, 1);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding only preloads; click wiring, playback and ad display wait for pageSelect.
        preloadPage(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DDLog.d(TAG, "onCreateViewHolder: viewType = " + viewType);
        if (viewType == TYPE_IMAGE) {
            return ImageViewHolder.create(context, parent, fitScale);
        } else if (viewType == TYPE_VIDEO) {
            return VideoViewHolder.create(context, parent);
        } else if (viewType == TYPE_AD) {
            return AdViewHolder.create(context, parent);
        }
        return null;
    }

    public void pageRelease(View view, int position) {
        if (view == null) {
            return;
        }
        // The holder is read from the view's tag; a view without one is ignored.
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) view.getTag();
        if (holder == null) {
            return;
        }
        if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).release();
        } else if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).release();
        } else if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).release();
        }
    }

    public void pageSelect(View view, int position) {
        DDLog.d(TAG, "pageSelect: position = " + position);
        if (view == null) {
            return;
        }
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) view.getTag();
        if (holder == null) {
            return;
        }
        // Recorded before the type checks, so reloadCurrentPage has a page to replay even when a
        // later check returns early.
        currentHolder = holder;
        curPosition = position;
        releaseVideoView();     // 释放其他的视频播放

        if (holder instanceof ImageViewHolder) {
            DImageView imageView = ((ImageViewHolder) holder).mImageView;
            if (imageView == null) {
                return;
            }
            // The listener field is read at click time, so a listener set after selection still
            // receives the tap.
            imageView.setOnSingleClickListener(v -> {
                if (singleClickListener != null) {
                    singleClickListener.onClick();
                }
            });
        } else if (holder instanceof VideoViewHolder) {
            DVideoView videoView = ((VideoViewHolder) holder).mVideoView;
            if (videoView == null) {
                return;
            }
            currentVideoView = videoView;
            videoView.setOnClickListener(v -> {
                if (singleClickListener != null) {
                    singleClickListener.onClick();
                }
            });

            // A non-VideoData item leaves the view registered as current with click handling, but
            // nothing is loaded into it.
            BaseData data = getListData(position);
            if (!(data instanceof VideoData)) {
                return;
            }

            if (videoPlayer == null) {
                videoPlayer = createVideoPlayer();
            }

            videoView.setVideoPlayer(videoPlayer);
            videoView.setOnVideoPlayListener(videoPlayListener);
            videoView.loadVideo((VideoData) data);
        } else if (holder instanceof AdViewHolder) {
            FrameLayout container = ((AdViewHolder) holder).mContainer;
            if (null != drawAd && null != container) {
                // The ad is shown for the adapter position, not a list position.
                drawAd.showDrawAd((Activity)context, container, position);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        if (currentVideoView != null) {
            currentVideoView.onPause();
        }
    }

    public void playVideo() {
        if (currentVideoView != null) {
            currentVideoView.play();
        }
    }

    public void reloadCurrentPage() {
        // An image page is preloaded again with true where binding passes false; a video page
        // reruns pageSelect, which stops the current video and loads it again.
        if (currentHolder instanceof ImageViewHolder) {
            ((ImageViewHolder) currentHolder).preload(getListData(curPosition), true, imageLoadListener);
        } else if (currentHolder instanceof VideoViewHolder) {
            pageSelect(currentHolder.itemView, curPosition);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        if (currentVideoView != null) {
            currentVideoView.onResume();
        }
        if (drawAd != null) {
            drawAd.onResume();
        }
    }

    public void setFitScale(boolean fit) {
        fitScale = fit;
    }

    public void setOnImageLoadListener(DImageView.OnImageLoadListener listener) {
        imageLoadListener = listener;
    }

    public void setOnSingleClickListener(OnSingleClickListener listener) {
        singleClickListener = listener;
    }

    public void setOnVideoPlayListener(DVideoView.OnVideoPlayListener listener) {
        videoPlayListener = listener;
    }

    //========================== private methods ==========================//

    private void initDrawAd(boolean fetchAd) {
        // Without fetchAd, drawAd stays null and the pager has no ad pages.
        if (!fetchAd) {
            return;
        }

        // 初始化广告信息
        drawAd = new WallpaperDrawAd("\u58c1\u7eb8\u5c55\u793a\u9875\u9762");
        // For each ad source, the draw-ad size is set before initDrawAd, and utilities that report
        // an earlier init are skipped.
        Iterator iterator = Arrays.asList(drawAd.getAdSource()).iterator();
        while (iterator.hasNext()) {
            EAdSource source = (EAdSource) iterator.next();
            IADUtils adUtil = drawAd.getADUtil(source);
            if (null != adUtil && !adUtil.hasInitDrawAd()) {
                adUtil.setDrawAdSize(drawAd.getAdSize());
                adUtil.initDrawAd();
            }
        }
    }

    private void preloadPage(RecyclerView.ViewHolder holder, int position) {
        DDLog.d(TAG, "pagePreload: position = " + position);
        // Holders of any other type are not preloaded.
        if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).preload(getListData(position), false, imageLoadListener);
        } else if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).preload(getListData(position));
        } else if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).preload();
        }
    }

    //============================== define ==============================//
    public interface OnSingleClickListener {
        /**
         * Called on a single tap on an image page or a click on a video page.
         */
        void onClick();
    }

}
