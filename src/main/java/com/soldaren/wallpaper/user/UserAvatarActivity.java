/*
 * Shows the logged-in user's avatar and worn pendant in large size and links to the dress-up page
 * to change the pendant. The avatar is drawn in onResume, not onCreate, so the picture URL and
 * pendant are read afresh each time the page comes to the front.
 */
package com.soldaren.wallpaper.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.commonres.view.CustomAvatarView;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.manager.UserDataManager;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

/**
 * 我的头像：大图显示头像和佩戴的挂件，可去更换挂件（我的装扮）
 */
public class UserAvatarActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserAvatarActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_user_avatar);
        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle("我的头像");
        topBar.setLeftBackClickListener(v -> finish());
        // Opens the dress-up page; coming back runs onResume, which redraws the avatar.
        findViewById(R.id.change_pendant_btn).setOnClickListener(v -> UserDressActivity.start(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从装扮页回来时挂件可能已更换
        CustomAvatarView avatarView = findViewById(R.id.avatar_view);
        avatarView.display(this, WallpaperLoginUtils.getInstance().getUserPicUrl(), UserDataManager.getHeadPendant());
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }
}
