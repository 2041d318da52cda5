/*
 * Lists user search results for one keyword, each row showing the name, follower count, round
 * avatar and a follow button. The keyword and source travel in the arguments from newInstance to
 * getList, which builds a user search list of type "user". Tapping a row logs a click and opens
 * that user's detail page. The follow button's clicks go to FollowButton itself along with the
 * user's name and avatar. Refresh and paging are both enabled, and an empty page is shown when
 * there are no results.
 */
package com.soldaren.wallpaper.ui.search.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.list.SearchUserList;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.UserAttentionData;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.view.FollowButton;

import java.util.Locale;

/**
 * 搜索结果：用户，可直接关注
 */
public class SearchUserListFragment extends BaseListFragment<SearchUserList, SearchUserListFragment.UserAdapter> {
    private static final String KEY_KEYWORD = "key_keyword";
    private static final String KEY_FROM = "key_from";

    public static SearchUserListFragment newInstance(String keyword, String from) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_KEYWORD, keyword);
        bundle.putString(KEY_FROM, from);
        SearchUserListFragment fragment = new SearchUserListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected SearchUserList getList() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return null;
        }
        // Without arguments no list is created.
        return new SearchUserList(bundle.getString(KEY_KEYWORD), "user", bundle.getString(KEY_FROM));
    }

    @Override
    protected UserAdapter getAdapter() {
        return new UserAdapter(mActivity, mList);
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
    protected String getFailedText() {
        return getString(R.string.wallpaperdd_search_error_text);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setEmptyView(View.inflate(mActivity, R.layout.wallpaperdd_search_empty_page, null));
    }

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
        // Navigation stops on a null list, a null item or a rapid repeat tap.
        UserAttentionData data = mList == null ? null : mList.getListData(position);
        if (data != null && !CommonUtils.isFastClick()) {
            UmengEvent.logSearchResultListClick("用户");
            // convertUserData turns the attention record into the user model that the router
            // takes.
            RouterManger.userDetail(mActivity, data.convertUserData());
        }
    }

    static class UserAdapter extends CommonAdapter<UserAttentionData> {
        UserAdapter(Activity activity, SearchUserList list) {
            super(activity, list, R.layout.wallpaperdd_item_search_user);
        }

        @Override
        protected void convert(ViewHolder holder, UserAttentionData data, int position) {
            // A null entry leaves the recycled row showing whatever it was last bound to.
            if (data == null) {
                return;
            }
            CommonUtils.setUserName(holder.getView(R.id.username_tv), data);
            // The follower count is formatted by convertToWCount and put after the fans label.
            holder.setText(R.id.fans_tv, String.format(Locale.getDefault(), "粉丝 %s",
                    ConvertUtils.convertToWCount(data.getFollower_cnt())));
            GlideImageLoader.bindCircleImage(mActivity, data.getPicurl(), (ImageView) holder.getView(R.id.head_iv),
                    R.drawable.common_icon_default_avatar_circle);
            FollowButton followButton = holder.getView(R.id.follow_btn);
            // Rows are recycled, so the button is re-bound to this user's id and its click
            // listener is replaced on every bind, capturing the current data.
            followButton.convert(data.getSuid());
            followButton.setOnClickListener(v -> followButton.clickAction(data.getUname(), data.getPicurl()));
        }
    }
}
