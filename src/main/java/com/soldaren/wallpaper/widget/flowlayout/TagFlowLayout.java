/*
 * Turns a TagAdapter into child views. setAdapter registers this layout as the adapter's change
 * listener and builds the views at once. Each change notice removes every child and rebuilds them
 * in adapter order, with the optional toggle added last. A click on a tag is forwarded with its
 * position to whichever click listener is set at that moment.
 */
package com.soldaren.wallpaper.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 按 TagAdapter 生成标签的流式布局，标签可点击
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private TagAdapter tagAdapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter must not be null, because it is registered before the build.
     */
    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        tagAdapter.setOnDataChangedListener(this);
        onChanged();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onChanged() {
        removeAllViews();
        // The toggle reference is cleared before rebuilding, so a removed view is never kept as
        // the toggle.
        setExpendView(null);
        if (tagAdapter == null) {
            return;
        }
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            // The position is copied into a final local so each click reports its own index.
            final int position = i;
            final View tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            tagView.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                }
            });
            addView(tagView);
        }
        View expendView = tagAdapter.getExpendView(this);
        if (expendView != null) {
            addView(expendView);
            setExpendView(expendView);
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
