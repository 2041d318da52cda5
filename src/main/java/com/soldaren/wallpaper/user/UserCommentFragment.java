/*
 * Lists the comments one user has posted, as a list built on the base list fragment that can
 * refresh and load more. The user id travels in the fragment arguments from newInstance to
 * getList, which fetches the matching list from WallpaperListManager. Rows are drawn by the
 * comment adapter of the post detail page.
 */
package com.soldaren.wallpaper.user;

import android.os.Bundle;

import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.ui.view.recycler.LinearItemDecoration;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.UserCommentList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.ui.community.PostDetailActivity;

/**
 * 用户主页的“评论”：该用户发表的评论
 */
public class UserCommentFragment extends BaseListFragment<UserCommentList, PostDetailActivity.CommentAdapter> {
    private static final String KEY_USER_ID = "key_user_id";

    public static UserCommentFragment newInstance(int userId) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_USER_ID, userId);
        UserCommentFragment fragment = new UserCommentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected UserCommentList getList() {
        Bundle bundle = getArguments();
        // Without arguments getList returns null; arguments that lack the key would read user id
        // 0, getInt's default.
        return bundle == null ? null : WallpaperListManager.getInstance().getUserCommentList(bundle.getInt(KEY_USER_ID));
    }

    @Override
    protected PostDetailActivity.CommentAdapter getAdapter() {
        return new PostDetailActivity.CommentAdapter(mActivity, mList);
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
    protected void initViews() {
        super.initViews();
        // getDimension returns pixels as a float and the cast truncates, so 1.5px becomes a 1px
        // divider.
        addItemDecoration(new LinearItemDecoration((int) getResources().getDimension(R.dimen.wallpaperdd_list_divider_height)));
    }
}
