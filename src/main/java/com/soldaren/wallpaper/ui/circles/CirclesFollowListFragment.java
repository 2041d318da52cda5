/*
 * Lists the circles the user follows, as rows with an icon, a name and a share button. Refresh and
 * load-more are enabled and no ads are shown. The list object comes from WallpaperListManager
 * rather than being created here. A tap on a row's share button hands that circle to the
 * OnShareItemClickListener set by the host. The listener is cleared in onDestroyView, so later
 * taps do nothing.
 */
package com.soldaren.wallpaper.ui.circles;

import android.app.Activity;
import android.widget.ImageView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.CirclesFollowList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.ui.share.OnShareItemClickListener;
import com.soldaren.wallpaper.utils.CommonUtils;

/**
 * 分享弹窗中的“关注圈子”：已关注的圈子，点击“分享”分享到该圈子的群聊
 */
public class CirclesFollowListFragment extends BaseListFragment<CirclesFollowList, CirclesFollowListFragment.FollowCirclesAdapter> {
    private OnShareItemClickListener shareItemClickListener;

    public static CirclesFollowListFragment newInstance() {
        return new CirclesFollowListFragment();
    }

    public void setOnShareItemClickListener(OnShareItemClickListener listener) {
        this.shareItemClickListener = listener;
    }

    @Override
    protected CirclesFollowList getList() {
        // The manager supplies the list instance, so its loaded state is not owned by this
        // fragment.
        return WallpaperListManager.getInstance().getFollowCirclesList();
    }

    @Override
    protected FollowCirclesAdapter getAdapter() {
        return new FollowCirclesAdapter(mActivity, mList);
    }

    @Override
    protected IAdapterNativeAd getAdapterNativeAd() {
        return null;
    }

    @Override
    protected boolean isCanRefresh() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the listener drops the reference to the host; the click handler below checks
        // for null.
        shareItemClickListener = null;
    }

    /**
     * An inner, non-static class, so binding and clicks read the fragment's mActivity and its
     * current listener.
     */
    class FollowCirclesAdapter extends CommonAdapter<CirclesData> {
        FollowCirclesAdapter(Activity activity, CirclesFollowList list) {
            super(activity, list, R.layout.wallpaperdd_item_share_user);
        }

        @Override
        protected void convert(ViewHolder holder, CirclesData data, int position) {
            if (data == null) {
                return;
            }
            holder.setText(R.id.author_name_tv, data.getName());
            GlideImageLoader.bindImage(mActivity, data.getIcon(), (ImageView) holder.getView(R.id.author_iv),
                    CommonUtils.getListRadius());
            // The listener is read when the button is tapped, not when the row is bound, so a
            // listener set after binding still receives clicks.
            holder.setOnClickListener(R.id.share_tv, v -> {
                if (shareItemClickListener != null) {
                    shareItemClickListener.onCirclesClick(data);
                }
            });
        }
    }
}
