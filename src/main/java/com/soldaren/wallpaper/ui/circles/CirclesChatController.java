/*
 * Supplies the circle entry view and the follow button for a circle group chat. Both appear only
 * when the static sCirclesData lists the chat's group id. The constructor and cancelFollow both
 * check the group id against that circle's group id list. A stale or unrelated sCirclesData
 * therefore yields null views and no unfollow request.
 */
package com.soldaren.wallpaper.ui.circles;

import android.content.Context;
import android.view.View;

import com.melnodex.componentbase.chat.config.IChatCirclesViewConfig;
import com.soldaren.wallpaper.manager.CircleFollowManager;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.ui.circles.view.CirclesChatView;
import com.soldaren.wallpaper.view.CircleFollowButton;

import java.util.List;

/**
 * 圈子群聊界面上由本应用提供的部分：消息列表上方的圈子功能入口，标题栏的关注按钮。
 * sCirclesData 是正在聊天的圈子，进入圈子群聊前设置；群管理的判断也读它。
 */
public class CirclesChatController implements IChatCirclesViewConfig {
    public static CirclesData sCirclesData;

    private final Context context;
    private final CirclesData circlesData;

    public CirclesChatController(Context context, String groupId) {
        this.context = context;
        CirclesData data = sCirclesData;
        // The static field is read once into a local, so the check and the assignment use the same
        // object even if sCirclesData changes meanwhile.
        this.circlesData = isGroupOf(data, groupId) ? data : null;
    }

    private static boolean isGroupOf(CirclesData data, String groupId) {
        if (data == null || groupId == null) {
            return false;
        }
        List<String> groupIds = data.getGroupIdList();
        // A circle with no group id list matches no chat.
        return groupIds != null && groupIds.contains(groupId);
    }

    /**
     * 退出圈子群聊即取消关注该圈子
     */
    public static void cancelFollow(String groupId) {
        CirclesData data = sCirclesData;
        if (isGroupOf(data, groupId)) {
            CircleFollowManager.getInstance().requestCancelFollow(data.getId(), false, null);
        }
    }

    @Override
    public View getCirclesChatView() {
        if (circlesData == null) {
            // Returning null means the chat shows no circle entry when the circle did not match
            // the group.
            return null;
        }
        CirclesChatView chatView = new CirclesChatView(context);
        chatView.initData(circlesData);
        return chatView;
    }

    @Override
    public View getCirclesFollowBtn() {
        if (circlesData == null) {
            return null;
        }
        CircleFollowButton followButton = new CircleFollowButton(context);
        // The button is bound to the circle id and its click action is wired before it is handed
        // to the chat screen.
        followButton.setFollowMode(CircleFollowButton.FOLLOW_MODE_NONE);
        followButton.convert(circlesData.getId());
        followButton.clickAction();
        return followButton;
    }
}
