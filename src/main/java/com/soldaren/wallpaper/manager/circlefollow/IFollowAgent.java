package com.soldaren.wallpaper.manager.circlefollow;

import android.app.Activity;

import java.util.List;

/**
 * Tracks the circles the logged-in user follows and the ids with a request in flight. addFollow,
 * cancelFollow and updateFollow change only local state and its cache. clickAction and
 * requestCancelFollow call the server and then update that state.
 */
public interface IFollowAgent {

    /**
     * 添加关注成功的圈子id
     */
    void addFollow(int circleId);

    /**
     * 添加关注成功的圈子id
     */
    void addFollow(List<Integer> circleIds);

    /**
     * 标记请求关注状态
     */
    void addRequesting(int circleId);

    /**
     * 删除关注成功的圈子id
     */
    void cancelFollow(int circleId);

    /**
     * 删除请求关注状态
     */
    void cancelRequesting(int circleId);

    /**
     * 清除缓存关注圈子
     */
    void clear();

    /**
     * 关注动作
     *
     * @param activity         activity
     * @param followCallbackId 区分按钮点击关注状态回调
     * @param circleId         被关注
     * @param listener         动作监听
     */
    void clickAction(Activity activity, int followCallbackId, int circleId, IFollowListener listener);

    /**
     * 初始化
     */
    void init();

    /**
     * 是否已关注
     *
     * @param circleId 圈子id
     */
    boolean isFollowed(int circleId);

    /**
     * 是否请求中
     *
     * @param circleId 圈子id
     */
    boolean isRequesting(int circleId);

    /**
     * 重新请求关注圈子ids
     */
    void request();

    /**
     * 请求取消关注
     *
     * @param circleId 圈子id
     * @param isToast  is show toast
     * @param listener listener
     */
    void requestCancelFollow(int circleId, boolean isToast, IFollowListener listener);

    /**
     * 更新关注状态
     *
     * @param circleId   圈子id
     * @param isFollowed is followed
     */
    void updateFollow(int circleId, boolean isFollowed);

    /**
     * 更新关注圈子ids
     *
     * @param circleIds 圈子ids
     * @param isSave    是否保存到本地缓存
     */
    void updateFollow(List<Integer> circleIds, boolean isSave);
}
