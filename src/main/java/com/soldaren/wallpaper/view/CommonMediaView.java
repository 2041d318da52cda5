/*
 * Displays one list cell for a wallpaper or a video. It inflates a thumbnail, a check icon over a
 * mark background, and new, video and original badges. convert picks the badge flags and thumbnail
 * URL from the runtime type of the data and loads the image through GlideImageLoader with the
 * shared list corner radius; other BaseData types leave the cell as it was. updateCheckState
 * toggles the edit overlay. All visibility changes go through setViewVisible, which ignores
 * missing views.
 */
package com.soldaren.wallpaper.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.utils.CommonUtils;

public class CommonMediaView extends RelativeLayout {
    private ImageView image;
    private ImageView checkIcon;
    private View markBackground;
    private ImageView newLogo;
    private ImageView videoLogo;
    private ImageView originLogo;


    public CommonMediaView(Context context) {
        this(context, null);
    }

    public CommonMediaView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonMediaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.wallpaperdd_view_topic_type_media, this);
        bindViews();
    }

    private void bindViews() {
        image = findViewById(R.id.image_iv);
        checkIcon = findViewById(R.id.check_iv);
        markBackground = findViewById(R.id.mark_bg_fl);
        newLogo = findViewById(R.id.new_iv);
        videoLogo = findViewById(R.id.video_logo_iv);
        originLogo = findViewById(R.id.origin_logo_iv);
    }

    public void convert(BaseData data) {
        if (data instanceof VideoData) {
            VideoData videoData = (VideoData) data;
            // Video data stores the new flag as an int, where only 1 shows the badge. Wallpaper
            // data uses a boolean.
            setViewVisible(newLogo, videoData.isnew == 1);
            setViewVisible(originLogo, videoData.original);
            setViewVisible(videoLogo, true);
            GlideImageLoader.bindImage(getContext(), videoData.thumb_url,
                    image, CommonUtils.getListRadius());
        } else if (data instanceof WallpaperData) {
            WallpaperData wallpaperData = (WallpaperData) data;
            setViewVisible(newLogo, wallpaperData.isnew);
            setViewVisible(originLogo, wallpaperData.original);
            setViewVisible(videoLogo, false);
            GlideImageLoader.bindImage(getContext(), wallpaperData.thumblink,
                    image, CommonUtils.getListRadius());
        }
    }

    public void setNewLogoVisible(boolean visible) {
        setViewVisible(newLogo, visible);
    }

    /**
     * In edit mode the icon's selected state shows whether the item is checked. Outside edit mode
     * both views are hidden and the selected state is left as it was.
     */
    public void updateCheckState(boolean isEdit, boolean isCheck) {
        if (isEdit) {
            checkIcon.setSelected(isCheck);
            setViewVisible(markBackground, true);
            setViewVisible(checkIcon, true);
        } else {
            setViewVisible(markBackground, false);
            setViewVisible(checkIcon, false);
        }
    }

    /**
     * Hiding uses GONE, so hidden badges take no space. Visibility is set only when it would
     * change. A view that is INVISIBLE stays INVISIBLE when asked to hide, because only a VISIBLE
     * view is switched to GONE.
     */
    private void setViewVisible(View view, boolean isVisible) {
        if (view == null) {
            return;
        }

        if (isVisible) {
            if (view.getVisibility() != VISIBLE) {
                view.setVisibility(VISIBLE);
            }
        } else {
            if (view.getVisibility() == VISIBLE) {
                view.setVisibility(GONE);
            }
        }
    }

}
