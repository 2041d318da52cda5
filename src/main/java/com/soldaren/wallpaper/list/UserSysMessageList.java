/*
 * Interactive or official system messages, each kind with its own list id. They are paged by the
 * id of the last loaded message and parsed item by item with SystemMessageParse.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.data.parser.SystemMessageParse;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.UserSysMessageData;

import org.json.JSONObject;

/**
 * 系统消息：互动消息或官方消息，按最后一条消息的 id 分页，由 SystemMessageParse 解析
 */
public class UserSysMessageList extends BaseServerList<UserSysMessageData> {
	private final boolean mIsInteract;

	public UserSysMessageList(boolean isInteract) {
		super(isInteract ? WallpaperListManager.LID_USER_SYS_INTERACT_MESSAGE_LIST
				: WallpaperListManager.LID_USER_SYS_OFFICIAL_MESSAGE_LIST, UserSysMessageData.class);
		mIsInteract = isInteract;
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		// The page number only tells the first page from later ones. Page 0 or an empty list sends
		// 0, otherwise the last item's id.
		long lastId = page == 0 || mData.isEmpty() ? 0 : mData.get(mData.size() - 1).getId();
		return AppDepend.Ins.provideDataManager().getSystemMessageList(mIsInteract, lastId);
	}

	@Override
	protected UserSysMessageData parseItem(JSONObject item) {
		return SystemMessageParse.getIns().parse(item);
	}
}
