/* Stand-in for the Tencent IM SDK: a chat message, a view over the SDK-internal Message held in the private field "message" (the app's MessageParser sets it by reflection). */
package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.CustomElement;
import com.tencent.imsdk.message.ImageElement;
import com.tencent.imsdk.message.Message;
import com.tencent.imsdk.message.MessageBaseElement;
import com.tencent.imsdk.message.SoundElement;
import com.tencent.imsdk.message.TextElement;
import com.tencent.imsdk.message.VideoElement;

import java.util.List;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_LOCATION = 7;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;

    /**
     * This stub uses only sending, sent and failed. The SDK's status list goes further, for
     * example with a deleted state.
     */
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;

    private Message message = new Message();

    Message getMessage() {
        return message;
    }

    public String getMsgID() {
        return message.getMsgID();
    }

    public String getSender() {
        return message.getSenderUserID();
    }

    public String getNickName() {
        return message.getNickName();
    }

    public String getFaceUrl() {
        return message.getFaceUrl();
    }

    /**
     * The peer of a one-to-one message, whichever side sent it; null for group messages.
     */
    public String getUserID() {
        if (message.getMessageType() == Message.MESSAGE_TYPE_GROUP) {
            return null;
        }
        return isSelf() ? message.getReceiverUserID() : message.getSenderUserID();
    }

    public String getGroupID() {
        return message.getMessageType() == Message.MESSAGE_TYPE_GROUP ? message.getGroupID() : null;
    }

    /**
     * Sent by the user who is logged in now.
     */
    public boolean isSelf() {
        String self = V2TIMManager.getInstance().getLoginUser();
        return self != null && self.equals(message.getSenderUserID());
    }

    /**
     * Seconds since the epoch.
     */
    public long getTimestamp() {
        return message.getClientTime();
    }

    public long getRandom() {
        return message.getRandom();
    }

    public int getStatus() {
        return message.getMessageStatus();
    }

    public long getSeq() {
        return message.getSeq();
    }

    /**
     * The kind of the first element.
     */
    public int getElemType() {
        MessageBaseElement element = first();
        return element == null ? V2TIM_ELEM_TYPE_NONE : element.getElementType();
    }

    public V2TIMTextElem getTextElem() {
        MessageBaseElement element = first();
        return element instanceof TextElement ? new V2TIMTextElem((TextElement) element) : null;
    }

    public V2TIMCustomElem getCustomElem() {
        MessageBaseElement element = first();
        return element instanceof CustomElement ? new V2TIMCustomElem((CustomElement) element) : null;
    }

    public V2TIMImageElem getImageElem() {
        MessageBaseElement element = first();
        return element instanceof ImageElement ? new V2TIMImageElem((ImageElement) element) : null;
    }

    public V2TIMSoundElem getSoundElem() {
        MessageBaseElement element = first();
        return element instanceof SoundElement ? new V2TIMSoundElem((SoundElement) element) : null;
    }

    public V2TIMVideoElem getVideoElem() {
        MessageBaseElement element = first();
        return element instanceof VideoElement ? new V2TIMVideoElem((VideoElement) element) : null;
    }

    private MessageBaseElement first() {
        List<MessageBaseElement> elements = message.getMessageBaseElements();
        return elements == null || elements.isEmpty() ? null : elements.get(0);
    }
}
