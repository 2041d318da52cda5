/*
 * Shows a full-screen bottom sheet that lists share channels in a four-column grid and reports the
 * one the user taps. A Builder holds the activity, the channel list and the listener, and
 * showPopup reads them to inflate the layout, attach a BaseMediaAdapter subclass and show the
 * window over the activity content. slideAnimate moves the grid up or down by 160dp while fading a
 * black backdrop, and it dismisses the window only when a downward slide ends.
 */
package com.soldaren.wallpaper.view.popup;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soldaren.common.share.ShareMedia;
import com.soldaren.common.ui.view.recycler.FixGridLayoutManager;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.utils.CommonUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 底部分享渠道选择弹框
 */
public class UpgradePopupWindow extends PopupWindow {

    /**
     * Set once by the constructor; showPopup and the adapter's click handler read the activity,
     * channels and listener from it.
     */
    Builder builder;

    public static class Builder {

        private Activity activity;
        private ShareMedia[] mediaList;
        OnMediaSelectListener mediaSelectListener;

        public Builder(@NonNull Activity activity) {
            // The default order fills exactly one row of the four-column grid; setMediaList
            // replaces the whole list.
            mediaList = new ShareMedia[]{
                    ShareMedia.QZONE,
                    ShareMedia.QQ,
                    ShareMedia.WEIXIN_CIRCLE,
                    ShareMedia.WEIXIN
            };
            this.activity = activity;
        }

        public UpgradePopupWindow build() {
            return new UpgradePopupWindow(this);
        }

        /**
         * Calling this with no arguments gives an empty grid, and more than four channels wrap
         * onto further rows.
         */
        public Builder setMediaList(ShareMedia... mediaList) {
            this.mediaList = mediaList;
            return this;
        }

        public Builder setOnMediaSelectListener(OnMediaSelectListener listener) {
            this.mediaSelectListener = listener;
            return this;
        }

        /**
         * Each call builds and shows a new window instance.
         */
        public void show() {
            build().showPopup();
        }
    }

    public interface OnMediaSelectListener {
        void onMediaSelect(UpgradePopupWindow popupWindow, ShareMedia media);
    }

    private UpgradePopupWindow(Builder builder) {
        this.builder = builder;
    }

