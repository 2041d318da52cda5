/*
 * RecyclerView that shows chat messages anchored to the bottom and asks for older history when
 * scrolling stops at the top. It keeps the item click listener that MessageListAdapter passes to
 * each holder at bind time. It also runs the long-press menu, whose delete path removes the
 * message through the IM SDK first and then from the adapter. Scrolling to the end uses the
 * adapter's item count, which includes the header row.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupMenu;

import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.Collections;

/**
 * 聊天消息列表。第 0 项是加载更早消息的头部，消息从第 1 项开始；滑到顶部时加载更早的消息。
 */
public class MessageLayout extends RecyclerView {
    private OnItemClickListener mOnItemClickListener;
    private OnLoadMoreHandler mLoadMoreHandler;

    public MessageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // stackFromEnd keeps a short list pinned to the bottom, next to the input bar, and shows
        // the newest messages first on open.
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires on every idle state while the header at position 0 is visible, so repeated
                // small scrolls at the top can call loadMore again.
                if (newState == SCROLL_STATE_IDLE && mLoadMoreHandler != null
                        && ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                    mLoadMoreHandler.loadMore();
                }
            }
        });
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * Rebinds all rows so that holders already on screen pick up the new listener, since the
     * adapter hands it over only in onBindViewHolder.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setLoadMoreMessageHandler(OnLoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    public void scrollToEnd() {
        // The count includes the header, so with no messages the last position is 0; an adapter
        // with no items at all is skipped.
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            scrollToPosition(getAdapter().getItemCount() - 1);
        }
    }

    /**
     * 长按消息的菜单：复制（文字消息）、删除
     *
     * @param index 消息在列表数据中的下标（适配器位置减去头部）
     */
    public void showItemPopMenu(final int index, final MessageInfo messageInfo, View view) {
        // A null message gets no menu.
        if (messageInfo == null) {
            return;
        }
        PopupMenu menu = new PopupMenu(getContext(), view);
        // Copy is offered only for text messages; item ID 1 means copy and 2 means delete, with
        // copy ordered first.
        if (messageInfo.getMsgType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            menu.getMenu().add(0, 1, 0, "复制");
        }
        menu.getMenu().add(0, 2, 1, "删除");
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts whatever getExtra returns for this message on the clipboard as plain text.
                clipboard.setPrimaryClip(ClipData.newPlainText("message", messageInfo.getExtra()));
                ToastUtils.showShort("已复制");
            } else {
                // Any item other than copy is delete.
                deleteMessage(index, messageInfo);
            }
            return true;
        });
        menu.show();
    }

    private void deleteMessage(final int index, final MessageInfo messageInfo) {
        // The message is deleted on the SDK first; the row is removed only after success, so a
        // failed delete leaves the list unchanged and shows a toast.
        V2TIMManager.getMessageManager().deleteMessages(Collections.singletonList(messageInfo.getTimMessage()), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // Removal goes through MessageListAdapter, which looks the message up again if the
                // given index no longer matches it.
                if (getAdapter() instanceof MessageListAdapter) {
                    ((MessageListAdapter) getAdapter()).removeMessage(index, messageInfo);
                }
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtils.showShort("删除失败");
            }
        });
    }

    /**
     * Called when scrolling settles with the header visible.
     */
    public interface OnLoadMoreHandler {
        void loadMore();
    }

    /**
     * Callbacks for user actions on message rows; holders check for a null listener before each
     * call, and a false result from onCheckLogin stops an image or video from opening.
     */
    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, UserData userData);

        void onUserIconLongClick(View view, int position, MessageInfo messageInfo);

        void onUserVipClick();

        void onUserLevelClick(int level);

        boolean onCheckLogin();

        void onSetWallpaper(View view, int position, MessageInfo messageInfo);

        void onSetWallpaper(View view, int position, MessageInfo messageInfo, MediaData mediaData);

        void onShareMediaClick(View view, int position, MessageInfo messageInfo, MediaData mediaData);

        void onSharePostClick(View view, int position, MessageInfo messageInfo, PostData postData);

        void onShareGroupClick(View view, int position, MessageInfo messageInfo, CirclesData circlesData);

        void onShareGoodsClick(View view, int position, MessageInfo messageInfo, GoodsData goodsData);
    }
}
