/*
 * Holds the sign-in state for UserSignDialog. At construction it reads the logged-in user's
 * SignInfo and refreshes it with updateDate. signIn shows a loading dialog and sends the sign
 * request. On success it logs an event and posts the LogTaskData to signLiveData; on failure it
 * toasts the server message, with a fixed fallback text. The loading dialog is dismissed in both
 * cases.
 */
package com.soldaren.wallpaper.ui.level.view;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.ui.base.BaseViewModel;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.level.LogTaskData;
import com.soldaren.wallpaper.model.level.SignInfo;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

public class UserSignViewModel extends BaseViewModel
{
	/**
	 * Package-visible so the dialog can read and update it directly. It stays null when there is
	 * no user or no SignInfo, and isTodaySigned treats that as unsigned.
	 */
	SignInfo signInfo;
	private MutableLiveData<LogTaskData> signLiveData;

	public UserSignViewModel(@NonNull Application application)
	{
		super(application);

		UserData userData = WallpaperLoginUtils.getInstance().getUserData();
		if ( userData != null ) {
			signInfo = userData.getSignInfo();
			if ( signInfo != null ) {
				signInfo.updateDate();
			}
		}
	}

	public MutableLiveData<LogTaskData> getSignLiveData()
	{
		// Created lazily. The dialog's observer and the success callback both go through this
		// getter, so they share one instance.
		if ( signLiveData == null ) {
			signLiveData = new MutableLiveData<>();
		}

		return signLiveData;
	}

	public boolean isTodaySigned()
	{
		return signInfo != null && signInfo.isTodaySigned();
	}

	public void signIn()
	{
		showDialog();
		AppDepend.Ins.provideDataManager().sign().enqueue(new HttpCallback<LogTaskData>() {
			@Override
			public void onSuccess(ApiResponse<LogTaskData> response)
			{
				StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_USER_SIGN_IN_SUCCESS",
						"sign_dialog");
				// The result is posted before the loading dialog is dismissed.
				getSignLiveData().setValue(response.getData());
				dismissDialog();
			}

			@Override
			public void onFail(String message, int code)
			{
				toast(message, "签到失败");
				dismissDialog();
			}
		});
	}
}
