package com.soldaren.wallpaper.listeners;

import com.soldaren.wallpaper.model.BaseData;

/**
 * 点赞/踩的点击
 */
public interface IPraiseAndDissClickListener {

    /**
     * 操作：赞、踩
     */
    enum TYPE {
        PRAISE, DISS
    }

    /**
     * 被赞/踩的资源
     */
    enum RES {
        PIC, VIDEO, ALBUM, POST, COMMENT
    }

    /**
     * @param isSelected 点击前是否已赞/踩（已选中时为取消）
     * @param data       被操作的资源
     * @param id         资源 id
     * @param listId     资源所在列表的 id
     * @param suid       资源作者的用户 id
     */
    void onPraiseAndDissClick(TYPE type, RES res, boolean isSelected, BaseData data, int id, int listId, int suid);

    /**
     * 同上，后四项控制附带的动作（批量设壁纸等程序内点赞时全为 false）
     *
     * @param autoCollect 赞时是否同时收藏
     * @param showToast   是否提示结果
     * @param logTask     是否作为用户任务上报（计经验、奖励）；否时只记一次赞/踩
     * @param sendEvent   是否广播赞/踩状态变化
     */
    void onPraiseAndDissClick(TYPE type, RES res, boolean isSelected, BaseData data, int id, int listId, int suid,
                              boolean autoCollect, boolean showToast, boolean logTask, boolean sendEvent);
}
