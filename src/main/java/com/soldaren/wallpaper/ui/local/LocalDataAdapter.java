/*
 * Grid adapter for local pictures and videos. addData() sorts each item into allDatas plus
 * videoDatas or picDatas. The justLookAtOneData filter in shownDatas() picks which list positions
 * refer to, so every bind, click and toggle goes through shownDatas(). In select mode the check
 * icon adds items to or removes them from selectDatas, the same list the page owns. Only that item
 * is rebound with the "check" payload, and the listener gets the item's index in allDatas.
 */
package com.soldaren.wallpaper.ui.local;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 本地图片/视频的九宫格。justLookAtOneData 为 12 时只显示视频，13 时只显示图片，其余显示全部；
 * 点击位置是当前显示列表中的位置。选择模式下右上角的勾选框增删 selectDatas（与页面共用同一个列表）。
 */
public class LocalDataAdapter extends RecyclerView.Adapter<LocalDataAdapter.LocalViewHolder> {
    /**
     * Payload that rebinds only the check icon, leaving the image load untouched.
     */
    private static final String PAYLOAD_CHECK = "check";

    private Activity activity;
    private final boolean selectMode;
    /**
     * The list passed in is kept as is, not copied, so toggles here change the caller's selection;
     * null gets a new private list.
     */
    private final ArrayList<BaseData> selectDatas;
    /**
     * A value of 0 or below means no limit.
     */
    private final int maxSelect;

    private final ArrayList<BaseData> allDatas = new ArrayList<>();
    private final ArrayList<BaseData> videoDatas = new ArrayList<>();
    private final ArrayList<BaseData> picDatas = new ArrayList<>();
    /**
     * 11 shows everything; the filter only changes through setJustLookAtOneData(), which redraws
     * the whole grid.
     */
    private int justLookAtOneData = 11;

    private AdapterView.OnItemClickListener itemClickListener;
    private OnSelectChangedListener selectChangedListener;

    public LocalDataAdapter(Activity activity, boolean selectMode, ArrayList<BaseData> selectDatas, int maxSelect) {
        this.activity = activity;
        this.selectMode = selectMode;
        this.selectDatas = selectDatas == null ? new ArrayList<>() : selectDatas;
        this.maxSelect = maxSelect;
    }

    public void setJustLookAtOneData(int justLookAtOneData) {
        this.justLookAtOneData = justLookAtOneData;
        notifyDataSetChanged();
    }

    public void setData(List<BaseData> datas) {
        allDatas.clear();
        videoDatas.clear();
        picDatas.clear();
        addData(datas);
    }

    public void addData(List<BaseData> datas) {
        if (datas != null) {
            for (BaseData data : datas) {
                allDatas.add(data);
                // Items that are neither VideoData nor WallpaperData go only into allDatas, so
                // they show only with the unfiltered view.
                if (data instanceof VideoData) {
                    videoDatas.add(data);
                } else if (data instanceof WallpaperData) {
                    picDatas.add(data);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<BaseData> getVideoDatas() {
        return videoDatas;
    }

    public ArrayList<BaseData> getPicDatas() {
        return picDatas;
    }

    private List<BaseData> shownDatas() {
        if (justLookAtOneData == 12) {
            return videoDatas;
        } else if (justLookAtOneData == 13) {
            return picDatas;
        }
        return allDatas;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        selectChangedListener = listener;
    }

    /**
     * After this, onBindViewHolder() stops loading images because activity is null.
     */
    public void destory() {
        activity = null;
        itemClickListener = null;
        selectChangedListener = null;
    }

    @Override
    public int getItemCount() {
        return shownDatas().size();
    }

    @NonNull
    @Override
    public LocalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaperdd_item_local_data, parent, false);
        LocalViewHolder holder = new LocalViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // NO_POSITION happens while the item is being removed or moved, and such clicks are
            // dropped. The shown-list position is passed as both position and id, with a null
            // parent.
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(null, v, position, position);
            }
        });
        holder.selectIv.setOnClickListener(v -> toggleSelect(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull LocalViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A pending check change updates only the icon; any other payload falls back to a full
        // bind.
        if (payloads.contains(PAYLOAD_CHECK)) {
            bindCheck(holder, shownDatas().get(position));
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull LocalViewHolder holder, int position) {
        BaseData data = shownDatas().get(position);
        String path = null;
        if (data instanceof VideoData) {
            VideoData video = (VideoData) data;
            path = video.path;
            holder.durationTv.setVisibility(View.VISIBLE);
            // Duration is in milliseconds, so 125000 gives 125 s and "02:05". Minutes are not
            // wrapped into hours, so 3700000 gives "61:40".
            int seconds = video.duration / 1000;
            holder.durationTv.setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
        } else if (data instanceof WallpaperData) {
            path = ((WallpaperData) data).localPath;
            // Hidden explicitly because holders are reused, and a holder that last showed a video
            // would keep its duration text.
            holder.durationTv.setVisibility(View.GONE);
        }
        if (activity != null) {
            GlideImageLoader.bindImage(activity, path, holder.imageIv);
        }
        bindCheck(holder, data);
    }

    private void bindCheck(LocalViewHolder holder, BaseData data) {
        holder.selectIv.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // Membership is decided by selectDatas.contains(), which depends on BaseData's equals().
        holder.selectIv.setSelected(selectDatas.contains(data));
    }

    private void toggleSelect(int position) {
        // Also rejects NO_POSITION (-1) from a holder that is no longer bound.
        if (!selectMode || position < 0 || position >= getItemCount()) {
            return;
        }
        BaseData data = shownDatas().get(position);
        if (selectDatas.contains(data)) {
            selectDatas.remove(data);
        } else {
            // At the limit, adding is refused with a toast and nothing changes. Removing is always
            // allowed, so with maxSelect 9 and 9 selected, only unchecking works.
            if (maxSelect > 0 && selectDatas.size() >= maxSelect) {
                ToastUtils.showShort("最多选择" + maxSelect + "个图片或视频");
                return;
            }
            selectDatas.add(data);
        }
        notifyItemChanged(position, PAYLOAD_CHECK);
        if (selectChangedListener != null) {
            // The reported index is in allDatas, so in video-only mode shown position 0 may be
            // reported as, for example, 5.
            selectChangedListener.onSelectChanged(allDatas.indexOf(data));
        }
    }

    public interface OnSelectChangedListener {
        /**
         * @param posOfAll 在全部数据中的位置
         */
        void onSelectChanged(int posOfAll);
    }

    static class LocalViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageIv;
        final ImageView selectIv;
        final TextView durationTv;

        LocalViewHolder(View itemView) {
            super(itemView);
            imageIv = itemView.findViewById(R.id.image_iv);
            selectIv = itemView.findViewById(R.id.select_iv);
            durationTv = itemView.findViewById(R.id.duration_tv);
        }
    }
}
