/*
 * Binds each UserAttentionData row to a name, a circular avatar and a share button. One
 * constructor takes a followed-user list and the other a search result list, and both use the same
 * row layout. Taps on the share button or the avatar convert the row to UserData and call
 * onUserClick or onUserIconClick on the listener.
 */
package com.soldaren.wallpaper.ui.share;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.SearchUserList;
import com.soldaren.wallpaper.list.UserAttentionListV2;
import com.soldaren.wallpaper.model.UserAttentionData;
import com.soldaren.wallpaper.utils.CommonUtils;

public class ShareUserAdapter extends CommonAdapter<UserAttentionData> {
	/**
	 * Read when a click happens, not at bind time, so a listener set after rows are bound still
	 * receives later clicks; with none set, taps do nothing.
	 */
	private OnShareItemClickListener itemClickListener;

	public ShareUserAdapter(Activity activity, UserAttentionListV2 list) {
		super(activity, list, R.layout.wallpaperdd_item_share_user);
	}

	public ShareUserAdapter(Activity activity, SearchUserList list) {
		super(activity, list, R.layout.wallpaperdd_item_share_user);
	}

	public void setOnShareItemClickListener(OnShareItemClickListener shareItemClickListener) {
		itemClickListener = shareItemClickListener;
	}

	@Override
	protected void convert(ViewHolder viewHolder, final UserAttentionData data, final int position) {
		// A null row returns before binding, leaving the holder's views and click listeners as
		// they were.
		if (data == null) {
			return;
		}
		TextView nameTv = (TextView) viewHolder.getView(R.id.author_name_tv);
		CommonUtils.setUserName(nameTv, data);
		ImageView avatarIv = (ImageView) viewHolder.getView(R.id.author_iv);
		// Shows the default round avatar while loading or when no picture URL is available.
		GlideImageLoader.bindCircleImage(mActivity, data.getPicurl(), avatarIv, R.drawable.common_icon_default_avatar_circle);
		viewHolder.setOnClickListener(R.id.share_tv, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onUserClick(data.convertUserData());
				}
			}
		});
		viewHolder.setOnClickListener(R.id.author_iv, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onUserIconClick(data.convertUserData());
				}
			}
		});
	}
}
