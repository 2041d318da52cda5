/*
 * Shows a single-page ranking of users with rank, name, post and praise counts, and opens a user's
 * page when a row is tapped. The list id and log name come from the fragment arguments. getList
 * builds the ContributionList and also stores the log name that onItemClick later uses for click
 * statistics. Refresh is on and load-more is off, and a repeated click on the bottom tab scrolls
 * to the top and refreshes.
 */
package com.soldaren.wallpaper.ui.community;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.statistics.BaseUmengEvent;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.ui.listener.BottomFragmentSwitchInter;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.UserContributionData;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * 用户贡献榜（大V榜）：按贡献分排列的用户，点击进入用户主页
 */
public class UserContributionFragment extends BaseListFragment<UserContributionFragment.ContributionList,
        UserContributionFragment.ContributionAdapter> implements BottomFragmentSwitchInter {
    private static final String KEY_LIST_ID = "key_list_id";
    private static final String KEY_LOG_NAME = "key_log_name";

    private String logName;

    public static UserContributionFragment newInstance(int listId, String logName) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_LIST_ID, listId);
        bundle.putString(KEY_LOG_NAME, logName);
        UserContributionFragment fragment = new UserContributionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ContributionList getList() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            // With no arguments no list is created, and logName stays null, so clicks are not
            // logged.
            return null;
        }
        // logName is set as a side effect of getList, so it is only available after the list has
        // been requested.
        logName = bundle.getString(KEY_LOG_NAME);
        return new ContributionList(bundle.getInt(KEY_LIST_ID));
    }

    @Override
    protected ContributionAdapter getAdapter() {
        return new ContributionAdapter(mActivity, mList);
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
        return false;
    }

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
        UserContributionData data = mList == null ? null : mList.getListData(position);
        if (data == null) {
            return;
        }
        if (logName != null) {
            BaseUmengEvent.logClickListItem(logName);
        }
        // Only suid, name and picture are copied into a new UserData, and that is all the user
        // page receives from this list.
        UserData user = new UserData();
        user.setSuid(data.getSuid());
        user.setName(data.getUname());
        user.setPic(data.getPic());
        RouterManger.userDetail(mActivity, user);
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void reClick() {
        scrollToTopRefresh();
    }

    /**
     * 榜单只有一页
     */
    static class ContributionList extends MelnodexList<UserContributionData> {
        ContributionList(int listId) {
            super(listId);
        }

        @Override
        protected MyArrayList<UserContributionData> onRetrieveData(boolean isRefresh) {
            ApiResponse<byte[]> response = AppDepend.Ins.provideDataManager()
                    .getUserContributionList(mListId, WallpaperLoginUtils.getInstance().getUserId(), 0, "").execute();
            if (!response.isSucceed() || response.getData() == null) {
                return null;
            }
            try {
                // The raw bytes are decoded as UTF-8 JSON; the ranking is the "res" field of the
                // "data" object, parsed as a list of UserContributionData.
                JSONObject data = new JSONObject(new String(response.getData(), StandardCharsets.UTF_8)).optJSONObject("data");
                List<UserContributionData> users = GsonUtils.jsonToList(JsonUtils.getString(data, "res"), UserContributionData.class);
                // A missing list returns null, as does any exception thrown while parsing.
                if (users == null) {
                    return null;
                }
                MyArrayList<UserContributionData> page = new MyArrayList<>();
                page.addAll(users);
                // Marking the page as the last keeps load-more from asking for another page, which
                // matches the single-page ranking.
                page.hasMore = false;
                return page;
            } catch (Exception e) {
                return null;
            }
        }
    }

    static class ContributionAdapter extends CommonAdapter<UserContributionData> {
        ContributionAdapter(Activity activity, ContributionList list) {
            super(activity, list, R.layout.wallpaperdd_item_user_contribution);
        }

        @Override
        protected void convert(ViewHolder holder, UserContributionData data, int position) {
            if (data == null) {
                return;
            }
            // The server's rank is shown when it is positive; otherwise the row position plus one
            // is used, so a rank of 0 at position 4 shows 5.
            holder.setText(R.id.rank_tv, String.valueOf(data.getRank() > 0 ? data.getRank() : position + 1));
            holder.setText(R.id.username_tv, data.getUname());
            // Post and praise counts are formatted by ConvertUtils.convertToWCount before they go
            // into the score line.
            holder.setText(R.id.score_tv, String.format(Locale.getDefault(), "作品 %s · 获赞 %s",
                    ConvertUtils.convertToWCount(data.getPost()), ConvertUtils.convertToWCount(data.getPraise())));
            GlideImageLoader.bindCircleImage(mActivity, data.getPic(), (ImageView) holder.getView(R.id.head_iv),
                    R.drawable.common_icon_default_avatar_circle);
        }
    }
}
