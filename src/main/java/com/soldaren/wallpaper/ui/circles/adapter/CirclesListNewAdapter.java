/*
 * Binds circle cards with a name, member count, cover image, stacked author avatars and up to two
 * tag labels, and has no follow button. A null item clears every field so a recycled card doesn't
 * keep old content. Tags are hidden with INVISIBLE, so the card layout keeps its shape. fixedWidth
 * lets a caller opt into a fixed card width, which setListener applies to each holder it receives.
 */
package com.soldaren.wallpaper.ui.circles.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.AdapterData;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.commonres.utils.GlideRequestOptions;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.widget.ImageStackLayout;

import java.util.List;
import java.util.Locale;

/**
 * 没有关注按钮，有标签栏的新圈子的列表
 */

public class CirclesListNewAdapter extends CommonAdapter<CirclesData> {

    /**
     * 160dp in pixels, computed once when the class loads.
     */
    private static final int fixedItemWidth = (int) DensityUtils.dp2px(160);

    /**
     * Off by default, so cards keep the width from their layout params.
     */
    private boolean fixedWidthEnabled = false;

    public CirclesListNewAdapter(Activity activity, AdapterData<CirclesData> list) {
        super(activity, list, R.layout.wallpaperdd_item_new_circles_list);
    }

    // 标签
    private void bindTags(ViewHolder helper, CirclesData datum) {
        TextView tag1 = helper.getView(R.id.tag1_btn);
        TextView tag2 = helper.getView(R.id.tag2_btn);

        if (datum == null) {
            setViewVisible(tag1, false);
            setViewVisible(tag2, false);
            return;
        }

        List<String> labels = datum.getLabels();
        String label1;
        String label2;
        if (labels != null && labels.size() == 1) {
            label1 = labels.get(0);
            setViewVisible(tag1, true);
            setViewVisible(tag2, false);
            tag1.setText(label1);
        } else if (labels != null && labels.size() == 2) {
            label1 = labels.get(0);
            label2 = labels.get(1);
            setViewVisible(tag1, true);
            setViewVisible(tag2, true);
            tag1.setText(label1);
            tag2.setText(label2);
        } else  {   // label数量为0，或者大于2，不显示
            setViewVisible(tag1, false);
            setViewVisible(tag2, false);
        }
    }

    /**
     * Must be called before holders are created, as BaseCirclesView does before setAdapter.
     * Holders that already went through setListener keep their old width.
     */
    public void fixedWidth() {
        fixedWidthEnabled = true;
    }

    @Override
    protected void setListener(ViewHolder helper) {
        super.setListener(helper);
        if (fixedWidthEnabled) {
            // 固定 item 的宽度
            ViewGroup.LayoutParams lp = helper.itemView.getLayoutParams();
            // A view with no layout params gets new ones with the fixed width and wrap-content
            // height. Otherwise only the width is overwritten and the other params are kept.
            if (lp == null) {
                lp = new  ViewGroup.LayoutParams(fixedItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                lp.width = fixedItemWidth;
            }
            helper.itemView.setLayoutParams(lp);
        }
    }

    @Override
    protected void convert(ViewHolder helper, CirclesData datum, int position) {
        if (datum != null) {
            helper.setText(R.id.name_tv, datum.getName());
            // A count of zero or less shows an empty string instead of "0人".
            if (datum.getMemberCount() > 0) {
                String memberCount = String.format(Locale.getDefault(), "%1$s人", ConvertUtils.convertToWCount(datum.getMemberCount()));
                helper.setText(R.id.user_num_tv, memberCount);
            } else {
                helper.setText(R.id.user_num_tv, "");
            }

            GlideImageLoader.bindImage(mActivity, datum.getCoverImg(), (ImageView) helper.getView(R.id.pic_iv), GlideRequestOptions.getCirclesBgRequestOptions());
            ImageStackLayout stackLayout = helper.getView(R.id.user_layout);
            stackLayout.setData(datum.getAuthorUrlList());
        } else {
            // Every field is reset, so a recycled card doesn't show the previous item's name,
            // count, cover or avatars.
            helper.setText(R.id.name_tv, "");
            helper.setText(R.id.user_num_tv, "");
            GlideImageLoader.bindImage(mActivity, "", (ImageView) helper.getView(R.id.pic_iv), GlideRequestOptions.getCirclesBgRequestOptions());
            ImageStackLayout stackLayout = helper.getView(R.id.user_layout);
            stackLayout.setData(null);
        }
        // Also runs for null items, and bindTags then hides both tags.
        bindTags(helper, datum);
    }

    // 可见性未变化时不重复设置
    private void setViewVisible(View view, boolean visible) {
        if (visible) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (view.getVisibility() != View.INVISIBLE) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }
}
