/*
 * Shows a user list backed by UserAttentionListV2: fans here, followed users in the subclass.
 * onCreate builds the list for getListType, registers this activity as its listener, binds the
 * adapter and forces a fetch. Each list update then refreshes the whole RecyclerView. Subclasses
 * change only getListType and getPageTitle, which onCreate reads once.
 */
package com.soldaren.wallpaper.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.duoduolist.IMelnodexListListener;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.UserAttentionListV2;
import com.soldaren.wallpaper.model.UserAttentionData;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.view.FollowButton;

/**
 * 我的粉丝：用户列表，可回关，点击进入用户主页
 */
public class UserFansActivity extends BaseActivity implements IMelnodexListListener {
    private UserAttentionListV2 list;
    private RecyclerView listRv;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserFansActivity.class));
    }

    /** 列表类型：1 关注，2 粉丝 */
    protected int getListType() {
        return 2;
    }

    protected String getPageTitle() {
        return "我的粉丝";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_user_list);
        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle(getPageTitle());
        topBar.setLeftBackClickListener(v -> finish());
        listRv = findViewById(R.id.list_rv);
        listRv.setLayoutManager(new LinearLayoutManager(this));
        list = new UserAttentionListV2(getListType());
        list.addListener(this);
        listRv.setAdapter(new UserAdapter(this, list));
        // The listener and adapter are in place before the forced fetch, so the first result
        // reaches the screen.
        list.forceRetrieveData();
    }

    @Override
    public void onListUpdate(MelnodexList l, int status) {
        // The status value is ignored; any update redraws every row.
        listRv.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the list from calling back into a destroyed activity.
        list.removeListener(this);
        super.onDestroy();
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }

    /**
     * Each row shows a name, a round avatar and a follow button; a tap opens that user's detail
     * page with the row converted to UserData.
     */
    private static class UserAdapter extends CommonAdapter<UserAttentionData> {
        UserAdapter(Activity activity, UserAttentionListV2 list) {
            super(activity, list, R.layout.wallpaperdd_item_user_follow);
        }

        @Override
        protected void convert(ViewHolder holder, UserAttentionData data, int position) {
            // Null rows are left unbound and keep whatever the recycled view showed before.
            if (data == null) {
                return;
            }
            TextView nameTv = holder.getView(R.id.author_name_tv);
            CommonUtils.setUserName(nameTv, data);
            ImageView avatarIv = holder.getView(R.id.author_iv);
            GlideImageLoader.bindCircleImage(mActivity, data.getPicurl(), avatarIv, R.drawable.common_icon_default_avatar_circle);
            FollowButton followBtn = holder.getView(R.id.follow_btn);
            // The follow button is bound by the row's suid, so its state follows that user id.
            followBtn.convert(data.getSuid());
            holder.itemView.setOnClickListener(v -> UserDetailActivity.start(mActivity, data.convertUserData()));
        }
    }
}
