/*
 * Builds the fixed list of message-category headers, each with a type code, a title, an icon
 * resource and a new-message flag. Each header looks up its flag from the MessageManager singleton
 * when it is constructed.
 */
package com.soldaren.wallpaper.model;

import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.manager.MessageManager;
import com.soldaren.wallpaper.user.UserMessageActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageHeadData {
	public int messageType;
	public String name;
	public int resId;
	public boolean hasNew;

	public MessageHeadData(int type, String name, int resId) {
		this.messageType = type;
		this.name = name;
		this.resId = resId;
		// hasNew is a snapshot taken at construction time, and later messages don't update it, so
		// rebuild the list to refresh the flags.
		this.hasNew = MessageManager.getInstance().hasNewMessage(messageType);
	}

	public static List<MessageHeadData> buildMsgHeadList() {
		// Four headers are added with types 100 to 103, and callers receive them in this order.
		List<MessageHeadData> headDatas = new ArrayList<>();

		// 粉丝
		MessageHeadData fans = new MessageHeadData(100, UserMessageActivity.PageType.Fans.title, R.drawable
				.wallpaperdd_icon_message_page_new_fans);
		headDatas.add(fans);

		// 点赞
		MessageHeadData praise = new MessageHeadData(101, UserMessageActivity.PageType.Praise.title, R.drawable
				.wallpaperdd_icon_message_page_praise);
		headDatas.add(praise);

		// 评论
		MessageHeadData comment = new MessageHeadData(102, UserMessageActivity.PageType.COMMENT.title, R.drawable
				.wallpaperdd_icon_message_page_comment);
		headDatas.add(comment);

		// 分享
		MessageHeadData share = new MessageHeadData(103, UserMessageActivity.PageType.Share.title, R.drawable
				.wallpaperdd_icon_message_page_share);
		headDatas.add(share);

		return headDatas;
	}
}
