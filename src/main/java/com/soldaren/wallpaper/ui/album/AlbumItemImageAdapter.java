/*
 * Horizontal preview strip inside an album card. setData collects the album's twelve thumbnail
 * fields in order, keeps only the non-empty ones, remembers the album id and refreshes the whole
 * strip. Each cell loads its URL with the list corner radius. A click reports the tapped preview
 * position together with the stored album id to the listener.
 */
package com.soldaren.wallpaper.ui.album;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.AlbumData;
import com.soldaren.wallpaper.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 套图卡片里横向的预览图（AlbumData 的 thumblink1..12 中非空的几张）
 */
public class AlbumItemImageAdapter extends RecyclerView.Adapter<AlbumItemImageAdapter.ImageHolder> {
    private final Activity activity;
    private final List<String> thumbs = new ArrayList<>();
    private int albumId;
    private OnItemClickListener itemClickListener;

    public AlbumItemImageAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(AlbumData album) {
        thumbs.clear();
        // A null album clears the strip and sets the id to 0.
        albumId = album == null ? 0 : album.getDataid();
        if (album != null) {
            // The order is fixed from thumblink1 to thumblink12 and empty links are dropped, so if
            // thumblink2 is empty the third link shows at position 1; click positions count only
            // non-empty links.
            String[] links = {album.thumblink1, album.thumblink2, album.thumblink3, album.thumblink4,
                    album.thumblink5, album.thumblink6, album.thumblink7, album.thumblink8,
                    album.thumblink9, album.thumblink10, album.thumblink11, album.thumblink12};
            for (String link : links) {
                if (!StringUtils.isEmpty(link)) {
                    thumbs.add(link);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return thumbs.size();
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaperdd_item_album_image, parent, false);
        ImageHolder holder = new ImageHolder(view);
        // The listener is set once per holder; the position is read at click time through
        // getAdapterPosition, so it stays correct after rebinding, and NO_POSITION is ignored.
        // albumId is also read at click time, so it is always the album from the latest setData.
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(v, holder, position, albumId);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        GlideImageLoader.bindImage(activity, thumbs.get(position), holder.imageView, CommonUtils.getListRadius());
    }

    public interface OnItemClickListener {
        /**
         * @param position 第几张预览图
         * @param dataID   套图 id
         */
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position, int dataID);
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_iv);
        }
    }
}
