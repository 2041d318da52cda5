/*
 * Backs MessageLayout with an oldest-first list of MessageInfo behind one fixed header row, so
 * adapter position p maps to mData index p − 1 throughout. New messages are appended and scrolled
 * to, older pages are inserted right after the header, and setLoading toggles the header's
 * progress bar. View types come from the SDK element type and, for custom messages, from the
 * parsed custom type. Each content holder is built on a shared item layout and receives the
 * layout's click listener at bind time.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageAudioHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageContentHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageImageHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageShareGoodsHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageShareGroupHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageShareMediaHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageSharePostHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageTextHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageCustom;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表的数据与条目：位置 0 为头部（加载更早消息时显示进度），其后是按时间从旧到新的消息
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The header type is negative so it cannot clash with the content types 0 to 6.
     */
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_SOUND = 2;
    private static final int TYPE_SHARE_MEDIA = 3;
    private static final int TYPE_SHARE_POST = 4;
    private static final int TYPE_SHARE_GROUP = 5;
    private static final int TYPE_SHARE_GOODS = 6;

    private final MessageLayout mMessageLayout;
    /**
     * Oldest first: index 0 is the earliest message and is shown at adapter position 1.
     */
    private final List<MessageInfo> mData = new ArrayList<>();
    /**
     * Read only when the header row is bound.
     */
    private boolean mLoading;

    public MessageListAdapter(MessageLayout messageLayout) {
        mMessageLayout = messageLayout;
    }

    public MessageInfo getItem(int position) {
        // The header position and positions past the end return null; with 3 messages, position 3
        // gives mData[2] and position 4 gives null.
        return position > 0 && position <= mData.size() ? mData.get(position - 1) : null;
    }

    /**
     * 最早的一条消息，没有消息时为 null
     */
    public MessageInfo getOldest() {
        return mData.isEmpty() ? null : mData.get(0);
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
        // Rebinds only the header so that the progress bar follows the flag.
        notifyItemChanged(0);
    }

    /**
     * 追加一条新消息；已在列表中的（同一 ID）不再追加
     */
    public void addMessage(MessageInfo message) {
        // Linear scan by ID, so a message delivered twice is shown once; two messages whose IDs
        // are both null also count as equal.
        for (MessageInfo item : mData) {
            if (TextUtils.equals(item.getId(), message.getId())) {
                return;
            }
        }
        mData.add(message);
        // After the add, size() equals the new row's adapter position: its index is size − 1, plus
        // one for the header.
        notifyItemInserted(mData.size());
        mMessageLayout.scrollToEnd();
    }

    /**
     * 在顶部插入更早的消息（按时间从旧到新）
     */
    public void addOlderMessages(List<MessageInfo> messages) {
        // Messages are prepended in the given order, so the page must be oldest first; they take
        // positions 1 to n, the header stays at 0, and an empty list changes nothing.
        mData.addAll(0, messages);
        notifyItemRangeInserted(1, messages.size());
    }

    public void notifyMessageChanged(MessageInfo message) {
        // indexOf relies on MessageInfo.equals; a message not in the list is ignored.
        int index = mData.indexOf(message);
        if (index >= 0) {
            notifyItemChanged(index + 1);
        }
    }

    public void removeMessage(int index, MessageInfo message) {
        // The given index is used only if it still points at this exact object; otherwise it is
        // looked up again. Example: index 2 was passed but three older messages were prepended
        // since, so mData[2] differs and indexOf finds 5.
        if (index < 0 || index >= mData.size() || mData.get(index) != message) {
            index = mData.indexOf(message);
        }
        if (index >= 0) {
            mData.remove(index);
            notifyItemRemoved(index + 1);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so the count is never 0.
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        MessageInfo message = getItem(position);
        // Images and videos share the image holder and sound has its own; every other type falls
        // back to text, including custom messages with no parsed type or an unknown type.
        switch (message.getMsgType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                return TYPE_IMAGE;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                return TYPE_SOUND;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                MessageCustom custom = message.getMessageCustom();
                if (custom == null || custom.type == null) {
                    return TYPE_TEXT;
                }
                switch (custom.type) {
                    case MessageCustom.TYPE_SHARE_IMAGE:
                    case MessageCustom.TYPE_SHARE_VIDEO:
                        return TYPE_SHARE_MEDIA;
                    case MessageCustom.TYPE_SHARE_POST:
                        return TYPE_SHARE_POST;
                    case MessageCustom.TYPE_SHARE_GROUP:
                        return TYPE_SHARE_GROUP;
                    case MessageCustom.TYPE_SHARE_GOODS:
                        return TYPE_SHARE_GOODS;
                    default:
                        return TYPE_TEXT;
                }
            default:
                return TYPE_TEXT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            // The header needs no behaviour beyond its view, so an anonymous holder is enough.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.message_adapter_header, parent, false)) {
            };
        }
        // Every content type inflates the same outer item layout; the holder then inflates its own
        // content into the bubble frame.
        View itemView = inflater.inflate(R.layout.message_adapter_item_content, parent, false);
        switch (viewType) {
            case TYPE_IMAGE:
                return new MessageImageHolder(itemView);
            case TYPE_SOUND:
                return new MessageAudioHolder(itemView);
            case TYPE_SHARE_MEDIA:
                return new MessageShareMediaHolder(itemView);
            case TYPE_SHARE_POST:
                return new MessageSharePostHolder(itemView);
            case TYPE_SHARE_GROUP:
                return new MessageShareGroupHolder(itemView);
            case TYPE_SHARE_GOODS:
                return new MessageShareGoodsHolder(itemView);
            default:
                return new MessageTextHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            ProgressBar progressBar = holder.itemView.findViewById(R.id.message_header_pb);
            progressBar.setVisibility(mLoading ? View.VISIBLE : View.GONE);
            return;
        }
        // Every non-header position holds a MessageContentHolder, because onCreateViewHolder
        // returns a plain holder only for TYPE_HEADER.
        MessageContentHolder contentHolder = (MessageContentHolder) holder;
        // The listener is read from the layout on every bind, so the full rebind in
        // setOnItemClickListener reaches all rows.
        contentHolder.setOnItemClickListener(mMessageLayout.getOnItemClickListener());
        contentHolder.layoutViews(getItem(position), position);
    }
}
