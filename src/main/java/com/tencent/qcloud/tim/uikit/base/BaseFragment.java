/*
 * Keeps the host Activity in mActivity from onAttach onward, so subclasses can use it without
 * calling getActivity.
 */
package com.tencent.qcloud.tim.uikit.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 聊天页面 Fragment 的基类，持有所在的 Activity
 */
public class BaseFragment extends Fragment {
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }
}
