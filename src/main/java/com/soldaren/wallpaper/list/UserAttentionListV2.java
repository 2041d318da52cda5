/*
 * Followees or fans of the logged-in user, with type 2 selecting fans. No cache is set.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.UserAttentionData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

/**
 * 当前用户关注的人（type 1）或粉丝（type 2），用于分享时选择用户
 */
public class UserAttentionListV2 extends BaseServerList<UserAttentionData> {
	private final int mType;

	public UserAttentionListV2(int type) {
		super(type == 2 ? WallpaperListManager.LID_USER_FANS_LIST : WallpaperListManager.LID_USER_ATTENTION_LIST,
				UserAttentionData.class);
		mType = type;
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		// Login state is read on every page request, so each request uses the current user id and
		// token. The token is null when there is no user data.
		WallpaperLoginUtils login = WallpaperLoginUtils.getInstance();
		String token = login.getUserData() == null ? null : login.getUserData().getUtoken();
		return AppDepend.Ins.provideDataManager().getUserAttentionList(mType == 2 ? "fans" : "followee",
				login.getUserId(), token, page, mPageSize);
	}
}
