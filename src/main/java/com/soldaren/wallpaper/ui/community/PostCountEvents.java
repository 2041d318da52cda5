/*
 * Keeps praise, diss and comment counts on post cards in step with app-wide events. Observers
 * subscribe to all three event names at once through register and must call unregister with the
 * same observer. apply changes a matching PostData and names the payload the card should rebind.
 * update scans a list for the first matching post and notifies only that row.
 */
package com.soldaren.wallpaper.ui.community;

import android.os.Bundle;

import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.wallpaper.list.CommentList;
import com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListener;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.ui.community.adapter.PostListAdapter;

/**
 * 帖子卡片上的赞/踩数（CommonPraiseAndDissClickListener 的事件）和评论数（SendCommentDialog 的事件）跟着事件改：
 * 列表改数据后只刷新计数
 */
public final class PostCountEvents {
    private static final String EVENT_PRAISE = "event_post_addpraisenum";
    private static final String EVENT_DISS = "event_post_adddissnum";
    private static final String EVENT_COMMENT = "event_comment_add";

    private PostCountEvents() {
    }

    public static void register(Observer observer) {
        EventManager.getInstance().registerEvent(EVENT_PRAISE, observer);
        EventManager.getInstance().registerEvent(EVENT_DISS, observer);
        EventManager.getInstance().registerEvent(EVENT_COMMENT, observer);
    }

    public static void unregister(Observer observer) {
        EventManager.getInstance().unregisterEvent(EVENT_PRAISE, observer);
        EventManager.getInstance().unregisterEvent(EVENT_DISS, observer);
        EventManager.getInstance().unregisterEvent(EVENT_COMMENT, observer);
    }

    /**
     * 事件说的是这个帖子时改它的计数（取消减一，不小于 0），返回卡片要刷新的 payload；否则返回 null
     */
    public static String apply(PostData post, EventInfo info) {
        // An event without a bundle carries no post id, so it can match no post.
        if (post == null || info == null || info.getBundle() == null) {
            return null;
        }
        Bundle bundle = info.getBundle();
        if (EVENT_COMMENT.equalsIgnoreCase(info.getEventName())) {
            // A comment counts only when its id equals the post id and its type is POST, so
            // comments on other targets with a coinciding id are ignored; a comment always adds
            // one and is never subtracted.
            if (bundle.getInt("key_comment_id") != post.getId()
                    || !CommentList.COMMENT_TYPE.POST.name().equals(bundle.getString("key_comment_type"))) {
                return null;
            }
            post.setCommentnum(post.getCommentnum() + 1);
            return PostListAdapter.PAYLOADS_ADDCOMMENTNUM;
        }
        if (post.getId() != bundle.getInt(CommonPraiseAndDissClickListener.KEY_ID, -1)) {
            return null;
        }
        // The cancel flag turns the change into -1, and the floor of 0 keeps counts from going
        // negative: a praise count of 0 with a cancel stays 0, while 5 becomes 4.
        int change = bundle.getBoolean(CommonPraiseAndDissClickListener.KEY_CANCEL, false) ? -1 : 1;
        if (EVENT_PRAISE.equalsIgnoreCase(info.getEventName())) {
            post.setPraisenum(Math.max(post.getPraisenum() + change, 0));
            return PostListAdapter.PAYLOADS_ADDPRAISENUM;
        } else if (EVENT_DISS.equalsIgnoreCase(info.getEventName())) {
            post.setDissnum(Math.max(post.getDissnum() + change, 0));
            return PostListAdapter.PAYLOADS_ADDDISSNUM;
        }
        return null;
    }

    /**
     * 列表里事件说的那个帖子
     */
    public static void update(MelnodexList<PostData> list, CommonAdapter<PostData> adapter, EventInfo info) {
        if (list == null || adapter == null) {
            return;
        }
        // The loop returns after the first post that changes, so if the same post appears twice
        // only its first row is updated.
        for (int i = 0; i < list.getListSize(); i++) {
            String payload = apply(list.getListData(i), info);
            if (payload != null) {
                adapter.notifyDataItemChanged(i, payload);
                return;
            }
        }
    }
}
