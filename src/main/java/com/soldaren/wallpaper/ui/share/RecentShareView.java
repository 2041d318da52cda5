/*
 * Shows a horizontal strip of users that shares were recently sent to. initData loads the list on
 * a disk thread and posts bindUsers to the main thread. bindUsers sets up the RecyclerView, sizes
 * the avatars from the screen width, and forwards a tapped user to the listener given through
 * setOnShareItemClickListener. Taps arriving while that listener is null are dropped.
 */
package com.soldaren.wallpaper.ui.share;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldaren.common.AppExecutors;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.view.recycler.FixLinearLayoutManager;
import com.soldaren.common.ui.view.recycler.LinearItemDecoration;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.UserData;

import java.util.List;

/**
 * 最近分享控件
 */
public class RecentShareView extends RelativeLayout {
    private final int edgeMargin = (int) DensityUtils.dp2px(18);
    private final int itemSpacing = (int) DensityUtils.dp2px(15);
    /**
     * Fits six square avatars across the screen between five gaps and two edge margins; on a 1080
     * px wide screen at 3 px per dp, this gives (1080 - 45*5 - 54*2) / 6 = 747 / 6 = 124 px after
     * integer division.
     */
    private final int itemSize = (ScreenUtils.getScreenWidth() - itemSpacing * 5 - edgeMargin * 2) / 6;
    private RecyclerView recyclerView = null;
    private OnShareItemClickListener itemClickListener;

    public RecentShareView(Context context) {
        this(context, null);
    }

    public RecentShareView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout as children of this view, so the RecyclerView lookup below can find
        // it.
        inflate(context, R.layout.wallpaperdd_view_recent_share, this);
        recyclerView = (RecyclerView) findViewById(R.id.recent_share_rv);
    }

    public void setOnShareItemClickListener(OnShareItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 在子线程查询最近分享的用户
     */
    public void initData() {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                List<UserData> list = RecentUserHelper.getRecentUserList();
                // 数据处理完毕再返回主线程
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        bindUsers(list);
                    }
                });
            }
        });
    }

    private void bindUsers(List<UserData> list) {
        // Guards against the RecyclerView not being found in the inflated layout.
        if (recyclerView == null) {
            return;
        }
        // The spacing and edge margins passed here are the same values used to compute itemSize,
        // so six avatars fill the width.
        recyclerView.addItemDecoration(new LinearItemDecoration(itemSpacing, edgeMargin, edgeMargin));
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this.getContext(), RecyclerView.HORIZONTAL, false));
        RecentUserAdapter adapter = new RecentUserAdapter(itemSize, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (itemClickListener != null) {
                    UmengEvent.logImShareDialog("点击最近分享列表");
                    // The tapped row's item is cast to UserData and handed to onUserClick, the
                    // same path that a user picked in the tabs takes.
                    itemClickListener.onUserClick((UserData)adapter.getItem(position));
                }
            }
        });
    }

    private static class RecentUserAdapter extends BaseQuickAdapter<UserData, BaseViewHolder> {
        private int itemWidth = 0;

        public RecentUserAdapter(int itemWidth, List<UserData> data) {
            super(R.layout.wallpaperdd_item_recent_im_share_user, data);
            this.itemWidth = itemWidth;
        }

        @Override
        protected void convert(BaseViewHolder helper, UserData item) {
            ImageView imageView = helper.getView(R.id.user_avatar_iv);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Avatars are resized to an itemWidth square only when it is positive; on a screen too
            // narrow for the formula, the layout's own size is kept.
            if (layoutParams != null && itemWidth > 0) {
                layoutParams.width = itemWidth;
                layoutParams.height = itemWidth;
                imageView.setLayoutParams(layoutParams);
            }
            helper.setText(R.id.user_name_iv, item.getName());
            // Images are loaded with the application context rather than the view's context.
            GlideImageLoader.bindImage(BaseApplication.getContext(), item.getPicurl(), imageView);
        }
    }
}
