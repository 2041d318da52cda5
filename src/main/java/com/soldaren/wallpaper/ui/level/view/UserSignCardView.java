/*
 * Sign-in card built on BaseSignView. On a successful sign-in it updates the logged-in user's
 * cached SignInfo, then lets the base class handle the result, then logs a statistics event tagged
 * "user_level".
 */
package com.soldaren.wallpaper.ui.level.view;

import android.content.Context;
import android.util.AttributeSet;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.level.LogTaskData;
import com.soldaren.wallpaper.model.level.SignInfo;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

public class UserSignCardView extends BaseSignView
{
	public UserSignCardView(Context context)
	{
		this(context, null);
	}

	public UserSignCardView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public UserSignCardView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.wallpaperdd_activity_user_sign_card_view;
	}

	@Override
	protected void signSuccess(LogTaskData logTaskData)
	{
		// The cached sign list is passed to updateSignList and the day count gains one, for
		// example 6 to 7. Both steps are skipped without error when there is no user or no
		// SignInfo.
		UserData userData = WallpaperLoginUtils.getInstance().getUserData();
		if ( userData != null ) {
			SignInfo signInfo = userData.getSignInfo();
			if ( signInfo != null ) {
				updateSignList(signInfo.getSignList());
				signInfo.setDays(signInfo.getDays() + 1);
			}
		}

		super.signSuccess(logTaskData);
		StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_USER_SIGN_IN_SUCCESS", "user_level");
	}
}
