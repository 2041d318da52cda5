/*
 * A lazily loaded list fragment that shows either the users the current user follows or the user's
 * fans, picked by a boolean argument that the two factory methods set. getList reads that argument
 * and stores it in isAttentionPage; the empty view, analytics label and data source all depend on
 * that flag. Tapping a row turns the attention item into user data and passes it to the share
 * listener. The empty view for the attention page jumps to the community user tab. The listener
 * must be set before initViews runs, because initViews hands the current reference to the adapter.
 */
package com.soldaren.wallpaper.ui.share;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.ui.view.recycler.LinearItemDecoration;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.list.PageListIds;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.list.UserAttentionListV2;
import com.soldaren.wallpaper.model.UserAttentionData;
import com.soldaren.wallpaper.ui.main.CommunityHomeFragment;
import com.soldaren.wallpaper.ui.main.MainActivity;
import com.soldaren.wallpaper.view.CustomEmptyView;

/**
 * @Description: 展示用户列表
 */
public class ShareUserFragment extends BaseListFragment<UserAttentionListV2, ShareUserAdapter> {
    private static final String KEY_USER_ATTENTION_PAGE = "key_user_attention_page";
    private OnShareItemClickListener shareItemClickListener;

    /**
     * Written only by getList; stays false when there are no arguments, so the fragment then acts
     * as the fans page.
     */
    private boolean isAttentionPage = false;

    public static ShareUserFragment newAttentionInstance(){
        return newInstance(true);
    }

    public static ShareUserFragment newFansInstance(){
        return newInstance(false);
    }

    /**
     * Keeps the page type in the arguments bundle, so it can be read again in getList.
     */
    private static ShareUserFragment newInstance(boolean isAttentionPage) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_USER_ATTENTION_PAGE, isAttentionPage);
        ShareUserFragment fragment = new ShareUserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Only the attention page gets the custom empty view with a follow button; the fans page
        // keeps the base class's default.
        if(isAttentionPage){
            CustomEmptyView view = (CustomEmptyView) View.inflate(mActivity, R.layout.wallpaperdd_common_empty_view, null);
            view.setEmptyTip("您还没有关注任何人哦");
            view.setEmptyClickListener("去关注", new JumpToCommunityClickListener());
            setEmptyView(view);
        }
        // Passes the listener held at this moment, so a listener set after this point reaches only
        // onItemClick, not the adapter.
        mAdapter.setOnShareItemClickListener(shareItemClickListener);
        addItemDecoration(new LinearItemDecoration((int) DensityUtils.dp2px(1), false));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the listener when the view is destroyed, so row clicks and the empty-view button
        // do nothing until it is set again.
        shareItemClickListener = null;
    }

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
        super.onItemClick(view, vh, position);

        UserAttentionData userData = mList.getListData(position);
        // Returns early when the position has no data or no listener is attached, so no analytics
        // event is logged.
        if (userData == null || shareItemClickListener == null) {
            return;
        }
        UmengEvent.logImShareDialog(isAttentionPage ? "点击关注列表" : "点击粉丝列表");
        shareItemClickListener.onUserClick(userData.convertUserData());
    }

    public void setOnShareItemClickListener(OnShareItemClickListener shareItemClickListener) {
        this.shareItemClickListener = shareItemClickListener;
    }

    @Override
    protected ShareUserAdapter getAdapter() {
        return new ShareUserAdapter(mActivity, mList);
    }

    @Override
    protected UserAttentionListV2 getList() {
        Bundle bundle = getArguments();
        // Without arguments this returns null and leaves isAttentionPage unchanged.
        if(bundle == null){
            return null;
        }else{
            isAttentionPage = bundle.getBoolean(KEY_USER_ATTENTION_PAGE);
            if(isAttentionPage){
                // The attention page builds the list with 1 and the fans page with 2.
                return new UserAttentionListV2(1);
            }else {
                return new UserAttentionListV2(2);
            }
        }
    }

    @Override
    protected IAdapterNativeAd getAdapterNativeAd() {
        // Null means this list shows no native ads.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_fragment_user_attention;
    }

    @Override
    protected boolean isCanLoadMore() {
        return true;
    }

    @Override
    protected boolean isCanRefresh() {
        return true;
    }

    @Override
    protected boolean isLazyLoadData() {
        return true;
    }

    /**
     * Dismisses the share UI through the listener, then switches MainActivity to bottom index 4.
     * It selects the user-list tab only when the returned fragment is a CommunityHomeFragment.
     */
    private class JumpToCommunityClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            if(shareItemClickListener != null){
                shareItemClickListener.dismiss();
            }
            Fragment fragment = null;
            MainActivity mainActivity =  MainActivity.getInstance();
            if(mainActivity != null){
                fragment = mainActivity.changeBottom(4);
            }
            if(fragment instanceof CommunityHomeFragment){
                ((CommunityHomeFragment) fragment).changeTab(PageListIds.LID_USER_LIST);
            }
            // Closes the host activity when it is not MainActivity, so the user lands on the
            // community tab that was just selected.
            if(mActivity != null && !(mActivity instanceof MainActivity)) {
                mActivity.finish();
            }
        }
    }
}
