/*
 * Shows a full-screen, undimmed popup that lists home tabs in a four-column grid, with the current
 * tab marked through the adapter. A tapped tab's position goes to an optional listener, then the
 * popup closes. All setup happens in the constructor, including skin colors looked up by key from
 * SkinManager, so the caller only attaches a listener and displays the window.
 */
package com.soldaren.wallpaper.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.soldaren.common.skin.SkinManager;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.TabFragmentData;
import com.soldaren.common.ui.base.popup.BasePopupWindow;
import com.soldaren.common.ui.view.recycler.FixGridLayoutManager;
import com.soldaren.common.ui.view.recycler.GridItemDecoration;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.main.adapter.HomeTagMenuAdapter;

import java.util.List;

public class HomeTabMenuPopup extends BasePopupWindow {
    private OnTabClickListener tabClickListener;

    /**
     * selectPos is passed straight to the adapter as the highlighted position. The context must be
     * an Activity, because it is cast for the adapter.
     */
    public HomeTabMenuPopup(Context context, List<TabFragmentData> list, int selectPos) {
        super(context);

        View contentView = View.inflate(context, R.layout.wallpaperdd_home_tab_menu_layout, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());

        RecyclerView tabRecyclerView = (RecyclerView) contentView.findViewById(R.id.list_rv);
        HomeTagMenuAdapter adapter = new HomeTagMenuAdapter((Activity)context, list);
        adapter.setSelectPos(selectPos);
        tabRecyclerView.setLayoutManager(new FixGridLayoutManager(context, 4));
        // 8dp spacing, converted to pixels, is used in both directions between grid cells.
        tabRecyclerView.addItemDecoration(new GridItemDecoration(DensityUtils.dp2px(8.0F),
                DensityUtils.dp2px(8.0F)));
        tabRecyclerView.setAdapter(adapter);

        // The background and the collapse row both close the menu without reporting a tab.
        contentView.setOnClickListener(v -> dismiss());
        contentView.findViewById(R.id.tab_up_ll).setOnClickListener(v -> dismiss());

        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The listener is read at tap time, so it can be set at any point before a tap.
                // The popup is dismissed whether or not one is set.
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(position);
                }

                dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });

        SkinManager.getInstance().setTextViewColor(contentView.findViewById(R.id.more_tag_tv), "more_tag_title_text_color");
        SkinManager.getInstance().setTextViewColor(contentView.findViewById(R.id.more_tag_expend_tv), "more_tag_title_text_color");
        SkinManager.getInstance().setDrawableColor(contentView.findViewById(R.id.more_tag_expend_iv), "more_tag_title_text_color");
        // Skin colors are applied after the views exist. Three of them share one key, so the
        // title, expand label and arrow icon stay the same color.
        SkinManager.getInstance().setViewBackgroundColor(contentView.findViewById(R.id.content_rl), "home_more_tag_bg_color");
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    @Override
    protected boolean isDimAmount() {
        // No dimming, unlike the chat popups, which return true.
        return false;
    }

    public interface OnTabClickListener {
        void onTabClick(int pos);
    }
}
