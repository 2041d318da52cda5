/*
 * Result callback for getGroupMembersInfo: a count and group number on success, or a code and
 * message on failure.
 */
package com.melnodex.componentbase.chat.service;

public interface IGroupMemberInfoCallBack {

    void onSuccess(int count, long groupNum);
    void onError(int code, String errMsg);
}
