/*
 * Base for answer and reject button views. Subclasses call accept() or reject() from their own
 * click handling, and both forward to the PhoneButtonListener set from outside, passing the view's
 * context. While no listener is set, both calls do nothing.
 */
package com.soldaren.callshow.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

/**
 * 接听/挂断按钮 View 的基类。子类须有 public (Context) 构造方法，点击时调用 accept()/reject()。
 */
public abstract class BasePhoneButtonLayout extends FrameLayout {
    /**
     * Null until setPhoneButtonListener is called; setting null detaches the current listener.
     */
    private PhoneButtonListener phoneButtonListener;

    public BasePhoneButtonLayout(@NonNull Context context) {
        super(context);
    }

    public void setPhoneButtonListener(PhoneButtonListener listener) {
        this.phoneButtonListener = listener;
    }

    /**
     * Layouts that take no settings keep this default, which ignores the config.
     */
    public void setUiConfig(String config) {
    }

    protected void accept() {
        if (phoneButtonListener != null) {
            phoneButtonListener.onAccept(getContext());
        }
    }

    protected void reject() {
        if (phoneButtonListener != null) {
            phoneButtonListener.onReject(getContext());
        }
    }

    /**
     * The listener, not the button view, decides what answering or rejecting does.
     */
    public interface PhoneButtonListener {
        void onAccept(Context context);

        void onReject(Context context);
    }
}
