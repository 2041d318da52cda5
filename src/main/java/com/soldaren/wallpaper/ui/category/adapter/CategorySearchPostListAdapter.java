/*
 * Post search results for adding media to a label, built on the community post cards. Each of a
 * post's first nine media items gets a checkbox whose visibility and selection come from the
 * host's CallBack. notifySelectStatus rebinds only these checkboxes through a payload, while a
 * full bind draws the post card first and then the checkboxes.
 */
package com.soldaren.wallpaper.ui.category.adapter;

import android.app.Activity;

import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.SearchPostList;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.ui.community.adapter.PostListAdapter;

import java.util.List;

/**
 * 分类搜索的帖子结果：帖子卡片上每个图片/视频带选择框，选中的资源可以添加到label
 */
public class CategorySearchPostListAdapter extends PostListAdapter {
    private static final String PAYLOAD_SELECT_STATUS = "payload_select_status";
    /**
     * Nine checkbox ids in media order; media beyond the ninth get no checkbox.
     */
    private static final int[] CHECK_IDS = {R.id.img1_check_iv, R.id.img2_check_iv, R.id.img3_check_iv,
            R.id.img4_check_iv, R.id.img5_check_iv, R.id.img6_check_iv, R.id.img7_check_iv,
            R.id.img8_check_iv, R.id.img9_check_iv};

    private CallBack callBack;

    public CategorySearchPostListAdapter(Activity activity, SearchPostList list) {
        super(activity, list);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void notifySelectStatus() {
        if (getListSize() > 0) {
            notifyDataItemRangeChanged(0, getListSize(), PAYLOAD_SELECT_STATUS);
        }
    }

    @Override
    protected void convert(ViewHolder holder, PostData data, int position, List<Object> payloads) {
        if (data != null && payloads != null && payloads.size() > 0 && PAYLOAD_SELECT_STATUS.equals(payloads.get(0))) {
            bindSelectStatus(holder, data, position);
            return;
        }
        super.convert(holder, data, position, payloads);
    }

    @Override
    protected void convert(ViewHolder holder, PostData data, int position) {
        // The checkboxes are bound after the base card, so their state is applied last.
        super.convert(holder, data, position);
        if (data != null) {
            bindSelectStatus(holder, data, position);
        }
    }

    private void bindSelectStatus(ViewHolder holder, PostData data, int position) {
        List<MediaData> medias = data.getMedia();
        // For example, 12 media bind 9 checkboxes, and a null media list binds none.
        int count = medias == null ? 0 : Math.min(medias.size(), CHECK_IDS.length);
        for (int i = 0; i < count; i++) {
            final MediaData media = medias.get(i);
            // Skips layouts that lack this checkbox view, as well as null media entries.
            if (holder.getView(CHECK_IDS[i]) == null || media == null) {
                continue;
            }
            boolean added = callBack != null && callBack.isAdded(media.getId());
            // A missing callback hides the checkbox, and so does media that is already added.
            holder.setVisible(CHECK_IDS[i], callBack != null && !added);
            holder.setSelected(CHECK_IDS[i], !added && callBack != null && callBack.isSelected(media.getId()));
            // Reports the media item itself rather than the post, together with the post's list
            // position from this bind.
            holder.setOnClickListener(CHECK_IDS[i], v -> {
                if (callBack != null) {
                    callBack.onCheckClick(media, position);
                }
            });
        }
    }

    public interface CallBack {
        /**
         * @param dataId 资源id
         */
        boolean isAdded(int dataId);

        boolean isSelected(int dataId);

        void onCheckClick(MediaData mediaData, int position);
    }
}
