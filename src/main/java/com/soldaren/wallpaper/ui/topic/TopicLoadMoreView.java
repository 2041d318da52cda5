/*
 * Footer for paged lists, with its own layout and view ids for the loading, failed and end states,
 * plus a topic button whose clicks go to an optional listener.
 */
package com.soldaren.wallpaper.ui.topic;

import android.view.View;
import android.widget.TextView;

import com.soldaren.common.ui.adapter.LoadMoreView;
import com.soldaren.wallpaper.R;

public class TopicLoadMoreView extends LoadMoreView {
    /**
     * Null until set; clicks before then do nothing.
     */
    private OnTopicBtnClickListener onTopicBtnClickListener = null;

    @Override
    protected void initView(View view) {
        super.initView(view);

        TextView topicBtnTv = view.findViewById(R.id.more_topic_tv);
        // The listener is read at click time, so one set after initView still takes effect.
        topicBtnTv.setOnClickListener((v) -> {
            if (onTopicBtnClickListener != null) {
                onTopicBtnClickListener.onClick();
            }
        });
    }

    public void setOnTopicBtnClickListener(OnTopicBtnClickListener listener) {
        this.onTopicBtnClickListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.wallpaperdd_topic_load_more_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.common_load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.common_load_more_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.common_load_more_end_view;
    }

    public interface OnTopicBtnClickListener {
        void onClick();
    }
}
