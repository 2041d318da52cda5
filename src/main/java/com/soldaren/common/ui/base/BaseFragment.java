/*
 * Records the host activity in mActivity during onAttach, so the field is null before attach and
 * holds whatever getActivity returned at that moment.
 */
package com.soldaren.common.ui.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Fragment 基类：attach 后保存所在的 Activity
 */
public class BaseFragment extends Fragment {
    public Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }
}
