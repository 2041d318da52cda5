/*
 * Holds the call-show choices that CallshowMenuDialog fills in. The defaults (ring type 2, slot 2)
 * stay in effect until a setter changes them.
 */
package com.soldaren.wallpaper.video.callshow;

import java.util.ArrayList;

/**
 * 来电秀设置选项：应用的联系人（为空时对所有来电生效）、铃声类型、SIM 卡槽
 */
public class CallshowOptions {
    // 1：使用视频声音作为铃声，2：保持原铃声
    private int ringType = 2;
    // 0：卡1，1：卡2，2：双卡通用
    private int slot = 2;
    /**
     * Null until set. The setter stores the given list reference as it is, and null or empty means
     * all contacts.
     */
    private ArrayList<SimpleContact> contactList;

    public ArrayList<SimpleContact> getContactList() {
        return contactList;
    }

    public void setContactList(ArrayList<SimpleContact> contactList) {
        this.contactList = contactList;
    }

    public int getRingType() {
        return ringType;
    }

    public void setRingType(int ringType) {
        this.ringType = ringType;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }
}