    /**
     * Returns without showing anything when there is no activity, because both inflation and the
     * anchor view need one.
     */
    private void showPopup() {
        if (builder == null || builder.activity == null) {
            return;
        }

        final View popupView = View.inflate(builder.activity, R.layout.wallpaperdd_bottom_share_popupwindow, null);
        final RecyclerView mediaRecycler = (RecyclerView) popupView.findViewById(R.id.media_rv);
        mediaRecycler.setLayoutManager(new FixGridLayoutManager(builder.activity, 4));
        mediaRecycler.setAdapter(new BaseMediaAdapter(builder.activity, Arrays.asList(builder.mediaList)) {
            @Override
            protected void onMediaClick(ShareMedia media) {
                // A tap reports the channel and slides the sheet away only when a listener is set;
                // with no listener the tap does nothing and the sheet stays open.
                if (builder.mediaSelectListener != null) {
                    builder.mediaSelectListener.onMediaSelect(UpgradePopupWindow.this, media);
                    slideAnimate(false, mediaRecycler, popupView);
                }
            }
        });

        // The upward slide starts here, before the window is shown, so the grid rises from 160dp
        // below while the backdrop darkens.
        slideAnimate(true, mediaRecycler, popupView);
        // Tapping the backdrop starts the downward slide; the window is dismissed in slideAnimate
        // when that slide finishes.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideAnimate(false, mediaRecycler, popupView);
            }
        });
        setContentView(popupView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(false);
        // With a background drawable set, the focusable popup handles the back key itself and
        // dismisses at once, without the slide-down animation.
        setBackgroundDrawable(new ColorDrawable());

        // The anchor is the activity's content view with bottom gravity; because the window is
        // match-parent in both directions, it covers that whole area.
        showAtLocation((View) builder.activity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    /**
     * When isUp is true the grid moves from 160dp below up to its place, and when it is false it
     * moves back down; both run for 400ms, easing in and out.
     */
    final void slideAnimate(boolean isUp, final View recyclerView, final View backgroundView) {
        ObjectAnimator slideAnimate;
        if (isUp) {
            slideAnimate = ObjectAnimator.ofFloat(recyclerView, "translationY",
                    CommonUtils.dip2px(160f), 0);
        } else {
            slideAnimate = ObjectAnimator.ofFloat(recyclerView, "translationY",
                    0, CommonUtils.dip2px(160f));
        }

        slideAnimate.setDuration(400);
        slideAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // alpha : 0.4f~ 1.0f
                float value = (float) animation.getAnimatedValue() / CommonUtils.dip2px(160f) * 0.6f + 0.4f;
                // value maps a translation of 0 to 160dp onto 0.4 to 1.0, and the alpha is 255 -
                // value*255. At 0 this gives 153, about 60% black; at 80dp value is 0.7 and the
                // alpha is 76; at 160dp the backdrop is clear.
                int color = Color.argb((int) (255 - value * 255), 0, 0, 0);
                backgroundView.setBackgroundColor(color);

                // Dismisses on the frame whose translation equals exactly 160dp, the end value of
                // a downward slide; an upward slide starts at that same value, which is why isUp
                // is checked.
                if (isUp == false && Float.compare((float)animation.getAnimatedValue(), CommonUtils.dip2px(160f)) == 0) {
                    UpgradePopupWindow.this.dismiss();
                }
            }
        });

        slideAnimate.start();
    }

    //==============================================================================================
    // Adapter
    //==============================================================================================

    abstract class BaseMediaAdapter extends RecyclerView.Adapter<BaseMediaAdapter.MediaViewHolder> {

        private Activity activity;
        private List<ShareMedia> mediaList;

        /**
         * The class is abstract so that each popup supplies onMediaClick itself; positions and the
         * item count come straight from the given list.
         */
        public BaseMediaAdapter(Activity activity, List<ShareMedia> mediaList) {
            this.activity = activity;
            this.mediaList = mediaList;
        }

        @Override
        public void onBindViewHolder(MediaViewHolder holder, int position) {
            // Only these four media set a title and an icon; for any other value the holder's
            // views are left unchanged.
            final ShareMedia media = mediaList.get(position);

            switch (media) {
                case QQ:
                    holder.titleView.setText("QQ好友");
                    holder.iconView.setImageResource(R.drawable.wallpaperdd_icon_share_qq);
                    break;

                case QZONE:
                    holder.titleView.setText("QQ空间");
                    holder.iconView.setImageResource(R.drawable.wallpaperdd_icon_share_qzone);
                    break;

                case WEIXIN:
                    holder.titleView.setText("微信好友");
                    holder.iconView.setImageResource(R.drawable.wallpaperdd_icon_share_weixin);
                    break;

                case WEIXIN_CIRCLE:
                    holder.titleView.setText("微信朋友圈");
                    holder.iconView.setImageResource(R.drawable.wallpaperdd_icon_share_weixin_circle);
                    break;
            }

            // The click handler captures the media at this position, so binding the holder again
            // replaces it with the new item's media.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMediaClick(media);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mediaList.size();
        }

        @Override
        public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item is inflated without a parent, so its layout params come from the layout
            // manager's defaults.
            View itemView = View.inflate(activity, R.layout.wallpaperdd_item_bottom_share_popupwindow, null);
            return new MediaViewHolder(itemView);
        }

        protected abstract void onMediaClick(ShareMedia media);

        class MediaViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView titleView;

            /**
             * The title and icon views are looked up once for each created holder, so every later
             * bind reuses them.
             */
            public MediaViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.title_tv);
                iconView = (ImageView) itemView.findViewById(R.id.icon_iv);
            }
        }
    }
}
