/*
 * Status codes passed to onListUpdate; the values are not contiguous (-1, 0, 1, 2, 31, 32), so
 * compare by constant, never by order.
 */
package com.soldaren.common.duoduolist;

/**
 * 列表状态监听，在主线程回调
 */
public interface IMelnodexListListener {
    /** 数据变化（首页加载成功、从缓存读取成功或本地修改后刷新） */
    int MSG_FIRST_SUCCESS = 0;
    /** 首页加载失败 */
    int MSG_FIRST_FAILED = 1;
    /** 加载更多失败 */
    int MSG_MORE_FAILED = 2;
    /** 开始加载首页 */
    int MSG_FIRST_LOADING = 31;
    /** 加载更多成功 */
    int MSG_MORE_SUCCESS = 32;
    /** 本地增删数据 */
    int MSG_LOCAL_CHANGED = -1;

    void onListUpdate(MelnodexList list, int status);
}
