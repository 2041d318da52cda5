package com.soldaren.callshow.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 来电秀内容 View 的基类。子类须有 public (Context) 构造方法：类名存在数据库里，显示时按类名反射创建。
 */
public abstract class BaseCallShowLayout extends FrameLayout {

    /**
     * onCreateView runs inside this constructor, before the subclass's field initialisers.
     */
    public BaseCallShowLayout(@NonNull Context context) {
        super(context);
        addView(onCreateView(context));
    }

    @NonNull
    protected abstract View onCreateView(@NonNull Context context);

    /**
     * The config saved with the view class, e.g. the path of the video or image to show.
     */
    public abstract void setUiConfig(String config);
}
