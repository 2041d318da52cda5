/*
 * Binds wallpaper and video thumbnails from three kinds of list source, mapping VideoData and
 * WallpaperData items to a thumbnail URL, a new badge, an original badge and a video badge. The
 * four-argument convert handles the payload posted by notifyPayloadUpdateNewMessage, which
 * refreshes only the new badge. Other payloads defer to the base adapter for a full bind.
 */
package com.soldaren.wallpaper.adapter;

import android.app.Activity;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.OriginWallpaperList;
import com.soldaren.wallpaper.list.SearchWallpaperListV2;
import com.soldaren.wallpaper.list.WallpaperList;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.utils.CommonUtils;

import java.util.List;

public class WallpaperListAdapter extends CommonAdapter<BaseData> {
    /**
     * Private, so within this file only notifyPayloadUpdateNewMessage posts it.
     */
    private static final String PAYLOAD_UPDATE_NEW_MESSAGE = "payload_update_new_message";
    /**
     * Only the OriginWallpaperList constructor clears it, which hides the original badge on every
     * row of that adapter.
     */
    private boolean showOriginLogo = true;

    public WallpaperListAdapter(Activity activity, WallpaperList rd) {
        super(activity, rd, R.layout.wallpaperdd_item_video_list);
    }

    public void notifyPayloadUpdateNewMessage(int position) {
        // Passes the tag to the base adapter's notify for one position; the four-argument convert
        // then toggles only the new badge.
        notifyDataItemChanged(position, PAYLOAD_UPDATE_NEW_MESSAGE);
    }

    @Override
    protected void convert(ViewHolder holder, BaseData data, int position, List<Object> payloads) {
        // The first payload is cast to String, so it must be a String or null; null fails
        // equalsIgnoreCase and leads to a full bind. On a match, videos treat isnew == 1 as new,
        // wallpapers use their boolean flag, and other types leave the badge as it is.
        if (payloads != null && payloads.size() > 0 && PAYLOAD_UPDATE_NEW_MESSAGE.equalsIgnoreCase((String) payloads.get(0))) {
            if(data instanceof VideoData) {
                holder.setVisible(R.id.new_iv, ((VideoData) data).isnew == 1);
            } else if(data instanceof WallpaperData) {
                holder.setVisible(R.id.new_iv, ((WallpaperData) data).isnew);
            }
            return;
        }
        super.convert(holder, data, position, payloads);
    }

    public WallpaperListAdapter(Activity activity, OriginWallpaperList rd) {
        super(activity, rd, R.layout.wallpaperdd_item_video_list);
        showOriginLogo = false;
    }

    public WallpaperListAdapter(Activity activity, SearchWallpaperListV2 list) {
        super(activity, list, R.layout.wallpaperdd_item_video_list);
    }

    @Override
    protected void convert(ViewHolder holder, BaseData data, int position) {
        if(data == null) {
            return;
        }

        // The two types store their flags differently: VideoData keeps isnew as an int where 1
        // means new and uses thumb_url, while WallpaperData keeps a boolean and uses thumblink.
        // Only videos get the video badge, and any other type returns before a view is touched.
        boolean isNew = false, showVideoLogo = false, isOriginWallpaper = false;
        String thumbUrl = "";
        if(data instanceof VideoData) {
            VideoData videoData = (VideoData)data;
            isNew = videoData.isnew == 1;
            isOriginWallpaper = videoData.original;
            thumbUrl = videoData.thumb_url;
            showVideoLogo = true;
        } else if(data instanceof WallpaperData) {
            WallpaperData wallpaperData = (WallpaperData)data;
            isNew = wallpaperData.isnew;
            isOriginWallpaper = wallpaperData.original;
            thumbUrl = wallpaperData.thumblink;
        } else {
            return;
        }

        // The original badge needs both the item's own flag and the adapter-wide showOriginLogo.
        holder.setVisible(R.id.origin_logo_iv, isOriginWallpaper && showOriginLogo);
        holder.setVisible(R.id.new_iv, isNew);
        holder.setVisible(R.id.video_logo_iv, showVideoLogo);

        // Thumbnails are drawn with the shared list corner radius from CommonUtils.
        GlideImageLoader.bindImage(mActivity, thumbUrl, holder.getView(R.id.image_iv), CommonUtils.getListRadius());
    }
}
