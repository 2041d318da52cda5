/*
 * Followees or fans of one user, paged from the server and cached per type and user. Type 2
 * selects fans, and any other value selects followees. addData and deleteData change the list
 * locally by suid, then save the cache and send MSG_LOCAL_CHANGED so views update without a
 * reload.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.duoduolist.IMelnodexListListener;
import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.cache.GsonListCache;
import com.soldaren.wallpaper.model.UserAttentionData;

/**
 * 某个用户关注的人（type 1）或粉丝（type 2），缓存到文件；关注、取消关注时由 FollowImpl 同步增删
 */
public class UserAttentionList extends BaseServerList<UserAttentionData> {
	private final int mType;
	private final int mSuid;
	private final String mToken;

	public UserAttentionList(int type, int suid, String token) {
		super(type == 2 ? WallpaperListManager.LID_USER_FANS_LIST : WallpaperListManager.LID_USER_ATTENTION_LIST,
				UserAttentionData.class);
		mType = type;
		mSuid = suid;
		mToken = token;
		mCache = new GsonListCache<>("user_attention_list_" + type + "_" + suid, UserAttentionData.class);
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		return AppDepend.Ins.provideDataManager().getUserAttentionList(mType == 2 ? "fans" : "followee", mSuid, mToken,
				page, mPageSize);
	}

	/**
	 * 是否在列表中（关注列表中即已关注）
	 */
	public boolean isAttention(int suid) {
		return indexOf(suid) >= 0;
	}

	/**
	 * 加到列表最前面并保存，已在列表中时不重复添加
	 */
	public void addData(UserAttentionData data) {
		// This overload puts the user at the front. A null, or a suid already present, is ignored
		// without saving or notifying.
		if (data == null || indexOf(data.getSuid()) >= 0) {
			return;
		}
		mData.add(0, data);
		writeCache();
		dispatchListener(IMelnodexListListener.MSG_LOCAL_CHANGED);
	}

	public void deleteData(int suid) {
		int index = indexOf(suid);
		if (index >= 0) {
			mData.remove(index);
			writeCache();
			dispatchListener(IMelnodexListListener.MSG_LOCAL_CHANGED);
		}
	}

	/**
	 * Matches on suid rather than object equality, returning the first hit or -1.
	 */
	private int indexOf(int suid) {
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i) != null && mData.get(i).getSuid() == suid) {
				return i;
			}
		}
		return -1;
	}
}
