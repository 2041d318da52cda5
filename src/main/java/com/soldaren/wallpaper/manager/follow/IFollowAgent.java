package com.soldaren.wallpaper.manager.follow;

import android.app.Activity;

import java.util.List;

/**
 * Tracks which users (by suid) the logged-in user follows and which have a request in flight.
 * clickAction is the only entry that calls the server. The other methods change local state and
 * its cache.
 */
public interface IFollowAgent {

    /**
     * 添加关注成功的id
     */
    void addFollow(int id);

    /**
     * 标记请求关注状态
     */
    void addRequesting(int id);

    /**
     * 删除关注成功的id
     */
    void cancelFollow(int id);

    /**
     * 删除请求关注状态
     */
    void cancelRequesting(int id);

    /**
     * 清除缓存关注id
     */
    void clear();

    /**
     * 关注动作
     *
     * @param activity   activity
     * @param callBackId 区分按钮点击关注状态回调
     * @param attentionID  被关注
     * @param listener   动作监听 (开始动作时callback)
     */
    void clickAction(Activity activity, int callBackId, int attentionID, IFollowListener listener);

    /**
     * 关注动作
     *
     * @param activity          activity
     * @param callBackId        区分按钮点击关注状态回调
     * @param attentionID         被关注
     * @param attentionUserName 被关注用户名
     * @param attentionAvatar   被关注用户头像
     * @param listener          动作监听 (开始动作时callback)
     */
    void clickAction(Activity activity, int callBackId, int attentionID,
                     String attentionUserName, String attentionAvatar, IFollowListener listener);

    /**
     * 初始化
     */
    void init();

    /**
     * 是否已关注
     *
     * @param id id
     */
    boolean isFollowed(int id);

    /**
     * 是否请求中
     *
     * @param id id
     */
    boolean isRequesting(int id);

    /**
     * 重新请求关注ids
     */
    void request();

    /**
     * 更新关注ids
     *
     * @param ids    提交更新关注ids
     * @param isSave 是否保存到本地缓存
     */
    void updateFollow(List<Integer> ids, boolean isSave);


}
