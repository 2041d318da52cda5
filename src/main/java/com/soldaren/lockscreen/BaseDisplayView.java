/*
 * Base for a view that shows lock-screen content from a path. The subclass builds the content
 * view, and the lifecycle hooks are called from outside.
 */
package com.soldaren.lockscreen;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 锁屏内容（图片或视频）View 的基类，生命周期由 LockScreenActivity 转来
 */
public abstract class BaseDisplayView extends FrameLayout {

    /**
     * onCreateView runs inside this constructor, before the subclass's field initialisers.
     */
    public BaseDisplayView(@NonNull Context context) {
        super(context);
        // The view from onCreateView becomes this layout's first child. A field that onCreateView
        // assigns can be overwritten by the subclass's own initialiser afterwards.
        addView(onCreateView(context));
    }

    protected abstract View onCreateView(Context context);

    public abstract void setPath(String path);

    protected abstract void onResume();

    protected abstract void onPause();

    protected abstract void onStop();

    protected abstract void onDestroy();
}
