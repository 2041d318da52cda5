/*
 * A Serializable value holding a conversation's id, display name, type and source, so it can
 * travel in an Intent or a Bundle. The type defaults to one-to-one. The chat managers use the id
 * as the user ID in that case and as the group ID for groups.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMConversation;

import java.io.Serializable;

/**
 * 打开聊天页面时传入的会话信息
 */
public class ChatInfo implements Serializable {
    private String id;
    private String chatName;
    /**
     * V2TIMConversation.V2TIM_C2C 或 V2TIM_GROUP
     */
    private int type = V2TIMConversation.V2TIM_C2C;
    /**
     * 打开聊天页面的来源（统计用）
     */
    private String chatSrc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChatSrc() {
        return chatSrc;
    }

    public void setChatSrc(String chatSrc) {
        this.chatSrc = chatSrc;
    }
}
