/*
 * Contract for a call-show setter. It starts the flow for data of type T from an Activity or a
 * Fragment, reports each step to a CallshowSetterListener, depends on the host forwarding activity
 * results, and release() ends its use.
 */
package com.soldaren.wallpaper.video.callshow;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * 来电秀设置器
 */
public interface ICallshowSetter<T> {
    void setCallshow(@NonNull Activity activity, T data);

    void setCallshow(@NonNull Fragment fragment, T data);

    void setCallshowListener(CallshowSetterListener listener);

    /**
     * 宿主页面需要转发 onActivityResult（选择联系人、设置默认拨号应用）
     */
    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

    void release();
}
