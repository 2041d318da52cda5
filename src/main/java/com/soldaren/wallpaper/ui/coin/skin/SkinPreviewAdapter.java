/*
 * Pages through skin preview images, one page per thumbnail URL. The constructor pairs each
 * thumbnail with the full URL at the same index and builds WallpaperData items kept in mediaList.
 * instantiateItem inflates a page that shows the thumbnail. Tapping the page hands the whole list
 * and the tapped position to CommonMediaClickListener with preview turned off.
 */
package com.soldaren.wallpaper.ui.coin.skin;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.listeners.CommonMediaClickListener;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤预览
 */

public class SkinPreviewAdapter extends PagerAdapter {
    private Activity activity = null;
    private List<String> thumbnailUrls = null;
    private ArrayList<BaseData> mediaList = null;

    /**
     * 皮肤预览
     *
     * @param fullUrls  皮肤详情地址
     * @param thumbUrls 皮肤缩略图地址
     */
    public SkinPreviewAdapter(Activity activity, List<String> fullUrls, List<String> thumbUrls) {
        this.activity = activity;
        this.thumbnailUrls = thumbUrls;
        mediaList = new ArrayList<>();
        // Thumbnails set the page count, so a null or empty thumbnail list gives zero pages
        // whatever fullUrls holds.
        if (!ListUtils.isEmpty(thumbnailUrls)) {
            for (int i = 0; i < thumbnailUrls.size(); i++) {
                String thumbUrl = thumbnailUrls.get(i);
                // Falls back to the thumbnail when fullUrls is null or shorter. For example, 3
                // thumbnails and 2 full URLs make the third item use its thumbnail for both.
                String fullUrl = thumbUrl;
                if (fullUrls != null && i < fullUrls.size()) {
                    fullUrl = fullUrls.get(i);
                }

                WallpaperData item = new WallpaperData();
                // Items built from bare URLs carry no server id, so the object's own hash code is
                // used as one.
                item.setDataid(item.hashCode());
                item.url = fullUrl;
                item.localPath = item.url;
                item.thumblink = thumbUrl;
                mediaList.add(item);
            }
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mediaList != null ? mediaList.size() : 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = View.inflate(container.getContext(), R.layout.wallpaperdd_item_skin_detail_preview, null);
        // The guard keeps an out-of-range position from indexing the lists. The inflated page is
        // still added and returned, so the pager always receives a view.
        if (mediaList != null && position < mediaList.size()) {
            ImageView imageView = view.findViewById(R.id.imageView);
            String thumblink = thumbnailUrls.get(position);
            GlideImageLoader.bindImage(BaseApplication.getContext(), thumblink, imageView, CommonUtils.getListRadius());
            imageView.setOnClickListener((v) -> {
                new CommonMediaClickListener().setPreview(false).onMediaClick(activity, position, mediaList);
            });
        }
        // The page view itself is the key object, which isViewFromObject compares and destroyItem
        // removes.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
