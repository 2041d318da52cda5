/* Stand-in for the Tencent IM SDK: the SDK-internal message behind V2TIMMessage (elements, sender, target, status, seq); faceUrl, nickName, seq and random are private fields that the app's MessageParser writes by reflection. */
package com.tencent.imsdk.message;

import java.util.ArrayList;
import java.util.List;

public class Message {
    public static final int MESSAGE_TYPE_C2C = 1;
    public static final int MESSAGE_TYPE_GROUP = 2;

    private List<MessageBaseElement> messageBaseElements = new ArrayList<>();
    private int messageStatus;
    private long clientTime;
    private boolean isMessageSender;
    private int messageType;
    private String groupID;
    private String senderUserID;
    private String receiverUserID;
    private String msgID;
    private String faceUrl;
    private String nickName;
    private long seq;
    private long random;
    private List<String> groupAtUserList = new ArrayList<>();

    public List<MessageBaseElement> getMessageBaseElements() {
        return messageBaseElements;
    }

    public void setMessageBaseElements(List<MessageBaseElement> messageBaseElements) {
        this.messageBaseElements = messageBaseElements;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setClientTime(long clientTime) {
        this.clientTime = clientTime;
    }

    public boolean isMessageSender() {
        return isMessageSender;
    }

    public void setIsMessageSender(boolean isMessageSender) {
        this.isMessageSender = isMessageSender;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getSenderUserID() {
        return senderUserID;
    }

    public void setSenderUserID(String senderUserID) {
        this.senderUserID = senderUserID;
    }

    public String getReceiverUserID() {
        return receiverUserID;
    }

    public void setReceiverUserID(String receiverUserID) {
        this.receiverUserID = receiverUserID;
    }

    /**
     * Messages rebuilt from the app server carry no id; theirs is made from sender, time, seq and
     * random, which the server gives every message.
     */
    public String getMsgID() {
        if (msgID == null) {
            msgID = senderUserID + "-" + clientTime + "-" + seq + "-" + random;
        }
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setSenderProfile(String nickName, String faceUrl) {
        this.nickName = nickName;
        this.faceUrl = faceUrl;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public List<String> getGroupAtUserList() {
        return groupAtUserList;
    }
}
