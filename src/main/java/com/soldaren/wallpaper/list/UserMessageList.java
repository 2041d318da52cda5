/*
 * One type of a user's messages, paged by cursor instead of page number: later requests send the
 * id of the last loaded message.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.UserMessageData;

/**
 * 用户某一类消息（评论、点赞、分享、关注等），按最后一条消息的 id 分页
 */
public class UserMessageList extends BaseServerList<UserMessageData> {
	private final int mUserId;
	private final int mType;
	private final String mToken;

	/**
	 * @param type  消息类型
	 * @param token 用户的 utoken
	 */
	public UserMessageList(int userId, int type, String token) {
		super(WallpaperListManager.LID_USER_MESSAGE_LIST, UserMessageData.class);
		mUserId = userId;
		mType = type;
		mToken = token;
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		// The first page, or an empty list, sends an empty cursor. Otherwise the last item's id is
		// sent, so a list ending with id 1042 sends "1042".
		String lastId = page == 0 || mData.isEmpty() ? "" : String.valueOf(mData.get(mData.size() - 1).getId());
		return AppDepend.Ins.provideDataManager().getUserMessageList(mUserId, mToken, lastId, mPageSize, mType);
	}

	/**
	 * 这条消息是否是新消息（服务器标记的未读）
	 */
	public boolean isNewMsg(int msgId) {
		// Returns false when no loaded message has that id.
		for (int i = 0; i < mData.size(); i++) {
			UserMessageData data = mData.get(i);
			if (data != null && data.getId() == msgId) {
				return data.isNew();
			}
		}
		return false;
	}
}
