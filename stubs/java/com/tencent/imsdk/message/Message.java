/* Stand-in for the Tencent IM SDK: the SDK-internal message behind V2TIMMessage (elements, sender, target, status, seq, random); faceUrl, nickName, seq and random are private fields that the app's MessageParser writes by reflection. */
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

    public long getClientTime() {
        return clientTime;
    }

    public void setClientTime(long clientTime) {
        this.clientTime = clientTime;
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
     * Made from sender, time and random, which the app server's copy of a message carries too, so
     * both copies have one id.
     */
    public String getMsgID() {
        return senderUserID + "-" + clientTime + "-" + random;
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

    public long getRandom() {
        return random;
    }

    public void setRandom(long random) {
        this.random = random;
    }

    public List<String> getGroupAtUserList() {
        return groupAtUserList;
    }
}
