/*
 * A horizontal row of tag labels for a post, rebuilt from the given list on every setTags call.
 */
package com.soldaren.wallpaper.ui.community.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.UploadTagData;

import java.util.List;

/**
 * 帖子的标签栏：圈子标签在前，普通标签以“#”开头
 */
public class PostTagsView extends LinearLayout {

    public PostTagsView(Context context) {
        this(context, null);
    }

    public PostTagsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostTagsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void setTags(List<UploadTagData> tags) {
        // Clearing first makes repeated calls replace the tags instead of adding to them. A null
        // list leaves the row empty, and null entries are skipped.
        removeAllViews();
        if (tags == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (UploadTagData tag : tags) {
            if (tag == null) {
                continue;
            }
            // Inflated with attachToRoot false, so it gets this parent's layout params and is
            // added explicitly below.
            TextView tagView = (TextView) inflater.inflate(R.layout.wallpaperdd_view_post_tag, this, false);
            // For example, a circle tag named "A" shows "A" with the selected state on, while a
            // plain tag named "B" shows "#B" unselected. Styling that depends on the selected
            // state can therefore tell the two apart.
            tagView.setText(tag.isCircles() ? tag.getName() : "#" + tag.getName());
            tagView.setSelected(tag.isCircles());
            addView(tagView);
        }
    }
}
