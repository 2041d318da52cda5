/*
 * Wraps one SDK message for the chat list, and most getters read straight through to the
 * V2TIMMessage. Two values are derived. getMessageCustom decodes a custom element's bytes as UTF-8
 * JSON on its first call and caches the result. getExtra turns any message into a one-line string:
 * the message text, a bracketed type label, or the custom payload's text.
 */
package com.tencent.qcloud.tim.uikit.modules.message;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMTextElem;

import java.nio.charset.StandardCharsets;

/**
 * 聊天列表中的一条消息
 */
public class MessageInfo {
    /**
     * Fixed at construction; the getters read it on every call, so changes made later to the same
     * SDK object show through.
     */
    private final V2TIMMessage timMessage;
    private MessageCustom messageCustom;
    /**
     * Records that parsing was attempted, so an absent or broken payload, which leaves
     * messageCustom null, is not parsed again on every call.
     */
    private boolean customParsed;

    public MessageInfo(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    public String getId() {
        return timMessage.getMsgID();
    }

    public boolean isSelf() {
        return timMessage.isSelf();
    }

    public boolean isGroup() {
        // Both a null and an empty group ID count as not a group message.
        return !TextUtils.isEmpty(timMessage.getGroupID());
    }

    public String getFromUser() {
        return timMessage.getSender();
    }

    /**
     * 昵称，没有昵称时为发送者 ID
     */
    public String getNickName() {
        return TextUtils.isEmpty(timMessage.getNickName()) ? timMessage.getSender() : timMessage.getNickName();
    }

    public String getFaceUrl() {
        return timMessage.getFaceUrl();
    }

    public int getMsgType() {
        return timMessage.getElemType();
    }

    public int getStatus() {
        return timMessage.getStatus();
    }

    /**
     * 自定义消息的内容：数据是 MessageCustom 的 JSON，按其 type 解析出分享的内容；其它消息或数据无法解析时为 null
     */
    public MessageCustom getMessageCustom() {
        if (!customParsed) {
            // Set before parsing, so an exception thrown during parsing still counts as an
            // attempt.
            customParsed = true;
            V2TIMCustomElem elem = timMessage.getCustomElem();
            if (elem != null && elem.getData() != null) {
                try {
                    messageCustom = new Gson().fromJson(new String(elem.getData(), StandardCharsets.UTF_8), MessageCustom.class);
                    // parser() runs only when the JSON carried a type; without one, the object is
                    // kept exactly as Gson decoded it.
                    if (messageCustom != null && messageCustom.type != null) {
                        messageCustom.parser();
                    }
                } catch (Exception e) {
                    // Malformed JSON or a failure inside parser() leaves null rather than a
                    // half-built object.
                    messageCustom = null;
                }
            }
        }
        return messageCustom;
    }

    /**
     * 消息的文字内容，非文字消息为其类型说明
     */
    public String getExtra() {
        // For example, an image message yields "[图片]", and any element type not listed here yields
        // an empty string.
        switch (getMsgType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                V2TIMTextElem textElem = timMessage.getTextElem();
                return textElem.getText();
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                return "[图片]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                return "[语音]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                return "[视频]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:
                return "[文件]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION:
                return "[位置]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE:
                return "[表情]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                MessageCustom custom = getMessageCustom();
                // A custom message shows its payload's text when there is any; otherwise,
                // including when parsing failed, it falls back to the generic custom label.
                if (custom != null && !TextUtils.isEmpty(custom.text)) {
                    return custom.text;
                }
                return "[自定义消息]";
            default:
                return "";
        }
    }
}
